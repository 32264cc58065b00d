/*
 * Decides whether a database is set up and licensed for the application. This happens along two
 * independent paths. validate reads Konfig through JPA, applies the optional Centrala check,
 * stores a Centrala flag and the full or demo version on the TJPADatabase, and finally requires a
 * URL parameter, returning a TValidationInfo with a message and a result. getAdditionalContent
 * instead runs plain JDBC queries against a named database, records the centralaParam, appParam
 * and urlParam flags and returns a Vaadin component describing the outcome; correctParameters only
 * reads those flags, so it must follow getAdditionalContent for the same database. Subclasses
 * supply parameter names, the application name and whether the Centrala check applies.
 */
package eu.galnolix.servlet;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.authentication.IParametersCheck;
import eu.galnolix.authentication.TAppVersionEnum;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.pcmdb.TDbConnectionsManager;
import eu.galnolix.pcmdb.model.TKonfig;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.pcutils.TObjectUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public abstract class TAbstractValidator implements IParametersCheck {

	/**
	 * Compared with the first eight characters of a demo date value; a match means no valid demo
	 * date is set.
	 */
	private final static String	NOT_VALID_DEMO_DATE				= "18991230";
	protected final static String	EXPIRY_DATE_KK						= "Ważność wersji demo aplikacji Konsola Kupca minęła ";
	protected final static String	NOT_CENTRALA							= "Wskazana baza danych nie jest bazą Centrali sieci sklepów";
	protected final static String	ERROR_URL									= "Nie skonfigurowano parametru URL dla aplikacji %s";
	protected final static String	ERROR_MODULE_NOT_SUPPORTED = "Moduł %s nie jest obsługiwany we wskazanej bazie danych";

	protected final static String	P_MODULY_DOD							= "_ModulyDod";
	protected final static String	P_CENTRALA								= "CentralaSieci";
	protected final static String	P_CENTRALA_DATA_DEMO			= "CentralaSieci_DataDemo";

	private final static String	WRONG_DATABASE_MESSAGE		= "Wybrana baza danych nie jest zserializowana<br/>do pracy z aplikacją %s.<br/>Proszę wybrać inną bazę danych.";
	private final static String	ERROR_DB_NOT_CREATED			= "Obiekt reprezentujący połączenie nie został utworzony";

	public TDbConnectionsManager.TValidationInfo validate(TJPADatabase db) {
		if (db == null) {
			return new TDbConnectionsManager.TValidationInfo(ERROR_DB_NOT_CREATED, false);
		}

		// Set before any checks, so the name is recorded even when validation fails.
		db.setAppName(getAppName());

		if (isCentralaValidationRequired(db)) {
			TKonfig centralaKonfig = readParamByGroupAndName(db, P_MODULY_DOD, P_CENTRALA);
			if (!isParamValid(centralaKonfig)) {
				return new TDbConnectionsManager.TValidationInfo(NOT_CENTRALA, false);
			}
			// demo centrala: reject when no valid demo date is set
			if (centralaKonfig.getParWartosc().endsWith("0")) {
				TKonfig demoDateParam = readParamByGroupAndName(db, P_MODULY_DOD, P_CENTRALA_DATA_DEMO);
				if (demoDateParam.getParWartosc().startsWith(NOT_VALID_DEMO_DATE)) {
					return new TDbConnectionsManager.TValidationInfo(NOT_CENTRALA, false);
				}
			}
		}

		// The query yields 1 when there is neither a Centrala flag of '1' nor any demo date other
		// than the invalid one; then the property becomes "0", otherwise "1". Appending "" turns
		// the returned object into text for parseInt.
		if (Integer.parseInt(db.getNativeQuerySingleResult("SELECT (CASE WHEN NOT EXISTS (SELECT 1 FROM Konfig k WHERE k.parGrupa='_ModulyDod' AND k.parNazwa='CentralaSieci' AND k.parWartosc='1') AND  NOT EXISTS (SELECT 1 FROM Konfig k WHERE k.parGrupa='_ModulyDod'  AND k.parNazwa='CentralaSieci_DataDemo' AND k.parWartosc<>'18991230000000000') THEN 1 ELSE 0 END) as ParWartosc") + "") == 1) {
			db.setAdditionalProperty(P_CENTRALA, "0");
		}
		else {
			db.setAdditionalProperty(P_CENTRALA, "1");
		}

		// A module value ending in "0" means a demo, which needs a valid expiry date; any other
		// non-empty value means the full version.
		TKonfig appParam = readParamByGroupAndName(db, P_MODULY_DOD, getAppParamName());
		if (!isParamValid(appParam)) {
			return new TDbConnectionsManager.TValidationInfo(String.format(ERROR_MODULE_NOT_SUPPORTED, getAppName()), false);
		}

		if (appParam.getParWartosc().endsWith("0")) {
			TKonfig demoExpDate = readParamByGroupAndName(db, P_MODULY_DOD, getAppDateDemoParamName());
			if (demoExpDate.getParWartosc().startsWith(NOT_VALID_DEMO_DATE)) {
				return new TDbConnectionsManager.TValidationInfo(String.format(ERROR_MODULE_NOT_SUPPORTED, getAppName()), false);
			}
			else {
				db.setAppVersion(TAppVersionEnum.DEMO_VERSION);
				db.setDemoExpirationDate(DateUtil.parseDateFromSerialParam(demoExpDate.getParWartosc()));
				db.setDemoName(getAppName());
			}
		}
		else {
			db.setAppVersion(TAppVersionEnum.FULL_VERSION);
			db.setDemoExpirationDate(null);
			db.setDemoName("");
		}
		// The later steps override the module's version: a PC-Market demo flag ending in "1"
		// forces demo mode, and then a demo Centrala does too, so when both apply the Centrala
		// name and date are the ones kept.
		TKonfig pcmDemo = readParamByGroupAndName(db, "_Serial", "CzyDemo");
		if (isParamValid(pcmDemo) && pcmDemo.getParWartosc().endsWith("1")) {
			TKonfig demoExpDate = readParamByGroupAndName(db, "_Serial", "DataExpDemo");
			db.setAppVersion(TAppVersionEnum.DEMO_VERSION);
			db.setDemoExpirationDate(DateUtil.parseDateFromSerialParam(demoExpDate.getParWartosc()));
			db.setDemoName("PC-Market");
		}
		if (db.isCentrala()) {
			TKonfig centralaDemo = readParamByGroupAndName(db, P_MODULY_DOD, P_CENTRALA);
			if (isParamValid(centralaDemo) && centralaDemo.getParWartosc().endsWith("0")) {
				TKonfig demoExpDate = readParamByGroupAndName(db, P_CENTRALA, P_CENTRALA_DATA_DEMO);
				db.setAppVersion(TAppVersionEnum.DEMO_VERSION);
				db.setDemoExpirationDate(DateUtil.parseDateFromSerialParam(demoExpDate.getParWartosc()));
				db.setDemoName("Konsola Kupca");

			}
		}
		// Checked last, so a database without a URL fails even though the version settings have
		// already been written to db.
		TKonfig urlParam = readParamByGroupAndName(db, getURLParamGroup(), getURLParamName());
		if (!isParamValid(urlParam)) {
			return new TDbConnectionsManager.TValidationInfo(String.format(ERROR_URL, getAppName()), false);
		}
		return new TDbConnectionsManager.TValidationInfo("", true);
	}

	@Override
	public boolean correctParameters(String dbName, Connection jdbcConnection, Boolean isMariaDb) {
		// The arguments are ignored; the result comes from the flags left by the last
		// getAdditionalContent call on this instance.
		return centralaParam && appParam && urlParam;
	}

	/**
	 * Instance state shared across calls: urlParam is only ever set to true, and a missing URL
	 * clears appParam instead.
	 */
	protected boolean	centralaParam;
	protected boolean	appParam;
	protected boolean	urlParam;

	@Override
	public Component getAdditionalContent(String dbName, Connection jdbcConnection, Boolean isMariaDb) {
		// Read before it is known whether the check applies; on this path only a value ending in
		// "1" passes.
		String centrala = getParValue(jdbcConnection, getParValueQuery(P_MODULY_DOD, P_CENTRALA, dbName, isMariaDb));
		if (isCentralaValidationRequired(jdbcConnection, dbName)
				&& (TObjectUtil.nullOrEmpty(centrala) || !centrala.endsWith("1"))) {
			this.centralaParam = false;
			return new Label(String.format(WRONG_DATABASE_MESSAGE, getAppName()), ContentMode.HTML);
		}

		this.centralaParam = true;
		return validateAppParams(dbName, jdbcConnection, isMariaDb);
	}

	protected Component validateAppParams(String dbName, Connection jdbcConnection, Boolean isMariaDb) {
		String appParamName = getParValue(jdbcConnection,
				getParValueQuery(P_MODULY_DOD, getAppParamName(), dbName, isMariaDb));
		// The outcomes are: an empty module value fails; a missing URL fails with the URL message;
		// a value ending in "1" shows the full-version label; any other value needs a demo date
		// whose first eight characters differ from the invalid one, or the wrong-database message
		// is returned.
		if (!TObjectUtil.nullOrEmpty(appParamName)) {
			this.appParam = true;

			String url = getParValue(jdbcConnection,
					getParValueQuery(getURLParamGroup(), getURLParamName(), dbName, isMariaDb));
			if (TObjectUtil.nullOrEmpty(url)) {
				this.appParam = false;
				return new Label(String.format(ERROR_URL, getAppName()), ContentMode.HTML);
			}
			else {
				this.urlParam = true;
			}

			if (appParamName.endsWith("1")) {
				return new Label(getAppName() + " - wersja pełna");
			}
			else {
				String expiryDemoDate = getParValue(jdbcConnection,
						getParValueQuery(P_MODULY_DOD, getAppDateDemoParamName(), dbName, isMariaDb));
				if (!TObjectUtil.nullOrEmpty(expiryDemoDate) && !expiryDemoDate.substring(0, 8).equals(NOT_VALID_DEMO_DATE)) {
					return createDateExpiredComponent(expiryDemoDate);
				}
				else {
					this.appParam = false;
				}
			}
		}
		else {
			this.appParam = false;
		}
		return new Label(String.format(WRONG_DATABASE_MESSAGE, getAppName()), ContentMode.HTML);
	}

	protected Component createDateExpiredComponent(String expiryDemoDate) {
		// Expects the value to start with year, month and day digits: characters 0–3 are the year,
		// 4–5 the month and 6–7 the day.
		String year = expiryDemoDate.substring(0, 4);
		String month = expiryDemoDate.substring(4, 6);
		String day = expiryDemoDate.substring(6, 8);
		return new VerticalLayout(new Component[] { new Label(getAppName() + " - wersja demo"),
				new Label("Data ważności - " + DateUtil.createDateFromFields(day, month, year)) });
	}

	protected String getParValueQuery(String group, String name, String dbName, Boolean isMariaDb) {
		// Placeholders are replaced as text, with single quotes doubled so that values stay inside
		// the literals. For example, group "_ModulyDod", name "CentralaSieci" and database "Shop"
		// on SQL Server give "FROM [Shop].dbo.Konfig k WHERE k.parGrupa = '_ModulyDod' and
		// k.parNazwa = 'CentralaSieci'".
		String sql = " SELECT k.ParWartosc FROM ?3.Konfig k WHERE k.parGrupa = '?1' and k.parNazwa = '?2'"
				.replace("?1", group.replace("'", "''"))
				.replace("?2", name.replace("'", "''"))
				.replace("?3", quoteIdentifier(dbName, isMariaDb) + (isMariaDb ? "" : ".dbo"));

		return sql;
	}

	private static String quoteIdentifier(String identifier, boolean isMariaDb) {
		if (isMariaDb) {
			// Doubling the closing quote character keeps the name inside one identifier; for
			// example "a]b" becomes "[a]]b]" and "a`b" becomes "`a``b`".
			return "`" + identifier.replace("`", "``") + "`";
		}
		return "[" + identifier.replace("]", "]]") + "]";
	}

	/**
	 * Returns ParWartosc from the first row only, or null when there is no row or any exception
	 * occurs; the statement and result set are closed in finally, and errors while closing are
	 * ignored.
	 */
	protected String getParValue(Connection jdbcConnection, String query) {
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = jdbcConnection.createStatement();
			rs = stmt.executeQuery(query);
			if (rs.next()) {
				return rs.getString("ParWartosc");
			}
			return null;
		}
		catch (Exception e) {
			return null;
		}
		finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			}
			catch (Throwable ignore) {
			}
		}
	}

	protected boolean isParamValid(TKonfig param) {
		// Both a missing row and an empty value count as invalid.
		return !(param == null || TObjectUtil.nullOrEmpty(param.getParWartosc()));
	}

	// /////////////////////////////////////////////////////
	// ABSTRACT METHODS
	// /////////////////////////////////////////////////////

	protected static TKonfig readParamByGroupAndName(TJPADatabase db, String group, String name) {
		// The named query takes the group first and the name second.
		return (TKonfig) db.getNamedQuerySingleResult("TKonfig.ByGroupAndName", group, name);
	}

	protected abstract String getAppParamName();

	protected abstract String getAppDateDemoParamName();

	public abstract String getAppName();

	protected abstract String getURLParamName();

	protected abstract String getURLParamGroup();

	/**
	 * One overload serves the JPA path in validate and the other serves the JDBC path in
	 * getAdditionalContent.
	 */
	protected abstract boolean isCentralaValidationRequired(TJPADatabase db);

	protected abstract boolean isCentralaValidationRequired(Connection jdbcConnection, String dbName);
}
