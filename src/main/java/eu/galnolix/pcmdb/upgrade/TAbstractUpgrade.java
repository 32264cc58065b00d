package eu.galnolix.pcmdb.upgrade;

import eu.galnolix.jpadb.TJPADatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public abstract class TAbstractUpgrade {

	private static final String PATH_TO_SCRIPTS = "WEB-INF/dbscripts/";

	protected final static String INIT_SCRIPTS_NAME = "00init.sql";
	
	protected final static String SKLEPY_KLAS = "sklepy_klas.sql";
	protected final static String SPID_UPGRADE = "spid.sql";
	protected final static String U_TASK = "u_task/";
	protected final static String UPGRADE_TASK_TYP_APP = U_TASK + "task_typ_app.sql";

	/**
	 * Lista wszystkich zdefiniowanych upgrade
	 */
	private List<TUpgradeDescription> upgrades;
	/**
	 * Faktyczna sciezka do folderu ze skryptami
	 */
	private String realPathToScripts;

	public TAbstractUpgrade(String rootFolder) {
		// The root is joined without a separator, so rootFolder must end with a path separator.
		// For example "/app/" gives "/app/WEB-INF/dbscripts/".
		realPathToScripts = rootFolder + getPathToScripts();
		upgrades = new LinkedList<>();
		// This calls an overridable method from the constructor. Subclass fields are not yet
		// initialised when getDefinedUpgrades runs, so it must not depend on them.
		initUpgrades(getDefinedUpgrades());
	}

	/**
	 * Metoda wywolywana w konstruktorze, w niej nalezy zdefiniowac jakie
	 * potrzebnie dla nowej bazy upgrade
	 */
	public abstract TUpgradeDescription[] getDefinedUpgrades();

	/**
	 * Zdefiniuj sciezke do skryptow upgradu
	 */
	public String getPathToScripts() {
		return PATH_TO_SCRIPTS;
	}

	/**
	 * Zdefiniuj skrypt upgradu
	 */
	public String getInitScriptName() {
		return INIT_SCRIPTS_NAME;
	}

	public String getRealPathToScripts() {
		return realPathToScripts;
	}

	public void setRealPathToScripts(String realPathToScripts) {
		this.realPathToScripts = realPathToScripts;
	}

	/**
	 * Tworzenie definicji upgrades
	 * 
	 * @param upgradeDescriptions lista typow reprezentujaca definicje upgrades
	 */
	private void initUpgrades(TUpgradeDescription... upgradeDescriptions) {
		for (TUpgradeDescription ud : upgradeDescriptions) {
			upgrades.add(ud);
		}
	}

	/**
	 * Pobierz liste wszystkich zdefinowanych upgrade
	 */
	public List<TUpgradeDescription> getAllUpgrades() {
		// Returns the internal list itself, so changes made by a caller affect this instance.
		return upgrades;
	}

	/**
	 * Pobierz z wszystkich upgrades tylko te wieksze niz zadany
	 * 
	 * @param upgradeNumber numer upgrade od ktorego zaczyna sie wybieranie
	 * @return wybrana lista upgrades
	 */
	public List<TUpgradeDescription> getUpgradesFrom(short upgradeNumber) {
		List<TUpgradeDescription> upgradesFromNumber = new ArrayList<>();
		for (TUpgradeDescription upgradeDescription : upgrades) {
			// Strictly greater, so the upgrade equal to upgradeNumber is treated as already
			// applied. For example, from 5 returns 6 and 7.
			if (upgradeDescription.getUpgradeNumber() > upgradeNumber) {
				upgradesFromNumber.add(upgradeDescription);
			}
		}
		return upgradesFromNumber;
	}

	/**
	 * Wczytaj i polacz tresc podanych plikow ze skryptami
	 */
	public static String getScriptFromFiles(String... fileNames) {
		StringBuilder sb = new StringBuilder();
		for (String fileName : fileNames) {
			try {
				File fileWithScript = new File(fileName);
				// Lines are re-joined with "\n" whatever the original line endings were, and files
				// are concatenated in argument order.
				Scanner scanner = new Scanner(fileWithScript, "UTF-8");
				while (scanner.hasNextLine()) {
					sb.append(scanner.nextLine()).append("\n");
				}
				scanner.close();
			} catch (FileNotFoundException e) {
				// A missing file aborts the whole read; the original cause is not attached.
				throw new RuntimeException(String.format("Plik %s ze skryptem nie istnieje", fileName));
			}
		}
		return sb.toString();
	}

	/**
	 * Pobierz skrypt tworzący wszystkie tablele
	 */
	public String getInitScript(TJPADatabase db) {
		String script;
		// Only the MariaDB driver switches to the MYSQL variant of the script; every other driver
		// uses the default file name.
		if (!db.getDriver().equals("org.mariadb.jdbc.Driver")) {
			script = getScriptFromFiles(realPathToScripts + getInitScriptName());
		} else {
			// The replace works only if the init script name contains "00init", so an overriding
			// getInitScriptName must keep that fragment.
			script = getScriptFromFiles(realPathToScripts + getInitScriptName().replace("00init", "00initMYSQL"));
		}
		return script;
	}

	/**
	 * Pobierz skrypt upgradu typow aplikacji zadan
	 */
	public String getTaskUpgradeScripts(TJPADatabase db) {
		String script;
		if (!db.getDriver().equals("org.mariadb.jdbc.Driver")) {
			script = getScriptFromFiles(realPathToScripts + UPGRADE_TASK_TYP_APP);
		} else {
			script = getScriptFromFiles(
					realPathToScripts + UPGRADE_TASK_TYP_APP.replace("task_typ_app", "task_typ_appMYSQL"));
		}
		return script;
	}
}
