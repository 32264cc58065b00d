package eu.galnolix.ui.converters;

/**
 * Konwerter dla wartości numerycznych nie pozwalajacy na wpisanie liczb ujemnych i 0
 *
 */
public class TNumberNotAllowingNegativeAndZeroConverter extends TNumberNotAllowingNegativeConverter {

    private static final long serialVersionUID = 1L;

    /**
     * Runs the negative check first, so a negative value reports that error rather than the zero
     * error. Both "0" and "0.000" are rejected, since the check compares the parsed double.
     */
    @Override
    protected void throwIfNotValid(String value) {
        super.throwIfNotValid(value);
        if (Double.parseDouble(value) == 0.0) {
            throw new NumberFormatException("Wprowadzono wartość 0");
        }
    }

}
