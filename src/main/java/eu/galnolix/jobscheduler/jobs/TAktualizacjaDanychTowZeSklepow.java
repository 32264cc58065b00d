/*
 * Recomputes the per-product, per-shop figures kept in the CennikPodstPozExt table: prices, stock,
 * last delivery, outflow, rotation and a price-mismatch flag. When run as a scheduled job,
 * processJob calls updateCennikPodstPozExt, which runs five named queries in a fixed order, each
 * in its own transaction. After that, registerSuccessInPCDBZmiana adds a change-log row, but only
 * if a CennikPodstTow table exists. The public methods zbierzDaneZeSklepow and zbierzDaneZeSklepu
 * recompute the same table row by row instead, for all shops or for one shop. They use their own
 * JDBC connection and SQL loaded from files, and they share the parameter readers and the
 * isPcCenniki check.
 */
package eu.galnolix.jobscheduler.jobs;

import eu.galnolix.jobscheduler.TSystemJobThread;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.params.data.TParamUtil;
import eu.galnolix.pcmdb.model.TCennikPodstPozExt;
import eu.galnolix.pcmdb.model.TCennikPodstPozExtPK;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.ui.TApplication;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Scheduled system job that gets its db handle from TSystemJobThread. processJob uses only the
 * set-based refresh; the two JDBC collectors are separate entry points.
 */
public class TAktualizacjaDanychTowZeSklepow extends TSystemJobThread {

    /**
     * Change-log insert for SQL Server. getdate() stamps the server time, and the object id, table
     * name and type, target and status codes are fixed, so each successful run adds one row that
     * differs from the others only in its timestamp.
     */
    private final String NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA
            = "insert into dbo.PCDBZmiana(Data, ObiektId, Tabela, Typ, Dotyczy, Status)"
            + " values (getdate(), 1,'CennikPodstPozExt',1,200,0)";

    /**
     * The same change-log row for MariaDB, using CURRENT_TIMESTAMP(3) instead of getdate() and no
     * dbo schema prefix. registerSuccessInPCDBZmiana chooses between the two strings with
     * db.isMariaDB().
     */
    private final String NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA_MYSQL
            = "insert into PCDBZmiana(Data, ObiektId, Tabela, Typ, Dotyczy, Status)"
            + " values (CURRENT_TIMESTAMP(3), 1,'CennikPodstPozExt',1,200,0)";

    /**
     * Hands the database handle and task record to the base class, which provides the db field
     * used by every method here.
     */
    public TAktualizacjaDanychTowZeSklepow(TJPADatabase db, TTask task) {
        super(db, task);
    }

    /**
     * The change-log insert runs only if the refresh returns normally. Any failed step ends in a
     * RuntimeException that skips the insert and leaves this method without returning SUCCESS.
     */
    @Override
    protected JobStatus processJob() {
        updateCennikPodstPozExt();
        registerSuccessInPCDBZmiana();

        return JobStatus.SUCCESS;
    }

    /**
     * Runs five named queries in a fixed order: insert, delivery data, outflow, rotation, then
     * updateFromTmp. Each runs in a separate transaction, so if one fails, the steps before it
     * stay committed and the steps after it never run.
     */
    public void updateCennikPodstPozExt() {
        Date d = new Date();
        // Read once, outside the try block, and captured by the rotation step. Unlike
        // readParamOkresRotacji there is no fallback value, so an exception from this read leaves
        // the method before the start line is logged or any query runs.
        final Integer okresRotacji = TParamUtil.readValueAsInt(db, TParamUtil.TParamEnum.rotacjaAktualnaOkres);

        TApplication.putOnLogIfLoggingMode("******" + d.toString() + ": Start report data updater");

        // Captured once so that every transaction body picks either the SQL Server query or its
        // _MYSQL variant. It is final so the anonymous classes below can use it.
        final boolean isMariaDB = db.isMariaDB();

        try {
            TJPASession.TTransactionInfo info = db.runInTransaction(new TJPASession.ITransactionCode() {
                @Override
                public void runCode(TJPASession se) throws Exception {
                    // Step 1 uses the same query name on both databases; the later steps switch
                    // their query name on isMariaDB.
                    se.executeNamedQuery("TCennikPodstPozExt.insert");
                    // Called after the query, inside the transaction body, so a pending interrupt
                    // surfaces as an exception from runCode before the next step is started.
                    throwExceptionIfInterrupted();
                }
            }, "");
            // A failed step is rethrown here to stop the chain. The catch below prints it and
            // rethrows it, so the caller does not go on as if the update succeeded.
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }

            info = db.runInTransaction(new TJPASession.ITransactionCode() {
                @Override
                public void runCode(TJPASession se) throws Exception {
                    // Step 2 passes no query parameters, in either variant.
                    se.executeNamedQuery(!isMariaDB ? "TCennikPodstPozExt.updateDanePz" : "TCennikPodstPozExt.updateDanePz_MYSQL");
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }

            info = db.runInTransaction(new TJPASession.ITransactionCode() {
                @Override
                public void runCode(TJPASession se) throws Exception {
                    // Step 3 passes the literal 7 as its only parameter. This is the same outflow
                    // window that the JDBC collectors hold in okresRozchodu, and it is not read
                    // from parameters.
                    se.executeNamedQuery(!isMariaDB ? "TCennikPodstPozExt.updateRozchod" : "TCennikPodstPozExt.updateRozchod_MYSQL",
                            7);
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }

            info = db.runInTransaction(new TJPASession.ITransactionCode() {
                @Override
                public void runCode(TJPASession se) throws Exception {
                    // Step 4 passes the rotation period read at the start, so one value applies to
                    // every row this step updates.
                    se.executeNamedQuery(!isMariaDB ? "TCennikPodstPozExt.updateRotacja" : "TCennikPodstPozExt.updateRotacja_MYSQL",
                            okresRotacji);
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }

            info = db.runInTransaction(new TJPASession.ITransactionCode() {
                @Override
                public void runCode(TJPASession se) throws Exception {
                    // Last step. If it fails, the four earlier steps have already committed their
                    // changes.
                    se.executeNamedQuery(!isMariaDB ? "TCennikPodstPozExt.updateFromTmp" : "TCennikPodstPozExt.updateFromTmp_MYSQL");
                    throwExceptionIfInterrupted();
                }
            }, "");
            if (!info.isSuccess()) {
                throw new RuntimeException(info.getException());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The step failures rethrown above end here as well: each is printed, then wrapped
            // again with its message kept, so callers see one unchecked exception.
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            // Runs on success and on failure, so the stop line is logged even while an exception
            // is propagating. A fresh Date records when the work ended.
            d = new Date();

            TApplication.putOnLogIfLoggingMode("******" + d.toString() + ": Stop report data updater");
        }
    }

    // Czy jest tabela CenikPodstTow w bazie 
    private boolean isPcCenniki() {
        // SQL Server checks with IF EXISTS. MariaDB uses CASE WHEN EXISTS limited to the schema
        // named after the connection, because its INFORMATION_SCHEMA lists tables from every
        // schema. Both forms return one column, res, holding 1 or 0.
        final String sql = (!db.isMariaDB())
                ? "IF EXISTS (select * from INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CennikPodstTow') SELECT 1 AS res ELSE SELECT 0 AS res;"
                : "SELECT \r\n"
                + "CASE WHEN EXISTS (select * from INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CennikPodstTow' AND table_schema = '"
                + db.getConnectionName() + "' ) THEN 1\r\n"
                + "ELSE 0\r\n"
                + "END AS res ;";

        // Only the value 1 counts as present. A result of 0 turns off the mismatch check in both
        // collectors and the change-log insert.
        return ((Integer) getJpaDatabase().getNativeQuerySingleResult(sql)) == 1;
    }

    /**
     * Goes through every CennikPodstPozExt row on a separate JDBC connection. For each row it
     * loads the stored values with the shop's PotwEksport time and overlays prices, stock, last
     * delivery, outflow and rotation from the file queries. It may also recompute the mismatch
     * flag, then writes the row back with updateRecord.sql and commits it.
     */
    public void zbierzDaneZeSklepow() {
        Connection connection = null;

        Statement stmtRecords = null;
        PreparedStatement stmtUpdateRecord = null;

        PreparedStatement stmtCeny = null;
        PreparedStatement stmtStan = null;
        PreparedStatement stmtOstPZ = null;
        PreparedStatement stmtRozchod = null;
        PreparedStatement stmtRotacja = null;
        PreparedStatement stmtPromocja = null;
        PreparedStatement stmtNiezgCen = null;

        ResultSet rsRecords = null;
        ResultSet rs = null;

        // Evaluated once, through the JPA database and before the JDBC connection opens. The
        // result gates the mismatch block for every row in this run.
        boolean pccenniki = isPcCenniki();

        // Rotation window in days; it is 7 if the parameter cannot be read.
        int okresRotacji = readParamOkresRotacji();

        // Minimum number of whole minutes since the shop's PotwEksport time before the mismatch
        // flag is recomputed; it is 1 if the parameter cannot be read.
        int opoznienie = readParamOpoznienie();

        // Fixed outflow window in days. The outflow sum is divided by this value to give a daily
        // average.
        int okresRozchodu = 7;

        TApplication.putOnLogIfLoggingMode("******" + DateUtil.today().toString() + ": Start report data updater");

        try {
            // Loads the configured driver class so DriverManager can find it. The connection
            // opened next is used instead of the JPA session.
            Class.forName(db.getDriver());
            // Appends ;appName=PCCenniki to the configured URL, so the URL has to accept
            // semicolon-separated properties.
            connection = DriverManager.getConnection(db.getUrl() + ";appName=PCCenniki", db.getUserName(), db.getPswd());
            // With auto-commit off, each row's update becomes durable only at the commit at the
            // end of its loop pass.
            connection.setAutoCommit(false);

            // All eight statements are prepared once through readSQLFromFile and reused for every
            // row. Their parameters are set again on each pass.
            stmtUpdateRecord = connection.prepareStatement(readSQLFromFile("updateRecord.sql"));

            stmtCeny = connection.prepareStatement(readSQLFromFile("qCeny.sql"));
            stmtStan = connection.prepareStatement(readSQLFromFile("qStan.sql"));
            stmtOstPZ = connection.prepareStatement(readSQLFromFile("qOstatniPz.sql"));
            stmtRozchod = connection.prepareStatement(readSQLFromFile("qRozchod.sql"));
            stmtRotacja = connection.prepareStatement(readSQLFromFile("qRotacja.sql"));
            stmtPromocja = connection.prepareStatement(readSQLFromFile("qPromocja.sql"));
            stmtNiezgCen = connection.prepareStatement(readSQLFromFile("qNiezgodnoscCen.sql"));

            stmtRecords = connection.createStatement();
            // Joins each row to its shop so the row carries that shop's PotwEksport time. The
            // stored values act as defaults, and each lookup below may replace them.
            rsRecords = stmtRecords.executeQuery("select p.*, s.PotwEksport from CennikPodstPozExt p, Sklep s "
                    + "where p.sklepId = s.sklepId");

            connection.setAutoCommit(false);

            while (rsRecords.next()) {
                Timestamp dtPotwExp = rsRecords.getTimestamp("PotwEksport");

                // A missing confirmation time is taken as midnight at the start of today (the
                // value of Joda LocalDate.now().toDate()), so the elapsed-minutes test below has a
                // value to work with.
                if (dtPotwExp == null) {
                    dtPotwExp = new Timestamp(LocalDate.now().toDate().getTime());
                }

                // The entity only holds values in memory between the queries. It is written back
                // through stmtUpdateRecord, not persisted through JPA.
                TCennikPodstPozExt record = new TCennikPodstPozExt();
                record.setPrimaryKey(new TCennikPodstPozExtPK());
                record.getPrimaryKey().setTowId(rsRecords.getLong("towId"));
                record.getPrimaryKey().setSklepId(rsRecords.getLong("sklepId"));

                record.setMarza(rsRecords.getBigDecimal("Marza"));
                record.setCenaZak(rsRecords.getBigDecimal("CenaZak"));
                record.setCenaDet(rsRecords.getBigDecimal("CenaDet"));
                record.setCenaHurt(rsRecords.getBigDecimal("CenaHurt"));
                record.setCenaNoc(rsRecords.getBigDecimal("CenaNoc"));
                record.setCenaDod(rsRecords.getBigDecimal("CenaDod"));
                record.setStawka(rsRecords.getInt("stawka"));
                record.setRozchod(rsRecords.getBigDecimal("Rozchod"));
                record.setStan(rsRecords.getBigDecimal("Stan"));
                record.setRotacja(rsRecords.getBigDecimal("Rotacja"));
                record.setIloscOstPZ(rsRecords.getBigDecimal("IloscOstPZ"));
                record.setDostawcaOstPZ(rsRecords.getString("DostawcaOstPZ"));
                record.setCenaOstPZ(rsRecords.getBigDecimal("CenaOstPZ"));
                record.setNiezgodnosc(rsRecords.getShort("Niezgodnosc"));

                TApplication.putOnLogIfLoggingMode("Report data updater: "
                        + record.getPrimaryKey().getTowId() + ", " + record.getPrimaryKey().getSklepId());

                // ceny
                stmtCeny.setLong(1, record.getPrimaryKey().getTowId());
                stmtCeny.setLong(2, record.getPrimaryKey().getSklepId());

                // Each lookup takes towId and sklepId as its first two parameters. If a lookup
                // returns no row, the values read from the table are kept.
                rs = stmtCeny.executeQuery();
                if (rs.next()) {
                    record.setMarza(rs.getBigDecimal("Marza"));
                    record.setCenaZak(rs.getBigDecimal("CenaEw"));
                    record.setCenaDet(rs.getBigDecimal("CenaDet"));
                    record.setCenaHurt(rs.getBigDecimal("CenaHurt"));
                    record.setCenaNoc(rs.getBigDecimal("CenaNoc"));
                    record.setCenaDod(rs.getBigDecimal("CenaDod"));
                    record.setStawka(rs.getInt("stawka"));
                }
                // Each result set is closed before rs is reassigned, because the same variable and
                // statements serve the next query and the next row.
                rs.close();

                // stan
                stmtStan.setLong(1, record.getPrimaryKey().getTowId());
                stmtStan.setLong(2, record.getPrimaryKey().getSklepId());

                rs = stmtStan.executeQuery();
                if (rs.next()) {
                    record.setStan(rs.getBigDecimal("stan"));
                }
                rs.close();

                // ostatnia dostawa
                stmtOstPZ.setLong(1, record.getPrimaryKey().getTowId());
                stmtOstPZ.setLong(2, record.getPrimaryKey().getSklepId());

                rs = stmtOstPZ.executeQuery();
                if (rs.next()) {
                    record.setDostawcaOstPZ(rs.getString("dostawca"));
                    record.setCenaOstPZ(rs.getBigDecimal("cena"));
                    record.setIloscOstPZ(rs.getBigDecimal("ilosc"));
                }
                rs.close();

                // rozchod
                java.sql.Date dtKonc = new java.sql.Date(DateUtil.today().getTime());
                // The window runs from the date okresRozchodu days before today up to today, bound
                // as parameters 3 and 4. With 7, it covers the past week.
                java.sql.Date dtPocz = new java.sql.Date(DateUtil.dateBefore(DateUtil.today(), okresRozchodu).getTime());

                stmtRozchod.setLong(1, record.getPrimaryKey().getTowId());
                stmtRozchod.setLong(2, record.getPrimaryKey().getSklepId());
                stmtRozchod.setDate(3, dtPocz);
                stmtRozchod.setDate(4, dtKonc);

                rs = stmtRozchod.executeQuery();
                if (rs.next()) {
                    // Daily average: a total outflow of 21 over 7 days stores 3. DECIMAL64 caps
                    // the quotient at 16 significant digits, so a non-terminating result such as
                    // 10/7 is rounded instead of throwing ArithmeticException.
                    record.setRozchod(rs.getBigDecimal("rozchod").divide(new BigDecimal(okresRozchodu), MathContext.DECIMAL64));
                }
                rs.close();

                // rotacja
                dtKonc = new java.sql.Date(DateUtil.today().getTime());
                // The rotation window uses the configured period rather than the fixed 7 days.
                // dtKonc is taken again as today.
                dtPocz = new java.sql.Date(DateUtil.dateBefore(DateUtil.today(), okresRotacji).getTime());

                stmtRotacja.setLong(1, record.getPrimaryKey().getTowId());
                stmtRotacja.setLong(2, record.getPrimaryKey().getSklepId());
                stmtRotacja.setDate(3, dtPocz);
                stmtRotacja.setDate(4, dtKonc);

                rs = stmtRotacja.executeQuery();
                if (rs.next()) {
                    // This sales value is the divisor in the rotation formula below.
                    BigDecimal spCenaZak = rs.getBigDecimal("SprzedWCenieZak");

                    // Brak sprzedaży: rotacja równa okresowi rotacji
                    if (spCenaZak.compareTo(BigDecimal.ZERO) == 0) {
                        // Handling zero first also keeps divide in the other branch from failing
                        // on a zero divisor.
                        record.setRotacja(new BigDecimal(okresRotacji));
                    } else {
                        // Rotation in days is stock value divided by sales value, times the window
                        // length. Example: stock 10 at purchase price 4 gives 40, and sales of 80
                        // over a 30-day window give 40 / 80 * 30 = 15.00. The stock and price used
                        // here already include the results of the lookups above.
                        BigDecimal rotacja
                                = record.getStan().multiply(record.getCenaZak());  // wartość_magazynu

                        rotacja = rotacja.divide(spCenaZak, MathContext.DECIMAL64);    // wartosc_magazynu / wartość_sprzedaży
                        // Rounds half up to two decimals, so 15.005 becomes 15.01.
                        rotacja = rotacja.multiply(new BigDecimal(okresRotacji)).setScale(2, RoundingMode.HALF_UP);

                        record.setRotacja(rotacja.setScale(2, RoundingMode.HALF_UP));
                    }
                }
                rs.close();

                // niezgodność; tylko gdy istnieje tabela CenikPodstTow
                // tylko gdy minęła minimalna ilośc minut po ostatnim otrzymaniu informacji
                if (pccenniki && ((DateUtil.today().getTime() - dtPotwExp.getTime()) / 1000 / 60 > opoznienie)) {
                    boolean promocja = false;
                    boolean niezgCen = false;

                    stmtPromocja.setLong(1, record.getPrimaryKey().getTowId());
                    stmtPromocja.setLong(2, record.getPrimaryKey().getSklepId());

                    rs = stmtPromocja.executeQuery();
                    if (rs.next()) {
                        // Reads the first column as a boolean. If no row comes back, the product
                        // counts as not on promotion.
                        promocja = rs.getBoolean(1);
                    }
                    rs.close();

                    // The mismatch query gets the purchase and retail prices just computed as
                    // parameters 1 and 2, followed by the key.
                    stmtNiezgCen.setBigDecimal(1, record.getCenaZak());
                    stmtNiezgCen.setBigDecimal(2, record.getCenaDet());
                    stmtNiezgCen.setLong(3, record.getPrimaryKey().getTowId());
                    stmtNiezgCen.setLong(4, record.getPrimaryKey().getSklepId());

                    rs = stmtNiezgCen.executeQuery();
                    if (rs.next()) {
                        niezgCen = rs.getBoolean(1);
                    }
                    rs.close();

                    // A mismatch is flagged only when there is no promotion. A promotion, or no
                    // price mismatch, sets the flag to NIE.
                    if (!promocja && niezgCen) {
                        record.setNiezgodnosc(TEntity.TBoolean.TAK.getValue());
                    } else {
                        record.setNiezgodnosc(TEntity.TBoolean.NIE.getValue());
                    }
                }

                // The order must match updateRecord.sql: 14 value columns first, then towId and
                // sklepId as parameters 15 and 16 to identify the row.
                stmtUpdateRecord.setBigDecimal(1, record.getMarza());
                stmtUpdateRecord.setBigDecimal(2, record.getCenaZak());
                stmtUpdateRecord.setBigDecimal(3, record.getCenaDet());
                stmtUpdateRecord.setBigDecimal(4, record.getCenaHurt());
                stmtUpdateRecord.setBigDecimal(5, record.getCenaNoc());
                stmtUpdateRecord.setBigDecimal(6, record.getCenaDod());
                stmtUpdateRecord.setInt(7, record.getStawka());
                stmtUpdateRecord.setBigDecimal(8, record.getRozchod());
                stmtUpdateRecord.setBigDecimal(9, record.getStan());
                stmtUpdateRecord.setBigDecimal(10, record.getRotacja());
                stmtUpdateRecord.setBigDecimal(11, record.getIloscOstPZ());
                stmtUpdateRecord.setString(12, record.getDostawcaOstPZ());
                stmtUpdateRecord.setBigDecimal(13, record.getCenaOstPZ());
                stmtUpdateRecord.setShort(14, record.getNiezgodnosc());
                stmtUpdateRecord.setLong(15, record.getPrimaryKey().getTowId());
                stmtUpdateRecord.setLong(16, record.getPrimaryKey().getSklepId());
                stmtUpdateRecord.executeUpdate();

                // Committing after each row means a failure on a later row keeps the updates
                // already made to earlier rows.
                connection.commit();
            }

            rsRecords.close();
            stmtRecords.close();
            connection.close();

            stmtUpdateRecord.close();

            stmtCeny.close();
            stmtStan.close();
            stmtOstPZ.close();
            stmtRozchod.close();
            stmtRotacja.close();
            stmtPromocja.close();
            stmtNiezgCen.close();
        } catch (Exception e) {
            // Any error while closing is swallowed, so the exception rethrown below is the
            // original one.
            try {
                rsRecords.close();
                stmtRecords.close();
                connection.close();

                stmtUpdateRecord.close();

                stmtCeny.close();
                stmtStan.close();
                stmtOstPZ.close();
                stmtRozchod.close();
                stmtRotacja.close();
                stmtPromocja.close();
                stmtNiezgCen.close();

            } catch (Throwable e1) {
            }
            // Checked SQL and class-loading exceptions become unchecked here, and the stop line is
            // not logged on this path.
            throw new RuntimeException(e.getMessage(), e);
        }

        TApplication.putOnLogIfLoggingMode("******" + DateUtil.today().toString() + ": Stop report data updater");

    }

    /**
     * Does the same per-row recomputation as zbierzDaneZeSklepow, limited to the rows of the given
     * shop. Defaults, formulas and the mismatch rule are the same, but rows are not logged one by
     * one.
     */
    public void zbierzDaneZeSklepu(Long sklepId) {
        Connection connection = null;

        Statement stmtRecords = null;
        PreparedStatement stmtUpdateRecord = null;

        PreparedStatement stmtCeny = null;
        PreparedStatement stmtStan = null;
        PreparedStatement stmtOstPZ = null;
        PreparedStatement stmtRozchod = null;
        PreparedStatement stmtRotacja = null;
        PreparedStatement stmtPromocja = null;
        PreparedStatement stmtNiezgCen = null;

        ResultSet rsRecords = null;
        ResultSet rs = null;

        boolean pccenniki = isPcCenniki();

        int okresRotacji = readParamOkresRotacji();

        int opoznienie = readParamOpoznienie();

        int okresRozchodu = 7;

        TApplication.putOnLogIfLoggingMode("******" + DateUtil.today().toString() + ": Start report data updater");

        try {
            Class.forName(db.getDriver());
            connection = DriverManager.getConnection(db.getUrl() + ";appName=PCCenniki", db.getUserName(), db.getPswd());
            connection.setAutoCommit(false);

            stmtUpdateRecord = connection.prepareStatement(readSQLFromFile("updateRecord.sql"));

            stmtCeny = connection.prepareStatement(readSQLFromFile("qCeny.sql"));
            stmtStan = connection.prepareStatement(readSQLFromFile("qStan.sql"));
            stmtOstPZ = connection.prepareStatement(readSQLFromFile("qOstatniPz.sql"));
            stmtRozchod = connection.prepareStatement(readSQLFromFile("qRozchod.sql"));
            stmtRotacja = connection.prepareStatement(readSQLFromFile("qRotacja.sql"));
            stmtPromocja = connection.prepareStatement(readSQLFromFile("qPromocja.sql"));
            stmtNiezgCen = connection.prepareStatement(readSQLFromFile("qNiezgodnoscCen.sql"));

            stmtRecords = connection.createStatement();
            // The shop filter is added to the same join. If the shop has no rows, the loop never
            // runs and nothing is committed.
            rsRecords = stmtRecords.executeQuery("select p.*, s.PotwEksport from CennikPodstPozExt p, Sklep s "
                    + "where p.sklepId = s.sklepId and s.sklepId = " + sklepId);

            connection.setAutoCommit(false);

            while (rsRecords.next()) {
                Timestamp dtPotwExp = rsRecords.getTimestamp("PotwEksport");

                // Brak daty potwierdzenia eksportu - przyjmujemy datę bieżącą
                if (dtPotwExp == null) {
                    dtPotwExp = new Timestamp(LocalDate.now().toDate().getTime());
                }

                TCennikPodstPozExt record = new TCennikPodstPozExt();
                record.setPrimaryKey(new TCennikPodstPozExtPK());
                record.getPrimaryKey().setTowId(rsRecords.getLong("towId"));
                record.getPrimaryKey().setSklepId(rsRecords.getLong("sklepId"));

                record.setMarza(rsRecords.getBigDecimal("Marza"));
                record.setCenaZak(rsRecords.getBigDecimal("CenaZak"));
                record.setCenaDet(rsRecords.getBigDecimal("CenaDet"));
                record.setCenaHurt(rsRecords.getBigDecimal("CenaHurt"));
                record.setCenaNoc(rsRecords.getBigDecimal("CenaNoc"));
                record.setCenaDod(rsRecords.getBigDecimal("CenaDod"));
                record.setStawka(rsRecords.getInt("stawka"));
                record.setRozchod(rsRecords.getBigDecimal("Rozchod"));
                record.setStan(rsRecords.getBigDecimal("Stan"));
                record.setRotacja(rsRecords.getBigDecimal("Rotacja"));
                record.setIloscOstPZ(rsRecords.getBigDecimal("IloscOstPZ"));
                record.setDostawcaOstPZ(rsRecords.getString("DostawcaOstPZ"));
                record.setCenaOstPZ(rsRecords.getBigDecimal("CenaOstPZ"));
                record.setNiezgodnosc(rsRecords.getShort("Niezgodnosc"));

                // ceny
                stmtCeny.setLong(1, record.getPrimaryKey().getTowId());
                stmtCeny.setLong(2, record.getPrimaryKey().getSklepId());

                rs = stmtCeny.executeQuery();
                if (rs.next()) {
                    record.setMarza(rs.getBigDecimal("Marza"));
                    record.setCenaZak(rs.getBigDecimal("CenaEw"));
                    record.setCenaDet(rs.getBigDecimal("CenaDet"));
                    record.setCenaHurt(rs.getBigDecimal("CenaHurt"));
                    record.setCenaNoc(rs.getBigDecimal("CenaNoc"));
                    record.setCenaDod(rs.getBigDecimal("CenaDod"));
                    record.setStawka(rs.getInt("stawka"));
                }
                rs.close();

                // stan
                stmtStan.setLong(1, record.getPrimaryKey().getTowId());
                stmtStan.setLong(2, record.getPrimaryKey().getSklepId());

                rs = stmtStan.executeQuery();
                if (rs.next()) {
                    record.setStan(rs.getBigDecimal("stan"));
                }
                rs.close();

                // ostatnia dostawa
                stmtOstPZ.setLong(1, record.getPrimaryKey().getTowId());
                stmtOstPZ.setLong(2, record.getPrimaryKey().getSklepId());

                rs = stmtOstPZ.executeQuery();
                if (rs.next()) {
                    record.setDostawcaOstPZ(rs.getString("dostawca"));
                    record.setCenaOstPZ(rs.getBigDecimal("cena"));
                    record.setIloscOstPZ(rs.getBigDecimal("ilosc"));
                }
                rs.close();

                // rozchod
                java.sql.Date dtKonc = new java.sql.Date(DateUtil.today().getTime());
                java.sql.Date dtPocz = new java.sql.Date(DateUtil.dateBefore(DateUtil.today(), okresRozchodu).getTime());

                stmtRozchod.setLong(1, record.getPrimaryKey().getTowId());
                stmtRozchod.setLong(2, record.getPrimaryKey().getSklepId());
                stmtRozchod.setDate(3, dtPocz);
                stmtRozchod.setDate(4, dtKonc);

                rs = stmtRozchod.executeQuery();
                if (rs.next()) {
                    // The same daily average as in the all-shops method: 14 over 7 days stores 2.
                    record.setRozchod(rs.getBigDecimal("rozchod").divide(new BigDecimal(okresRozchodu), MathContext.DECIMAL64));
                }
                rs.close();

                // rotacja
                dtKonc = new java.sql.Date(DateUtil.today().getTime());
                dtPocz = new java.sql.Date(DateUtil.dateBefore(DateUtil.today(), okresRotacji).getTime());

                stmtRotacja.setLong(1, record.getPrimaryKey().getTowId());
                stmtRotacja.setLong(2, record.getPrimaryKey().getSklepId());
                stmtRotacja.setDate(3, dtPocz);
                stmtRotacja.setDate(4, dtKonc);

                rs = stmtRotacja.executeQuery();
                if (rs.next()) {
                    BigDecimal spCenaZak = rs.getBigDecimal("SprzedWCenieZak");

                    // brak sprzedazy: rotacja rowna okresowi rotacji
                    if (spCenaZak.compareTo(BigDecimal.ZERO) == 0) {
                        record.setRotacja(new BigDecimal(okresRotacji));
                    } else {
                        BigDecimal rotacja
                                = record.getStan().multiply(record.getCenaZak());  // wartosc magazynu

                        // Example: stock value 50 against sales of 100 over a 7-day window gives
                        // 0.5 * 7 = 3.50 days.
                        rotacja = rotacja.divide(spCenaZak, MathContext.DECIMAL64); // wartosc magazynu / wartosc sprzedazy

                        rotacja = rotacja.multiply(new BigDecimal(okresRotacji)).setScale(2, RoundingMode.HALF_UP);

                        record.setRotacja(rotacja.setScale(2, RoundingMode.HALF_UP));
                    }
                }
                rs.close();

                // niezgodność; tylko gdy istnieje tabela CenikPodstTow
                if (pccenniki && ((DateUtil.today().getTime() - dtPotwExp.getTime()) / 1000 / 60 > opoznienie)) {
                    boolean promocja = false;
                    boolean niezgCen = false;

                    stmtPromocja.setLong(1, record.getPrimaryKey().getTowId());
                    stmtPromocja.setLong(2, record.getPrimaryKey().getSklepId());

                    rs = stmtPromocja.executeQuery();
                    if (rs.next()) {
                        promocja = rs.getBoolean(1);
                    }
                    rs.close();

                    stmtNiezgCen.setBigDecimal(1, record.getCenaZak());
                    stmtNiezgCen.setBigDecimal(2, record.getCenaDet());
                    stmtNiezgCen.setLong(3, record.getPrimaryKey().getTowId());
                    stmtNiezgCen.setLong(4, record.getPrimaryKey().getSklepId());

                    rs = stmtNiezgCen.executeQuery();
                    if (rs.next()) {
                        niezgCen = rs.getBoolean(1);
                    }
                    rs.close();

                    if (!promocja && niezgCen) {
                        record.setNiezgodnosc(TEntity.TBoolean.TAK.getValue());
                    } else {
                        record.setNiezgodnosc(TEntity.TBoolean.NIE.getValue());
                    }
                }

                stmtUpdateRecord.setBigDecimal(1, record.getMarza());
                stmtUpdateRecord.setBigDecimal(2, record.getCenaZak());
                stmtUpdateRecord.setBigDecimal(3, record.getCenaDet());
                stmtUpdateRecord.setBigDecimal(4, record.getCenaHurt());
                stmtUpdateRecord.setBigDecimal(5, record.getCenaNoc());
                stmtUpdateRecord.setBigDecimal(6, record.getCenaDod());
                stmtUpdateRecord.setInt(7, record.getStawka());
                stmtUpdateRecord.setBigDecimal(8, record.getRozchod());
                stmtUpdateRecord.setBigDecimal(9, record.getStan());
                stmtUpdateRecord.setBigDecimal(10, record.getRotacja());
                stmtUpdateRecord.setBigDecimal(11, record.getIloscOstPZ());
                stmtUpdateRecord.setString(12, record.getDostawcaOstPZ());
                stmtUpdateRecord.setBigDecimal(13, record.getCenaOstPZ());
                stmtUpdateRecord.setShort(14, record.getNiezgodnosc());
                stmtUpdateRecord.setLong(15, record.getPrimaryKey().getTowId());
                stmtUpdateRecord.setLong(16, record.getPrimaryKey().getSklepId());
                stmtUpdateRecord.executeUpdate();

                // One commit per row, as in zbierzDaneZeSklepow.
                connection.commit();
            }

            rsRecords.close();
            stmtRecords.close();
            connection.close();

            stmtUpdateRecord.close();

            stmtCeny.close();
            stmtStan.close();
            stmtOstPZ.close();
            stmtRozchod.close();
            stmtRotacja.close();
            stmtPromocja.close();
            stmtNiezgCen.close();
        } catch (Exception e) {
            try {
                rsRecords.close();
                stmtRecords.close();
                connection.close();

                stmtUpdateRecord.close();

                stmtCeny.close();
                stmtStan.close();
                stmtOstPZ.close();
                stmtRozchod.close();
                stmtRotacja.close();
                stmtPromocja.close();
                stmtNiezgCen.close();

            } catch (Throwable e1) {
            }
            throw new RuntimeException(e.getMessage(), e);
        }

        TApplication.putOnLogIfLoggingMode("******" + DateUtil.today().toString() + ": Stop report data updater");
    }

    /**
     * Adds one change-log row only when CennikPodstTow exists, picking the insert for the current
     * database; otherwise it does nothing. processJob calls it only after all five refresh steps
     * have succeeded.
     */
    private void registerSuccessInPCDBZmiana() {
        if (isPcCenniki()) {
            getJpaDatabase().executeNativeQuery(db.isMariaDB() ? NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA_MYSQL : NSQL_LOG_SUCCESS_TO_PCDB_ZMIANA);
        }
    }

    /**
     * Minimum delay in minutes. Any exception from the parameter lookup is swallowed and the
     * default of 1 is returned.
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
     * Rotation period in days, with a fallback of 7 on any exception. updateCennikPodstPozExt
     * reads the same parameter directly, without this fallback.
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
