package pl.com.galnolix.encfile;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deterministic encryption: equal inputs always give the same text, so stored values can be
 * compared with a fresh encryption of the candidate.
 */
public class TEncFileFactory {

	/**
	 * AES-256/CBC/PKCS5 with key = SHA-256("K", key, salt) and IV = first 16 bytes of
	 * SHA-256("I", key, salt).
	 *
	 * @param useSalt  true: the salt takes part in the key and IV; false: the salt is ignored
	 * @param key      secret key text
	 * @param salt     salt text (for example the user name)
	 * @param data     bytes to encrypt
	 * @param base64   true: Base64 text; false: lower-case hex text (safe in URLs and passwords)
	 * @return encrypted data as text
	 * @throws EEncCryptException when the cipher is not available
	 */
	public static String encToolsBinaryEncryptToStr(boolean useSalt, String key, String salt, byte[] data, boolean base64) throws EEncCryptException {
		// The NUL keeps key and salt apart, so key "ab" with salt "c" differs from key "a" with
		// salt "bc". Without salt, the material ends with the separator.
		String material = key + '\0' + (useSalt ? salt : "");
		try {
			byte[] aesKey = sha256("K\0" + material);
			// The IV comes from the same material as the key, which is what makes equal inputs
			// give equal output.
			byte[] iv = Arrays.copyOf(sha256("I\0" + material), 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(data);
			if (base64) {
				return Base64.getEncoder().encodeToString(enc);
			}
			StringBuilder sb = new StringBuilder(enc.length * 2);
			for (byte b : enc) {
				// The mask makes a negative byte print as two digits: -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new EEncCryptException("Błąd szyfrowania", e);
		}
	}

	private static byte[] sha256(String s) throws GeneralSecurityException {
		// UTF-8 makes the digest independent of the default charset.
		return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
	}
}
