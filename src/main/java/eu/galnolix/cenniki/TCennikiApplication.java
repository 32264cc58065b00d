package eu.galnolix.cenniki;

import eu.galnolix.authentication.IParametersCheck;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TUprawnienie;
import eu.galnolix.pcmdb.model.TUzytkownik;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.IItemModule;
import eu.galnolix.ui.INavigatorModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TApplication;
import eu.galnolix.ui.TViewPUConfig;

import java.util.Collections;
import java.util.List;

/**
 * The price-list application's UI.
 */
public class TCennikiApplication extends TApplication {

	private static final long serialVersionUID = 1L;

	@Override
	protected TViewPUConfig createPUConfigForm() {
		// The login connections form gets the validator as parameter check and no entity jars,
		// since getJarsWithEntitiesPath is empty.
		return new TCennikiViewPUConfig(createParamCheck(), getJarsWithEntitiesPath());
	}

	/**
	 * The users of this application are those who may change sale prices.
	 */
	@Override
	public List<Short> getPrivileges() {
		return Collections.singletonList(TUprawnienie.TRodzajUprawnienia.pcmuprZmianaCenSprzedazy.getValue());
	}

	@Override
	public String getName() {
		// Taken from the validator, so it matches the name used for the licence rows and in the
		// privilege error.
		return TServletGlobals.getValidator().getAppName();
	}

	@Override
	protected void checkPrivileges(TUzytkownik user) throws Exception {
		// A user without the sale-price privilege is refused; the message names the application.
		if (!IsUserAuthorized(readPrivileges(user.getUzId()))) {
			throw new Exception("Użytkownik nie ma uprawnień do pracy z aplikacją " + getName());
		}
	}

	@Override
	public INavigatorModule createMainPage() {
		return new TCennikiNavigatorModule();
	}

	/**
	 * No screen of this application adds entities through an item module.
	 */
	@Override
	public IItemModule createItemForEntity(Class<? extends TEntity> entityClass, Object entityId) {
		return null;
	}

	@Override
	public IViewModule createViewForEntity(Class<? extends TEntity> entityClass) {
		// No entity class has a view module here, so every class gets null.
		return null;
	}

	@Override
	public IParametersCheck createParamCheck() {
		// The validator serves as the parameter check, so licence state and connection checks
		// share one object.
		return TServletGlobals.getValidator();
	}

	/**
	 * The entities are classes of this web application, found in the unit's root.
	 */
	@Override
	public String[] getJarsWithEntitiesPath() {
		return new String[0];
	}

	@Override
	public String getPUHelpId() {
		// No help topic for the connections form.
		return null;
	}
}
