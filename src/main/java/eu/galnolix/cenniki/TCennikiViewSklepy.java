/*
 * Shop list over TSklep, shown with the columns skrot, nazwa and miasto; its id is 2014.
 */
package eu.galnolix.cenniki;

import eu.galnolix.pcmdb.model.TSklep;
import eu.galnolix.ui.TAbstractViewModule;

/**
 * The shops of a shop group, previewed from the permission screen.
 */
public class TCennikiViewSklepy extends TAbstractViewModule {

	private static final long serialVersionUID = 1L;

	public static final int VIEW_ID = 2014;

	public TCennikiViewSklepy() {
		super(TSklep.class);
		// Runs after the entity type is set, so settings load for TSklep;
		// loadDefaultColumnSettings below defines the default set.
		loadAppropriateColumnSettings();
	}

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	@Override
	public void loadDefaultColumnSettings() {
		setColumnParams("skrot").setItemDescription(true);
		setColumnParams("nazwa");
		setColumnParams("miasto");
	}

	@Override
	public String getWindowCaption() {
		return "Sklepy";
	}
}
