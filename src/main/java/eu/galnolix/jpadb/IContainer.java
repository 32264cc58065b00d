/*
 * Extends the Vaadin container with a memory flag and filtering by a map of view filters.
 */
package eu.galnolix.jpadb;

import com.vaadin.data.Container;

import eu.galnolix.ui.IViewModule;

import java.util.Map;

public interface IContainer extends Container {
	boolean isMemory();

	void filter(Map<Object, IViewModule.IViewFilter> filters);
}
