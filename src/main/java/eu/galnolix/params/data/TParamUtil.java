/*
 * Defines named configuration parameters, each keyed by a group code and a short name that
 * together form the primary key of a stored TParam record, and reads and writes those records
 * through JPA sessions. The typed readers call readParam, which fetches the entity by key in its
 * own short-lived session. They then turn the stored text into a string, integer, boolean or date,
 * and return null when the parameter, the record or a parseable value is missing. Writes go
 * through updateParamsValue, which applies all given values in one transaction. The classification
 * checks build on readValue, and group codes map to display labels.
 */
package eu.galnolix.params.data;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.pcutils.TObjectUtil;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TParamUtil {
	
	// grupy parametrow
	public final static String P_GR_OGOLNE_ALL = "_OgolneAll";
	public final static String P_GR_OGOLNE_CENNIK = "_OgolneCennik";
	public final static String P_GR_OGOLNE_RAPORTY = "_Ogolne";
	public final static String P_GR_HD = "_HD";
	public final static String P_GR_HD_STANY = "_HDStan";
	public final static String P_GR_HD_SPRZEDZAK = "_HDSprzedZak";
	public final static String P_GR_ROM = "_Rom";
	public final static String P_GR_RSO = "_Rso";
	/**
	 * These four report groups are separate keys from P_GR_RSO, so a short name such as "_Okres"
	 * repeated in each is a different record per group. None of them has an entry in
	 * grupaDisplayForms, so their group label comes back as an empty string.
	 */
	public final static String P_GR_RSO_ZAKUP = "_DWRap02a";
	public final static String P_GR_RSO_SPRZEDAZ = "_DWRap02b";
	public final static String P_GR_RSO_PROMOCJE = "_DWRap02c";
	public final static String P_GR_RSO_KOSZYKI = "_DWRap02d";
	
	/**
	 * readValueAsBoolean compares the stored text against the same "1", so only this value reads
	 * as true.
	 */
	public final static String VAL_TAK = "1";
	public final static String VAL_NIE = "0";

    /**
     * Each constant binds a group code, a short name and a display label, and only the pair of
     * group and name identifies a stored record. Short names therefore repeat across groups:
     * "_Ladowanie" appears under both P_GR_HD_SPRZEDZAK and P_GR_HD_STANY, and "_DWSprzedazIlosc"
     * under both P_GR_RSO and P_GR_ROM. getParamEnum scans the constants in declaration order, so
     * the order of this list decides which constant it reports for a key.
     */
    public enum TParamEnum {
		// przykladowe 'ogolne' parametry
		rotacjaAktualnaOkres(P_GR_OGOLNE_ALL, "_OkresRotacji", "Okres w dniach do wyliczania rotacji aktualnej"),
		klasyfikacjaSklepow(P_GR_OGOLNE_ALL, "_sklepyKlas", "Klasyfikacja sklepów"),
		nowyAsortUpr(P_GR_OGOLNE_ALL, "_NowyAsortUpr", "Domyślne uprawnienie dla nowego asortymentu"),
		nowySklepUpr(P_GR_OGOLNE_ALL, "_NowySklepUpr", "Domyślne uprawnienie dla nowego sklepu"),
		// parametry dla aplikacji PCCenniki
		cennikKlasyfikacjaSklepow(P_GR_OGOLNE_CENNIK, "_sklepyKlasyfikacjaCennik", "Klasyfikacja sklepów (PCCenniki)"),
		cennikTowaryNoweKKAutoPrzydzial(P_GR_OGOLNE_CENNIK, "_AutoprzydzialNowy", "Automatycznie przydziel do sklepów nowe towary wprowadzone w Konsoli Kupca"),
		cennikTowaryNoweImportAutoPrzydzial(P_GR_OGOLNE_CENNIK, "_Autoprzydzial", "Automatycznie przydziel do sklepów nieprzypisane towary przy imporcie z pliku XLSX"),
		cennikTowaryPrzywroconeKKAutoPrzydzial(P_GR_OGOLNE_CENNIK, "_AutoprzydzialPrzywrocony", "Automatycznie przydziel do sklepów towary przywrócone w Konsoli Kupca"),
		cennikTowaryOdlaczoneAutoUsuwanie(P_GR_OGOLNE_CENNIK, "_Autousuwanie", "Automatycznie zaznacz towar jako nieaktywny po odłączeniu od wszystkich sklepów"),
		cennikDoEdycjiSilowo(P_GR_OGOLNE_CENNIK, "_PrzejmSilowe", "Pozwól przejąć rekordy zajęte przez innych użytkowników"),
		cennikNarzDostAkcjaDomyslna(P_GR_OGOLNE_CENNIK, "_NarzDostAkcjaDostawca", "Domyślna akcja na tabeli Dostawca po modyfikacji narzuconych dostawców"),
		cennikMinOkresOpoznienia(P_GR_OGOLNE_CENNIK, "_OkresOpoznienia", "Minimalny okres opóźnienia między wysłaniem cen a aktualizacją danych o tawarach w sklepach [min]"),
		cennikBlokSpImport(P_GR_OGOLNE_CENNIK, "_BlokSpImport", "Automatyczne narzucanie blokady cen sprzedaży przy imporcie z pliku XLSX"),
		cennikBlokZakImport(P_GR_OGOLNE_CENNIK, "_BlokZakImport", "Automatyczne narzucanie blokady ceny zakupu przy imporcie z pliku XLSX"),
		cennikAsortNowyDomyslnyPS(P_GR_OGOLNE_CENNIK, "_NowyAsortPS", "Domyślna wartość parametru PS dla nowego asortymentu wprowadzonego w Konsoli Kupca"),
		cennikBlokadaICennikCzasowy(P_GR_OGOLNE_CENNIK, "_BlokadaIPrzydzialCennikCzasowy", "Automatyczne narzucanie blokady innych zmian dla towarów przydzielonych podczas tworzenia cennika czasowego oraz automatyczne wycofanie towaru ze sklepu po zakończonej promocji"),
		cennikBlokCenSpNowy(P_GR_OGOLNE_CENNIK, "_BlokCenSpNowy", "Automatyczne narzucanie blokady cen sprzedaży dla nowych towarów wprowadzonych w KonsoliKupca"),
		cennikBlokCenZakNowy(P_GR_OGOLNE_CENNIK, "_BlokCenZakNowy", "Automatyczne narzucanie blokady ceny zakupu dla nowych towarów wprowadzonych w KonsoliKupca"),
		// parametry poczty wychodzacej
		pocztaHost(P_GR_OGOLNE_RAPORTY, "_EmailSvr", "Adres serwera SMTP dla poczty wychodzącej"),
		pocztaPort(P_GR_OGOLNE_RAPORTY, "_EmailPort", "Port serwera SMTP dla poczty wychodzącej"),
		pocztaLogin(P_GR_OGOLNE_RAPORTY, "_EmailUzyt", "Login do serwera SMTP dla poczty wychodzącej"),
		pocztaHaslo(P_GR_OGOLNE_RAPORTY, "_EmailHaslo", "Hasło do serwera SMTP dla poczty wychodzącej"),
		pocztaFrom(P_GR_OGOLNE_RAPORTY, "_EmailFrom", "Adres skrzynki pocztowej na serwerze SMTP"),
		// parametry dla rso
		rsoIdGlownegoDostawcy(P_GR_RSO, "_KontrId", "Główny dostawca"),
		rsoNaglowekGlownegoDostawcy(P_GR_RSO, "_KolumnaKontrId", "Nagłówek kolumny z danymi dla głównego dostawcy"),
		// parametry dla rom
		romCzestotliwosc(P_GR_ROM, "_Czestotliwosc", "Częstotliwość wykonania"),
		romOkresRozliczeniowy(P_GR_ROM, "_Okres", "Okres rozliczeniowy"),
		romGodzWykonania(P_GR_ROM, "_GodzAkt", "Godzina wykonanywania raportu"),
		romPlanDlaSieciAutoAtualizacja(P_GR_ROM, "_AutAktPlan", "Automatyczna aktualizacja planu dla sieci"),
		romPowTemat(P_GR_ROM, "_PowTemat", "Temat powiadomienia"),
		romPowTekst(P_GR_ROM, "_PowTekst", "Tekst wiodący powiadomienia"),
		romTypDokSprzedaz(P_GR_ROM, "_DWSprzedazTypDok", "Typy dokumentów sprzedażowych"),
		romZmiana0Na1DlaPolaIleLNaKKg(P_GR_ROM, "_Kg0Na1", "Zamiana z 0 na 1 dla pola ile l/kg"),
		romIdJmDlaGrupRaportowych(P_GR_ROM, "_Jm", "Identyfikator jednostki miary dla grup raportowych"),
		romMarza(P_GR_ROM, "_SposMarzy", "Sposób liczenia marży"),
		romBazowyUrlPCRaportow(P_GR_ROM, "_ZewUrl", "Zewnętrzny URL w wysyłanych powiadomieniach"),
		// parametry dla hd
		hdWatki(P_GR_HD, "_IloscWatkow", "Ilość wątków do jednoczesnego ładowania danych"),
		// parametry do wspolnej zaleznosci hd, czyli parametry wspolne dla innych komponentow (HD - HD wlasciwe, RSO - raporty sieciowe odbiorcow, ROM - raport o realizacji marzy i obrotu)
		hdSprzedZakTrybLadowaniaDanych(P_GR_HD_SPRZEDZAK, "_Ladowanie", "Tryb ładowania danych"),
		hdSprzedZakPrzyrostowoDni(P_GR_HD_SPRZEDZAK, "_PrzyrostowoDni", "Okno czasowe w dniach dla trybu ładowania przyrostowego"),
		hdSprzedZakWiekDanych(P_GR_HD_SPRZEDZAK, "_WiekDanych", "Czasowy zakres danych"), 
		hdStanyTrybLadowaniaDanych(P_GR_HD_STANY, "_Ladowanie", "Tryb ładowania danych"),
		hdStanyRotacjaOkres(P_GR_HD_STANY, "_DniRotacja", "Ilośc dni do wyliczeń rotacji na koniec okresu"),
		hdStanyPominSklepy(P_GR_HD_STANY, "_SklepyDoPominiecia", "Sklepy do pominięcia"),
		hdStanyStanPoczatkowy(P_GR_HD_STANY, "_StanPoczatkowy", "Sposób wyliczania stanu początkowego"),
		hdStanyWiekDanych(P_GR_HD_STANY, "_WiekDanych", "Czasowy zakres danych"), 
		
		// parametry generalne
		romPrzerwaPoBledzie(P_GR_OGOLNE_RAPORTY, "_Przerwa", ""),
		// parametry dla raportów sieciowych odbiorców
		rsoKolumnaHDZakupNetto(P_GR_RSO, "_DWZakupNetto", ""),
		rsoKolumnaHDSprzedazIlosc(P_GR_RSO, "_DWSprzedazIlosc", ""),
		rsoKolumnaHDSprzedazNetto(P_GR_RSO, "_DWSprzedazNetto", ""),
		rsoKolumnaHDSprzedazBrutto(P_GR_RSO, "_DWSprzedazBrutto", ""),
		rsoKolumnaHDSprzedazWZakNetto(P_GR_RSO, "_DWSprzedazNettoWCenieZak", ""),
		rsoKolumnaHDSprzedazWZakBrutto(P_GR_RSO, "_DWSprzedazBruttoWCenieZak", ""),
		// parametry dla raportu o realizacji marzy i obrotu
		romKolumnaHDSprzedazIlosc(P_GR_ROM, "_DWSprzedazIlosc", ""),
		romKolumnaHDSprzedazNetto(P_GR_ROM, "_DWSprzedazNetto", ""),
		romKolumnaHDSprzedazBrutto(P_GR_ROM, "_DWSprzedazBrutto", ""),
		romKolumnaHDSprzedazWZakNetto(P_GR_ROM, "_DWSprzedazNettoWCenieZak", ""),
		// parametry dla raportu zakupy wg asortymentu
		rsoZakWgAsort_OkresRozliczeniowy(P_GR_RSO_ZAKUP, "_Okres", ""),
		rsoZakWgAsort_GodzinaWykonania(P_GR_RSO_ZAKUP, "_GodzAkt", ""),
		rsoZakWgAsort_Adresaci(P_GR_RSO_ZAKUP, "_PowEmails", ""),
		rsoZakWgAsort_PowTemat(P_GR_RSO_ZAKUP, "_PowTemat", ""),
		rsoZakWgAsort_PowTekst(P_GR_RSO_ZAKUP, "_PowTekst", ""),
		rsoZakWgAsort_TypDokZakupy(P_GR_RSO_ZAKUP, "_DWZakupTypDok", ""),
		rsoZakWgAsort_TypDokSprzedaz(P_GR_RSO_ZAKUP, "_DWSprzedazTypDok", ""),
		// parametry dla raportu sprzedaż wg sklepow
		rsoSprzedWgSklepow_OkresRozliczeniowy(P_GR_RSO_SPRZEDAZ, "_Okres", ""),
		rsoSprzedWgSklepow_GodzinaWykonania(P_GR_RSO_SPRZEDAZ, "_GodzAkt", ""),
		rsoSprzedWgSklepow_Adresaci(P_GR_RSO_SPRZEDAZ, "_PowEmails", ""),
		rsoSprzedWgSklepow_PowTemat(P_GR_RSO_SPRZEDAZ, "_PowTemat", ""),
		rsoSprzedWgSklepow_PowTekst(P_GR_RSO_SPRZEDAZ, "_PowTekst", ""),
		rsoSprzedWgSklepow_TypDokSprzedaz(P_GR_RSO_SPRZEDAZ, "_DWSprzedazTypDok", ""),
		// parametry dla raportu promocje zakupowe
		rsoPromocjeZak_GodzinaWykonania(P_GR_RSO_PROMOCJE, "_PromGodzAkt", ""),
		rsoPromocjeZak_CzasZycia(P_GR_RSO_PROMOCJE, "_CzasZycia", ""),
		rsoPromocjeZak_Adresaci(P_GR_RSO_PROMOCJE, "_PowEmails", ""),
		rsoPromocjeZak_PowTemat(P_GR_RSO_PROMOCJE, "_PowTemat", ""),
		rsoPromocjeZak_PowTekst(P_GR_RSO_PROMOCJE, "_PowTekst", ""),
		rsoPromocjeZak_TypDokZakupy(P_GR_RSO_PROMOCJE, "_DWZakupTypDok", ""),
		rsoPromocjeZak_TypDokSprzedaz(P_GR_RSO_PROMOCJE, "_DWSprzedazTypDok", ""),
		rsoPromocjeZak_Marza(P_GR_RSO_PROMOCJE, "_SposMarzy", ""),
		// parametry dla raportu koszyki asortymentowe
		rsoKoszyki_OkresRozliczeniowy(P_GR_RSO_KOSZYKI, "_Okres", ""),
		rsoKoszyki_GodzinaWykonania(P_GR_RSO_KOSZYKI, "_GodzAkt", ""),
		rsoKoszyki_Adresaci(P_GR_RSO_KOSZYKI, "_PowEmails", ""),
		rsoKoszyki_PowTemat(P_GR_RSO_KOSZYKI, "_PowTemat", ""),
		rsoKoszyki_PowTekst(P_GR_RSO_KOSZYKI, "_PowTekst", ""),
		// parametry dla parametrow wspolnych zaleznosci hd
		hdWiekDanych(P_GR_HD, "_WiekDanych", ""),
		hdSprzedZakDataOdciecia(P_GR_HD_SPRZEDZAK, "_DaneOdRoku", ""),
		hdSprzedZakUsunStarszaDane(P_GR_HD_SPRZEDZAK, "_UsunStarszeDane", ""), 
		// parametry dla hd stany
		hdStanyDataOdciecia(P_GR_HD_STANY, "_DaneOdRoku", ""),
		hdStanyUsunStarszaDane(P_GR_HD_STANY, "_UsunStarszeDane", ""),
		hdStanyTypDokZakupy(P_GR_HD_STANY, "_DWZakupTypDok", ""),   
		hdStanyTypDokSprzedaz(P_GR_HD_STANY, "_DWSprzedazTypDok", "");  
	
    
		private String grupa;
		private String nazwa;
		private String displayName;

    	public String getGrupa() {
			return grupa;
		}

		public String getNazwa() {
			return nazwa;
		}
		
		/**
		 * Goes through the static map, so a group with no entry there yields "" rather than null.
		 */
		public String getGrupaDisplayForm() {
			return TParamUtil.getGrupaDisplayForm(grupa);
		}
		
		public String getNazwaDisplayForm() {
			return displayName;
		}

		/**
		 * readParam and paramsExists build the same key from getGrupa and getNazwa, and
		 * getParamEnum compares against the key built here.
		 */
		public TParamPK getParamPK() {
			return new TParamPK(grupa, nazwa);
		}
		
		private TParamEnum(String grupa, String nazwa, String displayName) {
			this.grupa = grupa;
			this.nazwa = nazwa;
			this.displayName = displayName;
		}
	}
    
    /**
     * Returns null for a null constant or a missing record; otherwise it returns the stored text
     * unchanged, with no trimming or parsing.
     */
    public static String readValue(TJPADatabase db, TParamEnum par) {
    	if (par == null) {
    		return null;
    	}
    	TParam param = readParam(db, par);
    	return param != null ? param.getWartosc() : null;
    }
    
    public static Integer readValueAsInt(TJPADatabase db, TParamEnum par) {
    	if (par == null) {
    		return null;
    	}
    	TParam param = readParam(db, par);
    	if (param == null) {
    		return null;
    	}    	
    	// parseInt does not trim and rejects a null argument, so "30" gives 30 while "30 ", "",
    	// "abc" or a null stored value all fall into the catch and give null, never an exception.
    	try {
			return Integer.parseInt(param.getWartosc());
		} catch (Exception e) {
			return null;
		}
    }

    public static Boolean readValueAsBoolean(TJPADatabase db, TParamEnum par) {
    	if (par == null) {
    		return null;
    	}
    	TParam param = readParam(db, par);
    	if (param == null) {
    		return null;
    	}    	
    	// Only the exact text "1" gives true, so "0", "true" or "TAK" give false. A null stored
    	// value throws inside equals and is turned into null, so a caller sees null rather than
    	// false.
    	try {
			return param.getWartosc().equals("1");
		} catch (Exception e) {
			return null;
		}
    }    
    
    public static Date readValueAsDate(TJPADatabase db, TParamEnum par) {
    	if (par == null) {
    		return null;
    	}
    	TParam param = readParam(db, par);
    	if (param == null) {
    		return null;
    	}
    	// The length of the text picks the format. Four characters are read as a year and turned
    	// into the first day of that year, and eight characters go to fromYYYYMMDD. Any other
    	// length, such as six characters, gives null, as does empty text or four non-digit
    	// characters, whose parse failure is caught.
    	final String v = param.getWartosc();
    	try {
    		if (TObjectUtil.nullOrEmpty(v)) {
    			return null;
    		} else if (v.length() == 4) {
    			int year = Integer.parseInt(v);
    			return DateUtil.firstDayOfYear(year);
    		} else if (v.length() == 8) {
    			return DateUtil.fromYYYYMMDD(v);
    		}
    		return null;
		} catch (Exception e) {
			return null;
		}
    }
    
    /**
     * Each call opens a new session and closes it in finally even when getEntity throws, so every
     * typed read costs one session. The entity is returned after the session is closed, and the
     * callers here only read its fields.
     */
    public static TParam readParam(TJPADatabase db, TParamEnum par) {
    	if (par == null) {
    		return null;
    	}
    	TJPASession se = db.createJPASession();
    	try {
    		return (TParam) se.getEntity(TParam.class, new TParamPK(par.getGrupa(), par.getNazwa()));
    	} finally {
    		se.close();
    	}
    }
    
    /**
     * Reads the lista field instead of wartosc and passes it to TObjectUtil.deserialize, so binary
     * parameters are stored apart from the text value.
     */
    public static Object readBinaryValue(TJPADatabase db, TParamEnum par) {
    	if (par == null) {
    		return null;
    	}    	
    	TParam param = readParam(db, par);
    	return param != null ? TObjectUtil.deserialize(param.getLista()) : null;
    }
    
    /**
     * A null or empty list of constants, or a null session, is rejected with
     * IllegalArgumentException before any query is built. Each constant adds an EXISTS subquery on
     * RapParam filtered by rapGrupaSkrot and skrot, and the subqueries are joined with AND. For
     * two constants this gives "SELECT CASE WHEN EXISTS (...) AND EXISTS (...) THEN 1 ELSE 0 END",
     * which is 1 only when both rows exist.
     */
    private static boolean paramsExists(TJPASession se, TParamEnum... params) {
    	if (TObjectUtil.nullOrEmpty(params) || se == null) {
    		throw new IllegalArgumentException();
    	}	
    	StringBuilder query = new StringBuilder("SELECT CASE WHEN ");
    	for (int i=0; i<params.length; i++) {
    		query.append("EXISTS (SELECT 1 FROM RapParam WHERE rapGrupaSkrot='").append(params[i].getGrupa()).append("' AND skrot='").append(params[i].getNazwa()).append("')");
    		if (i+1 < params.length) {
    			query.append(" AND ");
    		}
    	}
    	// The loop adds " AND " only between terms (i+1 < length), so the last EXISTS is followed
    	// directly by THEN.
    	query.append(" THEN 1 ELSE 0 END");
    	Object result = se.getNativeQuerySingleResult(query.toString());
    	return ((Integer) result).intValue() == 1;
    }
    
    /**
     * Opens a session only for this check and closes it in finally, whatever the result or
     * exception.
     */
    public static boolean paramsExists(TJPADatabase db, TParamEnum... params) {
    	TJPASession se = db.createJPASession();
    	try {
    		return paramsExists(se, params);
    	} finally {
    		se.close();
    	}
    }
    
    /**
     * Runs in a session owned by the caller. It neither starts, commits nor closes anything, so
     * the caller decides the transaction boundary, as the TJPADatabase overload below does. Each
     * key in the map is loaded by its primary key and overwritten with the mapped text.
     */
    public static void updateParamsValue(TJPASession se, Map<TParamEnum, String> params) {
    	for (TParamEnum p : params.keySet()) {
    		TParam par = (TParam) se.getEntity(TParam.class, new TParamPK(p.getGrupa(), p.getNazwa()));
    		par.setWartosc(params.get(p));
    		se.updateEntity(par);
    	}
    }
    
    public static void updateParamsValue(TJPADatabase db, Map<TParamEnum, String> params) {
    	TJPASession se = db.createJPASession();
    	try {
    		// All entries share this one transaction, so a failure on any key rolls back the ones
    		// already updated before the error is rethrown.
    		se.startTransaction();
    		try {
    			updateParamsValue(se, params);
        		se.commit();
    		} catch (Throwable t) {
    			se.rollback();
    			throw t;
    		}
    	} finally {
    		se.close();
    	}
    }
    
	/**
	 * Built as an anonymous HashMap subclass filled in its initializer, then wrapped so that later
	 * puts are rejected. The subclass inherits Serializable from HashMap, hence the
	 * serialVersionUID.
	 */
	private final static Map<String, String> grupaDisplayForms =
    Collections.unmodifiableMap(new HashMap<String, String>() {
	private static final long serialVersionUID = -9064294823218528644L;
		{
		    put(P_GR_OGOLNE_ALL, "Ogólne");
		    put(P_GR_OGOLNE_RAPORTY, "Ogólne dla aplikacji PCRaporty");
		    put(P_GR_OGOLNE_CENNIK, "Ogólne dla aplikacji PCCenniki");
		    put(P_GR_ROM, "Raport o realizacji marży i obrotu");
		    put(P_GR_RSO, "Raporty dla sieci odbiorców");
		    put(P_GR_HD, "Hurtownia danych");
		    put(P_GR_HD_SPRZEDZAK, "Analizator sprzedaży i zakupów");
		    put(P_GR_HD_STANY, "Analizator stanów");
		}
	});

	/**
	 * Checks containsKey first so that a group with no label, such as P_GR_RSO_ZAKUP, maps to ""
	 * instead of null.
	 */
	protected static String getGrupaDisplayForm(String grupa) {
		if (grupaDisplayForms.containsKey(grupa)) {
			return grupaDisplayForms.get(grupa);
		} else {
			return "";
		}
	}
	
	/**
	 * Does a linear scan of every constant, building a fresh key for each and comparing it with
	 * equals. It returns null when nothing matches, so a caller must handle records whose key has
	 * no constant.
	 */
	public static TParamEnum getParamEnum(TParamPK pk) {
		for (TParamEnum e : TParamEnum.values()) {
			if (e.getParamPK().equals(pk)) {
				return e;
			}			
		}
		return null;
	}
	
	/**
	 * A null database gives true without any read. Otherwise the result is true when
	 * klasyfikacjaSklepow is missing, is not a valid long, or is exactly "0". Any other long gives
	 * false: "3" gives false, and so does "00", because it parses as a long but does not equal
	 * "0".
	 */
	public static boolean isMarketsClassificationMode(TJPADatabase db) {
		if (db == null) {
            return true;
        }
		final String value = getMarketsClassification(db);
		return value == null || !TObjectUtil.validLong(value) || "0".equalsIgnoreCase(value);
    }
		
	/**
	 * Applies the same rule as isMarketsClassificationMode, but to the cennikKlasyfikacjaSklepow
	 * parameter.
	 */
	public static boolean isCennikMarketsClassificationMode(TJPADatabase db) {
		if (db == null) {
            return true;
        }
		String value = readValue(db, TParamEnum.cennikKlasyfikacjaSklepow);
		return value == null || !TObjectUtil.validLong(value) || "0".equalsIgnoreCase(value);
    }
	
	/**
	 * Returns the raw text, which is null when the record is missing; isMarketsClassificationMode
	 * decides how that text is interpreted.
	 */
	public static String getMarketsClassification(TJPADatabase db) {
        return readValue(db, TParamEnum.klasyfikacjaSklepow);
    }
}
