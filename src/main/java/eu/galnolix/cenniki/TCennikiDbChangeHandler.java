package eu.galnolix.cenniki;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcmdb.TAbstractPCMDbChangeHandler;
import eu.galnolix.pcmdb.model.TPCDBZmiana;
import eu.galnolix.pcmdb.model.TTask;

/**
 * Obsługa zmian z tabeli PCDBZmiana przeznaczonych dla aplikacji PCCenniki.
 */
public class TCennikiDbChangeHandler extends TAbstractPCMDbChangeHandler {

	public TCennikiDbChangeHandler(TJPADatabase db, TTask job) {
		super(db, job);
	}

	@Override
	protected TPCDBZmiana.TStatus getDbZmianaStatus() {
		// This status value marks rows claimed by this application and, in Dotyczy, rows addressed
		// to it.
		return TPCDBZmiana.TStatus.PCCENNIKI;
	}

	/**
	 * Te same wiersze, które obsługują zapytania klasy bazowej: nieobsłużone, o statusie lub
	 * dotyczące tej aplikacji.
	 */
	@Override
	protected IJPQLFilter getDbChangesFilter() {
		// DONE rows are excluded first, so a row addressed to this application is skipped once it
		// is done.
		return TJPQLFilterFactory.and(
				TJPQLFilterFactory.notEqual(TPCDBZmiana.class, TPCDBZmiana.P_STATUS, TPCDBZmiana.TStatus.DONE.getValue()),
				TJPQLFilterFactory.or(
						TJPQLFilterFactory.equal(TPCDBZmiana.class, TPCDBZmiana.P_STATUS, getDbZmianaStatus().getValue()),
						TJPQLFilterFactory.equal(TPCDBZmiana.class, TPCDBZmiana.P_DOTYCZY, getDbZmianaStatus().getValue())));
	}
}
