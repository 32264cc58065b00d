package eu.galnolix.jpadb;

import java.io.Serializable;
import java.util.Map;

/**
 * Filter rendered as a JPQL or SQL condition with named parameters.
 */
public interface IJPQLFilter extends Serializable {

	/**
	 * The text of each operator is the JPQL operator itself.
	 */
	public enum TJPQLFilterOperator {
		EQUAL("="),
		NOT_EQUAL("<>"),
		LESS("<"),
		LESS_OR_EQUAL("<="),
		GREATER(">"),
		GREATER_OR_EQUAL(">="),
		LIKE("LIKE"),
		IN("IN"),
		NOT_IN("NOT IN"),
		/**
		 * The IS operators take no parameter value.
		 */
		IS_NULL("IS NULL"),
		IS_NOT_NULL("IS NOT NULL"),
		/**
		 * In JPQL, IS EMPTY and IS NOT EMPTY apply to collection-valued paths.
		 */
		IS_EMPTY("IS EMPTY"),
		IS_NOT_EMPTY("IS NOT EMPTY");

		private final String jpql;

		private TJPQLFilterOperator(String jpql) {
			this.jpql = jpql;
		}

		@Override
		public String toString() {
			return jpql;
		}
	}

	public enum TJPQLFilterMode {
		/**
		 * How sub-filters are joined.
		 */
		AND, OR
	}

	String getJPQLClause(String entityAlias);

	String getSQLClause(String entityAlias);

	/**
	 * Values keyed by the named parameters used in the clauses.
	 */
	Map<String, Object> getParameterValues();
}
