package pl.com.galnolix.utilities.datetime;

/**
 * Raised for text that does not match its date format, or for an out-of-range time of day.
 */
public class EInvalidDateTimeException extends Exception {

	private static final long serialVersionUID = -1318452271926440817L;

	/**
	 * The message names the rejected value and format, or the rejected time.
	 */
	public EInvalidDateTimeException(String message) {
		super(message);
	}
}
