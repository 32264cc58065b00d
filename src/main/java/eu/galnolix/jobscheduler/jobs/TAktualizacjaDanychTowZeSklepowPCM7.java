/*
 * Job thread that refreshes CennikPodstPozExt through five named queries and then, if the
 * CennikPodstTow table exists, inserts a change row into PCDBZmiana. The queries run in fixed
 * order: insert, PZ data, outflow, rotation and a final update from temporary data. Each runs in
 * its own runInTransaction call, with _MYSQL variants on MariaDB. A failed step throws, which
 * stops later steps and the change row; steps already run are not undone here. The class extends
 * TSystemJobThread directly and has its own copies of the table check and parameter readers.
 */
package eu.galnolix.jobscheduler.jobs;

import eu.galnolix.jobscheduler.TSystemJobThread;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.params.data.TParamUtil;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.ui.TApplication;

import java.util.Date;

public class TAktualizacjaDanychTowZeSklepowPCM7 extends TSystemJobThread {
    
    
    /**
     * SQL Server form of the change row; the MariaDB form follows, and registerSuccessInPCDBZmiana
     * chooses between them by db.isMariaDB().
     */
    private final String NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA = ""
            + "insert into dbo.PCDBZmiana(Data, ObiektId, Tabela, Typ, Dotyczy, Status) values (getdate(), 1,'CennikPodstPozExt',1,200,0)";

    private final String NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA_MYSQL = ""
            + "insert into PCDBZmiana(Data, ObiektId, Tabela, Typ, Dotyczy, Status) values (CURRENT_TIMESTAMP(3), 1,'CennikPodstPozExt',1,200,0)";


   public TAktualizacjaDanychTowZeSklepowPCM7(TJPADatabase db, TTask task) {
        super(db, task);
    }

    @Override
    protected JobStatus processJob() {
        updateCennikPodstPozExt();
        // Runs only when the update succeeded, because a failed step is rethrown from
        // updateCennikPodstPozExt.
        registerSuccessInPCDBZmiana();
        return JobStatus.SUCCESS;
    }

    public void updateCennikPodstPozExt() {
        Date d = new Date();
        // Read before the try and without a fallback, so a failed read throws before the start log
        // entry and bypasses the catch and finally below. This differs from readParamOkresRotacji,
        // which falls back to 7.
        final Integer okresRotacji = TParamUtil.readValueAsInt(db, TParamUtil.TParamEnum.rotacjaAktualnaOkres); 
        TApplication.putOnLogIfLoggingMode("******" + d.toString() + ": Start report data updater");
        // Final local so the anonymous transaction bodies can pick query names from it.
        final boolean isMariaDB = db.isMariaDB();
        try {
            TJPASession.TTransactionInfo info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    s.executeNamedQuery("TCennikPodstPozExt.insert_PCM7");
                    // Checked after each query, so an interruption raises an exception inside the
                    // transaction body before the next step starts.
                    throwExceptionIfInterrupted();
                }
            }, "");
            // A failure reported through info is turned into an exception, which the catch below
            // prints and rethrows, ending the run.
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }
            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateDanePz_MYSQL" :"TCennikPodstPozExt.updateDanePz");
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }

            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    // The outflow query always gets the fixed value 7, not a parameter read from
                    // the database.
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateRozchod_MYSQL" : "TCennikPodstPozExt.updateRozchod", new Integer(7));
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }
            // This step runs only when the outflow step succeeded.
            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    // Gets the rotation period read from rotacjaAktualnaOkres at the start of the
                    // method.
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateRotacja_MYSQL" : "TCennikPodstPozExt.updateRotacja", okresRotacji);
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }

            
            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    // Runs last, and only after all four earlier steps succeeded.
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateFromTmp_MYSQL" :"TCennikPodstPozExt.updateFromTmp");
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }
            
        } catch (Exception e) {
            // Printed and rethrown, so a failed step stops the job before the refresh is recorded.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Logged in finally, so a stop entry follows every start entry that was written, on
            // failure as well.
            d = new Date();
            TApplication.putOnLogIfLoggingMode("******" + d.toString() + ": Stop report data updater");
        }
    }

    /**
     * Returns true when the query yields 1. SQL Server uses an IF EXISTS batch, while the MariaDB
     * query also filters on the schema named by db.getConnectionName(), because INFORMATION_SCHEMA
     * covers every schema there.
     */
    private boolean isPcCenniki() {
         String sql = "";
         
         if (!db.isMariaDB()) {
             sql = "IF EXISTS (select * from INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CennikPodstTow') SELECT 1 AS res ELSE SELECT 0 AS res;";
         } else {
             sql = "SELECT \r\n" +
                    "CASE WHEN EXISTS (select * from INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CennikPodstTow' AND table_schema = '" + db.getConnectionName()  + "' ) THEN 1\r\n" +
                    "ELSE 0\r\n" +
                    "END AS res ;";
         }
         return ((Integer) getJpaDatabase().getNativeQuerySingleResult(sql)).intValue() == 1;
    }
    
    /**
     * Writes the change row only where CennikPodstTow exists; elsewhere processJob still reports
     * SUCCESS without it.
     */
    private void registerSuccessInPCDBZmiana() {
        if (isPcCenniki()) {
            getJpaDatabase().executeNativeQuery(db.isMariaDB() ? NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA_MYSQL : NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA);
        }
       
    }

 
    /**
     * Any exception while reading cennikMinOkresOpoznienia is swallowed and 1 is returned.
     */
    protected int readParamOpoznienie() {

        int value = 1;
        try {
            value = TParamUtil.readValueAsInt(db, TParamUtil.TParamEnum.cennikMinOkresOpoznienia);
        } catch (Exception e) {
        }
        return value;

    }

    /**
     * Follows the same pattern for rotacjaAktualnaOkres, with a default of 7.
     */
    protected int readParamOkresRotacji() {

        int value = 7;
        try {
            value = TParamUtil.readValueAsInt(db, TParamUtil.TParamEnum.rotacjaAktualnaOkres);
        } catch (Exception e) {
        }
        return value;

    }

}
