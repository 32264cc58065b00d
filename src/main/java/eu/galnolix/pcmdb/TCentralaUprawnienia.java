/*
 * Builds one user's access rights to assortment items and shops from the entity caches of the
 * database connection. load must be called first. Until then both maps are empty and every check
 * returns false. load keeps only cache entries whose key belongs to the given user and maps the
 * assortment or shop id to its permission level. The check methods then look up these maps.
 */
package eu.galnolix.pcmdb;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.cache.IPcmDbCache;
import eu.galnolix.pcmdb.model.TCentralaUprAsort;
import eu.galnolix.pcmdb.model.TCentralaUprAsortPK;
import eu.galnolix.pcmdb.model.TCentralaUprSklep;
import eu.galnolix.pcmdb.model.TCentralaUprSklepPK;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.TSimpleUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for retrieving users access rights.
 *
 */
public class TCentralaUprawnienia {

	private Map<Object, TTypUprawnien> uprSklepy;
	private Map<Object, TTypUprawnien> uprAsorty;
	private TJPADatabase db;
	private Long userId;

	public TCentralaUprawnienia(TJPADatabase db, Long userId) {
		this.uprSklepy = new HashMap<Object, TCentralaUprawnienia.TTypUprawnien>();
		this.uprAsorty = new HashMap<Object, TTypUprawnien>();
		this.db = db;
		this.userId = userId;
	}

	public void load() {

		IPcmDbCache.IEntityCache cache = TServletGlobals.getConnectionsManager().getDbCache(
				db.getConnectionName()).getEntityCache(TCentralaUprAsort.class);
		Set<Object> ids = cache.getEntityIds();
		for (Object id : ids) {
			// Keys are compared with equals, so an id of a different numeric type than userId does
			// not match. load never clears the maps, so calling it again only adds or overwrites
			// entries.
			if(((TCentralaUprAsortPK) id).getUzId().equals(userId))
					uprAsorty.put(((TCentralaUprAsortPK) id).getAsId(),
							((TCentralaUprAsort) cache.getEntity(id)).getTypAsEnum());
		}

		cache = TServletGlobals.getConnectionsManager().getDbCache(
				db.getConnectionName()).getEntityCache(TCentralaUprSklep.class);
		ids = cache.getEntityIds();
		for (Object id : ids) {
			if(((TCentralaUprSklepPK) id).getUzId().equals(userId))
					uprSklepy.put(((TCentralaUprSklepPK) id).getSklepId(),
							((TCentralaUprSklep) cache.getEntity(id)).getTypAsEnum());
		}
	}

	public boolean hasEditRightToAsort(Object asId) {
		if(!uprAsorty.containsKey(asId))
			return false;

		// Only EDYCJA grants edit rights. ODCZYT and BRAK, like an absent id, give false.
		return uprAsorty.get(asId).equals(TTypUprawnien.EDYCJA);
	};

	public boolean hasReadRightToAsort(Object asId) {
		if(!uprAsorty.containsKey(asId))
			return false;

		// Read access is granted for ODCZYT or EDYCJA, so edit rights include read rights. BRAK
		// gives false.
		return uprAsorty.get(asId).equals(TTypUprawnien.EDYCJA)
				|| uprAsorty.get(asId).equals(TTypUprawnien.ODCZYT);
	};

	public boolean hasEditRightToSklep(Object sklepId) {
		if(!uprSklepy.containsKey(sklepId))
			return false;

		return uprSklepy.get(sklepId).equals(TTypUprawnien.EDYCJA);
	};

	public boolean hasReadRightToSklep(Object sklepId) {
		if(!uprSklepy.containsKey(sklepId))
			return false;

		return uprSklepy.get(sklepId).equals(TTypUprawnien.EDYCJA)
				|| uprSklepy.get(sklepId).equals(TTypUprawnien.ODCZYT);
	};

	public Map<Object, TTypUprawnien> getAsortUprMap() {
		// Returns the internal map itself, not a copy, so changes made by callers affect later
		// checks.
		return uprAsorty;
	}

	public static enum TTypUprawnien implements TEntity.IEnumType, TSimpleUtil.IItem {

		BRAK("Brak uprawnień", 0),
		ODCZYT("Odczyt", 1),
		EDYCJA("Edycja", 2);

		private final String name;
		private final Short value;

		private TTypUprawnien(String n, int v) {
			name = n;
			// The numeric level is stored as a Short and also serves as the item id. For example,
			// EDYCJA has the id 2.
			value = Short.valueOf((short)v);
		}

		@Override
		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}

		@Override
		public Object getId() {
			return getValue();
		}

		@Override
		public String getCaption() {
			return toString();
		}

	}

}
