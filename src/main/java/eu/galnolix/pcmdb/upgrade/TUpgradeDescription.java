/*
 * Holds one numbered schema upgrade with four alternative SQL scripts; TAbstractUpgradeService
 * picks one according to whether the target database is a Centrala and whether it is MariaDB.
 */
package eu.galnolix.pcmdb.upgrade;

public class TUpgradeDescription {
	private short upgradeNumber;
	/**
	 * Runs on non-MariaDB Centrala databases and is the fallback when upgradeSQLPCM7 is null.
	 */
	private String upgradeSQL;
	/**
	 * May be null; the non-MariaDB, non-Centrala path then uses upgradeSQL.
	 */
	private String upgradeSQLPCM7;
	private String upgradeMYSQL;
	/**
	 * May be null; the MariaDB, non-Centrala path then uses upgradeMYSQL.
	 */
	private String upgradeMYSQLPCM7;
	
	public TUpgradeDescription(short upgradeNumber, String upgradeSQL, String upgradeSQLPCM7, String upgradeMYSQL, String upgradeMYSQLPCM7) {
		this.upgradeNumber = upgradeNumber;
		this.upgradeSQL = upgradeSQL;
		this.upgradeSQLPCM7 = upgradeSQLPCM7;
		this.upgradeMYSQL = upgradeMYSQL;
		this.upgradeMYSQLPCM7 = upgradeMYSQLPCM7;
	
	}
	
	public short getUpgradeNumber() {
		return upgradeNumber;
	}
	
	public void setUpgradeNumber(short upgradeNumber) {
		this.upgradeNumber = upgradeNumber;
	}
	
	public String getUpgradeSQL() {
		return upgradeSQL;
	}
	
	public void setUpgradeSQL(String upgradeSQL) {
		this.upgradeSQL = upgradeSQL;
	}

	public String getUpgradeSQLPCM7() {
		return upgradeSQLPCM7;
	}

	public void setUpgradeSQLPCM7(String upgradeSQLPCM7) {
		this.upgradeSQLPCM7 = upgradeSQLPCM7;
	}

	public String getUpgradeMYSQLPCM7() {
		return upgradeMYSQLPCM7;
	}

	public void setUpgradeMYSQLPCM7(String upgradeMYSQLPCM7) {
		this.upgradeMYSQLPCM7 = upgradeMYSQLPCM7;
	}

	public String getUpgradeMYSQL() {
		return upgradeMYSQL;
	}

	public void setUpgradeMYSQL(String upgradeMYSQL) {
		this.upgradeMYSQL = upgradeMYSQL;
	}
	
	
	
}
