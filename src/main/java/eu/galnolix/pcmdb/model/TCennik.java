/*
 * Maps a price list row of table CENNIK as a JPA entity holding its number, description, status,
 * type, separate sale and purchase validity periods, currency and the users who created, approved
 * and withdrew it. Status, type and price kind are stored as Short codes and exposed through
 * Transient enum views that the labelling annotations show in forms, filters and columns. Named
 * queries find lists by status or by shop through TCennikSklep, and native statements delete a
 * list and stamp or list contract documents tied to its products and shops. A new instance gets a
 * validity window starting an hour ahead, and the copy constructor and update take values from
 * another instance.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
import eu.galnolix.jpadb.model.ASimpleLookup;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import pl.com.galnolix.utilities.datetime.IDateTime;
import pl.com.galnolix.utilities.datetime.TDateTimeFactory;

@Entity
@Table(name = "CENNIK")
@NamedQueries( {

	// Takes a single parameter, a TStatus code, and returns every price list with that status.
	@NamedQuery(query = "SELECT c FROM TCennik c WHERE c.status = ?1", name = TCennik.Q_BYVERSIONANDSTATUS),

	@NamedQuery(query = "SELECT c FROM TCennik c, TCennikSklep s WHERE s.sklep.kontrId = ?1 and c.typ= ?2  and c.status= ?3 "
			+ "and c.numer <> ?4 and c.cennikId = s.cennik.cennikId ", name = TCennik.Q_OTHER_BY_SKLEP_TYP_STATUS),

	@NamedQuery(query = "SELECT s.cennik FROM TCennikSklep s WHERE s.sklep.kontrId = ?1 and s.cennik.typ=?2 and s.cennik.status=?3", name = TCennik.Q_CENNIK_BY_SKLEP_TYP_STATUS) })
@NamedNativeQueries( {
		// Native delete by CennikId; being a native statement it does not synchronise the
		// persistence context, so a managed TCennik with that id stays loaded until it is detached
		// or the context is cleared.
		@NamedNativeQuery(query = "delete from Cennik where CennikId=?1", name = TCennik.NQ_DELETE),
		@NamedNativeQuery(name = TCennik.NQ_TOUCH_SUPP_CONTRACTS, query = "update\t"
				+ "Dok "
				+ "set\t"
				+ "Zmiana = CURRENT_TIMESTAMP "
				+ "where DokId in ("
				+ "select "
				+ "distinct "
				+ "d.DokId "
				+ "from Dok d, PozDok pd, DokDodKth ds, CennikTowar ct, CennikSklep cs "
				+ "where "
				+ "d.TypDok = 86 and d.DokId = pd.DokId and d.DokId = ds.DokId and pd.towid = ct.TowId and "
				+ "ct.CennikId = cs.CennikId and cs.SklepId = ds.KontrId "
				+ "and d.DataDod <= CURRENT_TIMESTAMP and d.DataPom >= CURRENT_TIMESTAMP "
				+ "and ct.CennikId = ?1 "
				+ "and ct.TowId not in "
				+ "(select TowId from CennikLogDetail where CennikLogId=?2 and Typ = 3)"
				+ ")"),
		@NamedNativeQuery(name = TCennik.NQ_TOUCHED_SUPP_CONTRACTS_BY_TOWID, query = "select\t"
				+ "d.DokId, "
				+ "d.NrDok "
				+ "from Dok d, PozDok pd, DokDodKth ds, CennikTowar ct, CennikSklep cs "
				+ "where "
				+ "d.TypDok = 86 and d.DokId = pd.DokId and d.DokId = ds.DokId and pd.towid = ct.TowId and "
				+ "ct.CennikId = cs.CennikId and cs.SklepId = ds.KontrId "
				+ "and d.DataDod <= CURRENT_TIMESTAMP and d.DataPom >= CURRENT_TIMESTAMP "
				+ "and ct.CennikId = ?1 and ct.TowId = ?2") })
public class TCennik extends TEntity implements TSimpleUtil.IItem {

	// The Short given to the constructor is what the typ column stores, and toString returns the
	// Polish label shown to users.
	public static enum TTyp implements IEnumType {
		JEDNORAZOWA_ZMIANA_CEN("Jednorazowa zmiana cen", 1), PROMOCJA("Promocja", 2);
		private final String name;
		private final Short value;

		/**
		 * The int code is narrowed to short; the codes declared here are small enough to fit.
		 */
		private TTyp(String aName, int aOrd) {
			name = aName;
			value = new Short((short) aOrd);
		}

		@Override
		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}
	}

	// Says which prices a list covers (purchase and sale, sale only, purchase only) and is stored
	// as codes 1 to 3 in typHzc.
	public static enum TTypHzc implements IEnumType {
		CENY_OBIE("zakupu i sprzedaży", 1), CENY_SPRZEDAZY("sprzedaży", 2), CENY_ZAKUPU("zakupu", 3);
		private final String name;
		private final Short value;

		private TTypHzc(String aName, int aOrd) {
			name = aName;
			value = new Short((short) aOrd);
		}

		@Override
		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}
	}

	// Stored codes skip 2, so ordinal() does not match the persisted value: AKTYWNY has ordinal 1
	// but code 3, so conversions must go through getValue.
	public static enum TStatus implements IEnumType {
		NOWY("Nowy", 1), AKTYWNY("Aktywny", 3), ZAKONCZONY("Zakończony", 4), ZATWIERDZONY("Zatwierdzony", 5);
		private final String name;
		private final Short value;

		private TStatus(String aName, int aOrd) {
			name = aName;
			value = new Short((short) aOrd);
		}

		@Override
		public String toString() {
			return name;
		}

		public Short getValue() {
			return value;
		}
	}

	private static final long serialVersionUID = -4221020850331066557L;

	public static final String Q_BYVERSIONANDSTATUS = "TCennik.ByVersionAndStatus";

	// Lists linked to shop ?1 through TCennikSklep with type ?2 and status ?3 whose numer differs
	// from ?4; passing the current list's number leaves that list out while finding others of the
	// same kind for the shop.
	public static final String Q_OTHER_BY_SKLEP_TYP_STATUS = "TCennik.otherBySklepTypStatus";

	public static final String NQ_DELETE = "TCennik.deleteCennik";

	// Same shop, type and status match as the query above but with no number exclusion, reading
	// the list through the link entity instead of a two-entity join.
	public static final String Q_CENNIK_BY_SKLEP_TYP_STATUS = "TCennik.cennikBySklepTypStatus";

	// Native update setting Zmiana to now on Dok rows with TypDok 86 whose DataDod..DataPom span
	// contains now, that have a PozDok position for a product in list ?1 and a DokDodKth KontrId
	// equal to a shop linked to that list; products recorded in CennikLogDetail for log ?2 with
	// Typ 3 are excluded, so ?1 is the list id and ?2 the log id.
	public static final String NQ_TOUCH_SUPP_CONTRACTS = "TCennik.touchContracts";

	// Returns DokId and NrDok pairs for the same document match, narrowed to a single product ?2
	// of list ?1 and without the CennikLogDetail exclusion.
	public static final String NQ_TOUCHED_SUPP_CONTRACTS_BY_TOWID = "TCennik.touchSuppContracts";

	// Plain SQL text, not a registered named query, so it has to be passed to a native-query call
	// directly; it yields each product id of list ?1 once.
	public static final String NSQL_TOWIDS_BY_CENNIK_ID = "SELECT distinct towId FROM CennikTowar ct WHERE ct.cennikId = ?1";

	// Property paths for filters and columns; they follow the getter names and dotted entries
	// reach into related entities, so renaming a getter means updating its path here.
	public static final String P_NAZWA = "nazwa";
	public static final String P_NUMER = "numer";
	public static final String P_WALUTA = "waluta";
	public static final String P_WALUTA_KOD = "waluta.kod";
	public static final String P_STATUS = "status";
	public static final String P_STATUS_AS_ENUM = "statusAsEnum";
	public static final String P_TYP = "typ";
	public static final String P_TYP_AS_ENUM = "typAsEnum";
	public static final String P_DATA_POCZ_CEN_SP = "dataPoczCenySp";
	public static final String P_DATA_KONC_CEN_SP = "dataKoncCenySp";
	public static final String P_DATA_POCZ_CENA_ZAK = "dataPoczCenaZak";
	public static final String P_DATA_KONC_CENA_ZAK = "dataKoncCenaZak";
	public static final String P_CENNIK_ID = "cennikId";
	public static final String P_UTWORZONY = "utworzony";
	public static final String P_AKTYWOWANY = "aktywowany";
	public static final String P_WYCOFANY = "wycofany";
	public static final String P_MODYFIKOWANY = "modyfikowany";
	public static final String P_POWOD_WYCOFANY = "powodWycofany";
	public static final String P_TYPHZC = "typHzc";
	public static final String P_TYPHZC_AS_ENUM = "typHzcAsEnum";
	public static final String P_UTWORZYL_ID = "utworzyl.uzId";
	public static final String P_UTWORZYL_NAZWISKO = "utworzyl.nazwisko";
	public static final String P_ZATWIERDZIL_NAZWISKO = "zatwierdzil.nazwisko";
	public static final String P_WYCOFAL = "wycofal.nazwisko";

	// joinColumns
	private static final String C_ZATW_UZID = "zatwUzId";
	// Column names used by the JoinColumn annotations on the three user relations.
	private static final String C_UZID = "uzId";
	private static final String C_WYC_UZID = "wycUzId";

	// Mapping annotations sit on the getters, so JPA uses property access and the persistent name
	// is cennikId, derived from getCennikId and used by the queries, whatever this field is
	// called.
	private Long CennikId = null;
	private String nazwa = "";
	private String numer = "";
	// A new list defaults to status NOWY, type PROMOCJA and CENY_SPRZEDAZY (sale prices only).
	private Short status = TStatus.NOWY.getValue();
	private Short typ = TTyp.PROMOCJA.getValue();
	// All four period dates start as the construction time; the no-argument constructor then
	// shifts them.
	private Date dataPoczCenySp = new Date();
	private Date dataKoncCenySp = new Date();
	private Date dataPoczCenaZak = new Date();
	private Date dataKoncCenaZak = new Date();
	private TWaluta waluta;
	// The lifecycle timestamps start null and are filled only through their setters or update.
	private Date utworzony = null;
	private Date wycofany = null;
	private Date aktywowany = null;
	private Date modyfikowany = null;
	private String powodWycofany = "";
	private Short typHzc = TTypHzc.CENY_SPRZEDAZY.getValue();
	private TUzytkownik utworzyl;
	private TUzytkownik zatwierdzil;
	private TUzytkownik wycofal;

	// Start dates are read after addMinutes(60) and end dates after a further addDays(7) on the
	// same IDateTime, so with the held time advanced by these calls a list created at 10:00 runs
	// from 11:00 to 11:00 seven days later, identically for sale and purchase prices.
	public TCennik() {
		IDateTime dateTime = TDateTimeFactory.createDateTime(dataPoczCenySp);
		dateTime.addMinutes(60);
		dataPoczCenySp = dateTime.getTime();
		dataPoczCenaZak = dateTime.getTime();

		dateTime.addDays(7);
		dataKoncCenySp = dateTime.getTime();
		dataKoncCenaZak = dateTime.getTime();
	}

	// Does not call the no-argument constructor: field initialisers run, then update overwrites
	// them, so no one-hour shift applies. CennikId is not copied and stays null, so the copy is a
	// new, unsaved list; dates and related entities are shared references with the source, so
	// mutating a Date affects both.
	public TCennik(TCennik aVal) {
		update(aVal);
	}

	// IDENTITY generation has the database assign the id on insert; it is null until the entity is
	// flushed.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getCennikId() {
		return CennikId;
	}

	public void setCennikId(Long aCennikId) {
		CennikId = aCennikId;
	}

	@ADescription
	@ALabel(formFieldLabel = "Opis", filterLabel = "Opis", viewColumnLabel = "Opis")
	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String aOpis) {
		nazwa = aOpis;
	}

	public String getNumer() {
		return numer;
	}

	public void setNumer(String aNumer) {
		numer = aNumer;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short aStatus) {
		status = aStatus;
	}

	// Not mapped to a column; the filter expression targets the stored status, and the value comes
	// from TEntity.getEnumValue over all TStatus constants and the stored code.
	@Transient
	@AJpql(propertyFilterExpression = "???.status")
	@ALabel(formFieldLabel = "Status", viewColumnLabel = "Status", filterLabel = "Status")
	public TStatus getStatusAsEnum() {
		return TEntity.getEnumValue(TStatus.values(), getStatus());
	}

	// A null argument throws NullPointerException from v.getValue(), unlike setTypHzcAsEnum.
	public void setStatusAsEnum(TStatus v) {
		setStatus(v.getValue());
	}

	public Short getTyp() {
		return typ;
	}

	public void setTyp(Short aTyp) {
		typ = aTyp;
	}

	@Transient
	@AJpql(propertyFilterExpression = "???.typ")
	@ALabel(formFieldLabel = "Typ", viewColumnLabel = "Typ", filterLabel = "Typ")
	public TTyp getTypAsEnum() {
		return TEntity.getEnumValue(TTyp.values(), getTyp());
	}

	// Same null behaviour as setStatusAsEnum.
	public void setTypAsEnum(TTyp v) {
		setTyp(v.getValue());
	}

	// TIMESTAMP keeps the time of day, so the hour offset set by the constructor survives
	// persisting.
	@Temporal(TemporalType.TIMESTAMP)
	@ALabel(formFieldLabel = "Początek okresu dla cen sprzedaży", viewColumnLabel = "Data pocz. ceny sp.")
	public Date getDataPoczCenySp() {
		return dataPoczCenySp;
	}

	public void setDataPoczCenySp(Date dataPocz) {
		dataPoczCenySp = dataPocz;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@ALabel(formFieldLabel = "Koniec okresu dla cen sprzedaży", viewColumnLabel = "Data końc. ceny sp.")
	public Date getDataKoncCenySp() {
		return dataKoncCenySp;
	}

	public void setDataKoncCenySp(Date dataKonc) {
		dataKoncCenySp = dataKonc;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@ALabel(formFieldLabel = "Początek okresu dla ceny zakupu", viewColumnLabel = "Data pocz. ceny zak.")
	public Date getDataPoczCenaZak() {
		return dataPoczCenaZak;
	}

	public void setDataPoczCenaZak(Date dataPocz) {
		dataPoczCenaZak = dataPocz;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@ALabel(formFieldLabel = "Koniec okresu dla ceny zakupu", viewColumnLabel = "Data końc. ceny zak.")
	public Date getDataKoncCenaZak() {
		return dataKoncCenaZak;
	}

	public void setDataKoncCenaZak(Date dataKonc) {
		dataKoncCenaZak = dataKonc;
	}

	// Currency relation on column walId; labels and lookups show its kod, the same path as
	// P_WALUTA_KOD.
	@ManyToOne
	@JoinColumn(name = "walId")
	@ASimpleLookup
	@ALabels(labels = { @ALabel(propId = "kod", viewColumnLabel = "Waluta", filterLabel = "Waluta", formFieldLabel = "Waluta") })
	public TWaluta getWaluta() {
		return waluta;
	}

	public void setWaluta(TWaluta waluta) {
		this.waluta = waluta;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@ALabel(formFieldLabel = "Utworzony", filterLabel = "Utworzony", viewColumnLabel = "Utworzony")
	public Date getUtworzony() {
		return utworzony;
	}

	public void setUtworzony(Date aUtworzony) {
		utworzony = aUtworzony;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@ALabel(formFieldLabel = "Zakończony", filterLabel = "Zakończony", viewColumnLabel = "Zakończony")
	public Date getWycofany() {
		return wycofany;
	}

	public void setWycofany(Date aWycofany) {
		wycofany = aWycofany;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getAktywowany() {
		return aktywowany;
	}

	public void setAktywowany(Date aAktywowany) {
		aktywowany = aAktywowany;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getModyfikowany() {
		return modyfikowany;
	}

	public void setModyfikowany(Date aModyfikowany) {
		modyfikowany = aModyfikowany;
	}

	@ALabel(formFieldLabel = "Powód", filterLabel = "Powód", viewColumnLabel = "Powód")
	public String getPowodWycofany() {
		return powodWycofany;
	}

	public void setPowodWycofany(String powodWycofany) {
		this.powodWycofany = powodWycofany;
	}

	// Copies values one by one through the setters, assigning references rather than cloning
	// dates, currency or users. CennikId is not touched, so updating a managed entity from a
	// detached instance keeps the target's identity.
	public void update(TCennik aVal) {
		setNazwa(aVal.getNazwa());
		setNumer(aVal.getNumer());
		setStatus(aVal.getStatus());
		setTyp(aVal.getTyp());
		setDataPoczCenySp(aVal.getDataPoczCenySp());
		setDataKoncCenySp(aVal.getDataKoncCenySp());
		setDataPoczCenaZak(aVal.getDataPoczCenaZak());
		setDataKoncCenaZak(aVal.getDataKoncCenaZak());
		setWaluta(aVal.getWaluta());
		setUtworzony(aVal.getUtworzony());
		setWycofany(aVal.getWycofany());
		setAktywowany(aVal.getAktywowany());
		setModyfikowany(aVal.getModyfikowany());
		setUtworzyl(aVal.getUtworzyl());
		setZatwierdzil(aVal.getZatwierdzil());
		setTypHzc(aVal.getTypHzc());
	}

	public Short getTypHzc() {
		return typHzc;
	}

	public void setTypHzc(Short typHzc) {
		this.typHzc = typHzc;
	}

	// Transient view of typHzc; filters on it run against the stored Short.
	@Transient
	@AJpql(propertyFilterExpression = "???.typHzc")
	@ALabel(formFieldLabel = "Dotyczy cen", filterLabel = "Dotyczy cen", viewColumnLabel = "Dotyczy cen")
	public TTypHzc getTypHzcAsEnum() {
		return TEntity.getEnumValue(TTypHzc.values(), getTypHzc());
	}

	// A null argument is ignored and leaves typHzc unchanged.
	public void setTypHzcAsEnum(TTypHzc v) {
		if (v != null)
			setTypHzc(v.getValue());
	}

	// Creator relation on column uzId; the column is nullable, so a list may exist without a
	// recorded creator.
	@ManyToOne
	@JoinColumn(name = C_UZID, nullable = true)
	@ASimpleLookup
	@ALabels(labels = { @ALabel(propId = "nazwisko", formFieldLabel = "Utworzył", viewColumnLabel = "Utworzył", filterLabel = "Utworzył") })
	public TUzytkownik getUtworzyl() {
		return utworzyl;
	}

	public void setUtworzyl(TUzytkownik utworzyl) {
		this.utworzyl = utworzyl;
	}

	// Approver relation on column zatwUzId, nullable like the creator.
	@ManyToOne
	@JoinColumn(name = C_ZATW_UZID, nullable = true)
	@ASimpleLookup
	@ALabels(labels = { @ALabel(propId = "nazwisko", formFieldLabel = "Zatwierdził", viewColumnLabel = "Zatwierdził", filterLabel = "Zatwierdził") })
	public TUzytkownik getZatwierdzil() {
		return zatwierdzil;
	}

	public void setZatwierdzil(TUzytkownik zatwierdzil) {
		this.zatwierdzil = zatwierdzil;
	}

	// The join column is nullable; wycofal stays null until the price list is withdrawn.
	@ManyToOne
	@JoinColumn(name = C_WYC_UZID, nullable = true)
	@ASimpleLookup
	@ALabels(labels = { @ALabel(propId = "nazwisko", formFieldLabel = "Wycofał", filterLabel = "Wycofał", viewColumnLabel = "Wycofał") })
	public TUzytkownik getWycofal() {
		return wycofal;
	}

	public void setWycofal(TUzytkownik wycofal) {
		this.wycofal = wycofal;
	}

	// IItem identity is the generated id, so it is null for a list that has not been saved.
	@Override
	@Transient
	public Object getId() {
		return getCennikId();
	}

	// IItem caption is the description text held in nazwa.
	@Override
	@Transient
	public String getCaption() {
		return getNazwa();
	}
}
