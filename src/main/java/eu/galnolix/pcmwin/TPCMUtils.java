/*
 * Computes the net amount, the tax and related values for one document line read from a ResultSet,
 * and offers static VAT and margin helpers plus the code enums that the calculations branch on.
 * initFromResultSet copies the row's columns into instance fields, and the no-argument calculation
 * methods read only those fields, so each one must follow an initFromResultSet call; the ResultSet
 * overloads make both calls in that order. obliczNettoIPodatek picks a rate, a rounding scale, a
 * quantity and a unit price from the TWKtorejCenie value. It then asks getPodatekMode whether tax
 * comes from the unit price or the line value, and from net or gross, and finally branches on
 * metoda. Four configuration flags are queried through db on first use and cached in Boolean
 * fields, and with db null they are all false. Integer tax rates become fractions by division by
 * 10000, so 2300 stands for 0.23.
 */
package eu.galnolix.pcmwin;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TMarginEnum;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.TSimpleUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TPCMUtils {

    /**
     * Source of the configuration flags. It is null when the instance is built with the
     * no-argument constructor, and every flag below then resolves to false without any query.
     */
    private TJPADatabase db;
    /**
     * Labels of the ResultSet columns. Those read by initFromResultSet must all be present in the
     * row, or the JDBC getter throws SQLException before any field is complete.
     */
    public final static String P_DOST_ID = "sklepKontrId";
    public final static String P_TOW_ID = "towId";
    public final static String P_TYP_DOK = "typDok";
    public final static String P_DATA = "data";
    public final static String P_OPCJA_4 = "Opcja4";
    public final static String P_OPCJA_3 = "Opcja3";
    public final static String P_PARAM_2 = "Param2";
    public final static String P_OPCJA_1 = "Opcja1";
    public final static String P_CENY_SP_BRUTTO = "CenySpBrutto";
    public final static String P_CENY_ZAK_BRUTTO = "CenyZakBrutto";
    public final static String P_POZIOM_CEN = "PoziomCen";
    public final static String P_STAWKA = "Stawka";
    public final static String P_ILOSC_PLUS = "IloscPlus";
    public final static String P_ILOSC_MINUS = "IloscMinus";
    public final static String P_CENA_PO_RAB = "CenaPoRab";
    public final static String P_CENA_PRZED_RAB = "CenaPrzedRab";
    public final static String P_CENA_DET = "CenaDet";
    public final static String P_CENA_MAG = "CenaMag";
    public final static String P_METODA = "Metoda";
    public final static String P_WARTOSC = "Wartosc";
    public final static String P_PODATEK = "Podatek";
    public final static String P_NETTO = "netto";
    public final static String P_ILE_W_ZGRZEWCE = "IleWZgrzewce";
    public final static String P_TYP_POZ = "TypPoz";
    public final static String P_CZY_ROZLICZONY = "CzyRozliczony";
    /**
     * Percentage base for the margin helpers. As BigDecimal.valueOf(100.0) it has scale 1, which
     * adds one decimal place to products such as the result of countMarzaProc.
     */
    public static BigDecimal HUNDRED = BigDecimal.valueOf(100.0);
    /**
     * Lazily loaded configuration flags: null means not yet queried. Once a loader returns
     * normally its answer is kept for the life of the instance.
     */
    private Boolean roundingWhenSum;
    private Boolean fifoRozliczaneWCenachMagaz;
    private Boolean bazaCentralna;
    private Boolean partie;
    /**
     * Per-row values copied by initFromResultSet and overwritten by every later call, so one
     * instance describes only the last row loaded. iloscEfektywna is derived rather than read.
     */
    private BigDecimal iloscPlus;
    private BigDecimal iloscMinus;
    private BigDecimal iloscEfektywna;
    private BigDecimal cenaPoRab;
    private BigDecimal cenaPrzedRab;
    private BigDecimal cenaDet;
    private BigDecimal cenaMag;
    private BigDecimal wartoscJakWpisano;
    private BigDecimal ileWZgrzewce;
    /**
     * The row's stored tax and net. When isPracaZPartiami is true and both are non-null,
     * obliczNettoIPodatek(MAG) returns them instead of recomputing.
     */
    private BigDecimal podatekPartie;
    private BigDecimal nettoPartie;
    /**
     * Integer rates scaled so that dividing by 10000 gives the fraction. param2 is read as a
     * special rate only for PZ and ZW_DOST lines, in getSpecStawkaDlaKwotPodst.
     */
    private Integer stawka;
    private Integer param2;
    /**
     * Switches tested as zero or non-zero by the tax-mode predicates. JDBC getShort returns 0 for
     * SQL NULL, so a NULL column counts as zero.
     */
    private Short opcja1;
    private Short opcja3;
    private Short opcja4;
    private Short cenySpBrutto;
    private Short cenyZakBrutto;
    /**
     * Enum forms of the row's coded columns, looked up by initFromResultSet through
     * TEntity.getEnumValue.
     */
    private TMetodaWprowadzania metoda;
    private TPoziomCen poziomCen;
    private TTypDokEnum typDok;
    private TTypPozEnum typPoz;
    

    /**
     * Calls each flag loader once, so the queries run during construction and later calculations
     * read the cached values. db is assigned first because every loader checks it for null. An
     * exception from any loader except isBazaCentralna leaves the constructor.
     */
    public TPCMUtils(TJPADatabase db) {
        this.db = db;
        isRoundingWhenSum();
        isFifoRozliczaneWCenachMagaz();
        isPracaZPartiami();
        isBazaCentralna();
    }

    /**
     * Leaves db null. Every flag then answers false without querying, so calculations behave as if
     * isPracaZPartiami, isFifoRozliczaneWCenachMagaz and isRoundingWhenSum were all off.
     */
    public TPCMUtils() {
    }

    

    /**
     * Chooses the price kind for a line from the document type, the price level and two flags. The
     * isPracaZPartiami parameter is checked before the FIFO one, so it wins when both are true.
     * With it, ROZLICZENIE_PRASY gives MAG_MINUS and every other type gives MAG. Example: PZ with
     * both flags false falls to the last default and gives PODST.
     */
    public static TWKtorejCenie getWKtorejCenieDlaZak(TTypDokEnum typDok, TPoziomCen poziomCen,
            boolean isPracaZPartiami, boolean isFifoRozliczaneWCenachMagaz) {
        if (isPracaZPartiami) {
            switch (typDok) {
                case ROZLICZENIE_PRASY:
                    return TWKtorejCenie.MAG_MINUS;
                default:
                    return TWKtorejCenie.MAG;
            }
        } else if (isFifoRozliczaneWCenachMagaz) {
            switch (typDok) {
                case ROZLICZENIE_PRASY:
                    return TWKtorejCenie.MAG_MINUS;
                case REMANENT:
                    // Under the FIFO flag a REMANENT at level CENA_MAG is valued at PODST, and at
                    // any other level at MAG.
                    switch (poziomCen) {
                        case CENA_MAG:
                            return TWKtorejCenie.PODST;
                        default:
                            return TWKtorejCenie.MAG;
                    }
                case OBR_OPAK:
                case MMP:
                case RECEPTURA:
                case PRZESUNIECIE:
                case PRZESUNIECIE_GRATISY:
                case MP:
                case ZW_DOST:
                case ZMIANA_STAWKI_VAT:
                case ROZB_DOST:
                case WYMIANA_TOWARU:
                    return TWKtorejCenie.MAG;
                default:
                    return TWKtorejCenie.PODST;
            }
        } else {
            switch (typDok) {
                case ROZLICZENIE_PRASY:
                    return TWKtorejCenie.PODST_MINUS;
                case REMANENT:
                    // Same idea as the FIFO branch's REMANENT rule, but here CENA_FIFO also counts
                    // as a PODST level. Example: REMANENT at CENA_DET gives MAG.
                    return (poziomCen == TPoziomCen.CENA_FIFO || poziomCen == TPoziomCen.CENA_MAG) ? TWKtorejCenie.PODST
                            : TWKtorejCenie.MAG;
                default:
                    return TWKtorejCenie.PODST;
            }
        }
    }

    /**
     * Loads the row into the fields first. The fields therefore keep this row's values after the
     * call and feed any later no-argument method.
     */
    public TNettoIPodatek obliczNettoIPodatekJakWpisano(ResultSet row) throws Exception {
        initFromResultSet(row);
        return obliczNettoIPodatekJakWpisano();
    }

    /**
     * Treats the entered value as the net amount, rounded to 2 places. Tax is the row's stawka
     * applied to it, with no special rate, price choice or tax mode. Example: value 100.004 and
     * stawka 2300 give net 100.00 and tax 23.00; the quantity returned is iloscEfektywna.
     */
    public TNettoIPodatek obliczNettoIPodatekJakWpisano() throws Exception {
        BigDecimal auxNetto = getWartoscJakWpisano().setScale(2, RoundingMode.HALF_UP);
        BigDecimal auxPodatek = podatekZNetto(getStawka(), auxNetto)
                .setScale(2, RoundingMode.HALF_UP);
        return new TNettoIPodatek(auxNetto, auxPodatek, getIloscEfektywna());
    }

    /**
     * ResultSet overload: loads the row, then runs the field-based calculation for the given price
     * kind.
     */
    public TNettoIPodatek obliczNettoIPodatek(TWKtorejCenie wKtorejCenie, ResultSet row) throws Exception {
        initFromResultSet(row);
        return obliczNettoIPodatek(wKtorejCenie);
    }

    /**
     * Works in stages: the rate, the rounding scale, a possible early return of the stored totals,
     * the quantity and unit price, and then one of five calculations. Those calculations work per
     * unit price, from an entered value, from a receipt value, from a pack price, or from unit
     * price times quantity. The result carries net, tax and the quantity used.
     */
    public TNettoIPodatek obliczNettoIPodatek(TWKtorejCenie wKtorejCenie) throws Exception {
        // true rounds every intermediate result to 2 places. false keeps 6 places, and it is set
        // only inside the isPracaZPartiami block below.
        boolean zaokraglaj = true;
        final TPodatekMode podatekMode = getPodatekMode(wKtorejCenie);
        final int auxStawka;

        // For PODST, PODST_PLUS and PODST_MINUS the rate may be replaced by the special one. Every
        // other kind uses the row's stawka.
        if (isSpecStawkaDlaKwotPodst(wKtorejCenie)) {
            auxStawka = getSpecStawkaDlaKwotPodst();
        } else {
            auxStawka = getStawka();
        }

        // With isPracaZPartiami true, MAG, MAG_PLUS and MAG_MINUS are computed at 6 places. The
        // PODST kinds stay unrounded only for a REMANENT document entered by the REMANENT method
        // at level CENA_MAG.
        if (isPracaZPartiami()) {
            switch (wKtorejCenie) {
                case MAG:
                case MAG_MINUS:
                case MAG_PLUS:
                    zaokraglaj = false;
                    break;
                case PODST:
                case PODST_MINUS:
                case PODST_PLUS:
                    if (getMetoda().equals(TMetodaWprowadzania.REMANENT) && getTypDok().equals(TTypDokEnum.REMANENT)
                            && getPoziomCen().equals(TPoziomCen.CENA_MAG)) {
                        zaokraglaj = false;
                    }
                    break;
                default:
                    break;
            }
            // Only plain MAG uses the stored totals; MAG_PLUS and MAG_MINUS still recompute from
            // quantity and price. Both stored columns must be non-null, because getBigDecimal
            // gives null for SQL NULL. The totals come back at 4 places, not 2 or 6.
            if (wKtorejCenie.equals(TWKtorejCenie.MAG) && getNettoPartie() != null && getPodatekPartie() != null) {
                BigDecimal auxNetto = getNettoPartie().setScale(4, RoundingMode.HALF_UP);
                BigDecimal auxPodatek = getPodatekPartie().setScale(4,
                        RoundingMode.HALF_UP);
                return new TNettoIPodatek(auxNetto, auxPodatek, getIloscEfektywna());
            }
        }

        // Ilosc i cena jednostkowa
        BigDecimal auxIlosc;
        BigDecimal auxCena;
        // Plain kinds use the effective quantity, and the _PLUS and _MINUS kinds use one side
        // only. PODST, having no case of its own, takes the default with iloscEfektywna and
        // cenaPoRab. Example: iloscPlus 5 and iloscMinus 2 give 3 for DET, 5 for DET_PLUS and 2
        // for DET_MINUS.
        switch (wKtorejCenie) {
            case MAG:
                auxIlosc = getIloscEfektywna();
                auxCena = getCenaMag();
                break;

            case MAG_MINUS:
                auxIlosc = getIloscMinus();
                auxCena = getCenaMag();
                break;

            case MAG_PLUS:
                auxIlosc = getIloscPlus();

                // With isPracaZPartiami, a REMANENT document entered by the REMANENT method values
                // its plus side at cenaPrzedRab instead of cenaMag.
                if (isPracaZPartiami() && getMetoda().equals(TMetodaWprowadzania.REMANENT)
                        && getTypDok().equals(TTypDokEnum.REMANENT)) {
                    auxCena = getCenaPrzedRab();
                } else {
                    auxCena = getCenaMag();
                }
                break;

            case PODST_MINUS:
                auxIlosc = getIloscMinus();
                auxCena = getCenaPoRab();
                break;

            case PODST_PLUS:
                auxIlosc = getIloscPlus();
                auxCena = getCenaPoRab();
                break;

            case DET:
                auxIlosc = getIloscEfektywna();
                auxCena = getCenaDet();
                break;

            case DET_PLUS:
                auxIlosc = getIloscPlus();
                auxCena = getCenaDet();
                break;

            case DET_MINUS:
                auxIlosc = getIloscMinus();
                auxCena = getCenaDet();
                break;

            default:
                auxIlosc = getIloscEfektywna();
                auxCena = getCenaPoRab();
                break;

        }

        // The per-unit modes are fully handled by countNettoIPodatekOdCeny. Every branch below
        // therefore sees only WARTOSC_NETTO or WARTOSC_BRUTTO.
        if (podatekMode.equals(TPodatekMode.CENA_NETTO) || podatekMode.equals(TPodatekMode.CENA_BRUTTO)) {
            return countNettoIPodatekOdCeny(podatekMode, auxStawka, auxIlosc, auxCena, zaokraglaj);
        } else if (isCenaPodst(wKtorejCenie) && (getMetoda().equals(TMetodaWprowadzania.PZ_PRZEZ_WARTOSC)
                || getMetoda().equals(TMetodaWprowadzania.FAKTURA_PRZEZ_WARTOSC)
                || getMetoda().equals(TMetodaWprowadzania.IMPORT_SPRZEDAZY))) {
            // The entered value is the line total: taken as net in WARTOSC_NETTO mode, otherwise
            // grossed up with auxStawka first. The unit price chosen above plays no part in this
            // branch; only the quantity does.
            BigDecimal auxWartosc;
            if (podatekMode.equals(TPodatekMode.WARTOSC_NETTO)) {
                auxWartosc = getWartoscJakWpisano().setScale(zaokraglaj ? 2 : 6,
                        RoundingMode.HALF_UP);
            } else {
                auxWartosc = nettoDoBrutto(auxStawka, getWartoscJakWpisano())
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
            }
            // For a single side the total is split by quantity share. A zero side returns all
            // zeros, and a zero other side leaves the whole total on this side. Example: value
            // 100.00, iloscPlus 3, iloscMinus 1: PODST_PLUS gives 75.00, PODST_MINUS gives 25.00,
            // and PODST keeps 100.00.
            if (wKtorejCenie.equals(TWKtorejCenie.PODST_PLUS)) {
                if (auxIlosc.compareTo(BigDecimal.ZERO) == 0) {
                    return new TNettoIPodatek(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                }
                BigDecimal auxDrugaIlosc = getIloscMinus();
                if (auxDrugaIlosc.compareTo(BigDecimal.ZERO) != 0) {
                    // The value is multiplied by the quantity first and then divided by the total
                    // quantity at the working scale, so the share is rounded to that scale.
                    auxWartosc = auxWartosc.multiply(auxIlosc).divide(auxIlosc.add(auxDrugaIlosc),
                            zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                }
            } else if (wKtorejCenie.equals(TWKtorejCenie.PODST_MINUS)) {
                if (auxIlosc.compareTo(BigDecimal.ZERO) == 0) {
                    return new TNettoIPodatek(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                }
                BigDecimal auxDrugaIlosc = getIloscPlus();
                if (auxDrugaIlosc.compareTo(BigDecimal.ZERO) != 0) {
                    auxWartosc = auxWartosc.multiply(auxIlosc).divide(auxIlosc.add(auxDrugaIlosc),
                            zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                }
            }
            BigDecimal auxNetto;
            BigDecimal auxPodatek;
            // In gross mode the tax is taken out of the gross total and net is the remainder, so
            // net plus tax equals the rounded gross total exactly.
            if (podatekMode.equals(TPodatekMode.WARTOSC_NETTO)) {
                auxNetto = auxWartosc;
                auxPodatek = podatekZNetto(auxStawka, auxNetto)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
            } else {
                auxPodatek = podatekZBrutto(auxStawka, auxWartosc)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                auxNetto = auxWartosc.subtract(auxPodatek);
            }
            // The quantity reported is the side quantity for PODST_PLUS and PODST_MINUS, and
            // iloscEfektywna for PODST.
            return new TNettoIPodatek(auxNetto, auxPodatek, auxIlosc);
        } else if (isCenaPodst(wKtorejCenie) && getMetoda().equals(TMetodaWprowadzania.PARAGON)) {
            // A receipt value counts on the plus side when it is zero or positive, and on the
            // minus side when it is negative. The opposite side gets all zeros, with the quantity
            // reported as zero too.
            BigDecimal auxWartosc = getWartoscJakWpisano();
            if (auxWartosc.compareTo(BigDecimal.ZERO) >= 0) {
                if (wKtorejCenie.equals(TWKtorejCenie.PODST_MINUS)) {
                    return new TNettoIPodatek(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                }

                BigDecimal auxNetto;
                BigDecimal auxPodatek;
                if (podatekMode.equals(TPodatekMode.WARTOSC_NETTO)) {
                    auxNetto = auxWartosc.setScale(zaokraglaj ? 2 : 6,
                            RoundingMode.HALF_UP);
                    auxPodatek = podatekZNetto(auxStawka, auxNetto)
                            .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                } else {
                    // Gross mode grosses up and rounds the entered value, takes the tax out of it,
                    // and leaves net as the difference.
                    auxWartosc = nettoDoBrutto(auxStawka, auxWartosc)
                            .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                    auxPodatek = podatekZBrutto(auxStawka, auxWartosc)
                            .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                    auxNetto = auxWartosc.subtract(auxPodatek);
                }

                return new TNettoIPodatek(auxNetto, auxPodatek, auxIlosc);
            } else if (wKtorejCenie.equals(TWKtorejCenie.PODST_PLUS)) {
                return new TNettoIPodatek(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
            }
            // Paragon ujemny
            auxWartosc = auxWartosc.negate();

            // The magnitude is computed as if positive, and only PODST flips the results back to
            // negative, so PODST_MINUS reports positive amounts for a negative receipt. Example:
            // value -50, WARTOSC_NETTO, stawka 2300: PODST gives net -50.00 and tax -11.50, while
            // PODST_MINUS gives 50.00 and 11.50.
            BigDecimal auxNetto;
            BigDecimal auxPodatek;
            if (podatekMode.equals(TPodatekMode.WARTOSC_NETTO)) {
                auxNetto = auxWartosc.setScale(zaokraglaj ? 2 : 6,
                        RoundingMode.HALF_UP);
                auxPodatek = podatekZNetto(auxStawka, auxNetto).setScale(zaokraglaj ? 2 : 6,
                        RoundingMode.HALF_UP);
            } else {
                auxWartosc = nettoDoBrutto(auxStawka, auxWartosc).setScale(zaokraglaj ? 2 : 6,
                        RoundingMode.HALF_UP);
                auxPodatek = podatekZBrutto(auxStawka, auxWartosc)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                auxNetto = auxWartosc.subtract(auxPodatek);
            }
            if (wKtorejCenie.equals(TWKtorejCenie.PODST)) {
                auxNetto = auxNetto.negate();
                auxPodatek = auxPodatek.negate();
            }
            return new TNettoIPodatek(auxNetto, auxPodatek, auxIlosc);
        } else if (isCenaPodst(wKtorejCenie) && getMetoda().equals(TMetodaWprowadzania.PZ_PRZEZ_CENE_ZGRZEWKI)
                && getWartoscJakWpisano().compareTo(BigDecimal.ZERO) > 0
                && getIleWZgrzewce().compareTo(BigDecimal.ZERO) > 0) {

            // Applies only when the entered pack price and the pack size are both positive;
            // otherwise the line falls through to the last branch. divide with only a rounding
            // mode keeps the quantity's own scale, so the pack count is rounded to that scale
            // before being widened to 6. Example: quantity 25.000, pack size 12, net pack price
            // 30.00 give 2.083 packs and net 62.49.
            BigDecimal auxDrugaIlosc = auxIlosc.divide(getIleWZgrzewce(), RoundingMode.HALF_UP)
                    .setScale(6, RoundingMode.HALF_UP);
            if (podatekMode.equals(TPodatekMode.WARTOSC_NETTO)) {
                auxCena = getWartoscJakWpisano().setScale(zaokraglaj ? 2 : 6,
                        RoundingMode.HALF_UP);
                BigDecimal auxNetto = auxCena.multiply(auxDrugaIlosc)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                BigDecimal auxPodatek = podatekZNetto(auxStawka, auxNetto)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                return new TNettoIPodatek(auxNetto, auxPodatek, auxIlosc);
            } else {
                // Like the net branch, this branch uses auxStawka, so the special base-price rate
                // is applied here too.
                auxCena = nettoDoBrutto(auxStawka, getWartoscJakWpisano())
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                BigDecimal auxWartosc = auxCena.multiply(auxDrugaIlosc)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                BigDecimal auxPodatek = podatekZBrutto(auxStawka, auxWartosc)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                BigDecimal auxNetto = auxWartosc.subtract(auxPodatek);
                return new TNettoIPodatek(auxNetto, auxPodatek, auxIlosc);
            }
        } else { // Podatek liczony od wartości, a nie od ceny
            // Unit price times quantity, used for every remaining case: the MAG and DET kinds in
            // value mode, and the PODST kinds with any other metoda.
            if (podatekMode.equals(TPodatekMode.WARTOSC_NETTO)) {
                // MAG prices keep full precision before multiplying unless isRoundingWhenSum is
                // true; other prices are rounded first. Example: price 1.005 and quantity 10 give
                // 10.05 when unrounded, but 10.10 after the price rounds to 1.01.
                if (!isCenaMag(wKtorejCenie) || isRoundingWhenSum()) {
                    auxCena = auxCena.setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                }
                BigDecimal auxNetto = auxCena.multiply(auxIlosc)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                BigDecimal auxPodatek = podatekZNetto(auxStawka, auxNetto)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                return new TNettoIPodatek(auxNetto, auxPodatek, auxIlosc);
            } else {
                // Gross mode builds the gross unit price, then the gross line value, then takes
                // the tax out of it. Example: price 10.00, stawka 2300, quantity 3: gross unit
                // 12.30, value 36.90, tax 6.90 (36.90 × 0.186992) and net 30.00.
                auxCena = nettoDoBrutto(auxStawka, auxCena)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                BigDecimal auxWartosc = auxCena.multiply(auxIlosc)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                BigDecimal auxPodatek = podatekZBrutto(auxStawka, auxWartosc)
                        .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
                BigDecimal auxNetto = auxWartosc.subtract(auxPodatek);
                return new TNettoIPodatek(auxNetto, auxPodatek, auxIlosc);
            }
        }
    }

    public TTypPozEnum getTypPoz() {
        return typPoz;
    }

        /**
         * True for MAG, MAG_PLUS and MAG_MINUS. It gates the unit-price rounding in the value
         * branch.
         */
        private boolean isCenaMag(TWKtorejCenie wKtorejCenie) {
        return wKtorejCenie.equals(TWKtorejCenie.MAG) || wKtorejCenie.equals(TWKtorejCenie.MAG_PLUS)
                || wKtorejCenie.equals(TWKtorejCenie.MAG_MINUS);
    }

    /**
     * Per-unit tax: the unit tax is rounded before it is multiplied by the quantity, so it can
     * differ from tax on the line total. Example: net price 0.99, stawka 2300, quantity 100: unit
     * tax 0.2277 rounds to 0.23, giving tax 23.00 and net 99.00, where value mode would give
     * 22.77. Every mode other than CENA_BRUTTO runs the CENA_NETTO path.
     */
    private TNettoIPodatek countNettoIPodatekOdCeny(TPodatekMode podatekMode, final int auxStawka,
            BigDecimal auxIlosc, BigDecimal auxCena, boolean zaokraglaj) {

        if (podatekMode.equals(TPodatekMode.CENA_BRUTTO)) {
            BigDecimal brutto = nettoDoBrutto(auxStawka, auxCena)
                    .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
            BigDecimal podatekJedn = podatekZBrutto(auxStawka, brutto)
                    .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
            BigDecimal auxPodatek = podatekJedn.multiply(auxIlosc)
                    .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
            // Net is the unrounded quantity times gross price less the already rounded total tax.
            // Only the final difference is rounded.
            BigDecimal auxNetto = auxIlosc.multiply(brutto).subtract(auxPodatek)
                    .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
            return new TNettoIPodatek(auxNetto, auxPodatek, auxIlosc);
        }

        // Zakładam, że podatekMode.equals(TPodatekMode.CENA_NETTO)
        BigDecimal auxCenaNetto = auxCena.setScale(zaokraglaj ? 2 : 6,
                RoundingMode.HALF_UP);
        BigDecimal podatekJedn = podatekZNetto(auxStawka, auxCenaNetto)
                .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
        BigDecimal auxPodatek = podatekJedn.multiply(auxIlosc)
                .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
        BigDecimal auxNetto = auxIlosc.multiply(auxCenaNetto)
                .setScale(zaokraglaj ? 2 : 6, RoundingMode.HALF_UP);
        return new TNettoIPodatek(auxNetto, auxPodatek, auxIlosc);

    }

    /**
     * Replaces every per-row field from one row. getShort and getInt yield 0 for SQL NULL while
     * getBigDecimal yields null. Both quantity columns must therefore be non-null for the
     * subtraction below, and a null price only matters in the calculation that uses it.
     */
    public void initFromResultSet(ResultSet row) throws Exception {
        typDok = getTypDokFromPosition(row);
        typPoz = getTypPozFromPosition(row);
        poziomCen = getPoziomCenFromPosition(row);
        metoda = getMetodaWprowadzania(row);
        opcja1 = row.getShort(P_OPCJA_1);
        opcja3 = row.getShort(P_OPCJA_3);
        opcja4 = row.getShort(P_OPCJA_4);
        param2 = row.getInt(P_PARAM_2);
        cenySpBrutto = row.getShort(P_CENY_SP_BRUTTO);
        cenyZakBrutto = row.getShort(P_CENY_ZAK_BRUTTO);
        iloscPlus = row.getBigDecimal(TPCMUtils.P_ILOSC_PLUS);
        iloscMinus = row.getBigDecimal(TPCMUtils.P_ILOSC_MINUS);
        // Effective quantity is the plus side minus the minus side. Example: iloscPlus 0 and
        // iloscMinus 4 give -4.
        iloscEfektywna = iloscPlus.add(iloscMinus.negate());
        cenaPoRab = row.getBigDecimal(TPCMUtils.P_CENA_PO_RAB);
        cenaPrzedRab = row.getBigDecimal(TPCMUtils.P_CENA_PRZED_RAB);
        cenaDet = row.getBigDecimal(TPCMUtils.P_CENA_DET);
        cenaMag = row.getBigDecimal(TPCMUtils.P_CENA_MAG);
        ileWZgrzewce = row.getBigDecimal(TPCMUtils.P_ILE_W_ZGRZEWCE);
        wartoscJakWpisano = row.getBigDecimal(TPCMUtils.P_WARTOSC);
        podatekPartie = row.getBigDecimal(TPCMUtils.P_PODATEK);
        nettoPartie = row.getBigDecimal(TPCMUtils.P_NETTO);
        stawka = row.getInt(TPCMUtils.P_STAWKA);
    }

    public BigDecimal getIloscEfektywna() {
        return iloscEfektywna;
    }

    public BigDecimal getCenaPoRab() {
        return cenaPoRab;
    }

    public BigDecimal getCenaDet() {
        return cenaDet;
    }

    public BigDecimal getCenaMag() {
        return cenaMag;
    }

    public Integer getStawka() {
        return stawka;
    }

    public TPoziomCen getPoziomCen() {
        return poziomCen;
    }

    public TTypDokEnum getTypDok() {
        return typDok;
    }

    /**
     * For PZ and ZW_DOST the special rate is param2 less 10000. It falls back to stawka when
     * negative and is capped at 9900: param2 12300 gives 2300, 0 (as from a NULL column) gives
     * stawka, and 19950 gives 9900. For the four listed invoice types, opcja1 sale kinds
     * WEWN_WSP_DOSTAWA, EKSPORT_USLUG and ODWROTNE_OBCIAZENIE give 0, which the tax helpers turn
     * into zero tax.
     */
    private int getSpecStawkaDlaKwotPodst() throws Exception {
        try {
            final TTypDokEnum typDok = getTypDok();

            if ((typDok.equals(TTypDokEnum.PZ) || typDok.equals(TTypDokEnum.ZW_DOST))) {
                // Param2 przechowuje stawkę specjalną powiększoną o 10000
                int specStawka = getParam2() - 10000;
                if (specStawka < 0) {
                    return getStawka();
                } else if (specStawka > 9900) {
                    return 9900;
                }
                return specStawka;
            } else if (typDok.equals(TTypDokEnum.FAKT_PRO_FORMA) || typDok.equals(TTypDokEnum.FAKT_ODB)
                    || typDok.equals(TTypDokEnum.FAKT_KOR_ODB) || typDok.equals(TTypDokEnum.KOPIA_FAKT_ODB)) {
                TRodzajSprzedazy rodzajSprzedazy = TEntity.getEnumValue(TRodzajSprzedazy.values(), getOpcja1());
                if (rodzajSprzedazy.equals(TRodzajSprzedazy.WEWN_WSP_DOSTAWA)
                        || rodzajSprzedazy.equals(TRodzajSprzedazy.EKSPORT_USLUG)
                        || rodzajSprzedazy.equals(TRodzajSprzedazy.ODWROTNE_OBCIAZENIE)) {
                    return 0;
                }
            }

            return getStawka();
        } catch (Throwable t) {
            return getStawka();
        }
    }

    /**
     * The MAG kinds can only get WARTOSC_NETTO or CENA_NETTO, never a gross mode. PODST and DET
     * combine a value-or-price predicate with a gross predicate. Example: a PARAGON line at PODST
     * with cenySpBrutto 1 gives WARTOSC_BRUTTO, since PARAGON takes both defaults for value and
     * for gross.
     */
    private TPodatekMode getPodatekMode(final TWKtorejCenie wKtorejCenie) throws Exception {
        switch (wKtorejCenie) {
            case MAG:
            case MAG_MINUS:
            case MAG_PLUS:
                if (isPodatekMagOdWartosci()) {
                    return TPodatekMode.WARTOSC_NETTO;
                } else {
                    return TPodatekMode.CENA_NETTO;
                }
            case PODST:
            case PODST_MINUS:
            case PODST_PLUS:
                if (isPodatekPodstOdWartosci()) {
                    return isPodatekPodstOdBrutto() ? TPodatekMode.WARTOSC_BRUTTO : TPodatekMode.WARTOSC_NETTO;
                } else {
                    return isPodatekPodstOdBrutto() ? TPodatekMode.CENA_BRUTTO : TPodatekMode.CENA_NETTO;
                }
            case DET:
            case DET_PLUS:
            case DET_MINUS:
                if (isPodatekDetOdWartosci()) {
                    return isPodatekDetOdBrutto() ? TPodatekMode.WARTOSC_BRUTTO : TPodatekMode.WARTOSC_NETTO;
                } else {
                    return isPodatekDetOdBrutto() ? TPodatekMode.CENA_BRUTTO : TPodatekMode.CENA_NETTO;
                }
            default:
                return TPodatekMode.CENA_NETTO;
        }
    }

    /**
     * REMANENT, ZMIANA_STAWKI_VAT, BO and ZAMROZENIE_REM follow opcja4. PRZECENA and
     * ZAMROZONA_PRZECENA always use the unit price, and every other type uses the line value.
     */
    private boolean isPodatekMagOdWartosci() throws Exception {
        switch (getTypDok()) {
            case REMANENT:
            case ZMIANA_STAWKI_VAT:
            case BO:
            case ZAMROZENIE_REM:
                return getOpcja4() != 0;
            case PRZECENA:
            case ZAMROZONA_PRZECENA:
                return false;
            default:
                return true;
        }
    }

    /**
     * For DET the first group follows opcja3 and the second opcja4. MW, ROZB_WYD and ZW_ODB use
     * the value when opcja1 is 0 and otherwise follow opcja3. Any other type uses the value.
     */
    private boolean isPodatekDetOdWartosci() throws Exception {
        switch (getTypDok()) {
            case ROZLICZENIE_PRASY:
            case OBR_OPAK:
            case MP:
            case ZW_DOST:
            case ROZB_DOST:
            case WYMIANA_TOWARU:
            case PZ:
            case DOSTAWA_PRASY:
            case DOSTAWA_PALIWA:
            case BIL_OPAK:
            case ZAMOWIENIE:
            case ZAM_PROPOZ:
            case KONTRAKT_DOST:
            case CENTR_KONTRAKT_DOST:
            case CENNIK_DOSTAWCY:
                return getOpcja3() != 0;
            case REMANENT:
            case ZMIANA_STAWKI_VAT:
            case BO:
            case PRZECENA:
            case ZAMROZONA_PRZECENA:
            case ZAMROZENIE_REM:
                return getOpcja4() != 0;
            case MW:
            case ROZB_WYD:
            case ZW_ODB:
                if (getOpcja1() == 0) {
                    return true;
                }
                return getOpcja3() != 0;
            default:
                return true;
        }
    }

    /**
     * For DET the gross choice depends only on cenySpBrutto, whatever the document type.
     */
    private boolean isPodatekDetOdBrutto() throws Exception {
        return getCenySpBrutto() != 0;
    }

    /**
     * Unlike the MAG predicate, PRZECENA and ZAMROZONA_PRZECENA follow opcja4 here instead of
     * always using the unit price.
     */
    private boolean isPodatekPodstOdWartosci() throws Exception {
        switch (getTypDok()) {
            case REMANENT:
            case ZMIANA_STAWKI_VAT:
            case BO:
            case PRZECENA:
            case ZAMROZONA_PRZECENA:
            case ZAMROZENIE_REM:
                return getOpcja4() != 0;
            default:
                return true;
        }
    }

    /**
     * For REMANENT, BO and ZAMROZENIE_REM the price level decides: CENA_DET through CENA_DOD use
     * cenySpBrutto, other levels cenyZakBrutto. For MW, ROZB_WYD and ZW_ODB, opcja1 0 selects
     * cenySpBrutto. Unlisted types use cenyZakBrutto.
     */
    private boolean isPodatekPodstOdBrutto() throws Exception {
        switch (getTypDok()) {
            case REMANENT:
            case BO:
            case ZAMROZENIE_REM:
                switch (getPoziomCen()) {
                    case CENA_DET:
                    case CENA_HURT:
                    case CENA_NOC:
                    case CENA_DOD:
                        return getCenySpBrutto() != 0;
                    default:
                        return getCenyZakBrutto() != 0;
                }

            case PRZECENA:
            case ZAMROZONA_PRZECENA:
            case WZ:
            case ZW_PAR:
            case REKLAMACJA:
            case PARAGON:
            case KOPIA_PARAGONU:
            case SPRZEDAZ_DET:
            case SPRZEDAZ_WINIET:
            case ZWROT_WINIET:
            case WD_PAR:
            case ZB_SP_DET:
            case ALUL_PAR_DF:
            case STORNO_DF:
            case FAKT_ODB:
            case FAKT_PRO_FORMA:
            case FAKT_KOR_ODB:
            case KOPIA_FAKT_ODB:
            case FAKT_FORM:
            case FAKT_KOR_FORM:
            case KOPIA_FAKT_FORM:
            case ZAM_ODB:
            case POTW_ZAM_ODB:
                return getCenySpBrutto() != 0;
            case MW:
            case ROZB_WYD:
            case ZW_ODB:
                if (getOpcja1() == 0) {
                    return getCenySpBrutto() != 0;
                }
                return getCenyZakBrutto() != 0;
            default:
                return getCenyZakBrutto() != 0;
        }
    }

    /**
     * Each of these four lookups reads a short code column and maps it onto the enum's values
     * through TEntity.getEnumValue.
     */
    private TTypDokEnum getTypDokFromPosition(ResultSet position) throws Exception {
        return TEntity.getEnumValue(TTypDokEnum.values(), position.getShort(P_TYP_DOK));
    }

    private TTypPozEnum getTypPozFromPosition(ResultSet position) throws Exception {
        return TEntity.getEnumValue(TTypPozEnum.values(), position.getShort(P_TYP_POZ));
    }

    private TPoziomCen getPoziomCenFromPosition(ResultSet position) throws Exception {
        return TEntity.getEnumValue(TPoziomCen.values(), position.getShort(P_POZIOM_CEN));
    }

    private TMetodaWprowadzania getMetodaWprowadzania(ResultSet position) throws Exception {
        return TEntity.getEnumValue(TMetodaWprowadzania.values(), position.getShort(P_METODA));
    }

    private boolean isCenaPodst(TWKtorejCenie wKtorejCenie) {
        return wKtorejCenie.equals(TWKtorejCenie.PODST) || wKtorejCenie.equals(TWKtorejCenie.PODST_MINUS)
                || wKtorejCenie.equals(TWKtorejCenie.PODST_PLUS);
    }

    /**
     * Tests the same three kinds as isCenaPodst, but the two are separate methods, so changing one
     * leaves the other as it is.
     */
    private boolean isSpecStawkaDlaKwotPodst(TWKtorejCenie wKtorejCenie) {
        return wKtorejCenie == TWKtorejCenie.PODST || wKtorejCenie == TWKtorejCenie.PODST_PLUS
                || wKtorejCenie == TWKtorejCenie.PODST_MINUS;
    }

    /**
     * ResultSet overload: loads the row, then values it at cenaMag.
     */
    public TWartMagDokl wyliczWartMagazDokl(ResultSet row) throws Exception {
        initFromResultSet(row);
        return wyliczWartMagazDokl();
    }

    /**
     * Values the line at cenaMag to 4 places, independent of tax modes and rounding flags. Tax is
     * 0.01 × LkVatNaL(stawka) × net. The gross unit price divides the gross value by the quantity,
     * or by 1 when that is zero, at the gross value's scale. Example: quantity 2, cenaMag 10.5,
     * stawka 2300 give net 21.0000, tax 4.8300, gross 25.8300 and unit gross 12.9150.
     */
    public TWartMagDokl wyliczWartMagazDokl() throws Exception {
        final TWartMagDokl wartMagDokl = new TWartMagDokl();
        final BigDecimal stawka = LkVatNaL(getStawka());
        wartMagDokl.setCenaZakNetto(getCenaMag());
        wartMagDokl.setWartSprzedWCenieZakNetto(
                getIloscEfektywna().multiply(wartMagDokl.getCenaZakNetto())
                        .setScale(4, RoundingMode.HALF_UP));
        wartMagDokl.setPodatekZak(BigDecimal.valueOf(0.01).multiply(stawka)
                .multiply(wartMagDokl.getWartSprzedWCenieZakNetto()).setScale(4, RoundingMode.HALF_UP));
        wartMagDokl.setWartSprzedWCenieZakBrutto(
                wartMagDokl.getWartSprzedWCenieZakNetto().add(wartMagDokl.getPodatekZak()));
        wartMagDokl.setCenaZakBrutto(wartMagDokl.getWartSprzedWCenieZakBrutto()
                .divide(getIloscEfektywna().compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ONE : getIloscEfektywna(),
                        RoundingMode.HALF_UP));
        return wartMagDokl;
    }

    public TRabaty obliczRabaty(BigDecimal wartSprzedNetto, BigDecimal podatek, ResultSet row) throws Exception {
        initFromResultSet(row);
        return obliczRabaty(wartSprzedNetto, podatek);
    }

    /**
     * Discount is the DET valuation of the current row minus the passed sale net and tax, and the
     * gross discount is their sum. Example: DET net 100.00 and tax 23.00 against a sale of 90.00
     * and 20.70 give 10.00, 2.30 and 12.30. It uses the loaded fields, so initFromResultSet must
     * run first.
     */
    public TRabaty obliczRabaty(BigDecimal wartSprzedNetto, BigDecimal podatek) throws Exception {
        TNettoIPodatek nettoIPodatek = obliczNettoIPodatek(TWKtorejCenie.DET);
        TRabaty rabaty = new TRabaty();
        rabaty.setRabatNetto(nettoIPodatek.getNetto().subtract(wartSprzedNetto));
        rabaty.setRabatPodatek(nettoIPodatek.getPodatek().subtract(podatek));
        rabaty.setRabatBrutto(rabaty.getRabatNetto().add(rabaty.getRabatPodatek()));
        return rabaty;
    }

    public TNettoIPodatek obliczNettoIPodatekWCenieMagazDokl(ResultSet row) throws Exception {
        initFromResultSet(row);
        return obliczNettoIPodatekWCenieMagazDokl();
    }

    /**
     * Net is iloscEfektywna times cenaMag and tax is stawka applied to it, both to 4 places, with
     * no tax-mode, special-rate or rounding-flag checks.
     */
    public TNettoIPodatek obliczNettoIPodatekWCenieMagazDokl() throws Exception {
        BigDecimal auxNetto = getIloscEfektywna().multiply(getCenaMag()).setScale(4,
                RoundingMode.HALF_UP);
        BigDecimal auxPodatek = podatekZNetto(getStawka(), auxNetto).setScale(4, RoundingMode.HALF_UP);
        return new TNettoIPodatek(auxNetto, auxPodatek, getIloscEfektywna());
    }

    /**
     * The minus and plus variants have no ResultSet overload and use the fields as last loaded,
     * each valuing one side of the quantity.
     */
    public TNettoIPodatek obliczNettoIPodatekWCenieMagazDoklMinus() throws Exception {
        BigDecimal auxNetto = getIloscMinus().multiply(getCenaMag()).setScale(4, RoundingMode.HALF_UP);
        BigDecimal auxPodatek = podatekZNetto(getStawka(), auxNetto).setScale(4, RoundingMode.HALF_UP);
        return new TNettoIPodatek(auxNetto, auxPodatek, getIloscMinus());
    }

    public TNettoIPodatek obliczNettoIPodatekWCenieMagazDoklPlus() throws Exception {
        BigDecimal auxNetto = getIloscPlus().multiply(getCenaMag()).setScale(4, RoundingMode.HALF_UP);
        BigDecimal auxPodatek = podatekZNetto(getStawka(), auxNetto).setScale(4, RoundingMode.HALF_UP);
        return new TNettoIPodatek(auxNetto, auxPodatek, getIloscPlus());
    }

    public BigDecimal getPodatekPartie() {
        return podatekPartie;
    }

    public BigDecimal getNettoPartie() {
        return nettoPartie;
    }

    public TMetodaWprowadzania getMetoda() {
        return metoda;
    }

    public BigDecimal getWartoscJakWpisano() {
        return wartoscJakWpisano;
    }

    public BigDecimal getIleWZgrzewce() {
        return ileWZgrzewce;
    }

    /**
     * Answers from the document type, the price level, opcja1 and the sign of the effective
     * quantity. The quantity is first rounded to 3 places, so 0.0004 becomes 0.000 and counts as
     * not positive. REMANENT answers true unless the level is CENA_FIFO, CENA_MAG or CENA_EW and
     * the quantity is positive.
     */
    public boolean isCenyMagDoklDlaCenyFifoExe() {
        final BigDecimal auxIlosc = getIloscEfektywna().setScale(3, RoundingMode.HALF_UP);
        switch (getTypDok()) {
            case ROZLICZENIE_PRASY:
            case MMP:
            case RECEPTURA:
            case PRZESUNIECIE:
            case PRZESUNIECIE_GRATISY:
            case MP:
            case ZW_DOST:
            case ZMIANA_STAWKI_VAT:
            case WYMIANA_TOWARU:
            case PZ:
            case PW:
            case BO:
            case DOSTAWA_PRASY:
            case DOSTAWA_PALIWA:
            case ZW_PAR:
            case PARAGON:
            case SPRZEDAZ_DET:
            case WYDANIE_PREZENTU:
                return true;
            case REMANENT:
                return (!getPoziomCen().equals(TPoziomCen.CENA_FIFO) && !getPoziomCen().equals(TPoziomCen.CENA_MAG)
                        && !getPoziomCen().equals(TPoziomCen.CENA_EW)) || auxIlosc.compareTo(BigDecimal.ZERO) <= 0;
            case OBR_OPAK:
                // With opcja1 0 the answer follows the quantity sign, and any other opcja1 answers
                // true.
                if (getOpcja1() == 0) {
                    return auxIlosc.compareTo(BigDecimal.ZERO) <= 0;
                }
                return getOpcja1() != 0;
            case ROZB_DOST:
                return auxIlosc.compareTo(BigDecimal.ZERO) <= 0;
            case MW:
            case ZW_ODB:
                return getOpcja1() != 0;
            default:
                return false;
        }
    }

    public Short getOpcja4() {
        return opcja4;
    }

    /**
     * Answers true only when KONFIG has a ZaokraglacCenyMagPrzySumowaniu row with value '1'. With
     * db null it caches false without querying. It matters only for the MAG kinds in value mode,
     * where it makes the unit price round before multiplying.
     */
    private boolean isRoundingWhenSum() {
        if (roundingWhenSum == null) {
            return roundingWhenSum = db != null && ((Integer) db.getNativeQuerySingleResult(
                    "SELECT CASE WHEN EXISTS (SELECT 1 FROM KONFIG WHERE ParNazwa='ZaokraglacCenyMagPrzySumowaniu' AND ParWartosc='1') THEN 1 ELSE 0 END"))
                    == 1;
        } else {
            return roundingWhenSum;
        }
    }

    /**
     * Reads the CenaFifoWCenieMag value as a string, and only "1" turns it on. A null result
     * compares unequal and caches false.
     */
    public boolean isFifoRozliczaneWCenachMagaz() {
        if (fifoRozliczaneWCenachMagaz == null) {
            return fifoRozliczaneWCenachMagaz = db != null && "1"
                    .equalsIgnoreCase((String) db.getNativeQuerySingleResult("select ParWartosc from Konfig "
                            + "where ParGrupa='Inne' and ParNazwa='CenaFifoWCenieMag'"));
        } else {
            return fifoRozliczaneWCenachMagaz;
        }
    }

    /**
     * Unlike the other loaders, this one catches failures. Any Exception, including a null or
     * non-Integer result failing the cast or unboxing, returns true and leaves the field null, so
     * the query runs again on the next call.
     */
    public boolean isBazaCentralna() {
        try {
            if (bazaCentralna == null) {
                return bazaCentralna = db != null
                        && ((Integer) db.getNativeQuerySingleResult("SELECT ParWartosc From Konfig "
                                + "WHERE ParGrupa='_ModulyDod' and ParNazwa='Centrala'")) == 1;
            } else {
                return bazaCentralna;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True when Wersja_7_2 holds the row with Upgrade 117 and a positive Status. Inside
     * obliczNettoIPodatek it enables the 6-place MAG valuation, the stored totals and cenaPrzedRab
     * for REMANENT; getWKtorejCenieDlaZak takes the flag as a parameter instead.
     */
    public boolean isPracaZPartiami() {
        if (partie == null) {
            return partie = (db != null && ((Integer) db.getNativeQuerySingleResult(
                    "SELECT CASE WHEN EXISTS (SELECT 1 from Wersja_7_2 WHERE Upgrade = 117 AND Status >0) THEN 1 ELSE 0 END"))
                    == 1);
        } else {
            return partie;
        }
    }

    public BigDecimal getIloscPlus() {
        return iloscPlus;
    }

    public BigDecimal getIloscMinus() {
        return iloscMinus;
    }

    public BigDecimal getCenaPrzedRab() {
        return cenaPrzedRab;
    }

    public Short getOpcja3() {
        return opcja3;
    }

    public Short getOpcja1() {
        return opcja1;
    }

    public Short getCenySpBrutto() {
        return cenySpBrutto;
    }

    public Integer getParam2() {
        return param2;
    }

    public Short getCenyZakBrutto() {
        return cenyZakBrutto;
    }

    /**
     * Coded list of 40 constants, codes 0 to 39, each with a caption. getValue and getId give the
     * code as a Short, and toString and getCaption give the caption.
     */
    public static enum TRapSkladnikZestDok implements TEntity.IEnumType, TSimpleUtil.IItem {

        PZ(0, "Dokumenty PZ"), ZW_DOST(1, "Zwroty dostawców"), ROZB_DOST(2, "Rozbieżności z dostawy"), MP(3,
                "MP powiązany z MW lub luźny"), MP_WYM_TOW(4,
                        "MP powiązany z dok. Wymiany Towaru u dostawcy"), MW_ZAK(5,
                                "Dokumenty MW Zakupowe"), MW_SP(6, "Dokumenty MW Sprzedażowe"), MM(7,
                                        "Dokumenty MM"), UTARG(8, "Utarg z kas"), ZW_PAR_PRZYCH(9,
                                                "Zwroty do paragonu przychodowe"), ZW_PAR_POTW(10,
                                                        "Potwierdzenia zwrotów na kasie"), FAKT_ODB(11,
                                                                "Sprzedaż fakturowana"), FAKT_KOR_ODB(12,
                                                                        "Faktury korygujące odbiorców"), WZ(13,
                                                                                "Dokumenty WZ"), ZW_ODB(14,
                                                                                        "Zwroty od odbiorców"), OBR_OPAKD(15,
                                                                                                "Obroty opakowaniami - dostawcy"), SP_NA_POTRZ_WLASNE(16,
                                                                                                        "Sprzedaż na potrzeby własne"), PRZECENY(17,
                                                                                                                "Przeceny"), STRATY(18,
                                                                                                                        "Straty"), REM(19,
                                                                                                                                "Remanenty - Wartość magazynu"), PW(20,
                                                                                                                                        "Przyjęcia wewnętrzne"), RW(21,
                                                                                                                                                "Rozchód wewnętrzny"), RECEPTURY(22,
                                                                                                                                                        "Receptury"), OBR_OPAKO(23,
                                                                                                                                                                "Obroty opakowaniami - odbiorcy"), WYMIANA_TOW(24,
                                                                                                                                                                        "Wymiana towaru"), FAKT_ODB_DO_PARAG(25,
                                                                                                                                                                                "Faktury do paragonu"), FAKT_KOR_ODB_DO_PARAG(26,
                                                                                                                                                                                        "Faktury korygujące do paragonu"), DOSTAWA_PRASY(27,
                                                                                                                                                                                                "Dostawa prasy"), ROZL_PRASY(28,
                                                                                                                                                                                                        "Rozliczenie prasy"), SPRZ_DET_OPAK(29,
                                                                                                                                                                                                                "Sprzedaż detaliczna opakowań"), PRZESUNIECIE(30,
                                                                                                                                                                                                                        "Przesunięcie - przecena"), DOSTAWA_PALIWA(31,
                                                                                                                                                                                                                                "Dostawa paliwa"), WINIETY(32,
                                                                                                                                                                                                                                        "Winiety"), ZW_WINIET(33,
                                                                                                                                                                                                                                                "Zwrot winiet"), PRZESUNIECIE_GRATISY(34,
                                                                                                                                                                                                                                                        "Przesunięcie - gratisy"), ROZB_WYD_ZAK(35,
                                                                                                                                                                                                                                                                "Rozbieżności z wydania - zakupowe"), ROZB_WYD_SPRZ(36,
                                                                                                                                                                                                                                                                        "Rozbieżności z wydania - sprzedażowe"), REM_WYNIK(37,
                                                                                                                                                                                                                                                                                "Remanenty - Wynik"), ZMIANY_STAWKI_VAT(38,
                                                                                                                                                                                                                                                                                        "Zmiany stawki VAT"), KOREKTA_PARTII_ZAMK_DNIA(39,
                                                                                                                                                                                                                                                                                                "Korekta partii towarów");
        private int value;
        private String stringValue;

        private TRapSkladnikZestDok(int value, String stringValue) {
            this.value = value;
            this.stringValue = stringValue;
        }

        @Override
        public Short getValue() {
            return (short) value;
        }

        /**
         * Keeps the constants whose Short code is in choosen, in declaration order. The match uses
         * equals, so the collection must hold Short objects: an Integer 5 does not match the Short
         * 5.
         */
        public static List<TRapSkladnikZestDok> values(Collection<Object> choosen) {
            final List<TRapSkladnikZestDok> values = new ArrayList<>();
            for (TRapSkladnikZestDok value : TRapSkladnikZestDok.values()) {
                if (choosen.contains(value.getValue())) {
                    values.add(value);
                }
            }
            return values;
        }

        public String toString() {
            return this.stringValue;
        }

        @Override
        public Object getId() {
            return getValue();
        }

        @Override
        public String getCaption() {
            return toString();
        }

        /**
         * Every code as a Short, in declaration order.
         */
        public static List<Short> getValues() {
            final List<Short> values = new ArrayList<>();
            for (TRapSkladnikZestDok value : TRapSkladnikZestDok.values()) {
                values.add(value.getValue());
            }
            return values;
        }

        /**
         * Collects the Short codes of the constants that TObjectUtil.objectIn does not match
         * against DOSTAWA_PALIWA or KOREKTA_PARTII_ZAMK_DNIA. Being Short values, they suit
         * values(choosen).
         */
        public static Set<Object> getAllWithoutDostPaliwaAndKorektaPartii() {
            final Set<Object> set = new HashSet<>();
            for (TRapSkladnikZestDok ingredient : TRapSkladnikZestDok.values()) {
                if (!TObjectUtil.objectIn(ingredient, DOSTAWA_PALIWA, KOREKTA_PARTII_ZAMK_DNIA)) {
                    set.add(ingredient.getValue());
                }
            }
            return set;
        }

        /**
         * Every unlisted type, PZ included, falls to PZ. A null typDok throws NullPointerException
         * at the switch.
         */
        public static TRapSkladnikZestDok getByTypDok(final TTypDokEnum typDok) {
            switch (typDok) {
                case ROZLICZENIE_PRASY:
                    return TRapSkladnikZestDok.ROZL_PRASY;
                case MMP:
                    return TRapSkladnikZestDok.MM;
                case RECEPTURA:
                    return TRapSkladnikZestDok.RECEPTURY;
                case PRZESUNIECIE:
                    return TRapSkladnikZestDok.PRZESUNIECIE;
                case PRZESUNIECIE_GRATISY:
                    return TRapSkladnikZestDok.PRZESUNIECIE_GRATISY;
                case ZW_DOST:
                    return TRapSkladnikZestDok.ZW_DOST;
                case ZMIANA_STAWKI_VAT:
                    return TRapSkladnikZestDok.ZMIANY_STAWKI_VAT;
                case ROZB_DOST:
                    return TRapSkladnikZestDok.ROZB_DOST;
                case WYMIANA_TOWARU:
                    return TRapSkladnikZestDok.WYMIANA_TOW;
                case PW:
                    return TRapSkladnikZestDok.PW;
                case DOSTAWA_PRASY:
                    return TRapSkladnikZestDok.DOSTAWA_PRASY;
                case DOSTAWA_PALIWA:
                    return TRapSkladnikZestDok.DOSTAWA_PALIWA;
                case STRATA:
                    return TRapSkladnikZestDok.STRATY;
                case RW:
                    return TRapSkladnikZestDok.RW;
                case KOREKTA_PARTII_ZAMK_DNIA:
                    return TRapSkladnikZestDok.KOREKTA_PARTII_ZAMK_DNIA;
                default:
                    return TRapSkladnikZestDok.PZ;
            }
        }
        
        

    }

    public static enum TUwzglednianie {

        PLUS, MINUS, POMIJAC
    }

    /**
     * Codes read from the Metoda column. obliczNettoIPodatek branches on PZ_PRZEZ_WARTOSC,
     * FAKTURA_PRZEZ_WARTOSC, IMPORT_SPRZEDAZY, PARAGON, PZ_PRZEZ_CENE_ZGRZEWKI and REMANENT.
     */
    public static enum TMetodaWprowadzania implements TEntity.IEnumType {

        OBROT((short) 0), PZ((short) 1), PZ_PRZEZ_WARTOSC((short) 2), FAKTURA((short) 3), FAKTURA_PRZEZ_WARTOSC(
                (short) 4), IMPORT_SPRZEDAZY((short) 5), PRZECENA((short) 6), REMANENT((short) 7), PZ_PRZEZ_CENE_ZGRZEWKI(
                        (short) 8), PARAGON((short) 9), POTW_ZAM_ODB((short) 10);
        private short value;

        TMetodaWprowadzania(short value) {
            this.value = value;
        }

        public Short getValue() {
            return this.value;
        }

    }

    /**
     * PODST, DET and MAG choose the unit price: cenaPoRab, cenaDet or cenaMag. The _PLUS and
     * _MINUS variants restrict the quantity to iloscPlus or iloscMinus.
     */
    public static enum TWKtorejCenie implements TEntity.IEnumType {

        PODST((short) 0), DET((short) 1), MAG((short) 2), PODST_PLUS((short) 3), DET_PLUS((short) 4), MAG_PLUS(
                (short) 5), PODST_MINUS((short) 6), DET_MINUS((short) 7), MAG_MINUS((short) 8);
        private short value;

        TWKtorejCenie(short value) {
            this.value = value;
        }

        public Short getValue() {
            return this.value;
        }

    }

    /**
     * Codes read from the TypPoz column. toString gives the caption.
     */
    public static enum TTypPozEnum implements TEntity.IEnumType {

        INFO((short) 0, "Info"), PRZYCHOD((short) 1, "Przychód"), OBROT((short) 2,
                "Obrót"), REMANENT((short) 3, "Remanent"), ROZCHOD((short) 4, "Rozchód"), BLOKADA((short) 5,
                        "Blokada"), PRZECENA((short) 6, "Przecena"), ROZLICZENIE((short) 7, "Rozliczenie");
        private short value;
        private String stringValue;

        private TTypPozEnum(short value, String stringValue) {
            this.value = value;
            this.stringValue = stringValue;
        }

        public Short getValue() {
            return value;
        }

        public String toString() {
            return stringValue;
        }

    }

    /**
     * Codes read from the typDok column. They are neither contiguous nor in declaration order: 127
     * and 128 come after 998.
     */
    public static enum TTypDokEnum implements TEntity.IEnumType {

        OBR_OPAK((short) 1, "OBR_OPAK"), // OBROTY OPAKOWANIAMI
        PZ((short) 2, "PZ"), // PRZYJĘCIE ZEWNĘTRZNE
        MP((short) 3, "MP"),
        ZW_DOST((short) 4, "ZW_DOST"), // ZWROT DOSTAWCY
        WZ((short) 5, "WZ"),
        MW((short) 6, "MW"),
        ZW_ODB((short) 7, "ZW_ODB"), // ZWROT ODBIORCY
        ZW_PAR((short) 8, "ZW_PAR"), // ZWROT DO PARAGONU
        PW((short) 9, "PW"), // PRZYJECIE WEWNNETRZNE
        RW((short) 10, "RW"), // ROZCHOD WEWNETRZNY
        MMW((short) 11, "MMW"),
        MMP((short) 12, "MMP"),
        BLOKADA((short) 13, "BLOK"), // BLOKADA
        BO((short) 14, "BO"), // BILANS OTWIERAJĄCY
        ROZLICZENIE((short) 15, "ROZL"),
        REMANENT((short) 16, "REM"), // REMANENTY
        ZAMROZENIE_REM((short) 17), // zamrozenie remanentu
        PRZECENA((short) 18, "PRZEC"), // PRZECENY
        ZAMROZONA_PRZECENA((short) 19), // zamrozona przecena
        PARAGON((short) 20, "PAR"), // PARAGON
        SPRZEDAZ_DET((short) 21, "PAR_DF"), // SPRZEDAŻ DETALICZNA
        KOPIA_PARAGONU((short) 22),
        STRATA((short) 23, "STRATA"), // STRATY
        REKLAMACJA((short) 24),
        RECEPTURA((short) 25, "RECEPT"),
        ROZB_DOST((short) 26, "ROZB_DOST"), // ROZBIEŻNOŚĆ Z DOSTAWY
        WYMIANA_TOWARU((short) 27, "WYM_TOW"), // WYMIANA_TOWARU
        WD_PAR((short) 28),
        KWOTY_WAL((short) 29), // KWOTY NA MAGAZYNACH WALUTOWYCH
        BIL_OPAK((short) 30), // BILANS OTWIERAJĄCY OPAKOWANIA DOSTAWCÓW
        FAKT_DOST((short) 31), // FAKTURA ZAKUPU
        FAKT_KOR_DOST((short) 32),
        FAKT_ODB((short) 33, "FAKT_ODB"), // FAKTURA SPRZEDAŻY
        FAKT_KOR_ODB((short) 34, "FAKT_KOR_ODB"), // FAKTURA KORYGUJĄCA SPRZEDAŻY
        KOPIA_FAKT_ODB((short) 35, "FAKT_ODB_ORYG"), // KOPIA FAKTURY SPRZEDAŻY
        FAKT_FORM((short) 36, "FAKT_FORM"), // FAKTURA SPRZEDAŻY DLA FORMATEK
        FAKT_KOR_FORM((short) 37, "FAKT_KOR_FORM"), // FAKTURA KORYGUJĄCA SPRZEDAŻY Z NUMER. WG FORMATEK
        KOPIA_FAKT_FORM((short) 38, "FAKT_FORM_ORYG"), // KOPIA FAKTURY SPRZEDAŻY Z NUMER. WG FORMATEK
        FAKT_WEWN_DOST((short) 39), // FAKTURA WEWNĘTRZNA Z DOSTAWY
        FAKT_PRO_FORMA((short) 40), // FAKTURA PRO FORMA
        ROZB_ZAL((short) 41), // ROZBIEŻNOŚCI ZALICZEK
        ROZB_WPLAT((short) 42), // ROZBIEŻNOŚĆ WPŁAT
        NOTA_KSIEGOWA((short) 43),
        KARTA_PRZEWOZU((short) 44),
        ODBIOR_CZESCIOWY((short) 45),
        ZASILENIE_KASY((short) 46),
        ZAM_PROPOZ((short) 47), // PROPOZYCJA PRZYJĘCIA ZAMÓWIENIA
        POTW_ZAM_ODB((short) 48), // POTWIERDZENIE PRZYJĘCIA ZAMÓWIENIA
        ZAM_ODB((short) 49), // ZAMÓWIENIE ODBIORCZE
        ZAMOWIENIE((short) 50),
        PLATNOSC((short) 51),
        UTARG((short) 52),
        UTARG_DET((short) 53),
        PLATNOSC_DET((short) 54),
        WYDANIE_PREZENTU((short) 55, "WYD_PREZ"),
        ZMIANA_KASJERA_POCZATEK((short) 56),
        ZMIANA_KASJERA_KONIEC((short) 57),
        ZMIANA_KASJERA_OBROT((short) 58),
        ALUL_PAR_DF((short) 59),
        STORNO_DF((short) 60),
        CENTR_ZAMOWIENIE((short) 61),
        CENTR_POM_ZAM((short) 62),
        CENTR_MW((short) 63),
        CENTR_POM_MW((short) 64, "CENTRMW"),
        WSK_DOK_SKL((short) 65),
        ZB_SP_DET((short) 66, "ZB_SP_DET"),
        SPRZEDAZ_MIX((short) 67),
        KOLEJKA_FIFO((short) 68),
        KOREKTA_FIFO((short) 69, "FIFO_KOR"),
        STAN_ZMIANY_KASJERA((short) 70),
        CENTR_PLAN_PROD((short) 71, "PLAN_PROD"),
        CENTR_POM_PLAN_PROD((short) 72),
        KOREKTA_PARTII_ZAMK_DNIA((short) 73, "KOR_PRT"),
        WYNIKI_NAPRAWY_STANOW((short) 74),
        SPRZEDAZ_WINIET((short) 75, "SPRZ_WIN"),
        ZWROT_WINIET((short) 76, "ZWR_WIN"),
        PRZYJ_ZUZ_OPAK((short) 77),
        PRZESUNIECIE((short) 78, "PRZES"),
        STANY_LICZNIKA((short) 79),
        ROZB_WYD((short) 80, "ROZB_WYD"),
        DOSTAWA_PRASY((short) 81, "DOST_PRASY"),
        ROZLICZENIE_PRASY((short) 82, "ROZL_PRASY"),
        CENTR_PODZIAL_DOSTAWY((short) 83),
        CENTR_POM_PODZIAL_DOSTAWY((short) 84),
        CENNIK_DOSTAWCY((short) 85),
        CENTR_KONTRAKT_DOST((short) 86),
        KONTRAKT_DOST((short) 87),
        PRZESUNIECIE_GRATISY((short) 88, "PRZES_GRAT"),
        BO_PUNKTOW((short) 89),
        ZMIANA_PUNKTOW((short) 90),
        DOSTAWA_PALIWA((short) 91, "DOST_PAL"),
        STAN_STACJI((short) 92),
        PLAN_PROD_BLOKADA((short) 93),
        ZMIANA_KASJERA_ODBIORY((short) 94),
        ZMIANA_KASJERA_WPLATY((short) 95),
        ZMIANA_KASJERA_WYPLATY((short) 96),
        ZMIANA_KASJERA_WYPLATY_ZWROTY((short) 97),
        ZMIANA_KASJERA_WYPLATY_BANK((short) 98),
        SPRZEDAZ_DET_RACHUNKI((short) 99),
        ZMIANA_STAWKI_VAT((short) 100, "ZM_ST_VAT"),
        ZAMOWIENIE_KUCHENNE((short) 101, "ZAM_KUCH"),
        ZMIANA_KASJERA_WPLATY_MOJE_RACH((short) 102),
        ZMIANA_KASJERA_WYPLATY_CASHBACK((short) 103),
        ZMIANA_KASJERA_WPLATY_BONCARD((short) 104),
        ZMIANA_KASJERA_WPLATY_SVS((short) 105),
        ZMIANA_KASJERA_WPLATY_PAYSAFE((short) 106),
        ZMIANA_KASJERA_WPLATY_GIFTCARD((short) 107),
        ZMIANA_KASJERA_RESERVED108((short) 108),
        ZMIANA_KASJERA_RESERVED109((short) 109),
        ZMIANA_KASJERA_RESERVED110((short) 110),
        CZAS_PRACY((short) 111),
        FAKT_FISK_POS((short) 112),
        FAKT_KOR_FISK_POS((short) 113),
        KONTRAKT_WIELU_DOST((short) 114),
        KALKULACJA((short) 115),
        CENNIK_PRODUCENTA((short) 116),
        CENTR_ROZDZIAL_MW((short) 117),
        ROBOCZY_NOWY_ROK((short) 900),
        DANE_Z_INWENTARYZATORA((short) 981),
        DOK_Z_MOBILNEGO_MAGAZYNIERA((short) 982),
        ZAMROZENIE_POS_W_BAZIE((short) 996),
        ZAMROZENIE_W_BAZIE((short) 997),
        WZORZEC((short) 998),
        TYP_DOK_NIEOBSLUGIWANY((short) 999),
        KONTRAKT_D_Z_ILOSCIA((short) 127),
        CENTR_KONTRAKT_D_Z_ILOSCIA((short) 128),
        ZBITE_PARAGONY((short) 1200);
        
        
        private String name;
        private short value;

        /**
         * Constants built without a label get "?".
         */
        private TTypDokEnum(short value) {
            this.value = value;
            this.name = "?";
        }

        private TTypDokEnum(short value, String name) {
            this.value = value;
            this.name = name;
        }

        public Short getValue() {
            return value;
        }

        /**
         * Returns the constant's identifier, such as REMANENT, not the label passed to the
         * constructor, such as REM.
         */
        @Override
        public String toString() {
            return super.toString();
        }

                
        
    }

    public static enum TRodzajMW implements TEntity.IEnumType {

        CENY_SPRZEDAZY((short) 0),
        CENY_ZAKUPU((short) 1);
        private short value;

        private TRodzajMW(short value) {
            this.value = value;
        }

        public Short getValue() {
            return value;
        }
    }

    public static enum TFakturaZaliczkowa implements TEntity.IEnumType {

        NIE((short) 0),
        TAK((short) 1),
        REZYGNACJA_ZE_SPRZEDAZY((short) 2);
        private short value;

        private TFakturaZaliczkowa(short value) {
            this.value = value;
        }

        public Short getValue() {
            return value;
        }
    }

    /**
     * Looked up from opcja1 in getSpecStawkaDlaKwotPodst, where codes 2, 3 and 4 force a zero rate
     * for the listed invoice types.
     */
    public static enum TRodzajSprzedazy implements TEntity.IEnumType {

        FAKTURA((short) 0),
        RACHUNEK((short) 1),
        WEWN_WSP_DOSTAWA((short) 2),
        EKSPORT_USLUG((short) 3),
        ODWROTNE_OBCIAZENIE((short) 4);
        private short value;

        private TRodzajSprzedazy(short value) {
            this.value = value;
        }

        public Short getValue() {
            return value;
        }
    }

    /**
     * Codes start at 1. getWKtorejCenieDlaZak, isPodatekPodstOdBrutto and
     * isCenyMagDoklDlaCenyFifoExe branch on these levels.
     */
    public static enum TPoziomCen implements TEntity.IEnumType {

        CENA_DET((short) 1),
        CENA_HURT((short) 2),
        CENA_NOC((short) 3),
        CENA_DOD((short) 4),
        CENA_EW((short) 5),
        CENA_MAG((short) 6),
        CENA_FIFO((short) 7);
        private short value;

        private TPoziomCen(short value) {
            this.value = value;
        }

        public Short getValue() {
            return value;
        }

    }

    /**
     * The CENA modes compute tax on the rounded unit price and multiply it by the quantity, while
     * the WARTOSC modes compute tax once on the line total. NETTO or BRUTTO says whether that
     * price or total is net or gross.
     */
    public static enum TPodatekMode implements TEntity.IEnumType {

        CENA_NETTO((short) 0), CENA_BRUTTO((short) 1), WARTOSC_NETTO((short) 2), WARTOSC_BRUTTO((short) 3);
        private short value;

        private TPodatekMode(short value) {
            this.value = value;
        }

        public Short getValue() {
            return value;
        }

    }

    /**
     * Public int overloads: a null amount gives null; otherwise the rate is widened to BigDecimal
     * and passed on.
     */
    public static BigDecimal nettoDoBrutto(int stawka, BigDecimal netto) {
        return netto == null ? null : TPCMUtils.nettoDoBrutto(BigDecimal.valueOf(stawka), netto);
    }

    public static BigDecimal podatekZBrutto(int stawka, BigDecimal brutto) {
        return brutto == null ? null : TPCMUtils.podatekZBrutto(BigDecimal.valueOf(stawka), brutto);
    }

    /**
     * Gross is net × (1 + stawka / 10000), with the fraction rounded to 2 places. A zero or
     * negative rate returns the net value unchanged. Example: stawka 2300 and net 10.00 give
     * 12.3000.
     */
    private static BigDecimal nettoDoBrutto(BigDecimal stawka, BigDecimal netto) {
        if (netto == null) {
            return null;
        }
        if (stawka.compareTo(BigDecimal.ZERO) <= 0) {
            return netto.add(BigDecimal.ZERO);
        } else {
            return netto.multiply(
                    BigDecimal.valueOf(1.0).add(stawka.divide(BigDecimal.valueOf(10000.0), 2, RoundingMode.HALF_UP)));
        }
    }

    /**
     * Tax contained in a gross amount is brutto × v / (1 + v), with v = stawka / 10000 and the
     * ratio rounded to 6 places. The exact division by 10000 always terminates. Zero or negative
     * rates give zero. Example: 2300 gives ratio 0.186992, so 123.00 holds 22.999016, which
     * callers round to 23.00.
     */
    private static BigDecimal podatekZBrutto(BigDecimal stawka, BigDecimal brutto) {
        if (stawka.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO;
        } else {
            BigDecimal v = stawka.divide(BigDecimal.valueOf(10000.0));
            return brutto.multiply(v.divide(v.add(BigDecimal.valueOf(1.0)), 6, RoundingMode.HALF_UP));
        }

    }

    public static BigDecimal podatekZNetto(int stawka, BigDecimal netto) {
        return TPCMUtils.podatekZNetto(BigDecimal.valueOf(stawka), netto);
    }

    /**
     * Tax on net is net × stawka / 10000, with the fraction rounded to 2 places first. Zero or
     * negative rates give zero. Example: 2300 on 100.00 gives 23.0000.
     */
    private static BigDecimal podatekZNetto(BigDecimal stawka, BigDecimal netto) {
        if (stawka.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO;
        } else {
            return stawka.divide(BigDecimal.valueOf(10000.0), 2, RoundingMode.HALF_UP).multiply(netto);
        }
    }

    /**
     * Margin share of a gross amount: marzaProc × brutto / 100 to 4 places. Example: 20 and 120.00
     * give 24.0000. The result is zero when TObjectUtil.isNullOrZero holds for either argument.
     */
    public static BigDecimal marzaZProcWStuBrutto(BigDecimal marzaProc, BigDecimal brutto) {
        if (TObjectUtil.isNullOrZero(marzaProc) || TObjectUtil.isNullOrZero(brutto)) {
            return BigDecimal.ZERO;
        } else {
            return marzaProc.multiply(brutto).divide(HUNDRED, 4, RoundingMode.HALF_UP);
        }
    }

    /**
     * Margin added on top of a base: the gross is divided by (1 + marzaProc / 100) and multiplied
     * by that fraction, both at 4 places. Example: 20 and 120.00 give 100.0000 × 0.2000 =
     * 20.00000000.
     */
    public static BigDecimal marzaZProcOdStuBrutto(BigDecimal marzaProc, BigDecimal brutto) {
        if (TObjectUtil.isNullOrZero(marzaProc) || TObjectUtil.isNullOrZero(brutto)) {
            return BigDecimal.ZERO;
        } else {
            BigDecimal marginWithoutPercent = marzaProc.divide(HUNDRED, 4, RoundingMode.HALF_UP);
            return brutto.divide(BigDecimal.ONE.add(marginWithoutPercent), 4, RoundingMode.HALF_UP)
                    .multiply(marginWithoutPercent);
        }
    }

    /**
     * W_STU_BRUTTO divides by obrot, W_STU_NETTO by obrotNetto, OD_STU_NETTO by obrotNetto less
     * marza, and any other value by obrot less marza. Each divisor passes through
     * TObjectUtil.oneIfNullOrZero. The quotient is rounded to 4 places before multiplying by 100.
     * Example: marza 20 and obrot 120 give 16.67 for W_STU_BRUTTO and 20 for the default.
     */
    public static BigDecimal countMarzaProc(BigDecimal marza, BigDecimal obrot, BigDecimal obrotNetto,
            TMarginEnum sposMarzy) {
        if (marza == null || obrot == null || obrotNetto == null || sposMarzy == null) {
            return BigDecimal.ZERO;
        } else {
            switch (sposMarzy) {
                case W_STU_BRUTTO:
                    return marza.divide(TObjectUtil.oneIfNullOrZero(obrot), 4, RoundingMode.HALF_UP).multiply(HUNDRED);
                case OD_STU_NETTO:
                    return marza.divide(TObjectUtil.oneIfNullOrZero(obrotNetto.subtract(marza)), 4, RoundingMode.HALF_UP)
                            .multiply(HUNDRED);
                case W_STU_NETTO:
                    return marza.divide(TObjectUtil.oneIfNullOrZero(obrotNetto), 4,
                            RoundingMode.HALF_UP).multiply(HUNDRED);
                default:
                    return marza.divide(TObjectUtil.oneIfNullOrZero(obrot.subtract(marza)), 4, RoundingMode.HALF_UP)
                            .multiply(HUNDRED);
            }
        }
    }

    /**
     * Turns the stored rate into a percentage: stawka / 100 to 2 places, so 2300 gives 23.00,
     * while -1 gives 0.
     */
    public static BigDecimal LkVatNaL(Integer stawka) {
        return LkVatNaL(BigDecimal.valueOf(stawka));
    }

    private static BigDecimal LkVatNaL(BigDecimal stawka) {
        if (stawka != null && stawka.compareTo(BigDecimal.valueOf(-1)) != 0) {
            return stawka.divide(BigDecimal.valueOf(100.0), 2, RoundingMode.HALF_UP);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Result holder for net, tax and the quantity they cover. Gross is not stored but derived on
     * each call as net plus tax.
     */
    public  static class TNettoIPodatek {

        private BigDecimal ilosc;
        private BigDecimal netto;
        private BigDecimal podatek;

        public TNettoIPodatek() {
            this.netto = BigDecimal.ZERO;
            this.podatek = BigDecimal.ZERO;
            this.ilosc = BigDecimal.ZERO;
        }

        public TNettoIPodatek(BigDecimal netto, BigDecimal podatek, BigDecimal ilosc) {
            this.netto = netto;
            this.podatek = podatek;
            this.ilosc = ilosc;
        }

        public BigDecimal getNetto() {
            return netto;
        }

        /**
         * The netto and podatek setters return this so calls can be chained; setIlosc returns
         * nothing.
         */
        public TNettoIPodatek setNetto(BigDecimal netto) {
            this.netto = netto;
            return this;
        }

        public BigDecimal getPodatek() {
            return podatek;
        }

        public TNettoIPodatek setPodatek(BigDecimal podatek) {
            this.podatek = podatek;
            return this;
        }

        public BigDecimal getBrutto() {
            return netto.add(podatek);
        }

        public BigDecimal getIlosc() {
            return ilosc;
        }

        public void setIlosc(BigDecimal ilosc) {
            this.ilosc = ilosc;
        }

    }

    /**
     * Filled by wyliczWartMagazDokl with cenaMag as the net unit price, the 4-place net, tax and
     * gross line values, and the gross unit price.
     */
    public static class TWartMagDokl {

        private BigDecimal cenaZakNetto;
        private BigDecimal cenaZakBrutto;
        private BigDecimal wartSprzedWCenieZakBrutto;
        private BigDecimal wartSprzedWCenieZakNetto;
        private BigDecimal podatekZak;

        public BigDecimal getCenaZakNetto() {
            return cenaZakNetto;
        }

        public void setCenaZakNetto(BigDecimal cenaZakNetto) {
            this.cenaZakNetto = cenaZakNetto;
        }

        public BigDecimal getCenaZakBrutto() {
            return cenaZakBrutto;
        }

        public void setCenaZakBrutto(BigDecimal cenaZakBrutto) {
            this.cenaZakBrutto = cenaZakBrutto;
        }

        public BigDecimal getWartSprzedWCenieZakBrutto() {
            return wartSprzedWCenieZakBrutto;
        }

        public void setWartSprzedWCenieZakBrutto(BigDecimal wartSprzedWCenieZakBrutto) {
            this.wartSprzedWCenieZakBrutto = wartSprzedWCenieZakBrutto;
        }

        public BigDecimal getWartSprzedWCenieZakNetto() {
            return wartSprzedWCenieZakNetto;
        }

        public void setWartSprzedWCenieZakNetto(BigDecimal wartSprzedWCenieZakNetto) {
            this.wartSprzedWCenieZakNetto = wartSprzedWCenieZakNetto;
        }

        public BigDecimal getPodatekZak() {
            return podatekZak;
        }

        public void setPodatekZak(BigDecimal auxPodatek) {
            this.podatekZak = auxPodatek;
        }

    }

    /**
     * Discounts produced by obliczRabaty. The three-argument constructor takes netto, brutto and
     * podatek in that order.
     */
    public static class TRabaty {

        private BigDecimal rabatNetto;
        private BigDecimal rabatBrutto;
        private BigDecimal rabatPodatek;

        public TRabaty(BigDecimal rabatNetto, BigDecimal rabatBrutto, BigDecimal rabatPodatek) {
            this.rabatNetto = rabatNetto;
            this.rabatBrutto = rabatBrutto;
            this.rabatPodatek = rabatPodatek;
        }

        public TRabaty() {
        }

        public BigDecimal getRabatNetto() {
            return rabatNetto;
        }

        public void setRabatNetto(BigDecimal rabatNetto) {
            this.rabatNetto = rabatNetto;
        }

        public BigDecimal getRabatBrutto() {
            return rabatBrutto;
        }

        public void setRabatBrutto(BigDecimal rabatBrutto) {
            this.rabatBrutto = rabatBrutto;
        }

        public BigDecimal getRabatPodatek() {
            return rabatPodatek;
        }

        public void setRabatPodatek(BigDecimal rabatPodatek) {
            this.rabatPodatek = rabatPodatek;
        }

    }

}
