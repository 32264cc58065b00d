package eu.galnolix.jpadb;

/**
 * Checked exception of the JPA layer; the message is built with String.format from the format and
 * its arguments.
 */
public class TJPADbException extends Exception {

	private static final long serialVersionUID = 1L;

	public TJPADbException(String format, Object... args) {
		// With no arguments the format is used as it is, so a message containing % cannot make
		// String.format throw.
		super(args == null || args.length == 0 ? format : String.format(format, args));
	}
}
