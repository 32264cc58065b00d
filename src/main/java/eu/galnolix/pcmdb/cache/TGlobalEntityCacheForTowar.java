package eu.galnolix.pcmdb.cache;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.pcmdb.model.TTowar;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Towar cache that also holds per-product stock totals keyed by product id.
 */
public class TGlobalEntityCacheForTowar extends TGlobalEntityCache<TTowar> {



	private HashMap<Long,BigDecimal> stanyTowarow;

	// MariaDB form of the stock query; the id is cast to DECIMAL so it comes back as a BigDecimal too.
	private static final String NSQL_STANY_TOWAROW_MYSQL = "select cast(t.towId as decimal(19,0)),sum(coalesce(cp.stan,0)) from CennikPodstPozExt cp, Kontrahent k , Towar t "
			+ "where cp.sklepid = k.kontrid "
			+ "and k.aktywny = 1 "
			+ "and cp.towId =t.towId "
			+ "group by t.towId";

	public TGlobalEntityCacheForTowar(TJPADatabase db) {
		super(db, TTowar.class,"Towary");
		stanyTowarow = new HashMap<Long,BigDecimal>();
		// Stock is queried in the constructor, so creating this cache already hits the database.
		populateStanyTowarow();
	}

	public HashMap<Long,BigDecimal> getStanyTowarow(){
		return stanyTowarow;
	}


	public synchronized void populateStanyTowarow() {
		TJPASession session=db.createJPASession();
		try {
			// Sums stock over active stores only, treating a null stock as 0. Products with no
			// rows in CennikPodstPozExt get no entry.
			List<Object[]> stany=(List<Object[]>)session.getNativeQueryResultList(db.isMariaDB() ? NSQL_STANY_TOWAROW_MYSQL : "select t.towId,sum(isnull(cp.stan,0)) from CennikPodstPozExt cp, Kontrahent k , Towar t "
					+ "where cp.sklepid = k.kontrid "
					+ "and k.aktywny = 1 "
					+ "and cp.towId =t.towId "
					+ "group by t.towId");
			stanyTowarow.clear();
			for(Object[] stan:stany) {
				// The id comes back as BigDecimal and is turned into a Long key; a fractional id
				// would be truncated.
				BigDecimal stanB= (BigDecimal)stan[0];
				Long d = stanB.longValue();
				// The map is cleared before refilling, so a product that drops out of the
				// result loses its old total.
				stanyTowarow.put(d, (BigDecimal)stan[1]);
			}
			session.close();
		}catch(Exception e) {
			session.close();
			throw e;

		}
	}
}
