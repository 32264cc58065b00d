/*
 * Supplies extra property values for an entity id, backed by a JPA session and a cache that
 * callers can clear.
 */
package eu.galnolix.jpadb.model;

import eu.galnolix.jpadb.TJPASession;

public interface IAdditionalPropertyProvider
{
	public void setJPASession(TJPASession se);

	public Object getPropertyValue(Object entityId, Object propertyId);

	public void clearCache();

}
