/*
 * Callback that receives the new JPQL filter after a filter has changed.
 */
package eu.galnolix.jpadb.model;

import eu.galnolix.jpadb.IJPQLFilter;

public interface IFilterChangeListener
{
	void filterChanged(IJPQLFilter newFilter);
}
