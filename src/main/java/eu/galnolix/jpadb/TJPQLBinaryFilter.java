package eu.galnolix.jpadb;

import eu.galnolix.jpadb.model.TEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter comparing one property with a value through a binary operator; the value is passed as a
 * named parameter (a collection for IN and NOT IN).
 */
class TJPQLBinaryFilter
   extends TJPQLUnaryFilter
{
   private static final long serialVersionUID = 1L;
   private static final String PAR_PREFIX = "bfp_";

   /**
    * Shared by all instances, so parameter names stay unique across filters merged into one query.
    */
   private static long paramNameModifier = 0L;

   private Object value;
   private String paramName;

   TJPQLBinaryFilter (Class<? extends TEntity> entityType, Object propertyId, Object value,
         TJPQLFilterOperator operator)
   {
      super(entityType, propertyId, operator);
      this.value = value;
      // The name is fixed once here, so getJPQLClause, getSQLClause and getParameterValues always
      // agree on it. For example, the first filter created gets bfp_1 and the second gets bfp_2.
      this.paramName = createParamName();
   }

   /**
    * Synchronized because the counter is static; without it, filters built at the same time on
    * different threads could get the same name.
    */
   private static synchronized String createParamName ()
   {
      return PAR_PREFIX + (++paramNameModifier);
   }

   @Override
   public String getJPQLClause (String entityAlias)
   {
      // The operator clause from the superclass is followed by a space and the named parameter.
      return super.getJPQLClause(entityAlias) + " " + TJPQLFilterFactory.NAMED_PARAMETER_PREFIX + paramName;
   }

   @Override
   public Map<String, Object> getParameterValues ()
   {
      // Builds a new single-entry map on every call. It is keyed by the bare name, without the
      // prefix used in the clause.
      Map<String, Object> params = new HashMap<String, Object>();
      params.put(paramName, value);
      return params;
   }

   @Override
   public String getSQLClause (String entityAlias)
   {
      return super.getSQLClause(entityAlias) + " " + TJPQLFilterFactory.NAMED_PARAMETER_PREFIX + paramName;
   }
}
