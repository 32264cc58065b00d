/*
 * Turns raw date-key column values into readable text, chosen by column name with or without a
 * "da" prefix.
 */
package eu.galnolix.pcutils;

import eu.galnolix.jpadb.model.TEntity;

public class TColumnValueFactory {
	
	
	public static final String DZIEN_TYGODNIA = "dzientyg"; 
	public static final String MIESIAC = "rokmies"; 
	public static final String KWARTAL = "rokkwar"; 
	public static final String DATA_ID = "dataid"; 
	public static final String ROK_TYDZ = "roktydz";
	private static final String SEPARATOR="-";
	
	public static String generateColumnValue(Object columnName, Object columnValue)
	{
		String c = String.valueOf(columnName);
		String v = String.valueOf(columnValue);
		
		
		// A null value arrives here as the text "null" through String.valueOf and is returned
		// unchanged.
		if(TObjectUtil.nullOrEmpty(columnName) || TObjectUtil.nullOrEmpty(v) || "null".equalsIgnoreCase(v))
			return v;
		
		switch ( c.toLowerCase() ) {

			case "dzientyg" :
			case "dadzientyg" : {
				return TEntity.getEnumValueDescription(DateUtil.DayOfWeek.values(), Short.valueOf(v));
			}

			case "rokmies" :
			case "darokmies" :{
				// Splits the first six characters, so "123456" becomes "1234-56". Each branch here
				// needs enough characters, or substring throws.
				return v.substring(0, 4)+SEPARATOR+v.substring(4, 6);
			}

			case "rokkwar" :
			case "darokkwar" :{
				// Four leading characters, a space, then the description of the quarter whose code
				// is the fifth character.
				return v.substring(0, 4)+" "+TEntity.getEnumValueDescription(DateUtil.Kwartal.values(), Short.valueOf(v.charAt(4)+""));
			}

			case "dataid" :
			case "dadataid" :{
				return v.substring(0, 4)+SEPARATOR+v.substring(4, 6)+SEPARATOR+v.substring(6, 8);
			}
			
			case "roktydz" :
			case "daroktydz" :{
				// A six-character value keeps its last two digits, while a five-character one gets
				// a zero pad, so "12345" becomes "1234-05".
				return v.substring(0, 4)+SEPARATOR+(v.length() == 6 ? "" : "0")+v.substring(4, v.length());
			}

			default :
				break;
					
		}
		return v;
	}
	
	
	public static boolean isInDateColumns(Object propertyId, Object columnValue) {
		return columnValue != null && TObjectUtil.stringInIgnoreCase(propertyId+"", "dadzientyg", "dzientyg", "darokmies",  
						"rokmies", "darokkwar", "rokkwar", "dadataid", "dataid", "daroktydz", "roktydz");
		
	}

}
