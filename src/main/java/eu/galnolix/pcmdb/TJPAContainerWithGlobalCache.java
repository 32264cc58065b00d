/*
 * Extends the JPA container so that an item is looked up first in the container's own entity
 * cache, then in the shared cache of its connection, and only then through the parent's loading.
 * The shared entity cache is resolved once, in the constructor, by connection name and entity
 * type.
 */
package eu.galnolix.pcmdb;

import com.vaadin.data.Item;

import eu.galnolix.jpadb.TJPAContainer;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.cache.IPcmDbCache;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.servlet.TServletGlobals;

public class TJPAContainerWithGlobalCache extends TJPAContainer {

	private static final long serialVersionUID = 1L;

	private IPcmDbCache.IEntityCache globalCache;

	public IPcmDbCache.IEntityCache getGlobalCache() {
		return globalCache;
	}

	public TJPAContainerWithGlobalCache(Class<? extends TEntity> type, TJPADatabase jpaDb) {
		super(type, jpaDb);
		// The connection must have a cache in the manager, or this call fails. The entity cache is
		// null until that cache's loadData has run, and then lookups go straight from the local
		// cache to the parent.
		globalCache = TServletGlobals.getConnectionsManager().getDbCache(jpaDb.getConnectionName()).getEntityCache(type);
	}

	@Override
	public Item getItem(Object itemId) {
		if (entityCache.containsKey(itemId)) {
			return new TJPAItem(entityCache.get(itemId), this);
		} else if (globalCache != null && globalCache.containsEntity(itemId)) {
			TEntity entity = globalCache.getEntity(itemId);
			// A shared key can map to null; in that case no item is returned and the parent is not
			// asked.
			if (entity == null)
				return null;
			// A copy of the shared entity is put in the local cache and given this container's
			// property provider, so neither reaches other containers or the shared cache.
			entity = (TEntity) TObjectUtil.deserialize(TObjectUtil.serialize(entity));
			entityCache.put(itemId, entity);
			entity.setPropertyProvider(additionalPropertyProvider);
			return new TJPAItem(entity, this);
		}
		return super.getItem(itemId);
	}

	@Override
	public TJPAItem getItemForThisEntity(Object eId) {
		if (entityCache.containsKey(eId)) {
			return new TJPAItem(entityCache.get(eId), this);
		} else if (globalCache != null && globalCache.containsEntity(eId)) {
			TEntity entity = globalCache.getEntity(eId);
			if (entity == null)
				return null;
			// Same copy step as in getItem, so the shared entity is never handed out or changed
			// directly.
			entity = (TEntity) TObjectUtil.deserialize(TObjectUtil.serialize(entity));
			entityCache.put(eId, entity);
			entity.setPropertyProvider(additionalPropertyProvider);
			return new TJPAItem(entity, this);
		}
		return super.getItemForThisEntity(eId);
	}

}
