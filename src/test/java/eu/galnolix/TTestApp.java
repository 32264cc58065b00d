/*
 * Starts the application once per JVM and gives the tests administrator access to the server. The
 * first call to db() runs start. start builds both databases from the schema script and marks only
 * one as licensed through Konfig rows. It then lays out a web application folder under
 * target/testapp, writes JPA connection settings for each database, runs the servlet context
 * listener with a proxy ServletContext and waits for the upgrade service. exec and query each open
 * a new administrator connection.
 */
package eu.galnolix;

import eu.galnolix.cenniki.TCennikiServletContextListener;
import eu.galnolix.jpadb.TDbConnection;
import eu.galnolix.jpadb.TJPAConnectionSettings;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.pcmdb.upgrade.IUpgradeService;
import eu.galnolix.servlet.TServletGlobals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import pl.com.galnolix.pcm72db.TPcm72Connection;

/**
 * The program started once for all tests, as the servlet container starts it, on two new MariaDB
 * databases made from the shipped schema: one with the application's licence rows (set by the
 * tests, as an installation of the retail system would) and one without. The server comes from
 * TEST_DB_HOST, TEST_DB_PORT, TEST_DB_USER and TEST_DB_PASSWORD.
 */
public class TTestApp {

	public static final String SERIAL = "TEST-SERIAL-1";
	/**
	 * The process id makes the names unique to this run, so test processes sharing one server do
	 * not drop each other's databases.
	 */
	public static final String LICENSED = "tcen_" + ProcessHandle.current().pid();
	public static final String UNLICENSED = LICENSED + "_nolic";
	/**
	 * The web application's root folder, absolute and ending with a slash; the proxy's getRealPath
	 * resolves names under it.
	 */
	public static final String ROOT = Paths.get("target/testapp").toAbsolutePath() + "/";

	private static final String HOST = env("TEST_DB_HOST", "127.0.0.1");
	private static final String PORT = env("TEST_DB_PORT", "3306");
	/**
	 * Read and set only inside the synchronized db(), so start runs at most once; if start throws,
	 * started stays false and the next call tries again.
	 */
	private static boolean started;

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public static synchronized TJPADatabase db() throws Exception {
		if (!started) {
			start();
			started = true;
		}
		return TServletGlobals.getConnectionsManager().getDatabase(LICENSED);
	}

	/**
	 * An empty database name connects to the server without choosing a database, which
	 * createDatabase needs before the database exists.
	 */
	public static Connection admin(String database) throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://" + HOST + ":" + PORT + "/" + database,
				env("TEST_DB_USER", "root"), env("TEST_DB_PASSWORD", ""));
	}

	/** Runs one statement in a database as the administrator. */
	public static void exec(String database, String sql, Object... params) throws Exception {
		try (Connection c = admin(database); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters are numbered from 1.
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		}
	}

	/** The first column of the first row, or null. */
	public static Object query(String database, String sql, Object... params) throws Exception {
		try (Connection c = admin(database); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	private static void createDatabase(String name) throws Exception {
		// The relative path is resolved against the working directory, which must be the project
		// root.
		String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/db/schema-mariadb.sql")), StandardCharsets.UTF_8);
		// The database user's password is derived from SERIAL, the same serial number stored in
		// Konfig below and set on each connection in start.
		String pass = TPcm72Connection.createDbPass(SERIAL);
		try (Connection c = admin(""); Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + name);
			st.execute("CREATE DATABASE " + name);
			// The user is created for any host and for localhost, so it can log in both remotely
			// and from the local machine.
			for (String host : new String[] { "%", "localhost" }) {
				st.execute("CREATE OR REPLACE USER '" + name + "'@'" + host + "' IDENTIFIED BY '" + pass + "'");
				st.execute("GRANT ALL ON " + name + ".* TO '" + name + "'@'" + host + "'");
			}
		}
		try (Connection c = admin(name); Statement st = c.createStatement()) {
			// The script is split on "--SQL" markers, and parts holding only blanks and comment
			// lines are skipped rather than sent as empty statements.
			for (String part : schema.split("--SQL")) {
				if (!part.replaceAll("(?m)^\\s*--.*$", "").trim().isEmpty()) {
					st.execute(part);
				}
			}
		}
		exec(name, "INSERT INTO Konfig VALUES ('_Serial', 'SerialNo', ?)", SERIAL);
	}

	private static void start() throws Exception {
		createDatabase(LICENSED);
		createDatabase(UNLICENSED);
		// Only the licensed database gets the PCCenniki module switch and its URL, and
		// TCennikiStartTest tells the two databases apart by this.
		exec(LICENSED, "INSERT INTO Konfig VALUES ('_ModulyDod', 'PCCenniki', '1'), ('_ModulyDod', 'PCCenniki_URL', 'http://localhost:8080/')");

		// the web application's folder: its scripts and settings, and WEB-INF/classes being the
		// tests' classes, where the connection settings (persistence.xml) are written, their units
		// taking the entities from the build's classes
		Path root = Paths.get(ROOT);
		Files.createDirectories(root.resolve("WEB-INF/uploads"));
		Files.createDirectories(root.resolve("META-INF"));
		link(root.resolve("WEB-INF/classes"), Paths.get("target/test-classes"));
		Files.createDirectories(root.resolve("WEB-INF/classes/META-INF"));
		link(root.resolve("WEB-INF/dbscripts"), Paths.get("src/main/webapp/WEB-INF/dbscripts"));
		Files.copy(Paths.get("src/main/webapp/WEB-INF/pcminst.xml"), root.resolve("WEB-INF/pcminst.xml"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Paths.get("src/main/webapp/META-INF/MANIFEST.MF"), root.resolve("META-INF/MANIFEST.MF"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Paths.get("src/main/resources/META-INF/persistence.xml"), root.resolve("WEB-INF/classes/META-INF/persistence.xml"), StandardCopyOption.REPLACE_EXISTING);
		for (String name : new String[] { LICENSED, UNLICENSED }) {
			TDbConnection c = new TDbConnection();
			c.setConnectionName(name);
			c.setDriverName("org.mariadb.jdbc.Driver");
			c.setConnectionUrl("jdbc:mariadb://" + HOST + ":" + PORT + "/" + name);
			c.setUserName(name);
			c.setSerialNo(SERIAL);
			// Turns on the scheduler for the connection; TCennikiStartTest checks the system tasks
			// it inserts.
			c.setScheduler("true");
			TJPAConnectionSettings settings = new TJPAConnectionSettings();
			settings.setPathsToJarWithEntities(new String[] { Paths.get("target/classes").toUri().toString() });
			settings.appendSettings(ROOT, c);
		}

		// A proxy stands in for the servlet container: getRealPath resolves names under ROOT, and
		// every other method gets null from the handler.
		ServletContext context = (ServletContext) Proxy.newProxyInstance(TTestApp.class.getClassLoader(), new Class<?>[] { ServletContext.class },
				(p, m, a) -> "getRealPath".equals(m.getName()) ? new File(ROOT, (String) a[0]).getPath() : null);
		new TCennikiServletContextListener().contextInitialized(new ServletContextEvent(context));
		// the upgrade service runs in a thread of its own
		TJPADatabase db = TServletGlobals.getConnectionsManager().getDatabase(LICENSED);
		IUpgradeService upgrades = TServletGlobals.getDbUpgradeService();
		// Waits at most 600 times 100 ms, about 60 seconds, while the database is empty or being
		// upgraded. Once that time is up, start returns without failing, whatever the state.
		for (int i = 0; i < 600 && (upgrades.isClearDatabase(db) || upgrades.isUpgradeInProgress(db)); i++) {
			Thread.sleep(100);
		}
	}

	private static void link(Path link, Path target) throws Exception {
		// An existing path is left as it is, so a rerun reuses the links made by an earlier one.
		if (!Files.exists(link)) {
			Files.createSymbolicLink(link, target.toAbsolutePath());
		}
	}
}
