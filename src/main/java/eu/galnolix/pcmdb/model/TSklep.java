/*
 * JPA entity for a shop whose fields span two tables. nazwa, skrot, the address fields, nip,
 * email, aktywny and zmiana live in KONTRAHENT. nrSklepu, nrSeryjny, rola, dataBO, kolejnyWDniuBO,
 * potwEksport and niezgodnosc live in SKLEPVIEW, joined on sklepId. Besides the mapping, it
 * publishes property-name constants and ready SQL and JPQL text for shop lookups. Through getId,
 * getCaption and getNumer it acts as a list item and an IMagazyn. copy transfers fields from
 * another TSklep and also backs the copy constructor.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "KONTRAHENT")
@SecondaryTable(name = TSklep.SECONDARY_TABLE_NAME, pkJoinColumns = @PrimaryKeyJoinColumn(name = "sklepId"))
public class TSklep extends TEntity implements TSimpleUtil.IItem,IMagazyn {

	private static final long serialVersionUID = -5086036613319738124L;
	public static final String SECONDARY_TABLE_NAME = "SKLEPVIEW";
	/**
	 * Evaluates to "TSklep".
	 */
	public static final String E_NAME = TSklep.class.getSimpleName();
	public static final String P_NIEZGODNOSC_AS_BOOLEAN = "niezgodnoscAsBoolean";
	public static final String P_KONTR_ID = "kontrId";
	public static final String P_NAZWA = "nazwa";
	public static final String P_SKROT = "skrot";
	public static final String P_ULICA = "ulica";
	public static final String P_KOD = "kod";
	public static final String P_MIASTO = "miasto";
	public static final String P_NIP = "nip";
	public static final String P_MAG_ID = "magId";
	public static final String P_KRAJ_ID = "krajId";
	public static final String P_NR_SKLEPU = "nrSklepu";
	public static final String P_NR_SERYJNY = "nrSeryjny";
	public static final String P_OST_IMPORT = "ostImport";
	public static final String P_WYM_IMPORT = "wymImport";
	public static final String P_DATA_BO = "dataBO";
	public static final String P_KOLEJNY_W_DNIU_BO = "kolejnyWDniuBO";
	public static final String P_PELNY_IMPORT = "pelnyImport";
	public static final String P_OST_EKSPORT = "ostEksport";
	public static final String P_POTW_EKSPORT = "potwEksport";
	public static final String P_ROLA = "rola";
	public static final String P_AKTYWNY = "aktywny";
	public static final String P_AKTYWNY_BOOL = "aktywnyAsBoolean";
	public static final String P_ZMIANA = "zmiana";
	public static final String P_EMAIL = "email";

	/**
	 * Native query that returns the sklepId of every shop that has at least one KthWartosc row
	 * whose parameter has Wymagany 0 and whose parameter name or value text matches the '?1'
	 * pattern.
	 */
	public static final String NSQL_IDS_BY_NAZWA_GRUPY = "select s.sklepId from sklep s \r\n" +
			"where exists ( select 1 from KthParam kthPar \r\n" +
			"JOIN KthParWartosc kthParWar ON (kthPar.KthParId = kthParWar.KthParId)\r\n" +
			"JOIN KthWartosc kthWar ON (kthWar.KPWId = kthParWar.KPWId)\r\n" +
			" where kthPar.Wymagany =0 AND s.SklepId = kthWar.KontrId\r\n" +
			" AND (kthPar.Nazwa like '?1' OR kthParWar.Tekst like '?1'))";
	/**
	 * A condition fragment, not a full query. Both ?alias and the quoted '?1' are plain text
	 * rather than bound parameters, because a ?1 inside quotes is a literal. The caller must
	 * therefore put the alias and the pattern into the string before it runs.
	 */
	public static final String JPQL_IDS_BY_NAZWA_GR =

			"  EXISTS( select kt FROM TKthParam kt,TKthParWartosc ktp,  TKthWartosc ktw WHERE "
					+ "kt.kthParId = ktp.param.kthParId " + "AND ktp.kpwId = ktw.id.kpwId "
					+ " AND kt.wymagany = 0 AND ?alias.kontrId = ktw.id.kontrId AND  (kt.nazwa like '?1' OR ktp.tekst like '?1'))";

	/**
	 * The same condition as JPQL_IDS_BY_NAZWA_GR, written against table columns instead of entity
	 * paths, with the same text placeholders.
	 */
	public static final String SQL_IDS_BY_NAZWA_GR = "  EXISTS( select kt FROM KthParam kt,KthParWartosc ktp,  KthWartosc ktw WHERE "
			+ "kt.kthParId = ktp.kthParId " + "AND ktp.kpwId = ktw.kpwId "
			+ " AND kt.wymagany = 0 AND ?alias.kontrId = ktw.kontrId AND  (kt.nazwa like '?1' OR ktp.tekst like '?1'))";
	/**
	 * An always-true condition.
	 */
	public static final String JPQL_FAKE = " 1=1 ";
	
	

	/**
	 * Subquery that yields the shop's kontrId when an active TCennikSklep link (aktywny = 1) ties
	 * that shop to the cennik with id ?1. The next constant is the same but drops the aktywny
	 * test.
	 */
	public static final String SQ_EXISTS_IN_CENNIK = "select cs.sklep.kontrId from TCennikSklep cs where cs.sklep.kontrId = ???.kontrId and cs.aktywny = 1 and cs.cennik.cennikId = ?1";

	public static final String SQ_EXISTS_IN_CENNIK_WITHOUT_ACTIVE_CHECK = "select cs.sklep.kontrId from TCennikSklep cs where cs.sklep.kontrId = ???.kontrId AND cs.cennik.cennikId = ?1";

	// Sql
	public static final String NSQL_SELECT_ALL_SKLEP_IDS = "SELECT sklepId FROM Sklep";
	/**
	 * Unlike the query above, it returns only sklep rows whose KONTRAHENT row has Aktywny = 1.
	 */
	public static final String NSQL_SELECT_ALL_AKTYWNE_SKLEP_IDS = "SELECT sklepId FROM Sklep s JOIN Kontrahent k ON (s.sklepId = k.kontrId) WHERE k.Aktywny=1";
	/**
	 * ?1 fills an IN list. Rows come back as (sklepId, nazwa) pairs sorted by nazwa.
	 */
	public static final String NSQL_SELECT_NAZWA_AND_ID_ONLY = "SELECT s.sklepId,k.nazwa FROM Kontrahent k JOIN Sklep s ON (s.sklepId = k.kontrId) WHERE s.sklepId IN(?1) ORDER BY k.nazwa";

	/**
	 * Yields 1 if any SKLEPVIEW row has niezgodnosc = 1, otherwise 0.
	 */
	public static String SQL_LOOK_FOR_NIEZGODNOSC_NA_SKLEPACH = "select case when exists(select * from sklepview where niezgodnosc=1) then 1 else 0 end ";

	/**
	 * The same test, limited to shops linked in cennikuprsklep to uzid ?1 with a typ other than 0.
	 */
	public static String SQL_NIEZGODNOSC_NA_SKLEPACH_UPR = "select case when exists(select * from sklepview s, cennikuprsklep u where s.niezgodnosc=1 and s.sklepid = u.sklepid and u.uzid = ?1 and u.typ <> 0) then 1 else 0 end ";

	private Long kontrId;
	private String nazwa;
	private String skrot;
	private String ulica;
	private String kod;
	private String miasto;
	private String nip;
	private String email;
	private Short aktywny;
	private Short niezgodnosc;
	private Short nrSklepu;
	private String nrSeryjny;
	private Short rola;
	private Date zmiana;

	private Date dataBO;
	private Integer kolejnyWDniuBO;
	private Date potwEksport;

	public TSklep() {
	}

	/**
	 * Delegates to copy. A null source, or one whose class is a subclass of TSklep, gives an empty
	 * instance. niezgodnosc and potwEksport stay null here because copy skips them.
	 */
	public TSklep(TSklep e) {
		copy(e);
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@ALabel(formFieldLabel = "ID Sklepu")
	public Long getKontrId() {
		return kontrId;
	}

	public void setKontrId(Long kontrId) {
		this.kontrId = kontrId;
	}

	@ADescription
	@ALabel(viewColumnTooltip = "Nazwa sklepu")
	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	@ALabel(formFieldLabel = "Skrót", viewColumnTooltip = "Skrót nazwy sklepu")
	public String getSkrot() {
		return skrot;
	}

	public void setSkrot(String skrot) {
		this.skrot = skrot;
	}

	public String getUlica() {
		return ulica;
	}

	public void setUlica(String ulica) {
		this.ulica = ulica;
	}

	public String getKod() {
		return kod;
	}

	public void setKod(String kod) {
		this.kod = kod;
	}

	public String getMiasto() {
		return miasto;
	}

	public void setMiasto(String miasto) {
		this.miasto = miasto;
	}

	public String getNip() {
		return nip;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}

	@ALabel(formFieldLabel = "Email")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Short getAktywny() {
		return aktywny;
	}

	public void setAktywny(Short aktywny) {
		this.aktywny = aktywny;
	}

	/**
	 * A null aktywny is passed straight to getEnumValue. This differs from
	 * getNiezgodnoscAsBoolean, which guards against null first.
	 */
	@Transient
	@AJpql(propertyFilterExpression = "???.aktywny")
	@ALabel(formFieldLabel = "Aktywny", viewColumnLabel = "A", viewColumnTooltip = "Czy rekord jest aktywny")
	public TBoolean getAktywnyAsBoolean() {
		return getEnumValue(TBoolean.values(), getAktywny());
	}

	/**
	 * A null argument throws NullPointerException.
	 */
	public void setAktywnyAsBoolean(TBoolean v) {
		setAktywny(v.getValue());
	}

	@Column(name = "NrSklepu", table = TSklep.SECONDARY_TABLE_NAME)
	@ALabel(formFieldLabel = "Numer", viewColumnLabel = "NR", viewColumnTooltip = "Numer sklepu")
	public Short getNrSklepu() {
		return nrSklepu;
	}

	public void setNrSklepu(Short nrSklepu) {
		this.nrSklepu = nrSklepu;
	}

	@Column(name = "NrSeryjny", table = TSklep.SECONDARY_TABLE_NAME)
	@ALabel(formFieldLabel = "Nr seryjny")
	public String getNrSeryjny() {
		return nrSeryjny;
	}

	public void setNrSeryjny(String nrSeryjny) {
		this.nrSeryjny = nrSeryjny;
	}

	@Column(name = "Rola", table = TSklep.SECONDARY_TABLE_NAME)
	public Short getRola() {
		return rola;
	}

	public void setRola(Short rola) {
		this.rola = rola;
	}

	@Column(name = "potwEksport", table = TSklep.SECONDARY_TABLE_NAME)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getPotwEksport() {
		return potwEksport;
	}

	public void setPotwEksport(Date d) {
		this.potwEksport = d;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getZmiana() {
		return zmiana;
	}

	public void setZmiana(Date zmiana) {
		this.zmiana = zmiana;
	}

	@Column(name = "DataBO", table = TSklep.SECONDARY_TABLE_NAME)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getDataBO() {
		return dataBO;
	}

	public void setDataBO(Date dataBO) {
		this.dataBO = dataBO;
	}

	@Column(name = "KolejnyWDniuBO", table = TSklep.SECONDARY_TABLE_NAME)
	public Integer getKolejnyWDniuBO() {
		return kolejnyWDniuBO;
	}

	public void setKolejnyWDniuBO(Integer kolejnyWDniuBO) {
		this.kolejnyWDniuBO = kolejnyWDniuBO;
	}

	@Transient
	@ALabel(formFieldLabel = "Niezgodność", viewColumnLabel = "Niez.", filterLabel = "Niezgodność", viewColumnTooltip = "Określa czy pozycja zawiera dane niezgodne z danymi na sklepie ")
	@AJpql(propertyFilterExpression = "???.niezgodnosc")
	public TBoolean getNiezgodnoscAsBoolean() {
		// Returns null when the SKLEPVIEW column is null, instead of calling getEnumValue. A shop
		// with no niezgodnosc value therefore shows no flag.
		return getNiezgodnosc() == null ? null : getEnumValue(TBoolean.values(), getNiezgodnosc());
	}

	@Column(name = "niezgodnosc", table = TSklep.SECONDARY_TABLE_NAME)
	public Short getNiezgodnosc() {
		return niezgodnosc;
	}

	public void setNiezgodnosc(Short niezgodnosc) {
		this.niezgodnosc = niezgodnosc;
	}

	/**
	 * The same constant 0 for every shop.
	 */
	@Transient
	public Short getIcon() {
		return 0;
	}

	@Override
	@Transient
	public Long getId() {
		return getKontrId();
	}

	@Override
	@Transient
	public String getCaption() {
		return getNazwa();
	}

	/**
	 * Supplies nrSklepu as the IMagazyn number. The result is null whenever that SKLEPVIEW column
	 * is null.
	 */
	@Override
	@Transient
	public Short getNumer() {
		return getNrSklepu();
	}

	@Override
	public TSklep copy(TEntity e) {
		if (e == null)
			return this;
		// Requires an exact class match. A subclass instance is rejected and the target is
		// returned unchanged, just as for null.
		if (!e.getClass().equals(TSklep.class))
			return this;
		// super.copy handles the fields kept by TEntity before this class's own fields are set.
		super.copy(e);
		TSklep src = (TSklep) e;
		// niezgodnosc and potwEksport are not copied, so the target keeps its own values
		// for them.
		setKontrId(src.getKontrId());
		setNazwa(src.getNazwa());
		setSkrot(src.getSkrot());
		setUlica(src.getUlica());
		setKod(src.getKod());
		setMiasto(src.getMiasto());
		setNip(src.getNip());
		setEmail(src.getEmail());
		setAktywny(src.getAktywny());
		setNrSklepu(src.getNrSklepu());
		setNrSeryjny(src.getNrSeryjny());
		setRola(src.getRola());
		setZmiana(src.getZmiana());
		setDataBO(src.getDataBO());
		setKolejnyWDniuBO(src.getKolejnyWDniuBO());

		return this;
	}

}
