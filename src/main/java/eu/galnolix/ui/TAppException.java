package eu.galnolix.ui;

/**
 * Klasa reprezentująca wyjątek aplikacyjny. Jest to dowolny problem biznesowy
 * który wymaga zatrzymania przetwarzania danej operacji i poinformowania o tym
 * zdarzeniu użytkownika.
 *
 */
public class TAppException extends Exception {
    private static final long serialVersionUID = -286895117597875801L;

    public static final String ERRM_DATE_NOT_BEFORE = "Data '%s' nie może być wczesniejsza niż data '%s'";
    public static final String ERRM_DATE_NOT_PAST = "Data '%s' nie może być wczesniejsza niż data aktualna.";
    public static final String ERRM_INVALID_NUMBER = "Błędny format liczby w polu '%s'";
    public static final String ERRM_INVALID_NUMBER_POSITIVE = "Błędny format liczby w polu '%s': wartość powinna być dodatnia.";
    public static final String ERRM_EMPTY_NOT_ALLOWED = "Pole '%s' nie może być puste";
    public static final String ERRM_BRAK_AKCJI = "Akcja w przygotowaniu";

    /**
     * The message is a String.format pattern. For example, ERRM_EMPTY_NOT_ALLOWED with "Nazwa"
     * gives "Pole 'Nazwa' nie może być puste".
     */
    public TAppException(String m, Object... prams) {
        super(String.format(m, prams));
    }

    /**
     * This form also goes through String.format, so a literal percent sign in the message must be
     * written as %%.
     */
    public TAppException(String m) {
        super(String.format(m));
    }
}
