/*
 * Keeps one open database, one entity cache and one settings record per connection name, built
 * from the connection settings stored under the servlet root folder. createDbConnectionList opens
 * every configured connection, and updateDbConnectionList later opens only names not yet open and
 * closes names no longer configured. The three maps share keys. The settings map also holds
 * connections that failed to open, along with their status, while the database and cache maps hold
 * only opened ones. Validation and logging go through TServletGlobals.
 */
package eu.galnolix.pcmdb;

import eu.galnolix.jpadb.JDBCEngine;
import eu.galnolix.jpadb.TDbConnection;
import eu.galnolix.jpadb.TJPAConnectionSettings;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.pcmdb.cache.IPcmDbCache;
import eu.galnolix.pcmdb.cache.TPcmDbCacheUtil;
import eu.galnolix.servlet.TServletGlobals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TDbConnectionsManager implements IDbConnectionsManager {

	/**
	 * Opened databases only; a name is added after connect returns without an exception.
	 */
	private Map<String,TJPADatabase> dbConnections;
	/**
	 * Settings of every connection that was tried, including failed ones, so their valid flag and
	 * status text can be read back.
	 */
	private Map<String,TDbConnection> dbConnectionsParams;
	private Map<String,IPcmDbCache> dbEntityCaches;

	public static class TValidationInfo {
		private String message;
		private boolean success;

		public TValidationInfo(String message, boolean success) {
			this.message = message;
			this.success = success;
		}

		public String getMessage() {
			return message;
		}

		public boolean isSuccess() {
			return success;
		}

	}

	public TDbConnectionsManager() {
		dbConnections = new HashMap<String,TJPADatabase>();
		dbConnectionsParams = new HashMap<String,TDbConnection>();
		dbEntityCaches = new HashMap<String,IPcmDbCache>();
	}

	@Override
	public TJPADatabase getDatabase(String name) {
		return dbConnections.get(name);
	}

	/**
	 * Records the settings first, so a failed connection is still listed with valid set to false
	 * and the reason. The cache is created here but holds no entity caches until its loadData is
	 * called. Any exception from the check, connect, cache creation or validation is caught and
	 * turned into an invalid status. If validation throws, the database and cache are already in
	 * their maps.
	 */
	protected synchronized void createDbConnection(TDbConnection connection) {
		try {
			dbConnectionsParams.put(connection.getConnectionName(), connection);
			if (JDBCEngine.checkConnection(connection)) {
				TJPADatabase db = new TJPADatabase(connection.getConnectionName(),
						TServletGlobals.getValidator().getAppName());
				db.connect("", "");
				dbConnections.put(connection.getConnectionName(), db);
				dbEntityCaches.put(connection.getConnectionName(), createDbEntityCache(db));
				TValidationInfo inf = TServletGlobals.getValidator().validate(db);
				connection.setValid(inf.isSuccess());
				connection.setStatusDescription(inf.getMessage());
				if (!inf.isSuccess()) {
					TServletGlobals.putOnLogIfLoggingMode(connection.getConnectionName() + ": " + inf.getMessage());
				}
			} else {
				String m = "Nie mo\u017cna si\u0119 po\u0142\u0105czy\u0107 z baz\u0105 danych";
				TServletGlobals.putOnLogIfLoggingMode(connection.getConnectionName() + ": " +  m);
				connection.setValid(false);
				connection.setStatusDescription(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TServletGlobals.putOnLogIfLoggingMode(connection.getConnectionName() + ": " + e.getMessage());
			connection.setValid(false);
			connection.setStatusDescription(e.getMessage());
		}
	}

	/**
	 * Acts only on opened connections: it closes the database, then drops the name from all three
	 * maps.
	 */
	protected synchronized void removeDbConnection(String name) {
		if (!dbConnections.containsKey(name))
			return;
		TJPADatabase db = dbConnections.get(name);
		db.close();
		dbConnections.remove(name);
		dbEntityCaches.remove(name);
		dbConnectionsParams.remove(name);
	}

	public void createDbConnectionList() {
		TJPAConnectionSettings dbConnectionSettings = new TJPAConnectionSettings();
		dbConnectionSettings.loadSettings(TServletGlobals.getRootFolder());
		for (TDbConnection connection : dbConnectionSettings.getConnections()) {
			createDbConnection(connection);
		}
	}

	/**
	 * Existence is checked against opened databases, so a configured connection that failed
	 * earlier is tried again on each update.
	 */
	public void updateDbConnectionList() {
		TJPAConnectionSettings dbConnectionSettings = new TJPAConnectionSettings();
		dbConnectionSettings.loadSettings(TServletGlobals.getRootFolder());
		List<String> auxList = new ArrayList<String>();
		for (TDbConnection connection : dbConnectionSettings.getConnections()) {
			auxList.add(connection.getConnectionName());
			if (!dbConnections.containsKey(connection.getConnectionName()))
				createDbConnection(connection);
		}
		// iterate over a copy, removeDbConnection modifies dbConnectionsParams
		for (String cName : new ArrayList<String>(dbConnectionsParams.keySet())) {
			if (!auxList.contains(cName)) {
				removeDbConnection(cName);
			}
		}
	}

	@Override
	public boolean isDbConnectionValid(String connectionName) {
		// The name must have been passed to createDbConnection, otherwise get returns null and the
		// call fails.
		return dbConnectionsParams.get(connectionName).isValid();
	}

	@Override
	public boolean isDbConnectionValidAndExist(String connectionName) {
		return dbConnections.containsKey(connectionName) && isDbConnectionValid(connectionName);
	}

	@Override
	public boolean isAllConnectionValid() {
		// Only opened connections are checked, so one that never opened does not make this false.
		for (String name : dbConnections.keySet()) {
			if (!isDbConnectionValid(name))
				return false;
		}
		return true;
	}

	@Override
	public boolean isConnectionListEmpty() {
		// Counts opened databases, so this is true when every configured connection failed to
		// open.
		return dbConnections == null || dbConnections.size() == 0;
	}

	@Override
	public Collection<TDbConnection> getConnectionParamList() {
		// Returns the map's live values view, which reflects later creations and removals.
		return dbConnectionsParams.values();
	}

	@Override
	public IPcmDbCache getDbCache(String name) {
		return dbEntityCaches.get(name);
	}

	protected IPcmDbCache createDbEntityCache(TJPADatabase db) {
		return TPcmDbCacheUtil.createCache(db);
	}

	@Override
	public TDbConnection getConnectionParam(String name) {
		return dbConnectionsParams.get(name);
	}


	@Override
	public boolean hasConnectionDbCache(String Name) {
		return getDbCache(Name) != null;
	}

	@Override
	public Map<String, TJPADatabase> getDbConnections() {
		return dbConnections;
	}



}
