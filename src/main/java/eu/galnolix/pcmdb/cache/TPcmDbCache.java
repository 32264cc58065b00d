/*
 * Groups the entity caches of one database by entity type: assortments with their tree, products,
 * and the two permission tables. loadData discards every existing cache, builds new ones and loads
 * each in insertion order, logging how many records each one holds.
 */
package eu.galnolix.pcmdb.cache;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TAsort;
import eu.galnolix.pcmdb.model.TCentralaUprAsort;
import eu.galnolix.pcmdb.model.TCentralaUprSklep;
import eu.galnolix.pcmdb.model.TTowar;
import eu.galnolix.servlet.TServletGlobals;

import java.util.LinkedHashMap;
import java.util.Map;

class TPcmDbCache implements IPcmDbCache {

	private static final long serialVersionUID = -7416506331826682650L;

	private TJPADatabase db;

	/**
	 * A linked map, so caches load and log in the order createEntityCaches adds them.
	 */
	private Map<Class<? extends TEntity>, IEntityCache> caches;

	public TPcmDbCache(TJPADatabase db) {
		this.db = db;
		caches = new LinkedHashMap<Class<? extends TEntity>, IEntityCache>();
	}

	protected void createEntityCaches() {
		caches.put(TAsort.class, new TAsortCache(db));
		// Constructing this cache already runs its stock query against the database.
		caches.put(TTowar.class, new TGlobalEntityCacheForTowar(db));
		caches.put(TCentralaUprAsort.class, new TGlobalEntityCache<TCentralaUprAsort>(db, TCentralaUprAsort.class, "Uprawnienia do asortymentów"));
		caches.put(TCentralaUprSklep.class, new TGlobalEntityCache<TCentralaUprSklep>(db, TCentralaUprSklep.class, "Uprawnienia do sklepów"));
    }

	@Override
	public synchronized void loadData() {
		// Old cache objects are replaced, so references taken earlier, such as a container's
		// shared cache, keep the old data.
		caches.clear();
		createEntityCaches();
		for(IEntityCache c : caches.values()) {
			c.loadData();
			TServletGlobals.putOnLogIfLoggingMode(db.getConnectionName()+": "+c.getName() + " - załadowano " + String.valueOf(c.getEntityCount()) + " rekordów do bufora.");
		}
	}

	@Override
	public IEntityCache getEntityCache(Class<? extends TEntity> eType) {
		return caches.get(eType);
	}

	@Override
	public IEntityHierarchy getEntityHierarchy(Class<? extends TEntity> eType) {
		IEntityCache h = caches.get(eType);
		if (h instanceof IEntityHierarchy)
			return (IEntityHierarchy) h;
		return null;
	}

}
