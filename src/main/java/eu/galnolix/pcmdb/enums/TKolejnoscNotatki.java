/*
 * Enumerates note kinds, each carrying a fixed short code that getValue hands over through the
 * TEntity.IEnumType contract. The codes are not contiguous (0–5, 10–34, 129–154 with gaps, then
 * 1000), so from kolnotZweryfikowany on a constant's ordinal() differs from its code, and lookups
 * must go by getValue.
 */
package eu.galnolix.pcmdb.enums;

import eu.galnolix.jpadb.model.TEntity;

/**
 * Rodzaje {@link Notatka}
 *
 */
public enum TKolejnoscNotatki implements TEntity.IEnumType {

    kolnotNotatki((short) 0),
    kolnotUwagiDoDostaw((short) 1),
    kolnotStareCeny((short) 2),
    kolnotPlikZdjecia((short) 3),
    kolnotStaraCenaZak((short) 4),
    kolnotLimitJedenDrugiemu((short) 5),
    kolnotZweryfikowany((short) 10),
    kolnotKontrolaCenySp((short) 11),
    kolnotAtrGastro0((short) 12),
    kolnotAtrGastro1((short) 13),
    kolnotAtrGastro2((short) 14),
    kolnotAtrGastro3((short) 15),
    kolnotAtrGastro4((short) 16),
    kolnotAtrGastro5((short) 17),
    kolnotAtrGastro6((short) 18),
    kolnotAtrGastro7((short) 19),
    kolnotAtrGastro8((short) 20),
    kolnotAtrGastro9((short) 21),
    kolnotNotatki2((short) 22),
    kolnotIdWzorcaPrzesuniecia((short) 23),
    kolnotKosztTransportu((short) 24),
    kolnotKosztPrzechowywania((short) 25),
    kolnotKosztInny((short) 26),
    kolnotExtTowId((short) 27),
    kolnotGastroSerwis((short) 28),
    kolnotNrDrukarek((short) 29),
    kolnotExtIdAlma((short) 30),
    kolnotNotatki3((short) 31),
    kolnotNotatki4((short) 32),
    kolnotProdukcja((short) 33),
    kolnotNotatki5((short) 34),
    
    
    /**
     * The next code after kolnotNotatki5 (34) is 129; codes 35–128 have no constant here.
     */
    kolnotNotatki100((short) 129),
    kolnotDanieNaWage((short) 130),
    kolnotZestawJakoReceptura((short) 131),
    kolnotUslugaGastronomiczna((short) 132),
    kolnotUslugaCateringowa((short) 133),
    kolnotNazwaWSklepieInternetowym((short) 135),
    kolnotAktywnyWSklepieInternetowym((short) 138),
    kolnotPodlegaMPP((short) 140),
    
    kolnoKodGlownyJakoEan((short) 145),
    kolnotNajnizszeCenySp((short) 154),
    kolnoFormatNazwyWariantu((short) 1000);
    /**
     * The constructor sets this code for each constant; getValue exposes it, not the ordinal.
     */
    private short value;

    TKolejnoscNotatki(short v) {
        this.value = v;
    }

    /**
     * Autoboxes the stored short into the Short the interface requires, so the result is never
     * null.
     */
    @Override
    public Short getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "";
    }
}
