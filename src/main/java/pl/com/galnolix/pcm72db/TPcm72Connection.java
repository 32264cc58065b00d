package pl.com.galnolix.pcm72db;

import java.nio.charset.StandardCharsets;

import pl.com.galnolix.encfile.EEncCryptException;
import pl.com.galnolix.encfile.TEncFileFactory;

public class TPcm72Connection {

	private static final String DB_PASS_KEY = "pcm72db";
	private static final String DB_PASS_SALT = "DbPass";

	/**
	 * Derives the database password from the installation serial number: the first 32 characters
	 * of its hex encryption, so only [0-9a-f]. The same serial number always gives the same
	 * password.
	 */
	public static String createDbPass(String serialNo) throws EEncCryptException {
		byte[] data = serialNo.getBytes(StandardCharsets.UTF_8);
		// PKCS5 padding always yields at least one 16-byte block, which is 32 hex characters. So
		// substring(0, 32) stays in range even for an empty serial number.
		return TEncFileFactory.encToolsBinaryEncryptToStr(true, DB_PASS_KEY, DB_PASS_SALT, data, false).substring(0, 32);
	}
}
