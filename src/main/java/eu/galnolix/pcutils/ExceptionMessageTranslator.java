/*
 * Swaps known exception messages for replacement texts from a static table. Only exact matches are
 * replaced; any other message comes back unchanged.
 */
package eu.galnolix.pcutils;

import java.util.HashMap;

public class ExceptionMessageTranslator {
  private static HashMap<String,String> translations = new HashMap<>(){

    private static final long serialVersionUID = -869524305173607977L;

    {
      put("Path must not be null", "Problem z adresem mailowym");
    }
  };

  public static String lookForTranslation(String message){
    if (translations.containsKey(message)) return translations.get(message);
    else return message;
  }

}
