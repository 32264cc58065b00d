package eu.galnolix.jpadb;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache dla entities. Klasa TEntityCache decyduje, jak powinien zachowywac sie
 * cache. W tej wersji cache okresla jedynie ilosc wpisow; ujemny limit
 * oznacza brak ograniczenia
 * 
 */
public class TEntityCache<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = -7486579966663679906L;
	private static final int ENTITY_CACHE_LIMIT = 200;
	
	private int limit = ENTITY_CACHE_LIMIT;
	
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		if (limit < 0) {
			return false;
		}
		return size() > limit;
	}
	
	/**
	 * A limit of zero keeps nothing after each put.
	 */
	void setCacheLimit(int limit) {
		this.limit = limit;
	}
	
	int getCacheLimit() {
		return limit;
	}
	
}
