/*
 * Maps one row of SKLEPPOZDOK: an embedded composite key, links to its TSklepDok, TSklepTowar and
 * TSklep that cannot be written, and stored quantities, prices and tax fields. It also derives
 * transient values: the net quantity, a purchase-net unit price and a sale-gross unit price. For
 * the prices it passes itself to its own TPCMUtils instance. The overridden getShort, getInt and
 * getBigDecimal answer lookups keyed by the label constants, using values from this row and its
 * document. getWKtorejCenie picks the price kind for the document type, and countCena turns pcm's
 * amounts into a unit price. Two native SQL strings sum a goods item's stock movements in one shop
 * up to a cutoff.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
import eu.galnolix.pcmwin.TAbstractPCMDataProvider;
import eu.galnolix.pcmwin.TPCMUtils;
import eu.galnolix.pcmwin.TPCMUtils.TNettoIPodatek;
import eu.galnolix.pcmwin.TPCMUtils.TRodzajMW;
import eu.galnolix.pcmwin.TPCMUtils.TTypDokEnum;
import eu.galnolix.pcmwin.TPCMUtils.TWKtorejCenie;
import eu.galnolix.pcutils.TObjectUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SKLEPPOZDOK")
public class TSklepPozDok  extends TAbstractPCMDataProvider  {

    private static final long serialVersionUID = 1L;
    /**
     * Several of these Strings, such as P_TYP_DOK, are also the exact, case-sensitive keys matched
     * by the lookup switches below. A switch case label must be a compile-time constant, which
     * these static final literals are.
     */
    public static final String P_SKLEP_ID = "sklepId";
    public static final String P_DOST_ID = "sklepKontrId";
    public static final String P_TOW_ID = "towId";
    public static final String P_TYP_DOK = "typDok";

    public static final String C_DATA = "data";
    public static final String P_OPCJA_4 = "Opcja4";
    public static final String P_PARAM2 = "Param2";
    public static final String P_OPCJA1 = "Opcja1";

    public static final String P_CENY_SP_BRUTTO = "CenySpBrutto";
    public static final String P_CENY_ZAK_BRUTTO = "CenyZakBrutto";

    public static final String P_POZIOM_CEN = "PoziomCen";
    public static final String P_STAWKA = "Stawka";
    public static final String P_ILOSC_PLUS = "IloscPlus";
    public static final String P_ILOSC_MINUS = "IloscMinus";
    public static final String C_CENA_PO_RAB = "CenaPoRab";
    public static final String P_CENA_DET = "CenaDet";
    public static final String P_CENA_MAG = "CenaMag";
    public static final String P_METODA = "Metoda";
    public static final String P_WARTOSC = "Wartosc";
    public static final String P_ILE_W_ZGRZEWCE = "IleWZgrzewce";
    public static final String P_TYP_POZ = "TypPoz";
    public static final String C_CZY_ROZLICZONY = "CzyRozliczony";

    private static final String C_SKLEP_ID = "sklepId";
    private static final String C_SKLEPDOK_ID = "sklepDokId";
    private static final String C_SKLEPTOW_ID = "sklepTowId";


    /**
     * These dotted paths navigate the embedded key and the mapped relations; for example,
     * sklepDok.sklepKontr.kontrahent.nazwa goes through the document to its contractor's name.
     */
    public static final String P_SKLEP_DOK_ID = "primaryKey.sklepDokId";

    public static final String P_DATA = "sklepDok.data";
    public static final String p_KOLEJNY_W_DNIU = "sklepDok.kolejnyWDniu";
    
    public static final String P_NR_DOK = "sklepDok.nrDok";
    public static final String P_NR_KONTRAHENT = "sklepDok.nrDok";
    
	public static final Object P_KONTRAHENT_NAZWA = "sklepDok.sklepKontr.kontrahent.nazwa";
	public static final Object P_KONTRAHENT_NIP = "sklepDok.sklepKontr.kontrahent.nip";
	public static final Object P_KONTRAHENT_ID = "sklepDok.sklepKontr.kontrahent.kontrId";
	public static final Object P_KONTRAHENT_SKROT = "sklepDok.sklepKontr.kontrahent.skrot";
	public static final Object P_TOWAR_NAZWA = "sklepTowar.towar.nazwa";
	public static final Object P_TOWAR_KOD = "sklepTowar.towar.kod";
	
	/**
	 * Several of these name the transient getters below, such as iloscEfektywna, cenaZakNetto and
	 * cenaSprzedazyBrutto. They are typed Object, so they cannot serve as switch case labels.
	 */
	public static final Object P_ILOSC_EFEKTYWNA = "iloscEfektywna";
	public static final Object P_CENA_PO_RAB = "cenaPoRab";
	public static final Object P_CENA_ZAK = "cenaZakupu";
	public static final Object P_CENA_ZAK_NETTO = "cenaZakNetto";
	public static final Object P_WARTOSC_NETTO = "wartoscNetto";
	public static final Object P_WARTOSC_BRUTTO = "wartoscBrutto";

	public static final Object P_SKLEPID = "sklepDok.sklep.kontrId";
	public static final Object P_TOWID = "sklepTowar.towar.towId";
	public static final Object P_TYDOK = "sklepDok.typDok";

    public static final Object P_SKLEP_NAZWA = "sklep.nazwa";

	public static final Object P_PRZYCHOD_ILOSC = "przychodIlosc";
	public static final Object P_ROZCHOD_ILOSC = "rozchodIlosc";
	public static final Object P_STAN_KONCOWY = "stanKoncIlosc";
	public static final Object P_CENA_SPRZEDAZY_BRUTTO = "cenaSprzedazyBrutto";

    private TSklepPozDokPK primaryKey;

    private TSklepDok sklepDok;
    private TSklepTowar sklepTowar;
    private TSklep sklep;

    private Integer nrPozycji;
    private Short typPoz;

    private BigDecimal iloscPlus;
    private BigDecimal iloscMinus;
    private Short poziomCen;
    private Short Metoda;
    private BigDecimal cenaDomyslna;
    private BigDecimal cenaPrzedRab;
    private BigDecimal rabatProc;
    private BigDecimal cenaPoRab;
    private BigDecimal cenaDet;
    private BigDecimal cenaMag;
    private BigDecimal wartosc;
    private Short stawka;
    private Short typTowaru;
    private Short stawkaDod;
    private BigDecimal netto;
    private BigDecimal podatek;
    private BigDecimal ileWZgrzewce;

    /**
     * One TPCMUtils instance per entity, shared by getWKtorejCenie and countCena. countCena calls
     * getWKtorejCenie first, which loads the instance from this entity, and only then calls
     * obliczNettoIPodatek on it.
     */
    private TPCMUtils pcm = new TPCMUtils();

    @EmbeddedId
    public TSklepPozDokPK getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(TSklepPozDokPK primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Every join column here is insertable=false, updatable=false. The writable mapping of these
     * columns lies elsewhere (the key holds sklepDokId), so setSklepDok alone never changes the
     * stored link.
     */
    @ManyToOne
    @JoinColumns(value = {
        @JoinColumn(name = "sklepId", referencedColumnName = "sklepId", nullable = true, insertable = false, updatable = false),
        @JoinColumn(name = "sklepDokId", referencedColumnName = "sklepDokId", nullable = true, insertable = false, updatable = false)})
    public TSklepDok getSklepDok() {
            return sklepDok;
    }

    public void setSklepDok(TSklepDok sklepDok) {
        this.sklepDok = sklepDok;
    }

    @ManyToOne
    @JoinColumns(value = {
        @JoinColumn(name = "sklepId", referencedColumnName = "sklepId", nullable = true, insertable = false, updatable = false),
        @JoinColumn(name = "sklepTowId", referencedColumnName = "sklepTowId", nullable = true, insertable = false, updatable = false)
    })
    public TSklepTowar getSklepTowar() {
        return sklepTowar;
    }

    public void setSklepTowar(TSklepTowar sklepTowar) {
        this.sklepTowar = sklepTowar;
    }

    /**
     * Reuses the sklepId column, joined to TSklep's kontrId. The label shows that shop's nazwa as
     * "Sklep" in filters, form fields and view columns.
     */
    @ManyToOne
    @JoinColumn(
            name = "sklepId",
            referencedColumnName = "kontrId",
            nullable = true,
            insertable = false,
            updatable = false
    )
    @ALabels(labels = {
            @ALabel(
                    propId = "nazwa",
                    filterLabel = "Sklep",
                    formFieldLabel = "Sklep",
                    viewColumnLabel = "Sklep")
    }
    )
    public TSklep getSklep() {
        return sklep;
    }

    public void setSklep(TSklep sklep) {
        this.sklep = sklep;
    }

    public Integer getNrPozycji() {
        return nrPozycji;
    }

    public void setNrPozycji(Integer nrPozycji) {
        this.nrPozycji = nrPozycji;
    }

    public Short getTypPoz() {
        return typPoz;
    }

    public void setTypPoz(Short typPoz) {
        this.typPoz = typPoz;
    }

    /**
     * Null reads as zero here and in getIloscMinus, so getIloscEfektywna and the lookups below
     * never get null for quantities, although the field itself may still hold null.
     */
    public BigDecimal getIloscPlus() {
        return iloscPlus != null ? iloscPlus : BigDecimal.ZERO;
    }

    public void setIloscPlus(BigDecimal iloscPlus) {
        this.iloscPlus = iloscPlus;
    }

    public BigDecimal getIloscMinus() {
        return iloscMinus != null ? iloscMinus : BigDecimal.ZERO;
    }

    public void setIloscMinus(BigDecimal iloscMinus) {
        this.iloscMinus = iloscMinus;
    }

    public Short getPoziomCen() {
        return poziomCen;
    }

    public void setPoziomCen(Short poziomCen) {
        this.poziomCen = poziomCen;
    }

    public Short getMetoda() {
        return Metoda;
    }

    public void setMetoda(Short metoda) {
        Metoda = metoda;
    }

    public BigDecimal getCenaDomyslna() {
        return cenaDomyslna;
    }

    public void setCenaDomyslna(BigDecimal cenaDomyslna) {
        this.cenaDomyslna = cenaDomyslna;
    }

    public BigDecimal getCenaPrzedRab() {
        return cenaPrzedRab;
    }

    public void setCenaPrzedRab(BigDecimal cenaPrzedRab) {
        this.cenaPrzedRab = cenaPrzedRab;
    }

    public BigDecimal getRabatProc() {
        return rabatProc;
    }

    public void setRabatProc(BigDecimal rabatProc) {
        this.rabatProc = rabatProc;
    }

    public BigDecimal getCenaPoRab() {
        return cenaPoRab;
    }

    public void setCenaPoRab(BigDecimal cenaPoRab) {
        this.cenaPoRab = cenaPoRab;
    }

    public BigDecimal getWartosc() {
        return wartosc;
    }

    public void setWartosc(BigDecimal wartosc) {
        this.wartosc = wartosc;
    }

    public BigDecimal getCenaDet() {
        return cenaDet;
    }

    public void setCenaDet(BigDecimal cenaDet) {
        this.cenaDet = cenaDet;
    }

    public BigDecimal getCenaMag() {
        return cenaMag;
    }

    public void setCenaMag(BigDecimal cenaMag) {
        this.cenaMag = cenaMag;
    }

    public Short getStawka() {
        return stawka;
    }

    public void setStawka(Short stawka) {
        this.stawka = stawka;
    }

    public Short getTypTowaru() {
        return typTowaru;
    }

    public void setTypTowaru(Short typTowaru) {
        this.typTowaru = typTowaru;
    }

    public Short getStawkaDod() {
        return stawkaDod;
    }

    public void setStawkaDod(Short stawkaDod) {
        this.stawkaDod = stawkaDod;
    }

    public BigDecimal getNetto() {
        return netto;
    }

    public void setNetto(BigDecimal netto) {
        this.netto = netto;
    }

    public BigDecimal getPodatek() {
        return podatek;
    }

    public void setPodatek(BigDecimal podatek) {
        this.podatek = podatek;
    }

    /**
     * Returns IloscPlus minus IloscMinus: plus 5 and minus 2 give 3, and with both unset the
     * result is 0.
     */
    @Transient
    public BigDecimal getIloscEfektywna() {
        return getIloscPlus().add(getIloscMinus().negate());
    }
	/**
	 * Returns the stored cenaMag unchanged, null included; getCenaZakNetto is the computed
	 * purchase price.
	 */
	@Transient
	public BigDecimal getCenaZakupu(){
		return cenaMag;
	}
    /**
     * Returns the stored wartosc unchanged, null included.
     */
    @Transient
    public BigDecimal getWartoscNetto(){
        return  wartosc;
    }

	public BigDecimal getIleWZgrzewce() {
		return ileWZgrzewce;
	}

	public void setIleWZgrzewce(BigDecimal ileWZgrzewce) {
		this.ileWZgrzewce = ileWZgrzewce;
	}

    /**
     * Both labelled getters delegate to countCena: false gives the gross sale price and true gives
     * the net purchase price.
     */
    @ALabel(filterLabel="Cena Sprzedaży Brutto", formFieldLabel = "Cena Sprzedaży Brutto", viewColumnLabel = "Cena Sprzedaży Brutto")
    @Transient
    public BigDecimal getCenaSprzedazyBrutto(){
        return countCena(false);
    }

    @ALabel(filterLabel="Cena Zakupu Netto", formFieldLabel = "Cena Zakupu Netto", viewColumnLabel = "Cena Zakupu Netto")
    @Transient
    public BigDecimal getCenaZakNetto(){
        return countCena(true);
    }


    @Transient
    private BigDecimal countCena(boolean zakup){
        try{
            TWKtorejCenie wKtorejCenie = getWKtorejCenie(zakup);
            if(wKtorejCenie == null )
                return BigDecimal.ZERO;

            TNettoIPodatek nettoIPodatek = pcm.obliczNettoIPodatek(wKtorejCenie, this);
            // The amount goes through zeroIfNull and the divisor through oneIfNullOrZero. divide
            // throws ArithmeticException on a zero divisor, and any exception here ends in the
            // catch below, which returns zero.
            BigDecimal cena = TObjectUtil.zeroIfNull(zakup ? nettoIPodatek.getNetto() : nettoIPodatek.getBrutto())
                                .divide(TObjectUtil.oneIfNullOrZero(nettoIPodatek.getIlosc()), 4, RoundingMode.HALF_UP);
            // compareTo is used, not equals, so a zero of any scale such as 0.0000 falls through
            // to the stored prices. For a purchase, cenaMag is returned as is and may be null. For
            // a sale, the result is podatek plus cenaDet, with nulls counted as zero.
            if(BigDecimal.ZERO.compareTo(cena) != 0){
                return cena;
            }else{
                return zakup ? getCenaMag() : TObjectUtil.zeroIfNull(getPodatek()).add(TObjectUtil.zeroIfNull(getCenaDet()));
            }

        }catch(Exception ex){
            // A failure is only printed; the caller gets zero, which looks the same as a real zero
            // price.
            ex.printStackTrace();
        }
        return BigDecimal.ZERO;
    }


    @Transient
    public TWKtorejCenie getWKtorejCenie(boolean cenaZakupu){
        try{
        	pcm.initFromResultSet(this);
            TTypDokEnum typDokEnum = pcm.getTypDok();
            switch(typDokEnum){
                case FAKT_ODB:
                case KOPIA_FAKT_ODB:
                case FAKT_KOR_ODB:
                case ZW_ODB:
                case PARAGON:
                case SPRZEDAZ_DET:
                case ZB_SP_DET:
                case CENTR_POM_MW:
                case WZ:
                case OBR_OPAK:
                case SPRZEDAZ_WINIET:
                case ZWROT_WINIET:
                case ROZB_WYD:
                    return cenaZakupu ? TWKtorejCenie.MAG : TWKtorejCenie.PODST;
                case ZW_PAR:
                    return cenaZakupu ? TWKtorejCenie.MAG : TWKtorejCenie.PODST;
                case STRATA:
                case RW:
                case MMW:
                    return cenaZakupu ? TWKtorejCenie.MAG : TWKtorejCenie.DET;
                case WYDANIE_PREZENTU:
                    return cenaZakupu ? TWKtorejCenie.MAG : TWKtorejCenie.MAG;
                case MW:
                    // For a sale price on MW, the result is PODST only when pcm's Opcja1 matches
                    // the value of TRodzajMW.CENY_SPRZEDAZY; otherwise it is DET.
                    return cenaZakupu ? TWKtorejCenie.MAG : pcm.getOpcja1() != TRodzajMW.CENY_SPRZEDAZY.getValue() ? TWKtorejCenie.DET : TWKtorejCenie.PODST;
                case RECEPTURA:
                case ZMIANA_STAWKI_VAT:
                case PRZESUNIECIE:
                case PRZESUNIECIE_GRATISY:
                case KOREKTA_PARTII_ZAMK_DNIA:
                    return !cenaZakupu ? TWKtorejCenie.DET : TWKtorejCenie.MAG;
                case KOREKTA_FIFO:
                    return null;
                default:
                	return cenaZakupu ? TPCMUtils.getWKtorejCenieDlaZak(typDokEnum, pcm.getPoziomCen(), pcm.isPracaZPartiami(), pcm.isFifoRozliczaneWCenachMagaz()) : TWKtorejCenie.DET;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    @Transient
    public String getString(String columnLabel) throws SQLException {
        switch(columnLabel.toLowerCase()){
        }
        return null;
    }

    @Override
    @Transient
    public short getShort(String columnLabel) throws SQLException {
        Short value = getShortValue(columnLabel);
        // Unknown labels and unset values read as 0, since getShortValue returns null for them.
        return (short) (value != null ? value : 0);
    }
    @Transient
    private Short getShortValue(String columnLabel){
        // An empty document stands in when the relation is not loaded, so the lookups never throw.
        TSklepDok dok = sklepDok != null ? sklepDok : new TSklepDok();
        // Matching is exact and case-sensitive. Document-level settings come from sklepDok, and
        // only Metoda comes from the position itself; any other label returns null. A null label
        // makes this String switch throw NullPointerException.
        switch(columnLabel){
            case P_OPCJA1:
                return dok.getOpcja1();
            case P_OPCJA_4:
                return dok.getOpcja4();
            case P_TYP_DOK :
                return dok.getTypDok();
            case P_POZIOM_CEN:
                return dok.getPoziomCen();
            case P_METODA:
                return getMetoda();
            case P_CENY_ZAK_BRUTTO:
                return dok.getCenyZakBrutto();
            case P_CENY_SP_BRUTTO:
                return dok.getCenySpBrutto();
            default:
                return null;
        }
    }

    @Override
    @Transient
    public int getInt(String columnLabel) throws SQLException {
        // Only Stawka and TypPoz are answered; unknown labels and unset values both give 0.
        switch(columnLabel){
            case P_STAWKA:
                return getStawka() != null ? getStawka() : 0;
            case P_TYP_POZ:
                return getTypPoz() != null ? getTypPoz() : 0;
        }
        return 0;
    }

    @Override
    @Transient
    public long getLong(String columnLabel) throws SQLException {
        return 0;
    }

    @Override
    @Transient
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        // Unknown labels give ZERO. Known labels other than IloscPlus and IloscMinus return the
        // field as is, so the result may be null. C_CENA_PO_RAB is "CenaPoRab", which differs in
        // case from the property name cenaPoRab.
        switch(columnLabel){
            case P_ILOSC_PLUS: return getIloscPlus();
            case P_ILOSC_MINUS: return getIloscMinus();
            case C_CENA_PO_RAB: return getCenaPoRab();
            case P_CENA_DET: return getCenaDet();
            case P_CENA_MAG: return getCenaMag();
            case P_ILE_W_ZGRZEWCE: return getIleWZgrzewce();
            case P_WARTOSC: return getWartosc();
        }

        return BigDecimal.ZERO;
    }

    /**
     * SQL Server native query. For each position, the two CASE expressions pick what to add and
     * what to subtract, depending on which TypDok list the document falls in. With IloscPlus 5 and
     * IloscMinus 2, the first two lists and unlisted types add 3, while the third list subtracts
     * 3. ?1 is a day as a yyyymmdd number (style 112) and is excluded; ?2 is the shop and ?3 the
     * TowId. Only documents dated after the shop's dataBO count, or after its earliest document
     * date when dataBO is null. With no matching rows the sum is NULL.
     */
    public static final String NSQL_STAN_POCZ_BY_DATA_SKLEP_TOW =
        "select sum(  \r\n" +
        "isnull((case when sd.TypDok IN(25,73,78,88,100,1) THEN spd.IloscPlus   \r\n" +
        "\t  when sd.TypDok IN (91,81,82,27,26,16,12,3,2,4,9,50) THEN (spd.IloscPlus-spd.IloscMinus)  \r\n" +
        "\t  when sd.TypDok IN (20,21,23,33,34,37,55,64,35,66,69,75,76,80,10,11,5,6,7,8) THEN 0  \r\n" +
        " ELSE spd.IloscPlus  \r\n" +
        "END),0) -  \r\n" +
        "isnull((case when sd.TypDok IN(25,73,78,88,100,1) THEN spd.IloscMinus   \r\n" +
        "\t  when sd.TypDok IN (91,81,82,27,26,16,12,3,2,4,9,50) THEN 0  \r\n" +
        "\t  when sd.TypDok IN (20,21,23,33,34,37,55,64,35,66,69,75,76,80,10,11,5,6,7,8) THEN (spd.IloscPlus-spd.IloscMinus) \r\n" +
        "  ELSE spd.iloscMinus  \r\n" +
        "END),0)) as StanKoncIlosc from SklepDok sd   \r\n" +
        "JOIN SklepPozDok spd ON (sd.sklepId = spd.sklepId AND sd.sklepDokId = spd.sklepDokId)  \r\n" +
        "JOIN SklepTowar st ON (spd.SklepTowId = st.SklepTowId AND spd.SklepId = st.SklepId)   \r\n" +
        "where sd.Data> (select case when exists (select dataBO from Sklep s WHERE s.SklepId = sd.SklepId AND dataBO IS NOT NULL )   \r\n" +
        "THEN  (select dataBO from Sklep s WHERE s.sklepId = sd.sklepId) ELSE (select min(d.data) from SklepDok d WHERE d.SklepId = sd.sklepId) END)  \r\n" +
        "AND convert(numeric(9,0),convert(varchar(8),sd.data,112))<?1\r\n"+
        "AND sd.SklepId = ?2 AND st.TowId = ?3";


    /**
     * Uses the same per-position arithmetic over a window. A document counts if its day is after
     * ?1 and either falls before day ?2, or falls on day ?2 with KolejnyWDniu below ?3. ?4 is the
     * shop and ?5 the TowId; ?2 appears twice, so one bound value serves both tests.
     */
    public static final String NSQL_STAN_POCZ_OD_BY_DATA_POCZ_DATA_KOLEJNY_W_DNIU_SKLEP_ID_TOW_ID =
    		"select sum(\r\n"+
    		"isnull((case when sd.TypDok IN(25,73,78,88,100,1) THEN spd.IloscPlus \r\n"+
    		"\t  when sd.TypDok IN (91,81,82,27,26,16,12,3,2,4,9,50) THEN (spd.IloscPlus-spd.IloscMinus)\r\n"+
    		"\t  when sd.TypDok IN (20,21,23,33,34,37,55,64,35,66,69,75,76,80,10,11,5,6,7,8) THEN 0  ELSE spd.IloscPlus\r\n"+
    		"END),0) -\r\n"+ 
    		"isnull((case when sd.TypDok IN(25,73,78,88,100,1) THEN spd.IloscMinus \r\n"+
    		"\t  when sd.TypDok IN (91,81,82,27,26,16,12,3,2,4,9,50) THEN 0\r\n"+
    		"\t  when sd.TypDok IN (20,21,23,33,34,37,55,64,35,66,69,75,76,80,10,11,5,6,7,8) THEN (spd.IloscPlus-spd.IloscMinus)  ELSE spd.iloscMinus\r\n"+
    		"END),0)) as StanKoncIlosc from SklepDok sd \r\n"+
    		"JOIN SklepPozDok spd ON (sd.sklepId = spd.sklepId AND sd.sklepDokId = spd.sklepDokId)\r\n"+
    		"JOIN SklepTowar st ON (spd.SklepTowId = st.SklepTowId AND spd.SklepId = st.SklepId) \r\n"+
    		"where convert(numeric(9,0),convert(varchar(8),sd.Data,112))> ?1 "+
					"AND ((convert(numeric(9,0),convert(varchar(8),sd.Data,112))=?2 AND sd.KolejnyWDniu < ?3) OR (convert(numeric(9,0),convert(varchar(8),sd.data,112))<?2)) " +
    		"AND sd.SklepId = ?4 AND st.TowId = ?5";
}
