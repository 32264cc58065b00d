/*
 * Base contract for UI modules that are themselves Vaadin layouts. Each one reaches a database and
 * the application, builds its UI once, can sit under a parent module and be embedded in a
 * navigator container with a return action, and offers toolbar actions. A module can also hold up
 * closing by asking a yes/no question whose two answers run separate actions. Nested types
 * describe actions, refresh listeners and background-process results.
 */
package eu.galnolix.ui;

import com.vaadin.ui.Layout;
import com.vaadin.ui.Window;

import eu.galnolix.jpadb.TJPADatabase;

import java.io.Serializable;
import java.util.List;

public interface IModule extends Layout {
	
	static interface BackgroundProcessData {

		/***
		 * Zwraca ID wartości, biorąc pod uwagę, że nie zawsze dane mogą być typizowane to zwraca typ Object
		 */
		Object getResultId();
	}

	/**
	 * Serializable description of one toolbar or navigator entry: caption, icon, a keyboard
	 * shortcut made of a key code plus modifiers, grouping through a parent action id, the owning
	 * module and an optional download provider. Flags tell separators, selectable entries and real
	 * actions apart.
	 */
	static interface IActionDescriptor extends Serializable {

		boolean hasIcon();

		boolean isSelectable();

		boolean isSeparator();

		boolean isAction();

		String toString();

		String getCaption();

		String getDescription();

		String getIconUrl();

		int getKeyCode();

		int[] getModifiers();

		Object getActionId();

		IModule getOwnerModule();

		void setOwnerModule(IModule ownerModule);

		boolean isGroupParent();

		boolean isGroupChild();

		Object getParentActionId();
		
		IDownloadResourceProvider getDownloadResourceProvider();
	}
	
	/**
	 * Registered through addModuleRefreshListener and given the module that was refreshed.
	 */
	static interface IModuleRefreshListener {
	
		void moduleRefresh(IModule module);
	}
	
	TJPADatabase getDb();
	
	TApplication getApp();

	String getWindowCaption();

	boolean isUICreated();

	void createUI();		
	
	void refreshUI();

	void setParentModule(IModule parentModule);

	IModule getParentModule();

	void registerNavContainerModule(INavigatorModule navContainerModule, IActionDescriptor returnAction);	

	INavigatorModule getNavContainerModule();

	IActionDescriptor getNavReturnAction();

	List<IActionDescriptor> getEmbeddableToolbarActionDescr();		

	void runToolbarAction(IActionDescriptor actionDescr);

	void setToolbarVisible(boolean visible);

	boolean getToolbarVisible();
	
	void refreshToolbar();

	void setNewModulesAsEmbedded(boolean newModulesAsEmbedded);	

	boolean queryCloseByNavigatorAction(IActionDescriptor actionDescr);		

	void runConditionalClosingYesAction();

	void runConditionalClosingNoAction();

	String getConditionalClosingQuestion();
	
	/**
	 * TAboutModule returns -1 from both size getters and marks that value as full screen.
	 */
	int getPreferedWindowWidth();
		
	int getPreferedWindowHeight();

	void setPreferedWindowWidth(int preferedWindowWidth);

	void setPreferedWindowHeight(int preferedWindowHeight);
	
	/**
	 * Percentage variants of the pixel-size setters above.
	 */
	void setPreferedWindowWidthAsPercent(int preferedWindowWidthPercentage);

	void setPreferedWindowHeightAsPercent(int preferedWindowHeightPercentage);
	
	Window getWindow();

	void setWindow(Window w);
	
	void addModuleRefreshListener(IModuleRefreshListener l);	

	void backgroundProcessCallback(BackgroundProcessData data);
}
