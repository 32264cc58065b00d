/*
 * Renders a subquery as an EXISTS or NOT EXISTS clause, reusing the parameter naming of the
 * general expression and putting the entity alias into the subquery text.
 */
package eu.galnolix.jpadb;

import eu.galnolix.pcutils.TObjectUtil;

/**
 * Filter wrapping a subquery into an EXISTS or NOT EXISTS clause.
 */
class TJPQLExistsFilter
   extends TJPQLGeneralExpression
{
   private static final long serialVersionUID = 4839540018290394074L;

   private boolean not;

   /**
    * @param subquery
    * @param not
    * @param params
    */
   TJPQLExistsFilter (String subquery, boolean not, Object... params)
   {
      super(subquery, params);
      this.not = not;
   }

   @Override
   public String getJPQLClause (String entityAlias)
   {
      if (!TObjectUtil.nullOrEmpty(mainAlias))
         entityAlias = mainAlias;
      // Each "???" in the subquery becomes the alias, so "SELECT s FROM S s WHERE s.o = ???" with
      // alias "e" ends in "s.o = e"; the SQL form builds exactly the same text.
      return (not ? "NOT " : "") + "EXISTS (" + jpqlExpression.replace("???", entityAlias) + ")";
   }

   @Override
   public String getSQLClause (String entityAlias)
   {
      if (!TObjectUtil.nullOrEmpty(mainAlias))
         entityAlias = mainAlias;
      return (not ? "NOT " : "") + "EXISTS (" + jpqlExpression.replace("???", entityAlias) + ")";
   }
}
