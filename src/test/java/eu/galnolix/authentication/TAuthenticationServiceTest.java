/*
 * Checks password validation against a stored value built the way stored() builds it: the
 * deterministic Base64 encryption of the password, salted with the upper-cased user name.
 */
package eu.galnolix.authentication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.com.galnolix.encfile.TEncFileFactory;

public class TAuthenticationServiceTest {

	private static String stored(String userName, String password) throws Exception {
		return TEncFileFactory.encToolsBinaryEncryptToStr(true, "ENC_KEY_PLACEHOLDER", userName.toUpperCase(), password.getBytes(), true).trim();
	}

	@Test
	public void validateUserAcceptsTheRightPasswordOnly() throws Exception {
		String ref = stored("jan", "Tajne1");
		assertTrue(TAuthenticationService.ValidateUser("JAN", "Tajne1", ref, true));
		// The password differs only in the case of one letter, and in case-sensitive mode that is
		// enough to fail.
		assertFalse(TAuthenticationService.ValidateUser("JAN", "tajne1", ref, true));
		assertFalse(TAuthenticationService.ValidateUser("JAN", "inne", ref, true));
		// case-insensitive mode compares the upper-cased password
		assertTrue(TAuthenticationService.ValidateUser("jan", "tajne1", stored("jan", "TAJNE1"), false));
	}
}
