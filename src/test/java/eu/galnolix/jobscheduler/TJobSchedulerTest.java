package eu.galnolix.jobscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.galnolix.TTestApp;
import eu.galnolix.cenniki.TCennikiTaskType;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcmdb.model.TAsort;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.servlet.TServletGlobals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;

import org.junit.Test;

/**
 * The system jobs of the application run as the program runs them: the task row the scheduler
 * created at start is set to run once now, as the task editor saves it, and the scheduler is asked
 * to reschedule it; Quartz then runs the job in a thread of its own, which the tests wait for
 * through the task's log. Sample rows use ids 7100-7399.
 */
public class TJobSchedulerTest {

	private static final String DB = TTestApp.LICENSED;

	private static void sql(String... statements) throws Exception {
		for (String s : statements) {
			TTestApp.exec(DB, s);
		}
	}

	private static TTask task(TCennikiTaskType type) throws Exception {
		return TTestApp.db().getFirstEntity(TTask.class, TJPQLFilterFactory.equal(TTask.class, "typ", type.getValue()), null);
	}

	/** Sets the task to run once now as the task editor saves it; returns its last log id before the run. */
	private static long runOnceNow(TCennikiTaskType type) throws Exception {
		// The last log id is read before the task is rescheduled, so even a run that starts and
		// logs at once has a higher id. COALESCE gives 0 for a task with no log yet.
		Object last = TTestApp.query(DB, "SELECT COALESCE(MAX(l.TaskLogId), 0) FROM TaskLog l JOIN Task t ON (t.TaskId = l.TaskId) WHERE t.Typ = ?", type.getValue());
		TTask t = task(type);
		t.setWyzwalanieAsEnum(TTask.TWyzwalanie.JEDNOKROTNIE_DATA);
		t.setStart(new Date());
		TTestApp.db().updateEntity(t);
		// As the task editor does, the scheduler reschedules the job from the saved row.
		TServletGlobals.getScheduler().rescheduleSystemJob(t, DB);
		return ((Number) last).longValue();
	}

	/** Waits (at most 30 s) for the run logged after the given log id to end; gives "status:details". */
	private static String awaitRun(TCennikiTaskType type, long before) throws Exception {
		// This makes at most 300 polls of 100 ms, 30 s in all. A log still at status 3 has not
		// ended and is skipped, and the newest later log is taken.
		for (int i = 0; i < 300; i++) {
			Object id = TTestApp.query(DB, "SELECT MAX(l.TaskLogId) FROM TaskLog l JOIN Task t ON (t.TaskId = l.TaskId) "
					+ "WHERE t.Typ = ? AND l.TaskLogId > ? AND l.Status <> 3", type.getValue(), before);
			if (id != null) {
				// The result looks like "1:Start|Zakończone": the status, then the details in id
				// order joined by '|'. Because of the inner join, a log with no details gives
				// null.
				return (String) TTestApp.query(DB, "SELECT CONCAT(l.Status, ':', GROUP_CONCAT(d.Opis ORDER BY d.TaskLogDetailsId SEPARATOR '|')) "
						+ "FROM TaskLog l JOIN TaskLogDetail d ON (d.TaskLogId = l.TaskLogId) WHERE l.TaskLogId = ? GROUP BY l.TaskLogId", id);
			}
			Thread.sleep(100);
		}
		fail("no finished run of " + type);
		return null;
	}

	private static String run(TCennikiTaskType type) throws Exception {
		return awaitRun(type, runOnceNow(type));
	}

	/**
	 * This counts pending change rows (Status 0) for CennikPodstPozExt with Dotyczy 200. Each job
	 * run in these tests is expected to add one.
	 */
	private static long pcdbZmianaCount() throws Exception {
		return ((Number) TTestApp.query(DB, "SELECT COUNT(*) FROM PCDBZmiana WHERE Tabela = 'CennikPodstPozExt' AND Dotyczy = 200 AND Status = 0")).longValue();
	}

	@Test
	public void goodsDataJobSetsLastDeliveryOutflowAndRotation() throws Exception {
		TTestApp.db();
		sql("INSERT INTO Kontrahent (KontrId, Nazwa, Aktywny) VALUES (7101, 'Sklep 7101', 1), (7150, 'Dostawca 7150', 1)",
				"INSERT INTO Sklep (SklepId, NrSklepu, MagId, PotwEksport) VALUES (7101, 71, 7101, NOW() - INTERVAL 1 DAY)",
				"INSERT INTO Towar (TowId, AsId, JMId, Nazwa, Stawka, CenaEw) VALUES (7111, 7100, 1, 'Tow 7111', 2300, 5.00)",
				"INSERT INTO SklepKontr (SklepId, SklepKontrId, KontrId) VALUES (7101, 1, 7150)",
				"INSERT INTO SklepTowar (SklepId, SklepTowId, TowId, CenaEw, CenaDet, Stawka) VALUES (7101, 1, 7111, 5.00, 8.00, 2300)",
				"INSERT INTO SklepIstw (SklepId, SklepTowId, StanMag) VALUES (7101, 1, 10)",
				// two deliveries (PZ), a sale in the window and one today, outside it
				"INSERT INTO SklepDok (SklepId, SklepDokId, Data, TypDok, SklepKontrId) VALUES "
						+ "(7101, 1, CURRENT_DATE - INTERVAL 5 DAY, 2, 1), (7101, 2, CURRENT_DATE - INTERVAL 3 DAY, 2, 1), "
						+ "(7101, 3, CURRENT_DATE - INTERVAL 2 DAY, 20, NULL), (7101, 4, NOW(), 20, NULL)",
				"INSERT INTO SklepPozDok (SklepId, SklepDokId, Kolejnosc, SklepTowId, IloscPlus, IloscMinus, CenaPoRab, CenaMag) VALUES "
						+ "(7101, 1, 1, 1, 99, 0, 3.00, 3.00), (7101, 2, 1, 1, 20, 0, 4.50, 4.50), "
						+ "(7101, 3, 1, 1, 0, 14, 6.00, 5.00), (7101, 4, 1, 1, 0, 100, 6.00, 5.00)",
				// stock and purchase price as the prices and stock job leaves them in the work table
				"INSERT INTO CennikPodstPozExtTmp (SklepId, TowId, CenaZak, Stan) VALUES (7101, 7111, 5.00, 10)",
				"INSERT INTO CennikPodstPozExt (SklepId, TowId) VALUES (7101, 7111)");
		long changes = pcdbZmianaCount();

		// The sale of 100 today falls outside the window, and the PZ of 99 is not the last one, so
		// neither counts. Outflow is 14 / 7 = 2, and rotation is 50.00 / 70.00 * 7 = 5.
		assertEquals("1:Start|Zakończone", run(TCennikiTaskType.AKTUALIZACJA_DANYCH_TOW));
		// last PZ: 20 at 4.50 from the shop's supplier; outflow 14 / 7 days; rotation 10 * 5.00 / (14 * 5.00) * 7
		assertEquals("20.0000|4.5000|Dostawca 7150|1|2.0000|5.0000", TTestApp.query(DB,
				"SELECT CONCAT_WS('|', IloscOstPZ, CenaOstPZ, DostawcaOstPZ, DataOstPZ = CURRENT_DATE - INTERVAL 3 DAY, Rozchod, Rotacja) "
						+ "FROM CennikPodstPozExt WHERE SklepId = 7101 AND TowId = 7111"));
		assertEquals(changes + 1, pcdbZmianaCount());
	}

	@Test
	public void pricesAndStockJobOfAShopDatabaseReadsImposedPricesAndWarehouseStock() throws Exception {
		TTestApp.db();
		sql("INSERT INTO Kontrahent (KontrId, Nazwa, Aktywny) VALUES (7102, 'Sklep 7102', 1)",
				"INSERT INTO Sklep (SklepId, NrSklepu, MagId, PotwEksport) VALUES (7102, 72, 7102, NOW() - INTERVAL 1 DAY)",
				"INSERT INTO Towar (TowId, AsId, JMId, Nazwa, Stawka, CenaEw) VALUES (7121, 7100, 1, 'Tow 7121', 2300, 8.00), (7122, 7100, 1, 'Tow 7122', 800, 2.00)",
				"INSERT INTO SklepFlagi (SklepId, TowId, NarzCenaDet, NarzCenaHurt, NarzCenaNoc, NarzCenaDod) VALUES (7102, 7121, 10.00, 9.00, 11.00, 12.00), (7102, 7122, 4.00, 3.50, 4.50, 5.00)",
				"INSERT INTO Istw (MagId, TowId, StanMag) VALUES (7102, 7121, 50), (7102, 7122, 30), (7102, 7122, 5), (7199, 7122, 1000)",
				// the base price list: 7121 expected at another retail price (a mismatch), 7122 at its own
				"INSERT INTO CennikPodstTow (CennikPodstId, SklepId, TowId, PoprzAktywny, PoprzBlokCenyZak, PoprzBlokCenSp, PoprzNarzCenaDet) VALUES "
						+ "(1, 7102, 7121, 1, 0, 1, 99.00), (1, 7102, 7122, 1, 0, 1, 4.00)",
				"INSERT INTO CennikPodstPozExt (SklepId, TowId) VALUES (7102, 7121), (7102, 7122)");
		long changes = pcdbZmianaCount();

		// For 7121 the purchase price is 8.00 (Towar.CenaEw) and retail is 10.00. Margin is (10 -
		// 8) / 10 = 20 and markup is (10 - 8) / 8 = 25. The expected retail of 99.00 differs, so
		// Niezgodnosc is 1. For 7122, stock is 30 + 5 from the shop's warehouse 7102, and the 1000
		// in 7199 does not count, giving 35.
		assertEquals("1:Start|Zakończone", run(TCennikiTaskType.AKTUALIZACJA_CEN_STANOW));
		String cols = "SELECT CONCAT_WS('|', CenaZak, CenaDet, CenaHurt, CenaNoc, CenaDod, Marza, Narzut, Stawka, Stan, Niezgodnosc) FROM CennikPodstPozExt WHERE SklepId = 7102 AND TowId = ?";
		assertEquals("8.0000|10.0000|9.0000|11.0000|12.0000|20.0000|25.0000|2300|50.0000|1", TTestApp.query(DB, cols, 7121));
		assertEquals("2.0000|4.0000|3.5000|4.5000|5.0000|50.0000|100.0000|800|35.0000|0", TTestApp.query(DB, cols, 7122));
		assertEquals(changes + 1, pcdbZmianaCount());
	}

	/**
	 * A central database (_ModulyDod/CentralaSieci), as the validator finds it when the
	 * connection is made, runs the central variants of both jobs: prices and stock from the
	 * shops' own goods and stock tables.
	 */
	@Test
	public void centralDatabaseRunsTheCentralVariants() throws Exception {
		TJPADatabase db = TTestApp.db();
		sql("INSERT INTO Kontrahent (KontrId, Nazwa, Aktywny) VALUES (7103, 'Sklep 7103', 1)",
				"INSERT INTO Sklep (SklepId, NrSklepu, MagId, PotwEksport) VALUES (7103, 73, 7103, NOW() - INTERVAL 1 DAY)",
				"INSERT INTO Towar (TowId, AsId, JMId, Nazwa, Stawka, CenaEw) VALUES (7131, 7100, 1, 'Tow 7131', 800, 1.00)",
				"INSERT INTO SklepFlagi (SklepId, TowId) VALUES (7103, 7131)",
				"INSERT INTO SklepTowar (SklepId, SklepTowId, TowId, CenaEw, CenaDet, CenaHurt, CenaNoc, CenaDod, Stawka) VALUES (7103, 3, 7131, 6.00, 9.00, 8.00, 10.00, 11.00, 800)",
				"INSERT INTO SklepIstw (SklepId, SklepTowId, StanMag) VALUES (7103, 3, 4), (7103, 3, 3)",
				"INSERT INTO Istw (MagId, TowId, StanMag) VALUES (7103, 7131, 500)",
				"INSERT INTO SklepDok (SklepId, SklepDokId, Data, TypDok) VALUES (7103, 1, CURRENT_DATE - INTERVAL 1 DAY, 21)",
				"INSERT INTO SklepPozDok (SklepId, SklepDokId, Kolejnosc, SklepTowId, IloscMinus, CenaMag) VALUES (7103, 1, 1, 3, 21, 6.00)",
				"INSERT INTO CennikPodstPozExt (SklepId, TowId) VALUES (7103, 7131)",
				"INSERT INTO Konfig (ParGrupa, ParNazwa, ParWartosc) VALUES ('_ModulyDod', 'CentralaSieci', '1')");
		try {
			// Validation reads _ModulyDod/CentralaSieci and sets isCentrala. Without it, the jobs
			// below would run their shop variants.
			TServletGlobals.getValidator().validate(db);
			assertTrue(db.isCentrala());

			assertEquals("1:Start|Zakończone", run(TCennikiTaskType.AKTUALIZACJA_CEN_STANOW));
			// In the central variant, prices come from SklepTowar and stock is 4 + 3 = 7 from
			// SklepIstw, not the 500 in Istw.
			assertEquals("6.0000|9.0000|8.0000|10.0000|11.0000|7.0000", TTestApp.query(DB,
					"SELECT CONCAT_WS('|', CenaZak, CenaDet, CenaHurt, CenaNoc, CenaDod, Stan) FROM CennikPodstPozExt WHERE SklepId = 7103 AND TowId = 7131"));

			assertEquals("1:Start|Zakończone", run(TCennikiTaskType.AKTUALIZACJA_DANYCH_TOW));
			// Outflow is 21 / 7 days = 3.
			assertEquals("3.0000", TTestApp.query(DB, "SELECT CONCAT(Rozchod) FROM CennikPodstPozExt WHERE SklepId = 7103 AND TowId = 7131"));
		} finally {
			// The flag is removed and validation repeated, so later tests see a non-central
			// database again.
			sql("DELETE FROM Konfig WHERE ParGrupa = '_ModulyDod' AND ParNazwa = 'CentralaSieci'");
			TServletGlobals.getValidator().validate(db);
		}
		assertFalse(db.isCentrala());
	}

	/**
	 * The change handler applies the logged changes of a new assortment, user and shop and of a
	 * deleted user: rights rows per the scripts (the new assortment is handled before users, the
	 * users before shops), handled log rows deleted, the assortment cache reloaded.
	 */
	@Test
	public void changeHandlerAppliesLoggedChanges() throws Exception {
		TJPADatabase db = TTestApp.db();
		sql("INSERT INTO Uzytkownik (UzId, Identyfikator, Aktywny) VALUES (7201, 'u7201', 1), (7202, 'u7202', 1)",
				"INSERT INTO Asort (AsId, Nazwa) VALUES (7201, 'As 7201'), (7202, 'As 7202')",
				"INSERT INTO Kontrahent (KontrId, Nazwa, Aktywny) VALUES (7201, 'Sklep 7201', 1), (7202, 'Sklep 7202', 1)",
				"INSERT INTO Sklep (SklepId, NrSklepu, MagId) VALUES (7201, 81, 7201), (7202, 82, 7202)",
				// rights of user 7203, deleted in the retail system
				"INSERT INTO CennikUprAsort (UzId, AsId, Typ) VALUES (7203, 7202, 2)",
				"INSERT INTO CennikUprSklep (UzId, SklepId, Typ) VALUES (7203, 7202, 2)",
				"INSERT INTO CentralaUprGrupaSklepow (UzId, GrupaId, Typ) VALUES (7203, 1, 2)",
				"INSERT INTO PCDBZmiana (Data, ObiektId, Tabela, Dotyczy, Typ, Status) VALUES "
						+ "(NOW(3), 7201, 'Asort', 0, 1, 0), (NOW(3), 7201, 'Uzytkownik', 0, 1, 0), "
						+ "(NOW(3), 7201, 'Sklep', 0, 1, 0), (NOW(3), 7203, 'Uzytkownik', 0, 3, 0)",
				"UPDATE RapParam SET Wartosc = '2' WHERE RapGrupaSkrot = '_OgolneAll' AND Skrot = '_NowyAsortUpr'",
				"UPDATE RapParam SET Wartosc = '1' WHERE RapGrupaSkrot = '_OgolneAll' AND Skrot = '_NowySklepUpr'");
		try {
			assertEquals("1:Start|Zakończone", run(TCennikiTaskType.OBSLUGA_ZMIAN));
		} finally {
			// The parameters are reset whether or not the run passes, so the default rights
			// settings do not reach other tests.
			sql("UPDATE RapParam SET Wartosc = '0' WHERE RapGrupaSkrot = '_OgolneAll' AND Skrot IN ('_NowyAsortUpr', '_NowySklepUpr')");
		}
		String rights = "SELECT CONCAT_WS('|', "
				+ "COALESCE((SELECT Typ FROM CennikUprAsort WHERE UzId = ? AND AsId = 7201), '-'), COALESCE((SELECT Typ FROM CennikUprAsort WHERE UzId = ? AND AsId = 7202), '-'), "
				+ "COALESCE((SELECT Typ FROM CennikUprSklep WHERE UzId = ? AND SklepId = 7201), '-'), COALESCE((SELECT Typ FROM CennikUprSklep WHERE UzId = ? AND SklepId = 7202), '-'))";
		// the existing user gets the default rights to the new assortment and shop only
		assertEquals("2|-|1|-", TTestApp.query(DB, rights, 7202, 7202, 7202, 7202));
		// the new user: the new assortment's default (its script runs first), no rights elsewhere
		assertEquals("2|0|0|0", TTestApp.query(DB, rights, 7201, 7201, 7201, 7201));
		assertEquals(0L, ((Number) TTestApp.query(DB, "SELECT (SELECT COUNT(*) FROM CennikUprAsort WHERE UzId = 7203) "
				+ "+ (SELECT COUNT(*) FROM CennikUprSklep WHERE UzId = 7203) + (SELECT COUNT(*) FROM CentralaUprGrupaSklepow WHERE UzId = 7203)")).longValue());
		// Handled change rows are deleted, both those of the new objects and that of the deleted
		// user.
		assertEquals(0L, ((Number) TTestApp.query(DB, "SELECT COUNT(*) FROM PCDBZmiana WHERE ObiektId IN (7201, 7203)")).longValue());
		assertTrue(TServletGlobals.getConnectionsManager().getDbCache(DB).getEntityCache(TAsort.class).containsEntity(7201L));
	}

	/** A run whose SQL the database refuses ends as FAILURE with the database's message. */
	@Test
	public void failingRunIsLoggedAsFailureWithTheError() throws Exception {
		TTestApp.db();
		sql("INSERT INTO Uzytkownik (UzId, Identyfikator, Aktywny) VALUES (7301, 'u7301', 1)",
				"INSERT INTO Sklep (SklepId, NrSklepu, MagId) VALUES (7301, 91, 7301)",
				"INSERT INTO PCDBZmiana (Data, ObiektId, Tabela, Dotyczy, Typ, Status) VALUES (NOW(3), 7301, 'Sklep', 0, 1, 0)",
				"CREATE TRIGGER tjs_refuse_7301 BEFORE INSERT ON CennikUprSklep FOR EACH ROW "
						+ "IF NEW.SklepId = 7301 THEN SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Sklep 7301 odrzucony'; END IF");
		// A trigger makes the insert of shop 7301's rights fail with a known message. The trigger
		// and the change row are removed in finally, so later runs of the handler are not refused.
		String log;
		try {
			log = run(TCennikiTaskType.OBSLUGA_ZMIAN);
		} finally {
			sql("DROP TRIGGER tjs_refuse_7301", "DELETE FROM PCDBZmiana WHERE ObiektId = 7301");
		}
		assertTrue(log, log.matches("(?s)2:Start\\|Błąd: .*Sklep 7301 odrzucony.*"));
		// The failed run leaves no rights row for the shop.
		assertEquals(0L, ((Number) TTestApp.query(DB, "SELECT COUNT(*) FROM CennikUprSklep WHERE SklepId = 7301")).longValue());
	}

	/** An interrupt reaching the job while its first step waits ends the run, as a failure, before the next steps. */
	@Test
	public void interruptedJobStopsBeforeItsNextStep() throws Exception {
		TTestApp.db();
		sql("INSERT INTO Kontrahent (KontrId, Nazwa, Aktywny) VALUES (7104, 'Sklep 7104', 1)",
				"INSERT INTO Sklep (SklepId, NrSklepu, MagId, PotwEksport) VALUES (7104, 74, 7104, NOW() - INTERVAL 1 DAY)",
				"INSERT INTO Towar (TowId, AsId, JMId, Nazwa, Stawka, CenaEw) VALUES (7141, 7100, 1, 'Tow 7141', 2300, 8.00)",
				"INSERT INTO SklepFlagi (SklepId, TowId, NarzCenaDet) VALUES (7104, 7141, 10.00)",
				"INSERT INTO CennikPodstPozExt (SklepId, TowId) VALUES (7104, 7141)");
		// A WRITE lock held on another connection makes the job's first step, which reads
		// SklepFlagi, wait.
		try (Connection lock = TTestApp.admin(DB); Statement st = lock.createStatement()) {
			st.execute("LOCK TABLES SklepFlagi WRITE");
			long before = runOnceNow(TCennikiTaskType.AKTUALIZACJA_CEN_STANOW);
			boolean waiting = false;
			// This polls for up to 30 s until the process list shows the statement on SklepFlagi
			// waiting. The interrupt has to reach the job while that step waits.
			for (int i = 0; i < 300 && !waiting; i++) {
				Thread.sleep(100);
				waiting = ((Number) TTestApp.query(DB, "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = ? "
						+ "AND INFO LIKE '%from SklepFlagi%' AND STATE LIKE 'Waiting%'", DB)).intValue() > 0;
			}
			assertTrue("the job's first step never waited", waiting);
			TServletGlobals.getScheduler().interruptSystemJob(task(TCennikiTaskType.AKTUALIZACJA_CEN_STANOW), DB);
			// The lock is released only after the interrupt, so the waiting step can go on and the
			// job meets the interrupt before its next step.
			st.execute("UNLOCK TABLES");
			String log = awaitRun(TCennikiTaskType.AKTUALIZACJA_CEN_STANOW, before);
			assertTrue(log, log.startsWith("2:Start|Błąd"));
		}
		// the first step was rolled back and the prices step never ran
		assertEquals(0L, ((Number) TTestApp.query(DB, "SELECT COUNT(*) FROM CennikPodstPozExtTmp WHERE SklepId = 7104")).longValue());
		assertNull(TTestApp.query(DB, "SELECT CenaDet FROM CennikPodstPozExt WHERE SklepId = 7104"));
	}

	/** A task saved with a cron expression that does not parse leaves the scheduler running. */
	@Test
	public void invalidCronLeavesTheSchedulerRunning() throws Exception {
		TTask t = task(TCennikiTaskType.OBSLUGA_ZMIAN);
		t.setWyzwalanieAsEnum(TTask.TWyzwalanie.CRON);
		t.setParametry("co minute");
		JobScheduler scheduler = TServletGlobals.getScheduler();
		scheduler.rescheduleSystemJob(t, DB);
		// A cron expression that does not parse must not leave the scheduler in standby.
		assertFalse(scheduler.getScheduler().isInStandbyMode());
	}

	/**
	 * At start the last log of a task still RUNNING or CANCELING is a run cut short and is marked
	 * FAILURE, unless another application owns the task.
	 */
	@Test
	public void startMarksStaleRunsOfItsOwnTasksFailed() throws Exception {
		TTestApp.db();
		// This adds a log at status 5 on a task this application owns. Start must turn it into
		// status 2 with one detail.
		long cancelling = staleLog(TCennikiTaskType.AKTUALIZACJA_CEN_STANOW, 5);
		// This adds a log at status 3 on the task handed to another application below. Start must
		// leave it unchanged, with no detail.
		long otherApp = staleLog(TCennikiTaskType.AKTUALIZACJA_DANYCH_TOW, 3);
		Object owner = TTestApp.query(DB, "SELECT TypAplikacji FROM Task WHERE Typ = 10");
		// The owner is read first and restored in finally, so other tests and later starts see the
		// task with its own owner again.
		sql("UPDATE Task SET TypAplikacji = 201 WHERE Typ = 10");
		try {
			TServletGlobals.getScheduler().start();
		} finally {
			TTestApp.exec(DB, "UPDATE Task SET TypAplikacji = ? WHERE Typ = 10", owner);
		}
		assertEquals("2:Niekontrolowane przerwanie", TTestApp.query(DB, "SELECT CONCAT(l.Status, ':', d.Opis) "
				+ "FROM TaskLog l JOIN TaskLogDetail d ON (d.TaskLogId = l.TaskLogId) WHERE l.TaskLogId = ?", cancelling));
		assertEquals("3:0", TTestApp.query(DB, "SELECT CONCAT(l.Status, ':', (SELECT COUNT(*) FROM TaskLogDetail d WHERE d.TaskLogId = l.TaskLogId)) "
				+ "FROM TaskLog l WHERE l.TaskLogId = ?", otherApp));
	}

	/**
	 * Inserts a log at the given status for the task of that type, makes it the task's last log
	 * and returns its id.
	 */
	private static long staleLog(TCennikiTaskType type, int status) throws Exception {
		TTestApp.exec(DB, "INSERT INTO TaskLog (TaskId, Typ, Nazwa, Status) SELECT TaskId, 1, 'stale', ? FROM Task WHERE Typ = ?", status, type.getValue());
		long id = ((Number) TTestApp.query(DB, "SELECT MAX(l.TaskLogId) FROM TaskLog l JOIN Task t ON (t.TaskId = l.TaskId) WHERE t.Typ = ?", type.getValue())).longValue();
		// Start looks at the log the task row points to, so the row is pointed at the new log.
		TTestApp.exec(DB, "UPDATE Task SET OstatniTaskLogId = ? WHERE Typ = ?", id, type.getValue());
		return id;
	}
}
