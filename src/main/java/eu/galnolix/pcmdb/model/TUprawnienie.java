/*
 * JPA entity for table Uprawnienie, where each row grants one permission kind (rodzaj) to one user
 * id (uzId). Both fields carry @Id, and @IdClass names TUprawnieniePK as the matching key class,
 * whose fields must keep the same names and types. Because @Id sits on the fields, JPA uses field
 * access, so only the two fields are persisted and the getter annotations add no columns. The
 * nested enum maps each permission code to a label, and the AsEnum accessors convert between
 * stored codes and constants.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@IdClass(TUprawnieniePK.class)
@Table(name = "Uprawnienie")
public class TUprawnienie extends TEntity implements Serializable {

	private static final long serialVersionUID = 8299558722485344780L;

	/**
	 * Property name for filtering permissions by user id.
	 */
	public static final String P_UZID = "uzId";

	@Id
	private Long uzId;

	@Id
	private Short rodzaj;

	public Long getUzId() {
		return uzId;
	}

	public void setUzId(Long uzId) {
		this.uzId = uzId;
	}

	public Short getRodzaj() {
		return rodzaj;
	}

	public void setRodzaj(Short rodzaj) {
		this.rodzaj = rodzaj;
	}

	@Transient
	public TRodzajUprawnienia getRodzajAsEnum() {
		// Passes every TRodzajUprawnienia constant and the stored code to TEntity.getEnumValue to
		// get back the constant with that code.
		return TEntity.getEnumValue(TRodzajUprawnienia.values(), getRodzaj());
	}

	@Transient
	public void setRodzajpAsEnum(TRodzajUprawnienia rodzaj) {
		// Stores the constant's code; a null argument throws NullPointerException.
		setRodzaj(rodzaj.getValue());
	}

	/**
	 * Each constant pairs a display label with the Short code stored in rodzaj. The codes run from
	 * 0 to 80 without gaps in declaration order, so each code now equals the constant's ordinal,
	 * but the explicit code is what gets stored. Changing or reusing a code would make existing
	 * rows read as a different permission.
	 */
	public enum TRodzajUprawnienia implements IEnumType {
		/**
		 * Code 0 is a real permission, so a zero rodzaj does not mean an unset one.
		 */
		pcmuprAdministracja("Administracja użytkownikami i uprawnieniami", 0), 
		pcmuprKonfiguracja("Konfiguracja", 1), 
		pcmuprDataOkresuZamknietego("Rozliczanie kolejnych dni (przesuwanie daty okresu zamkniętego)", 2), 
		pcmuprNumeracjaDokumentow("Ustawienia numeracji dokumentów", 3), 
		pcmuprSprzetIEDI("Ustawienia sprzętu i EDI", 4), 
		pcmuprOperacjeSerwisowe("Operacje serwisowe, inicjacja bazy", 5), 
		pcmuprTransmisjaZKasamiIWagami("Transmisja z urządzeniami (kasy, wagi, sprawdzarki cen)", 6), 
		pcmuprAsortymentyIKategorie("Konfiguracja asortymentów i kategorii", 7), 
		pcmuprZarzadzanieWCentrali("Zarządzanie towarami z centrali sieci", 8), 
		pcmuprRaportyWCentrali("Raporty w centrali sieci", 9), 
		pcmuprRaportySklepowe("Wszystkie raporty sklepowe", 10), 
		pcmuprZmianyTowarow("Zmiany i usuwanie towarów, opakowań i usług", 11), 
		pcmuprDodawanieTowarow("Zakładanie towarów, opakowań i usług", 12), 
		pcmuprCenyZakupu("Wgląd w ceny zakupu i marże", 13), 
		pcmuprZmianyKontrahentow("Zmiany i usuwanie kontrahentów", 14), 
		pcmuprDodawanieKontrahentow("Dodawanie nowych kontrahentów", 15), 
		pcmuprZmianyDokumentow("Wszelkie zmiany dokumentów", 16), 
		pcmuprPoprawianieWOkresieOtwartym("Zmiany dokumentów w okresie otwartym", 17), 
		pcmuprKasjerDrukFisk("Kasjer druk-fisk - sprzedaż na drukarce fiskalnej", 18), 
		pcmuprZamowienia("Wystawianie dokumentów zamówień", 19), 
		pcmuprDokumentyZakupu("Wystawianie dokumentów zakupu", 20), 
		pcmuprDokumentySprzedazy("Wystawianie dokumentów sprzedaży", 21), 
		pcmuprDokumentyWewnetrzne("Wystawianie dokumentów wewnętrznych", 22), 
		pcmuprDokumentyZaplaty("Wystawianie dokumentów zapłaty (rozliczenia)", 23), 
		pcmuprWzorceReceptur("Edycja wzorców receptur", 24), 
		pcmuprBrakBlokadPrzyPoprawie("Brak blokad centralnych przy poprawie dokumentów", 25), 
		pcmuprStanyMagazynowe("Wgląd w stan towaru w magazynach", 26), 
		pcmuprPrzegladanieDrukFisk("Przeglądanie transakcji drukarek fiskalnych", 27), 
		pcmuprPrzegladanieZamowien("Przeglądanie dokumentów zamówień", 28), 
		pcmuprPrzegladanieDokZakupu("Przeglądanie dokumentów zakupu", 29), 
		pcmuprPrzegladanieDokSprzedazy("Przeglądanie dokumentów sprzedaży", 30), 
		pcmuprPrzegladanieDokWewn("Przeglądanie dokumentów wewnętrznych", 31), 
		pcmuprPrzegladanieDokZaplaty("Przeglądanie dokumentów zapłaty", 32), 
		pcmuprPoprawianieDrukFisk("Poprawianie transakcji drukarek fiskalnych w okresie otwartym", 33), 
		pcmuprPoprawianieZamowien("Poprawianie dokumentów zamówień w okresie otwartym", 34), 
		pcmuprPoprawianieDokZakupu("Poprawianie dokumentów zakupu w okresie otwartym", 35), 
		pcmuprPoprawianieDokSprzedazy("Poprawianie dokumentów sprzedaży w okresie otwartym", 36), 
		pcmuprPoprawianieDokWewn("Poprawianie dokumentów wewnętrznych w okresie otwartym", 37), 
		pcmuprPoprawianieDokZaplaty("Poprawianie dokumentów zapłaty w okresie otwartym", 38), 
		pcmuprEdycjaDokImportu("Wystawianie i poprawianie dokumentów importu z kas w okresie otwartym", 39), 
		pcmuprPrzegladanieDokImportu("Przeglądanie dokumentów importu z kas", 40), 
		pcmuprKorzystanieZPcmSQL("Korzystanie z narzędzia PcmSQL", 41), 
		pcmuprKursyWalut("Zmiany kursów walut", 42), 
		pcmuprMarzownik("Konfigurowanie marżowników", 43), 
		pcmuprDoladowanieKarty("Doładowywanie kart stałego klienta", 44), 
		pcmuprRozladowanieKarty("Rozładowywanie kart stałego klienta", 45), 
		pcmuprZmianaCenyNaDokSprzedazy("Zmiana ceny przy wystawianiu: faktury, WZ-ki, MW w cenach sp.", 46), 
		pcmuprArchiwizacja("Archiwizacja przy pomocy skryptów", 47), 
		pcmuprHarmonogramIOnline("Edycja ustawień online i harmonogramu Serwera Kasowego", 48), 
		pcmuprPrzegladaniePrezentow("Przeglądanie dokumentów wydania prezentów", 49), 
		pcmuprWystawianiePrezentow("Wystawianie dokumentów wydania prezentów", 50), 
		pcmuprPoprawianiePrezentow("Poprawianie dokumentów wydania prezentów", 51), 
		pcmuprNaliczaniePunktow("Naliczanie punktów systemu lojalnościowego", 52), 
		pcmuprRegulySystLoj("Modyfikacja reguł systemu lojalnościowego", 53), 
		pcmuprPodgladStanuKas("Oglądanie aktualnego stanu kas", 54), 
		pcmuprPrzydzialAsortymentowDoUrzadzen("Przydział asortymentów do urządzeń", 55), 
		pcmuprRaportySystemuLojalnosciowego("Raporty systemu lojalnosciowego", 56), 
		pcmuprKasjerNaKasach("Kasjer na kasach", 57), 
        /**
         * Codes 58 and 59 are labelled as the less and more significant bit of a cashier role, so
         * the two together can express four role values.
         */
        pcmuprRolaKasjera0("Rola kasjera - mniej znaczący bit", 58), 
        pcmuprRolaKasjera1("Rola kasjera - bardziej znaczący bit", 59), 
        pcmuprLogowanieWMarkecie("Logowanie w PC-Market 7", 60), 
		pcmuprPrzegladanieRozliczenKasjerow("Przeglądanie rozliczeń kasjerów", 61), 
		pcmuprRozliczanieKasjerow("Rozliczanie kasjerów", 62), 
		pcmuprPoprawianieRozliczenKasjerow("Poprawianie rozliczeń kasjerów w okresie otwartym", 63), 
		pcmuprRabatZRekiNaParagonie("Rabat z ręki na paragonach druk-fiska", 64), 
		pcmuprHarmonogramZmianCen("Edycja wpisów Harmonogramu Zmian Cen", 65), 
		pcmuprHarmonogramRaportow("Edycja Harmonogramu Raportów", 66), 
		pcmuprZmianaCenyZakupu("Modyfikacja ceny zakupu", 67), 
		pcmuprZmianaCenSprzedazy("Modyfikacja cen sprzedaży", 68), 
		pcmuprPrzegladanieDokCentralnych("Przeglądanie dokumentów centralnych", 69), 
		pcmuprWystawianieDokCentralnych("Wystawianie nowych dokumentów centralnych", 70), 
		pcmuprPoprawianieDokCentralnych("Poprawianie dokumentów centralnych", 71), 
		/**
		 * Codes 72 and 73 form the same two-bit pair for a user role.
		 */
		pcmuprRolaUzytkownika0("Rola użytkownika - mniej znaczący bit", 72), 
		pcmuprRolaUzytkownika1("Rola użytkownika - bardziej znaczący bit", 73), 
		pcmuprPodglKolWRozlKasjera("Podgląd wszystkich kolumn w rozliczeniu kasjera", 74), 
		pcmuprInicjacjaSysLoj("Inicjacja punktów systemu lojalnościowego", 75), 
        pcmuprZmianaStanuPoczPunkSysLoj("Modyfikacja stanu początkowego punktów systemu lojalnościowego", 76), 
        pcmuprDodawanieKodowDod("Dodawanie kodów dodatkowych", 77), 
        pcmuprDodawaniePrasy("Zakładanie kartotek towarowych dla prasy", 78), 
        pcmuprCofanieDatyOkresuZamknietego("Cofanie rozliczeń (cofanie daty okresu zamkniętego)", 79), 
        /**
         * Code 80 is the highest. A new kind needs a code not yet used, or stored rows could not
         * tell two kinds apart.
         */
        pcmuprKonfiguracjaPU("Konfiguracja połączeń do baz danych", 80);

		private final String name;
		private final Short value;

		TRodzajUprawnienia(String n, int v) {
			this.name = n;
			// The int code is narrowed to short, and every code here, 0 to 80, fits unchanged.
			this.value = new Short((short) v);
		}

		@Override
		public String toString() {
			return name;
		}

		@Override
		public Short getValue() {
			return value;
		}
	}

}
