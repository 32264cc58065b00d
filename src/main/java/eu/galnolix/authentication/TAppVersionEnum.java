package eu.galnolix.authentication;

/**
 * The licence state of a connection's application, set by the validator.
 */
public enum TAppVersionEnum {
	/**
	 * Stored per database by TJPADatabase.setAppVersion; null there until the validator sets it.
	 */
	DEMO_VERSION, FULL_VERSION
}
