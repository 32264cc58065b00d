package pl.com.galnolix.encfile;

/**
 * Raised when encryption cannot be performed.
 */
public class EEncCryptException extends Exception {

	private static final long serialVersionUID = 5906013349785540273L;

	/**
	 * Wraps the GeneralSecurityException from the digest or cipher step.
	 */
	public EEncCryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
