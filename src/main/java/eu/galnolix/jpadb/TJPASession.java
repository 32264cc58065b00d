/*
 * Wraps one JPA EntityManager to build JPQL and native SQL text from filters, sorters and
 * aggregate lists, run it, and return entities, ids, counts or raw rows. Query methods put
 * together a SELECT clause, a WHERE clause and an ORDER BY clause, then bind the filter's
 * parameter values by name; native and named-query helpers bind positional parameters starting at
 * 1. The constructor immediately writes the connection's server session id and the current user id
 * into SpidUzytk inside its own transaction. runInTransaction brackets a callback with begin and
 * commit, or rollback on failure, and reports the outcome as a TTransactionInfo. testQuery screens
 * free-form SQL against blocked words and tables, then runs it with an always-false condition
 * spliced in.
 */
package eu.galnolix.jpadb;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.pcutils.TStringBuilder;
import eu.galnolix.ui.TApplication;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.eclipse.persistence.internal.jpa.EJBQueryImpl;
import org.eclipse.persistence.jpa.JpaEntityManager;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.eclipse.persistence.sessions.Session;

public class TJPASession implements Serializable {
	public static final int MAX_IN = 1000;
	public static final int MAX_INSERT = 800;
	private static final long serialVersionUID = 6551546343897099994L;
	/**
	 * Range variable used in every generated JPQL statement; the aggregate expression templates
	 * refer to this.?1 and this.?2, so they only work inside queries built with this alias.
	 */
	protected static final String DEFAULT_ENTITY_ALIAS = "this";
	/**
	 * T-SQL guard placed in front of the delete and insert statements so they run only when the
	 * dbo.SpidUzytk table exists.
	 */
	public static final String NSQL_IF_SPID_UZYTK_EXISTS = "if exists (select 1 from  sysobjects where  id = object_id('dbo.SpidUzytk') and  type = 'U')\r\n ";
	public static final String NSQL_DELETE_SPID_RECORD_IF_EXISTS = NSQL_IF_SPID_UZYTK_EXISTS + "if exists( select 1 from SpidUzytk WHERE spid = @@SPID) delete from SpidUzytk WHERE spid=@@SPID";
	/**
	 * The ?1 placeholder is bound positionally to the user id by createNativeQuery.
	 */
	public static final String NSQL_INSERT_SPID_RECORD = NSQL_IF_SPID_UZYTK_EXISTS + "insert into SpidUzytk(spid,uzId) values(@@SPID,?1)";
	/**
	 * ?1 is bound to the connection name; a null single result means the table is absent from that
	 * schema and registration is skipped.
	 */
	public static final String NSQL_CHECK_SPIDUZYTK = "select * from INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'SpidUzytk' AND table_schema = ?1";
	public static final String NSQL_DELETE_SPID_RECORD_IF_EXISTS_MYSQL = "DELETE FROM SpidUzytk WHERE spid = CONNECTION_ID() AND (" +
																		 	"SELECT 1\r\n" +
																		 	"FROM information_schema.tables\r\n" +
																		 	"WHERE table_name = 'SpidUzytk'\r\n" +
																		 	"LIMIT 1" +
																		 ") IS NOT NULL";
	/**
	 * Inserts at most one row, because of LIMIT 1, and only while the table exists. Rows come from
	 * struktura_7_3, so that table must hold at least one row for anything to be inserted.
	 */
	public static final String NSQL_INSERT_SPID_RECORD_MYSQL = "INSERT INTO SpidUzytk(spid,uzId)\r\n" +
																"SELECT CONNECTION_ID(), ?1 FROM struktura_7_3\r\n" + 
																"WHERE EXISTS (SELECT *\r\n" +
																"FROM information_schema.TABLES\r\n" +
																"WHERE (TABLE_NAME = 'SpidUzytk')) LIMIT 1;";
	/**
	 * Used as a prefix of the failure message in testQuery, followed by the word that was found.
	 */
	public static final String RESTRICTED_KEY_WORD = "Zabronione słowo kluczowe: ";
	public static final String QUERY_EMPTY = "Brak treści zapytania ";
	public static final String SPACE_SIGN = " ";
	public static final String COMA_SIGN = ",";
	/**
	 * These tokens are matched against a lowercased copy of the query, so they have to stay
	 * lowercase.
	 */
	public static final String SQL_WHERE = "where";
	public static final String SQL_HAVING = "having";
	public static final String SQL_AND = " and ";
	public static final String SQL_TOP = "top";
	/**
	 * Always-false predicate spliced in by getAppriopriateQuery so that a tested query is parsed
	 * and executed by the server but returns no rows.
	 */
	public static final String SQL_FALSE_CONDITION = " 1=0 ";
	public static final String SQL_ORDER_BY = "order by";
	public static final String SQL_GROUP_BY = "group by";
	public static final String SPACE = " ";
	public static final String SQL_SELECT = "select";
	/**
	 * Line and block comment markers; checkIfContainsWithAppriopriateSigns drops everything from
	 * the first marker onward before it looks for table names.
	 */
	public static final String COMMENT = "--";
	public static final String BIG_COMMENT_START = "/*";

	/**
	 * CUSTOM_EXPRESSION has no matching function name in getJpqlAggregateList; such expressions
	 * are passed in through TComposedAggregate instead.
	 */
	public enum AggregateFunction {SUM, AVG, COUNT, MAX, MIN, CUSTOM_EXPRESSION};
	
	/**
	 * Holds a complete select-list expression, for example a string built by
	 * createJpqlAggregateForPercentage. Its function is fixed to CUSTOM_EXPRESSION and has no
	 * setter.
	 */
	public static class TComposedAggregate {
		private AggregateFunction function = AggregateFunction.CUSTOM_EXPRESSION;
		private String customExpression;
		
		public TComposedAggregate(String customExpression) {
			this.customExpression = customExpression;
		}
		
		public String getCustomExpression() {
			return customExpression;
		}
		
		public void setCustomExpression(String customExpression) {
			this.customExpression = customExpression;
		}
		
		public AggregateFunction getFunction() {
			return function;
		}
	}
	
	/**
	 * Checked by testQuery as plain substrings of the lowercased query, so a column such as
	 * updatedOn also matches "update" and the query is rejected.
	 */
	public static final String[] RESTRICTED_WORDS = { "DELETE", "DROP", "TRUNCATE", "INSERT", "UPDATE", "ALTER", "CREATE", "EXEC", "EXECUTE", 
													  "GRANT", "KILL" };
	
	/**
	 * Unlike the words above, a table name counts only when a space or comma sits next to it.
	 */
	public static final String[] RESTRICTED_TABLE_NAMES = {"Konfig", "Struktura_7_3", "Wersja_7_2"};
	
	public static final Object lock = new Object();
	/**
	 * Every query, flush and transaction in this class goes through this one EntityManager, and
	 * close() closes it.
	 */
	protected EntityManager entityManager;
	protected TJPADatabase database;
	
	public TJPASession(TJPADatabase db, EntityManager em) {
		entityManager = em;
		database = db;
		//saves in the database spid for session and user who calls a sequence of queries/transactions
		synchronized (TJPADatabase.lock) {
			TApplication currentInstance = TApplication.getApp();
			// The user id falls back to 0 when there is no running application or no logged-in
			// user info. The boolean result is ignored, so a failed registration does not stop the
			// session from being created.
			saveSpidAndUser(currentInstance != null && currentInstance.getUserInfo() != null ? currentInstance.getUserInfo().getUserId() : 0);
		}
	}
	
	public TJPADatabase getDatabase() {
		return database;
	}
	
	/**
	 * SQL Server form: returns 0 when the value sum is null or 0, 100 when the reference sum is
	 * null or 0, otherwise the ratio times 100. For sums of 30 and 120 it returns 25. The ?1 and
	 * ?2 placeholders are replaced as text with the property ids.
	 */
	public static String createJpqlAggregateForPercentage(Object valPropId, Object refPropId) {
		String expr =
			" CASE WHEN FUNCTION('ISNULL' ,SUM(this.?1),0) = 0 " +
				     "THEN 0 " + 
					 "WHEN FUNCTION('ISNULL' ,SUM(this.?2),0) = 0 " +
					 "THEN 100 " +
				     "ELSE ( SUM(this.?1)/SUM(this.?2) ) * 100 " + 
			"END ";
		return getQueryParameterized(expr, valPropId, refPropId);
	}
	
	/**
	 * Same as the percentage above, but uses COALESCE, which MariaDB provides in place of ISNULL.
	 */
	public static String createJpqlAggregateForPercentage_MYSQL(Object valPropId, Object refPropId) {
		String expr =
				" CASE WHEN FUNCTION('COALESCE' ,SUM(this.?1),0) = 0 " +
					     "THEN 0 " + 
						 "WHEN FUNCTION('COALESCE' ,SUM(this.?2),0) = 0 " +
						 "THEN 100 " +
					     "ELSE ( SUM(this.?1)/SUM(this.?2) ) * 100 " + 
				"END ";
		return getQueryParameterized(expr, valPropId, refPropId);
	}
	
	/**
	 * Returns 0 when the numerator sum is null or 0, and the numerator itself when the denominator
	 * sum is null or 0. For example 50 and 0 give 50, and 50 and 10 give 5.
	 */
	public static String createJpqlAggregateForQuotient(Object valPropId, Object refPropId) {
		String expr =
			" CASE WHEN FUNCTION('ISNULL' ,SUM(this.?1),0) = 0 " +
				     "THEN 0 " + 
					 "WHEN FUNCTION('ISNULL' , SUM(this.?2),0) = 0 " +
					 "THEN SUM(this.?1) " +
				     "ELSE SUM(this.?1)/SUM(this.?2) " + 
			"END ";
		return getQueryParameterized(expr, valPropId, refPropId);
	}
	
	public static String createJpqlAggregateForQuotient_MYSQL(Object valPropId, Object refPropId) {
		String expr =
			" CASE WHEN FUNCTION('COALESCE' ,SUM(this.?1),0) = 0 " +
				     "THEN 0 " + 
					 "WHEN FUNCTION('COALESCE' , SUM(this.?2),0) = 0 " +
					 "THEN SUM(this.?1) " +
				     "ELSE SUM(this.?1)/SUM(this.?2) " + 
			"END ";
		return getQueryParameterized(expr, valPropId, refPropId);
	}
	
	/**
	 * Expresses the ?1 sum as a percentage of (?2 sum − ?1 sum). For 20 and 120 this gives 20 /
	 * 100 × 100 = 20. The equality test treats a null ?1 sum as 1, so a null ?1 with a ?2 sum of 1
	 * gives 100. NULLIF turns a zero ?2 sum into null inside the division.
	 */
	public static String createJpqlAggregateForPercentageOdStu(Object valPropId, Object stoPropId) {
		String expr =
				" CASE WHEN (FUNCTION('ISNULL' , SUM(this.?2),0) " +
							"- FUNCTION('ISNULL' , SUM(this.?1),1)) = 0 " +
							"THEN 100 " +
							"ELSE " +
							" ( FUNCTION('ISNULL' , SUM(this.?1), 0)/(NULLIF(SUM(this.?2),0) " +
								"- FUNCTION('ISNULL' , SUM(this.?1),0)) ) * 100 " +
						" END ";
		return getQueryParameterized(expr, valPropId, stoPropId);
	}
	
	/**
	 * MariaDB form of the expression above, with COALESCE in place of ISNULL.
	 */
	public static String createJpqlAggregateForPercentageOdStu_MYSQL(Object valPropId, Object stoPropId) {
		String expr =
				" CASE WHEN (FUNCTION('COALESCE' , SUM(this.?2),0) " +
							"- FUNCTION('COALESCE' , SUM(this.?1),1)) = 0 " +
							"THEN 100 " +
							"ELSE " +
							" ( FUNCTION('COALESCE' , SUM(this.?1), 0)/(NULLIF(SUM(this.?2),0) " +
								"- FUNCTION('COALESCE' , SUM(this.?1),0)) ) * 100 " +
						" END ";
		return getQueryParameterized(expr, valPropId, stoPropId);
	}
	
	/**
	 * Percentage change from old to new relative to the size of the old value. Old 80 and new 100
	 * give 25; old −50 and new −25 give 50 because of the ABS. An old sum of 0 gives 100, or 0
	 * when the new sum is also 0.
	 */
	public static String createJpqlAggregateForRelativeChange(Object oldValuePropId, Object newValuePropId) {
		String expr =
				" CASE WHEN SUM(this.?1) = 0 and SUM(this.?2) <> 0 THEN 100 " +
				"WHEN SUM(this.?1) = 0 and SUM(this.?2) = 0 THEN 0 " +
				"ELSE  (100 * ( (SUM(this.?2)  -  SUM(this.?1)) / ABS(SUM(this.?1)) ) ) END ";
		return getQueryParameterized(expr, oldValuePropId, newValuePropId);
	}
	
	/**
	 * The template is the same text as the variant above, because it calls no vendor-specific
	 * function.
	 */
	public static String createJpqlAggregateForRelativeChange_MYSQL(Object oldValuePropId, Object newValuePropId) {
		String expr =
				" CASE WHEN SUM(this.?1) = 0 and SUM(this.?2) <> 0 THEN 100 " +
				"WHEN SUM(this.?1) = 0 and SUM(this.?2) = 0 THEN 0 " +
				"ELSE  (100 * ( (SUM(this.?2)  -  SUM(this.?1)) / ABS(SUM(this.?1)) ) ) END ";
		return getQueryParameterized(expr, oldValuePropId, newValuePropId);
	}
	//sets the id of current user in database
	private void saveSpidAndUser(long userId) {	
		// Runs in its own transaction on this session, so a failing statement is rolled back and
		// printed instead of thrown.
		runInTransaction(new ITransactionCode() {				
				@Override
				public void runCode(TJPASession se) throws Exception {
					// The driver is compared by exact class name. For MariaDB the table's
					// existence is checked first, while other drivers rely on the IF EXISTS guard
					// inside the T-SQL.
					if (database.getDriver().equals("org.mariadb.jdbc.Driver")) {					
						// getNativeQuerySingleResult turns NoResultException into null, so a
						// missing table in the schema named by the connection leads to an early
						// return.
						if (TObjectUtil.isNull(se.getNativeQuerySingleResult(NSQL_CHECK_SPIDUZYTK, database.getConnectionName())))
							return;
						
						// Delete comes before insert so that at most one row per connection id
						// remains after registration.
						se.executeNativeQuery(NSQL_DELETE_SPID_RECORD_IF_EXISTS_MYSQL);
						se.executeNativeQuery(NSQL_INSERT_SPID_RECORD_MYSQL, userId);
					} else {
						se.executeNativeQuery(NSQL_DELETE_SPID_RECORD_IF_EXISTS);
						se.executeNativeQuery(NSQL_INSERT_SPID_RECORD, userId);
					}
				}
			});			
	}
	
	public EntityManager getEntityManager() {
		return entityManager;
	}
	
	/**
	 * Detaches every managed entity; changes that have not been flushed are not written
	 * afterwards.
	 */
	public void clearCache() {
		entityManager.clear();
	}
	
	/**
	 * Adds "top N" right after the first "select". For example "SELECT a FROM t" with 10 becomes
	 * "select top 10 a from t". The result is built from the lowercased copy, so it comes back
	 * entirely lowercase.
	 */
	public static String insertTopIfNotExists(String query, int maxItems) {
		int indexOfSelect = 0;
		String lowerQuery = query == null ? null : query.toLowerCase();
		// Returns the query unchanged when it is null, when "top" appears anywhere (even inside a
		// word such as "stop"), or when it has no "select". indexOfSelect is only assigned once
		// the first two tests fail.
		if (query == null || lowerQuery.contains(SQL_TOP) || (indexOfSelect = lowerQuery.indexOf(SQL_SELECT)) == -1) {
			return query;
		}
		int endIndex = indexOfSelect + SQL_SELECT.length();
		String firstPart = lowerQuery.substring(0, endIndex);
		String secondPart = lowerQuery.substring(endIndex, lowerQuery.length());
		return new TStringBuilder(firstPart, SPACE, SQL_TOP, SPACE, maxItems, SPACE, secondPart).toString();
	}
	
	/**
	 * Checks run in a fixed order: empty text, then blocked tables, then blocked words, then
	 * actual execution. The first check that fails sets the message; on success the message is
	 * empty.
	 */
	public TTransactionInfo testQuery(String query){
		if (TObjectUtil.nullOrEmpty(query)) {
			return new TTransactionInfo(QUERY_EMPTY, false);
		}
		
		String lowerQuery = query.toLowerCase();
		
		for (String restrictedTableName : RESTRICTED_TABLE_NAMES) {
			if (checkIfContainsWithAppriopriateSigns(lowerQuery, restrictedTableName)) {
				return new TTransactionInfo("Niedozwolona tabela: " + restrictedTableName, false);
			}
		}
		
		for (String restrictedWord : RESTRICTED_WORDS) {
			if (lowerQuery.contains(restrictedWord.toLowerCase())) {
				return new TTransactionInfo(RESTRICTED_KEY_WORD + restrictedWord, false);
			}
		}
		
		try {
			// Runs the lowercased query with the false condition spliced in, so any syntax or name
			// error surfaces as an exception while no rows are fetched.
			getNativeQueryResultList(getAppriopriateQuery(lowerQuery));
			return new TTransactionInfo("", true);
		} catch (Exception e) {
			e.printStackTrace();
			// The database driver's exception message becomes the failure text returned to the
			// caller.
			return new TTransactionInfo(e.getMessage(), false);
		}
	}

	/**
	 * Expects an already lowercased query and lowercases the table name itself. Only a space or a
	 * comma counts as a delimiter next to the name, so "from konfig" matches while "select
	 * konfigid from x" does not.
	 */
	public static boolean checkIfContainsWithAppriopriateSigns(String lowerQuery, String bannedTableName) {
		// Everything after the first block-comment start is dropped, and after that everything
		// after the first line-comment marker, so a name mentioned only inside a comment is not
		// reported.
		if (lowerQuery.contains(BIG_COMMENT_START)) {
			lowerQuery = lowerQuery.substring(0, lowerQuery.indexOf(BIG_COMMENT_START));
		}
		
		if (lowerQuery.contains(COMMENT)) {
			lowerQuery = lowerQuery.substring(0, lowerQuery.indexOf(COMMENT));
		}
		
		if (!lowerQuery.contains(bannedTableName.toLowerCase())) {
			return false;
		}		
		
		if (lowerQuery.endsWith(SPACE_SIGN + bannedTableName.toLowerCase())) {
			return true;
		}
		
		if (lowerQuery.endsWith(SPACE_SIGN + bannedTableName.toLowerCase() + COMMENT)) {
			return true;
		}
		
		// A leading comma is enough here, whatever follows the name.
		if (lowerQuery.contains(COMA_SIGN + bannedTableName.toLowerCase())) {
			return true;
		}
		
		if (lowerQuery.contains(SPACE_SIGN + bannedTableName.toLowerCase() + SPACE_SIGN)) {
			return true;
		}
		
		if (lowerQuery.contains(SPACE_SIGN + bannedTableName.toLowerCase() + COMA_SIGN)) {
			return true;
		}
		
		if (lowerQuery.contains(COMA_SIGN + bannedTableName.toLowerCase() + COMA_SIGN)) {
			return true;
		}
		
		if (lowerQuery.contains(COMA_SIGN + bannedTableName.toLowerCase() + SPACE_SIGN)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Splices the false condition in where it keeps the SQL valid. With a WHERE it goes right
	 * after that keyword and is joined by AND; otherwise it goes before GROUP BY, then HAVING,
	 * then ORDER BY, or at the end. For example "select a from t order by a" becomes "select a
	 * from t  where 1=0   order by a". Only the first occurrence of each keyword is considered.
	 */
	public static String getAppriopriateQuery(String query) {
		int indexToPut = 0;
		String queryToAppend = createQueryToAppend(query);
		if (query.contains(SQL_WHERE)) {
			indexToPut = query.indexOf(SQL_WHERE) + SQL_WHERE.length();
		} else if (query.contains(SQL_GROUP_BY)) {
			indexToPut = query.indexOf(SQL_GROUP_BY) - 1;
		} else if (query.contains(SQL_HAVING)) {
			indexToPut = query.indexOf(SQL_HAVING) - 1;
		} else {
			indexToPut = query.contains(SQL_ORDER_BY) ? query.indexOf(SQL_ORDER_BY) - 1 : query.length();
		}
		
		StringBuilder queryBuilder = new StringBuilder(query.substring(0, indexToPut));
		queryBuilder.append(SPACE_SIGN).append(queryToAppend).append(SPACE_SIGN).append(query.substring(indexToPut, query.length()));
		return queryBuilder.toString();
	}
	
	private static String createQueryToAppend(String query) {
		// Produces " where 1=0 " when the query has no WHERE, and " 1=0  and " when the new text
		// follows an existing WHERE.
		return SPACE + (!query.contains(SQL_WHERE) ? SQL_WHERE + SQL_FALSE_CONDITION : SQL_FALSE_CONDITION + SQL_AND);
	}
	
	private static String getJpqlOrderByClause(TJPQLSorter s) {
		// A null sorter adds no ORDER BY at all.
		if (s == null)
			return "";
		return " ORDER BY " + s.getJPQLClause(DEFAULT_ENTITY_ALIAS);
	}
	
	private static String getSqlOrderByClause(TJPQLSorter s) {
		if (s == null)
			return "";
		return " ORDER BY " + s.getSQLClause(DEFAULT_ENTITY_ALIAS);
	}
	
	/*
	 * Creates a where clause from a filter clause and additional expressions
	 */
	private static String getWhereClause(String filterClause, String...additionalExpr){
		// Each non-empty extra expression is put in parentheses and joined with AND; the whole
		// group is then ANDed after the filter clause. For example a filter "this.a = :p" with
		// extras "x>1" and "y<2" gives " WHERE this.a = :p AND ((x>1) AND (y<2))". If there is no
		// input, the result is "".
		String addExprClause = "";			
		for (String expr : additionalExpr) {
			if (!addExprClause.isEmpty()) {
				addExprClause = addExprClause.concat(" AND ");
			}
			
			if (!expr.isEmpty()) {
				addExprClause = addExprClause.concat("(" + expr + ")");
			}
		}
		
		String clause = "";		
		if (!filterClause.isEmpty()) {
			clause = " WHERE " + filterClause;
		}
		if (!addExprClause.isEmpty()) {
			if (clause.isEmpty())
				clause = " WHERE " + addExprClause;
			else
				clause = clause.concat(" AND (" + addExprClause + ")");
		}
		
		return clause;
	}
	
	/*
	 * Method creates a where clause
	 */
	private static String getJpqlWhereClause(IJPQLFilter f, String...additionalExpr){
		// A null filter gives an empty condition, so only the extra expressions decide the WHERE.
		String filterClause = "";
		if (f != null)
			filterClause = filterClause.concat(getJpqlFilterCondition(f));						
		
		return getWhereClause(filterClause, additionalExpr);
	}
	
	/**
	 * SQL counterpart of the JPQL WHERE builder; the filter renders its native SQL form against
	 * the alias "this".
	 */
	public static String getSqlWhereClause(IJPQLFilter f, String...additionalExpr){
		String filterClause = "";
		if (f != null)
			filterClause = filterClause.concat(getSqlFilterCondition(f));						
		
		return getWhereClause(filterClause, additionalExpr);
	}
	
	private static String getSqlFilterCondition(IJPQLFilter f) {
		if (f == null)
			return "";
		return f.getSQLClause(DEFAULT_ENTITY_ALIAS);
	}
	
	private static String getJpqlFilterCondition(IJPQLFilter f) {
		if (f == null)
			return "";
		return f.getJPQLClause(DEFAULT_ENTITY_ALIAS);
	}
	
	private static String getJpqlSelectClause(Class<? extends TEntity> eType, String selectList){
		return "SELECT " + selectList + " FROM " + 
				TEntity.getEntityName(eType) + " " + DEFAULT_ENTITY_ALIAS;
	}	
	
	/**
	 * A null map leaves the query unbound; each key is checked with getParameter before its value
	 * is set.
	 */
	protected static void prepareQueryWithNamedParams(Query q, Map<String, Object> fParams){
		if (fParams == null)
			return;
		for (String p : fParams.keySet()){
			if (q.getParameter(p) != null){
				q.setParameter(p, fParams.get(p));
			}
		}
	}
	
	/**
	 * Pairs each property id with the function at the same index. For example {"qty","price"} with
	 * {SUM, MAX} gives "SUM(this.qty), MAX(this.price)". Arrays of different lengths return "".
	 */
	private static String getJpqlAggregateList(Object[] propertyIds, AggregateFunction[] aggrFnc, 
												Map<Object, TComposedAggregate> composedAggregates) {
		String jpql = "";
		String fnc = "";
		
		if (propertyIds.length != aggrFnc.length)
			return "";
		
		for (int i = 0; i < propertyIds.length; i++){
			if (!jpql.isEmpty())
				jpql = jpql.concat(", ");
			
			switch (aggrFnc[i]){
				case COUNT   : fnc = "COUNT"; break;
				case MAX 	 : fnc = "MAX"; break;
				case MIN 	 : fnc = "MIN"; break;
				case SUM 	 : fnc = "SUM"; break;
				case AVG 	 : fnc = "AVG"; break;
				default		 : break;
			}
			
			jpql = jpql.concat(fnc + "(" + DEFAULT_ENTITY_ALIAS + "." + propertyIds[i].toString() + ")");
						
		}
		
		// Composed expressions are appended after the plain aggregates in the map's iteration
		// order; the map keys are not used.
		if (!TObjectUtil.nullOrEmpty(composedAggregates)) {
			
			jpql = jpql.concat(" , ");
			int index = 0;
			int size = composedAggregates.size();
			for (TComposedAggregate aggregate : composedAggregates.values() ) {
				jpql = jpql.concat(aggregate.getCustomExpression()); 
				// Adds a separator after every expression except the last one.
				if ((index++)+1 < size) {
					jpql = jpql.concat(" , ");
				}
			}
			
		}
		
		return jpql;
	}
	
	public <T extends TEntity> List<?> getAggregatesForEntities(Class<T> eType, 
			IJPQLFilter filter, Object[] aggrPropIds, AggregateFunction[] aggrFnc, Map<Object, TComposedAggregate> composedAggregates){
		// Columns in the result rows follow the order of the select list built above: plain
		// aggregates first, then composed ones.
		String jpql = getJpqlSelectClause(eType, getJpqlAggregateList(aggrPropIds, aggrFnc, composedAggregates)) + 
				getJpqlWhereClause(filter);
		Map<String, Object> params = filter == null ? null : filter.getParameterValues();
		return getResultListByNamedParams(jpql, params);		 
	}
	
	public <T extends TEntity> List<T> getEntityList(Class<T> eType, IJPQLFilter filter, TJPQLSorter sorter){
		// Gives "SELECT this FROM <Entity> this", followed by the WHERE and ORDER BY parts when
		// there is a filter or sorter.
		String jpql = createJPQLToGetEntityList(eType, filter, sorter);
		
		Map<String, Object> params = filter == null ? null : filter.getParameterValues();
		
		return getResultListByNamedParams(jpql, params);
	}
	
	private static <T extends TEntity> String createJPQLToGetEntityList(Class<T> eType, IJPQLFilter filter, TJPQLSorter sorter) {
		return new TStringBuilder(getJpqlSelectClause(eType, DEFAULT_ENTITY_ALIAS), getJpqlWhereClause(filter), 
				getJpqlOrderByClause(sorter)).toString();			
	}
	
	/*
	 * This method creates filter for entity list. if entityId instanceof TEntity
	 * then this method sets filter for every property of primary key of TEntity given
	 * in entityId
	 */
	private static IJPQLFilter getIdFilter(Class<? extends TEntity> eType, Object entityId){
		// For a composite key passed as an entity, one equality per property on
		// <pkProp>.<property> is combined with AND. A scalar id gives a single equality on the key
		// property, and a null id gives a null filter.
		IJPQLFilter idFilter = null;
		if (entityId == null)
			return null;
		
		if (TEntity.isEntity(entityId.getClass())){
			TEntity e = (TEntity)entityId;
			Collection<String> propIds = TEntity.getAllPropertyNames(e.getClass());
			for (String p : propIds){
				if (idFilter == null){
					idFilter = TJPQLFilterFactory.equal(eType, TEntity.getPKPropId(eType) + "." + p, e.getPropertyValue(p));
				} else {
					idFilter = TJPQLFilterFactory.and(idFilter, TJPQLFilterFactory.equal(eType, TEntity.getPKPropId(eType) + "." + p, e.getPropertyValue(p)));
				}
			}
		} else 
			idFilter = TJPQLFilterFactory.equal(eType, TEntity.getPKPropId(eType), entityId);
		
		return idFilter;
	}

	private List getResultListByNamedParams(String jpql, Map<String, Object> params) {
		return createAndParametrizeQuery(jpql, params).getResultList();
	}
	
	private Query createAndParametrizeQuery(String jpql, Map<String, Object> params) {
		Query q = entityManager.createQuery(jpql);		
		prepareQueryWithNamedParams(q, params);
		return q;
	}

	private Object getSingleResultByNamedParams(String jpql, Map<String, Object> params) {
		return createAndParametrizeQuery(jpql, params).getSingleResult();
	}
	
	public int getCountOfEntities(Class<? extends TEntity> eType, IJPQLFilter filter){
		// JPQL COUNT returns a Long, which is narrowed to int at the end.
		String jpql = getJpqlSelectClause(eType, "Count(" + DEFAULT_ENTITY_ALIAS  + ") ") + 
				getJpqlWhereClause(filter);
		Map<String, Object> params = filter == null ? null : filter.getParameterValues();
		Object count = getSingleResultByNamedParams(jpql, params);
		return ((Long)count).intValue();
	}
	
	public boolean containsEntity(Class<? extends TEntity> eType, Object entityId, IJPQLFilter filter){
		// Parameter values are read from the combined filter, so entityId and filter must not both
		// be null.
		IJPQLFilter entityFilter = getIdFilter(eType, entityId);
		if (filter != null)
			entityFilter = TJPQLFilterFactory.and(entityFilter, filter);
		
		String jpql = getJpqlSelectClause(eType, "Count(" + DEFAULT_ENTITY_ALIAS  + ") ") + 
				getJpqlWhereClause(entityFilter);
		Object res = getSingleResultByNamedParams(jpql, entityFilter.getParameterValues());
		// Only a count of exactly one counts as contained; two or more matches give false.
		return ((Long)res).longValue() == 1;		
	}
	
	public Collection<Object> getEntityIdList(Class<? extends TEntity> eType, IJPQLFilter filter, TJPQLSorter sorter){
		String jpql = createJPQLToGetEntityIds(eType, filter, sorter);
		
		return getResultListByNamedParams(jpql, filter == null ? null : filter.getParameterValues());
	}
	
	public static String createJPQLToGetEntityIds(Class<? extends TEntity> eType, IJPQLFilter filter, TJPQLSorter sorter) {
		// Selects only the primary key property, this.<pk>, not whole entities.
		return getJpqlSelectClause(eType, DEFAULT_ENTITY_ALIAS + "." + TEntity.getPKPropId(eType)) + 
				getJpqlWhereClause(filter) + getJpqlOrderByClause(sorter);
	}
	
	public Collection<Object> getEntityIdListBySQL(String sqlSelectClause, IJPQLFilter filter, TJPQLSorter sorter){

		// The caller supplies the native SELECT ... FROM part; the filter and sorter add their SQL
		// form using the alias "this".
		String sql = sqlSelectClause + getSqlWhereClause(filter) + getSqlOrderByClause(sorter);

		Query q = entityManager.createNativeQuery(sql);
		prepareQueryWithNamedParams(q, filter == null ? null : filter.getParameterValues());
		return (Collection<Object>) q.getResultList();
	}
	
	public <T extends TEntity> T getEntity(Class<? extends TEntity> eType, Object entityId){
		// find checks the persistence context before the database and returns null when there is
		// no row with that id.
		return (T)entityManager.find(eType, entityId);
	}
	
	/*
	 * Gets a single entity by id through a JPQL query, optionally restricted
	 * by an additional filter
	 */
	public <T extends TEntity> T getEntity(Class<? extends TEntity> eType, Object entityId, IJPQLFilter filter, TJPQLSorter sorter){
		// Goes through a JPQL query rather than find, so the extra filter and sorter can apply;
		// returns the first row or null.
		IJPQLFilter idFilter = getIdFilter(eType, entityId); 
		if (filter != null)
			idFilter = TJPQLFilterFactory.and(idFilter, filter);
		List<T> eList = getEntityList((Class<T>) eType, idFilter, sorter);
		return eList.size() == 0 ? null : eList.get(0);
	}
	
	/*
	 *  Returns first entity in the list depending on the sorter
	 */
	public <T extends TEntity> T getFirstEntity(Class<T> eType, IJPQLFilter filter, TJPQLSorter sorter){
		String jpql = createJPQLToGetEntityList(eType, filter, sorter);
		
		// setMaxResults(1) makes the database return only the first row in the sorter's order.
		List<T> eList = createAndParametrizeQuery(jpql, filter == null ? null : filter.getParameterValues())
			.setMaxResults(1).getResultList();
		return eList.size() == 0 ? null : eList.get(0);
	}
	
	/*
	 * Get list of children of given entity, which are filtered depending on filter
	 * and sorted depending on sorter.
	 */
	public Collection<Object> getChildrenIdsOfEntity(Class<? extends TEntity> eType, 
			Object entityId, IJPQLFilter filter, TJPQLSorter sorter) { 
									
		// With no join property, children are those whose parent id equals entityId. Otherwise the
		// parent is loaded with find, and children are matched on the parent's value of that join
		// property.
		String joinPropId = TEntity.getParentJoinPropName(eType);
		
		IJPQLFilter parentFilter = null;
		
		if (joinPropId.isEmpty()){
			parentFilter = TJPQLFilterFactory.equal(eType, 
							TEntity.getParentIdName(eType), entityId);
		} else {
			TEntity e = getEntity(eType, entityId);
			parentFilter = TJPQLFilterFactory.equal(eType, 
							TEntity.getParentIdName(eType), 
								e.getPropertyValue(joinPropId));
		}
		
		if (filter == null) {
			return getEntityIdList(eType, parentFilter, sorter);
		} else {
			return getEntityIdList(eType, TJPQLFilterFactory.and(parentFilter, filter), sorter);
		}
	}
	
	public Collection<Object> getRootEntityIdList(Class<? extends TEntity> eType, IJPQLFilter filter, TJPQLSorter sorter) {
		// An entity-specific root clause is added as an extra WHERE expression. Without one, roots
		// are the rows whose parent id IS NULL.
		String filterExpr = TEntity.getRootIdsFilterClause(eType);
		if (filterExpr.isEmpty()) {
			IJPQLFilter parentFilter = TJPQLFilterFactory.isNull(eType, TEntity.getParentIdName(eType));
			if (filter == null) {
				return getEntityIdList(eType, parentFilter, sorter);
			} else {
				return getEntityIdList(eType, TJPQLFilterFactory.and(parentFilter, filter), sorter);
			}
		} else {
			String jpql = getJpqlSelectClause(eType, DEFAULT_ENTITY_ALIAS + "." + TEntity.getPKPropId(eType)) +
					getJpqlWhereClause(filter, filterExpr) + getJpqlOrderByClause(sorter);
			return getResultListByNamedParams(jpql, filter == null ? null : filter.getParameterValues());
		}
	}
	
	public boolean hasEntityChildren(Class<? extends TEntity> eType, 
			Object entityId, IJPQLFilter filter) {									
		// Resolves the parent the same way as getChildrenIdsOfEntity, but counts the matches
		// instead of listing their ids.
		String joinPropId = TEntity.getParentJoinPropName(eType);
		
		IJPQLFilter parentFilter = null;
		
		if (joinPropId.isEmpty()){
			parentFilter = TJPQLFilterFactory.equal(eType, 
							TEntity.getParentIdName(eType), entityId);
		} else {
			TEntity e = getEntity(eType, entityId);
			parentFilter = TJPQLFilterFactory.equal(eType, 
							TEntity.getParentIdName(eType), 
								e.getPropertyValue(joinPropId));
		}
		
		Integer ret;
		
		if (filter == null) {
			ret = getCountOfEntities(eType, parentFilter);
		} else {
			ret = getCountOfEntities(eType, TJPQLFilterFactory.and(parentFilter, filter));
		}
		
		return ret > 0;
	}
	
	public void startTransaction() {
		// Must be followed by commit() or rollback() on the same session; runInTransaction does
		// this pairing for you.
		entityManager.getTransaction().begin();
	}
	
	public void commit() {
		entityManager.getTransaction().commit();
	}
	
	public void close() {
		if (entityManager.isOpen()) {
			entityManager.close();
		}
	}
	
	public void rollback() {
		// A commit that failed has already ended the transaction, so there is nothing to roll back.
		if (entityManager.getTransaction().isActive()) {
			entityManager.getTransaction().rollback();
		}
	}

	public void insertEntity(TEntity entity) {
		// flush sends the INSERT at once, so constraint errors surface here and generated ids are
		// assigned. This needs an active transaction.
		entityManager.persist(entity);
		entityManager.flush();
	}
	
	public void updateEntity(TEntity entity) {
		// merge returns a managed copy that is ignored here, so the passed object stays detached.
		entityManager.merge(entity);
		entityManager.flush();
	}
	
	public void removeEntity(TEntity entity) {
		// remove only accepts managed instances, so a detached entity is merged first and the
		// managed copy is removed.
		if (!entityManager.contains(entity))
			entity = entityManager.merge(entity);
		
		entityManager.remove(entity);
		entityManager.flush();
	}
	
	/**
	 * The string is looked up as a named query name; parameters are bound by position starting at
	 * 1.
	 */
	public List<?> getNamedQueryResultList(String jpql, Object... params){
		Query q = getEntityManager().createNamedQuery(jpql);
		for(int i = 0; i < params.length; i++) {
			q.setParameter(i + 1, params[i]);
		}
		
		return q.getResultList();
	}
	
	public Object getNamedQuerySingleResult(String qName, Object... params){
		// Any exception, including no result or more than one result, is printed and turned into
		// null, so null cannot be told apart from a null value.
		try {
			Query q = getEntityManager().createNamedQuery(qName);
			if (!TObjectUtil.nullOrEmpty(params)){
				for (int i = 0; i < params.length; i++){
					q.setParameter(i + 1, params[i]);
				}
			}
			return q.getSingleResult();
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The same parameter array is bound to each query in turn; an exception stops the remaining
	 * queries.
	 */
	public void executeNativeQuery(String[] queries, Object...params){
		if (TObjectUtil.nullOrEmpty(queries))
			return;
		
		for (String query : queries)
			executeNativeQuery(query, params);
	}
	
	public void executeNamedQuery(String[] queries, Object...params){
		if (TObjectUtil.nullOrEmpty(queries))
			return;
		
		for (String query : queries)
			executeNamedQuery(query, params);
	}
	
	public void executeNamedQuery(String qName, Object...params){
		Query q = getEntityManager().createNamedQuery(qName);
		for(int i = 0; i < params.length; i++) {
			q.setParameter(i + 1, params[i]);
		}
		
		q.executeUpdate();
	}

	@SuppressWarnings("rawtypes")
	public String getSQLFromJPQL(String jpql, Map<String, Object> params) {

		// Uses EclipseLink internals: the JPQL is compiled to a DatabaseQuery, its descriptor
		// alias is set to "t0", and the SQL is rendered with the parameter values taken from the
		// DatabaseRecord.
		Session session = entityManager.unwrap(JpaEntityManager.class).getActiveSession();

		DatabaseRecord dbRecord = new DatabaseRecord();
		dbRecord.putAll(params);
		
	    DatabaseQuery query = ((EJBQueryImpl) createAndParametrizeQuery(jpql, params).unwrap(EJBQueryImpl.class)).getDatabaseQuery();
	    query.getDescriptor().setAlias("t0");
	    
	    return query.getTranslatedSQLString(session, dbRecord);
	}
	
	/**
	 * Despite its parameter name, the text runs as a native SQL query; null params are allowed.
	 */
	public List<?> getSQLResultList(String jpql, Object...params) {

		Query q = entityManager.createNativeQuery(jpql);
		if (params != null) {
			for(int i = 0; i < params.length; i++) {
				q.setParameter(i + 1, params[i]);
			}
		}
		return q.getResultList();
	}
	
	public List<?> getJPQLResultList(String jpql, Object...params){
		// Positional JPQL parameters are numbered from ?1 and bound in array order.
		Query q = entityManager.createQuery(jpql);
		
		for(int i = 0; i < params.length; i++) {
			q.setParameter(i + 1, params[i]);
		}
		
		return q.getResultList();
	}
	
	public Date getServerTime(){		
        // The database server's clock is read, not the client's.
        Query q = entityManager.createNativeQuery("SELECT CURRENT_TIMESTAMP");
        Date now = (Date) q.getSingleResult();
        return now;
	}
	
	public <T extends TEntity> T getLastEntity(Class<T> type) {
		// Loads every entity without a sorter and returns the last element, so which entity is
		// last depends on the order the database returns.
		List<T> entities = getEntityList(type, null, null);
		if (!TObjectUtil.nullOrEmpty(entities)) {
			return entities.get(entities.size() - 1);
		}
		
		return null;
	}
	
	public void executeNativeQuery(String sql,Object...params){
		createNativeQuery(sql, params).executeUpdate();
	}
	
	public List<?> getNativeQueryResultList(String sql,Object...params){
		return createNativeQuery(sql, params).getResultList();
	}
	
	public Object getNativeQuerySingleResult(String sql, Object... params) {
		try {
			// Only NoResultException is mapped to null; other failures, such as a non-unique
			// result, propagate.
			return createNativeQuery(sql, params).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	/**
	 * Shared by all native helpers: a null params array binds nothing, and otherwise element i is
	 * bound to positional parameter i + 1.
	 */
	private Query createNativeQuery(String sql, Object...params) {
		Query q = entityManager.createNativeQuery(sql);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				q.setParameter(i + 1, params[i]);
			}
		}
		return q;
	}
		
	public static String getQueryParameterized(String sql, Object... params) {
		// Replaces in descending order so that "?1" does not damage "?10" to "?19". With twelve
		// params, replacing ?1 first would turn "?12" into the first value followed by "2". Values
		// are inserted as text, and null becomes "null".
		for(int i = params.length - 1; i >= 0; i--) {
			sql = sql.replace("?" + (i + 1), params[i] + "");
		}
		
		return sql;
	}
	
	public boolean runInTransaction(ITransactionCode transactionCode) {
		return runInTransaction(transactionCode, "").isSuccess();
	}
	
	public TTransactionInfo runInTransaction(ITransactionCode transactionCode, String successMessage) {
		// begin is called before the try, so a failure to start the transaction propagates to the
		// caller instead of being reported.
		startTransaction();
		try {
			transactionCode.runCode(this);
			commit();
			return new TTransactionInfo().setMessage(successMessage).setSuccess(true);
		} catch (Exception e) {
			// Rollback happens before the exception is recorded; rollback() skips an already ended
			// transaction.
			rollback();
			e.printStackTrace();
			return new TTransactionInfo().setMessage(e.getMessage()).setSuccess(false).setException(e);
		}
	}

	/**
	 * Fluent setters return this so results can be built in one chain. The no-argument form starts
	 * with a null message and success false.
	 */
	public static class TTransactionInfo {
		private String message;
		private boolean success;
		private Exception exception;
		
		public TTransactionInfo() {
		}		
		
		public TTransactionInfo(String message, boolean success) {
			super();
			this.message = message;
			this.success = success;
		}

		public String getMessage() {
			return message;
		}
		
		public TTransactionInfo setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public boolean isSuccess() {
			return success;
		}
		
		public TTransactionInfo setSuccess(boolean success) {
			this.success = success;
			return this;
		}
		
		public Exception getException() {
			return exception;
		}
		
		public TTransactionInfo setException(Exception exception) {
			this.exception = exception;
			return this;
		}
	}
	
	/**
	 * The callback receives the session running it; any exception it throws makes runInTransaction
	 * roll back and report failure.
	 */
	public interface ITransactionCode {
		void runCode(TJPASession se) throws Exception;
	}
}
