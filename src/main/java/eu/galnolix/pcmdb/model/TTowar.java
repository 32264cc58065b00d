/*
 * Maps one product row of the TOWARVIEW view as a JPA entity with property access. It also holds
 * the JPQL and SQL fragments that other code uses to filter and sum products. Sales prices are
 * stored net; each brutto property derives from them and from the integer VAT rate through
 * TVatRate, and its setter converts back. Several numeric settings are packed into the
 * semicolon-separated strings rezerwa1 and rezerwa2: their transient getters parse the strings
 * into cache fields, and their setters refresh the sibling caches before re-encoding. The modifier
 * fields (margin, wholesale discount, night surcharge) are stored raw and converted on read
 * through TPCMModyfikator. The lowest-price values come from a note record.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
import eu.galnolix.jpadb.model.ASimpleLookup;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.enums.TKolejnoscNotatki;
import eu.galnolix.pcmwin.TPCMUtils;
import eu.galnolix.pcmwin.TVatRate;
import eu.galnolix.pcmwin.modyfikatory.TPCMMarza;
import eu.galnolix.pcmwin.modyfikatory.TPCMModyfikator;
import eu.galnolix.pcmwin.modyfikatory.TPCMNarzutNocny;
import eu.galnolix.pcmwin.modyfikatory.TPCMRabatHurtowy;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.TSimpleUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The entity is read from the TOWARVIEW view, while the named native query NQ_FIND_TOWIDS_BY_ASID
 * reads product ids straight from the Towar table for one asId bound as positional parameter 1.
 * getId and getCaption supply the identifier and display text that the implemented interfaces ask
 * for.
 */
@Entity
@Table(name = "TOWARVIEW")
@NamedNativeQuery(name = TTowar.NQ_FIND_TOWIDS_BY_ASID,
		query = "SELECT TowId FROM Towar WHERE AsId=?1")
public class TTowar  extends TEntity implements TSimpleUtil.IItem {
	/**
	 * Gross value as a JPQL expression, net price times (10000 + stawka) / 10000; with stawka 2300
	 * and cenaDod 10.00 the filter compares against 10.00 * 12300 / 10000 = 12.30. The ??? prefix
	 * sits where the entity alias goes in each path.
	 */
	public static final String JPQL_EXPR_CENA_DOD = "???.cenaDod * (10000 + ???.stawka)/10000";
	public static final String JPQL_EXPR_CENA_NOC = "???.cenaNoc * (10000 + ???.stawka)/10000";
	public static final String JPQL_EXPR_CENA_HURT = "???.cenaHurt * (10000 + ???.stawka)/10000";
	/**
	 * Unlike the three neighbouring expressions, the retail one is wrapped in the database ROUND
	 * function to two decimals, so a net 8.13 at stawka 2300 filters as 10.00 and not 9.9999.
	 */
	public static final String JPQL_EXPR_CENA_DET = "FUNCTION('ROUND',???.cenaDet * (10000 + ???.stawka)/10000,2)";
	public static final long serialVersionUID = -4156254553941079538L;

	/**
	 * Subquery fragment returning the product's id only when a row of TCennikTowar links it to the
	 * price list bound as parameter 1 and that row has aktywny = 1; it is meant for an EXISTS or
	 * IN clause.
	 */
	public static final String SQ_EXISTS_IN_CENNIK = "select ct.cennikTowarPK.towId from TCennikTowar ct where ct.cennikTowarPK.towId = ???.towId and ct.aktywny = 1 and ct.cennikTowarPK.cennikId = ?1";

	/**
	 * Values stored in the cenaOtwarta column are 1, 0 and 2, not in declaration order, so a
	 * lookup must match on getValue and not on ordinal.
	 */
	public static enum TCenaOtwarta implements TEntity.IEnumType {
		OTWARTA ("Cena otwarta", 1),
		ZAMKNIETA ("Cena zamknięta", 0),
		RABAT_KARTA ("Rabat tylko z karty", 2);

		private TCenaOtwarta( String n, int v ) {
			name = n;
			value = new Short( ( short ) v );
		}
		private final String name;
		private final Short value;

		@Override
		public String toString() {
			return this.name;
		}

		@Override
		public Short getValue() {
			return value;
		}
	};

	/**
	 * Each constant carries its own value plus the pair of column values (typTowaru, sledzPartii)
	 * it stands for. getStatusAsEnum and setStatusAsEnum hard-code the same pairs in their
	 * switches, so a new constant must be added in all three places.
	 */
	public static enum TStatus implements TEntity.IEnumType {
		TOWAR_ZWYKLY ("Towar - zwykły", (short)0,(short)0,(short)0),
		TOWAR_PRASA ("Towar - prasa", (short)1,(short)0,(short)1),
		TOWAR_PALIWO ("Towar - paliwo", (short)2,(short)0,(short)2),
		TOWAR_KARTON ("Towar - karton ", (short)3,(short)0,(short)3),
		TOWAR_WINIETA ("Towar - winieta", (short)4,(short)0,(short)4),
		TOWAR_ZESTAW ("Towar - zestaw", (short)5,(short)0,(short)5),
		OPAKOWANIE ("Opakowanie", (short)6,(short)1,(short)0),
		USLUGA ("Usługi", (short)7,(short)2,(short)0),
		PREPAID ("Prepaid", (short)8,(short)3,(short)0);

		private TStatus( String n, short v, short tt,short sp ) {
			name = n;
			value = v;
			typTowaru = tt;
			sledzPartii = sp;
		}
		private final String name;
		private final Short value;
		private final Short typTowaru;
		private final Short sledzPartii;

		@Override
		public String toString() {
			return this.name;
		}

		@Override
		public Short getValue() {
			return value;
		}

		/**
		 * Returns the typTowaru half of the constant's column pair; the method name is kept as it
		 * is spelled.
		 */
		public Short getTytTowaru(){return typTowaru;}
		public Short getSledzPartii(){return sledzPartii;}
	};

	/**
	 * The short value is what KodujRezerwa1 writes as the first field of rezerwa1, and
	 * getSkladowanie maps 0, 1 and 2 back to these constants.
	 */
	public static enum TSkladowanieTowaru implements TEntity.IEnumType {
		PALETY ("Palety", 0),
		MIX ("Mix", 1),
		WARSTWY("Warstwy",2);

		private TSkladowanieTowaru( String n, int v ) {
			name = n;
			value = new Short( ( short ) v );
		}
		private final String name;
		private final Short value;

		@Override
		public String toString() {
			return this.name;
		}

		@Override
		public Short getValue() {
			return value;
		}
	};

	// <editor-fold defaultstate="collapsed" desc="Definicja pól">
	public static final String E_NAME = TTowar.class.getSimpleName();

	/**
	 * Property path names used by forms, grids and filters; a name without a dot points at a
	 * getter of this class, such as cenaDetBrutto for getCenaDetBrutto, and a dotted one walks a
	 * relation, such as asort.nazwa.
	 */
	public static final String P_TOW_ID = "towId";
	public static final String P_NAZWA = "nazwa";
	public static final String P_SKROT = "skrot";
	public static final String P_KOD = "kod";
	public static final String P_TYP_TOWARU = "typTowaru";
	public static final String P_NIEZGODNOSC_AS_BOOLEAN = "niezgodnoscAsBoolean";

	public static final String P_ASORT = "asort";
	public static final String P_ASORT_NAZWA = "asort.nazwa";
	public static final String P_ASORT_ID = "asort.asId";

	public static final String P_JM = "jm";
	public static final String P_JM_ID = "jm.jmId";
	public static final String P_JM_NAZWA = "jm.nazwa";

	/**
	 * Each price comes in three views: the stored net field, the transient brutto property derived
	 * through the VAT rate, and the min30 brutto property read from the lowest-price note.
	 */
	public static final String P_CENA_DET = "cenaDet";
	public static final String P_CENA_DET_BRUTTO = "cenaDetBrutto";
	public static final String P_MIN30_CENA_DET_BRUTTO = "min30CenaDetBrutto";

	public static final String P_CENA_EW = "cenaEw";
	public static final String P_CENA_EW_NETTO = "cenaEwNetto";
	public static final String P_CENA_EW_BRUTTO = "cenaEwBrutto";

	public static final String P_CENA_HURT = "cenaHurt";
	public static final String P_CENA_HURT_BRUTTO = "cenaHurtBrutto";
	public static final String P_MIN30_CENA_HURT_BRUTTO = "min30CenaHurtBrutto";

	public static final String P_CENA_NOC = "cenaNoc";
	public static final String P_CENA_NOC_BRUTTO = "cenaNocBrutto";
	public static final String P_MIN30_CENA_NOC_BRUTTO = "min30CenaNocBrutto";

	public static final String P_CENA_DOD = "cenaDod";
	public static final String P_CENA_DOD_BRUTTO = "cenaDodBrutto";
	public static final String P_MIN30_CENA_DOD_BRUTTO = "min30CenaDodBrutto";

	public static final String P_STAWKA = "stawka";
	public static final String P_STAWKA_VAT = "stawkaVat";
	public static final String P_KAT = "kategoria";
	public static final String P_KAT_ID = "kategoria.katId";

	public static final String P_INDEKS1 = "indeks1";
	public static final String P_INDEKS2 = "indeks2";

	/**
	 * Several constants name the enum or decimal view of a column rather than the column itself,
	 * so filters and columns bound to them go through the converting getters.
	 */
	public static final String P_CENA_OTWARTA = "cenaOtwartaAsEnum";

	public static final String P_MARZA = "marza";
	public static final String P_MARZA_AS_PERCENT = "marzaAsPercent";
	public static final String P_MARZA_EFEKT_AS_PERCENT = "marzaEfektAsPercent";
	public static final String P_HURT_RABAT = "hurtRabat";
	public static final String P_HURT_RABAT_AS_PERCENT = "hurtRabatAsPercent";
	public static final String P_HURT_RABAT_EFEKT_AS_PERCENT = "hurtRabatEfektAsPercent";
	public static final String P_HURT_MARZA_AS_PERCENT = "hurtMarzaAsPercent";
	public static final String P_HURT_MARZA_EFEKT_AS_PERCENT = "hurtMarzaEfektAsPercent";
	public static final String P_NOC_NARZUT = "nocNarzut";
	public static final String P_NOC_NARZUT_AS_PERCENT = "nocNarzutAsPercent";
	public static final String P_NOC_NARZUT_EFEKT_AS_PERCENT = "nocNarzutEfektAsPercent";
	public static final String P_NOC_MARZA_AS_PERCENT = "nocMarzaAsPercent";
	public static final String P_NOC_MARZA_EFEKT_AS_PERCENT = "nocMarzaEfektAsPercent";
	public static final String P_AKTYWNY_BOOL = "aktywnyAsBoolean";

	public static final String P_STATUS = "statusAsEnum";
	public static final String P_CENTR_TOW_ID = "centrTowId";
	public static final String P_WAGA = "wagaAsDecimal";
	public static final String P_SZEROKOSC = "szerokoscAsDecimal";
	public static final String P_WYSOKOSC = "wysokoscAsDecimal";
	public static final String P_GLEBOKOSC = "glebokoscAsDecimal";
	public static final String P_CKU = "cku";
	public static final String P_SKLADOWANIE = "skladowanie";
	public static final String P_ILOSCNAPALECIE = "iloscNaPalecie";
	public static final String P_KODNAZAMOWIENIE = "kodDlaZamowien";
	public static final String P_RABATNAKASACH = "rabatNaKasach";
	public static final String P_RABATZREKIOD = "rabatZRekiOd";
	public static final String P_RABATZREKIDO = "rabatZRekiDo";

	public static final String P_ILOSC_OPAKOWANIE_ZBIORCZE = "ileWZgrzewce";
	public static final String P_ILOSC_CALOSC = "ileWCalosci";
	public static final String P_TERMIN_WAZNOSCI = "termWazn";
	public static final String P_PREFEROWANY_NUMER_NA_KASIE = "prefPLU";
	public static final String P_OPIS1 = "opis1";
	public static final String P_OPIS2 = "opis2";
	public static final String P_OPIS3 = "opis3";
	public static final String P_OPIS4 = "opis4";

	public static final String P_ZMIANA = "zmiana";
	public static final String P_ZMIANA_ISTOTNA = "zmianaIstotna";

	public static final String P_PRODUCENT = "producent.nazwa";
	public static final String P_PRODUCENT_ID = "producent.kontrId";

	public static final String P_CENTRALNY_AS_BOOLEAN = "centralnyAsBoolean";

	public static final String P_RACH_MARZY_AS_ENUM = "rachMarzyAsEnum";
	public static final String P_RACH_NARZUTU_AS_ENUM = "rachNarzutuAsEnum";
	public static final String P_RACH_RABATU_AS_ENUM = "rachRabatuAsEnum";

	public static final String P_W_PROMOCJI = "wPromocji";
	public static final String P_W_PROMOCJI_AS_BOOLEAN = "wPromocjiAsBoolean";

	public static final String P_DOSTAWCY = "dostawcy";
	public static final String P_DOSTAWCY_CAPTION = "dostawcyCaption";

        public static final String P_STAN = "stan";
	
	/**
	 * Native SQL with the price list id bound as positional parameter 1; it reads the CennikTowar
	 * table directly, so it counts every linked row with no aktywny filter.
	 */
	public static final String NSQL_SELECT_ID_BY_CENNIKID = "SELECT TowId FROM dbo.CennikTowar WHERE CennikId = ?1;";
	public static final String NQ_FIND_TOWIDS_BY_ASID = "TTowar.findTowIdsByAsId";
	public static final String P_POZIOM_CEN_AS_ENUM = "poziomCenAsEnum";


	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Definicja zmiennych">
	private Long towId;
	/**
	 * The asort relation and the asId property below share the asId column.
	 */
	private TAsort asort;
	private TJM jm;
	private TKategoria kategoria;
	private Long asId;
        /**
         * Mapped read-only with insertable and updatable false, so inserts and updates write the
         * column only through the asort join; a value set here is not saved.
         */
        @Column(name="asId",nullable = false,insertable = false,updatable = false)
	public Long getAsId() {
		return asId;
	}
	public void setAsId( Long asId ) {
		this.asId = asId;
	}
	private String nazwa;
	private String skrot;
	private String kod;
	/**
	 * Together with sledzPartii this column encodes the TStatus of the product; both default to 0,
	 * which getStatusAsEnum reads as TOWAR_ZWYKLY.
	 */
	private Short typTowaru = (short)0;
	/**
	 * VAT rate in hundredths of a percent, as the stawka/100 filter on getStawkaVat shows: 2300
	 * means 23 %. getStawkaVat unboxes it, so the brutto getters need it non-null.
	 */
	private Integer stawka = 2300;
	/**
	 * The three modifier fields hold raw database values expressed on the basis named by the
	 * matching opcja field; getMarza and getHurtRabat convert them before returning.
	 */
	private BigDecimal marza = new BigDecimal( 0 );
	private BigDecimal hurtRabat = new BigDecimal( 0 );
	private BigDecimal nocNarzut = new BigDecimal( 0 );
	/**
	 * These shorts are looked up as TPCMRachunek values; the night surcharge starts at 1 while
	 * margin and discount start at 0.
	 */
	private Short opcjaMarzy = (short)0;
	private Short opcjaRabatu = ( short ) 0;
	private Short opcjaNarzutu = ( short ) 1;
	private Short wPromocji;
	/**
	 * cenaEw has no default and starts null, unlike the other prices which start at zero; the ew
	 * getters return null in that case.
	 */
	private BigDecimal cenaEw;
	/**
	 * Target bases for the converted modifiers; getRachMarzy and its siblings turn a null here
	 * into 0 before any enum lookup.
	 */
	private Short rachMarzy = TPCMModyfikator.TPCMRachunek.rachOd100.getValue();
	private Short rachNarzutu = TPCMModyfikator.TPCMRachunek.rachOd100.getValue();
	private Short rachRabatu = TPCMModyfikator.TPCMRachunek.rachOd100.getValue();
	private BigDecimal cenaDet = new BigDecimal(0);
	private BigDecimal cenaHurt = new BigDecimal(0);
	private BigDecimal cenaNoc = new BigDecimal(0);
	private BigDecimal cenaDod = new BigDecimal(0);
        private BigDecimal stan = new BigDecimal(0);
	private Short cenaOtwarta = TCenaOtwarta.ZAMKNIETA.getValue(); // CenaOtwarta=0 - cena zamknięta, CenaOtwarta=1 - cena otwarta
	private Short poziomCen = ( short ) 0;
	private String indeks1 = "";
	private String indeks2 = "";

	private String opis1 = "";
	private String opis2 = "";
	private String opis3 = "";
	private String opis4 = "";

	private Short termWazn = ( short ) 0;
	private Integer prefPLU = 0;
	private BigDecimal ileWZgrzewce = new BigDecimal( 0 );
	private BigDecimal ileWCalosci = new BigDecimal( 0 );
	private String kodZgrzewki = "";
	/**
	 * New products start active.
	 */
	private Short aktywny = TBoolean.TAK.getValue();
	/**
	 * Weight and the three dimensions are whole thousandths of the unit named in their decimal
	 * labels, kilograms and metres; 1250 shows as 1.25.
	 */
	private Integer waga = 0;
	private Integer szerokosc = 0;
	private Integer wysokosc = 0;
	private Integer glebokosc = 0;
	private String cku = "";
	private Short blokDostawcow = ( short ) 0;
	private Short blokCenyZak = ( short ) 0;
	private Short blokCenSp = ( short ) 0;
	private Short blokZmian = ( short ) 0;
	private Short niezgodnosc;
	private String rezerwa1 = "0;1.0;"; // składowanie;ilość na palecie;kod dla zamówień
	private String rezerwa2 = "0.0;0.0;0.0;0.0"; // pierwsze pole;rabat na kasach;rabat z ręki od;rabat z ręki do
	private Long centrTowId;
	/**
	 * Both change timestamps default to the moment the object was created.
	 */
	private Date zmiana = new Date();
	private Date zmianaIstotna = new Date();
	private Short sledzPartii = (short)0;
	private Short centralny;
	/**
	 * This field and the next two are caches of rezerwa1, refreshed whenever their getters parse
	 * the string.
	 */
	private TSkladowanieTowaru skladowanie = TSkladowanieTowaru.PALETY;
	private BigDecimal iloscNaPalecie = new BigDecimal( 1 );
	private String kodDlaZamowien = "";
	/**
	 * The three discount fields are caches of rezerwa2 holding fractions; their getters multiply
	 * by 100 and their setters divide by 100.
	 */
	private BigDecimal rabatNaKasach;
	private BigDecimal rabatZRekiOd;
	private BigDecimal rabatZRekiDo;
	private Short statusZam;
	private String sDoKiedyPrzyjecie;
	private TKontrahent producent;

	/**
	 * The related lists start null and stay null until set or loaded; getDostawcyCaption and
	 * findNotatki test for null before using them.
	 */
	private List<TKodDod> kodyDod;
	private List<TDostawca> dostawcy;
	private List<TNotatki> notatki;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Konstruktory">
	public TTowar() {
		super();
	}

	/**
	 * Builds a detached copy through copy, so relations and child lists are duplicated as that
	 * method describes.
	 */
	public TTowar( TTowar t ) {
		super();
		copy( t );
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Props">
	@Id
	@GeneratedValue( strategy = GenerationType.IDENTITY )
	@ALabel( formFieldLabel = "ID towaru" )
	public Long getTowId() {
		return towId;
	}

	public void setTowId( Long towId ) {
		this.towId = towId;
	}

	@ManyToOne
	@JoinColumn( name = "asId", nullable = false )
	@ASimpleLookup
	@ALabels( labels = {
            @ALabel( propId = "nazwa", formFieldLabel = "Asortyment", filterLabel = "Asortyment" ) } )
	public TAsort getAsort() {
		return asort;
	}

	public void setAsort( TAsort asort ) {
		this.asort = asort;
	}

	@ManyToOne
	@JoinColumn( name = "jmId", nullable = false )
	@ASimpleLookup
	@ALabels( labels = {
            @ALabel( propId = "nazwa", viewColumnLabel = "Jm", filterLabel = "Jednostka miary", formFieldLabel = "Jednostka miary" ) } )
	public TJM getJm() {
		return jm;
	}

	public void setJm( TJM jm ) {
		this.jm = jm;
	}

	@ManyToOne
	@JoinColumn( name = "katId" )
	@ASimpleLookup
	public TKategoria getKategoria() {
		return kategoria;
	}

	public void setKategoria( TKategoria kategoria ) {
		this.kategoria = kategoria;
	}

	@ADescription
	@ALabel( formFieldLabel = "Nazwa Towaru" )
	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa( String nazwa ) {
		this.nazwa = nazwa;
	}

	@ALabel( formFieldLabel = "Nazwa skrócona" )
	public String getSkrot() {
		return skrot;
	}

	public void setSkrot( String skrot ) {
		this.skrot = skrot;
	}

	@ALabel( formFieldLabel = "Kod kreskowy" )
	public String getKod() {
		return kod;
	}

	public void setKod( String kod ) {
		this.kod = kod;
	}

	@Transient
	@ALabel( formFieldLabel = "Typ" )
	public TStatus getStatusAsEnum() {
		TStatus status = TStatus.TOWAR_ZWYKLY;
		if (sledzPartii == null) status = TStatus.TOWAR_ZWYKLY;
		else if (typTowaru.shortValue() == 0 && sledzPartii!=null)  {
			switch(sledzPartii){
				case 0: status = TStatus.TOWAR_ZWYKLY;break;
				case 1: status = TStatus.TOWAR_PRASA;break;
				case 2: status = TStatus.TOWAR_PALIWO;break;
				case 3: status = TStatus.TOWAR_KARTON;break;
				case 4: status = TStatus.TOWAR_WINIETA;break;
				case 5: status = TStatus.TOWAR_ZESTAW;break;
				default: status = TStatus.TOWAR_ZWYKLY;break;
			}


		}
		else if (typTowaru.shortValue() == 1 && sledzPartii.shortValue()==0) status = TStatus.OPAKOWANIE;
		else if (typTowaru.shortValue() == 2 && sledzPartii.shortValue()==0) status = TStatus.USLUGA;
		else if (typTowaru.shortValue() == 3 && sledzPartii.shortValue()==0) status = TStatus.PREPAID;
		return status;
	}
	/**
	 * Writes both columns of the pair chosen by the constant, e.g. PREPAID sets typTowaru 3 and
	 * sledzPartii 0; the argument must be non-null because a switch on a null enum throws.
	 */
	public void setStatusAsEnum( TStatus v ) {
		switch (v){
			case TOWAR_ZWYKLY:  setTypTowaru((short) 0); setSledzPartii((short) 0); break;
			case TOWAR_PRASA:   setTypTowaru((short) 0); setSledzPartii((short) 1); break;
			case TOWAR_PALIWO:  setTypTowaru((short) 0); setSledzPartii((short) 2); break;
			case TOWAR_KARTON:  setTypTowaru((short) 0); setSledzPartii((short) 3); break;
			case TOWAR_WINIETA: setTypTowaru((short) 0); setSledzPartii((short) 4); break;
			case TOWAR_ZESTAW:  setTypTowaru((short) 0); setSledzPartii((short) 5); break;
			case OPAKOWANIE: 	setTypTowaru((short) 1); setSledzPartii((short) 0); break;
			case USLUGA: 		setTypTowaru((short) 2); setSledzPartii((short) 0); break;
			case PREPAID:  		setTypTowaru((short) 3); setSledzPartii((short) 0); break;
			default: 			setTypTowaru((short) 0); setSledzPartii((short) 0);
		}
	}

	@ALabel( formFieldLabel = "Typ towaru" )
	public Short getTypTowaru() {
		return typTowaru;
	}
	public void setTypTowaru( Short typTowaru ) {
		this.typTowaru = typTowaru;
	}

	@ALabel( formFieldLabel = "Marża" )
	public BigDecimal getMarza() {
		// Does not return the stored field: modifyDBValue reads it on the basis named by
		// opcjaMarzy and returns it on the basis named by rachMarzy. For this reason copy reads
		// the raw field and not this getter.
		return modifyDBValue( TNumbersFactory.createNumber( marza ), getOpcjaMarzyAsEnum(), getRachMarzyAsEnum() ).asBigDecimal();
	}

	public void setMarza( BigDecimal marza ) {
		this.marza = marza;
	}

	/**
	 * Ustawia wartość procentu marży
	 *
	 * @param m Marza [%] w zakresie 0-1
	 */
	public void setMarza( INumber m ) {
		// Stores the given number as the raw field, without the basis conversion that getMarza
		// applies on reading.
		this.setMarza( m.asBigDecimal() );
	}

	@Transient
	@ALabel( formFieldLabel = "Marża [%]" )
	public INumber getMarzaAsPercent() {
		// Percent view of the converted margin, e.g. 0.25 becomes 25.
		return TNumbersFactory.createNumber(
				this.getMarza() ).multiply( TNumbersFactory.HUNDRED );
	}

	@Transient
	@ALabel( formFieldLabel = "Marża rzeczywista [%]" )
	public INumber getMarzaEfektAsPercent() {
		// Computes the margin from the current purchase price cenaEw and the net retail price
		// rather than from the stored modifier, on the rachMarzy basis, then scales it to percent.
		TPCMMarza m = new TPCMMarza( this.getRachMarzyAsEnum() );
		m.obliczMarze(
				TNumbersFactory.createNumber( this.getCenaEw() ),
				TNumbersFactory.createNumber( this.getCenaDet() ) );
		return m.getWartosc().multiply( TNumbersFactory.HUNDRED );
	}

	@ALabel( formFieldLabel = "Rabat hurtowy" )
	public BigDecimal getHurtRabat() {
		// Converted the same way as getMarza, from the opcjaRabatu basis to the rachRabatu basis.
		return modifyDBValue( TNumbersFactory.createNumber( hurtRabat ), getOpcjaRabatuAsEnum(), getRachRabatuAsEnum() ).asBigDecimal();
	}

	public void setHurtRabat( BigDecimal hurtRabat ) {
		this.hurtRabat = hurtRabat;
	}

	@Transient
	@ALabel( formFieldLabel = "Rabat hurtowy [%]" )
	public INumber getHurtRabatAsPercent() {
		return TNumbersFactory.createNumber(
				getHurtRabat() ).multiply( TNumbersFactory.HUNDRED );
	}

	@Transient
	@ALabel( formFieldLabel = "Rabat hurtowy rzeczywisty [%]" )
	public INumber getHurtRabatEfektAsPercent() {
		// Returns null, not a number, when the wholesale, extra and night prices are all zero,
		// even though only the retail and wholesale prices enter the calculation below.
		if ( areZeroSellPrices() ) {
			return null;
		}
		TPCMRabatHurtowy rh = new TPCMRabatHurtowy( getRachRabatuAsEnum() );
		rh.obliczRabat(
				TNumbersFactory.createNumber( getCenaDet() ),
				TNumbersFactory.createNumber( getCenaHurt() ) );
		return rh.getWartosc().multiply( TNumbersFactory.HUNDRED );
	}

	@Transient
	@ALabel( formFieldLabel = "Marża hurtowa [%]" )
	public INumber getHurtMarzaAsPercent() {
		// Reads the raw wholesale discount on the opcjaRabatu basis but returns it on the
		// rachMarzy basis, so it shows the same stored value as a margin percentage.
		return modifyDBValue( TNumbersFactory.createNumber(
				this.hurtRabat ), this.getOpcjaRabatuAsEnum(),
				this.getRachMarzyAsEnum() ).multiply( TNumbersFactory.HUNDRED );
	}

	@Transient
	@ALabel( formFieldLabel = "Marża hurtowa rzeczywista [%]" )
	public INumber getHurtMarzaEfektAsPercent() {
		TPCMMarza rh = new TPCMMarza( this.getRachMarzyAsEnum() );
		rh.obliczMarze(
				TNumbersFactory.createNumber( this.getCenaEw() ),
				TNumbersFactory.createNumber( this.getCenaHurt() ) );
		return rh.getWartosc().multiply( TNumbersFactory.HUNDRED );
	}

	@ALabel( formFieldLabel = "Narzut nocny" )
	public BigDecimal getNocNarzut() {
		// Unlike getMarza and getHurtRabat, this getter returns the raw stored value with no basis
		// conversion.
		return nocNarzut;
	}

	public void setNocNarzut( BigDecimal nocNarzut ) {
		this.nocNarzut = nocNarzut;
	}

	@Transient
	@ALabel( formFieldLabel = "Narzut nocny [%]" )
	public INumber getNocNarzutAsPercent() {
		return TNumbersFactory.createNumber(
				this.getNocNarzut() ).multiply( TNumbersFactory.HUNDRED );
	}

	@Transient
	@ALabel( formFieldLabel = "Narzut nocny rzeczywisty [%]" )
	public INumber getNocNarzutEfektAsPercent() {
		// Same all-zero guard as getHurtRabatEfektAsPercent, checking the same three prices.
		if ( areZeroSellPrices() ) {
			return null;
		}
		TPCMNarzutNocny rh = new TPCMNarzutNocny( this.getRachNarzutuAsEnum() );
		rh.obliczNarzut(
				TNumbersFactory.createNumber( this.getCenaDet() ),
				TNumbersFactory.createNumber( this.getCenaNoc() ) );
		return rh.getWartosc().multiply( TNumbersFactory.HUNDRED );
	}

	@Transient
	@ALabel( formFieldLabel = "Marża nocna [%]" )
	public INumber getNocMarzaAsPercent() {
		// Reads the raw night surcharge on the opcjaNarzutu basis and returns it on the rachMarzy
		// basis, scaled to percent.
		return modifyDBValue( TNumbersFactory.createNumber(
				this.nocNarzut ), this.getOpcjaNarzutuAsEnum(), this.getRachMarzyAsEnum() ).multiply( TNumbersFactory.HUNDRED );
	}

	@Transient
	@ALabel( formFieldLabel = "Marża nocna rzeczywista [%]" )
	public INumber getNocMarzaEfektAsPercent() {
		// Margin between the purchase price cenaEw and the net night price, computed on the
		// rachMarzy basis.
		TPCMMarza rh = new TPCMMarza( this.getRachMarzyAsEnum() );
		rh.obliczMarze(
				TNumbersFactory.createNumber( this.getCenaEw() ),
				TNumbersFactory.createNumber( this.getCenaNoc() ) );
		return rh.getWartosc().multiply( TNumbersFactory.HUNDRED );
	}

	public Short getOpcjaMarzy() {
		return opcjaMarzy;
	}

	@Transient
	public TPCMModyfikator.TPCMRachunek getOpcjaMarzyAsEnum() {
		// Finds the TPCMRachunek whose value equals the stored short; the result for an unmatched
		// value is decided by TEntity.getEnumValue.
		return TEntity.getEnumValue(
				TPCMModyfikator.TPCMRachunek.values(),
				getOpcjaMarzy() );
	}

	public void setOpcjaMarzy( Short opcjaMarzy ) {
		this.opcjaMarzy = opcjaMarzy;
	}

	public Short getOpcjaRabatu() {
		return opcjaRabatu;
	}

	@Transient
	public TPCMModyfikator.TPCMRachunek getOpcjaRabatuAsEnum() {
		return TEntity.getEnumValue(
				TPCMModyfikator.TPCMRachunek.values(),
				getOpcjaRabatu() );
	}

	public void setOpcjaRabatu( Short opcjaRabatu ) {
		this.opcjaRabatu = opcjaRabatu;
	}

	public Short getOpcjaNarzutu() {
		return opcjaNarzutu;
	}

	@Transient
	public TPCMModyfikator.TPCMRachunek getOpcjaNarzutuAsEnum() {
		return TEntity.getEnumValue(
				TPCMModyfikator.TPCMRachunek.values(),
				getOpcjaNarzutu() );
	}

	public void setOpcjaNarzutu( Short opcjaNarzutu ) {
		this.opcjaNarzutu = opcjaNarzutu;
	}

	@Transient
	@AJpql( propertyFilterExpression = JPQL_EXPR_CENA_DET )
	@ALabel( formFieldLabel = "Cena detaliczna brutto", viewColumnLabel = "Cena det.")
	public INumber getCenaDetBrutto() {
		// Null when the net price is null; otherwise the gross value comes from the TVatRate built
		// from stawka.
		if(getCenaDet()==null) return null;
		return this.getStawkaVat().computeBruttoFrom( TNumbersFactory.createNumber( this.getCenaDet() ) );
	}

	public void setCenaDetBrutto( INumber v ) {
		// With no VAT rate the given gross value is stored unchanged as the net price, because
		// getStawkaVat unboxes stawka and cannot run on null. Otherwise the net value is worked
		// back from the gross value, and the argument must be non-null.
		if(stawka==null){
			setCenaDet(v.asBigDecimal());
		}
		else setCenaDet( this.getStawkaVat().computeNettoFrom( TNumbersFactory.createNumber( v ) ).asBigDecimal() );
	}

	@Transient
	@AJpql( propertyFilterExpression = "???.cenaEw" )
	@ALabel( formFieldLabel = "Cena ewidencyjna netto", viewColumnLabel = "Cena ew." )
	public INumber getCenaEwNetto() {
		if(getCenaEw()==null) return null;
		return TNumbersFactory.createNumber( this.getCenaEw() );
	}

	/**
	 * Stores the value as the net purchase price with no VAT step; the argument must be non-null.
	 */
	public void setCenaEwNetto( INumber v ) {
		setCenaEw(v.asBigDecimal());
	}

	@Transient
	@AJpql( propertyFilterExpression = "???.cenaEw * (10000 + ???.stawka)/10000" )
	@ALabel( formFieldLabel = "Cena ewidencyjna brutto", viewColumnLabel = "Cena ew." )
	public INumber getCenaEwBrutto() {
		if(getCenaEw()==null) return null;
		// The JPQL filter on this property applies the same (10000 + stawka) / 10000 factor that
		// TVatRate applies in memory.
		return this.getStawkaVat().computeBruttoFrom( TNumbersFactory.createNumber( this.getCenaEw() ) );
	}

	public void setCenaEwBrutto( INumber v ) {
		// Same null-rate rule as setCenaDetBrutto: the value is kept as given.
		if(stawka==null){
			setCenaEw(v.asBigDecimal());
		}
		else setCenaEw( this.getStawkaVat().computeNettoFrom( TNumbersFactory.createNumber( v ) ).asBigDecimal() );
	}

	@Transient
	@AJpql( propertyFilterExpression = JPQL_EXPR_CENA_HURT )
	@ALabel( formFieldLabel = "Cena hurtowa brutto", viewColumnLabel = "Cena hurt." )
	public INumber getCenaHurtBrutto() {
		if(getCenaHurt()==null) return null;
		return this.getStawkaVat().computeBruttoFrom( TNumbersFactory.createNumber( this.getCenaHurt() ) );
	}

	public void setCenaHurtBrutto( INumber v ) {
		// Same null-rate rule as setCenaDetBrutto.
		if(stawka==null){
			setCenaHurt(v.asBigDecimal());
		}
		else setCenaHurt( this.getStawkaVat().computeNettoFrom( TNumbersFactory.createNumber( v ) ).asBigDecimal() );
	}

	@Transient
	@AJpql( propertyFilterExpression = JPQL_EXPR_CENA_NOC )
	@ALabel( formFieldLabel = "Cena nocna brutto", viewColumnLabel = "Cena noc.")
	public INumber getCenaNocBrutto() {
		if(getCenaNoc()==null) return null;
		return this.getStawkaVat().computeBruttoFrom( TNumbersFactory.createNumber( this.getCenaNoc() ) );
	}

	public void setCenaNocBrutto( INumber v ) {
		// Same null-rate rule as setCenaDetBrutto.
		if(stawka==null){
			setCenaNoc(v.asBigDecimal());
		}
		else setCenaNoc( this.getStawkaVat().computeNettoFrom( TNumbersFactory.createNumber( v ) ).asBigDecimal() );
	}

	@Transient
	@AJpql( propertyFilterExpression = JPQL_EXPR_CENA_DOD )
	@ALabel( formFieldLabel = "Cena dodatkowa brutto" )
	public INumber getCenaDodBrutto() {
		if(getCenaDod()==null) return null;
		return this.getStawkaVat().computeBruttoFrom( TNumbersFactory.createNumber( this.getCenaDod() ) );
	}

	public void setCenaDodBrutto( INumber v ) {
		// Same null-rate rule as setCenaDetBrutto.
		if(stawka==null){
			setCenaDod(v.asBigDecimal());
		}
		else setCenaDod( this.getStawkaVat().computeNettoFrom( TNumbersFactory.createNumber( v ) ).asBigDecimal() );
	}

	@AJpql( propertyFilterExpression = "FUNCTION('ROUND', ???.cenaEw,2)" )
	@ALabel( formFieldLabel = "Cena zakupu", viewColumnLabel = "Cena zak.")
	public BigDecimal getCenaEw() {
		// Queries compare against the value rounded to two decimals by the filter expression,
		// while this getter returns it unrounded.
		return cenaEw;
	}

	public void setCenaEw( BigDecimal cenaEw ) {
		this.cenaEw = cenaEw;
	}

	@ALabel( formFieldLabel = "Cena detaliczna" )
	public BigDecimal getCenaDet() {
		return cenaDet;
	}

	public void setCenaDet( BigDecimal cenaDet ) {
		this.cenaDet = cenaDet;
	}

	@ALabel( formFieldLabel = "Cena hurtowa" )
	public BigDecimal getCenaHurt() {
		return cenaHurt;
	}

	public void setCenaHurt( BigDecimal cenaHurt ) {
		this.cenaHurt = cenaHurt;
	}

	@ALabel( formFieldLabel = "Cena nocna" )
	public BigDecimal getCenaNoc() {
		return cenaNoc;
	}

	public void setCenaNoc( BigDecimal cenaNoc ) {
		this.cenaNoc = cenaNoc;
	}

	@ALabel( formFieldLabel = "Cena dodatkowa" )
	public BigDecimal getCenaDod() {
		return cenaDod;
	}

	public void setCenaDod( BigDecimal cenaDod ) {
		this.cenaDod = cenaDod;
	}

	public Short getCenaOtwarta() {
		return cenaOtwarta;
	}

	public void setCenaOtwarta( Short cenaOtwarta ) {
		this.cenaOtwarta = cenaOtwarta;
	}

	@Transient
	@AJpql( propertyFilterExpression = "???.cenaOtwarta" )
	@ALabel( formFieldLabel = "Przy sprzedaży" )
	public TTowar.TCenaOtwarta getCenaOtwartaAsEnum() {
		// Maps the stored 0, 1 or 2 to its constant by value through TEntity.getEnumValue.
		return TEntity.getEnumValue(
				TTowar.TCenaOtwarta.values(),
				getCenaOtwarta() );
	}

	public void setCenaOtwartaAsEnum( TTowar.TCenaOtwarta v ) {
		// The argument must be non-null since its value is read directly.
		setCenaOtwarta( v.getValue() );
	}

	public Short getPoziomCen() {
		return poziomCen;
	}

	public void setPoziomCen( Short poziomCen ) {
		this.poziomCen = poziomCen;
	}

	@Transient
	@AJpql( propertyFilterExpression = "???.poziomCen" )
	@ALabel( formFieldLabel = "Poziom cen", viewColumnLabel = "Poziom cen" )
	public TPCMUtils.TPoziomCen getPoziomCenAsEnum() {
		// Maps the stored price level short onto TPCMUtils.TPoziomCen by value.
		return TEntity.getEnumValue(
				TPCMUtils.TPoziomCen.values(),
				getPoziomCen() );
	}

	@Transient
        @AJpql( propertyFilterExpression = "???.stawka/100" )
	@ALabel( formFieldLabel = "Stawka VAT [%]", viewColumnLabel = "VAT [%]" )
	public TVatRate getStawkaVat() {
		// Builds a new rate object on every call from the integer in hundredths of a percent;
		// stawka must be non-null.
		return new TVatRate( stawka.intValue() );
	}

	public void setStawkaVat( TVatRate stawka ) {
		// Stores the rate's database integer, so 23 % is kept as 2300 and read back by
		// getStawkaVat.
		this.stawka = stawka.getDbValue();
	}

	public Integer getStawka() {
		return stawka;
	}

	public void setStawka( Integer stawka ) {
		this.stawka = stawka;
	}

	@ALabel( formFieldLabel = "SWW" )
	public String getIndeks1() {
		return indeks1;
	}

	public void setIndeks1( String indeks1 ) {
		this.indeks1 = indeks1;
	}

	@ALabel( formFieldLabel = "PKWiU" )
	public String getIndeks2() {
		return indeks2;
	}

	public void setIndeks2( String indeks2 ) {
		this.indeks2 = indeks2;
	}

	@ALabel( formFieldLabel = "Preferowany numer na kasie" )
	public Integer getPrefPLU() {
		return prefPLU;
	}

	public void setPrefPLU( Integer prefPLU ) {
		this.prefPLU = prefPLU;
	}

	@ALabel( formFieldLabel = "Opis 1" )
	public String getOpis1() {
		return opis1;
	}

	public void setOpis1( String opis1 ) {
		this.opis1 = opis1;
	}

	@ALabel( formFieldLabel = "Opis 2" )
	public String getOpis2() {
		return opis2;
	}

	public void setOpis2( String opis2 ) {
		this.opis2 = opis2;
	}

	@ALabel( formFieldLabel = "Opis 3" )
	public String getOpis3() {
		return opis3;
	}

	public void setOpis3( String opis3 ) {
		this.opis3 = opis3;
	}

	@ALabel( formFieldLabel = "Opis 4" )
	public String getOpis4() {
		return opis4;
	}

	public void setOpis4( String opis4 ) {
		this.opis4 = opis4;
	}

	@ALabel( formFieldLabel = "Termin ważności" )
	public Short getTermWazn() {
		return termWazn;
	}

	public void setTermWazn( Short termWazn ) {
		this.termWazn = termWazn;
	}

	@ALabel( formFieldLabel = "Ilość w opakowaniu zbiorczym", viewColumnLabel = "Ile w op. zb." )
	public BigDecimal getIleWZgrzewce() {
		return ileWZgrzewce;
	}

	public void setIleWZgrzewce( BigDecimal ileWZgrzewce ) {
		this.ileWZgrzewce = ileWZgrzewce;
	}

	@ALabel( formFieldLabel = "Ile kilogramów / litrów")
	public BigDecimal getIleWCalosci() {
		return ileWCalosci;
	}

	public void setIleWCalosci( BigDecimal ileWCalosci ) {
		this.ileWCalosci = ileWCalosci;
	}

	public String getKodZgrzewki() {
		return kodZgrzewki;
	}

	public void setKodZgrzewki( String kodZgrzewki ) {
		this.kodZgrzewki = kodZgrzewki;
	}

	public Short getAktywny() {
		return aktywny;
	}

	public void setAktywny( Short aktywny ) {
		this.aktywny = aktywny;
	}

	@Transient
	@AJpql( propertyFilterExpression = "???.aktywny" )
	@ALabel( formFieldLabel = "Aktywny", viewColumnLabel = "A", filterLabel = "Aktywny", viewColumnTooltip = "Czy rekord jest aktywny" )
	public TEntity.TBoolean getAktywnyAsBoolean() {
		// Filters on the raw aktywny column, while the grid shows the TBoolean found for the
		// stored short.
		return TEntity.getEnumValue(
				TEntity.TBoolean.values(),
				getAktywny() );
	}

	public void setAktywnyAsBoolean( TEntity.TBoolean v ) {
		setAktywny( v.getValue() );
	}

	public Integer getWaga() {
		return waga;
	}

	public void setWaga( Integer waga ) {
		this.waga = waga;
	}

	@Transient
	@ALabel( formFieldLabel = "Waga [kg]" )
	public BigDecimal getWagaAsDecimal() {
		// Division by 1000 always terminates, so BigDecimal.divide needs no rounding mode: 1250
		// becomes 1.25. waga must be non-null, as it is unboxed.
		return new BigDecimal( waga ).divide( new BigDecimal( 1000 ) );
	}

	@Transient

	public void setWagaAsDecimal( BigDecimal waga ) {
		// Goes through double and an int cast that truncates toward zero, so 1.2345 kg is stored
		// as 1234 and anything below a thousandth is dropped.
		this.waga = ( int ) ( waga.doubleValue() * 1000 );
	}

	public Integer getSzerokosc() {
		return szerokosc;
	}

	public void setSzerokosc( Integer szerokosc ) {
		this.szerokosc = szerokosc;
	}

	@Transient
	@ALabel( formFieldLabel = "Szerokość [m]" )
	public BigDecimal getSzerokoscAsDecimal() {
		// Same thousandths conversion as the weight: 800 becomes 0.8 m.
		return new BigDecimal( szerokosc ).divide( new BigDecimal( 1000 ) );
	}

	@Transient

	public void setSzerokoscAsDecimal( BigDecimal szerokosc ) {
		// Same truncating conversion as setWagaAsDecimal.
		this.szerokosc = ( int ) ( szerokosc.doubleValue() * 1000 );
	}

	public Integer getWysokosc() {
		return wysokosc;
	}

	public void setWysokosc( Integer wysokosc ) {
		this.wysokosc = wysokosc;
	}

	@Transient
	@ALabel( formFieldLabel = "Wysokość [m]" )
	public BigDecimal getWysokoscAsDecimal() {
		// Same thousandths conversion as the weight.
		return new BigDecimal( wysokosc ).divide( new BigDecimal( 1000 ) );
	}

	@Transient

	public void setWysokoscAsDecimal( BigDecimal wysokosc ) {
		// Same truncating conversion as setWagaAsDecimal.
		this.wysokosc = ( int ) ( wysokosc.doubleValue() * 1000 );
	}

	public Integer getGlebokosc() {
		return glebokosc;
	}

	public void setGlebokosc( Integer glebokosc ) {
		this.glebokosc = glebokosc;
	}

	@Transient
	@ALabel( formFieldLabel = "Głębokość [m]" )
	public BigDecimal getGlebokoscAsDecimal() {
		// Same thousandths conversion as the weight.
		return new BigDecimal( glebokosc ).divide( new BigDecimal( 1000 ) );
	}

	@Transient

	public void setGlebokoscAsDecimal( BigDecimal glebokosc ) {
		// Same truncating conversion as setWagaAsDecimal.
		this.glebokosc = ( int ) ( glebokosc.doubleValue() * 1000 );
	}

	@ALabel( formFieldLabel = "CKU" )
	public String getCku() {
		return cku;
	}

	public void setCku( String cku ) {
		this.cku = cku;
	}

	public Short getBlokDostawcow() {
		return blokDostawcow;
	}

	public void setBlokDostawcow( Short blokDostawcow ) {
		this.blokDostawcow = blokDostawcow;
	}

	public Short getBlokCenyZak() {
		return blokCenyZak;
	}

	public void setBlokCenyZak( Short blokCenyZak ) {
		this.blokCenyZak = blokCenyZak;
	}

	public Short getBlokCenSp() {
		return blokCenSp;
	}

	public void setBlokCenSp( Short blokCenSp ) {
		this.blokCenSp = blokCenSp;
	}

	public Short getBlokZmian() {
		return blokZmian;
	}

	public void setBlokZmian( Short blokZmian ) {
		this.blokZmian = blokZmian;
	}

	public String getRezerwa1() {
		return rezerwa1;
	}

	public void setRezerwa1( String rezerwa1 ) {
		this.rezerwa1 = rezerwa1;
	}

	public String getRezerwa2() {
		return rezerwa2;
	}

	public void setRezerwa2( String rezerwa2 ) {
		this.rezerwa2 = rezerwa2;
	}

	public Long getCentrTowId() {
		return centrTowId;
	}

	public void setCentrTowId( Long centrTowId ) {
		this.centrTowId = centrTowId;
	}

	@Temporal( TemporalType.TIMESTAMP )
	public Date getZmiana() {
		return zmiana;
	}

	public void setZmiana( Date zmiana ) {
		this.zmiana = zmiana;
	}

	@Temporal( TemporalType.TIMESTAMP )
	public Date getZmianaIstotna() {
		return zmianaIstotna;
	}

	public void setZmianaIstotna( Date zmianaIstotna ) {
		this.zmianaIstotna = zmianaIstotna;
	}

	public Short getSledzPartii() {
		return sledzPartii;
	}

	public void setSledzPartii( Short sledzPartii ) {
		this.sledzPartii = sledzPartii;
	}

	private void KodujRezerwa1() {
		// Rebuilds rezerwa1 from the three cache fields as storage value, quantity in the pattern
		// 0.0000, and code, joined by semicolons, e.g. MIX, 12 and AB give 1;12.0000;AB when the
		// pattern writes a dot. skladowanie must be non-null. Because it reads all three caches,
		// callers refresh the two they are not changing first.
		rezerwa1 = skladowanie.getValue().toString() + ";" + TNumbersFactory.createNumber( iloscNaPalecie ).toStringFormatted( "0.0000" ) + ";" + kodDlaZamowien;
	}

	@Transient
	@ALabel( formFieldLabel = "Składowanie" )
	public TTowar.TSkladowanieTowaru getSkladowanie() {
		// Parses the first semicolon field and also updates the cache as a side effect. An empty
		// rezerwa1 splits to a single empty string, parseInt throws, and the catch keeps the
		// cached value; a number other than 0, 1 or 2 also keeps it.
		String[] tab = null;
		if ( this.rezerwa1 != null ) {
			tab = this.rezerwa1.trim().split( "[;]" );
		}
		if ( ( tab != null ) && ( tab.length >= 1 ) ) {
			try {
				int tmp = Integer.parseInt( tab[0] );
				if ( tmp == 0 ) {
					this.skladowanie = TSkladowanieTowaru.PALETY;
				} else if ( tmp == 1 ) {
					this.skladowanie = TSkladowanieTowaru.MIX;
				} else if (tmp==2){
					this.skladowanie = TSkladowanieTowaru.WARSTWY;
				}
			} catch ( Throwable e ) {
			}
		}
		return skladowanie;
	}

	@Transient
	public void setSkladowanie( TSkladowanieTowaru skladowanie ) {
		// The two getters reload the other caches from the current rezerwa1 before re-encoding;
		// without them stale cache values would overwrite the other two fields of the string.
		getIloscNaPalecie(); getKodDlaZamowien();
		this.skladowanie = skladowanie;
		KodujRezerwa1();
	}
	@Transient
	@ALabel( formFieldLabel = "Ilość na palecie / warstwie" )
	public BigDecimal getIloscNaPalecie() {
		String[] tab = null;
		if ( this.rezerwa1 != null ) {
			tab = this.rezerwa1.trim().split( "[;]" );
		}
		// Needs at least two fields. The default 0;1.0; splits into just 0 and 1.0, because
		// String.split drops trailing empty strings. A negative quantity is read as zero, and an
		// unparsable one leaves the cache as it was.
		if ( ( tab != null ) && ( tab.length >= 2 ) ) {
			try {
				INumber n = TNumbersFactory.createNumber( tab[1] );
				if ( n.isNegative() ) {
					n = TNumbersFactory.ZERO;
				}
				this.iloscNaPalecie = n.asBigDecimal();
			} catch ( Throwable e ) {
			}
		}
		return iloscNaPalecie;
	}

	@Transient

	public void setIloscNaPalecie( BigDecimal iloscNaPalecie ) {
		// Refreshes the storage value and the code first, so only the quantity changes in the
		// re-encoded string.
		getSkladowanie(); getKodDlaZamowien();
		this.iloscNaPalecie = iloscNaPalecie;
		KodujRezerwa1();
	}

	@Transient
	@ALabel( formFieldLabel = "Kod drukowany na zamówieniach" )
	public String getKodDlaZamowien() {

		String[] tab = null;
		if ( this.rezerwa1 != null ) {
			tab = this.rezerwa1.trim().split( "[;]" );
		}
		// When the code field is absent, as with the default 0;1.0;, the cached code is returned
		// unchanged; a present field is trimmed before use.
		if ( ( tab != null ) && ( tab.length >= 3 ) ) {
			this.kodDlaZamowien = tab[2].trim();
		}
		return kodDlaZamowien;
	}

	@Transient

	public void setKodDlaZamowien( String kodDlaZamowien ) {
		// Refreshes the other two caches before the re-encode, for the same reason as
		// setSkladowanie.
		getSkladowanie(); getIloscNaPalecie();
		this.kodDlaZamowien = kodDlaZamowien;
		KodujRezerwa1();
	}

	/**
	 * Keeps whatever stands in the first field of rezerwa2 and rewrites the three discount fields
	 * in the pattern 0.0000. A string such as ;;; splits to an empty array, so tab[0] throws and
	 * the catch leaves the first field empty.
	 */
	private void KodujRezerwa2() {
		String[] tab = null;
		if ( this.rezerwa2 != null ) {
			tab = this.rezerwa2.trim().split( "[;]" );
		}
		String firstValue = "";
		if ( ( tab != null ) && ( tab.length >= 0 ) ) {
			try {
				firstValue = tab[0];
			} catch ( Throwable e ) {
			}
		}
		rezerwa2 = firstValue + ";" + TNumbersFactory.createNumber( rabatNaKasach ).toStringFormatted( "0.0000" ) + ";"
				+ TNumbersFactory.createNumber( rabatZRekiOd ).toStringFormatted( "0.0000" ) + ";" + TNumbersFactory.createNumber( rabatZRekiDo ).toStringFormatted( "0.0000" );
	}

	@Transient
	@ALabel( formFieldLabel = "Dodatkowy rabat na kasach [%]" )
	public BigDecimal getRabatNaKasach() {
		String[] tab = null;
		if ( this.rezerwa2 != null ) {
			tab = this.rezerwa2.trim().split( "[;]" );
		}
		if ( ( tab != null ) && ( tab.length >= 2 ) ) {
			try {
				INumber n = TNumbersFactory.createNumber( tab[1] );
				this.rabatNaKasach = n.asBigDecimal();
			} catch ( Throwable e ) {
			}
		}
		if ( this.rabatNaKasach == null ) {
			this.rabatNaKasach = new BigDecimal( 0 );
		}
		return this.rabatNaKasach.multiply( new BigDecimal( 100 ) );
	}

	@Transient

	public void setRabatNaKasach( BigDecimal rabat ) {
		getRabatZRekiOd(); getRabatZRekiDo();
		// Divides by 100 to store a fraction, 5 giving 0.05; division by 100 always terminates, so
		// no rounding mode is needed. rabat must be non-null. The two getters before it refresh
		// the caches that KodujRezerwa2 writes back.
		this.rabatNaKasach = rabat.divide( new BigDecimal( 100 ) );
		KodujRezerwa2();
	}

	@Transient
	@ALabel( formFieldLabel = "Rabat 'z ręki' (PC-POS) od [%]" )
	public BigDecimal getRabatZRekiOd() {
		// Reset to zero before parsing, so a missing or unparsable third field yields 0 rather
		// than a stale cache.
		this.rabatZRekiOd = new BigDecimal( 0 );
		String[] tab = null;
		if ( this.rezerwa2 != null ) {
			tab = this.rezerwa2.trim().split( "[;]" );
		}
		if ( ( tab != null ) && ( tab.length >= 3 ) ) {
			try {
				INumber n = TNumbersFactory.createNumber( tab[2] );
				this.rabatZRekiOd = n.asBigDecimal();
			} catch ( Throwable e ) {
			}
		}
		return this.rabatZRekiOd.multiply( new BigDecimal( 100 ) );
	}

	@Transient

	public void setRabatZRekiOd( BigDecimal rabat ) {
		// Refreshes the other two discount caches before re-encoding, as in setRabatNaKasach.
		getRabatNaKasach(); getRabatZRekiDo();
		this.rabatZRekiOd = rabat.divide( new BigDecimal( 100 ) );
		KodujRezerwa2();
	}

	@Transient
	@ALabel( formFieldLabel = "Rabat 'z ręki' (PC-POS) do [%]" )
	public BigDecimal getRabatZRekiDo() {
		// Reset to zero before parsing, as in getRabatZRekiOd, but this reads the fourth field.
		this.rabatZRekiDo = new BigDecimal( 0 );
		String[] tab = null;
		if ( this.rezerwa2 != null ) {
			tab = this.rezerwa2.trim().split( "[;]" );
		}
		if ( ( tab != null ) && ( tab.length >= 4 ) ) {
			try {
				INumber n = TNumbersFactory.createNumber( tab[3] );
				this.rabatZRekiDo = n.asBigDecimal();
			} catch ( Throwable e ) {
			}
		}
		return this.rabatZRekiDo.multiply( new BigDecimal( 100 ) );
	}

	@Transient

	public void setRabatZRekiDo( BigDecimal rabat ) {
		// Refreshes the other two discount caches before re-encoding, as in setRabatNaKasach.
		getRabatNaKasach(); getRabatZRekiOd();
		this.rabatZRekiDo = rabat.divide( new BigDecimal( 100 ) );
		KodujRezerwa2();
	}

	@Transient
	public Short getIcon() {
		return ( short ) 0;
	}

	@Transient
	@ALabel( formFieldLabel = "Centralny", viewColumnLabel = "C", viewColumnTooltip = "Określa czy towar jest centralny" )
	@AJpql( propertyFilterExpression = "???.centralny" )
	public TEntity.TBoolean getCentralnyAsBoolean() {
		// Filters on the raw centralny column; a null column value goes to TEntity.getEnumValue as
		// null.
		return TEntity.getEnumValue(
				TEntity.TBoolean.values(),
				getCentralny() );
	}

	public void setCentralny( Short centralny ) {
		this.centralny = centralny;
	}

	public Short getCentralny() {
		return centralny;
	}

	/**
	 * The join is read-only through insertable and updatable false, so changing the producent
	 * object here does not change the stored column.
	 */
	@ManyToOne
	@JoinColumn( name = "producent", referencedColumnName = "kontrId", insertable = false, updatable = false )
	@ASimpleLookup
	@ALabels( labels = {@ALabel( propId = "nazwa", formFieldLabel = "Producent", filterLabel = "Producent" )} )
	public TKontrahent getProducent() {
		return producent;
	}

	public void setProducent( TKontrahent producent ) {
		this.producent = producent;
	}

	public Short getRachMarzy() {
		// A null column becomes 0, so getRachMarzyAsEnum always looks up a concrete value, and
		// copy passes 0 instead of null to the new object.
		return rachMarzy == null ? (short)0 : rachMarzy.shortValue();
	}

	public void setRachMarzy( Short v ) {
		this.rachMarzy = v;
	}

	@Transient
	public TPCMModyfikator.TPCMRachunek getRachMarzyAsEnum() {
		return TEntity.getEnumValue( TPCMModyfikator.TPCMRachunek.values(),
				getRachMarzy() );
	}

	public Short getRachNarzutu() {
		return rachNarzutu == null ? (short)0 : rachNarzutu.shortValue();
	}

	public void setRachNarzutu( Short v ) {
		this.rachNarzutu = v;
	}

	@Transient
	public TPCMModyfikator.TPCMRachunek getRachNarzutuAsEnum() {
		return TEntity.getEnumValue( TPCMModyfikator.TPCMRachunek.values(),
				getRachNarzutu() );
	}

	public Short getRachRabatu() {
		return rachRabatu == null ? (short)0 : rachRabatu.shortValue();
	}

	public void setRachRabatu( Short v ) {
		this.rachRabatu = v;
	}

	@Transient
	public TPCMModyfikator.TPCMRachunek getRachRabatuAsEnum() {
		return TEntity.getEnumValue( TPCMModyfikator.TPCMRachunek.values(),
				getRachRabatu() );
	}

	/**
	 * Converts a raw modifier between bases. The modifier starts on rachW100, is switched to the
	 * basis the stored value uses, takes the value, then is switched to the requested basis before
	 * reading; the order of these calls decides the result. Any exception returns the input
	 * unchanged.
	 */
	private INumber modifyDBValue( INumber dbValue,
						TPCMModyfikator.TPCMRachunek opcja,
						TPCMModyfikator.TPCMRachunek rachunek ) {
		try {
			TPCMModyfikator m = new TPCMModyfikator(
					TPCMModyfikator.TPCMRachunek.rachW100 );
			m.setRachunek( opcja );
			m.setWartosc( dbValue );
			m.setRachunek( rachunek );
			return m.getWartosc();
		} catch ( Throwable e ) {
			return dbValue;
		}
	}

	private boolean areZeroSellPrices() {
		// compareTo ignores scale, so 0.00 counts as zero; all three prices must be non-null,
		// since compareTo throws on null. The && stops at the first non-zero price.
		return BigDecimal.ZERO.compareTo( this.getCenaHurt() ) == 0
		&& BigDecimal.ZERO.compareTo( this.getCenaDod() ) == 0 &&
		BigDecimal.ZERO.compareTo( this.getCenaNoc() ) == 0;
	}

	/**
	 * Inverse side of the relation owned by TKodDod.towar; copy re-points each copied code at the
	 * new owner through setTowar.
	 */
	@OneToMany( mappedBy = "towar" )
	public List<TKodDod> getKodyDod(){
		return this.kodyDod;
	}

	public void setKodyDod( List<TKodDod> kodyDod ){ this.kodyDod = kodyDod; }

	@OneToMany( mappedBy = "towar" )
	public List<TNotatki> getNotatki() {
		return this.notatki;
	}

	public void setNotatki( List<TNotatki> notatki ) { this.notatki = notatki; }

	public Short getwPromocji() {
		return wPromocji;
	}

	public void setwPromocji( Short wPromocji ) {
		this.wPromocji = wPromocji;
	}

	@Transient
	@AJpql( propertyFilterExpression = "???.wPromocji" )
	@ALabel( formFieldLabel = "Aktywna promocja", filterLabel = " Aktywna promocja ",
			viewColumnLabel = "AP", viewColumnTooltip = "Określa czy pozycja znajduje się na liście aktywnych promocji" )
	public TEntity.TBoolean getWPromocjiAsBoolean() {
		return TEntity.getEnumValue(
				TEntity.TBoolean.values(),
				getwPromocji() );
	}

	public void setWPromocjiAsBoolean( TEntity.TBoolean wPromocji ) {
		setwPromocji( wPromocji.getValue() );
	}

	@Override
	@Transient
	public Object getId() {
		// The product id serves as the item identifier and the name as its caption.
		return this.getTowId();
	}

	@Override
	@Transient
	public String getCaption() {
		return this.getNazwa();
	}

	@Override
	public TTowar copy( TEntity e ) {
            // A null source or any class other than exactly TTowar, subclasses included, leaves
            // this object unchanged and returns it.
            if( e == null ) {
                return this;
            }

            if ( !e.getClass().equals( TTowar.class ) ) {
                    return this;
            }
            super.copy( e );
            // The id is copied too, so the copy stands for the same database row.
            this.setTowId( ((TTowar)e).getTowId() );
            // The deep copy happens only when the source has the relation. Otherwise
            // the relation is left as it is.
            if( (( TTowar )e).getAsort() != null )
                    this.setAsort( new TAsort( (( TTowar )e).getAsort() ) );
            if( (( TTowar )e).getJm() != null )
                    this.setJm( new TJM( (( TTowar )e).getJm() ) );
            if( (( TTowar )e).getKategoria() != null )
                    this.setKategoria( new TKategoria( (( TTowar )e).getKategoria() ) );
            this.setNazwa( ((TTowar)e).getNazwa() );
            this.setSkrot( ((TTowar)e).getSkrot() );
            this.setKod( ((TTowar)e).getKod() );
            this.setTypTowaru( ((TTowar)e).getTypTowaru() );
            this.setStawka( ((TTowar)e).getStawka() );
            // Reads the raw field instead of getMarza, which would return the value converted to
            // the rachMarzy basis and store it back as if it were raw; the discount on the next
            // line is read the same way.
            this.setMarza( ((TTowar)e).marza );
            this.setHurtRabat( ((TTowar)e).hurtRabat );
            this.setNocNarzut( ((TTowar)e).getNocNarzut() );
            this.setOpcjaMarzy( ((TTowar)e).getOpcjaMarzy() );
            this.setOpcjaRabatu( ((TTowar)e).getOpcjaRabatu() );
            this.setOpcjaNarzutu( ((TTowar)e).getOpcjaNarzutu() );
            this.setCenaEw( ((TTowar)e).getCenaEw() );
            // These getters turn null into 0, so the copy never holds null in the three rach
            // fields.
            this.setRachMarzy( ((TTowar)e).getRachMarzy() );
            this.setRachNarzutu( ((TTowar)e).getRachNarzutu() );
            this.setRachRabatu( ((TTowar)e).getRachRabatu() );
            this.setCenaDet( ((TTowar)e).getCenaDet() );
            this.setCenaHurt( ((TTowar)e).getCenaHurt() );
            this.setCenaNoc( ((TTowar)e).getCenaNoc() );
            this.setCenaDod( ((TTowar)e).getCenaDod() );
            this.setCenaOtwarta( ((TTowar)e).getCenaOtwarta() );
            this.setPoziomCen( ((TTowar)e).getPoziomCen() );
            this.setIndeks1( ((TTowar)e).getIndeks1() );
            this.setIndeks2( ((TTowar)e).getIndeks2() );
            this.setOpis1( ((TTowar)e).getOpis1() );
            this.setOpis2( ((TTowar)e).getOpis2() );
            this.setOpis3( ((TTowar)e).getOpis3() );
            this.setOpis4( ((TTowar)e).getOpis4() );
            this.setTermWazn( ((TTowar)e).getTermWazn() );
            this.setPrefPLU( ((TTowar)e).getPrefPLU() );
            this.setIleWZgrzewce( ((TTowar)e).getIleWZgrzewce() );
            this.setIleWCalosci( ((TTowar)e).getIleWCalosci() );
            this.setKodZgrzewki( ((TTowar)e).getKodZgrzewki() );
            this.setAktywny( ((TTowar)e).getAktywny() );
            this.setWaga( ((TTowar)e).getWaga() );
            this.setSzerokosc( ((TTowar)e).getSzerokosc() );
            this.setWysokosc( ((TTowar)e).getWysokosc() );
            this.setGlebokosc( ((TTowar)e).getGlebokosc() );
            this.setCku( ((TTowar)e).getCku() );
            this.setBlokDostawcow( ((TTowar)e).getBlokDostawcow() );
            this.setBlokCenyZak( ((TTowar)e).getBlokCenyZak() );
            this.setBlokCenSp( ((TTowar)e).getBlokCenSp() );
            this.setBlokZmian( ((TTowar)e).getBlokZmian() );
            // The packed strings are copied as text; the copy's caches pick them up on its next
            // getter call.
            this.setRezerwa1( ((TTowar)e).getRezerwa1() );
            this.setRezerwa2( ((TTowar)e).getRezerwa2() );
            this.setCentrTowId( ((TTowar)e).getCentrTowId() );
            this.setZmiana( ((TTowar)e).getZmiana() );
            this.setZmianaIstotna( ((TTowar)e).getZmianaIstotna() );
            this.setSledzPartii( ((TTowar)e).getSledzPartii() );
            this.setCentralny( ((TTowar)e).getCentralny() );
            this.setwPromocji( ((TTowar)e).getwPromocji() );
            this.setNiezgodnosc( ((TTowar)e).getNiezgodnosc() );
            this.setJm( ((TTowar)e).getJm() );
            if( (( TTowar )e).getProducent() != null )
                    this.setProducent( new TKontrahent( (( TTowar )e).getProducent() ) );
            // The list is cleared first, so a source with no codes leaves the copy with none
            // rather than with its old list; each code is copied and re-pointed at this object.
            // The supplier list below follows the same rule. Notes, stock, statusZam and
            // sDoKiedyPrzyjecie are not copied.
            this.setKodyDod( null );
            if ( (( TTowar )e).getKodyDod() != null ) {
                    List<TKodDod> auxKody = new ArrayList<>();
                    for ( TKodDod k : ( ( TTowar ) e ).getKodyDod() ) {
                            TKodDod nk = new TKodDod( k );
                            nk.setTowar( this );
                            auxKody.add( nk );
                    }
                    this.setKodyDod( auxKody );
            }
            this.setDostawcy( null );
            if ( (( TTowar )e).getDostawcy() != null ) {
                    List<TDostawca> auxDostawca = new ArrayList<> ();
                    for ( TDostawca k : ( ( TTowar ) e ).getDostawcy() ) {
                            TDostawca nk = new TDostawca( k );
                            nk.setTowar( this );
                            auxDostawca.add( nk );
                    }
                    this.setDostawcy( auxDostawca );
            }
            return this;
	}

        @ALabel( formFieldLabel = "Stan", viewColumnLabel = "Stan", viewColumnTooltip = "Stan towaru w całej sieci" )
	public BigDecimal getStan() {
		return stan;
	}

	public void setStan(BigDecimal v) {
		this.stan = v;
	}

        @OneToMany( mappedBy = "towar" )
	public List<TDostawca> getDostawcy(){
            return this.dostawcy;
	}

	public void setDostawcy( List<TDostawca> dostawcy){
            this.dostawcy = dostawcy;
	}

	@Transient
	@ALabel( formFieldLabel="Dostawcy", viewColumnLabel = "Dostawcy", viewColumnTooltip = "Dostawcy towaru" )
	public String getDostawcyCaption(){
            // Null or empty gives an empty string, one supplier gives its contractor's name, and
            // three suppliers give 3 dostawców:. NSQL_DOSTAWCY_BY_TOWID builds a similar caption
            // in SQL, without the colon.
            if ( this.getDostawcy() == null ) {
                return "";
            } else if ( ( this.getDostawcy().size() == 0 ) ) {
                return "";
            } else if ( ( this.getDostawcy().size() == 1 ) ) {
                return this.getDostawcy().get( 0 ).getKontrahent().getNazwa();
            } else {
                return String.valueOf( ( this.getDostawcy().size() + " dostawców:" ) );
            }
	}
        @Transient
	@ALabel( formFieldLabel = "Niezgodność", viewColumnLabel = "Niez.", filterLabel = "Niezgodność",
				viewColumnTooltip = "Określa czy pozycja zawiera dane niezgodne z danymi na sklepie " )
	@AJpql( propertyFilterExpression = "???.niezgodnosc" )
	public TBoolean getNiezgodnoscAsBoolean() {
            // A null column yields null here, not an enum value.
            return ( getNiezgodnosc() == null ) ? null :
                TEntity.getEnumValue(
                TBoolean.values(),
                getNiezgodnosc() );
	}

        public Short getNiezgodnosc() {
            return niezgodnosc;
        }

        public void setNiezgodnosc( Short niezgodnosc ) {
            this.niezgodnosc = niezgodnosc;
        }

        public Short getStatusZam() {
            return statusZam;
        }

        public void setStatusZam( Short statusZam ) {
            this.statusZam = statusZam;
        }

        public String getsDoKiedyPrzyjecie() {
            return sDoKiedyPrzyjecie;
        }

        public void setsDoKiedyPrzyjecie( String sDoKiedyPrzyjecie ) {
            this.sDoKiedyPrzyjecie = sDoKiedyPrzyjecie;
        }

        @Transient
        public Date getDoKiedyPrzyjecie() {
            // Parses the date from the YYYYMMDD text; a null or empty string gives null.
            if ( TObjectUtil.nullOrEmpty( sDoKiedyPrzyjecie ) ) return null;
            return DateUtil.fromYYYYMMDD( sDoKiedyPrzyjecie );
        }

        /**
         * Linear scan that returns the first note whose key order equals the enum's value; a null
         * order or a missing or empty list gives null.
         */
        private TNotatki findNotatki( TKolejnoscNotatki kolejnosc ) {
            if ( kolejnosc == null ) return null;
            if ( TObjectUtil.nullOrEmpty( notatki ) ) return null;
            for ( TNotatki n : notatki ) {
                if ( n.getPrimaryKey().getKolejnosc() != null && n.getPrimaryKey().getKolejnosc().equals( kolejnosc.getValue() ) ) return n;
            }
            return null;
        }

        /**
         * Splits the text on semicolons and parses field pole. Any failure gives zero: with
         * 10.50;9.00;;8, field 3 gives 8, field 2 is empty and throws, and field 5 is out of
         * range. An input of ;;; splits to an empty array and also gives zero.
         */
        public static BigDecimal extractPriceFromNotatka( String value, int pole ) {
            if ( TObjectUtil.nullOrEmpty( value ) ) return BigDecimal.ZERO;
            String[] prices = value.split( ";" );
            if ( TObjectUtil.nullOrEmpty( prices ) ) return BigDecimal.ZERO;
            try {
                return new BigDecimal( prices[ pole ] );
            } catch ( Throwable e ) {
            }
            return BigDecimal.ZERO;
        }

        @Transient
        public BigDecimal getMin30CenaDet() {
            // The lowest retail price is field 0 of the lowest-price note; hurt, dod and noc read
            // fields 1, 2 and 3 of the same note. With no note the result is zero, never null.
            TNotatki n = this.findNotatki( TKolejnoscNotatki.kolnotNajnizszeCenySp );
            if ( n == null ) return BigDecimal.ZERO;
            return extractPriceFromNotatka( n.getTekst(), 0 );
        }

        /**
         * Ignores its argument; the value comes only from the note.
         */
        public void setMin30CenaDet( BigDecimal cena ) {
        }

        @Transient
        @ALabel( formFieldLabel = "Cena detaliczna", viewColumnLabel = "Min. cena det." )
        public INumber getMin30CenaDetBrutto() {
            // Needs no null check, since getMin30CenaDet always returns a number, but stawka must
            // be non-null.
            return this.getStawkaVat().computeBruttoFrom( TNumbersFactory.createNumber( this.getMin30CenaDet() ) );
        }

        public void setMin30CenaDetBrutto( BigDecimal cena ) {
        }

        @Transient
        public BigDecimal getMin30CenaHurt() {
            TNotatki n = this.findNotatki( TKolejnoscNotatki.kolnotNajnizszeCenySp );
            if ( n == null ) return BigDecimal.ZERO;
            return extractPriceFromNotatka( n.getTekst(), 1 );
        }

        public void setMin30CenaHurt( BigDecimal cena ) {
        }

        @Transient
        @ALabel( formFieldLabel = "Cena hurtowa", viewColumnLabel = "Min. cena hurt." )
        public INumber getMin30CenaHurtBrutto() {
            return this.getStawkaVat().computeBruttoFrom( TNumbersFactory.createNumber( this.getMin30CenaHurt() ) );
        }

        public void setMin30CenaHurtBrutto( BigDecimal cena ) {
        }

        @Transient
        public BigDecimal getMin30CenaDod() {
            TNotatki n = this.findNotatki( TKolejnoscNotatki.kolnotNajnizszeCenySp );
            if ( n == null ) return BigDecimal.ZERO;
            return extractPriceFromNotatka( n.getTekst(), 2 );
        }

        /**
         * Ignores its argument; the method name is kept as it is spelled.
         */
        public void setgetMin30CenaDod( BigDecimal cena ) {
        }

        @Transient
        @ALabel( formFieldLabel = "Cena dodatkowa", viewColumnLabel = "Min. cena dod." )
        public INumber getMin30CenaDodBrutto() {
            return this.getStawkaVat().computeBruttoFrom( TNumbersFactory.createNumber( this.getMin30CenaDod() ) );
        }

        public void setMin30CenaDodBrutto( BigDecimal cena ) {
        }

        @Transient
        public BigDecimal getMin30CenaNoc() {
            TNotatki n = this.findNotatki( TKolejnoscNotatki.kolnotNajnizszeCenySp );
            if ( n == null ) return BigDecimal.ZERO;
            return extractPriceFromNotatka( n.getTekst(), 3 );
        }

        /**
         * Ignores its argument, like the other min30 setters.
         */
        public void setgetMin30CenaNoc( BigDecimal cena ) {
        }

        @Transient
        @ALabel( formFieldLabel = "Cena nocna", viewColumnLabel = "Min. cena nocna" )
        public INumber getMin30CenaNocBrutto() {
            return this.getStawkaVat().computeBruttoFrom( TNumbersFactory.createNumber( this.getMin30CenaNoc() ) );
        }

        public void setMin30CenaNocBrutto( BigDecimal cena ) {
        }

	/**
	 * Native SQL prefix that ends at WHERE, so a condition must be appended before it runs.
	 */
	public static final String IN_TOW = "SELECT t.towId FROM Towar t WHERE ";

	/**
	 * Fragment that starts inside an EXISTS subquery. It matches the parameter ?key with a value
	 * in ?value among the product's own TTowWartosc rows, closes that subquery, then opens OR
	 * EXISTS over TKatParam. It ends after and, so EXISTS_KAT or other text must follow to tie the
	 * category parameter to the product's category.
	 */
	public static final String EXISTS_TOW = "  Select tw from TTowWartosc tw where tw.primaryKey.parId=?key  and tw.primaryKey.towId=???.towId and  tw.wartosc IN(?value)) \r\n" +
	  "  OR EXISTS (select kp from TKatParam kp  where kp.primaryKey.parId=?key and ";
	/**
	 * Completes the condition left open by EXISTS_TOW, joining the category parameter to the
	 * product's kategoria; the closing of that subquery is left to the caller.
	 */
	public static final String EXISTS_KAT = " kp.primaryKey.katId=???.kategoria.katId\r\n";

	/**
	 * Variant where the category default value wartDom must also be in the ?value list, with the
	 * category join built in.
	 */
	public static final String EXISTS_TOW_WITH_PAR_MULTI = "  Select tw from TTowWartosc tw where tw.primaryKey.parId=?key  and tw.primaryKey.towId=???.towId and  tw.wartosc IN(?value)) \r\n" +
	  "  OR EXISTS (select kp from TKatParam kp  where kp.primaryKey.parId=?key and  kp.wartDom IN(?value) and  kp.primaryKey.katId=???.kategoria.katId\r\n";

	/**
	 * Variant that compares the category default wartDom to ?value with equality instead of IN.
	 */
	public static final String EXISTS_TOW_WITH_PAR_RANGE = "  Select tw from TTowWartosc tw where tw.primaryKey.parId=?key  and tw.primaryKey.towId=???.towId and  tw.wartosc IN(?value)) \r\n" +
	  "  OR EXISTS (select kp from TKatParam kp  where kp.primaryKey.parId=?key and  kp.wartDom = ?value and  kp.primaryKey.katId=???.kategoria.katId\r\n";

	/**
	 * Unlike SQ_EXISTS_IN_CENNIK, this selects the link entity and has no aktywny condition, so
	 * inactive price-list rows also match.
	 */
	public static final String EXISTS_IN_CENNIK_PROM = "SELECT ct FROM TCennikTowar ct WHERE ct.cennikTowarPK.cennikId =?1 AND ct.towar.towId = ???.towId";

	// Zwraca identyfikatory towarów występujących w podanym cenniku
	public static final String NSQL_EXISTS_IN_CENNIK_PROM = "SELECT t.towId FROM Towar t WHERE  EXISTS(SELECT 1 from CennikTowar ct  WHERE ct.cennikId = ?1 AND ct.towId = t.towId)";

	/**
	 * Expects the id list bound at ?1 inside IN and returns id, name and barcode sorted by name.
	 */
	public static final String NSQL_SELECT_NAZWA_KOD_TOW_ID_ONLY = "SELECT towId,nazwa,kod FROM Towar WHERE towId IN(?1) ORDER BY nazwa";
	/**
	 * Returns the supplier count and a caption, using T-SQL convert: empty for none, the single
	 * supplier's name via MIN, otherwise the count followed by dostawców.
	 */
	public static final String NSQL_DOSTAWCY_BY_TOWID = "select count(*), case when count(*) = 0 then '' when count(*) = 1 then MIN(d.Nazwa) else convert(varchar(10),count(*)) + ' dostawców' end from Dostawca td, Kontrahent d where td.KontrId = d.KontrId and td.TowId = ?1";
	/**
	 * Sums stock over CennikPodstPozExt rows of shops that are active contractors; isnull counts
	 * missing stock as 0, so 5 and null sum to 5.
	 */
	public static final String NSQL_STAN_BY_TOWID = " select sum(isnull(cp.stan,0))  from CennikPodstPozExt cp, Kontrahent k  where cp.sklepid = k.kontrid and k.aktywny = 1 and cp.towId = ?1";
	/**
	 * Same stock sum for every product at once, one row per towId through GROUP BY.
	 */
	public static final String NSQL_STAN_FOR_ALL = "select t.towId,sum(isnull(cp.stan,0)) from CennikPodstPozExt cp, Kontrahent k , Towar t where cp.sklepid = k.kontrid and k.aktywny = 1 and cp.towId =t.towId group by t.towId";
        /**
         * Reads the promotion flag for every product from the view in one pass.
         */
        public static final String NSQL_SELECT_WPROMOCJI_FOR_ALL ="select t.towId,t.wPromocji from TowarView t";


	// </editor-fold>
}
