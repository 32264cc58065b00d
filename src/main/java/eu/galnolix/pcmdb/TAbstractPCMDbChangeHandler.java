/*
 * Applies pending entries of the PCDBZmiana change log to the local database and then reloads the
 * caches those entries affect. run claims untagged log rows by stamping them with the subclass
 * status value and continues only when the subclass filter still counts some rows. processJob then
 * checks each known table prefix in a fixed order and runs the matching handler, and always runs
 * handleOtherChanges. Each handler collects SQL statements from bundled resource files, adds a
 * statement that sets the handled rows to Status 1, and runs them all in one transaction. Finished
 * rows are deleted, and the dirty flags set by the handlers choose which caches to reload.
 */
package eu.galnolix.pcmdb;

import eu.galnolix.jobscheduler.TSystemJobThread;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.params.data.TParamUtil;
import eu.galnolix.pcmdb.cache.TPcmDbCacheUtil;
import eu.galnolix.pcmdb.model.TAsort;
import eu.galnolix.pcmdb.model.TCentralaUprAsort;
import eu.galnolix.pcmdb.model.TCentralaUprSklep;
import eu.galnolix.pcmdb.model.TKthWartosc;
import eu.galnolix.pcmdb.model.TKthWartoscPK;
import eu.galnolix.pcmdb.model.TPCDBZmiana;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcutils.TObjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Scanner;

/**
 * Generic job applying the changes logged in the PCDBZmiana table to the local database
 * and reloading the affected caches.
 *
 */
public abstract class TAbstractPCMDbChangeHandler extends TSystemJobThread {

    private final static String KTH_WARTOSC_SUCCESS_MESSAGE = "Zmiana parametru dla sklepu id = %d";

    public static interface IHandlerQueryStrategy {
        String tableName();
        String insertQuery();
        String updateQuery();
        String deleteQuery();
    }

    protected static final String TAB_CENNIKPODSTPOZEXT = "CennikPodstPozExt";
	protected static final String TAB_ASORT = "Asort";
	protected static final String TAB_ZASOB = "Zasob";
	protected static final String TAB_SKLEP = "Sklep";
	protected static final String TAB_UZYTKOWNIK = "Uzytkownik";
	protected static final String TAB_TOWAR = "Towar";
	protected static final String TAB_KTH_WARTOSC = "KthWartosc";
	protected static final String MSSG_TOWAR_DELETE = "Usunięcie towaru id = %s";
	public static final String MSSG_TOWAR_INSERT = "Dodanie towaru id = %s";
	protected static final String MSSG_TOWAR_UPDATE = "Aktualizacja towaru id = %s";
	protected static final String MSSG_ASORT_INSERT = "Dodanie asortymentu id = %s";
	protected static final String MSSG_ASORT_DELETE = "Usunięcie asortymentu id = %s";
        protected static final String MSSG_ZASOB_INSERT = "Zmiana przyporządkowania asortymentu id = %s";
	protected static final String MSSG_SKLEP_INSERT = "Dodanie sklepu id = %s";
	protected static final String MSSG_SKLEP_DELETE = "Usunięcie sklepu id = %s";
	protected static final String MSSG_UZYTKOWNIK_INSERT = "Dodanie użytkownika id = %s";
	protected static final String MSSG_UZYTKOWNIK_DELETE = "Usunięcie użytkownika id = %s";

	protected Collection<TPCDBZmiana> pcmDbZMiany;

	/**
	 * Each run resets these flags, the handlers set them, and they are read after all handlers
	 * finish, so a cache is reloaded at most once per run. Asort and Zasob changes set the
	 * hierarchy flag; Asort, Uzytkownik and Zasob set uprAsort; Sklep and Uzytkownik set uprSklep.
	 */
	protected boolean asortHierarchyDirty = false;
	protected boolean uprAsortDirty = false;
	protected boolean uprSklepDirty = false;

	/**
	 * Number of log rows matched by getDbChangesFilter, set in run before the job body starts.
	 */
	protected int count;

	public TAbstractPCMDbChangeHandler(TJPADatabase db, TTask job) {
		super(db, job);
	}

	/**
	 * This value is the one bound to ?1 in every change query, so it selects which log rows this
	 * handler claims, detects and marks finished.
	 */
	protected abstract TPCDBZmiana.TStatus getDbZmianaStatus();

	protected abstract IJPQLFilter getDbChangesFilter();

	@Override
	public void run() {
		// Claims only rows that are still unassigned (Dotyczy 0) and untouched (Status 0), so rows
		// already tagged by another status are left alone.
		db.executeNativeQuery(" update PCDBZmiana set status = ?1 where Dotyczy = 0 and Status = 0", 
				getDbZmianaStatus().getValue());
		
		count = db.getCountOfEntities(TPCDBZmiana.class, getDbChangesFilter());
		// With nothing to process, super.run() is skipped completely.
		if (count == 0) {
			return;
		}
		super.run();
	}

	@Override
	protected TSystemJobThread.JobStatus processJob() throws Exception {
            
            // The flags are reset at the start so a value left from an earlier run cannot trigger
            // a reload.
            setAsortHierarchyDirty(false);
            setUprAsortDirty(false);
            setUprSklepyDirty(false);

            if (detectChanges(TAB_ASORT)) {
                handleAsortChanges();
            }

            if (detectChanges(TAB_UZYTKOWNIK)) {
                handleUserChanges();
            }

            if (detectChanges(TAB_SKLEP)) {
                handleSklepChanges();
            }

            if (detectChanges(TAB_ZASOB)) {
                handleZasobChanges();
            }

            if(detectChanges(TAB_TOWAR)) {
                handleTowarChanges();
            }

            if(detectChanges(TAB_CENNIKPODSTPOZEXT)) {
                handleCennikPozExtChanges();
            }
            
            // Runs even if no earlier table had changes, because it always marks KthWartosc rows
            // as finished.
            handleOtherChanges();
            
            // Deletes every row at Status 1, including rows finished by earlier runs, before any
            // cache reload. If an executeSql call throws, control never reaches this delete or the
            // reloads.
            db.executeNativeQuery("delete from PCDBZmiana where Status = 1");
            
            if (isAsortHierarchyDirty()) {
                TPcmDbCacheUtil.reloadCache(getJpaDatabase(), TAsort.class);
                TPcmDbCacheUtil.reloadHierarchyCache(getJpaDatabase(), TAsort.class);
            }
            
            if (isUprSklepDirty()) {
                TPcmDbCacheUtil.reloadCache(getJpaDatabase(), TCentralaUprSklep.class);
            }
            
            if (isUprAsortDirty()) {
                TPcmDbCacheUtil.reloadCache(getJpaDatabase(), TCentralaUprAsort.class);
            }

            return JobStatus.SUCCESS;
	}

	protected void handleCennikPozExtChanges() {
		// Unlike buildMarkFinishSql, this marks every CennikPodstPozExt row finished whatever its
		// status or dotyczy value, runs outside executeSql, and binds no parameter.
		this.getJpaDatabase().executeNativeQuery("UPDATE PCDBZmiana SET Status = 1 WHERE tabela like 'CennikPodstPozExt%' ");
		
	}

	protected Collection<String> buildOtherChangesSql() {
		Collection<String> statements = new ArrayList<String>();
		// In markets classification mode no extra statement is built and only the KthWartosc
		// finish statement is run.
		if (!TParamUtil.isMarketsClassificationMode(db)) {
			String sql = "";
			if (db.isMariaDB()) {
				sql = readSQLFromBasePackageFile("other-changes-handler-mysql.sql");
			} else {
				sql = readSQLFromBasePackageFile("other-changes-handler.sql");
			}
			// The literal placeholder ?kthParId in the script is replaced textually by the markets
			// classification value.
			statements.add(sql.replace("?kthParId", TParamUtil.getMarketsClassification(db)));
		}
		return statements;
	}

	protected void handleOtherChanges() {
		Collection<String> sql = buildOtherChangesSql();
		// The builder must return a modifiable collection, because the finish statement is
		// appended to it here. The same holds for every build*ChangesSql method that a subclass
		// overrides.
		sql.add(buildMarkFinishSql(TAB_KTH_WARTOSC));
		executeSql(sql);
	}

	protected Long getParamId(Long sklepId, String kpwId) {
		// kpwId must be numeric, or Long.valueOf throws NumberFormatException. The parameter id is
		// read through the value's ParWartosc and Param.
		TKthWartosc wartosc = (TKthWartosc) db.getEntity(TKthWartosc.class, new TKthWartoscPK(sklepId, Long.valueOf(kpwId)));
		Long paramId = wartosc.getParWartosc().getParam().getKthParId();
		return paramId;
	}

	/**
	 * No statements are built for Towar changes; the entries are only marked as completed.
	 *
	 * @return
	 *      Sql statements to be executed
	 */
	protected Collection<String> buildTowarChangesSql() {
		Collection<String> statements  = new ArrayList<String>();
		return statements;
	}

	protected void handleTowarChanges() {
		Collection<String> sql = buildTowarChangesSql();
		sql.add(buildMarkFinishSql(TAB_TOWAR));
		executeSql(sql);
	}

	protected Collection<String> buildZasobChangesSql() {
		Collection<String> statement = new ArrayList<String>();
		return statement;
	}

	protected void handleZasobChanges() {
		Collection<String> sql = buildZasobChangesSql();
		sql.add(buildMarkFinishSql(TAB_ZASOB));
		executeSql(sql);

		// Zasob changes alter the assortment assignment, so both assortment-related caches are
		// reloaded.
		setUprAsortDirty(true);
		setAsortHierarchyDirty(true);
	}

	protected Collection<String> readMySQLScript(String fname) {
		String aux = readSQLFromBasePackageFile(fname);
		// Cuts the script at each --SQL marker so the parts run as separate statements. For
		// example, "A--SQLB" yields ["A", "B"]. The returned list has a fixed size, so callers
		// copy it with addAll.
		String[] sql = aux.split("--SQL");
		return Arrays.asList(sql);
	}

	protected Collection<String> buildSklepChangesSql() {
		Collection<String> statements = new ArrayList<String>();
		if (db.isMariaDB()) {			
			statements.add(readSQLFromBasePackageFile("sklep-insert-handler-mysql.sql"));
			statements.add(readSQLFromBasePackageFile("sklep-delete-handler.sql"));
		} else {
			statements.add(readSQLFromBasePackageFile("sklep-insert-handler.sql"));
			statements.add(readSQLFromBasePackageFile("sklep-delete-handler.sql"));
		}
		
		return statements;
	}

	protected void handleSklepChanges() {
		Collection<String> sql = buildSklepChangesSql();
		sql.add(buildMarkFinishSql(TAB_SKLEP));
		executeSql(sql);

		setUprSklepyDirty(true);
	}

	protected Collection<String> buildUserChangesSql() {
		Collection<String> statements = new ArrayList<String>();

		if (db.isMariaDB()) {
			statements.addAll(readMySQLScript("user-insert-handler-mysql.sql"));
			statements.addAll(readMySQLScript("user-delete-handler-mysql.sql"));
		} else {
			statements.add(readSQLFromBasePackageFile("user-insert-handler.sql"));
			statements.add(readSQLFromBasePackageFile("user-delete-handler.sql"));
		}
		return statements;
	}

	protected void handleUserChanges() {
		Collection<String> sql = buildUserChangesSql();
		sql.add(buildMarkFinishSql(TAB_UZYTKOWNIK));

		// Setting the flags before executeSql makes no difference, since reloads happen only after
		// every handler returns without an exception.
		setUprAsortDirty(true);
		setUprSklepyDirty(true);

		executeSql(sql);
	}

	protected void handleAsortChanges() {
		Collection<String> sql = buildAsortChangesSql();
		sql.add(buildMarkFinishSql(TAB_ASORT));
		executeSql(sql);

		setAsortHierarchyDirty(true);
		setUprAsortDirty(true);
	}

	/**
	 * Create SQL statement to mark entries in PCDBZmiana table as completed.
	 *
	 * @param tableName
	 *      Name of the table denoting log entries to be flagged as completed.
	 *
	 * @return
	 *      An SQL statement to be executed
	 */
	protected String buildMarkFinishSql(String tableName) {
		StringBuilder sql = new StringBuilder();
		// The WHERE part repeats the predicate used by detectChanges, so it marks exactly the rows
		// that detected this table. For "Sklep" it gives "...WHERE tabela like 'Sklep%'  and
		// status <> 1  AND (status = ?1 OR dotyczy = ?1)". The table name is spliced into a
		// literal, and only the TAB_ constants are passed in.
		sql.append("UPDATE PCDBZmiana SET Status = 1 ");
		sql.append("WHERE tabela like ");
		sql.append("'" + tableName + "%' ");

		 sql.append(" and status <> 1 ");
		 sql.append(" AND (status = ?1 OR dotyczy = ?1)");

		return sql.toString();
	}

	protected Collection<String> buildAsortChangesSql() {

		Collection<String> statements = new ArrayList<String>();

		if(db.isMariaDB()) {
			statements.add(readSQLFromBasePackageFile("asort-insert-handler-mysql.sql"));
			statements.add(readSQLFromBasePackageFile("asort-delete-handler.sql"));
		} else {
			statements.add(readSQLFromBasePackageFile("asort-insert-handler.sql"));
			statements.add(readSQLFromBasePackageFile("asort-delete-handler.sql"));
		}

		return statements;
	}

    protected void executeSql(final Collection<String> statements) {

        // A null or empty collection opens no transaction.
        if (TObjectUtil.nullOrEmpty(statements)) {
            return;
        }

        final TJPASession.TTransactionInfo info = this.getJpaDatabase()
                .runInTransaction(new TJPASession.ITransactionCode() {
            @Override
            public void runCode(TJPASession session)
                    throws Exception {
                for (String stmt : statements) {
                    // Each statement is bound to the same single positional parameter, the
                    // handler's status value.
                    session.executeNativeQuery(stmt, TAbstractPCMDbChangeHandler.this.getDbZmianaStatus().getValue());
                }
            }
        }, "");

        if (!info.isSuccess()) {
            // A failed transaction is rethrown unchecked, which ends processJob before the delete
            // and the cache reloads.
            throw new RuntimeException(info.getException());
        }

    }

	/**
	 * Detect changes on the specified table.
	 *
	 * @param tabela
	 *      Change are inspected in this table.
	 *
	 * @return
	 *      True if there are changes in the table false otherwise.
	 */
	private boolean detectChanges(String tabela) {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT CASE WHEN EXISTS ");
		sql.append("(SELECT 1 FROM PCDBZmiana ");
		sql.append("WHERE ");
		sql.append(" status <> 1 ");
		sql.append(" AND (status = ?1 OR dotyczy = ?1)");
		// The pattern is a prefix match. With ?2 = "Asort%", any table name that starts with Asort
		// counts.
		sql.append(" AND tabela like ?2) ");
		sql.append("THEN 1 ELSE 0 END ");

		// The result is compared as text, so any numeric type returned for 1 matches, and a null
		// result becomes "null", which counts as no changes.
		return "1".equalsIgnoreCase(
				getJpaDatabase().getNativeQuerySingleResult(sql.toString(), getDbZmianaStatus().getValue(), tabela + "%") +"");
	}

	/**
	 * Provide success message for Sklep entity.
	 *
	 * @param z
	 *      Changelog row
	 *
	 * @return
	 *      Corresponding message
	 */
	protected String getSklepSuccessMessage(TPCDBZmiana z) {
		String m = "";
		// Only DELETE and INSERT produce a text. Any other change type gives an empty string.
		switch (z.getTypAsEnum()) {
		case DELETE:
			m = String.format(MSSG_SKLEP_DELETE,  z.getPrimaryKey().getObiektId().toString());
			break;
		case INSERT:
			m = String.format(MSSG_SKLEP_INSERT, z.getPrimaryKey().getObiektId().toString());
			break;
		default:
			break;
		}
		return m;
	}

        /**
         * Only INSERT produces a message, which describes a changed assortment assignment. Other
         * types give an empty string.
         */
        protected String getZasobSuccessMessage(TPCDBZmiana z) {
            String m = "";
            switch (z.getTypAsEnum()) {
            case INSERT:
                    m = String.format(MSSG_ZASOB_INSERT, z.getPrimaryKey().getObiektId().toString());
                    break;
            default:
                    break;
            }
            return m;
        }


	/**
	 * Provide success message for Uzytkownik entity.
	 *
	 * @param z
	 *      Changelog row
	 *
	 * @return
	 *      Corresponding message
	 */
	protected String getUzytkownikSuccessMessage(TPCDBZmiana z) {
		String m = "";
		switch (z.getTypAsEnum()) {
		case DELETE:
			m = String.format(MSSG_UZYTKOWNIK_DELETE,  z.getPrimaryKey().getObiektId().toString());
			break;
		case INSERT:
			m = String.format(MSSG_UZYTKOWNIK_INSERT, z.getPrimaryKey().getObiektId().toString());
			break;
		default:
			break;
		}
		return m;
	}

	protected String getAsortSuccessMessage(TPCDBZmiana z) {
		String m = "";
		switch (z.getTypAsEnum()) {
		case DELETE:
			m = String.format(MSSG_ASORT_DELETE, z.getPrimaryKey().getObiektId().toString());
			break;
		case INSERT:
			m = String.format(MSSG_ASORT_INSERT, z.getPrimaryKey().getObiektId().toString());
			break;
		default:
			break;
		}

		return m;
	}
	/**
	 * Compose success message for Towar entity.
	 *
	 * @param z
	 *      Changelog row.
	 *
	 * @return
	 *      Corresponding message
	 */
	protected String getTowarSuccessMessage(TPCDBZmiana z) {
		String m = "";
		switch (z.getTypAsEnum()) {
		case DELETE:
			m = String.format(MSSG_TOWAR_DELETE, z.getPrimaryKey().getObiektId().toString());
			break;
		case INSERT:
			m = String.format(MSSG_TOWAR_INSERT, z.getPrimaryKey().getObiektId().toString());
			break;
		case UPDATE:
			m = String.format(MSSG_TOWAR_UPDATE, z.getPrimaryKey().getObiektId().toString());
			break;
		default:
			break;
		}
		return m;
	}

	/**
	 * Compose success message for given changelog row. Delegate to internal detail methods.
	 *
	 * @param z
	 *      Changelog row.
	 *
	 * @return
	 *      Corresponding message
	 */
	 protected String getSuccessMessage(TPCDBZmiana z) {
	        String m = "";
	        // Table names match exactly, except KthWartosc, which matches any name containing it.
	        // Unknown tables give an empty string.
	        String tabela = z.getPrimaryKey().getTabela();
	        if (tabela.equals(TAB_TOWAR)) {
	            m = getTowarSuccessMessage(z);
	        }
	        else if (tabela.equals(TAB_ASORT)) {
	            m = getAsortSuccessMessage(z);
	        }
	        else if (tabela.equals(TAB_ZASOB)) {
	            m = getZasobSuccessMessage(z);
	        }
	        else if (tabela.equals(TAB_SKLEP)) {
	            m = getSklepSuccessMessage(z);
	        }
	        else if (tabela.equals(TAB_UZYTKOWNIK)) {
	            m = getUzytkownikSuccessMessage(z);
	        }
	        else if (tabela.contains(TAB_KTH_WARTOSC)) {
	        	m = getKthWartoscSuccessMessage(z);
	        }

	        return m;
	    }

	protected String getKthWartoscSuccessMessage(TPCDBZmiana z) {
		// %d requires obiektId to be an integral number, whereas the other messages convert the id
		// to a String and use %s.
		return String.format(KTH_WARTOSC_SUCCESS_MESSAGE, z.getPrimaryKey().getObiektId());
	}

	protected boolean isAsortHierarchyDirty() {
		return this.asortHierarchyDirty;
	}

	protected void setAsortHierarchyDirty(boolean v) {
		this.asortHierarchyDirty = v;
	}

	protected boolean isUprSklepDirty() {
		return this.uprSklepDirty;
	}

	protected void setUprSklepyDirty(boolean v) {
		this.uprSklepDirty = v;
	}

	protected boolean isUprAsortDirty() {
		return this.uprAsortDirty;
	}

	protected void setUprAsortDirty(boolean v) {
		this.uprAsortDirty = v;
	}

	/**
	 * A relative resource name is resolved against this class's package. Every line gets a
	 * trailing newline.
	 */
	protected static String readSQLFromBasePackageFile(String fname) {

		StringBuilder sb = new StringBuilder();
		Scanner scanner = null;
		try {
			scanner = new Scanner(
					TAbstractPCMDbChangeHandler.class.getResourceAsStream(fname),
					"UTF-8");
			while (scanner.hasNextLine()) {
				sb.append(scanner.nextLine()).append("\n");
			}
			scanner.close();
		} catch (Exception ex) {
			// If the resource cannot be opened or read, the stack trace is printed and the text
			// collected so far, possibly empty, is returned. No exception reaches the caller.
			ex.printStackTrace();
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}// try...catch...finally

		return sb.toString();
	}

}
