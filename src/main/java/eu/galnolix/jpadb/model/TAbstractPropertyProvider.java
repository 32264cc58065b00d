/*
 * Base provider that caches additional property values per entity and loads them lazily.
 * getPropertyValue reads a two-level cache and, on a miss, calls the subclass's loadProperties,
 * which is expected to fill the cache through cachePropertyValue before the lookup is retried.
 */
package eu.galnolix.jpadb.model;

import eu.galnolix.jpadb.TJPASession;

import java.util.HashMap;
import java.util.Map;

public abstract class TAbstractPropertyProvider implements IAdditionalPropertyProvider
{
	protected TJPASession session = null;

	/**
	 * Outer key is the entity id; the inner map holds property id to value.
	 */
	protected Map<Object, Map<Object, Object>> propertyCache = new HashMap<Object, Map<Object, Object>>();

	@Override
	public void setJPASession(TJPASession se)
	{
		session = se;
	}

	@Override
	public void clearCache()
	{
		// Empties each inner map before dropping the outer entries, so maps already handed out are
		// emptied as well.
		for (Map<Object, Object> pc : propertyCache.values())
			pc.clear();
		propertyCache.clear();
	}

	protected void cachePropertyValue(Object entityId, Object propertyId, Object value)
	{
		Map<Object, Object> entityProperties;
		// Creates the inner map on the first value cached for an entity; a repeated property id
		// overwrites the earlier value.
		if (propertyCache.containsKey(entityId))
			entityProperties = propertyCache.get(entityId);
		else
		{
			entityProperties = new HashMap<Object, Object>();
			propertyCache.put(entityId, entityProperties);
		}
		entityProperties.put(propertyId, value);
	}

	protected abstract void loadProperties(Object entityId);

	@Override
	public Object getPropertyValue(Object entityId, Object propertyId)
	{
		Map<Object, Object> propMap = propertyCache.get(entityId);
		if (propMap == null)
		{
			// Only a missing entity entry triggers a load; an entity that has a map but lacks the
			// property yields null without reloading.
			loadProperties(entityId);
			propMap = propertyCache.get(entityId);
		}
		// Still null when loadProperties cached nothing for this entity, in which case the result
		// is null.
		if (propMap == null)
			return null;
		else
			return propMap.get(propertyId);
	}

}
