/*
 * Holds a fixed expression string whose positional markers were rewritten into named parameters at
 * construction, and returns that string for both JPQL and SQL whatever alias is passed in. The
 * parameter map filled in the constructor is what getParameterValues hands out.
 */
package eu.galnolix.jpadb;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter built from a general JPQL expression; positional parameters ?1, ?2, ... are replaced by
 * generated named parameters.
 */
public class TJPQLGeneralExpression
   extends TAbstractJPQLFilter
{
   private static final long serialVersionUID = 8794895941417955245L;
   private static final String PAR_PREFIX = "sqp_";

   /**
    * Shared by every instance and pre-incremented, so the first generated name is "sqp_2" and
    * names keep growing across expressions.
    */
   private static Long paramNameModifier = 1L;

   protected Map<String, Object> values = new HashMap<String, Object>();

   protected String jpqlExpression = "";

   /**
    * @param jpql
    * @param params
    */
   public TJPQLGeneralExpression (String jpql, Object... params)
   {
      jpqlExpression = jpql;
      String paramName = "";
      for (int i = 0; i < params.length; i++)
      {
         // Example: params (a, b) with the counter at 5 turn "?1" into ":sqp_6" and "?2" into
         // ":sqp_7", mapped to a and b.
         paramName = PAR_PREFIX + (++paramNameModifier).toString();
         values.put(paramName, params[i]);

         // Only whole markers are replaced: "?1" does not match the start of "?10".
         jpqlExpression =
               jpqlExpression.replaceAll(Pattern.quote(TJPQLFilterFactory.POSITIONAL_PARAMETER_PREFIX
                     + String.valueOf(i + 1)) + "(?!\\d)",
                     Matcher.quoteReplacement(TJPQLFilterFactory.NAMED_PARAMETER_PREFIX + paramName));
      }
   }

   @Override
   public String getJPQLClause (String entityAlias)
   {
      return jpqlExpression;
   }

   @Override
   public Map<String, Object> getParameterValues ()
   {
      return values;
   }

   @Override
   public String getSQLClause (String entityAlias)
   {
      return jpqlExpression;
   }

}
