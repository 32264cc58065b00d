/*
 * Checks what TTestApp's start leaves behind: only the licensed database is a valid connection,
 * the other carries the module status message, and the licensed database holds the rows written at
 * start-up.
 */
package eu.galnolix.cenniki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.galnolix.TTestApp;
import eu.galnolix.pcmdb.IDbConnectionsManager;
import eu.galnolix.servlet.TServletGlobals;

import org.junit.Test;

public class TCennikiStartTest {

	@Test
	public void startValidatesConnectionsAndInitialisesTheDatabase() throws Exception {
		// Called for its side effect of starting the application once; the returned database is
		// not used.
		TTestApp.db();
		IDbConnectionsManager m = TServletGlobals.getConnectionsManager();
		assertTrue(m.isDbConnectionValid(TTestApp.LICENSED));
		assertFalse(m.isDbConnectionValid(TTestApp.UNLICENSED));
		assertEquals("Moduł PCCenniki nie jest obsługiwany we wskazanej bazie danych",
				m.getConnectionParam(TTestApp.UNLICENSED).getStatusDescription());
		// the init script and the run registration
		assertEquals("7", TTestApp.query(TTestApp.LICENSED, "SELECT Wartosc FROM RapParam WHERE RapGrupaSkrot='_OgolneAll' AND Skrot='_OkresRotacji'"));
		assertEquals("1.0", TTestApp.query(TTestApp.LICENSED, "SELECT ParWartosc FROM Konfig WHERE ParGrupa='Sesja' AND ParNazwa='PCCenniki_Wersja'"));
		// the scheduler inserted the application's system tasks
		assertEquals(3L, ((Number) TTestApp.query(TTestApp.LICENSED, "SELECT COUNT(*) FROM Task WHERE Typ IN (10, 12, 24)")).longValue());
	}
}
