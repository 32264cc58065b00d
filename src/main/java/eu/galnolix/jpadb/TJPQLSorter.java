package eu.galnolix.jpadb;

import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class used for ordering the entities from database, simulates SQL ORDER BY on an entity.
 */
public class TJPQLSorter
   implements Serializable
{
   private static final long serialVersionUID = 1L;

   /**
    * The property sorters used for ordering.
    */
   protected List<TPropertySorter> propSorters;

   public TJPQLSorter ()
   {
      propSorters = new ArrayList<TPropertySorter>();
   }

   public List<TPropertySorter> getPropSorters ()
   {
      // Returns the live list, so callers can change the ordering directly.
      return propSorters;
   }

   public static class TPropertySorter
      implements Serializable
   {
      private static final long serialVersionUID = -658323744533883040L;

      protected Object propertyId;
      protected boolean ascending;
      protected Class<? extends TEntity> entityType;

      /**
       * Sorter for one property part of given entityType.
       * 
       * @param entityType The entity type to which the property belongs (can be a superclass of the
       *           paramater).
       * @param propertyId The property of the sorter
       * @param ascending If the ordering is ascending or not
       */
      public TPropertySorter (Class<? extends TEntity> entityType, Object propertyId,
            boolean ascending)
      {
         this.propertyId = propertyId;
         this.ascending = ascending;
         this.entityType = entityType;
      }

      public String getJPQLClause (String entityAlias)
      {
         // Uses the entity's sorter expression for the property and puts the alias in place of the
         // prefix placeholder; the direction is appended.
         return (TEntity.getJpqlSorterExpressionForProperty(getEntityType(), getPropertyId()
               .toString())).replace(TEntity.JPQL_PRFX_PLACEHOLDER, entityAlias)
               + (ascending ? " ASC" : " DESC");
      }

      public String getSQLClause (String entityAlias)
      {
         // SQL ordering uses alias.property directly, without the entity's expressions.
         return entityAlias + "." + getPropertyId().toString() + (ascending ? " ASC" : " DESC");
      }

      public Object getPropertyId ()
      {
         return propertyId;
      }

      public boolean isAscending ()
      {
         return ascending;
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
   }

   /**
    * Adds new property sorter.
    * 
    * @param entityType The entity type to which the property belongs (can be a superclass of the
    *           paramater).
    * 
    * @param propertyId
    * @param ascending
    * @return this sorter
    */
   public TJPQLSorter addPropertySorter (Class<? extends TEntity> entityType, Object propertyId,
         boolean ascending)
   {
      propSorters.add(new TPropertySorter(entityType, propertyId, ascending));
      return this;
   }

   /**
    * Sorters are joined with ", " in insertion order, so the first sorter added is the primary key
    * of the ordering; with no sorters the result is empty.
    */
   public String getJPQLClause (String entityAlias)
   {
      String clause = "";
      for (TPropertySorter s : propSorters)
      {
         if (!clause.isEmpty())
            clause = clause.concat(", ");
         clause = clause.concat(s.getJPQLClause(entityAlias));
      }
      return clause;
   }

   public String getSQLClause (String entityAlias)
   {
      String clause = "";
      for (TPropertySorter s : propSorters)
      {
         if (!clause.isEmpty())
            clause = clause.concat(", ");
         clause = clause.concat(s.getSQLClause(entityAlias));
      }
      return clause;
   }

   /**
    * Property ids are returned in sorter order.
    */
   public Object[] getdPropertyIds ()
   {
      List<Object> pIds = new ArrayList<Object>();
      for (TPropertySorter s : propSorters)
         pIds.add(s.getPropertyId());

      return pIds.toArray();
   }
}
