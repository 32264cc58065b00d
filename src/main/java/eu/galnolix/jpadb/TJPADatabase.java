/*
 * Wraps one JPA EntityManagerFactory and offers single-call reads and writes on it. connect must
 * run first, since it sets the driver, URL and credentials and creates the factory that every
 * other method relies on. Each read uses a short-lived TJPASession closed in a finally block.
 * Writes go through runUpdate, which commits or rolls back. The class also carries the licence
 * state and extra properties set from outside, and isCentrala reads one of those properties.
 */
package eu.galnolix.jpadb;

import eu.galnolix.authentication.TAppVersionEnum;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.servlet.TServletGlobals;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.eclipse.persistence.config.PersistenceUnitProperties;
import org.eclipse.persistence.config.TargetDatabase;
import org.eclipse.persistence.internal.security.SecurableObjectHolder;

/**
 * Database of one persistence-unit (named like the connection). Every query method opens its own
 * TJPASession and closes it when done; writes run in a transaction of that session.
 */
public class TJPADatabase implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Object lock = new Object();

	/**
	 * Standard JPA property names for the JDBC user and password passed to the factory.
	 */
	private static final String PARAM_USER = "javax.persistence.jdbc.user";
	private static final String PARAM_PASSWORD = "javax.persistence.jdbc.password";
	private static final String P_CENTRALA = "CentralaSieci";
	/**
	 * Server clock queries: now() for MariaDB, and getdate() for every other driver.
	 */
	private static final String NSQL_SERVER_TIME_MYSQL = "select now()";
	private static final String NSQL_SERVER_TIME = "select getdate()";

	private String connectionName;
	private String appName;
	private String driver;
	private String url;
	private String userName;
	private String pswd;
	/**
	 * Licence fields set from outside; nothing in this class reads them.
	 */
	private TAppVersionEnum appVersion;
	private Date demoExpirationDate;
	private String demoName;
	private Map<String, String> additionalProperties = new HashMap<String, String>();
	/**
	 * Not serialised, so after deserialisation it is null and connect must run again before any
	 * session is opened.
	 */
	private transient EntityManagerFactory emf;

	public TJPADatabase(String connectionName, String appName) {
		this.connectionName = connectionName;
		this.appName = appName;
	}

	/**
	 * Creates the EntityManagerFactory of the persistence-unit named like the connection. Driver,
	 * URL and user come from the connection settings of that unit; an empty user or password is
	 * taken from the settings too (the password is derived there from the serial number). The
	 * password is passed encrypted with EclipseLink's own encryptor, because EclipseLink decrypts
	 * this property and would take a hex password for an encrypted one.
	 */
	public void connect(String user, String password) {
		TJPAConnectionSettings settings = new TJPAConnectionSettings();
		// The settings are read again from the root folder on each connect.
		settings.loadSettings(TServletGlobals.getRootFolder());
		TDbConnection connection = settings.getConnectionByName(connectionName);
		if (connection == null) {
			throw new IllegalStateException("Brak ustawień połączenia " + connectionName);
		}
		driver = connection.getDriverName();
		url = connection.getConnectionUrl();
		// Example: connect(null, null) or connect("", "") uses the stored user and password, while
		// a non-empty argument overrides the stored value.
		userName = TObjectUtil.nullOrEmpty(user) ? connection.getUserName() : user;
		pswd = TObjectUtil.nullOrEmpty(password) ? connection.getPassword() : password;

		Map<String, Object> props = new HashMap<String, Object>();
		props.put(PARAM_USER, userName);
		props.put(PARAM_PASSWORD, new SecurableObjectHolder().getSecurableObject().encryptPassword(pswd));
		// MariaDB gets EclipseLink's MySQL platform and the standard driver its SQL Server
		// platform; any other driver is left to EclipseLink.
		if (isMariaDB()) {
			props.put(PersistenceUnitProperties.TARGET_DATABASE, TargetDatabase.MySQL);
		} else if (JDBCEngine.STANDARD_DRIVER.equals(driver)) {
			props.put(PersistenceUnitProperties.TARGET_DATABASE, TargetDatabase.SQLServer);
		}
		// The persistence-unit name must match the connection name.
		emf = Persistence.createEntityManagerFactory(connectionName, props);
	}

	public void close() {
		// Does nothing before connect or after an earlier close.
		if (emf != null && emf.isOpen()) {
			emf.close();
		}
	}

	public TJPASession createJPASession() {
		// connect must have run before this, or emf is still null here.
		return new TJPASession(this, emf.createEntityManager());
	}

	public IDataContainer createJPAContainer(Class<? extends TEntity> type) {
		return new TJPAContainer(type, this);
	}

	/**
	 * A new connection, which the caller closes.
	 */
	public Connection getJDBCConnection() throws SQLException, ClassNotFoundException {
		// Loads the driver class by name before asking DriverManager. It passes the plain password
		// kept by connect, not the encrypted form given to EclipseLink.
		Class.forName(driver);
		return DriverManager.getConnection(url, userName, pswd);
	}

	public boolean runInTransaction(TJPASession.ITransactionCode transactionCode) {
		TJPASession se = createJPASession();
		try {
			// The session is closed whatever the outcome, and the boolean is whatever TJPASession
			// reports.
			return se.runInTransaction(transactionCode);
		} finally {
			se.close();
		}
	}

	public TJPASession.TTransactionInfo runInTransaction(TJPASession.ITransactionCode transactionCode, String successMessage) {
		TJPASession se = createJPASession();
		try {
			return se.runInTransaction(transactionCode, successMessage);
		} finally {
			se.close();
		}
	}

	/**
	 * Runs the code in a transaction of a new session; on failure the transaction is rolled back and
	 * the exception is rethrown (unchecked).
	 */
	private void runUpdate(TJPASession.ITransactionCode code) {
		TJPASession se = createJPASession();
		try {
			se.startTransaction();
			code.runCode(se);
			se.commit();
		} catch (RuntimeException e) {
			rollbackIfActive(se);
			throw e;
		} catch (Exception e) {
			rollbackIfActive(se);
			throw new RuntimeException(e);
		} finally {
			se.close();
		}
	}

	private static void rollbackIfActive(TJPASession se) {
		// Rolls back only an active transaction, because a failure in startTransaction or during
		// commit may leave none. JPA's rollback on an inactive transaction throws
		// IllegalStateException, which would hide the original error.
		if (se.getEntityManager().getTransaction().isActive()) {
			se.rollback();
		}
	}

	/**
	 * Like the other read helpers, it returns results read in a session that is already closed by
	 * the time the caller gets them.
	 */
	public <T extends TEntity> List<T> getEntityList(Class<T> eType, IJPQLFilter filter, TJPQLSorter sorter) {
		TJPASession se = createJPASession();
		try {
			return se.getEntityList(eType, filter, sorter);
		} finally {
			se.close();
		}
	}

	public <T extends TEntity> T getFirstEntity(Class<T> eType, IJPQLFilter filter, TJPQLSorter sorter) {
		TJPASession se = createJPASession();
		try {
			return se.getFirstEntity(eType, filter, sorter);
		} finally {
			se.close();
		}
	}

	public <T extends TEntity> T getEntity(Class<? extends TEntity> eType, Object entityId) {
		TJPASession se = createJPASession();
		try {
			return se.getEntity(eType, entityId);
		} finally {
			se.close();
		}
	}

	public Collection<Object> getEntityIdList(Class<? extends TEntity> eType, IJPQLFilter filter, TJPQLSorter sorter) {
		TJPASession se = createJPASession();
		try {
			return se.getEntityIdList(eType, filter, sorter);
		} finally {
			se.close();
		}
	}

	public int getCountOfEntities(Class<? extends TEntity> eType, IJPQLFilter filter) {
		TJPASession se = createJPASession();
		try {
			return se.getCountOfEntities(eType, filter);
		} finally {
			se.close();
		}
	}

	public void insertEntity(final TEntity entity) {
		// Each call runs in its own transaction, so two inserts are not atomic together.
		runUpdate(se -> se.insertEntity(entity));
	}

	public void updateEntity(final TEntity entity) {
		runUpdate(se -> se.updateEntity(entity));
	}

	public List<?> getNamedQueryResultList(String qName, Object... params) {
		TJPASession se = createJPASession();
		try {
			return se.getNamedQueryResultList(qName, params);
		} finally {
			se.close();
		}
	}

	public Object getNamedQuerySingleResult(String qName, Object... params) {
		TJPASession se = createJPASession();
		try {
			return se.getNamedQuerySingleResult(qName, params);
		} finally {
			se.close();
		}
	}

	public List<?> getNativeQueryResultList(String sql, Object... params) {
		TJPASession se = createJPASession();
		try {
			return se.getNativeQueryResultList(sql, params);
		} finally {
			se.close();
		}
	}

	public Object getNativeQuerySingleResult(String sql, Object... params) {
		TJPASession se = createJPASession();
		try {
			return se.getNativeQuerySingleResult(sql, params);
		} finally {
			se.close();
		}
	}

	public void executeNativeQuery(final String sql, final Object... params) {
		// Runs a single statement in its own transaction; the array form below keeps several
		// statements in one.
		runUpdate(se -> se.executeNativeQuery(sql, params));
	}

	/**
	 * All the queries run in one transaction.
	 */
	public void executeNativeQuery(final String[] queries, final Object... params) {
		runUpdate(se -> se.executeNativeQuery(queries, params));
	}

	public Date getServerTime() {
		// Reads the database server's clock, which can differ from the application host's; the
		// driver must return a value assignable to java.util.Date.
		return (Date) getNativeQuerySingleResult(isMariaDB() ? NSQL_SERVER_TIME_MYSQL : NSQL_SERVER_TIME);
	}

	public String getConnectionName() {
		return connectionName;
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getUserName() {
		return userName;
	}

	public String getPswd() {
		return pswd;
	}

	public boolean isMariaDB() {
		// Returns false before connect, while driver is still null.
		return JDBCEngine.MARIADBDRIVER.equals(driver);
	}

	/**
	 * True when the validator has marked the database as the network's head office ("1").
	 */
	public boolean isCentrala() {
		// Example: an absent property or "0" gives false, and only the exact string "1" gives
		// true.
		return "1".equals(additionalProperties.get(P_CENTRALA));
	}

	/**
	 * A property set again under the same key overwrites the earlier value.
	 */
	public void setAdditionalProperty(String key, String value) {
		additionalProperties.put(key, value);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public TAppVersionEnum getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(TAppVersionEnum appVersion) {
		this.appVersion = appVersion;
	}

	public Date getDemoExpirationDate() {
		return demoExpirationDate;
	}

	public void setDemoExpirationDate(Date demoExpirationDate) {
		this.demoExpirationDate = demoExpirationDate;
	}

	public void setDemoName(String demoName) {
		this.demoName = demoName;
	}
}
