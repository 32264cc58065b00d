/*
 * Wraps one JDBC connection to the database described by a TJPADatabase; the constructor opens it
 * and close releases it. Queries use numbered placeholders such as ?1 and ?2. prepareStatement
 * rewrites these to positional markers and binds the values, while getQueryParametrized pastes the
 * values into readable text for error messages. Reads go through getQueryResultSet, whose open
 * result set the caller closes directly or passes to processResultSet for per-row callbacks.
 * Writes go through executeUpdateQuery or runInTransaction. Static helpers test connection
 * settings without an instance, and testQuery screens user SQL before a trial run.
 */
package eu.galnolix.jpadb;

import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.TApplication;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JDBCEngine {
    public static final String PARTIAL_URL_MARIADB = "jdbc:mariadb://";
    public static final String PARTIAL_URL = "jdbc:jtds:sqlserver://";
    public static final String STANDARD_DRIVER = "net.sourceforge.jtds.jdbc.Driver";
    public static final String MARIADBDRIVER = "org.mariadb.jdbc.Driver";
    /**
     * Matches a question mark followed by one to nine digits; a bare ? with no digits is left
     * alone and binds nothing.
     */
    private static final Pattern PARAM_PLACEHOLDER = Pattern.compile("\\?(\\d{1,9})");
    protected Connection connection;
    protected TJPADatabase jpaDb;

    /**
     * Loads the driver class by name, then connects with the URL and credentials from db; any
     * failure, including a missing driver, becomes a RuntimeException carrying only the cause's
     * message.
     */
    public JDBCEngine(TJPADatabase db) {
        jpaDb = db;
        try {
            Class.forName(jpaDb.getDriver());
            this.connection = DriverManager.getConnection(jpaDb.getUrl(), jpaDb.getUserName(), jpaDb.getPswd());
        } catch (Exception e) {
            throw new RuntimeException("Brak polaczenia z baza powod: "
                    + e.getMessage());
        }
    }

    public Connection getJDBCConnection() {
        return connection;
    }

    /**
     * Wykonuje zapytanie, które ma zapisać coś do bazy. NIE SPRAWDZA, czy są
     * do tego udzielone uprawnienia
     * 
     * @param query
     * @param params
     */
    public void executeUpdateQuery(String query, Object... params) {
        // Built before preparing so the error message can show the query with its values even when
        // preparation itself fails.
        String queryParametrized = getQueryParametrized(query, params);
        PreparedStatement stmt = null;

        try {
            // On success the statement is closed here as well.
            stmt = prepareStatement(query, params);
            stmt.executeUpdate();
            stmt.close();
            return;
        } catch (SQLException e) {
            // Close errors are swallowed so the original SQL error is the one reported.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e1) {
            }
            throw new RuntimeException("Zapytanie " + queryParametrized
                    + " nie zostało wykonane powód: " + e.getMessage());
        }

    }

    /**
     * Uwaga. Zwraca otwarty ResultSet, który nie jest tu zamykany.
     * 
     * @param query
     * @param params
     * @return
     */
    public ResultSet getQueryResultSet(String query, Object... params) {
        String queryParameterized = getQueryParametrized(query, params);
        try {
            // The statement closes with the result set; the caller closes the result set, or
            // hands it to processResultSet.
            PreparedStatement statement = prepareStatement(query, params);
            statement.closeOnCompletion();
            ResultSet resultSet = statement.executeQuery();
            return resultSet;
        } catch (SQLException e) {
            throw new RuntimeException("Zapytanie " + queryParameterized
                    + "nie zostało wykonane powód: " + e.getMessage());
        }
    }

    /**
     * Close failures are logged, not thrown.
     */
    public void close() {
        try {
            connection.close();
        } catch (Exception e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
    }

    /**
     * Hands each remaining row to rowProcessor in cursor order and closes the result set after the
     * last one; any exception from the cursor or the processor stops the loop and is rethrown with
     * only its message.
     */
    public void processResultSet(ResultSet resultSet,
            IJDBCRowProcessor rowProcessor) {
        try {
            while (resultSet.next()) {
                rowProcessor.processRow(resultSet);
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
            TApplication.putOnLogIfLoggingMode(e);
            throw new RuntimeException(e.getMessage());
        }

    }

    /**
     * Rewrites placeholders in order of appearance and binds the matching params, so a parameter
     * may repeat or appear out of order: "a=?2 AND b=?1 AND c=?2" with (x, y) becomes "a=? AND b=?
     * AND c=?" bound to y, x, y. ?0 or ?3 here would be copied back unchanged.
     */
    private PreparedStatement prepareStatement(String query, Object... params) throws SQLException {
        Matcher matcher = PARAM_PLACEHOLDER.matcher(query);
        StringBuffer sql = new StringBuffer();
        List<Object> values = new ArrayList<Object>();
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            if (index >= 1 && index <= params.length) {
                values.add(params[index - 1]);
                matcher.appendReplacement(sql, "?");
            } else {
                matcher.appendReplacement(sql, Matcher.quoteReplacement(matcher.group()));
            }
        }
        matcher.appendTail(sql);
        PreparedStatement stmt = connection.prepareStatement(sql.toString());
        try {
            for (int i = 0; i < values.size(); i++) {
                stmt.setObject(i + 1, values.get(i));
            }
        } catch (SQLException e) {
            // Closes the statement if binding fails so it is not left open while the error
            // propagates.
            stmt.close();
            throw e;
        }
        return stmt;
    }

    /**
     * Replaces the highest index first so ?1 cannot eat the prefix of ?10: with eleven params, ?11
     * and ?10 are substituted before ?1. Values are concatenated as text, so null appears as the
     * word null.
     */
    public static String getQueryParametrized(String query, Object... params) {
        for (int i = params.length - 1; i >= 0; i--) {
            query = query.replace("?" + (i + 1), params[i] + "");
        }

        return query;
    }

    public TJPADatabase getJPADatabase() {
        return jpaDb;
    }



    /**
     * Runs code on the shared connection with auto-commit off and commits once it returns. Any
     * exception triggers a rollback and is returned in a failed TTransactionInfo, not thrown; if
     * the rollback also fails, the info carries the rollback exception instead.
     */
    public TJPASession.TTransactionInfo runInTransaction(
            IJDBCTransactionCode code, String successMessage) {
        try {
            connection.setAutoCommit(false);
            code.runCode(connection);
            connection.commit();
            return new TJPASession.TTransactionInfo().setMessage(successMessage).setSuccess(
                    true);
        } catch (Exception e) {
            TApplication.putOnLogIfLoggingMode(e);
            try {
                connection.rollback();
                return new TJPASession.TTransactionInfo().setMessage(e.getMessage())
                        .setSuccess(false).setException(e);
            } catch (Exception exc) {
                TApplication.putOnLogIfLoggingMode(exc);
                return new TJPASession.TTransactionInfo().setMessage(exc.getMessage())
                        .setSuccess(false).setException(exc);
            }
        }

    }

    /**
     * Opens a throwaway connection only when the URL, user name and password are all non-empty,
     * closes it at once and reports whether it opened.
     */
    public static boolean checkConnection(TDbConnection connection) {
        if (checkConnectionParameters(connection)) {
            TTryToConnectInfo cinfo = tryToConnect(connection.getUserName(),
                    connection.getPassword(), connection.getConnectionUrl(),
                    connection.getDriverName());
            if (cinfo.getConnection() != null) {
                try {
                    cinfo.getConnection().close();
                } catch (SQLException e) {
                }
            }
            return cinfo.isSuccess();
        }
        return false;
    }

    private static boolean checkConnectionParameters(TDbConnection connection) {
        return !TObjectUtil.nullOrEmpty(connection) && !TObjectUtil.nullOrEmpty(connection.getConnectionUrl()) && !TObjectUtil.nullOrEmpty(connection.getPassword()) && !TObjectUtil.nullOrEmpty(connection.getUserName());
    }

    /**
     * Never throws: a failed driver load or connect yields success false with the exception's
     * message and no connection; success yields an empty message and an open connection the caller
     * must close.
     */
    public static TTryToConnectInfo tryToConnect(String user, String password, String address, String driver) {
        try {
            Class.forName(driver);
            return new JDBCEngine.TTryToConnectInfo(true, "", DriverManager.getConnection(address, user, password));
        } catch (Exception e) {
            return new JDBCEngine.TTryToConnectInfo(false, e.getMessage());
        }
    }

    public static class TTryToConnectInfo {

        private boolean success;
        private String exceptionMessage;
        private Connection connection;

        public TTryToConnectInfo(boolean success, String exceptionMessage) {
            this.success = success;
            this.exceptionMessage = exceptionMessage;
        }

        public TTryToConnectInfo(boolean success, String exceptionMessage, Connection connection) {
            this.success = success;
            this.exceptionMessage = exceptionMessage;
            this.connection = connection;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getExceptionMessage() {
            return exceptionMessage;
        }

        public void setExceptionMessage(String exceptionMessage) {
            this.exceptionMessage = exceptionMessage;
        }

        public Connection getConnection() {
            return connection;
        }

        public void setConnection(Connection connection) {
            this.connection = connection;
        }

    }

    /**
     * Called once per row by processResultSet with the cursor already positioned, so calling next
     * here would skip rows.
     */
    public static interface IJDBCRowProcessor {
        void processRow(ResultSet resultSet) throws Exception;
    }

    public static interface IJDBCTransactionCode {
        void runCode(Connection connection) throws Exception;
    }

    /**
     * Empty text fails first. The lower-cased query is then rejected if it names a restricted
     * table, matched by checkIfContainsWithAppriopriateSigns, or contains a restricted word as a
     * plain substring. Otherwise the lower-cased query, rewritten by getAppriopriateQuery, is
     * executed once; any error becomes a failed result carrying its message.
     */
    public TJPASession.TTransactionInfo testQuery(String query) {
        if (TObjectUtil.nullOrEmpty(query)) {
            return new TJPASession.TTransactionInfo("Brak treści zapytania ", false);
        } else {
            String lowerQuery = query.toLowerCase();
            for (String restrictedTableName : TJPASession.RESTRICTED_TABLE_NAMES) {
                if (TJPASession.checkIfContainsWithAppriopriateSigns(lowerQuery, restrictedTableName)) {
                    return new TJPASession.TTransactionInfo("Niedozwolona tabela: " + restrictedTableName, false);
                }
            }
            for (String restrictedWord : TJPASession.RESTRICTED_WORDS) {
                if (lowerQuery.contains(restrictedWord.toLowerCase())) {
                    return new TJPASession.TTransactionInfo("Zabronione słowo kluczowe: " + restrictedWord, false);
                }
            }
            try {
                String sql = TJPASession.getAppriopriateQuery(lowerQuery);
                // Closing the statement also closes the unread result set; only whether execution
                // succeeds matters.
                getQueryResultSet(sql).getStatement().close();
                return new TJPASession.TTransactionInfo("", true);
            } catch (Exception e) {
                e.printStackTrace();
                return new TJPASession.TTransactionInfo(e.getMessage(), false);
            }
        }
    }
}
