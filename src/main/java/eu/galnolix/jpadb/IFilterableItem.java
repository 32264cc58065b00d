/*
 * Lets an item test itself against a map of view filters.
 */
package eu.galnolix.jpadb;

import eu.galnolix.ui.IViewModule;

import java.util.Map;

public interface IFilterableItem {

	boolean matches(Map<Object, IViewModule.IViewFilter> filters);

}
