/*
 * Lists document numbering types, each bound to a short code returned by getValue, and derives
 * per-type numbering data from them. akronim looks the constant up in the getAkronim switch.
 * defaultFormat first asks isLicznikKasy, which rebuilds the licznikiKas array and scans it, to
 * choose a numbering template around that acronym. The three static groups (cash-register, hidden
 * and cloud counters) are rebuilt on every call and share no member. No state is kept besides the
 * fixed code, so calls may come in any order.
 */
package eu.galnolix.pcmdb.enums;

import eu.galnolix.jpadb.model.TEntity;

import java.util.Arrays;

public enum TTypNumeru implements TEntity.IEnumType {

    FakturaDostawcy((short) 0),
    FakturaKorygujacaDostawcy((short) 1),
    ZwrotDoFakturyDostawcy((short) 2),
    PZ((short) 3),
    MP((short) 4),
    FakturaVatRR((short) 5),
    FakturaWlasna((short) 6),
    FakturaDlaKlienta((short) 7),
    FakturaKorygujaca((short) 8),
    FakturaKorygujacaDlaKlienta((short) 9),
    ZwrotDoFaktury((short) 10),
    ZwrotDoParagonu((short) 11),
    WZ((short) 12),
    MW((short) 13),
    ObrOpakDostawcy((short) 14),
    ObrOpakOdbiorcy((short) 15),
    Strata((short) 16),
    PW((short) 17),
    RW((short) 18),
    Przecena((short) 19),
    ZamrozonaPrzecena((short) 20),
    MM((short) 21),
    Remanent((short) 22),
    ZamrozonyRemanent((short) 23),
    BO((short) 24),
    Reklamacja((short) 25),
    KP((short) 26),
    KW((short) 27),
    Platnosc((short) 28),
    Utarg((short) 29),
    ParagonZKasy((short) 30),
    SprzedazDet((short) 31),
    UtargDet((short) 32),
    WplataDF((short) 33),
    WyplataDF((short) 34),
    Zamowienie((short) 35),
    Rachunek((short) 36),
    RozbDost((short) 37),
    ZamOdb((short) 38),
    PotwZamOdb((short) 39),
    ZamPropoz((short) 40), //propozycja
    Receptura((short) 41),
    WymianaTowaru((short) 42),
    WdPar((short) 43),
    FakOdbWewnWspDostawa((short) 44),
    FaktWewnDost((short) 45),
    CentrZamowienie((short) 46),
    CentrMW((short) 47),
    FaktProForma((short) 48),
    WydaniePrezentu((short) 49),
    BilOpak((short) 50),
    FakOdbEksportUslug((short) 51),
    ZmianaKasjera((short) 52),
    AnulParDF((short) 53),
    OdbiorCzesciowy((short) 54),
    KorektaFifo((short) 55),
    DostawaPrasy((short) 56),
    RozliczeniePrasy((short) 57),
    RozbWyd((short) 58),
    NotaObciazeniowa((short) 59),
    NotaUznaniowa((short) 60),
    Przesuniecie((short) 61),
    KontraktDost((short) 62),
    DostPal((short) 63),
    StanStacji((short) 64),
    KartaPrzewozu((short) 65),
    FaktKorWewnDost((short) 66),
    PrzyjZuzOpak((short) 67),
    SprzedazWiniet((short) 68),
    ZwrotWiniet((short) 69),
    PrzesuniecieGratisy((short) 70),
    ZmianaStawkiVat((short) 71),
    KolejkaFifo((short) 72),
    RozliczenieObciazenie((short) 73),
    RozliczenieUznanie((short) 74),
    FaktWewnDostVat0((short) 75),
    FaktWewnDostSpozaUE((short) 76),
    FaktKorWewnDostVat0((short) 77),
    FaktKorWewnDostSpozaUE((short) 78),
    CentrKontraktDost((short) 79),
    KorektaPartiiZamkDnia((short) 80),
    CennikDostawcy((short) 81),
    PZ0Vat((short) 82),
    ZwrotDoFakturyDostawcy0Vat((short) 83),
    RozbDost0Vat((short) 84),
    MP0Vat((short) 85),
    PW0Vat((short) 86),
    RW0Vat((short) 87),
    MW0Vat((short) 88),
    FakturaDostOO((short) 89),
    FakturaKorygujacaDostOO((short) 90),
    FakturaOdbOO((short) 91),
    FakturaKorygujacaOdbOO((short) 92),
    ZamowienieKuchenne((short) 93),
    CentrPD((short) 94),
    SprzedazMix((short) 95),
    Reserved96((short) 96),
    Reserved97((short) 97),
    CentrPP((short) 98),
    FaktFiskPOS((short) 99),
    FaktKorFiskPOS((short) 100),
    CennikNaWWW((short) 101),
    KontraktWieluDost((short) 102),
    Kalkulacja((short) 103),
    tnumFakturaDoParagonuZNIP((short) 138),
    tnumFakturaDostPP((short) 141),
    tnumFakturaKorygujacaDostPP((short) 142),
    tnumFakturaOdbPP((short) 143),
    tnumFakturaKorygujacaOdbPP((short) 144),
    FVF((short) 145),
    KOFVF((short) 146),
    PLAN_ZM_ST_VAT((short) 147),
    ZKTRDI((short) 148),
    ZKTRDI_CENTR((short) 149),
    // do parti
    PartiaTow((short) 1001),
    mPosOtwarcieZmianyNaKasie((short) 121),
    mPosZamkniecieZmianyNaKasie((short) 122),
    mPosZamkniecieGrupoweZmianyNaKasie((short) 123),
    mPosParagonZKasyZamrozony((short) 124);

    private short value;

    private TTypNumeru(short v) {
        this.value = v;
    }

    @Override
    public Short getValue() {
        return value;
    }

    /**
     * Prints the type name with a fixed prefix, e.g. PZ gives "TypNumeru.PZ"; the short code does
     * not appear.
     */
    @Override
    public String toString() {
        return "TypNumeru." + name();
    }

    /**
     * Cash-register counters get the acronym followed by the /\4C/\M/\r/K\k tail, UtargDet gets a
     * fixed DF/UTARG template, and every other type gets the acronym plus /\4N/\M/\r. In the Java
     * literal each \\ is one backslash at run time, so SprzedazDet yields P/\4C/\M/\r/K\k and PZ
     * yields PZ/\4N/\M/\r.
     */
    public String defaultFormat() {
        if (isLicznikKasy()) {
            return akronim() + "/\\4C/\\M/\\r/K\\k";
        } else if (UtargDet.equals(this)) {
            return "DF/UTARG/\\r\\M\\D/\\N/\\k";
        } else {
            return akronim() + "/\\4N/\\M/\\r";
        }
    }

    /**
     * jednoznacznie identyfikuje typ numeru
     */
    public String akronim() {
        // Delegates to getAkronim, so a type without an explicit case returns its constant name,
        // e.g. MP gives "MP".
        return getAkronim(this);
    }

    /**
     * Builds a fresh array on each call, so a caller may change it without affecting later calls
     * or isLicznikKasy; every member has its own case in getAkronim.
     */
    public static TTypNumeru[] licznikiKas() {
        return new TTypNumeru[]{
            SprzedazDet,
            mPosParagonZKasyZamrozony,
            WplataDF,
            WyplataDF,
            mPosOtwarcieZmianyNaKasie,
            mPosZamkniecieZmianyNaKasie,
            mPosZamkniecieGrupoweZmianyNaKasie,
            FakturaDlaKlienta,
            FaktFiskPOS,
            FaktKorFiskPOS,
            ZwrotDoParagonu
        };
    }

    /**
     * Like the other groups, returns a new array per call, and each member maps to an explicit
     * acronym (e.g. PartiaTow gives PRT).
     */
    public static TTypNumeru[] licznikiUkryte() {
        return new TTypNumeru[]{
            RozbDost,
            PartiaTow,
            KorektaPartiiZamkDnia,
            ZmianaStawkiVat,
            ZamOdb
        };
    }

    /**
     * Includes the four tnum…PP invoice types; no member is also in licznikiKas or licznikiUkryte,
     * and each has an explicit acronym.
     */
    public static TTypNumeru[] licznikiChmury() {
        return new TTypNumeru[]{
            BO,
            PW,
            RW,
            Remanent,
            Strata,
            MM,
            PZ, FakturaDostawcy, ZwrotDoFakturyDostawcy, FakturaKorygujacaDostawcy, Zamowienie,
            WZ, FakturaWlasna, ZwrotDoFaktury, FakturaKorygujaca,
            tnumFakturaDostPP, tnumFakturaKorygujacaDostPP, tnumFakturaOdbPP, tnumFakturaKorygujacaOdbPP,
            KP,
            KW,
            Platnosc,
            UtargDet};

    }

    /**
     * Allocates the group array and wraps it as a list, then contains compares with equals, which
     * for enum constants is identity; each call costs a scan over the whole group.
     */
    public boolean isLicznikKasy() {
        return Arrays.asList(licznikiKas()).contains(this);
    }

    /**
     * The same linear scan as isLicznikKasy, run over the cloud group.
     */
    public boolean isLicznikChmury() {
        return Arrays.asList(licznikiChmury()).contains(this);
    }

    /**
     * The same scan over the hidden group, e.g. ZamOdb is hidden and ZamPropoz is not.
     */
    public boolean isLicznikUkryty() {
        return Arrays.asList(licznikiUkryte()).contains(this);
    }

    /**
     * The switch has no default, so any type without a case, such as Receptura, leaves the switch
     * and returns name(). The only caller is akronim, which passes this, so tn is never null here.
     */
    private static String getAkronim(TTypNumeru tn) {
        switch (tn) {
            case PZ:
                return "PZ";
            case FakturaDostawcy:
                return "FD";
            case FakturaKorygujacaDostawcy:
                return "FDKOR";
            case ZwrotDoFakturyDostawcy:
                return "ZWFD";
            case Zamowienie:
                return "ZAM";
            case tnumFakturaDostPP:
                return "FDPP";
            case tnumFakturaKorygujacaDostPP:
                return "FDPPKOR";
            case WZ:
                return "WZ";
            case FakturaWlasna:
                return "FV";
            case FakturaKorygujaca:
                return "FVKOR";
            case ZwrotDoFaktury:
                return "ZWFV";
            case FakturaDlaKlienta:
                return "FP";
            case tnumFakturaOdbPP:
                return "FVPP";
            case tnumFakturaKorygujacaOdbPP:
                return "KOFVPP";
            // tnumFakturaDoParagonuZNIP has an explicit acronym although it belongs to none of the
            // three counter groups.
            case tnumFakturaDoParagonuZNIP:
                return "FVKLN";
            case Remanent:
                return "REM";
            case Strata:
                return "ST";
            case BO:
                return "BO";
            case PW:
                return "PW";
            case RW:
                return "RW";
            case MM:
                return "MM";
            case KP:
                return "KP";
            case KW:
                return "KW";
            case Platnosc:
                return "PLATN";
            case UtargDet:
                return "UTARG";
            case SprzedazDet:
                return "P";

            case mPosParagonZKasyZamrozony:
                return "ZP";
            case WplataDF:
                return "WPL";
            case WyplataDF:
                return "WYP";
            case mPosOtwarcieZmianyNaKasie:
                return "O";
            case mPosZamkniecieZmianyNaKasie:
                return "Z";
            case mPosZamkniecieGrupoweZmianyNaKasie:
                return "ZG";
            case FaktFiskPOS:
                return "F";
            case FaktKorFiskPOS:
                return "FK";
            case ZwrotDoParagonu:
                return "ZW";

            case PartiaTow:
                return "PRT";
            case KorektaPartiiZamkDnia:
                return "KOR_PRT";

            case RozbDost:
                return "ROZBD";
            case ZmianaStawkiVat:
                return "ZM_ST_VAT";
            case ZamOdb:
                return "ZAM_ODB";
        }
        return tn.name();
    }
}
