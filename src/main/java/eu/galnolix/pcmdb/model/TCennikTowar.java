/*
 * Maps one product row of a price list, the table CENNIKTOWAR, to a JPA entity keyed by an
 * embedded list-and-product key, and holds the JPQL and native SQL that bulk-copy, insert,
 * recompute, flag, check and delete such rows. Prices are stored net as BigDecimal, next to an
 * integer VAT rate kept in hundredths of a percent. Transient brutto getters and setters convert
 * through TVatRate, so a form can edit either gross or net while only the net column is persisted.
 * The AJpql expressions let filters on those transient properties be rewritten onto stored
 * columns, and the P_ constants are the property paths used for binding and filtering.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmwin.TVatRate;

import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Pozycja cennika
 *
 */
@Entity
@Table(name = "CENNIKTOWAR")
@NamedQueries({
		// Returns each distinct assortment id among the products on price list ?1. The delete
		// below it is a bulk JPQL statement, so entities of that list already loaded in the
		// persistence context are not updated by it.
		@NamedQuery(name = TCennikTowar.Q_ASID_BY_CENNIKID, query = "SELECT DISTINCT e.towar.asort.asId FROM TCennikTowar e WHERE e.cennikTowarPK.cennikId = ?1"),
		@NamedQuery(name = TCennikTowar.Q_DELETE_BY_CENNIKID, query = "DELETE FROM TCennikTowar e WHERE e.cennikTowarPK.cennikId = ?1") })
@NamedNativeQueries({
		// Copies rows of source list ?2 into target list ?1, but only for products whose
		// assortment has a CennikUprAsort row with typ 2 for ?3. Each row takes the product's
		// current rate (t.stawka) instead of the source row's rate. The four sale prices are
		// passed through dbo.cBrutto with the source rate and then dbo.cNetto with the product's
		// rate. Purchase price, minimum prices, ZmianaCen and Aktywny are copied unchanged.
		@NamedNativeQuery(name = TCennikTowar.NQ_COPY_FROM_CENNIK, query = "insert into CennikTowar" +
				"(TowId,stawka,CennikId,CenaEw,CenaDet,CenaHurt,CenaNoc,CenaDod,MinCenaDet,MinCenaHurt,MinCenaNoc,MinCenaDod,ZmianaCen,Aktywny) " +
				"select " +
				"ct.TowId," +
				"t.stawka," +
				"?1," +
				"ct.CenaEw," +
				"dbo.cNetto(dbo.cBrutto(ct.CenaDet, ct.stawka), t.stawka)," +
				"dbo.cNetto(dbo.cBrutto(ct.CenaHurt, ct.stawka), t.stawka)," +
				"dbo.cNetto(dbo.cBrutto(ct.CenaNoc, ct.stawka), t.stawka)," +
				"dbo.cNetto(dbo.cBrutto(ct.CenaDod, ct.stawka), t.stawka)," +
				"MinCenaDet,MinCenaHurt,MinCenaNoc,MinCenaDod,ct.ZmianaCen,ct.Aktywny " +
				"from CennikTowar ct, Towar t, CennikUprAsort ua where " +
				"ct.Towid = t.Towid and ct.cennikId = ?2 and " +
				"t.asId = ua.asId and ua.typ = 2 and ua.uzId = ?3"),
		@NamedNativeQuery(name = TCennikTowar.NQ_SET_ZMIANACEN_BY_CENNIKID, query = "update CennikTowar set ZmianaCen=1 where ZmianaCen=0 and CennikId=?1"),
		@NamedNativeQuery(name = TCennikTowar.NQ_DELETE_DELETED_BY_CENNIKID, query = "DELETE FROM CennikTowar WHERE cennikId = ?1 and aktywny=0") })
public class TCennikTowar extends TEntity {

	private static final long serialVersionUID = 9202305911425376129L;

	// These strings name the queries declared in the annotations above, and callers look the
	// queries up by these values. Named query names must be unique within the persistence unit, so
	// the class-name prefix should stay.
	public static final String Q_ASID_BY_CENNIKID = "TCennikTowar.selectAsIdByCennikId";

	public static final String Q_DELETE_BY_CENNIKID = "TCennikTowar.deleteByCennikId";

	public static final String NQ_COPY_FROM_CENNIK = "TCennikTowar.copyFromCennik";

	public static final String NQ_SET_ZMIANACEN_BY_CENNIKID = "TCennikTowar.setZmianaCenByCennikId";

	public static final String NQ_DELETE_DELETED_BY_CENNIKID = "TCennikTowar.deleteDeletedByCennikId";

	public static final String E_NAME = TCennikTowar.class.getSimpleName();
	// Dotted paths into this entity and its associations. A path such as towar.cenaDetBrutto
	// reaches a transient getter on the related product rather than a column of this table.
	public static final String P_NAZWA = "towar.nazwa";
	public static final String P_PROC_CENA_DET = "procedura.proceduraCenaDetAsEnum";
	public static final String P_AUX_CENA_DET = "procedura.auxCenaDet";
	public static final String P_PROC_CENA_EW = "procedura.proceduraCenaEwAsEnum";
	public static final String P_AUX_CENA_EW = "procedura.auxCenaEw";
	public static final String P_ASORT_ID = "towar.asort.asId";
	public static final String P_CENNIK_ID = "cennikTowarPK.cennikId";
	public static final String P_TOW_ID = "cennikTowarPK.towId";
	// These three are typed Object, not String, so they cannot be passed where a String is
	// required without a cast.
	public static final Object P_STAWKA_VAT = "stawkaVat";
	public static final Object P_TOW_CENA_ZAK_BRUTTO = "towar.cenaEwBrutto";
	public static final Object P_TOW_CENA_ZAK_NETTO = "towar.cenaEwNetto";
	public static final String P_CENA_EW_NETTO = "cenaEwNetto";
	public static final String P_CENA_EW_BRUTTO = "cenaEwBrutto";
	public static final String P_TOW_CENA_DET_BRUTTO = "towar.cenaDetBrutto";
	public static final String P_CENA_DET_BRUTTO = "cenaDetBrutto";
	public static final String P_MIN_CENA_DET_BRUTTO = "minCenaDetBrutto";
	public static final String P_TOW_CENA_HURT_BRUTTO = "towar.cenaHurtBrutto";
	public static final String P_CENA_HURT_BRUTTO = "cenaHurtBrutto";
	public static final String P_MIN_CENA_HURT_BRUTTO = "minCenaHurtBrutto";
	public static final String P_TOW_CENA_NOC_BRUTTO = "towar.cenaNocBrutto";
	public static final String P_CENA_NOC_BRUTTO = "cenaNocBrutto";
	public static final String P_MIN_CENA_NOC_BRUTTO = "minCenaNocBrutto";
	public static final String P_TOW_CENA_DOD_BRUTTO = "towar.cenaDodBrutto";
	public static final String P_CENA_DOD_BRUTTO = "cenaDodBrutto";
	public static final String P_MIN_CENA_DOD_BRUTTO = "minCenaDodBrutto";
	public static final String P_CENA_MIN_DOK_INFO = "cenaMinDokInfo";
	public static final String P_PROC = "procedura";
	public static final String P_CENNIK_PROC = "cennik.procedura";
	public static final String P_TOW_AKTYWNY = "towar.aktywny";
	public static final String P_ZMIANA_CEN = "zmianaCen";
	public static final String P_AKTYWNY_BOOL = "aktywnyAsBoolean";
	public static final String P_CKU = "towar.cku";
	public static final String P_SWW = "towar.indeks1";
	public static final String P_KOD = "towar.kod";

	// Recomputes the retail price of products ?4 on list ?3 with dbo.cennikPodstWyliczCena. ?1 and
	// ?2 are passed through, followed by the row's rate and the product's and the row's prices.
	// The statement joins Towar by towid, so a row whose product is missing is left untouched.
	public static final String NSQL_UPDATE_CENA_DET = "update CennikTowar set cenaDet =  dbo.cennikPodstWyliczCena(?1, ?2, ct.stawka, t.cenaDet, t.cenaDet, t.cenaEw, ct.cenaDet, ct.cenaDet, ct.cenaEw, null, null, null) "
			+ "from CennikTowar ct, Towar t " + "where ct.towid = t.towid " + " and ct.cennikId =?3 " + " and ct.towid in (?4)";

	// Takes the same arguments as the retail update above and writes the result into minCenaDet
	// instead. A minimum price is therefore derived from the base retail figures, not from the
	// current minimum.
	public static final String NSQL_UPDATE_MIN_CENA_DET = "update CennikTowar set minCenaDet =  dbo.cennikPodstWyliczCena(?1, ?2, ct.stawka, t.cenaDet, t.cenaDet, t.cenaEw, ct.cenaDet, ct.cenaDet, ct.cenaEw, null, null, null) "
			+ "from CennikTowar ct, Towar t " + "where ct.towid = t.towid " + " and ct.cennikId =?3 " + " and ct.towid in (?4)";

	// The night, extra, wholesale and purchase variants differ only in the fourth and seventh
	// arguments, which take the product's and the row's value of the column being set. The retail
	// and purchase columns are always passed in the fifth, sixth, eighth and ninth positions.
	public static final String NSQL_UPDATE_CENA_NOC = "update CennikTowar set cenaNoc =  dbo.cennikPodstWyliczCena(?1, ?2, ct.stawka, t.cenaNoc, t.cenaDet, t.cenaEw, ct.cenaNoc, ct.cenaDet, ct.cenaEw, null, null, null) "
			+ "from CennikTowar ct, Towar t " + "where ct.towid = t.towid " + " and ct.cennikId =?3 " + " and ct.towid in (?4)";

	public static final String NSQL_UPDATE_MIN_CENA_NOC = "update CennikTowar set minCenaNoc =  dbo.cennikPodstWyliczCena(?1, ?2, ct.stawka, t.cenaNoc, t.cenaDet, t.cenaEw, ct.cenaNoc, ct.cenaDet, ct.cenaEw, null, null, null) "
			+ "from CennikTowar ct, Towar t " + "where ct.towid = t.towid " + " and ct.cennikId =?3 " + " and ct.towid in (?4)";

	public static final String NSQL_UPDATE_CENA_DOD = "update CennikTowar set cenaDod =  dbo.cennikPodstWyliczCena(?1, ?2, ct.stawka, t.cenaDod, t.cenaDet, t.cenaEw, ct.cenaDod, ct.cenaDet, ct.cenaEw, null, null, null) "
			+ "from CennikTowar ct, Towar t " + "where ct.towid = t.towid " + " and ct.cennikId =?3 " + " and ct.towid in (?4)";

	public static final String NSQL_UPDATE_MIN_CENA_DOD = "update CennikTowar set MinCenaDod =  dbo.cennikPodstWyliczCena(?1, ?2, ct.stawka, t.cenaDod, t.cenaDet, t.cenaEw, ct.cenaDod, ct.cenaDet, ct.cenaEw, null, null, null) "
			+ "from CennikTowar ct, Towar t " + "where ct.towid = t.towid " + " and ct.cennikId =?3 " + " and ct.towid in (?4)";

	public static final String NSQL_UPDATE_CENA_HURT = "update CennikTowar set cenaHurt =  dbo.cennikPodstWyliczCena(?1, ?2, ct.stawka, t.cenaHurt, t.cenaDet, t.cenaEw, ct.cenaHurt, ct.cenaDet, ct.cenaEw, null, null, null) "
			+ "from CennikTowar ct, Towar t " + "where ct.towid = t.towid " + " and ct.cennikId =?3 " + " and ct.towid in (?4)";

	public static final String NSQL_UPDATE_MIN_CENA_HURT = "update CennikTowar set minCenaHurt =  dbo.cennikPodstWyliczCena(?1, ?2, ct.stawka, t.cenaHurt, t.cenaDet, t.cenaEw, ct.cenaHurt, ct.cenaDet, ct.cenaEw, null, null, null) "
			+ "from CennikTowar ct, Towar t " + "where ct.towid = t.towid " + " and ct.cennikId =?3 " + " and ct.towid in (?4)";

	// For the purchase price, the fourth and sixth arguments are both t.cenaEw, and the seventh
	// and ninth are both ct.cenaEw.
	public static final String NSQL_UPDATE_CENA_ZAK = "update CennikTowar set cenaEw =  dbo.cennikPodstWyliczCena(?1, ?2, ct.stawka, t.cenaEw, t.cenaDet, t.cenaEw, ct.cenaEw, ct.cenaDet, ct.cenaEw, null, null, null) "
			+ "from CennikTowar ct, Towar t " + "where ct.towid = t.towid " + " and ct.cennikId =?3 " + " and ct.towid in (?4)";

	// Returns (sklepid, towid) pairs from base list ?2 where the product is on list ?1 and the
	// shop is assigned to list ?1 through an active CennikSklep row. A null poprzAktywny is
	// treated the same as 0.
	public static final String NSQL_GET_NIEPRZYDZIELONE =
			"SELECT cpt.sklepid,cpt.towid " +
					"FROM CennikPodstTow cpt " +
					"JOIN CennikTowar ct " +
					"ON(ct.towId = cpt.towId) " +
					"JOIN CennikSklep cs " +
					"ON(cs.sklepId = cpt.sklepId) " +
					"WHERE ct.cennikId = cs.cennikId " +
					"AND cs.aktywny = 1 " +
					"AND ct.cennikId =?1 " +
					"AND cpt.cennikPodstId = ?2 " +
					"AND (cpt.poprzAktywny IS NULL OR cpt.poprzAktywny = 0)";

	// Adds products ?2 to list ?1, copying the product's prices, rate and active flag. The four
	// minimum prices are read from a joined note row with kolejnosc 154 through
	// dbo.ExtractPriceFromNotatka with indices 0 to 3. A product with no such note gets 0.0 for
	// each of them. The not-exists guard checks list ?3, so passing the same id as ?1 skips
	// products already on the target list.
	public static final String NSQL_INSERT_FROM_CENNIK_TOWAR =
			"insert into CennikTowar(TowId,stawka,CennikId,CenaDet,CenaHurt,CenaNoc,CenaDod,MinCenaDet,"
					+ "MinCenaHurt,MinCenaNoc,MinCenaDod,CenaEw,Aktywny) select T.TowId,t.stawka,?1,T.CenaDet,T.CenaHurt,T.CenaNoc,T.CenaDod,case when n.tekst is null then 0.0 else "
					+ "dbo.ExtractPriceFromNotatka(n.tekst,0) end,"
					+ "case when n.tekst is null then 0.0 else dbo.ExtractPriceFromNotatka(n.tekst,1) end,"
					+ "case when n.tekst is null then 0.0 else dbo.ExtractPriceFromNotatka(n.tekst,2) end,"
					+ "case when n.tekst is null then 0.0 else dbo.ExtractPriceFromNotatka(n.tekst,3) end,"
					+ "T.CenaEw,T.Aktywny  "
					+ "from Towar T left outer join Notatki n on T.towId = n.towId and n.kolejnosc=154 "
					+ "where T.TowId IN(?2)"
					+ " and not exists (select * from CennikTowar CT where CT.TowId = T.TowId and CT.CennikId = ?3)";

	// Deletes every row whose list is in ?1 and whose product is in ?2. This is the cross product
	// of both sets, not pairwise matching.
	public static final String NSQL_DELETE_BY_CENNIK_TOWAR =
			" DELETE FROM CennikTowar WHERE CennikId IN(?1) " +
					" AND " +
					"TowId IN(?2) ";

	// Uses the same join and filter as the unassigned-pairs query above, but yields only 1 or 0.
	// Through EXISTS it can stop at the first match instead of listing every pair.
	public static final String NSQL_EXISTS_NIE_PRZYDZIELONE =
			"SELECT CASE WHEN EXISTS (" +
					"SELECT 1 FROM CennikPodstTow cpt JOIN CennikTowar ct " +
					"ON(ct.towId = cpt.towId) " +
					" JOIN CennikSklep cs ON(cs.sklepId = cpt.sklepId) " +
					"WHERE ct.cennikId = cs.cennikId " +
					" AND cs.aktywny = 1 " +
					"AND ct.cennikId =?1 " +
					"AND cpt.cennikPodstId = ?2 " +
					"AND (cpt.poprzAktywny IS NULL OR cpt.poprzAktywny = 0) " +
					") THEN 1 ELSE 0 END";

	// Yields 1 if any row of list ?1 has a purchase price that is null or 0, otherwise 0.
	public static final String SQL_COUNT_NULL_CENYZAK = "select case when exists "
			+ " (select 1 from CennikTowar where cennikId = ?1 and (cenaew is null or cenaew = 0))"
			+ " then 1 else 0 end";

	// Yields 1 only for a row where all four sale prices are null or 0. For example, a row with
	// only cenaHurt = 5 and the other three null does not count.
	public static final String SQL_COUNT_NULL_CENYSP = "select case when exists (select 1 from CennikTowar where cennikId = ?1 "
			+ " and (cenadet is null or cenadet = 0) "
			+ " and (cenahurt is null or cenahurt = 0) "
			+ " and (cenadod is null or cenadod = 0) " + " and (cenanoc is null or cenanoc = 0)) " + " then 1 else 0 end";

	// Selects price lists whose whole sale-price period lies inside the range ?1 to ?2. Both
	// bounds go through SQL Server's Convert to datetime.
	public static final String NSQL_SELECT_FROM_CENNIK = "SELECT * FROM dbo.Cennik WHERE DataPoczCenySp >= Convert(datetime, ?1 ) AND DataKoncCenySp <= Convert(datetime, ?2 )";

	public static final String P_NUMER = "cennik.numer";
	public static final String P_STATUS = "cennik.status";
	public static final String P_CENNIKI = "cenniki";
	public static final String P_TYP_HZC = "cennik.typHzc";
	public static final String P_DATA_POCZ_CENA_ZAK = "cennik.dataPoczCenaZak";
	public static final String P_DATA_KONC_CENA_ZAK = "cennik.dataKoncCenaZak";
	public static final String P_DATA_POCZ_CEN_SP = "cennik.dataPoczCenySp";
	public static final String P_DATA_KONC_CEN_SP = "cennik.dataKoncCenySp";

	// The embedded key holds cennikId and towId, and the two relations below read those same
	// columns.
	private TCennikTowarPK cennikTowarPK;
	// The rate is in hundredths of a percent. The stawka/100 filter expression turns the default
	// 2300 into 23 for display.
	private Integer stawka = 2300;
	// All prices are net. A null price makes the matching brutto getter return null instead of
	// converting.
	private BigDecimal cenaEw, cenaDet, minCenaDet, cenaHurt, minCenaHurt, cenaNoc, minCenaNoc, cenaDod, minCenaDod;
	private String inne;
	private TCennik cennik;
	private TTowar towar;
	// A new row starts active with its price-change flag set, both holding the value of
	// TBoolean.TAK.
	private Short zmianaCen = TEntity.TBoolean.TAK.getValue();
	private Short aktywny = TEntity.TBoolean.TAK.getValue();

	// The key object is the only writable source of cennikId and towId, because both relations are
	// mapped insertable and updatable false.
	@EmbeddedId
	public TCennikTowarPK getCennikTowarPK() {
		return cennikTowarPK;
	}

	public void setCennikTowarPK(final TCennikTowarPK cennikTowarId) {
		this.cennikTowarPK = cennikTowarId;
	}

	public Integer getStawka() {
		return stawka;
	}

	public void setStawka(final Integer stawka) {
		this.stawka = stawka;
	}

	// Builds a new TVatRate from the stored integer on each call, so changing stawka is seen at
	// once by every brutto getter.
	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.stawka/100")
	@ALabel(formFieldLabel = "Stawka VAT [%]", viewColumnLabel = "VAT [%]")
	public TVatRate getStawkaVat() {
		return new TVatRate(stawka.intValue());
	}

	// Stores the rate's database value, keeping the same hundredths-of-a-percent scale used by
	// getStawka.
	public void setStawkaVat(final TVatRate stawka) {
		this.stawka = stawka.getDbValue();
	}

	@ALabel(formFieldLabel = "Cena zakupu netto", viewColumnLabel = "Cena zak. netto", filterLabel = "Cena zakupu netto")
	public BigDecimal getCenaEw() {
		return cenaEw;
	}

	public void setCenaEw(final BigDecimal cenaEw) {
		this.cenaEw = cenaEw;
	}

	@ALabel(formFieldLabel = "Cena detaliczna netto", viewColumnLabel = "Cena det. netto", filterLabel = "Cena detaliczna netto")
	public BigDecimal getCenaDet() {
		return cenaDet;
	}

	public void setCenaDet(final BigDecimal cenaDet) {
		this.cenaDet = cenaDet;
	}

	@ALabel(formFieldLabel = "Min. cena detaliczna netto", viewColumnLabel = "Min. cena det. netto", filterLabel = "Min. cena detaliczna netto")
	public BigDecimal getMinCenaDet() {
		return minCenaDet;
	}

	public void setMinCenaDet(final BigDecimal cena) {
		this.minCenaDet = cena;
	}

	@ALabel(formFieldLabel = "Cena hurtowa netto", viewColumnLabel = "Cena hurt. netto", filterLabel = "Cena hurtowa netto")
	public BigDecimal getCenaHurt() {
		return cenaHurt;
	}

	public void setCenaHurt(final BigDecimal cenaHurt) {
		this.cenaHurt = cenaHurt;
	}

	@ALabel(formFieldLabel = "Min. cena hurtowa netto", viewColumnLabel = "Min. cena hurt. netto", filterLabel = "Min. cena hurtowa netto")
	public BigDecimal getMinCenaHurt() {
		return minCenaHurt;
	}

	public void setMinCenaHurt(final BigDecimal cena) {
		this.minCenaHurt = cena;
	}

	@ALabel(formFieldLabel = "Cena nocna netto", viewColumnLabel = "Cena nocna netto", filterLabel = "Cena nocna netto")
	public BigDecimal getCenaNoc() {
		return cenaNoc;
	}

	public void setCenaNoc(final BigDecimal cenaNoc) {
		this.cenaNoc = cenaNoc;
	}

	@ALabel(formFieldLabel = "Min. cena nocna netto", viewColumnLabel = "Min. cena nocna netto", filterLabel = "Min. cena nocna netto")
	public BigDecimal getMinCenaNoc() {
		return minCenaNoc;
	}

	public void setMinCenaNoc(final BigDecimal cena) {
		this.minCenaNoc = cena;
	}

	@ALabel(formFieldLabel = "Cena dodatkowa netto", viewColumnLabel = "Cena dot. netto", filterLabel = "Cena dodatkowa netto")
	public BigDecimal getCenaDod() {
		return cenaDod;
	}

	public void setCenaDod(final BigDecimal cenaDod) {
		this.cenaDod = cenaDod;
	}

	@ALabel(formFieldLabel = "Min. cena dodatkowa netto", viewColumnLabel = "Min. cena dod. netto", filterLabel = "Min. cena dodatkowa netto")
	public BigDecimal getMinCenaDod() {
		return minCenaDod;
	}

	public void setMinCenaDod(final BigDecimal cena) {
		this.minCenaDod = cena;
	}

	// Read-only join on cennikId. Calling setCennik does not move the row to another list; only
	// the embedded key does.
	@ManyToOne
	@JoinColumn(name = "cennikId", insertable = false, updatable = false)
	public TCennik getCennik() {
		return cennik;
	}

	public void setCennik(TCennik cennik) {
		this.cennik = cennik;
	}

	// Read-only join on towId. ADescription makes the product's nazwa describe it, and ALabels
	// labels its cku as CKU.
	@ManyToOne
	@JoinColumn(name = "towId", insertable = false, updatable = false)
	@ADescription(nestedPropertyId = "nazwa")
	@ALabels(labels = @ALabel(propId = "cku", formFieldLabel = "CKU"))
	public TTowar getTowar() {
		return towar;
	}

	public void setTowar(TTowar towar) {
		this.towar = towar;
	}

	// The filter expression uses the linked product's rate (towar.stawka), while the getter uses
	// this row's own stawka. For example, a net price of 100.00 with rate 2300 filters as 100.00 *
	// 12300 / 10000 = 123.00.
	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "(???.cenaEw * (10000 + ???.towar.stawka)/10000)")
	@ALabel(formFieldLabel = "Cena zakupu brutto", viewColumnLabel = "Cena zak. brutto", filterLabel = "Cena zakupu brutto")
	public INumber getCenaEwBrutto() {
		if (getCenaEw() == null) {
			return null;
		} else {
			return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getCenaEw()));
		}
	}

	// With no rate set, the value is stored as net unchanged. Otherwise TVatRate converts the
	// gross value back to net before it is stored.
	public void setCenaEwBrutto(INumber value) {
		if (getStawka() == null) {
			setCenaEw(value.asBigDecimal());
		} else {
			setCenaEw(getStawkaVat().computeNettoFrom(TNumbersFactory.createNumber(value)).asBigDecimal());
		}
	}

	// Wraps the stored net purchase price as an INumber for forms. Its filter expression maps
	// directly onto the cenaEw column.
	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.cenaEw")
	@ALabel(formFieldLabel = "Cena zakupu netto", viewColumnLabel = "Cena zak. netto", filterLabel = "Cena zakupu netto")
	public INumber getCenaEwNetto() {
		if (getCenaEw() == null) {
			return null;
		} else {
			return TNumbersFactory.createNumber(getCenaEw());
		}
	}

	public void setCenaEwNetto(INumber value) {
		setCenaEw(value.asBigDecimal());
	}

	// Converts the stored net retail price to gross with this row's rate. The same null check and
	// conversion are repeated for each of the sale and minimum prices below.
	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.cenaDet * (10000 + ???.towar.stawka)/10000")
	@ALabel(formFieldLabel = "Cena detaliczna brutto", viewColumnLabel = "Cena det. brutto", filterLabel = "Cena detaliczna brutto")
	public INumber getCenaDetBrutto() {
		if (getCenaDet() == null) {
			return null;
		} else {
			return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getCenaDet()));
		}
	}

	// Follows the same rule as the purchase-price setter. Gross is converted to net through
	// TVatRate when a rate is present, and stored as it is when the rate is null.
	public void setCenaDetBrutto(INumber value) {
		if (getStawka() == null) {
			setCenaDet(value.asBigDecimal());
		} else {
			setCenaDet(getStawkaVat().computeNettoFrom(TNumbersFactory.createNumber(value)).asBigDecimal());
		}
	}

	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.minCenaDet * (10000 + ???.towar.stawka)/10000")
	@ALabel(formFieldLabel = "Min. cena detaliczna brutto", viewColumnLabel = "Min. cena det. brutto", filterLabel = "Min. cena detaliczna brutto")
	public INumber getMinCenaDetBrutto() {
		if (getMinCenaDet() == null) {
			return null;
		} else {
			return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getMinCenaDet()));
		}
	}

	public void setMinCenaDetBrutto(INumber value) {
		if (getStawka() == null) {
			setMinCenaDet(value.asBigDecimal());
		} else {
			setMinCenaDet(getStawkaVat().computeNettoFrom(TNumbersFactory.createNumber(value)).asBigDecimal());
		}
	}

	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.cenaHurt * (10000 + ???.towar.stawka)/10000")
	@ALabel(formFieldLabel = "Cena hurtowa brutto", viewColumnLabel = "Cena hurt. brutto", filterLabel = "Cena hurtowa brutto")
	public INumber getCenaHurtBrutto() {
		if (getCenaHurt() == null) {
			return null;
		} else {
			return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getCenaHurt()));
		}
	}

	public void setCenaHurtBrutto(INumber value) {
		if (getStawka() == null) {
			setCenaHurt(value.asBigDecimal());
		} else {
			setCenaHurt(getStawkaVat().computeNettoFrom(TNumbersFactory.createNumber(value)).asBigDecimal());
		}
	}

	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.minCenaHurt * (10000 + ???.towar.stawka)/10000")
	@ALabel(formFieldLabel = "Min. cena hurtowa brutto", viewColumnLabel = "Min. cena hurt. brutto", filterLabel = "Min. cena hurtowa brutto")
	public INumber getMinCenaHurtBrutto() {
		if (getMinCenaHurt() == null) {
			return null;
		} else {
			return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getMinCenaHurt()));
		}
	}

	public void setMinCenaHurtBrutto(INumber value) {
		if (getStawka() == null) {
			setMinCenaHurt(value.asBigDecimal());
		} else {
			setMinCenaHurt(getStawkaVat().computeNettoFrom(TNumbersFactory.createNumber(value)).asBigDecimal());
		}
	}

	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.cenaNoc * (10000 + ???.towar.stawka)/10000")
	@ALabel(formFieldLabel = "Cena nocna brutto", viewColumnLabel = "Cena nocna brutto", filterLabel = "Cena nocna brutto")
	public INumber getCenaNocBrutto() {
		if (getCenaNoc() == null) {
			return null;
		} else {
			return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getCenaNoc()));
		}
	}

	public void setCenaNocBrutto(INumber value) {
		if (getStawka() == null) {
			setCenaNoc(value.asBigDecimal());
		} else {
			setCenaNoc(getStawkaVat().computeNettoFrom(TNumbersFactory.createNumber(value)).asBigDecimal());
		}
	}

	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.minCenaNoc * (10000 + ???.towar.stawka)/10000")
	@ALabel(formFieldLabel = "Min. cena nocna brutto", viewColumnLabel = "Min. cena nocna brutto", filterLabel = "Min. cena nocna brutto")
	public INumber getMinCenaNocBrutto() {
		if (getMinCenaNoc() == null) {
			return null;
		} else {
			return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getMinCenaNoc()));
		}
	}

	public void setMinCenaNocBrutto(INumber value) {
		if (getStawka() == null) {
			setMinCenaNoc(value.asBigDecimal());
		} else {
			setMinCenaNoc(getStawkaVat().computeNettoFrom(TNumbersFactory.createNumber(value)).asBigDecimal());
		}
	}

	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.cenaDod * (10000 + ???.towar.stawka)/10000")
	@ALabel(formFieldLabel = "Cena dodatkowa brutto", viewColumnLabel = "Cena dod. brutto", filterLabel = "Cena dodatkowa brutto")
	public INumber getCenaDodBrutto() {
		if (getCenaDod() == null) {
			return null;
		} else {
			return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getCenaDod()));
		}
	}

	public void setCenaDodBrutto(INumber value) {
		if (getStawka() == null) {
			setCenaDod(value.asBigDecimal());
		} else {
			setCenaDod(getStawkaVat().computeNettoFrom(TNumbersFactory.createNumber(value)).asBigDecimal());
		}
	}

	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.minCenaDod * (10000 + ???.towar.stawka)/10000")
	@ALabel(formFieldLabel = "Min. cena dodatkowa brutto", viewColumnLabel = "Min. cena dod. brutto", filterLabel = "Min. cena dodatkowa brutto")
	public INumber getMinCenaDodBrutto() {
		if (getMinCenaDod() == null) {
			return null;
		} else {
			return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getMinCenaDod()));
		}
	}

	public void setMinCenaDodBrutto(INumber value) {
		if (getStawka() == null) {
			setMinCenaDod(value.asBigDecimal());
		} else {
			setMinCenaDod(getStawkaVat().computeNettoFrom(TNumbersFactory.createNumber(value)).asBigDecimal());
		}
	}

	public Short getAktywny() {
		return aktywny;
	}

	public void setAktywny(Short aktywny) {
		this.aktywny = aktywny;
	}

	// Exposes the Short flag as a TBoolean through TEntity.getEnumValue, while filters still run
	// on the aktywny column. NQ_DELETE_DELETED_BY_CENNIKID removes rows of a list where aktywny is
	// 0.
	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.aktywny")
	@ALabel(formFieldLabel = "Aktywny", viewColumnLabel = "Aktywny", filterLabel = "Aktywny")
	public TBoolean getAktywnyAsBoolean() {
		return TEntity.getEnumValue(TBoolean.values(), getAktywny());
	}

	public void setAktywnyAsBoolean(TBoolean value) {
		setAktywny(value.getValue());
	}

	public Short getZmianaCen() {
		return zmianaCen;
	}

	public void setZmianaCen(Short zmianaCen) {
		this.zmianaCen = zmianaCen;
	}

	// Exposes the price-change flag as a TBoolean. NQ_SET_ZMIANACEN_BY_CENNIKID sets this flag to
	// 1 on every row of a list where it is still 0.
	@javax.persistence.Transient
	@AJpql(propertyFilterExpression = "???.zmianaCen")
	@ALabel(formFieldLabel = "Zmiana cen", filterLabel = "Zmiana cen", viewColumnLabel = "Zmiana cen")
	public TBoolean getZmianaCenAsEnum() {
		return TEntity.getEnumValue(TBoolean.values(), getZmianaCen());
	}

	public void setZmianaCenAsEnum(TBoolean value) {
		setZmianaCen(value.getValue());
	}

	// Has no backing field. The value is fetched from the entity's property provider, keyed by the
	// composite key, and cast to String.
	@javax.persistence.Transient
	public String getStatus() {
		return (String) this.getPropertyProvider().getPropertyValue(this.getCennikTowarPK(), "status");
	}

	@javax.persistence.Transient
	public String getNumer() {
		return (String) this.getPropertyProvider().getPropertyValue(this.getCennikTowarPK(), "numer");
	}

	// Despite the getter's name, the provider is asked for the nazwa property.
	@javax.persistence.Transient
	public String getCenniki() {
		return (String) this.getPropertyProvider().getPropertyValue(this.getCennikTowarPK(), "nazwa");
	}

	public String getInne() {
		return inne;
	}

	public void setInne(String inne) {
		this.inne = inne;
	}

	// Parses the inne text into a new TOmnibusMinCenaDokInfo on every call and returns its string
	// form, so nothing parsed is cached between calls.
	@javax.persistence.Transient
	public String getCenaMinDokInfo() {
		TOmnibusMinCenaDokInfo aux = new TOmnibusMinCenaDokInfo();
		aux.parseFrom(inne);
		return aux.toString();
	}
}
