/*
 * Holds every entity of one type from one database in a map keyed by primary key. It is loaded all
 * at once by loadData, or a few entities at a time by loadEntities and loadEntity. Each load opens
 * its own JPA session and closes it whether the query succeeds or fails, rethrowing any failure.
 * Map access is synchronized on the cache object, and getEntityIds returns a copy so callers can
 * iterate without the lock.
 */
package eu.galnolix.pcmdb.cache;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TGlobalEntityCache<T extends TEntity> implements IPcmDbCache.IEntityCache{

	protected Map<Object, T> entities;

	protected Class<T> entityType;

	protected TJPADatabase db;

	protected String name;

	public TGlobalEntityCache(TJPADatabase db, Class<T> entityType, String name) {
		super();
		this.db = db;
		this.entities = new HashMap<Object, T>();
		this.entityType = entityType;
		this.name = name;
	}

	/**
	 * Copies a cached entity into a fresh instance of the type. Any failure, such as the type
	 * having no usable no-argument constructor, gives null.
	 */
	protected T createEntity(T cache_e) {
		try {
			return (T) entityType.newInstance().copy(cache_e);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public synchronized void loadData() {
		TJPASession se = db.createJPASession();
		try {
			// The map is cleared before the query runs, so while loading, and after a failed
			// query, it is empty.
			entities.clear();
			List<T> eList = se.getEntityList(entityType, null, null);
			for(T e : eList)
				entities.put(e.getPK(), e);
			se.close();
		} catch (Exception e) {
			se.close();
			throw e;
		}
	}

	@Override
	public synchronized T getEntity(Object id) {
		if (entities.containsKey(id))
			return entities.get(id);
		return null;
	}

	@Override
	public Class<? extends TEntity> getEntityType() {
		return entityType;
	}

	@Override
	public synchronized int getEntityCount() {
		return entities.keySet().size();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public synchronized boolean containsEntity(Object id) {
		return entities.containsKey(id);
	}

	@Override
	public synchronized Set<Object> getEntityIds() {
		// A copy of the cache keys, taken under the lock.
		return new HashSet<Object>(entities.keySet());
	}

	@Override
	public synchronized void removeEntity(Object id) {
		if(entities.containsKey(id))
			entities.remove(id);
	}

	 public void loadEntities(Collection<Object> ids) {
		 	if (!TObjectUtil.nullOrEmpty(ids)) {
		 		// large batches reload the whole cache
		        if (ids.size() > 1000) {
		            loadData();
		        } else {
		            TJPASession se = db.createJPASession();
		            String primaryKeyProperty = TEntity.getPKPropId(entityType);
		            try {
		                // The query runs outside the lock and only the map update is locked. Ids
		                // not found in the database keep whatever entry they had before.
		                List<T> entityList = se.getEntityList(entityType, TJPQLFilterFactory.in(entityType, primaryKeyProperty, ids), null);
		                if (!TObjectUtil.nullOrEmpty(entityList)) {
		                    synchronized (this) {
		                        for (T entity : entityList) {
		                            entities.put(entity.getPK(), entity);
		                        }
		                    }
		                }

		                se.close();
		            } catch (Exception e) {
		                se.close();
		                throw e;
		            }
		        }
		    }

	    }

	@Override
	public synchronized void loadEntity(Object id) {
		TJPASession se = db.createJPASession();
		try {
			// The result is stored even when it is null, so containsEntity can be true while
			// getEntity returns null.
			entities.put(id, (T) se.getEntity(getEntityType(), id));
			se.close();
		} catch (Exception e) {
			se.close();
			throw e;
		}
	}

}
