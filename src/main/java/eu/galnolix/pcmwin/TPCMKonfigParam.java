/*
 * Reads the application's settings from the database, one parameter at a time, and keeps them in a
 * cache held by each instance. Each parameter is named by a constant of the nested enum. Two
 * switch methods turn that constant into a group string and a name string, and joining the two
 * gives the cache key. On a cache miss, getParam loads every row of that group in one named query
 * and stores the values not yet cached, so later lookups in the same group need no database trip.
 * The four typed getters call getParam and convert the string it returns, and clearCache empties
 * the map so the next lookup reads the database again.
 */
package eu.galnolix.pcmwin;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.pcmdb.model.TKonfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one database handle and one cache map per instance. Two instances built on the same
 * database keep separate caches, so calling clearCache on one does not refresh the other. Loading
 * is lazy: the constructor runs no query, and the first lookup of a parameter in a given group
 * triggers the query for that group. Later lookups for that group are served from memory until
 * clearCache is called or a name absent from the table forces another read.
 */
public class TPCMKonfigParam {
    
    /*
    Odczyt parametrów aplikacji Windows PCMWin
    
    Wybór grup parametrów:
    
    Wykazy:         Parametry dotyczące wykazów towarowych
    Zakupy:         Parametry dotyczące zakupów
    Sprzedaz:       Parametry dotyczące sprzedaży i drukowania fiskalnego
    Firma:          Dane identyfikacyjne firmy
    Centrala:       Parametry dotyczące obsługi pracy z sieci i CPC Centralą
    Inne:           Parametry nie pasujące do pozostałych grup
    Ksiegowosc:     Parametry modułu ksiegowosci
    Kasy:           Parametry dotyczące obsługi kasy dla firm handlowo-usługowych
    UserPWDCfg:     Konfiguracja hasła
    ReplTow:        Parametry replikacji towarów
    */
     
    public static enum TPCMParam {
        /**
         * Identifies each readable parameter. The constant itself is never stored; only the group
         * and name strings derived from it by getParamGroup and getParamName are used. The blocks
         * below are separated by blank lines for reading only. A constant's group comes solely
         * from its case in getParamGroup, which in a few places differs from the block it is
         * declared in. A new constant needs a case in both switch methods, or it falls through to
         * their default returns. This first block maps to the Wykazy group.
         */
        pcmparCenySprzedazyBrutto, 
        pcmparRachunekMarzy,
        pcmparRachunekRabatuHurtowego,
        pcmparRachunekNarzutuNocnego,
        pcmparWszystkieCenySpLiczoneOdCenyZak,
        pcmparDomyslnieCenaOtwarta,
        /**
         * Minimum and maximum pairs, such as this one and the short-code pair below, are stored as
         * separate rows, so reading a range takes two getParam calls. The first call loads the
         * whole Wykazy group, so the second is answered from the cache without a query.
         */
        pcmparMinKodKreskowy,
        pcmparMaxKodKreskowy,
        pcmparLiteryWKodzieKreskowym,
        pcmparKodyZaczynajaceSieOdZera,
        pcmparJakTworzycKodWlasny,
        pcmparWykorzystanieZwolnionychKodow,
        pcmparPrefixKoduWlasnego,
        pcmparPierwszyKodWlasny,
        pcmparSprawdzacSumeKoduEAN,
        pcmparSprawdzacSumeKoduUPCA,
        pcmparAutomatyczneWazone,
        pcmparTworzycWlasneWazone,
        pcmparKodyWazoneBezPrefiksu,
        pcmparKodyKrotkieDoWazonych,
        pcmparMinKodKrotkiDoWazonego,
        pcmparMaxKodKrotkiDoWazonego,
        pcmparWymuszanieCenyZak,
        pcmparWymuszanieMarzy,
        pcmparZamrozonaPrzecenaZKarty,
        pcmparPrzecenyZHarmZmianCen,
        pcmparDomyslnaStawka,
        pcmparDomyslnyMagazyn,
        pcmparSortowanieMagazynow,
        pcmparDomyslnyAsortyment,
        pcmparDomyslnaJM,
        pcmparJMWazone,
        pcmparBlokadaSkrotu,
        pcmparBlokadaStawki,
        pcmparAutomatycznePLU,
        pcmparOffsetPLU,
        pcmparWysylacKodyZgrzewek,
        pcmparWysylacInneKodyDod,
        pcmparDniHistoriiDostaw,
        pcmparDaneLogistyczne,
        pcmparSprawdzacUnikalnoscNIP,
        pcmparSprawdzacUnikalnoscKartyStalegoKlienta,
        pcmparIndeks1Centralny,
        pcmparWysNaKasyNowyTowar,
        pcmparWysNaKasyReplTowCentr,
        pcmparWysNaKasyTowarPrzyjety,
        pcmparKomplety,
        pcmparBazaPomijaZnakiPrzySortowaniu,
        pcmparPrzydzialUzytkownikowDoMagazynow,
        pcmparUlamkoweStawkiVat,
        pcmparZachowujTypyKthNaWykazach,
        pcmparZachowujTypyTowNaWykazach,
        /**
         * The four numbered role constants are independent rows named RolaUzytkownika1 to
         * RolaUzytkownika4. The shown code has no lookup by index, so a caller that needs all four
         * must name each constant in turn.
         */
        pcmparRolaUzytkownika1,
        pcmparRolaUzytkownika2,
        pcmparRolaUzytkownika3,
        pcmparRolaUzytkownika4,
        pcmparArtykuly,
        pcmparOkresObslugiHZC,
        pcmparPrzydzialKategoriiDoAsortymentow,
        pcmparZnacznikZmianyAsortymentow,
        /**
         * Last constant of the Wykazy block. The enum's final constant, pcmparObslugaCenOmnibus,
         * is declared far below but also maps to Wykazy, so a miss on any of them loads that
         * constant's row too.
         */
        pcmparWidelkiCenSpWKarcie,

        /**
         * Start of the constants that getParamGroup maps to Zakupy. This constant is declared
         * first here but is the fourth Zakupy case in the switch; the order of cases has no effect
         * on what the switch returns.
         */
        pcmparZakupyKwotyPrzedRabatem,
        pcmparZakupyWprowadzaniePrzezWartosc, 
        pcmparZakupyPrzeliczacVatWPodsumowaniuStawek,
        pcmparZakupyKwotyBrutto,
        pcmparZakupyVatDetalicznyOdWartosci,
        pcmparZakupyVatDetalicznyOdBrutto,
        pcmparZakupyWyswietlanieMarzy,
        pcmparZakupyWielokrotnieTenSamTowar,
        pcmparZakupyOpakowaniaModyfikujaDoZaplaty,
        pcmparZakupyLuzneFaktury,
        pcmparZakupyWidelkiCenyZak,
        pcmparZakupyOstatniaCena,
        pcmparZakupyAktualizacjaCenZakupu,
        pcmparZakupyAktualizacjaCenSprzedazy,
        pcmparZakupyAutomatycznePrzeceny,
        pcmparZakupyTypDokPrzeceny,
        pcmparZakupyEdycjaMarzy,
        /**
         * From here on, several constants lack the Zakupy prefix, such as the Przeceny, Etykieta
         * and Blokada ones. getParamGroup still maps them to Zakupy, so their stored rows must
         * carry that group text for the query and the key to match.
         */
        pcmparNowaPZMPPropozycjaPrzeceny,
        pcmparPoprawaPZMPPropozycjaPrzeceny,
        pcmparPrzecenyZDostawIloscAktualna,
        pcmparPrzecenyAktualizacjaCenSprzedazy,
        pcmparPrzecenyWielokrotnieTenSamTowar,
        pcmparPrzecenyTylkoStanyDodatnie,
        pcmparPrzecenyVatOdWartosci,
        pcmparPrzecenyPodatekOdBrutto,
        pcmparAktualizacjaCenyHurtowej,
        pcmparAktualizacjaCenyNocnej,
        pcmparZakupyCenySpZEDI,
        pcmparZakupyZmianaCenyZakZEDI,
        pcmparZakupyAutomatEDI,
        pcmparEtykietaGdyNowyTowar,
        pcmparEtykietaGdyZmianaCeny,
        pcmparZamowieniaEdycjaCeny,
        pcmparBlokadaWielkosciZDostawyNaRozbieznosci,
        pcmparBlokadaDostawcowNaDostawach,
        pcmparBlokadaDostawcowNaZamowieniach,
        pcmparBlokadaCenyZakupuNaDostawach,
        pcmparZakupyPodatekVatRR,
        pcmparZakupyEdycjaFunduszuPromocji,
        pcmparZwDostModyfikujeCeneMag,
        pcmparRozbDostModyfikujeCeneMag,
        pcmparWymianaTowModyfikujeCeneMag,
        pcmparObrOpakModyfikujeCeneMag,
        pcmparKorDostAnalizaJuzWpisanych,
        pcmparCenaDetNaZwIRozbZDostawy,
        pcmparZakupyAnalizaKontraktow,
        pcmparPropozycjaRozpakowaniaKartonow,
        pcmparZakupyKontrolaIlosciZwracanej,
        pcmparBlokadaCenySprzedazyZwrotIRozbieznosc,
        pcmparIloscZDostawyPaliwaWPozycjach,
        pcmparWydrukPrzecenyPoDostawie,
        pcmparDostawyWDrodze,
        /**
         * Last constant mapped to Zakupy. A miss on any constant from the blank line above down to
         * this one loads all of these rows in one query.
         */
        pcmparZatwierdzacNoweDostawyNieWDrodze,

        /**
         * Start of the Sprzedaz group. pcmparZwParTylkoInfo and the four Zbijanie constants do not
         * carry the Sprzedaz prefix, but getParamGroup still sends them to Sprzedaz.
         */
        pcmparSprzedazPodatekOdBrutto, 
        pcmparSprzedazWZBezPytania,
        pcmparSprzedazAutoObrOpak,
        pcmparSprzedazDaneWartoscioweNaWZ,
        pcmparSprzedazWielokrotnieTenSamTowar,
        pcmparSprzedazZbijacPozycjeNaFakturze,
        pcmparSprzedazZbijacPozycjeParagonu,
        pcmparSprzedazPrzyBrakuTowaru,
        pcmparSprzedazWCenieZakupu,
        pcmparZwParTylkoInfo,
        pcmparSprzedazPrzekroczenieKredytu,
        pcmparSprzedazPrzekroczenieTerminu,
        pcmparSprzedazDoliczacDoKredytuLuzneWZki,
        pcmparSprzedazDoliczacDoKredytuLuzneProFormy,
        pcmparSprzedazOstatniaCena,
        pcmparSprzedazRabatProducenta,
        pcmparSprzedazRabatTowaru,
        pcmparSprzedazStalaCena,
        pcmparSprzedazRabatZaGotowke,
        pcmparSprzedazSpOpakNaFaktKli,
        pcmparSprzedazSpOpakNaZwPar,
        pcmparSprzedazOknoImportParagonu,
        pcmparSprzedazUbytki,
        pcmparSprzedazPojemniki,
        pcmparSprzedazWyborTary,
        pcmparSprzedazSzybka,
        pcmparSprzedazProFormaBlokujeStany,
        pcmparZbijanieSpDetJak,
        pcmparZbijanieSpDetOdDaty,
        pcmparZbijanieSpDetDoMagazynu,
        pcmparZbijanieSpDetReplikacja,
        pcmparSprzedazRozneCenyNaSklepy,
        pcmparSprzedazMWSpCenaWgMagazynu,
        pcmparSprzedazBuforowacCenyNaSklepy,
        /**
         * Like the user roles above, the four cashier-role constants are separate rows, named
         * SprzedazRolaKasjera1 to SprzedazRolaKasjera4, and each must be read on its own.
         */
        pcmparSprzedazRolaKasjera1,
        pcmparSprzedazRolaKasjera2,
        pcmparSprzedazRolaKasjera3,
        pcmparSprzedazRolaKasjera4,
        pcmparSprzedazPrzydzialKasjerowDoKas,
        pcmparSprzedazRozliczacMinutPrzedZmKas,
        pcmparSprzedazRozliczacMinutPoZmKas,
        pcmparSprzedazRozliczacAutomatycznieZmKas,
        pcmparSprzedazRozbicieNaBony,
        pcmparSprzedazRozbicieNaKarty,
        pcmparSprzedazPrzelicznik,
        pcmparSprzedazRabatTylkoDlaCenyOtwartej,
        pcmparSprzedazCzasNaReklamacje,
        pcmparSprzedazLuzneFakturyKorygujace,
        pcmparSprzedazZamOdbDoWieluMag,
        pcmparSprzedazBlokadaCenySp,
        pcmparSprzedazZamOdbKopiaKontrDoPar,
        pcmparSprzedazKartaPrzewozuDaneKierowcyINrRej,
        pcmparSprzedazAutoReceptury,
        pcmparSprzedazKrajNaFakturachWalutowych,

        /**
         * The fiscal-printing constants from here to the next blank line have no group of their
         * own. getParamGroup maps them to Sprzedaz as well, so a miss on any sales or fiscal
         * parameter loads the rows of both blocks in a single query.
         */
        pcmparDrukFiskOnline,
        pcmparDrukFiskSzybkaSprzedaz,
        pcmparDrukFiskZapisZamykaParagon,
        pcmparDrukFiskWymusKwoteZaplaty,
        pcmparDrukFiskRabatNaOpak,
        pcmparDrukFiskPrzydzialAsortymentow,
        /**
         * The five card-format constants keep their letter and digit patterns, without the pcmpar
         * prefix, in the names getParamName returns. The stored row names must match those strings
         * exactly, character for character, since keys are compared as plain strings.
         */
        pcmparDrukFiskKarty99kkkkkkymmrx,
        pcmparDrukFiskKarty993kkkkkkkkrx,
        pcmparDrukFiskKarty99ppkkkkkkkrx,
        pcmparDrukFiskKarty99kkkkkkkkkrx,
        pcmparDrukFiskKarty2011ymmkkkkrx,
        pcmparDrukFiskSiecNaKarcie1,
        pcmparDrukFiskSiecNaKarcie2,
        pcmparDrukFiskSprawdzacSumeKarty,
        pcmparDrukFiskSkanKartyWszedzie,
        pcmparDrukFiskKartyDowolne,
        pcmparDrukFiskWdPar,
        pcmparDrukFiskWdParDowolnie,
        pcmparDrukFiskWydrukSys,
        pcmparDrukFiskDwaParagony,
        pcmparDrukFiskDodFPlat,
        pcmparDrukFiskCzeki,
        pcmparDrukFiskKarty,
        pcmparDrukFiskBony,
        pcmparDrukFiskWaluta,
        pcmparDrukFiskGotowka,
        pcmparDrukFiskResztaDodFPlat,
        pcmparDrukFiskResztaCzeki,
        pcmparDrukFiskResztaKarty,
        pcmparDrukFiskResztaBony, 
        pcmparDrukFiskPrzelicznik,
        pcmparDrukFiskZmianaMagazynu,
        pcmparDrukFiskRabatZKartyOsobno,
        pcmparDrukFiskPoziomCen,
        /**
         * Last constant mapped to Sprzedaz through the fiscal block.
         */
        pcmparDrukFiskAutoReceptury,

        /**
         * Company identification block, mapped to the Firma group. Unlike most parameters, the
         * names getParamName returns here also drop the Firma part of the constant. For example,
         * pcmparFirmaNazwa1 is stored as Nazwa1, and its cache key is FirmaNazwa1.
         */
        pcmparFirmaNazwa1, 
        pcmparFirmaNazwa2,
        pcmparFirmaUlica,
        pcmparFirmaKod,
        pcmparFirmaMiasto,
        pcmparFirmaEMail,
        pcmparFirmaTelefon,
        pcmparFirmaFax,
        pcmparFirmaBank,
        pcmparFirmaKonto,
        pcmparFirmaNIP,
        pcmparFirmaNrSklepu,
        pcmparFirmaNrSeryjnyCentrali,
        /**
         * Declared among the company data and mapped to Firma by getParamGroup, although its name
         * mentions the central office. Its key is therefore FirmaNaliczaniePktLojWCentrali, and it
         * is loaded together with the company rows, not the Centrala ones.
         */
        pcmparNaliczaniePktLojWCentrali,

        /**
         * Start of the Centrala block. Apart from pcmparCentralnaObslugaReklamacji, which is
         * declared lower down in the Inne block, every Centrala mapping in getParamGroup is
         * declared here.
         */
        pcmparReplikacjaKodowWlasnychEAN13, 
        pcmparReplikacjaKodowWlasnychEAN8,
        pcmparReplikacjaKodowKrotkich,
        pcmparReplikacjaKodowWazonych,
        pcmparNarzucacCeneZakZKartyTowaru,
        pcmparNarzucacCeneMagZKartyTowaru,
        pcmparNarzucacCenySpZKartyTowaru,
        pcmparPrefixCKU,
        pcmparZakladanieCKUNaDokDostawy,
        pcmparReplikacjaAsortymentowDoCentrali,
        pcmparReplikacjaAsortymentowNaSklepy,
        pcmparPrzecenyNaSklepach,
        pcmparDokumentySklepoweDoMagazynow,
        pcmparAktualizacjaStanowMagWgSklepow,
        pcmparReplikacjaParagonow,
        pcmparOstDostawaWOknieFlag,
        pcmparPowiazaniaKthWReplu,
        pcmparPowiazaniaKthZJednym,
        pcmparBlokadaReplikacjiKth,
        pcmparPowiazaniaTowWReplu,
        pcmparPowiazaniaTowZJednym,
        pcmparPowiazaniaTowPoIndeks1,
        pcmparPowiazaniaTowPoNazwie,
        pcmparPowiazaniaTowUzupelniacKodyDod,
        pcmparKonsolaPorownTowNaSklStanZIstw,
        pcmparKonsolaZamRapSprzedIloscDni,
        pcmparRabatyLojalnoscioweWCentrali,
        pcmparReplikacjaWykorzystanychLimitow,
        pcmparRaportyWKarcieTowaruWgSklepow,
        pcmparUsuwanieTowaruZCKUZeStanemWSklepach,
        pcmparReplikacjaStanowMinMaxNaSklepy,
        pcmparCentralaTowaryBezCKU, 
        pcmparReplikacjaWzorcowReceptur,
        pcmparReplikacjaKursowWalut,
        pcmparReplikacjaHistoriiKursow,
        pcmparCenyZakDlaSklepowFranszyzowych,
        pcmparReplikacjaSzabMenDoWlasnych,
        pcmparReplikacjaSzabMenDoFranszyzowych,
        pcmparReplikacjaTransakcjiStalychKlientow,
        pcmparReplikacjaRegulPunktowych,
        pcmparSumowaniePunktowWCentrali,
        pcmparNadpisywanieDatyZmianyStawekVat,
        pcmparAutomatyczneDokZmianyStawekVat,
        pcmparReplZmianaVatZachowajZakBrutto,
        pcmparReplZmianaVatZachowajSpBrutto,
        pcmparGeneratorCentralneZamowienia,
        pcmparZamowieniaCentralne,
        pcmparCentrZamEDIEksportujPozycje,
        pcmparDokReplikZamNaCentrZamOdDaty,
        pcmparCentrZamMWKontrolaIlosci,
        pcmparRozliczeniaSieciowe,
        /**
         * The percentage and PLN margins are two separate rows. Both come back as strings, and
         * none of the typed getters parses decimals, so a caller needing a fractional margin must
         * convert the value returned by getParam itself.
         */
        pcmparMarginesProcBlokCenyZak,
        pcmparMarginesPLNBlokCenyZak,
        pcmparJPcmReplKlientOdstepPolaczen,
        pcmparJPcmReplPlikiEdiEksport,
        pcmparJPcmReplPlikiEdiImport,
        pcmparReplikacjaTowarowWTrybieZgodnosci,
        pcmparCentralnyKontraktDostNaMagazyn,
        /**
         * Last constant of the Centrala block.
         */
        pcmparPCCennikiAutoPrzydzial,

        /**
         * Start of the Inne block, which getParamGroup maps to Inne, with one exception noted
         * below. The EDI constants here belong to Inne, not Zakupy, even though EDI also appears
         * in several Zakupy names.
         */
        pcmparAutoNowaPozycja, 
        pcmparPomijacRozliczenieFakturyPrzyZapisie,
        pcmparAutomatyczneKPKWJesliGotowka,
        pcmparEksportEDINowegoDokumentu,
        pcmparImportEDINaNiepustyDokument,
        pcmparEDIDomyslnieFiltrowacPoTypieDok,
        pcmparEDIPominOknoGdyOK,
        pcmparAutoEDINarzucacTyp,
        pcmparEDIMagazynZPliku,
        pcmparEDIDataZPliku,
        pcmparEDIDotyczyDokZPliku,
        pcmparEksportKodowDodNaKasy,
        pcmparPomijacOknoKodTowaru,
        pcmparPodsumowanieIlosciNaDokumentach,
        pcmparJMSumowana,
        pcmparProdukcjaZRecepturyJMId,
        pcmparRecepturaAutoCenaEw,
        pcmparOstrzegacGdyDokumentStarszyNizDni,
        pcmparPodsumowanieKwotWListachDok,
        pcmparPoziomCenNaMWZak,
        pcmparPoziomCenNaRecepturze,
        pcmparPoziomCenNaStracie,
        pcmparCenaZDostawyPrzyRozchodzieWCenachZak,
        pcmparRemAktualizacjaCenDet,
        pcmparZaokraglacCenyMagPrzySumowaniu,
        pcmparZbiorczeRozliczenia,
        pcmparWewnetrznePrzelicznik,
        pcmparOtwarcieZmianyKasjeraNaZapleczu,
        pcmparKwotyOtwarciaZmianyKasjera,
        pcmparOdbioryCzescioweWRozliczeniuZmiany,
        pcmparOdbioryCzescioweTylkoDlaPcPos7,
        pcmparOdbiorCzesciowyZZasileniem,
        pcmparEdycjaCenyMagNaNowymMWZak,
        pcmparRegulyRabatowe,
        pcmparCenaFifoWCenieMag,
        pcmparCenaEwWCenieMag,
        pcmparDataRejestruNaFakturach,
        pcmparDowartosciowanieDostawWCentrali,
        pcmparDowartosciowanieDostawPaliwaWCentrali,
        pcmparPodatekNaRemanencieOdWartosci,
        pcmparDodatkowyKomentarzNaDokumentach,
        pcmparStrataWielokrotnieTenSamTowar,
        pcmparPrzeliczacVatWStawkach, 
        pcmparJakieDokMagDostawcyWRozliczeniach,
        pcmparKierowcaINrRejestracyjny,
        pcmparWyborInwentaryzatora,
        pcmparMetodaImportuZKolektora,
        pcmparDrukowacParametryRaportow,
        /**
         * Declared in the Inne block but mapped to Centrala by getParamGroup, and the mapping is
         * what counts. Its key is CentralaCentralnaObslugaReklamacji, and a miss on it loads the
         * Centrala rows.
         */
        pcmparCentralnaObslugaReklamacji,
        pcmparMaxRozmiarZdjeciaReklamacji,
        pcmparSposobLiczeniaRapKasowego,
        pcmparPoziomCenSzybkiRapObr,
        pcmparIleDniRaportySzybkie,
        pcmparSzybkieRapWyliczWartPocz,
        pcmparSzybkieRapRemZamykaOkres,
        /**
         * Date-like and time-like parameters such as this one, and the day-closing hour and
         * service start/stop below, are returned exactly as stored. No getter here parses dates or
         * times, so their format is left to the caller.
         */
        pcmparDataZmianyStawekVAT,
        pcmparObowiazkowyTekst1NaMPMW,
        pcmparTekstyDodatkowe,
        pcmparKomentarzPcPosNaDokumentach,
        pcmparPokazCenyZKartyWEdycjiPozycji,
        pcmparBlokadaZerowychIlosciICen,
        pcmparEurodostawaKursWgDaty,
        pcmparEurosprzedazKursWgDaty,
        pcmparGodzinaZamknieciaDnia,
        pcmparUslugaZamkDniaStart,
        pcmparUslugaZamkDniaStop,
        pcmparRozlDokDomyslnyMagazyn,
        pcmparRozlDokDomyslnaMetodaZaplaty,
        pcmparOkresZamknietyNieDoRuszenia,
        pcmparEdycjaZamowienPcm2www,
        /**
         * Last constant mapped to Inne.
         */
        pcmparEksportEDISzczegolowPartii,

        /**
         * The ZSK constants map to the Kasy group. The three counted in seconds or minutes can be
         * read with getParamAsInteger when their stored values are plain integers.
         */
        pcmparZSKTylkoSprawdzarki,
        pcmparZSKZachowacZakonczonychDobrze,
        pcmparZSKZachowacZakonczonychZle,
        pcmparZSKNowyUtargZastepujeStary,
        pcmparZSKLiczbaKasPos7Offline,
        pcmparZSKRecepturyPrzyImporcie,
        pcmparZSKSekundNaPotwierdzenieZlecenia,
        pcmparZSKMinutNaRozpoczecieZlecenia,
        pcmparZSKMinutDoUbiciaZlecenia,

        /**
         * These three constants map to Ksiegowosc, which the constants, the switch and this block
         * all spell without Polish letters.
         */
        pcmparKoniecOkresuZamknietego,
        pcmparKoniecOkresuZamknietegoNaSklepach,
        pcmparNarzucacOkresZamknietyNaSklepy,

        /**
         * The three password-policy constants map to UserPWDCfg. This first one is spelled
         * Snsitive in the enum, but getParamName returns CaseSensitive, so the stored row must use
         * the full spelling.
         */
        pcmparCaseSnsitive,
        pcmparStrongPwd,
        pcmparGlobalOverride,
        
        /**
         * The only constant in the ReplTow group. Its stored name is the short StatusZam, which
         * makes the cache key ReplTowStatusZam.
         */
        pcmparReplTowStatusZam,

        /**
         * Last constant; it maps back to the Wykazy group. Its stored name,
         * ObslugaNajnizszychCenSprzedazyOmnibus, is longer than the constant, so searching the
         * table for the constant's wording will not find the row.
         */
        pcmparObslugaCenOmnibus
        
    }
    
    /**
     * Source of sessions for cache misses. It is set once by the constructor and used only inside
     * getParam. A null handle goes unnoticed until the first miss, where createJPASession is
     * called on it.
     */
    private TJPADatabase db = null;
    /**
     * Maps the group text joined with the name text, with no separator, to the stored value.
     * Entries are added only on a miss, are never replaced, and are removed only by clearCache. A
     * row whose value is null still creates an entry, so getParam returns null from the cache for
     * it without another query.
     */
    private Map<String, String> paramCache = new HashMap<String, String>();
    
    /**
     * The group strings are passed unchanged as the parameter of the TKonfig.ByGroup query and
     * also start every cache key. They must therefore match the group column of the stored rows
     * exactly, including letter case, because HashMap lookups are case-sensitive.
     */
    private static final String GRUPA_WYKAZY = "Wykazy";
    private static final String GRUPA_ZAKUPY = "Zakupy";
    private static final String GRUPA_SPRZEDAZ = "Sprzedaz";
    private static final String GRUPA_FIRMA = "Firma";
    private static final String GRUPA_CENTRALA = "Centrala";
    private static final String GRUPA_INNE = "Inne";
    private static final String GRUPA_KSIEGOWOSC = "Ksiegowosc";
    private static final String GRUPA_KASY = "Kasy";
    /**
     * The group text is UserPWDCfg, unlike the constant's name. Only the three password constants
     * use it.
     */
    private static final String GRUPA_PWD = "UserPWDCfg";    
    /**
     * Used by pcmparReplTowStatusZam alone.
     */
    private static final String GRUPA_REPLTOW = "ReplTow";    
    
    /**
     * Returns the group string for a constant. There is one return per constant, except that the
     * three password constants share a single case line. The group decides which query runs on a
     * miss and forms the first half of the key. Moving a constant to another group therefore
     * changes both where it is read from and its cache key. Example: pcmparDomyslnyMagazyn returns
     * Wykazy, so a miss for it loads every Wykazy row.
     */
    private String getParamGroup(TPCMParam p) {
        // Switching on a null enum throws NullPointerException, so getParam called with null fails
        // here, before any database access.
        switch (p) {
            // The Wykazy cases come first, in roughly the order the constants are declared.
            case pcmparCenySprzedazyBrutto: return GRUPA_WYKAZY;
            case pcmparRachunekMarzy: return GRUPA_WYKAZY;
            case pcmparRachunekRabatuHurtowego: return GRUPA_WYKAZY;
            case pcmparRachunekNarzutuNocnego: return GRUPA_WYKAZY;
            case pcmparWszystkieCenySpLiczoneOdCenyZak: return GRUPA_WYKAZY;
            case pcmparDomyslnieCenaOtwarta: return GRUPA_WYKAZY;
            case pcmparMinKodKreskowy: return GRUPA_WYKAZY;
            case pcmparMaxKodKreskowy: return GRUPA_WYKAZY;
            case pcmparLiteryWKodzieKreskowym: return GRUPA_WYKAZY;
            case pcmparKodyZaczynajaceSieOdZera: return GRUPA_WYKAZY;
            case pcmparJakTworzycKodWlasny: return GRUPA_WYKAZY;
            case pcmparWykorzystanieZwolnionychKodow: return GRUPA_WYKAZY;
            case pcmparPrefixKoduWlasnego: return GRUPA_WYKAZY;
            case pcmparPierwszyKodWlasny: return GRUPA_WYKAZY;
            case pcmparSprawdzacSumeKoduEAN: return GRUPA_WYKAZY;
            case pcmparSprawdzacSumeKoduUPCA: return GRUPA_WYKAZY;
            case pcmparAutomatyczneWazone: return GRUPA_WYKAZY;
            case pcmparTworzycWlasneWazone: return GRUPA_WYKAZY;
            case pcmparKodyWazoneBezPrefiksu: return GRUPA_WYKAZY;
            case pcmparKodyKrotkieDoWazonych: return GRUPA_WYKAZY;
            case pcmparMinKodKrotkiDoWazonego: return GRUPA_WYKAZY;
            case pcmparMaxKodKrotkiDoWazonego: return GRUPA_WYKAZY;
            case pcmparWymuszanieCenyZak: return GRUPA_WYKAZY;
            case pcmparWymuszanieMarzy: return GRUPA_WYKAZY;
            case pcmparZamrozonaPrzecenaZKarty: return GRUPA_WYKAZY;
            case pcmparPrzecenyZHarmZmianCen: return GRUPA_WYKAZY;
            case pcmparDomyslnaStawka: return GRUPA_WYKAZY;
            case pcmparDomyslnyMagazyn: return GRUPA_WYKAZY;
            case pcmparSortowanieMagazynow: return GRUPA_WYKAZY;
            case pcmparDomyslnyAsortyment: return GRUPA_WYKAZY;
            case pcmparDomyslnaJM: return GRUPA_WYKAZY;
            case pcmparJMWazone: return GRUPA_WYKAZY;
            case pcmparBlokadaSkrotu: return GRUPA_WYKAZY;
            case pcmparBlokadaStawki: return GRUPA_WYKAZY;
            case pcmparAutomatycznePLU: return GRUPA_WYKAZY;
            case pcmparOffsetPLU: return GRUPA_WYKAZY;
            case pcmparWysylacKodyZgrzewek: return GRUPA_WYKAZY;
            case pcmparWysylacInneKodyDod: return GRUPA_WYKAZY;
            case pcmparDniHistoriiDostaw: return GRUPA_WYKAZY;
            case pcmparDaneLogistyczne: return GRUPA_WYKAZY;
            case pcmparSprawdzacUnikalnoscNIP: return GRUPA_WYKAZY;
            case pcmparSprawdzacUnikalnoscKartyStalegoKlienta: return GRUPA_WYKAZY;
            case pcmparIndeks1Centralny: return GRUPA_WYKAZY;
            case pcmparWysNaKasyNowyTowar: return GRUPA_WYKAZY;
            case pcmparWysNaKasyReplTowCentr: return GRUPA_WYKAZY;
            case pcmparWysNaKasyTowarPrzyjety: return GRUPA_WYKAZY;
            case pcmparKomplety: return GRUPA_WYKAZY;
            case pcmparBazaPomijaZnakiPrzySortowaniu: return GRUPA_WYKAZY;
            case pcmparPrzydzialUzytkownikowDoMagazynow: return GRUPA_WYKAZY;
            case pcmparUlamkoweStawkiVat: return GRUPA_WYKAZY;
            case pcmparZachowujTypyKthNaWykazach: return GRUPA_WYKAZY;
            case pcmparZachowujTypyTowNaWykazach: return GRUPA_WYKAZY;
            case pcmparRolaUzytkownika1: return GRUPA_WYKAZY;
            case pcmparRolaUzytkownika2: return GRUPA_WYKAZY;
            case pcmparRolaUzytkownika3: return GRUPA_WYKAZY;
            case pcmparRolaUzytkownika4: return GRUPA_WYKAZY;
            case pcmparArtykuly: return GRUPA_WYKAZY;
            case pcmparOkresObslugiHZC: return GRUPA_WYKAZY;
            case pcmparPrzydzialKategoriiDoAsortymentow: return GRUPA_WYKAZY;
            case pcmparZnacznikZmianyAsortymentow: return GRUPA_WYKAZY;
            case pcmparWidelkiCenSpWKarcie: return GRUPA_WYKAZY;
            // The Zakupy cases start here. pcmparZakupyKwotyPrzedRabatem appears a few lines down,
            // not first as in the enum; that order does not affect the result.
            case pcmparZakupyWprowadzaniePrzezWartosc: return GRUPA_ZAKUPY;
            case pcmparZakupyPrzeliczacVatWPodsumowaniuStawek: return GRUPA_ZAKUPY;
            case pcmparZakupyKwotyBrutto: return GRUPA_ZAKUPY;
            case pcmparZakupyKwotyPrzedRabatem: return GRUPA_ZAKUPY;
            case pcmparZakupyVatDetalicznyOdWartosci: return GRUPA_ZAKUPY;
            case pcmparZakupyVatDetalicznyOdBrutto: return GRUPA_ZAKUPY;
            case pcmparZakupyWyswietlanieMarzy: return GRUPA_ZAKUPY;
            case pcmparZakupyWielokrotnieTenSamTowar: return GRUPA_ZAKUPY;
            case pcmparZakupyOpakowaniaModyfikujaDoZaplaty: return GRUPA_ZAKUPY;
            case pcmparZakupyLuzneFaktury: return GRUPA_ZAKUPY;
            case pcmparZakupyWidelkiCenyZak: return GRUPA_ZAKUPY;
            case pcmparZakupyOstatniaCena: return GRUPA_ZAKUPY;
            case pcmparZakupyAktualizacjaCenZakupu: return GRUPA_ZAKUPY;
            case pcmparZakupyAktualizacjaCenSprzedazy: return GRUPA_ZAKUPY;
            case pcmparZakupyAutomatycznePrzeceny: return GRUPA_ZAKUPY;
            case pcmparZakupyTypDokPrzeceny: return GRUPA_ZAKUPY;
            case pcmparZakupyEdycjaMarzy: return GRUPA_ZAKUPY;
            case pcmparNowaPZMPPropozycjaPrzeceny: return GRUPA_ZAKUPY;
            case pcmparPoprawaPZMPPropozycjaPrzeceny: return GRUPA_ZAKUPY;
            case pcmparPrzecenyZDostawIloscAktualna: return GRUPA_ZAKUPY;
            case pcmparPrzecenyAktualizacjaCenSprzedazy: return GRUPA_ZAKUPY;
            case pcmparPrzecenyWielokrotnieTenSamTowar: return GRUPA_ZAKUPY;
            case pcmparPrzecenyTylkoStanyDodatnie: return GRUPA_ZAKUPY;
            case pcmparPrzecenyVatOdWartosci: return GRUPA_ZAKUPY;
            case pcmparPrzecenyPodatekOdBrutto: return GRUPA_ZAKUPY;
            case pcmparAktualizacjaCenyHurtowej: return GRUPA_ZAKUPY;
            case pcmparAktualizacjaCenyNocnej: return GRUPA_ZAKUPY;
            case pcmparZakupyCenySpZEDI: return GRUPA_ZAKUPY;
            case pcmparZakupyZmianaCenyZakZEDI: return GRUPA_ZAKUPY;
            case pcmparZakupyAutomatEDI: return GRUPA_ZAKUPY;
            case pcmparEtykietaGdyNowyTowar: return GRUPA_ZAKUPY;
            case pcmparEtykietaGdyZmianaCeny: return GRUPA_ZAKUPY;
            case pcmparZamowieniaEdycjaCeny: return GRUPA_ZAKUPY;
            case pcmparBlokadaWielkosciZDostawyNaRozbieznosci: return GRUPA_ZAKUPY;
            case pcmparBlokadaDostawcowNaDostawach: return GRUPA_ZAKUPY;
            case pcmparBlokadaDostawcowNaZamowieniach: return GRUPA_ZAKUPY;
            case pcmparBlokadaCenyZakupuNaDostawach: return GRUPA_ZAKUPY;
            case pcmparZakupyPodatekVatRR: return GRUPA_ZAKUPY;
            case pcmparZakupyEdycjaFunduszuPromocji: return GRUPA_ZAKUPY;
            case pcmparZwDostModyfikujeCeneMag: return GRUPA_ZAKUPY;
            case pcmparRozbDostModyfikujeCeneMag: return GRUPA_ZAKUPY;
            case pcmparWymianaTowModyfikujeCeneMag: return GRUPA_ZAKUPY;
            case pcmparObrOpakModyfikujeCeneMag: return GRUPA_ZAKUPY;
            case pcmparKorDostAnalizaJuzWpisanych: return GRUPA_ZAKUPY;
            case pcmparCenaDetNaZwIRozbZDostawy: return GRUPA_ZAKUPY;
            case pcmparZakupyAnalizaKontraktow: return GRUPA_ZAKUPY;
            case pcmparPropozycjaRozpakowaniaKartonow: return GRUPA_ZAKUPY;
            case pcmparZakupyKontrolaIlosciZwracanej: return GRUPA_ZAKUPY;
            case pcmparBlokadaCenySprzedazyZwrotIRozbieznosc: return GRUPA_ZAKUPY;
            case pcmparIloscZDostawyPaliwaWPozycjach: return GRUPA_ZAKUPY;
            case pcmparWydrukPrzecenyPoDostawie: return GRUPA_ZAKUPY;
            case pcmparDostawyWDrodze: return GRUPA_ZAKUPY;
            case pcmparZatwierdzacNoweDostawyNieWDrodze: return GRUPA_ZAKUPY;
            // The sales cases start here and continue through the fiscal-printing cases, which
            // return the same group.
            case pcmparSprzedazPodatekOdBrutto: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazWZBezPytania: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazAutoObrOpak: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazDaneWartoscioweNaWZ: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazWielokrotnieTenSamTowar: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazZbijacPozycjeNaFakturze: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazZbijacPozycjeParagonu: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazPrzyBrakuTowaru: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazWCenieZakupu: return GRUPA_SPRZEDAZ;
            case pcmparZwParTylkoInfo: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazPrzekroczenieKredytu: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazPrzekroczenieTerminu: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazDoliczacDoKredytuLuzneWZki: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazDoliczacDoKredytuLuzneProFormy: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazOstatniaCena: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRabatProducenta: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRabatTowaru: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazStalaCena: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRabatZaGotowke: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazSpOpakNaFaktKli: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazSpOpakNaZwPar: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazOknoImportParagonu: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazUbytki: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazPojemniki: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazWyborTary: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazSzybka: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazProFormaBlokujeStany: return GRUPA_SPRZEDAZ;
            case pcmparZbijanieSpDetJak: return GRUPA_SPRZEDAZ;
            case pcmparZbijanieSpDetOdDaty: return GRUPA_SPRZEDAZ;
            case pcmparZbijanieSpDetDoMagazynu: return GRUPA_SPRZEDAZ;
            case pcmparZbijanieSpDetReplikacja: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRozneCenyNaSklepy: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazMWSpCenaWgMagazynu: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazBuforowacCenyNaSklepy: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRolaKasjera1: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRolaKasjera2: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRolaKasjera3: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRolaKasjera4: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazPrzydzialKasjerowDoKas: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRozliczacMinutPrzedZmKas: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRozliczacMinutPoZmKas: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRozliczacAutomatycznieZmKas: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRozbicieNaBony: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRozbicieNaKarty: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazPrzelicznik: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazRabatTylkoDlaCenyOtwartej: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazCzasNaReklamacje: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazLuzneFakturyKorygujace: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazZamOdbDoWieluMag: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazBlokadaCenySp: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazZamOdbKopiaKontrDoPar: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazKartaPrzewozuDaneKierowcyINrRej: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazAutoReceptury: return GRUPA_SPRZEDAZ;
            case pcmparSprzedazKrajNaFakturachWalutowych: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskOnline: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskSzybkaSprzedaz: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskZapisZamykaParagon: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskWymusKwoteZaplaty: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskRabatNaOpak: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskPrzydzialAsortymentow: return GRUPA_SPRZEDAZ;
            // The card-format cases are listed in a different order from the enum, and the same is
            // done in getParamName. Only the returned group matters, so reordering cases is
            // harmless.
            case pcmparDrukFiskKarty2011ymmkkkkrx: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskKarty99kkkkkkymmrx: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskKarty993kkkkkkkkrx: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskKarty99ppkkkkkkkrx: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskKarty99kkkkkkkkkrx: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskSiecNaKarcie1: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskSiecNaKarcie2: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskSprawdzacSumeKarty: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskSkanKartyWszedzie: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskKartyDowolne: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskWdPar: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskWdParDowolnie: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskWydrukSys: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskDwaParagony: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskDodFPlat: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskCzeki: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskKarty: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskBony: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskWaluta: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskGotowka: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskResztaDodFPlat: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskResztaCzeki: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskResztaKarty: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskResztaBony: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskPrzelicznik: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskZmianaMagazynu: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskRabatZKartyOsobno: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskPoziomCen: return GRUPA_SPRZEDAZ;
            case pcmparDrukFiskAutoReceptury: return GRUPA_SPRZEDAZ;
            // Company cases. The last of them, for the loyalty-points constant, keeps that
            // parameter in Firma.
            case pcmparFirmaNazwa1: return GRUPA_FIRMA;
            case pcmparFirmaNazwa2: return GRUPA_FIRMA;
            case pcmparFirmaUlica: return GRUPA_FIRMA;
            case pcmparFirmaKod: return GRUPA_FIRMA;
            case pcmparFirmaMiasto: return GRUPA_FIRMA;
            case pcmparFirmaEMail: return GRUPA_FIRMA;
            case pcmparFirmaTelefon: return GRUPA_FIRMA;
            case pcmparFirmaFax: return GRUPA_FIRMA;
            case pcmparFirmaBank: return GRUPA_FIRMA;
            case pcmparFirmaKonto: return GRUPA_FIRMA;
            case pcmparFirmaNIP: return GRUPA_FIRMA;
            case pcmparFirmaNrSklepu: return GRUPA_FIRMA;
            case pcmparFirmaNrSeryjnyCentrali: return GRUPA_FIRMA;
            case pcmparNaliczaniePktLojWCentrali: return GRUPA_FIRMA;
            // The Centrala cases start here and include the claims constant declared among the
            // Inne constants.
            case pcmparReplikacjaKodowWlasnychEAN13: return GRUPA_CENTRALA;
            case pcmparReplikacjaKodowWlasnychEAN8: return GRUPA_CENTRALA;
            case pcmparReplikacjaKodowKrotkich: return GRUPA_CENTRALA;
            case pcmparReplikacjaKodowWazonych: return GRUPA_CENTRALA;
            case pcmparNarzucacCeneZakZKartyTowaru: return GRUPA_CENTRALA;
            case pcmparNarzucacCeneMagZKartyTowaru: return GRUPA_CENTRALA;
            case pcmparNarzucacCenySpZKartyTowaru: return GRUPA_CENTRALA;
            case pcmparPrefixCKU: return GRUPA_CENTRALA;
            case pcmparZakladanieCKUNaDokDostawy: return GRUPA_CENTRALA;
            case pcmparReplikacjaAsortymentowDoCentrali: return GRUPA_CENTRALA;
            case pcmparReplikacjaAsortymentowNaSklepy: return GRUPA_CENTRALA;
            case pcmparPrzecenyNaSklepach: return GRUPA_CENTRALA;
            case pcmparDokumentySklepoweDoMagazynow: return GRUPA_CENTRALA;
            case pcmparAktualizacjaStanowMagWgSklepow: return GRUPA_CENTRALA;
            case pcmparReplikacjaParagonow: return GRUPA_CENTRALA;
            case pcmparOstDostawaWOknieFlag: return GRUPA_CENTRALA;
            case pcmparPowiazaniaKthWReplu: return GRUPA_CENTRALA;
            case pcmparPowiazaniaKthZJednym: return GRUPA_CENTRALA;
            case pcmparBlokadaReplikacjiKth: return GRUPA_CENTRALA;
            case pcmparPowiazaniaTowWReplu: return GRUPA_CENTRALA;
            case pcmparPowiazaniaTowZJednym: return GRUPA_CENTRALA;
            case pcmparPowiazaniaTowPoIndeks1: return GRUPA_CENTRALA;
            case pcmparPowiazaniaTowPoNazwie: return GRUPA_CENTRALA;
            case pcmparPowiazaniaTowUzupelniacKodyDod: return GRUPA_CENTRALA;
            case pcmparKonsolaPorownTowNaSklStanZIstw: return GRUPA_CENTRALA;
            case pcmparKonsolaZamRapSprzedIloscDni: return GRUPA_CENTRALA;
            case pcmparRabatyLojalnoscioweWCentrali: return GRUPA_CENTRALA;
            case pcmparReplikacjaWykorzystanychLimitow: return GRUPA_CENTRALA;
            case pcmparRaportyWKarcieTowaruWgSklepow: return GRUPA_CENTRALA;
            case pcmparUsuwanieTowaruZCKUZeStanemWSklepach: return GRUPA_CENTRALA;
            case pcmparReplikacjaStanowMinMaxNaSklepy: return GRUPA_CENTRALA;
            case pcmparCentralaTowaryBezCKU: return GRUPA_CENTRALA;
            case pcmparReplikacjaWzorcowReceptur: return GRUPA_CENTRALA;
            case pcmparReplikacjaKursowWalut: return GRUPA_CENTRALA;
            case pcmparReplikacjaHistoriiKursow: return GRUPA_CENTRALA;
            case pcmparCenyZakDlaSklepowFranszyzowych: return GRUPA_CENTRALA;
            case pcmparReplikacjaSzabMenDoWlasnych: return GRUPA_CENTRALA;
            case pcmparReplikacjaSzabMenDoFranszyzowych: return GRUPA_CENTRALA;
            case pcmparReplikacjaTransakcjiStalychKlientow: return GRUPA_CENTRALA;
            case pcmparReplikacjaRegulPunktowych: return GRUPA_CENTRALA;
            case pcmparSumowaniePunktowWCentrali: return GRUPA_CENTRALA;
            // The only case in this block whose constant is declared outside the Centrala block of
            // the enum.
            case pcmparCentralnaObslugaReklamacji: return GRUPA_CENTRALA;
            case pcmparNadpisywanieDatyZmianyStawekVat: return GRUPA_CENTRALA;
            case pcmparAutomatyczneDokZmianyStawekVat: return GRUPA_CENTRALA;
            case pcmparReplZmianaVatZachowajZakBrutto: return GRUPA_CENTRALA;
            case pcmparReplZmianaVatZachowajSpBrutto: return GRUPA_CENTRALA;
            case pcmparGeneratorCentralneZamowienia: return GRUPA_CENTRALA;
            case pcmparZamowieniaCentralne: return GRUPA_CENTRALA;
            case pcmparCentrZamEDIEksportujPozycje: return GRUPA_CENTRALA;
            case pcmparDokReplikZamNaCentrZamOdDaty: return GRUPA_CENTRALA;
            case pcmparCentrZamMWKontrolaIlosci: return GRUPA_CENTRALA;
            case pcmparRozliczeniaSieciowe: return GRUPA_CENTRALA;
            case pcmparMarginesProcBlokCenyZak: return GRUPA_CENTRALA;
            case pcmparMarginesPLNBlokCenyZak: return GRUPA_CENTRALA;
            case pcmparJPcmReplKlientOdstepPolaczen: return GRUPA_CENTRALA;
            case pcmparJPcmReplPlikiEdiEksport: return GRUPA_CENTRALA;
            case pcmparJPcmReplPlikiEdiImport: return GRUPA_CENTRALA;
            case pcmparReplikacjaTowarowWTrybieZgodnosci: return GRUPA_CENTRALA;
            case pcmparCentralnyKontraktDostNaMagazyn: return GRUPA_CENTRALA;
            case pcmparPCCennikiAutoPrzydzial: return GRUPA_CENTRALA;
            // The Inne cases start here. The claims constant is absent from this run because it
            // returned Centrala above.
            case pcmparAutoNowaPozycja: return GRUPA_INNE;
            case pcmparPomijacRozliczenieFakturyPrzyZapisie: return GRUPA_INNE;
            case pcmparAutomatyczneKPKWJesliGotowka: return GRUPA_INNE;
            case pcmparEksportEDINowegoDokumentu: return GRUPA_INNE;
            case pcmparImportEDINaNiepustyDokument: return GRUPA_INNE;
            case pcmparEDIDomyslnieFiltrowacPoTypieDok: return GRUPA_INNE;
            case pcmparEDIPominOknoGdyOK: return GRUPA_INNE;
            case pcmparAutoEDINarzucacTyp: return GRUPA_INNE;
            case pcmparEDIMagazynZPliku: return GRUPA_INNE;
            case pcmparEDIDataZPliku: return GRUPA_INNE;
            case pcmparEDIDotyczyDokZPliku: return GRUPA_INNE;
            case pcmparEksportKodowDodNaKasy: return GRUPA_INNE;
            case pcmparPomijacOknoKodTowaru: return GRUPA_INNE;
            case pcmparPodsumowanieIlosciNaDokumentach: return GRUPA_INNE;
            case pcmparJMSumowana: return GRUPA_INNE;
            case pcmparProdukcjaZRecepturyJMId: return GRUPA_INNE;
            case pcmparRecepturaAutoCenaEw: return GRUPA_INNE;
            case pcmparOstrzegacGdyDokumentStarszyNizDni: return GRUPA_INNE;
            case pcmparPodsumowanieKwotWListachDok: return GRUPA_INNE;
            case pcmparPoziomCenNaMWZak: return GRUPA_INNE;
            case pcmparPoziomCenNaRecepturze: return GRUPA_INNE;
            case pcmparPoziomCenNaStracie: return GRUPA_INNE;
            case pcmparCenaZDostawyPrzyRozchodzieWCenachZak: return GRUPA_INNE;
            case pcmparRemAktualizacjaCenDet: return GRUPA_INNE;
            case pcmparZaokraglacCenyMagPrzySumowaniu: return GRUPA_INNE;
            case pcmparZbiorczeRozliczenia: return GRUPA_INNE;
            case pcmparWewnetrznePrzelicznik: return GRUPA_INNE;
            case pcmparOtwarcieZmianyKasjeraNaZapleczu: return GRUPA_INNE;
            case pcmparKwotyOtwarciaZmianyKasjera: return GRUPA_INNE;
            case pcmparOdbioryCzescioweWRozliczeniuZmiany: return GRUPA_INNE;
            case pcmparOdbioryCzescioweTylkoDlaPcPos7: return GRUPA_INNE;
            case pcmparOdbiorCzesciowyZZasileniem: return GRUPA_INNE;
            case pcmparEdycjaCenyMagNaNowymMWZak: return GRUPA_INNE;
            case pcmparRegulyRabatowe: return GRUPA_INNE;
            case pcmparCenaFifoWCenieMag: return GRUPA_INNE;
            case pcmparCenaEwWCenieMag: return GRUPA_INNE;
            case pcmparDataRejestruNaFakturach: return GRUPA_INNE;
            case pcmparDowartosciowanieDostawWCentrali: return GRUPA_INNE;
            case pcmparDowartosciowanieDostawPaliwaWCentrali: return GRUPA_INNE;
            case pcmparPodatekNaRemanencieOdWartosci: return GRUPA_INNE;
            case pcmparDodatkowyKomentarzNaDokumentach: return GRUPA_INNE;
            case pcmparStrataWielokrotnieTenSamTowar: return GRUPA_INNE;
            case pcmparPrzeliczacVatWStawkach: return GRUPA_INNE;
            case pcmparJakieDokMagDostawcyWRozliczeniach: return GRUPA_INNE;
            case pcmparKierowcaINrRejestracyjny: return GRUPA_INNE;
            case pcmparWyborInwentaryzatora: return GRUPA_INNE;
            case pcmparMetodaImportuZKolektora: return GRUPA_INNE;
            case pcmparDrukowacParametryRaportow: return GRUPA_INNE;
            case pcmparMaxRozmiarZdjeciaReklamacji: return GRUPA_INNE;
            case pcmparSposobLiczeniaRapKasowego: return GRUPA_INNE;
            case pcmparPoziomCenSzybkiRapObr: return GRUPA_INNE;
            case pcmparIleDniRaportySzybkie: return GRUPA_INNE;
            case pcmparSzybkieRapWyliczWartPocz: return GRUPA_INNE;
            case pcmparSzybkieRapRemZamykaOkres: return GRUPA_INNE;
            case pcmparDataZmianyStawekVAT: return GRUPA_INNE;
            case pcmparObowiazkowyTekst1NaMPMW: return GRUPA_INNE;
            case pcmparTekstyDodatkowe: return GRUPA_INNE;
            case pcmparKomentarzPcPosNaDokumentach: return GRUPA_INNE;
            case pcmparPokazCenyZKartyWEdycjiPozycji: return GRUPA_INNE;
            case pcmparBlokadaZerowychIlosciICen: return GRUPA_INNE;
            case pcmparEurodostawaKursWgDaty: return GRUPA_INNE;
            case pcmparEurosprzedazKursWgDaty: return GRUPA_INNE;
            case pcmparGodzinaZamknieciaDnia: return GRUPA_INNE;
            case pcmparUslugaZamkDniaStart: return GRUPA_INNE;
            case pcmparUslugaZamkDniaStop: return GRUPA_INNE;
            case pcmparRozlDokDomyslnyMagazyn: return GRUPA_INNE;
            case pcmparRozlDokDomyslnaMetodaZaplaty: return GRUPA_INNE;
            case pcmparOkresZamknietyNieDoRuszenia: return GRUPA_INNE;
            case pcmparEdycjaZamowienPcm2www: return GRUPA_INNE;
            case pcmparEksportEDISzczegolowPartii: return GRUPA_INNE;
            // The Kasy, Ksiegowosc, UserPWDCfg and ReplTow cases follow, each covering the small
            // block declared near the end of the enum.
            case pcmparZSKTylkoSprawdzarki: return GRUPA_KASY;
            case pcmparZSKZachowacZakonczonychDobrze: return GRUPA_KASY;
            case pcmparZSKZachowacZakonczonychZle: return GRUPA_KASY;
            case pcmparZSKNowyUtargZastepujeStary: return GRUPA_KASY;
            case pcmparZSKLiczbaKasPos7Offline: return GRUPA_KASY;
            case pcmparZSKRecepturyPrzyImporcie: return GRUPA_KASY;
            case pcmparZSKSekundNaPotwierdzenieZlecenia: return GRUPA_KASY;
            case pcmparZSKMinutNaRozpoczecieZlecenia: return GRUPA_KASY;
            case pcmparZSKMinutDoUbiciaZlecenia: return GRUPA_KASY;
            case pcmparKoniecOkresuZamknietego: return GRUPA_KSIEGOWOSC;
            case pcmparKoniecOkresuZamknietegoNaSklepach: return GRUPA_KSIEGOWOSC;
            case pcmparNarzucacOkresZamknietyNaSklepy: return GRUPA_KSIEGOWOSC;
            // Three constants share one case line because all three return the password group.
            case pcmparCaseSnsitive: case pcmparStrongPwd: case pcmparGlobalOverride: return GRUPA_PWD;
            case pcmparReplTowStatusZam: return GRUPA_REPLTOW;
            // The enum's final constant returns to Wykazy.
            case pcmparObslugaCenOmnibus: return GRUPA_WYKAZY;
        }
        // Reached only by a constant that has no case above. getParam would then run the group
        // query with this value and build a key from the name alone.
        return "";
    } 

    /**
     * Returns the name of the row a parameter is stored under. For most constants it is the
     * constant's name without the pcmpar prefix; for example, pcmparDomyslnaJM gives DomyslnaJM.
     * The Firma constants and a few near the end differ more. The result must equal the name on
     * the stored row, because getParam rebuilds keys from the group and name read back from each
     * TKonfig.
     */
    private String getParamName(TPCMParam p) {
        switch (p) {
            // In the straightforward cases the returned text is just the constant without pcmpar,
            // so renaming a constant does not rename its row. The string here is what links the
            // code to the table.
            case pcmparCenySprzedazyBrutto: return "CenySprzedazyBrutto";
            case pcmparRachunekMarzy: return "RachunekMarzy";
            case pcmparRachunekRabatuHurtowego: return "RachunekRabatuHurtowego";
            case pcmparRachunekNarzutuNocnego: return "RachunekNarzutuNocnego";
            case pcmparWszystkieCenySpLiczoneOdCenyZak: return "WszystkieCenySpLiczoneOdCenyZak";
            case pcmparDomyslnieCenaOtwarta: return "DomyslnieCenaOtwarta";
            case pcmparMinKodKreskowy: return "MinKodKreskowy";
            case pcmparMaxKodKreskowy: return "MaxKodKreskowy";
            case pcmparLiteryWKodzieKreskowym: return "LiteryWKodzieKreskowym";
            case pcmparKodyZaczynajaceSieOdZera: return "KodyZaczynajaceSieOdZera";
            case pcmparJakTworzycKodWlasny: return "JakTworzycKodWlasny";
            case pcmparWykorzystanieZwolnionychKodow: return "WykorzystanieZwolnionychKodow";
            case pcmparPrefixKoduWlasnego: return "PrefixKoduWlasnego";
            case pcmparPierwszyKodWlasny: return "PierwszyKodWlasny";
            case pcmparSprawdzacSumeKoduEAN: return "SprawdzacSumeKoduEAN";
            case pcmparSprawdzacSumeKoduUPCA: return "SprawdzacSumeKoduUPCA";
            case pcmparAutomatyczneWazone: return "AutomatyczneWazone";
            case pcmparTworzycWlasneWazone: return "TworzycWlasneWazone";
            case pcmparKodyWazoneBezPrefiksu: return "KodyWazoneBezPrefiksu";
            case pcmparKodyKrotkieDoWazonych: return "KodyKrotkieDoWazonych";
            case pcmparMinKodKrotkiDoWazonego: return "MinKodKrotkiDoWazonego";
            case pcmparMaxKodKrotkiDoWazonego: return "MaxKodKrotkiDoWazonego";
            case pcmparWymuszanieCenyZak: return "WymuszanieCenyZak";
            case pcmparWymuszanieMarzy: return "WymuszanieMarzy";
            case pcmparZamrozonaPrzecenaZKarty: return "ZamrozonaPrzecenaZKarty";
            case pcmparPrzecenyZHarmZmianCen: return "PrzecenyZHarmZmianCen";
            case pcmparDomyslnaStawka: return "DomyslnaStawka";
            case pcmparDomyslnyMagazyn: return "DomyslnyMagazyn";
            case pcmparSortowanieMagazynow: return "SortowanieMagazynow";
            case pcmparDomyslnyAsortyment: return "DomyslnyAsortyment";
            case pcmparDomyslnaJM: return "DomyslnaJM";
            case pcmparJMWazone: return "JMWazone";
            case pcmparBlokadaSkrotu: return "BlokadaSkrotu";
            case pcmparBlokadaStawki: return "BlokadaStawki";
            case pcmparAutomatycznePLU: return "AutomatycznePLU";
            case pcmparOffsetPLU: return "OffsetPLU";
            case pcmparWysylacKodyZgrzewek: return "WysylacKodyZgrzewek";
            case pcmparWysylacInneKodyDod: return "WysylacInneKodyDod";
            case pcmparDniHistoriiDostaw: return "DniHistoriiDostaw";
            case pcmparDaneLogistyczne: return "DaneLogistyczne";
            case pcmparSprawdzacUnikalnoscNIP: return "SprawdzacUnikalnoscNIP";
            case pcmparSprawdzacUnikalnoscKartyStalegoKlienta: return "SprawdzacUnikalnoscKartyStalegoKlienta";
            case pcmparIndeks1Centralny: return "Indeks1Centralny";
            case pcmparWysNaKasyNowyTowar: return "WysNaKasyNowyTowar";
            case pcmparWysNaKasyReplTowCentr: return "WysNaKasyReplTowCentr";
            case pcmparWysNaKasyTowarPrzyjety: return "WysNaKasyTowarPrzyjety";
            case pcmparKomplety: return "Komplety";
            case pcmparBazaPomijaZnakiPrzySortowaniu: return "BazaPomijaZnakiPrzySortowaniu";
            case pcmparPrzydzialUzytkownikowDoMagazynow: return "PrzydzialUzytkownikowDoMagazynow";
            case pcmparUlamkoweStawkiVat: return "UlamkoweStawkiVat";
            case pcmparZachowujTypyKthNaWykazach: return "ZachowujTypyKthNaWykazach";
            case pcmparZachowujTypyTowNaWykazach: return "ZachowujTypyTowNaWykazach";
            case pcmparRolaUzytkownika1: return "RolaUzytkownika1";
            case pcmparRolaUzytkownika2: return "RolaUzytkownika2";
            case pcmparRolaUzytkownika3: return "RolaUzytkownika3";
            case pcmparRolaUzytkownika4: return "RolaUzytkownika4";
            case pcmparArtykuly: return "Artykuly";
            case pcmparOkresObslugiHZC: return "OkresObslugiHZC";
            case pcmparPrzydzialKategoriiDoAsortymentow: return "PrzydzialKategoriiDoAsortymentow";
            case pcmparZnacznikZmianyAsortymentow: return "ZnacznikZmianyAsortymentow";
            case pcmparWidelkiCenSpWKarcie: return "WidelkiCenSpWKarcie";
            // Zakupy names keep the Zakupy prefix inside the name itself, so the key repeats it:
            // pcmparZakupyKwotyBrutto gives ZakupyZakupyKwotyBrutto.
            case pcmparZakupyWprowadzaniePrzezWartosc: return "ZakupyWprowadzaniePrzezWartosc";
            case pcmparZakupyPrzeliczacVatWPodsumowaniuStawek: return "ZakupyPrzeliczacVatWPodsumowaniuStawek";
            case pcmparZakupyKwotyBrutto: return "ZakupyKwotyBrutto";
            case pcmparZakupyKwotyPrzedRabatem: return "ZakupyKwotyPrzedRabatem";
            case pcmparZakupyVatDetalicznyOdWartosci: return "ZakupyVatDetalicznyOdWartosci";
            case pcmparZakupyVatDetalicznyOdBrutto: return "ZakupyVatDetalicznyOdBrutto";
            case pcmparZakupyWyswietlanieMarzy: return "ZakupyWyswietlanieMarzy";
            case pcmparZakupyWielokrotnieTenSamTowar: return "ZakupyWielokrotnieTenSamTowar";
            case pcmparZakupyOpakowaniaModyfikujaDoZaplaty: return "ZakupyOpakowaniaModyfikujaDoZaplaty";
            case pcmparZakupyLuzneFaktury: return "ZakupyLuzneFaktury";
            case pcmparZakupyWidelkiCenyZak: return "ZakupyWidelkiCenyZak";
            case pcmparZakupyOstatniaCena: return "ZakupyOstatniaCena";
            case pcmparZakupyAktualizacjaCenZakupu: return "ZakupyAktualizacjaCenZakupu";
            case pcmparZakupyAktualizacjaCenSprzedazy: return "ZakupyAktualizacjaCenSprzedazy";
            case pcmparZakupyAutomatycznePrzeceny: return "ZakupyAutomatycznePrzeceny";
            case pcmparZakupyTypDokPrzeceny: return "ZakupyTypDokPrzeceny";
            case pcmparZakupyEdycjaMarzy: return "ZakupyEdycjaMarzy";
            case pcmparNowaPZMPPropozycjaPrzeceny: return "NowaPZMPPropozycjaPrzeceny";
            case pcmparPoprawaPZMPPropozycjaPrzeceny: return "PoprawaPZMPPropozycjaPrzeceny";
            case pcmparPrzecenyZDostawIloscAktualna: return "PrzecenyZDostawIloscAktualna";
            case pcmparPrzecenyAktualizacjaCenSprzedazy: return "PrzecenyAktualizacjaCenSprzedazy";
            case pcmparPrzecenyWielokrotnieTenSamTowar: return "PrzecenyWielokrotnieTenSamTowar";
            case pcmparPrzecenyTylkoStanyDodatnie: return "PrzecenyTylkoStanyDodatnie";
            case pcmparPrzecenyVatOdWartosci: return "PrzecenyVatOdWartosci";
            case pcmparPrzecenyPodatekOdBrutto: return "PrzecenyPodatekOdBrutto";
            case pcmparAktualizacjaCenyHurtowej: return "AktualizacjaCenyHurtowej";
            case pcmparAktualizacjaCenyNocnej: return "AktualizacjaCenyNocnej";
            case pcmparZakupyCenySpZEDI: return "ZakupyCenySpZEDI";
            case pcmparZakupyZmianaCenyZakZEDI: return "ZakupyZmianaCenyZakZEDI";
            case pcmparZakupyAutomatEDI: return "ZakupyAutomatEDI";
            case pcmparEtykietaGdyNowyTowar: return "EtykietaGdyNowyTowar";
            case pcmparEtykietaGdyZmianaCeny: return "EtykietaGdyZmianaCeny";
            case pcmparZamowieniaEdycjaCeny: return "ZamowieniaEdycjaCeny";
            case pcmparBlokadaWielkosciZDostawyNaRozbieznosci: return "BlokadaWielkosciZDostawyNaRozbieznosci";
            case pcmparBlokadaDostawcowNaDostawach: return "BlokadaDostawcowNaDostawach";
            case pcmparBlokadaDostawcowNaZamowieniach: return "BlokadaDostawcowNaZamowieniach";
            case pcmparBlokadaCenyZakupuNaDostawach: return "BlokadaCenyZakupuNaDostawach";
            case pcmparZakupyPodatekVatRR: return "ZakupyPodatekVatRR";
            case pcmparZakupyEdycjaFunduszuPromocji: return "ZakupyEdycjaFunduszuPromocji";
            case pcmparZwDostModyfikujeCeneMag: return "ZwDostModyfikujeCeneMag";
            case pcmparRozbDostModyfikujeCeneMag: return "RozbDostModyfikujeCeneMag";
            case pcmparWymianaTowModyfikujeCeneMag: return "WymianaTowModyfikujeCeneMag";
            case pcmparObrOpakModyfikujeCeneMag: return "ObrOpakModyfikujeCeneMag";
            case pcmparKorDostAnalizaJuzWpisanych: return "KorDostAnalizaJuzWpisanych";
            case pcmparCenaDetNaZwIRozbZDostawy: return "CenaDetNaZwIRozbZDostawy";
            case pcmparZakupyAnalizaKontraktow: return "ZakupyAnalizaKontraktow";
            case pcmparPropozycjaRozpakowaniaKartonow: return "PropozycjaRozpakowaniaKartonow";
            case pcmparZakupyKontrolaIlosciZwracanej: return "ZakupyKontrolaIlosciZwracanej";
            case pcmparBlokadaCenySprzedazyZwrotIRozbieznosc: return "BlokadaCenySprzedazyZwrotIRozbieznosc";
            case pcmparIloscZDostawyPaliwaWPozycjach: return "IloscZDostawyPaliwaWPozycjach";
            case pcmparWydrukPrzecenyPoDostawie: return "WydrukPrzecenyPoDostawie";
            case pcmparDostawyWDrodze: return "DostawyWDrodze";
            case pcmparZatwierdzacNoweDostawyNieWDrodze: return "ZatwierdzacNoweDostawyNieWDrodze";
            // Sales names also repeat their group inside the name, while the fiscal ones start
            // with DrukFisk. A fiscal key therefore reads SprzedazDrukFisk followed by the rest of
            // the name.
            case pcmparSprzedazPodatekOdBrutto: return "SprzedazPodatekOdBrutto";
            case pcmparSprzedazWZBezPytania: return "SprzedazWZBezPytania";
            case pcmparSprzedazAutoObrOpak: return "SprzedazAutoObrOpak";
            case pcmparSprzedazDaneWartoscioweNaWZ: return "SprzedazDaneWartoscioweNaWZ";
            case pcmparSprzedazWielokrotnieTenSamTowar: return "SprzedazWielokrotnieTenSamTowar";
            case pcmparSprzedazZbijacPozycjeNaFakturze: return "SprzedazZbijacPozycjeNaFakturze";
            case pcmparSprzedazZbijacPozycjeParagonu: return "SprzedazZbijacPozycjeParagonu";
            case pcmparSprzedazPrzyBrakuTowaru: return "SprzedazPrzyBrakuTowaru";
            case pcmparSprzedazWCenieZakupu: return "SprzedazWCenieZakupu";
            case pcmparZwParTylkoInfo: return "ZwParTylkoInfo";
            case pcmparSprzedazPrzekroczenieKredytu: return "SprzedazPrzekroczenieKredytu";
            case pcmparSprzedazPrzekroczenieTerminu: return "SprzedazPrzekroczenieTerminu";
            case pcmparSprzedazDoliczacDoKredytuLuzneWZki: return "SprzedazDoliczacDoKredytuLuzneWZki";
            case pcmparSprzedazDoliczacDoKredytuLuzneProFormy: return "SprzedazDoliczacDoKredytuLuzneProFormy";
            case pcmparSprzedazOstatniaCena: return "SprzedazOstatniaCena";
            case pcmparSprzedazRabatProducenta: return "SprzedazRabatProducenta";
            case pcmparSprzedazRabatTowaru: return "SprzedazRabatTowaru";
            case pcmparSprzedazStalaCena: return "SprzedazStalaCena";
            case pcmparSprzedazRabatZaGotowke: return "SprzedazRabatZaGotowke";
            case pcmparSprzedazSpOpakNaFaktKli: return "SprzedazSpOpakNaFaktKli";
            case pcmparSprzedazSpOpakNaZwPar: return "SprzedazSpOpakNaZwPar";
            case pcmparSprzedazOknoImportParagonu: return "SprzedazOknoImportParagonu";
            case pcmparSprzedazUbytki: return "SprzedazUbytki";
            case pcmparSprzedazPojemniki: return "SprzedazPojemniki";
            case pcmparSprzedazWyborTary: return "SprzedazWyborTary";
            case pcmparSprzedazSzybka: return "SprzedazSzybka";
            case pcmparSprzedazProFormaBlokujeStany: return "SprzedazProFormaBlokujeStany";
            case pcmparZbijanieSpDetJak: return "ZbijanieSpDetJak";
            case pcmparZbijanieSpDetOdDaty: return "ZbijanieSpDetOdDaty";
            case pcmparZbijanieSpDetDoMagazynu: return "ZbijanieSpDetDoMagazynu";
            case pcmparZbijanieSpDetReplikacja: return "ZbijanieSpDetReplikacja";
            case pcmparSprzedazRozneCenyNaSklepy: return "SprzedazRozneCenyNaSklepy";
            case pcmparSprzedazMWSpCenaWgMagazynu: return "SprzedazMWSpCenaWgMagazynu";
            case pcmparSprzedazBuforowacCenyNaSklepy: return "SprzedazBuforowacCenyNaSklepy";
            case pcmparSprzedazRolaKasjera1: return "SprzedazRolaKasjera1";
            case pcmparSprzedazRolaKasjera2: return "SprzedazRolaKasjera2";
            case pcmparSprzedazRolaKasjera3: return "SprzedazRolaKasjera3";
            case pcmparSprzedazRolaKasjera4: return "SprzedazRolaKasjera4";
            case pcmparSprzedazPrzydzialKasjerowDoKas: return "SprzedazPrzydzialKasjerowDoKas";
            case pcmparSprzedazRozliczacMinutPrzedZmKas: return "SprzedazRozliczacMinutPrzedZmKas";
            case pcmparSprzedazRozliczacMinutPoZmKas: return "SprzedazRozliczacMinutPoZmKas";
            case pcmparSprzedazRozliczacAutomatycznieZmKas: return "SprzedazRozliczacAutomatycznieZmKas";
            case pcmparSprzedazRozbicieNaBony: return "SprzedazRozbicieNaBony";
            case pcmparSprzedazRozbicieNaKarty: return "SprzedazRozbicieNaKarty";
            case pcmparSprzedazPrzelicznik: return "SprzedazPrzelicznik";
            case pcmparSprzedazRabatTylkoDlaCenyOtwartej: return "SprzedazRabatTylkoDlaCenyOtwartej";
            case pcmparSprzedazCzasNaReklamacje: return "SprzedazCzasNaReklamacje";
            case pcmparSprzedazLuzneFakturyKorygujace: return "SprzedazLuzneFakturyKorygujace";
            case pcmparSprzedazZamOdbDoWieluMag: return "SprzedazZamOdbDoWieluMag";
            case pcmparSprzedazBlokadaCenySp: return "SprzedazBlokadaCenySp";
            case pcmparSprzedazZamOdbKopiaKontrDoPar: return "SprzedazZamOdbKopiaKontrDoPar";
            case pcmparSprzedazKartaPrzewozuDaneKierowcyINrRej: return "SprzedazKartaPrzewozuDaneKierowcyINrRej";
            case pcmparSprzedazAutoReceptury: return "SprzedazAutoReceptury";
            case pcmparSprzedazKrajNaFakturachWalutowych: return "SprzedazKrajNaFakturachWalutowych";
            // Fiscal-printing names are returned as written in the constants, so the Sprzedaz rows
            // must contain them exactly.
            case pcmparDrukFiskOnline: return "DrukFiskOnline";
            case pcmparDrukFiskSzybkaSprzedaz: return "DrukFiskSzybkaSprzedaz";
            case pcmparDrukFiskZapisZamykaParagon: return "DrukFiskZapisZamykaParagon";
            case pcmparDrukFiskWymusKwoteZaplaty: return "DrukFiskWymusKwoteZaplaty";
            case pcmparDrukFiskRabatNaOpak: return "DrukFiskRabatNaOpak";
            case pcmparDrukFiskPrzydzialAsortymentow: return "DrukFiskPrzydzialAsortymentow";
            case pcmparDrukFiskKarty2011ymmkkkkrx: return "DrukFiskKarty2011ymmkkkkrx";
            case pcmparDrukFiskKarty99kkkkkkymmrx: return "DrukFiskKarty99kkkkkkymmrx";
            case pcmparDrukFiskKarty993kkkkkkkkrx: return "DrukFiskKarty993kkkkkkkkrx";
            case pcmparDrukFiskKarty99ppkkkkkkkrx: return "DrukFiskKarty99ppkkkkkkkrx";
            case pcmparDrukFiskKarty99kkkkkkkkkrx: return "DrukFiskKarty99kkkkkkkkkrx";
            case pcmparDrukFiskSiecNaKarcie1: return "DrukFiskSiecNaKarcie1";
            case pcmparDrukFiskSiecNaKarcie2: return "DrukFiskSiecNaKarcie2";
            case pcmparDrukFiskSprawdzacSumeKarty: return "DrukFiskSprawdzacSumeKarty";
            case pcmparDrukFiskSkanKartyWszedzie: return "DrukFiskSkanKartyWszedzie";
            case pcmparDrukFiskKartyDowolne: return "DrukFiskKartyDowolne";
            case pcmparDrukFiskWdPar: return "DrukFiskWdPar";
            case pcmparDrukFiskWdParDowolnie: return "DrukFiskWdParDowolnie";
            case pcmparDrukFiskWydrukSys: return "DrukFiskWydrukSys";
            case pcmparDrukFiskDwaParagony: return "DrukFiskDwaParagony";
            case pcmparDrukFiskDodFPlat: return "DrukFiskDodFPlat";
            case pcmparDrukFiskCzeki: return "DrukFiskCzeki";
            case pcmparDrukFiskKarty: return "DrukFiskKarty";
            case pcmparDrukFiskBony: return "DrukFiskBony";
            case pcmparDrukFiskWaluta: return "DrukFiskWaluta";
            case pcmparDrukFiskGotowka: return "DrukFiskGotowka";
            case pcmparDrukFiskResztaDodFPlat: return "DrukFiskResztaDodFPlat";
            case pcmparDrukFiskResztaCzeki: return "DrukFiskResztaCzeki";
            case pcmparDrukFiskResztaKarty: return "DrukFiskResztaKarty";
            case pcmparDrukFiskResztaBony: return "DrukFiskResztaBony";
            case pcmparDrukFiskPrzelicznik: return "DrukFiskPrzelicznik";
            case pcmparDrukFiskZmianaMagazynu: return "DrukFiskZmianaMagazynu";
            case pcmparDrukFiskRabatZKartyOsobno: return "DrukFiskRabatZKartyOsobno";
            case pcmparDrukFiskPoziomCen: return "DrukFiskPoziomCen";
            case pcmparDrukFiskAutoReceptury: return "DrukFiskAutoReceptury";
            // Company names drop both pcmpar and Firma. Short names such as Kod or Bank could
            // appear in another group without clashing, because the group text always starts the
            // key: Kod in Firma gives FirmaKod.
            case pcmparFirmaNazwa1: return "Nazwa1";
            case pcmparFirmaNazwa2: return "Nazwa2";
            case pcmparFirmaUlica: return "Ulica";
            case pcmparFirmaKod: return "Kod";
            case pcmparFirmaMiasto: return "Miasto";
            case pcmparFirmaEMail: return "EMail";
            case pcmparFirmaTelefon: return "Telefon";
            case pcmparFirmaFax: return "Fax";
            case pcmparFirmaBank: return "Bank";
            case pcmparFirmaKonto: return "Konto";
            case pcmparFirmaNIP: return "NIP";
            case pcmparFirmaNrSklepu: return "NrSklepu";
            case pcmparFirmaNrSeryjnyCentrali: return "NrSeryjnyCentrali";
            // This loyalty-points name keeps its full wording although it sits in Firma, giving
            // FirmaNaliczaniePktLojWCentrali.
            case pcmparNaliczaniePktLojWCentrali: return "NaliczaniePktLojWCentrali";
            // Centrala names follow the plain rule of dropping pcmpar, for example
            // ReplikacjaKodowKrotkich.
            case pcmparReplikacjaKodowWlasnychEAN13: return "ReplikacjaKodowWlasnychEAN13";
            case pcmparReplikacjaKodowWlasnychEAN8: return "ReplikacjaKodowWlasnychEAN8";
            case pcmparReplikacjaKodowKrotkich: return "ReplikacjaKodowKrotkich";
            case pcmparReplikacjaKodowWazonych: return "ReplikacjaKodowWazonych";
            case pcmparNarzucacCeneZakZKartyTowaru: return "NarzucacCeneZakZKartyTowaru";
            case pcmparNarzucacCeneMagZKartyTowaru: return "NarzucacCeneMagZKartyTowaru";
            case pcmparNarzucacCenySpZKartyTowaru: return "NarzucacCenySpZKartyTowaru";
            case pcmparPrefixCKU: return "PrefixCKU";
            case pcmparZakladanieCKUNaDokDostawy: return "ZakladanieCKUNaDokDostawy";
            case pcmparReplikacjaAsortymentowDoCentrali: return "ReplikacjaAsortymentowDoCentrali";
            case pcmparReplikacjaAsortymentowNaSklepy: return "ReplikacjaAsortymentowNaSklepy";
            case pcmparPrzecenyNaSklepach: return "PrzecenyNaSklepach";
            case pcmparDokumentySklepoweDoMagazynow: return "DokumentySklepoweDoMagazynow";
            case pcmparAktualizacjaStanowMagWgSklepow: return "AktualizacjaStanowMagWgSklepow";
            case pcmparReplikacjaParagonow: return "ReplikacjaParagonow";
            case pcmparOstDostawaWOknieFlag: return "OstDostawaWOknieFlag";
            case pcmparPowiazaniaKthWReplu: return "PowiazaniaKthWReplu";
            case pcmparPowiazaniaKthZJednym: return "PowiazaniaKthZJednym";
            case pcmparBlokadaReplikacjiKth: return "BlokadaReplikacjiKth";
            case pcmparPowiazaniaTowWReplu: return "PowiazaniaTowWReplu";
            case pcmparPowiazaniaTowZJednym: return "PowiazaniaTowZJednym";
            case pcmparPowiazaniaTowPoIndeks1: return "PowiazaniaTowPoIndeks1";
            case pcmparPowiazaniaTowPoNazwie: return "PowiazaniaTowPoNazwie";
            case pcmparPowiazaniaTowUzupelniacKodyDod: return "PowiazaniaTowUzupelniacKodyDod";
            case pcmparKonsolaPorownTowNaSklStanZIstw: return "KonsolaPorownTowNaSklStanZIstw";
            case pcmparKonsolaZamRapSprzedIloscDni: return "KonsolaZamRapSprzedIloscDni";
            case pcmparRabatyLojalnoscioweWCentrali: return "RabatyLojalnoscioweWCentrali";
            case pcmparReplikacjaWykorzystanychLimitow: return "ReplikacjaWykorzystanychLimitow";
            case pcmparRaportyWKarcieTowaruWgSklepow: return "RaportyWKarcieTowaruWgSklepow";
            case pcmparUsuwanieTowaruZCKUZeStanemWSklepach: return "UsuwanieTowaruZCKUZeStanemWSklepach";
            case pcmparReplikacjaStanowMinMaxNaSklepy: return "ReplikacjaStanowMinMaxNaSklepy";
            case pcmparCentralaTowaryBezCKU: return "CentralaTowaryBezCKU";
            case pcmparReplikacjaWzorcowReceptur: return "ReplikacjaWzorcowReceptur";
            case pcmparReplikacjaKursowWalut: return "ReplikacjaKursowWalut";
            case pcmparReplikacjaHistoriiKursow: return "ReplikacjaHistoriiKursow";
            case pcmparCenyZakDlaSklepowFranszyzowych: return "CenyZakDlaSklepowFranszyzowych";
            case pcmparReplikacjaSzabMenDoWlasnych: return "ReplikacjaSzabMenDoWlasnych";
            case pcmparReplikacjaSzabMenDoFranszyzowych: return "ReplikacjaSzabMenDoFranszyzowych";
            case pcmparReplikacjaTransakcjiStalychKlientow: return "ReplikacjaTransakcjiStalychKlientow";
            case pcmparReplikacjaRegulPunktowych: return "ReplikacjaRegulPunktowych";
            case pcmparSumowaniePunktowWCentrali: return "SumowaniePunktowWCentrali";
            case pcmparCentralnaObslugaReklamacji: return "CentralnaObslugaReklamacji";
            case pcmparNadpisywanieDatyZmianyStawekVat: return "NadpisywanieDatyZmianyStawekVat";
            case pcmparAutomatyczneDokZmianyStawekVat: return "AutomatyczneDokZmianyStawekVat";
            case pcmparReplZmianaVatZachowajZakBrutto: return "ReplZmianaVatZachowajZakBrutto";
            case pcmparReplZmianaVatZachowajSpBrutto: return "ReplZmianaVatZachowajSpBrutto";
            case pcmparGeneratorCentralneZamowienia: return "GeneratorCentralneZamowienia";
            case pcmparZamowieniaCentralne: return "ZamowieniaCentralne";
            case pcmparCentrZamEDIEksportujPozycje: return "CentrZamEDIEksportujPozycje";
            case pcmparDokReplikZamNaCentrZamOdDaty: return "DokReplikZamNaCentrZamOdDaty";
            case pcmparCentrZamMWKontrolaIlosci: return "CentrZamMWKontrolaIlosci";
            case pcmparRozliczeniaSieciowe: return "RozliczeniaSieciowe";
            case pcmparMarginesProcBlokCenyZak: return "MarginesProcBlokCenyZak";
            case pcmparMarginesPLNBlokCenyZak: return "MarginesPLNBlokCenyZak";
            case pcmparJPcmReplKlientOdstepPolaczen: return "JPcmReplKlientOdstepPolaczen";
            case pcmparJPcmReplPlikiEdiEksport: return "JPcmReplPlikiEdiEksport";
            case pcmparJPcmReplPlikiEdiImport: return "JPcmReplPlikiEdiImport";
            case pcmparReplikacjaTowarowWTrybieZgodnosci: return "ReplikacjaTowarowWTrybieZgodnosci";
            case pcmparCentralnyKontraktDostNaMagazyn: return "CentralnyKontraktDostNaMagazyn";
            case pcmparPCCennikiAutoPrzydzial: return "PCCennikiAutoPrzydzial";
            // Inne names follow the plain rule; pcmparAutoNowaPozycja gives AutoNowaPozycja and
            // the key InneAutoNowaPozycja.
            case pcmparAutoNowaPozycja: return "AutoNowaPozycja";
            case pcmparPomijacRozliczenieFakturyPrzyZapisie: return "PomijacRozliczenieFakturyPrzyZapisie";
            case pcmparAutomatyczneKPKWJesliGotowka: return "AutomatyczneKPKWJesliGotowka";
            case pcmparEksportEDINowegoDokumentu: return "EksportEDINowegoDokumentu";
            case pcmparImportEDINaNiepustyDokument: return "ImportEDINaNiepustyDokument";
            case pcmparEDIDomyslnieFiltrowacPoTypieDok: return "EDIDomyslnieFiltrowacPoTypieDok";
            case pcmparEDIPominOknoGdyOK: return "EDIPominOknoGdyOK";
            case pcmparAutoEDINarzucacTyp: return "AutoEDINarzucacTyp";
            case pcmparEDIMagazynZPliku: return "EDIMagazynZPliku";
            case pcmparEDIDataZPliku: return "EDIDataZPliku";
            case pcmparEDIDotyczyDokZPliku: return "EDIDotyczyDokZPliku";
            case pcmparEksportKodowDodNaKasy: return "EksportKodowDodNaKasy";
            case pcmparPomijacOknoKodTowaru: return "PomijacOknoKodTowaru";
            case pcmparPodsumowanieIlosciNaDokumentach: return "PodsumowanieIlosciNaDokumentach";
            case pcmparJMSumowana: return "JMSumowana";
            case pcmparProdukcjaZRecepturyJMId: return "ProdukcjaZRecepturyJMId";
            case pcmparRecepturaAutoCenaEw: return "RecepturaAutoCenaEw";
            case pcmparOstrzegacGdyDokumentStarszyNizDni: return "OstrzegacGdyDokumentStarszyNizDni";
            case pcmparPodsumowanieKwotWListachDok: return "PodsumowanieKwotWListachDok";
            case pcmparPoziomCenNaMWZak: return "PoziomCenNaMWZak";
            case pcmparPoziomCenNaRecepturze: return "PoziomCenNaRecepturze";
            case pcmparPoziomCenNaStracie: return "PoziomCenNaStracie";
            case pcmparCenaZDostawyPrzyRozchodzieWCenachZak: return "CenaZDostawyPrzyRozchodzieWCenachZak";
            case pcmparRemAktualizacjaCenDet: return "RemAktualizacjaCenDet";
            case pcmparZaokraglacCenyMagPrzySumowaniu: return "ZaokraglacCenyMagPrzySumowaniu";
            case pcmparZbiorczeRozliczenia: return "ZbiorczeRozliczenia";
            case pcmparWewnetrznePrzelicznik: return "WewnetrznePrzelicznik";
            case pcmparOtwarcieZmianyKasjeraNaZapleczu: return "OtwarcieZmianyKasjeraNaZapleczu";
            case pcmparKwotyOtwarciaZmianyKasjera: return "KwotyOtwarciaZmianyKasjera";
            case pcmparOdbioryCzescioweWRozliczeniuZmiany: return "OdbioryCzescioweWRozliczeniuZmiany";
            case pcmparOdbioryCzescioweTylkoDlaPcPos7: return "OdbioryCzescioweTylkoDlaPcPos7";
            case pcmparOdbiorCzesciowyZZasileniem: return "OdbiorCzesciowyZZasileniem";
            case pcmparEdycjaCenyMagNaNowymMWZak: return "EdycjaCenyMagNaNowymMWZak";
            case pcmparRegulyRabatowe: return "RegulyRabatowe";
            case pcmparCenaFifoWCenieMag: return "CenaFifoWCenieMag";
            case pcmparCenaEwWCenieMag: return "CenaEwWCenieMag";
            case pcmparDataRejestruNaFakturach: return "DataRejestruNaFakturach";
            case pcmparDowartosciowanieDostawWCentrali: return "DowartosciowanieDostawWCentrali";
            case pcmparDowartosciowanieDostawPaliwaWCentrali: return "DowartosciowanieDostawPaliwaWCentrali";
            case pcmparPodatekNaRemanencieOdWartosci: return "PodatekNaRemanencieOdWartosci";
            case pcmparDodatkowyKomentarzNaDokumentach: return "DodatkowyKomentarzNaDokumentach";
            case pcmparStrataWielokrotnieTenSamTowar: return "StrataWielokrotnieTenSamTowar";
            case pcmparPrzeliczacVatWStawkach: return "PrzeliczacVatWStawkach";
            case pcmparJakieDokMagDostawcyWRozliczeniach: return "JakieDokMagDostawcyWRozliczeniach";
            case pcmparKierowcaINrRejestracyjny: return "KierowcaINrRejestracyjny";
            case pcmparWyborInwentaryzatora: return "WyborInwentaryzatora";
            case pcmparMetodaImportuZKolektora: return "MetodaImportuZKolektora";
            case pcmparDrukowacParametryRaportow: return "DrukowacParametryRaportow";
            case pcmparMaxRozmiarZdjeciaReklamacji: return "MaxRozmiarZdjeciaReklamacji";
            case pcmparSposobLiczeniaRapKasowego: return "SposobLiczeniaRapKasowego";
            case pcmparPoziomCenSzybkiRapObr: return "PoziomCenSzybkiRapObr";
            case pcmparIleDniRaportySzybkie: return "IleDniRaportySzybkie";
            case pcmparSzybkieRapWyliczWartPocz: return "SzybkieRapWyliczWartPocz";
            case pcmparSzybkieRapRemZamykaOkres: return "SzybkieRapRemZamykaOkres";
            case pcmparDataZmianyStawekVAT: return "DataZmianyStawekVAT";
            case pcmparObowiazkowyTekst1NaMPMW: return "ObowiazkowyTekst1NaMPMW";
            case pcmparTekstyDodatkowe: return "TekstyDodatkowe";
            case pcmparKomentarzPcPosNaDokumentach: return "KomentarzPcPosNaDokumentach";
            case pcmparPokazCenyZKartyWEdycjiPozycji: return "PokazCenyZKartyWEdycjiPozycji";
            case pcmparBlokadaZerowychIlosciICen: return "BlokadaZerowychIlosciICen";
            case pcmparEurodostawaKursWgDaty: return "EurodostawaKursWgDaty";
            case pcmparEurosprzedazKursWgDaty: return "EurosprzedazKursWgDaty";
            case pcmparGodzinaZamknieciaDnia: return "GodzinaZamknieciaDnia";
            case pcmparUslugaZamkDniaStart: return "UslugaZamkDniaStart";
            case pcmparUslugaZamkDniaStop: return "UslugaZamkDniaStop";
            case pcmparRozlDokDomyslnyMagazyn: return "RozlDokDomyslnyMagazyn";
            case pcmparRozlDokDomyslnaMetodaZaplaty: return "RozlDokDomyslnaMetodaZaplaty";
            case pcmparOkresZamknietyNieDoRuszenia: return "OkresZamknietyNieDoRuszenia";
            case pcmparEdycjaZamowienPcm2www: return "EdycjaZamowienPcm2www";
            case pcmparEksportEDISzczegolowPartii: return "EksportEDISzczegolowPartii";
            // Kasy names keep their ZSK prefix, for example KasyZSKTylkoSprawdzarki as the key.
            case pcmparZSKTylkoSprawdzarki: return "ZSKTylkoSprawdzarki";
            case pcmparZSKZachowacZakonczonychDobrze: return "ZSKZachowacZakonczonychDobrze";
            case pcmparZSKZachowacZakonczonychZle: return "ZSKZachowacZakonczonychZle";
            case pcmparZSKNowyUtargZastepujeStary: return "ZSKNowyUtargZastepujeStary";
            case pcmparZSKLiczbaKasPos7Offline: return "ZSKLiczbaKasPos7Offline";
            case pcmparZSKRecepturyPrzyImporcie: return "ZSKRecepturyPrzyImporcie";
            case pcmparZSKSekundNaPotwierdzenieZlecenia: return "ZSKSekundNaPotwierdzenieZlecenia";
            case pcmparZSKMinutNaRozpoczecieZlecenia: return "ZSKMinutNaRozpoczecieZlecenia";
            case pcmparZSKMinutDoUbiciaZlecenia: return "ZSKMinutDoUbiciaZlecenia";
            case pcmparKoniecOkresuZamknietego: return "KoniecOkresuZamknietego";
            case pcmparKoniecOkresuZamknietegoNaSklepach: return "KoniecOkresuZamknietegoNaSklepach";
            case pcmparNarzucacOkresZamknietyNaSklepy: return "NarzucacOkresZamknietyNaSklepy";
            // The returned name spells Sensitive in full, unlike the constant, so the key is
            // UserPWDCfgCaseSensitive.
            case pcmparCaseSnsitive: return "CaseSensitive";
            case pcmparStrongPwd: return "StrongPwd";
            case pcmparGlobalOverride: return "GlobalOverride";
            // Only the short row name is returned, so the key is ReplTowStatusZam, with no
            // repeated ReplTow.
            case pcmparReplTowStatusZam: return "StatusZam";
            // The stored name is longer than the constant, giving the key
            // WykazyObslugaNajnizszychCenSprzedazyOmnibus.
            case pcmparObslugaCenOmnibus: return "ObslugaNajnizszychCenSprzedazyOmnibus";
        }
        // Like the default in getParamGroup, reached only by a constant without a case above.
        return "";
    } 

    /**
     * Stores the handle only. No query runs and the cache starts empty, so creating an instance
     * costs nothing until the first getParam.
     */
    public TPCMKonfigParam(TJPADatabase db) {
        this.db = db;
    }
    
    /**
     * Returns the raw stored string for a parameter, or null when its group holds no row with its
     * name. Example: the first call for pcmparFirmaNIP misses on the key FirmaNIP, loads and
     * caches all Firma rows, and returns that value. A following call for pcmparFirmaMiasto is
     * then answered from the map without a query.
     */
    public String getParam(TPCMParam p) {
    
        String grupa = getParamGroup(p);
        String nazwa = getParamName(p);
        // The key joins group and name with no separator: Wykazy plus DomyslnaJM gives
        // WykazyDomyslnaJM. The loop below builds each row's key the same way, so any change to
        // the key format must be made in both places.
        String key = grupa.concat(nazwa);
        
        // A hit includes entries whose stored value was null, so such a parameter returns null
        // here without touching the database.
        if (paramCache.containsKey(key)) {
            return paramCache.get(key);
        }

        // Brak w pamięci podręcznej - wczytanie całej grupy parametrów
        TJPASession se = db.createJPASession();
        // The finally block closes the session on both return paths and when the query throws. The
        // session is opened before the try, so a failure in createJPASession never reaches the
        // close call.
        try {
            // Which rows come back is decided by the TKonfig.ByGroup query itself. The loop does
            // not assume they all carry grupa; it takes each row's group and name from the row.
            List<TKonfig> kList = (List<TKonfig>) se.getNamedQueryResultList("TKonfig.ByGroup", grupa);
            for (TKonfig k : kList) {
                // Each row's key is built from its own group and name, exactly like the requested
                // key. concat is called on the row's group and receives the row's name, so a null
                // in either column throws NullPointerException and ends the load before the
                // session is closed in finally.
                String auxKey = k.getParGrupa().concat(k.getParNazwa());
                // Existing entries win. A row whose key is already cached, from an earlier load or
                // from a duplicate earlier in this list, does not replace that entry. Reloading a
                // group therefore never refreshes values already in the map; only clearCache does.
                if (!paramCache.containsKey(auxKey)) {
                    paramCache.put(auxKey, k.getParWartosc());
                }
            }
            
            // The group was read but contains no row with this name. Nothing is cached for the
            // missing key, so every later call for it runs the group query again.
            if (!paramCache.containsKey(key)) {
                return null;
            }
            
            // The value just loaded from the requested group's rows.
            return paramCache.get(key);
        } finally {
            se.close();
        }
    }
    
    /**
     * Returns null when the row is missing. Otherwise the string is parsed as a decimal short:
     * "-5" gives -5, while "40000" (outside -32768 to 32767), letters or surrounding spaces throw
     * NumberFormatException to the caller.
     */
    public Short getParamAsShort(TPCMParam p) {
        String param = getParam(p);
        if (param != null) {
            return Short.parseShort(param);
        } else {
            return null;
        }
    }

    /**
     * Same pattern for int values in the range -2147483648 to 2147483647. A stored "12" gives 12,
     * and "12.5" throws NumberFormatException, since no decimal point is accepted.
     */
    public Integer getParamAsInteger(TPCMParam p) {
        String param = getParam(p);
        if (param != null) {
            return Integer.parseInt(param);
        } else {
            return null;
        }
    }

    /**
     * Same pattern for long values. A number that overflows int but fits in a long, such as
     * "3000000000", parses here but throws in getParamAsInteger.
     */
    public Long getParamAsLong(TPCMParam p) {
        String param = getParam(p);
        if (param != null) {
            return Long.parseLong(param);
        } else {
            return null;
        }
    }

    /**
     * Unlike the numeric getters, this never returns null: a missing row gives false, the same as
     * a stored "0". Any other text gives true, compared exactly: "1", "T", "00" and " 0" all read
     * as true.
     */
    public boolean getParamAsBoolean(TPCMParam p) {
        String param = getParam(p);
        if (param != null) {
            return !param.equals("0");
        } else {
            return false;
        }
    }

    /**
     * Drops every cached group at once. After this, the next lookup in each group queries the
     * database again. Because getParam never overwrites cached entries, this is the only way for
     * an instance to see values changed in the database after they were first loaded.
     */
    public void clearCache() {
        paramCache.clear();
    }
}
