package eu.galnolix.jpadb;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter comparing one property with a value through a binary operator; the value is passed as a
 * named parameter (a collection for IN and NOT IN).
 */
class TJPQLBinaryFilter
   extends TAbstractJPQLFilter
{
   private static final long serialVersionUID = 1L;
   private static final String PAR_PREFIX = "bfp_";

   /**
    * Shared by all instances, so parameter names stay unique across filters merged into one query.
    */
   private static long paramNameModifier = 0L;

   private Class<? extends TEntity> entityType;
   private Object propertyId;
   private Object value;
   private TJPQLFilterOperator operator;
   private String paramName;

   /**
    * @param entityType The entity type to which the property belongs.
    * @param propertyId
    * @param value The compared value; a collection for IN and NOT IN.
    * @param operator
    */
   TJPQLBinaryFilter (Class<? extends TEntity> entityType, Object propertyId, Object value,
         TJPQLFilterOperator operator)
   {
      this.entityType = entityType;
      this.propertyId = propertyId;
      this.value = value;
      this.operator = operator;
      this.paramName = createParamName();
   }

   private static synchronized String createParamName ()
   {
      return PAR_PREFIX + (++paramNameModifier);
   }

   public Object getPropertyId ()
   {
      return propertyId;
   }

   public TJPQLFilterOperator getOperator ()
   {
      return operator;
   }

   public Class<? extends TEntity> getEntityType ()
   {
      return entityType;
   }

   protected String getJpqlPropertyExpression (String entityAlias)
   {
      String jpqlExpr =
            TEntity.getJpqlFilterExpressionForProperty(getEntityType(), getPropertyId().toString());
      if (jpqlExpr.isEmpty())
         return entityAlias + "." + getPropertyId();
      return jpqlExpr.replace(TEntity.JPQL_PRFX_PLACEHOLDER, entityAlias);
   }

   protected String getSqlPropertyExpression (String entityAlias)
   {
      return entityAlias + "." + getPropertyId();
   }

   @Override
   public String getJPQLClause (String entityAlias)
   {
      if (!TObjectUtil.nullOrEmpty(mainAlias))
         entityAlias = mainAlias;
      return getJpqlPropertyExpression(entityAlias) + " " + operator.toString() + " "
            + TJPQLFilterFactory.NAMED_PARAMETER_PREFIX + paramName;
   }

   @Override
   public Map<String, Object> getParameterValues ()
   {
      Map<String, Object> params = new HashMap<String, Object>();
      params.put(paramName, value);
      return params;
   }

   @Override
   public String getSQLClause (String entityAlias)
   {
      return getSqlPropertyExpression(entityAlias) + " " + operator.toString() + " "
            + TJPQLFilterFactory.NAMED_PARAMETER_PREFIX + paramName;
   }
}
