/*
 * Reads the configured rule for removing a ware from the central catalogue while shops still hold
 * stock, and runs native SQL checks for non-zero stock. The constructor stores the database,
 * starts the decision at YES and loads the rule at once, so a TWareStateTools cannot be built
 * unless that Konfig row is readable. Each exists method converts its two collections with
 * TObjectUtil.getElementsSeparatedByComa, binds them to ?1 and ?2, and returns true when the query
 * yields any row. Two checks choose their SQL by database dialect. The decision field is only held
 * for callers through its getter and setter.
 */
package eu.galnolix.pcutils;

import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TKonfig;
import eu.galnolix.ui.TApplication;

import java.util.Collection;
import java.util.List;

public class TWareStateTools {

	private TJPADatabase	db;

	private TWareState		wareState;

	private TDecision			decision;

	/**
	 * The MariaDB texts use COALESCE, while the other branches use the SQL Server ISNULL form, so
	 * a NULL stock counts as zero in both dialects.
	 */
	private static final String NSQL_NO_ZERO_STATE_IN_CENNIK_MYSQL = "select * from CennikPodstPozExt where COALESCE(Stan,0) <> 0 and sklepId in(?1) and towid in(?2) ";

	private static final String NSQL_NO_ZERO_STATE_IN_CENNIK_FOR_ASIDS_MYSQL = "select 1 from CennikPodstPozExt cp, Towar t where COALESCE(cp.stan,0) <> 0 and cp.sklepId in (?1) and cp.TowId=t.TowId and t.AsId in (?2) ";

	public enum TDecision {
		YES, NO;
	}

	public TWareStateTools(TJPADatabase db) {
		this.db = db;
		this.decision = TDecision.YES;
		// Loaded once; later changes to the Konfig row are picked up only by calling read again.
		this.wareState = read();
	}

	/**
	 * Reads group "Centrala", name "UsuwanieTowaruZCKUZeStanemWSklepach"; the value must parse as
	 * a short or Short.valueOf throws NumberFormatException, and the parsed number is handed to
	 * TEntity.getEnumValue with all TWareState values.
	 */
	public TWareState read() {
		TKonfig konfig = (TKonfig) db.getNamedQuerySingleResult("TKonfig.ByGroupAndName", "Centrala",
				"UsuwanieTowaruZCKUZeStanemWSklepach");
		return TEntity.getEnumValue(TWareState.values(), Short.valueOf(konfig.getParWartosc()));
	}

	@SuppressWarnings("rawtypes")
	public boolean existsNoZeroStateWares(Collection<?> marketIds, Collection<?> wareIds) {
		List list = db
				.getNativeQueryResultList(
						"select 1 from SklepIstw si WHERE \r\n"
								+ "si.StanMag <> 0 AND si.SklepId IN(?1) \r\n"
								+ "and exists (select 1 from SklepTowar st where st.SklepTowId = si.SklepTowId and st.sklepId = si.sklepId \r\n"
								+ "and st.TowId IN (?2)); ",
						TObjectUtil.getElementsSeparatedByComa(marketIds), TObjectUtil.getElementsSeparatedByComa(wareIds));
		return !TObjectUtil.nullOrEmpty(list);
	}

	@SuppressWarnings("rawtypes")
	public boolean existsNoZeroStateInCennikPodstPozExt(Collection<?> sklepIds, Collection<?> towIds) {
		// Same rule as above, but against CennikPodstPozExt.Stan.
		List list = db.getNativeQueryResultList(db.isMariaDB() ? NSQL_NO_ZERO_STATE_IN_CENNIK_MYSQL :
				"select * from CennikPodstPozExt where ISNULL(Stan,0) <> 0 and sklepId in(?1) and towid in(?2) ",
				TObjectUtil.getElementsSeparatedByComa(sklepIds), TObjectUtil.getElementsSeparatedByComa(towIds));
		return !TObjectUtil.nullOrEmpty(list);
	}

	@SuppressWarnings("rawtypes")
	public boolean existsNoZeroStateWaresForAsIds(Collection<?> marketIds, Collection<?> asIds) {
		List list = db
				.getNativeQueryResultList(
						"select 1 from SklepIstw si WHERE \r\n"
								+ "si.StanMag <> 0 AND si.SklepId IN(?1) \r\n"
								+ "and exists (select 1 from SklepTowar st where st.SklepTowId = si.SklepTowId and st.sklepId = si.sklepId \r\n"
								+ "and st.TowId IN (SELECT t.towId FROM Towar t WHERE t.asId IN(?2))); ",
						TObjectUtil.getElementsSeparatedByComa(marketIds), TObjectUtil.getElementsSeparatedByComa(asIds));
		return !TObjectUtil.nullOrEmpty(list);
	}

	@SuppressWarnings("rawtypes")
	public boolean existsNoZeroStateInCennikPodstPozExtForAsIds(Collection<?> sklepIds, Collection<?> asIds) {
		// Joins CennikPodstPozExt to Towar so that asIds select the wares.
		List list = db
				.getNativeQueryResultList(db.isMariaDB() ? NSQL_NO_ZERO_STATE_IN_CENNIK_FOR_ASIDS_MYSQL :
						"select 1 from CennikPodstPozExt cp, Towar t where ISNULL(cp.stan,0) <> 0 and cp.sklepId in (?1) and cp.TowId=t.TowId and t.AsId in (?2) ",
						TObjectUtil.getElementsSeparatedByComa(sklepIds), TObjectUtil.getElementsSeparatedByComa(asIds));
		return !TObjectUtil.nullOrEmpty(list);
	}

	public void handleChangeAction(TJPASession.ITransactionCode code) {
		switch (wareState) {
			case ALLOW_WITHOUT_ASK:
				break;

			case DEFAULT_YES_ASK:
				break;

			case DEFAULT_NO_ASK:
				break;

			case DO_NOT_ALLOW:
				break;

		}
	}

	/**
	 * The listener passed in receives the user's answer from the application's save-or-no dialog.
	 */
	public void showTakeOffDialog(String message, MessageBoxListener listener) {
		TApplication.getApp().showSaveOrNoDialog(message, listener);
	}

	public TDecision getDecision() {
		return decision;
	}

	public void setDecision(TDecision decision) {
		this.decision = decision;
	}

	public TWareState getWareState() {
		return wareState;
	}

	// /////////////////////////////////////////////////////
	// ENUMS
	// /////////////////////////////////////////////////////

	public enum TWareState implements TEntity.IEnumType {
		/**
		 * The numeric codes 0 to 3 are what read matches against the Konfig value; the Polish
		 * labels are returned by toString.
		 */
		DO_NOT_ALLOW((short) 0, "Nie pozwalać"), DEFAULT_NO_ASK((short) 1, "Domyślnie nie, pytać"), DEFAULT_YES_ASK((short) 2, "Domyślnie tak, pytać"), ALLOW_WITHOUT_ASK(
				(short) 3, "Pozwalać bez pytania");

		private short	value;
		private String	stringValue;

		TWareState(short value, String stringValue) {
			this.value = value;
			this.stringValue = stringValue;
		}

		@Override
		public Short getValue() {
			return this.value;
		}

		@Override
		public String toString() {
			return this.stringValue;
		}
	}
}
