package eu.galnolix.jpadb;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter applying a unary operator to one property.
 */
class TJPQLUnaryFilter
   extends TAbstractJPQLFilter
{
   private static final long serialVersionUID = 1L;

   /**
    * The entity type to which the property belongs.
    */
   private Class<? extends TEntity> entityType;

   /**
    * The property over which the filter is applied.
    */
   private Object propertyId;

   /**
    * The filtering operator.
    */
   private TJPQLFilterOperator operator;

   /**
    * Unary filter for generating jpql clause of format propertyId operator.
    * 
    * @param entityType The entity type to which the property belongs (can be a superclass of the
    *           paramater).
    * @param propertyId
    * @param operator
    */
   TJPQLUnaryFilter (Class<? extends TEntity> entityType, Object propertyId,
         TJPQLFilterOperator operator)
   {
      this.entityType = entityType;
      this.propertyId = propertyId;
      this.operator = operator;
   }

   /**
    * Returns the propertyId.
    * 
    * @return propertyId
    */
   public Object getPropertyId ()
   {
      return propertyId;
   }

   /**
    * Returns the operator.
    * 
    * @return operator
    */
   public TJPQLFilterOperator getOperator ()
   {
      return operator;
   }

   /**
    * Returns the entityType.
    * 
    * @return entityType.
    */
   public Class<? extends TEntity> getEntityType ()
   {
      return entityType;
   }

   protected String getJpqlPropertyExpression (String entityAlias)
   {
      String jpqlExpr =
            TEntity.getJpqlFilterExpressionForProperty(getEntityType(), getPropertyId().toString());

      // If the entity defines no expression for this property, the filter falls back to
      // alias.property.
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
      return getJpqlPropertyExpression(entityAlias) + " " + operator.toString();
   }

   @Override
   public Map<String, Object> getParameterValues ()
   {
      // Unary operators take no value, so there are never any parameters.
      return new HashMap<String, Object>();
   }

   @Override
   public String getSQLClause (String entityAlias)
   {
      // The SQL form ignores the main alias.
      return getSqlPropertyExpression(entityAlias) + " " + operator.toString();
   }
}
