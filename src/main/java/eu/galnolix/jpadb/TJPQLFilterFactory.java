/*
 * Builds filter objects through static methods: unary operators map to a unary filter, comparisons
 * and IN lists to a binary filter holding the value, AND, OR and NOT to a composite filter, and
 * subqueries or free expressions to a general expression or its EXISTS variant. Results are
 * combined by passing them into and, or and not, and injectAlias can later override the alias a
 * filter renders with.
 */
package eu.galnolix.jpadb;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;

import java.io.Serializable;
import java.util.Collection;

/**
 * Factory creating the JPQL filters.
 */
public class TJPQLFilterFactory
   implements Serializable
{
   private static final long serialVersionUID = -864246954945768971L;

   /**
    * Marker inside a subquery that the EXISTS filter replaces with the entity alias when it
    * renders.
    */
   public static final String QUERYENTITY_ALIAS_PLACEHOLDER = "???";
   /**
    * Followed by a one-based index, as in "?1", this marks a positional parameter in a general
    * expression.
    */
   public static final String POSITIONAL_PARAMETER_PREFIX = "?";
   /**
    * Prefix of the generated parameter names that replace the positional markers, as in ":sqp_2".
    */
   public static final String NAMED_PARAMETER_PREFIX = ":";

   /**
    * Unary filters carry no parameter values; their clause is the property expression followed by
    * the operator's text.
    */
   public static IJPQLFilter isNull (Class<? extends TEntity> entityType, Object propertyId)
   {
      return new TJPQLUnaryFilter(entityType, propertyId, IJPQLFilter.TJPQLFilterOperator.IS_NULL);
   }

   public static IJPQLFilter isNotNull (Class<? extends TEntity> entityType, Object propertyId)
   {
      return new TJPQLUnaryFilter(entityType, propertyId,
            IJPQLFilter.TJPQLFilterOperator.IS_NOT_NULL);
   }

   public static IJPQLFilter isEmpty (Class<? extends TEntity> entityType, Object propertyId)
   {
      return new TJPQLUnaryFilter(entityType, propertyId, IJPQLFilter.TJPQLFilterOperator.IS_EMPTY);
   }

   public static IJPQLFilter isNotEmpty (Class<? extends TEntity> entityType, Object propertyId)
   {
      return new TJPQLUnaryFilter(entityType, propertyId,
            IJPQLFilter.TJPQLFilterOperator.IS_NOT_EMPTY);
   }

   public static IJPQLFilter equal (Class<? extends TEntity> entityType, Object propertyId,
         Object value)
   {
      return new TJPQLBinaryFilter(entityType, propertyId, value,
            IJPQLFilter.TJPQLFilterOperator.EQUAL);
   }

   public static IJPQLFilter like (Class<? extends TEntity> entityType, Object propertyId,
         Object value)
   {
      return new TJPQLBinaryFilter(entityType, propertyId, value,
            IJPQLFilter.TJPQLFilterOperator.LIKE);
   }

   public static IJPQLFilter greater (Class<? extends TEntity> entityType, Object propertyId,
         Object value)
   {
      return new TJPQLBinaryFilter(entityType, propertyId, value,
            IJPQLFilter.TJPQLFilterOperator.GREATER);
   }

   public static IJPQLFilter greaterOrEqual (Class<? extends TEntity> entityType,
         Object propertyId, Object value)
   {
      return new TJPQLBinaryFilter(entityType, propertyId, value,
            IJPQLFilter.TJPQLFilterOperator.GREATER_OR_EQUAL);
   }

   public static IJPQLFilter less (Class<? extends TEntity> entityType, Object propertyId,
         Object value)
   {
      return new TJPQLBinaryFilter(entityType, propertyId, value,
            IJPQLFilter.TJPQLFilterOperator.LESS);
   }

   public static IJPQLFilter lessOrEqual (Class<? extends TEntity> entityType, Object propertyId,
         Object value)
   {
      return new TJPQLBinaryFilter(entityType, propertyId, value,
            IJPQLFilter.TJPQLFilterOperator.LESS_OR_EQUAL);
   }

   public static IJPQLFilter notEqual (Class<? extends TEntity> entityType, Object propertyId,
         Object value)
   {
      return new TJPQLBinaryFilter(entityType, propertyId, value,
            IJPQLFilter.TJPQLFilterOperator.NOT_EQUAL);
   }

   /**
    * The whole collection is handed to the binary filter as its single value.
    */
   public static IJPQLFilter in (Class<? extends TEntity> entityType, Object propertyId,
         Collection<Object> values)
   {
      return new TJPQLBinaryFilter(entityType, propertyId, values,
            IJPQLFilter.TJPQLFilterOperator.IN);
   }

   public static IJPQLFilter notIn (Class<? extends TEntity> entityType, Object propertyId,
         Collection<Object> values)
   {
      return new TJPQLBinaryFilter(entityType, propertyId, values,
            IJPQLFilter.TJPQLFilterOperator.NOT_IN);
   }

   /**
    * Null arguments are skipped, so callers can pass optional filters directly; passing only nulls
    * gives a composite with no children.
    */
   public static IJPQLFilter and (IJPQLFilter... filters)
   {
      TJPQLCompositeFilter filter =
            new TJPQLCompositeFilter(IJPQLFilter.TJPQLFilterMode.AND, false);
      for (IJPQLFilter f : filters)
         if (f != null)
            filter.add(f);
      return filter;
   }

   public static IJPQLFilter or (IJPQLFilter... filters)
   {
      TJPQLCompositeFilter filter =
            new TJPQLCompositeFilter(IJPQLFilter.TJPQLFilterMode.OR, false);
      for (IJPQLFilter f : filters)
         if (f != null)
            filter.add(f);
      return filter;
   }

   /**
    * A negated AND composite with one child: since the mode is only written between children, the
    * clause is "NOT (" plus the child's clause plus ")".
    */
   public static IJPQLFilter not (IJPQLFilter f)
   {
      TJPQLCompositeFilter filter =
            new TJPQLCompositeFilter(IJPQLFilter.TJPQLFilterMode.AND, true);
      filter.add(f);
      return filter;
   }

   /**
    * The subquery may contain "???" for the outer alias and ?1, ?2 and so on for the parameters in
    * order.
    */
   public static IJPQLFilter exists (String subquery, Object... params)
   {
      return new TJPQLExistsFilter(subquery, false, params);
   }

   public static IJPQLFilter notExists (String subquery, Object... params)
   {
      return new TJPQLExistsFilter(subquery, true, params);
   }

   public static IJPQLFilter generalExpression (String expr, Object... params)
   {
      return new TJPQLGeneralExpression(expr, params);
   }

   /**
    * Only filters extending the abstract filter have a main alias; with an empty alias, or any
    * other filter type, the same filter is returned unchanged.
    */
   public static IJPQLFilter injectAlias (IJPQLFilter filter, String alias)
   {
      if (!TObjectUtil.nullOrEmpty(alias) && filter instanceof TAbstractJPQLFilter)
         return ((TAbstractJPQLFilter) filter).setMainAlias(alias);
      return filter;
   }
}
