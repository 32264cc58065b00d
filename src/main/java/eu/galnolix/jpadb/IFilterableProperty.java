/*
 * Lets a single property test itself against one view filter.
 */
package eu.galnolix.jpadb;

import eu.galnolix.ui.IViewModule;

public interface IFilterableProperty {
	boolean matches(IViewModule.IViewFilter filters);
}
