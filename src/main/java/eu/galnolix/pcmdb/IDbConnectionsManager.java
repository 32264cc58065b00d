/*
 * Declares access by connection name to JPA databases, their connection parameters, validity
 * checks and per-connection caches, plus operations that build and refresh the connection list.
 */
package eu.galnolix.pcmdb;

import eu.galnolix.jpadb.TDbConnection;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.pcmdb.cache.IPcmDbCache;

import java.util.Collection;
import java.util.Map;

/**
 * Interface for DB connection manager
 *
 */
public interface IDbConnectionsManager {

	public TJPADatabase getDatabase(String name);

	public Map<String, TJPADatabase> getDbConnections();
	
	public TDbConnection getConnectionParam(String connectionName);
	
	public boolean isDbConnectionValid(String connectionName);
	
	public boolean isDbConnectionValidAndExist(String connectionName);
	
	public void createDbConnectionList();
	
	public void updateDbConnectionList();
	
	public Collection<TDbConnection> getConnectionParamList();

	public boolean isAllConnectionValid();
	
	public boolean isConnectionListEmpty();
	
	/**
	 * TCentralaUprawnienia.load passes a database's connection name here and reads entity caches
	 * from the result.
	 */
	public IPcmDbCache getDbCache(String name);
	
	public boolean hasConnectionDbCache(String name);
	
}
