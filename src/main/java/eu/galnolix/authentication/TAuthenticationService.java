/*
 * Checks a password or a token by running the candidate through
 * TEncFileFactory.encToolsBinaryEncryptToStr and comparing the resulting string with a stored
 * reference. Passwords and user names are first normalized by noPlUp or noPl, which replace a
 * fixed set of non-ASCII letters one for one. Any exception during a check yields false rather
 * than propagating.
 */
package eu.galnolix.authentication;

import pl.com.galnolix.encfile.TEncFileFactory;

public class TAuthenticationService
{

    /**
     * Key passed as the second argument of every password encryption; ValidateToken does not use
     * it.
     */
    private static String ENC_KEY = "ENC_KEY_PLACEHOLDER";

    /**
     * The user name is always uppercased and normalized. When caseSensitive is true the password
     * is tried as typed, then uppercased; when false only the uppercased form is tried. For
     * example, with caseSensitive true and password "abc", "abc" is encrypted and compared first,
     * then "ABC".
     */
    public static boolean ValidateUser(String userName, String password,
            String refPassword, boolean caseSensitive)
    {
        // A null argument raises an exception that the Throwable catch turns into false.
        try
        {
            String usrNormalizedPassword = caseSensitive ? noPl(password) : noPlUp(password);

            // trim() is applied before comparing, so refPassword must be stored without
            // surrounding whitespace to match.
            String usrEncNormalizedPassword = TEncFileFactory.encToolsBinaryEncryptToStr(true, ENC_KEY, noPlUp(userName), usrNormalizedPassword.getBytes(), true).trim();
            if (usrEncNormalizedPassword.equals(refPassword))
                return true;
            if (!caseSensitive)
                return false;
            // Second attempt, reached only in case-sensitive mode after the exact form failed.
            usrNormalizedPassword = noPlUp(password);
            usrEncNormalizedPassword = TEncFileFactory.encToolsBinaryEncryptToStr(true, ENC_KEY, noPlUp(userName), usrNormalizedPassword.getBytes(), true).trim();
            return usrEncNormalizedPassword.equals(refPassword);
        }
        catch (Throwable E)
        {
        }

        return false;
    }

    /**
     * Uppercasing runs first, so lowercase accented letters become their capital forms and are
     * then mapped to plain capitals.
     */
    private static String noPlUp(String str)
    {
        return noPl(str.toUpperCase());
    }

    // Replaces Polish diacritic letters with their plain ASCII counterparts.
    private static String noPl(String str)
    {
        // Each input char yields exactly one output char, so the result has the input's length.
        String ret = "";
        for (int i = 0; i < str.length(); i++)
        {
            if (str.charAt(i) == (char) 0x0104)
                ret += "A";
            else if (str.charAt(i) == (char) 0x0105)
                ret += "a";
            else if (str.charAt(i) == (char) 0x0106)
                ret += "C";
            else if (str.charAt(i) == (char) 0x0107)
                ret += "c";

            else if (str.charAt(i) == (char) 0x0118)
                ret += "E";
            else if (str.charAt(i) == (char) 0x0119)
                ret += "e";
            else if (str.charAt(i) == (char) 0x0141)
                ret += "L";
            else if (str.charAt(i) == (char) 0x0142)
                ret += "l";

            else if (str.charAt(i) == (char) 0x0143)
                ret += "N";
            else if (str.charAt(i) == (char) 0x0144)
                ret += "n";
            else if (str.charAt(i) == (char) 0x00d3)
                ret += "O";
            else if (str.charAt(i) == (char) 0x00f3)
                ret += "o";

            else if (str.charAt(i) == (char) 0x015a)
                ret += "S";
            else if (str.charAt(i) == (char) 0x015b)
                ret += "s";
            else if (str.charAt(i) == (char) 0x017b)
                ret += "Z";
            else if (str.charAt(i) == (char) 0x017c)
                ret += "z";
            else if (str.charAt(i) == (char) 0x0179)
                ret += "Z";
            else if (str.charAt(i) == (char) 0x017a)
                ret += "z";
            else
                ret += str.charAt(i);
        }
        return ret;
    }

    /**
     * Encrypts the date bytes with userName and serialNo as the two string arguments and the final
     * flag false; unlike ValidateUser, nothing is normalized or trimmed. A null token or date ends
     * in the catch and returns false.
     */
    public static boolean ValidateToken(String userName, String token, String date, String serialNo)
    {
        try
        {
            String encryptedData = TEncFileFactory.encToolsBinaryEncryptToStr(true, userName, serialNo, date.getBytes(), false);
            return (token.equals(encryptedData));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;

    }

}
