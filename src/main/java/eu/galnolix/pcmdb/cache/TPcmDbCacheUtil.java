/*
 * Static helpers that find a database's cache through the global connections manager by connection
 * name. They then reload, refresh or remove entries of one entity type. Most of them return
 * quietly when the connection has no cache or the type has no entity cache.
 */
package eu.galnolix.pcmdb.cache;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TTowar;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.servlet.TServletGlobals;

import java.util.Collection;

public class TPcmDbCacheUtil {

	public static IPcmDbCache createCache(TJPADatabase db) {
		return new TPcmDbCache(db);
	}

	public static void reloadCache(TJPADatabase db,Class<? extends TEntity> cacheType, Collection<Object> ids) {
        // Nothing is done for a null type or for a null or empty id collection. Passing more than
        // 1000 ids reloads the whole type.
        if (cacheType != null && !TObjectUtil.nullOrEmpty(ids)) {
            IPcmDbCache cache = TServletGlobals.getConnectionsManager().getDbCache(db.getConnectionName());
            if (cache != null) {
                IPcmDbCache.IEntityCache entityCache = cache.getEntityCache(cacheType);
                if (entityCache != null) {
                    entityCache.loadEntities(ids);
                }
            }

        }
    }

	public static void refreshStanyTowarowCache(TJPADatabase db) {
		IPcmDbCache cache=TServletGlobals.getConnectionsManager().getDbCache(db.getConnectionName());
		// The connection must have a cache here. The cast holds because createEntityCaches
		// registers TGlobalEntityCacheForTowar under TTowar.
		TGlobalEntityCacheForTowar towarCache = (TGlobalEntityCacheForTowar) cache.getEntityCache(TTowar.class);
		if(towarCache!=null)
			towarCache.populateStanyTowarow();
	}

	public static void reloadHierarchyCache(TJPADatabase db, Class<? extends TEntity> type) {
		if (isDbCached(db)) {
			// isDbCached only proves that the connection has a cache; the lookup for the type can
			// still give null, which the check below covers.
			IPcmDbCache.IEntityHierarchy c = TServletGlobals
					.getConnectionsManager().getDbCache(db.getConnectionName())
					.getEntityHierarchy(type);
			if (c != null) {
				c.loadHierarchy();
			}
		}
	}

	public static void reloadCache(TJPADatabase db, Class<? extends TEntity> type) {
		if (isDbCached(db)) {
			IPcmDbCache.IEntityCache c = TServletGlobals
					.getConnectionsManager().getDbCache(db.getConnectionName()).getEntityCache(type);
			if (c != null) {
				c.loadData();
			}
		}
	}

	public static void reloadEntityToCache(TJPADatabase db,Class<? extends TEntity> type, Object id) {
		if (isDbCached(db)) {
			IPcmDbCache.IEntityCache c = TServletGlobals.getConnectionsManager()
					.getDbCache(db.getConnectionName()).getEntityCache(type);
			if (c != null) {
				c.loadEntity(id);
			}
		}
	}

	private static boolean isDbCached(TJPADatabase db) {
		return TServletGlobals.getConnectionsManager().hasConnectionDbCache(
				db.getConnectionName());
	}

	public static void removeEntityFromCache(TJPADatabase db,Class<? extends TEntity> type, Object id) {
		if (isDbCached(db)) {
			IPcmDbCache.IEntityCache c = TServletGlobals
					.getConnectionsManager().getDbCache(db.getConnectionName()).getEntityCache(type);
			if (c != null) {
				c.removeEntity(id);
			}
		}
	}

}
