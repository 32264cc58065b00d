/*
 * Module that hosts other modules: embedModule places a module under an action and a window
 * caption, while navigator actions are listed, looked up by id and run.
 */
package eu.galnolix.ui;

import java.util.List;

public interface INavigatorModule extends IModule {

	boolean embedModule(IModule view, IActionDescriptor actionDescr, String windowCaption);

	void setNavigatorVisible(boolean visible);

	void runNavigatorAction(IActionDescriptor actionDescr);

	List<IActionDescriptor> getEmbeddableNavigatorActionDescr();

	IActionDescriptor getNavigatorStartActionDescr();

	IActionDescriptor getNavigatorActionDescr(Object actionId);

	boolean isCurrentModuleFromAction(IActionDescriptor actionDescr);

	void refreshEmbeddedModuleNavActions(INavigatorModule vm);
}
