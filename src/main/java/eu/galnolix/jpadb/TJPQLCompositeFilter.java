package eu.galnolix.jpadb;

import eu.galnolix.pcutils.TObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Filter joining its child filters with the given mode, optionally negated.
 */
class TJPQLCompositeFilter
   extends TAbstractJPQLFilter
{
   private static final long serialVersionUID = 1L;

   private List<IJPQLFilter> filters;
   private TJPQLFilterMode mode;
   private boolean negation;

   /**
    * @param filterMode
    * @param negation
    */
   public TJPQLCompositeFilter (TJPQLFilterMode filterMode, boolean negation)
   {
      mode = filterMode;
      this.negation = negation;
      filters = new ArrayList<IJPQLFilter>();
   }

   /**
    * Returns the filters.
    * 
    * @return unmodifiable view of the filters.
    */
   public List<IJPQLFilter> getFilters ()
   {
      // Callers get a read-only view; children are changed only through add and remove.
      return Collections.unmodifiableList(filters);
   }

   /**
    * Returns the mode.
    * 
    * @return mode
    */
   public TJPQLFilterMode getMode ()
   {
      return mode;
   }

   /**
    * Returns the negation.
    * 
    * @return negation
    */
   public boolean isNegation ()
   {
      return negation;
   }

   /**
    * Sets the negation to specified value.
    * 
    * @param negation
    */
   public void setNegation (boolean negation)
   {
      this.negation = negation;
   }

   /**
    * Sets the filters to specified value.
    * 
    * @param filters
    */
   public void setFilters (List<IJPQLFilter> filters)
   {
      // Stores the given list itself, so later changes to it change this filter, and add fails if
      // it is unmodifiable.
      this.filters = filters;
   }

   /**
    * Sets the mode to specified value.
    * 
    * @param mode
    */
   public void setMode (TJPQLFilterMode mode)
   {
      this.mode = mode;
   }

   public TJPQLCompositeFilter add (IJPQLFilter f)
   {
      filters.add(f);
      return this;
   }

   public TJPQLCompositeFilter remove (IJPQLFilter f)
   {
      filters.remove(f);
      return this;
   }

   @Override
   public String getJPQLClause (String entityAlias)
   {
      // A non-empty main alias set on this filter overrides the caller's alias and is then passed
      // down to every child.
      if (!TObjectUtil.nullOrEmpty(mainAlias))
         entityAlias = mainAlias;
      // Children are joined by the mode keyword, so and(a, b) renders "(a AND b)"; with no
      // children the clause is "()".
      String clause = "(";
      for (Iterator<IJPQLFilter> it = filters.iterator(); it.hasNext();)
      {
         IJPQLFilter f = it.next();
         clause = clause.concat(f.getJPQLClause(entityAlias));
         if (it.hasNext())
         {
            clause = clause.concat(" ");
            clause = clause.concat(mode.toString());
            clause = clause.concat(" ");
         }
      }
      clause = clause.concat(")");
      // NOT wraps the whole parenthesised group, giving for example "NOT (a OR b)".
      if (negation)
         clause = "NOT " + clause;

      return clause;
   }

   @Override
   public Map<String, Object> getParameterValues ()
   {
      // Children are merged into one map, so a name used by two children keeps the value of the
      // later child.
      Map<String, Object> param = new HashMap<String, Object>();
      for (IJPQLFilter f : filters)
         param.putAll(f.getParameterValues());
      return param;
   }

   @Override
   public String getSQLClause (String entityAlias)
   {
      // As in the JPQL form, a non-empty main alias overrides the caller's alias.
      if (!TObjectUtil.nullOrEmpty(mainAlias))
         entityAlias = mainAlias;
      String clause = "(";
      for (Iterator<IJPQLFilter> it = filters.iterator(); it.hasNext();)
      {
         IJPQLFilter f = it.next();
         clause = clause.concat(f.getSQLClause(entityAlias));
         if (it.hasNext())
         {
            clause = clause.concat(" ");
            clause = clause.concat(mode.toString());
            clause = clause.concat(" ");
         }
      }
      clause = clause.concat(")");
      if (negation)
         clause = "NOT " + clause;
      return clause;
   }

}
