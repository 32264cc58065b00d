/*
 * Job thread that refreshes CennikPodstPozExt through named queries and then, if the
 * CennikPodstTow table exists, writes a change row into PCDBZmiana. processJob calls
 * updateCennikPodstPozExt, which runs five steps in order: insert, price, stock, an optional
 * mismatch step and a final step from temporary data. Each step runs in its own runInTransaction
 * call and uses the _MYSQL query names on MariaDB. A failed step throws, so later steps and the
 * change row are skipped, while steps already run are not undone here. The PCM7 subclass reuses
 * isPcCenniki and readParamOpoznienie.
 */
package eu.galnolix.jobscheduler.jobs;

import eu.galnolix.jobscheduler.TSystemJobThread;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.params.data.TParamUtil;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.ui.TApplication;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

public class TAktualizacjaDanychTowZeSklepowCenyStany extends TSystemJobThread {

    /**
     * Change row for SQL Server, using the dbo schema and getdate(); the next constant is the
     * MariaDB form, and registerSuccessInPCDBZmiana picks one by db.isMariaDB().
     */
    private final String NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA = ""
            + "insert into dbo.PCDBZmiana(Data, ObiektId, Tabela, Typ, Dotyczy, Status) values (getdate(), 1,'CennikPodstPozExt',1,200,0)";

    private final String NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA_MYSQL = ""
            + "insert into PCDBZmiana(Data, ObiektId, Tabela, Typ, Dotyczy, Status) values (CURRENT_TIMESTAMP(3), 1,'CennikPodstPozExt',1,200,0)";

    ResultSet rsRecords;
    ResultSet rsPotwEksportu;
    ResultSet rs = null;
    /**
     * The delay is read once at construction. The mismatch step reads the parameter again when it
     * runs and passes that value instead.
     */
    int opoznienie;
    Connection connection;

    public TAktualizacjaDanychTowZeSklepowCenyStany(TJPADatabase db, TTask task) {
        super(db, task);
        opoznienie = readParamOpoznienie();
    }

    @Override
    protected JobStatus processJob() {
        // Errors in the update are printed and rethrown by the method, so the change record
        // below is only written and SUCCESS only reported when every step completed.
        updateCennikPodstPozExt();
        registerSuccessInPCDBZmiana();
        return JobStatus.SUCCESS;
    }

    public void updateCennikPodstPozExt() {
        Date d = new Date();
        TApplication.putOnLogIfLoggingMode("******" + d.toString() + ": Start report data updater");
        // Captured as a final local so the anonymous transaction bodies can choose their query
        // names from it.
        final boolean isMariaDB = db.isMariaDB();
        try {
            TJPASession.TTransactionInfo info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    s.executeNamedQuery("TCennikPodstPozExt.insert");
                    // Checked after each query, so an interruption raises an exception inside the
                    // transaction body before the next step starts.
                    throwExceptionIfInterrupted();
                }
            }, "");
            // runInTransaction reports failure through info rather than by throwing. Wrapping it
            // here sends control to the catch below, so none of the later steps run.
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }
            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateCeny_MYSQL" : "TCennikPodstPozExt.updateCeny");
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }

            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateStan_MYSQL" : "TCennikPodstPozExt.updateStan");
                            throwExceptionIfInterrupted();
                        }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }
            // Runs only where the CennikPodstTow table exists. It passes the delay from
            // readParamOpoznienie, which is 1 when the parameter cannot be read.
            if (isPcCenniki()) {
                info = db.runInTransaction(new TJPASession.ITransactionCode() {

                    public void runCode(TJPASession s) throws Exception {
                        s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateNiezgodnosc_MYSQL" : "TCennikPodstPozExt.updateNiezgodnosc", readParamOpoznienie());
                                throwExceptionIfInterrupted();
                            }
                }, "");
                if (!info.isSuccess()) {
                    throw new RuntimeException(info.getException());
                }
            }
            
            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateFromTmp_MYSQLCenyStany" : "TCennikPodstPozExt.updateFromTmpCenyStany");
                            throwExceptionIfInterrupted();
                        }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }
            
        } catch (Exception e) {
            // Any exception is printed and rethrown, so callers see a failed update.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Reached on success and failure alike, so every start entry gets a matching stop
            // entry.
            d = new Date();
            TApplication.putOnLogIfLoggingMode("******" + d.toString() + ": Stop report data updater");
        }
    }

    private void registerSuccessInPCDBZmiana() {
        if (isPcCenniki()) {
            getJpaDatabase().executeNativeQuery(db.isMariaDB() ? NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA_MYSQL : NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA);
        }
    }

    /**
     * Returns true when the query yields 1. On SQL Server an IF EXISTS batch selects 1 or 0. On
     * MariaDB, INFORMATION_SCHEMA lists every schema, so the check is limited to the schema named
     * by db.getConnectionName(). The method is package-private, so the subclass in this package
     * can reuse it.
     */
    boolean isPcCenniki() {
        String sql = "";

        if (!db.isMariaDB()) {
            sql = "IF EXISTS (select * from INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CennikPodstTow') SELECT 1 AS res ELSE SELECT 0 AS res;";
        } else {
            sql = "SELECT \r\n"
                    + "CASE WHEN EXISTS (select * from INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CennikPodstTow' AND table_schema = '" + db.getConnectionName() + "' ) THEN 1\r\n"
                    + "ELSE 0\r\n"
                    + "END AS res ;";
        }
        return ((Integer) getJpaDatabase().getNativeQuerySingleResult(sql)).intValue() == 1;
    }

    /**
     * Reads cennikMinOkresOpoznienia. Any exception from the read is swallowed and the default 1
     * is returned.
     */
    protected int readParamOpoznienie() {

        int value = 1;
        try {
            value = TParamUtil.readValueAsInt(db, TParamUtil.TParamEnum.cennikMinOkresOpoznienia);
        } catch (Exception e) {
        }
        return value;

    }

}
