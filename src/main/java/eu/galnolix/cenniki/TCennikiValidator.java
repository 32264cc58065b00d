package eu.galnolix.cenniki;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.servlet.ApplicationId;
import eu.galnolix.servlet.TAbstractValidator;

import java.sql.Connection;

/**
 * Licence check of the price-list application: its _ModulyDod rows in Konfig. Both central and
 * shop databases are served, so the central-database row is not required.
 */
public class TCennikiValidator extends TAbstractValidator {

	@Override
	protected String getAppParamName() {
		// The licence row in Konfig is named by the application name itself.
		return getAppName();
	}

	@Override
	protected String getAppDateDemoParamName() {
		return getAppName() + "_DataDemo";
	}

	@Override
	public String getAppName() {
		return ApplicationId.PCCenniki.toString();
	}

	@Override
	protected String getURLParamName() {
		return getAppName() + "_URL";
	}

	@Override
	protected String getURLParamGroup() {
		// The URL row is kept in the _ModulyDod group together with the licence rows.
		return P_MODULY_DOD;
	}

	@Override
	protected boolean isCentralaValidationRequired(TJPADatabase db) {
		// Both overloads return false so the JPA check and the JDBC check agree.
		return false;
	}

	@Override
	protected boolean isCentralaValidationRequired(Connection jdbcConnection, String dbName) {
		return false;
	}
}
