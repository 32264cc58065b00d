package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.model.IAdditionalPropertyProvider;
import eu.galnolix.pcmwin.TPCMKonfigParam;

/**
 * Exposes configuration parameters as extra entity properties. The entity id is ignored, so every
 * entity sees the same value.
 */
public class TKonfigParamAsPropertyProvider extends TPCMKonfigParam implements IAdditionalPropertyProvider {
	
	public TKonfigParamAsPropertyProvider(TJPADatabase db) {
		super(db);
	}

	/*
	 * Dla właściwości typu TPCMKonfigParam.TPCMParam zwraca wartość
	 * parametru konfiguracyjnego; identyfikator obiektu jest pomijany.
	 */
	@Override
	public Object getPropertyValue(Object entityId, Object propertyId) {
		if (propertyId instanceof TPCMKonfigParam.TPCMParam)
			return getParam(((TPCMKonfigParam.TPCMParam)propertyId));
		// Any other kind of property id yields null, meaning "not provided here".
		return null;
	}

	/**
	 * Brak własnego cache - nic do czyszczenia
	 */
	@Override
	public void clearCache() {
	}
	
	@Override
	public void setJPASession(TJPASession se) {
		// sesja JPA nie jest tu używana
	}

}
