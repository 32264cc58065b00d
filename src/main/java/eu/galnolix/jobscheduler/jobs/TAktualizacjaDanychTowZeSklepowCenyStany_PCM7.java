/*
 * Variant of the store-data refresh that overrides only updateCennikPodstPozExt. It inherits
 * processJob, the CennikPodstTow check and the PCDBZmiana change row from its parent. It keeps the
 * parent's step order and one transaction per step, but uses _PCM7 query names for the insert,
 * price and stock steps and for the SQL Server mismatch step. The final step from temporary data
 * uses the same queries as the parent.
 */
package eu.galnolix.jobscheduler.jobs;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.ui.TApplication;

import java.util.Date;

public class TAktualizacjaDanychTowZeSklepowCenyStany_PCM7 extends TAktualizacjaDanychTowZeSklepowCenyStany {

    public TAktualizacjaDanychTowZeSklepowCenyStany_PCM7(TJPADatabase db, TTask task) {
        super(db, task);
    }

    /**
     * The inherited processJob dispatches to this method; the parent's version is never called on
     * this class.
     */
    @Override
    public void updateCennikPodstPozExt() {
        Date d = new Date();
        TApplication.putOnLogIfLoggingMode("******" + d.toString() + ": Start report data updater");
        final boolean isMariaDB = db.isMariaDB();
        try {
            TJPASession.TTransactionInfo info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    // The insert has a single query name, used on both SQL Server and MariaDB.
                    s.executeNamedQuery("TCennikPodstPozExt.insert_PCM7");
                    throwExceptionIfInterrupted();
                }
            }, "");
            // Each failed step is wrapped and thrown, so the steps after it do not run.
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }
            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateCeny_PCM7_MYSQL" : "TCennikPodstPozExt.updateCeny_PCM7");
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }

            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateStan_PCM7_MYSQL" : "TCennikPodstPozExt.updateStan_PCM7");
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }
            if (isPcCenniki()) {
                info = db.runInTransaction(new TJPASession.ITransactionCode() {

                    public void runCode(TJPASession s) throws Exception {
                        // On MariaDB this runs the same mismatch query as the parent; only SQL
                        // Server switches to updateNiezgodnosc_PCM7. The parameter is the delay
                        // from readParamOpoznienie, which is 1 by default.
                        s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateNiezgodnosc_MYSQL" : "TCennikPodstPozExt.updateNiezgodnosc_PCM7", readParamOpoznienie());
                        throwExceptionIfInterrupted();
                    }
                }, "");
                if (!info.isSuccess()) {
                    throw new RuntimeException(info.getException());
                }
            }

            info = db.runInTransaction(new TJPASession.ITransactionCode() {

                public void runCode(TJPASession s) throws Exception {
                    // Uses the same query names as the parent's final step and runs only after all
                    // earlier steps succeeded.
                    s.executeNamedQuery(isMariaDB ? "TCennikPodstPozExt.updateFromTmp_MYSQLCenyStany" : "TCennikPodstPozExt.updateFromTmpCenyStany");
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }

        } catch (Exception e) {
            // Passed on to the caller, so a partial refresh is not reported as SUCCESS and no
            // change record is written for it.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // The stop entry is logged in finally, so it also appears after a failure.
            d = new Date();
            TApplication.putOnLogIfLoggingMode("******" + d.toString() + ": Stop report data updater");
        }
    }

}
