/*
 * Applies numbered schema upgrades to each valid database from the connection manager and records
 * their progress. init collects the databases, and startUpgrades starts one thread per database
 * that runs processDatabaseUpgrade. That method seeds an empty schema, runs the task-table
 * scripts, then executes each pending upgrade script and stores its number as a TStruktura row.
 * Progress is written as a TTask with a TTaskLog and TTaskLogDetail rows, which readLastLog and
 * the status checks read back. The shared upgradeTask and upgradeTaskLog fields are used inside a
 * block synchronized on this service, so database upgrades run one at a time.
 */
package eu.galnolix.pcmdb.upgrade;

import eu.galnolix.jpadb.TDbConnection;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.pcmdb.IDbConnectionsManager;
import eu.galnolix.pcmdb.model.TStruktura;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcmdb.model.TTaskLog;
import eu.galnolix.pcmdb.model.TTaskLogDetail;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.servlet.TServletGlobals;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class TAbstractUpgradeService implements IUpgradeService {

	protected List<TJPADatabase> dbs;
    public static final String MARIADBDRIVER = "org.mariadb.jdbc.Driver";
    public static final short PCRAPORTY_ID = 201;
    /**
     * Case-insensitive regex: scripts for non-MariaDB databases are split on "go" followed by a
     * newline, so "GO\n" also separates batches.
     */
    private static final String SCRIPT_DELIMITER = "(?i)go\n";
    /**
     * Literal marker that splits MariaDB scripts; the driver class name or isMariaDB decides which
     * delimiter is used.
     */
    private static final String SCRIPT_DELIMITER_MYSQL = "--SQL";
    /**
     * Reset before each upgrade and set when any of its statements throws; it decides whether the
     * upgrade is recorded or the run stops.
     */
    private volatile boolean sqlFailture = false;
	private volatile TAbstractUpgrade upgrade = null;
	
	private volatile TTask upgradeTask = null;
	private volatile TTaskLog upgradeTaskLog = null;
	protected IDbConnectionsManager dbmanager;
    
    /**
     * init runs from this constructor, so subclass overrides of createUpgradeObject and getAppName
     * execute before subclass field initializers.
     */
    public TAbstractUpgradeService(IDbConnectionsManager dbmanager, String rootFolder) {
    	this.dbmanager = dbmanager;
		init(rootFolder);
	}
    
	@Override
	public void init(String rootFolder) {
		
		upgrade = createUpgradeObject(rootFolder);
		
		dbs = new ArrayList<TJPADatabase>();
		
		// Connections that fail isDbConnectionValid are skipped; any exception is logged and
		// skipped too, so one bad connection does not stop the others.
		for (TDbConnection c : dbmanager.getConnectionParamList()) {
			try {
				if (dbmanager.isDbConnectionValid(c.getConnectionName())) {
					dbs.add(dbmanager.getDatabase(c.getConnectionName()));
				}
			} catch (Exception e) {
				TServletGlobals.putOnLogIfLoggingMode(e);
			}
		}
		
		TServletGlobals.putOnLogIfLoggingMode(getAppName() + ": agent do aktualizacji struktury bazy danych zainicjowany");
	}
	
	protected TJPADatabase getDatabaseByConnectionName(String connectionName) {
		for (TJPADatabase db : dbs) {
			// The match is case-insensitive; returns null when no collected database has the name.
			if (db.getConnectionName().equalsIgnoreCase(connectionName)) {
	    		return db;
	    	}
		}
		return null;
	}
	
	@Override
	public boolean isUpgradeInProgress(TJPADatabase db) {
		return checkUpgradeStatus(db, TTaskLog.LogStatus.RUNNING);
	}
	
	@Override
	public boolean isLastUpgradeFailture(TJPADatabase db) {
		return checkUpgradeStatus(db, TTaskLog.LogStatus.FAILURE);
	}
	
	/**
	 * Returns false for a null db, or when no upgrade task or log exists.
	 */
	private boolean checkUpgradeStatus(TJPADatabase db, TTaskLog.LogStatus status) {
		if (db != null) {
			TTaskLog upgradeLog = readLastLog(db);
			if (upgradeLog != null && upgradeLog.getStatusAsEnum().equals(status)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public TTaskLog readLastLog(TJPADatabase db) {
		// Only the first task of the upgrade type is used; saveTask reuses that same task.
		List<TTask> upgradeTasks = db.getEntityList(TTask.class, TJPQLFilterFactory.equal(TTask.class, "typ", getUpgradeTaskValue()), null);
		if (upgradeTasks != null && !upgradeTasks.isEmpty()) {
			return upgradeTasks.get(0).getOstatniLog();
		}
		return null;
	}
	
	@Override
	public List<TTaskLogDetail> readLastLogDetails(TJPADatabase db) {
		TTaskLog lastLog = readLastLog(db);
		if (lastLog != null) {
			TJPQLSorter sorter = new TJPQLSorter();
			sorter.addPropertySorter(TTaskLogDetail.class, "data", true);
			// Returns null rather than an empty list when there is no last log.
			return db.getEntityList(TTaskLogDetail.class, TJPQLFilterFactory.equal(TTaskLogDetail.class, "taskLog.taskLogId", lastLog.getTaskLogId()), sorter);
		}
		return null;
	}

	@Override
	public boolean isClearDatabase(TJPADatabase db) {
		// A database with no TStruktura row at or above the init upgrade number for this app type
		// counts as clear and gets the init script; a null db is never clear.
		if (db != null) {
			List<TStruktura> upgrList = readCompletedUpgrades(db);
			return TObjectUtil.nullOrEmpty(upgrList);
		}
		return false;
	}
	
	@Override
	public void startUpgrades() {
		for (TJPADatabase db : dbs) {
			if(isSerialized(db)) {
				// Each database gets its own thread, and this method does not wait for them; the
				// threads then queue on the service monitor.
				upgradeDatabaseInThread(db);
			} else {
				TServletGlobals.putOnLogIfLoggingMode("Baza " + db.getConnectionName() + " nie jest zserializowana dla Centrali ! lub nie ma odpowiednich parametrów");
			}
		}
	}

	private boolean isSerialized(TJPADatabase db) {
		return true;
	}

	protected void upgradeDatabaseInThread(final TJPADatabase db) {
		Thread updater = new Thread(new Runnable() {
			public void run() {
				processDatabaseUpgrade(db);
			}
		});
		updater.start();
	}
	
	private void loadDBCache(TJPADatabase db) {
		// Reloads only when the manager holds a cache for this connection.
		if (dbmanager.hasConnectionDbCache(db.getConnectionName())) {
			dbmanager.getDbCache(db.getConnectionName()).loadData();
		}
	}
	
	private void processDatabaseUpgrade(TJPADatabase db) {
		// Serializes the runs for all databases, because upgradeTask, upgradeTaskLog and
		// sqlFailture are instance fields shared by the helpers.
		synchronized (this) {
			Connection con = null;
			Statement stmt = null;
			List<TUpgradeDescription> upgradesToExecute;
			String sql;
			String[] sqlStatements = null;
			try {
				// Cleared so the catch block below cannot mark a log left from another database's
				// run as failed.
				upgradeTaskLog = null;
				con = db.getJDBCConnection();
				stmt = con.createStatement();
				if (isClearDatabase(db)) { //nowa bazka
					 TServletGlobals.putOnLogIfLoggingMode(getUpgradeTaskStringValue() + " " + db.getConnectionName() + ": inicjacja");
					
					if(db.getDriver().equals(MARIADBDRIVER)){
						sqlStatements = upgrade.getInitScript(db).split(SCRIPT_DELIMITER_MYSQL);
					}
					else{
						sqlStatements = upgrade.getInitScript(db).split(SCRIPT_DELIMITER);
					}
					
				    for (String s : sqlStatements) {
				    	stmt.executeUpdate(s);
				    }
				    
				    // Recording the init number makes isClearDatabase false on the next run, so
				    // the init script runs only once.
				    saveUpgrade(db,getInitUpgradeNumber());
				    TServletGlobals.putOnLogIfLoggingMode(getUpgradeTaskStringValue() + " " + db.getConnectionName() + ": inicjacja ok.");
				}
				
				
				TServletGlobals.putOnLogIfLoggingMode(getUpgradeTaskStringValue() + " " + db.getConnectionName() + ": tabela Task");
				// Task-table scripts run on every call, before the in-progress check and before
				// any TTask is read or written by the steps below.
				if(db.getDriver().equals(MARIADBDRIVER)){
					sqlStatements = upgrade.getTaskUpgradeScripts(db).split(SCRIPT_DELIMITER_MYSQL);
				}
				else{
					sqlStatements = upgrade.getTaskUpgradeScripts(db).split(SCRIPT_DELIMITER);
				}
				for (String s : sqlStatements) {
					stmt.executeUpdate(s);
				}
				TServletGlobals.putOnLogIfLoggingMode(getUpgradeTaskStringValue() + " " + db.getConnectionName() + ": tabela Task ok.");
				
				//jeśli jest jakaś aktualizacja w toku to nie uruchamiamy kolejnej !
				if (isUpgradeInProgress(db)) {
					return;
				}
				
			    upgradesToExecute = readUpgradesToExecute(db);
			    // Nothing is pending, so only the cache is reloaded and no task log is written.
			    if (TObjectUtil.nullOrEmpty(upgradesToExecute)) {
			    	loadDBCache(db);
			    	return;
			    }
			    
			    // Example with numbers 20320, 20325, 20326, 20330: poz stops at 2 and subList(0,
			    // 3) removes the first three, leaving 20330. If the first number is already at
			    // least 20326, poz is 0 and nothing is removed.
			    if (this.getAppType().shortValue() == PCRAPORTY_ID && db.getDriver().equals(MARIADBDRIVER)){	//wyjątek dla pcRaport'ów
			       int poz = 0;
			       for(TUpgradeDescription upgrade : upgradesToExecute){
			        if(upgrade.getUpgradeNumber()>=20326)
			          break;
			        poz++;
			      }
			      if(poz!=0){
			        // When nothing reaches 20326, poz equals the list size and the whole list
			        // is removed.
			        upgradesToExecute.removeAll(upgradesToExecute.subList(0,Math.min(poz+1, upgradesToExecute.size())));
			      }
			    }
			    
			    // The pcRaporty trimming above can leave the list empty.
			    if (upgradesToExecute.isEmpty()) {
			    	loadDBCache(db);
			    	return;
			    }
			    
			    TServletGlobals.putOnLogIfLoggingMode(getUpgradeTaskStringValue() + " " + db.getConnectionName() + ": start");
			    
			    // The log name spans the first and last pending numbers, e.g. "105-112".
			    String tlName = upgradesToExecute.get(0).getUpgradeNumber() + "" + "-" + upgradesToExecute.get(upgradesToExecute.size() - 1).getUpgradeNumber();;
			    
			    // saveTask must run first: saveTaskLog links the log to upgradeTask, and the
			    // detail helpers read both fields.
			    saveTask(db);
			    saveTaskLog(db, tlName);
			    
			    saveTaskLogDetail(db, "Start");
			    
			    for (TUpgradeDescription upgradeToExecute : upgradesToExecute) {
			    	
			    	// Centrala adds 1 and MariaDB adds 10, giving 0, 1, 10 or 11. For example, a
			    	// MariaDB non-Centrala database gets 10 and runs the MySQL PCM7 script if
			    	// present, otherwise the plain MySQL one.
			    	int upgradeMode = (db.isCentrala() ? 1:0) + (db.isMariaDB() ? 10:0);
			    	switch (upgradeMode) {
						case 0: //PCM7
							if(!TObjectUtil.isNull(upgradeToExecute.getUpgradeSQLPCM7())){
								sql = upgradeToExecute.getUpgradeSQLPCM7();
								sqlStatements = sql.split(SCRIPT_DELIMITER);
							}
							else{
								sql = upgradeToExecute.getUpgradeSQL();
								sqlStatements = sql.split(SCRIPT_DELIMITER);
							}
							break;		
						case 1: //PCM6
							sql = upgradeToExecute.getUpgradeSQL();
							sqlStatements = sql.split(SCRIPT_DELIMITER);
							break;		
						case 10: //MYSQL PCM7
							if(!TObjectUtil.isNull(upgradeToExecute.getUpgradeMYSQLPCM7())){
								sql = upgradeToExecute.getUpgradeMYSQLPCM7();
								sqlStatements = sql.split(SCRIPT_DELIMITER_MYSQL);
							}
							else{
								sql = upgradeToExecute.getUpgradeMYSQL();
								sqlStatements = sql.split(SCRIPT_DELIMITER_MYSQL);
							}
							break;		
						case 11: //MYSQL PCM6
							sql = upgradeToExecute.getUpgradeMYSQL();
							sqlStatements = sql.split(SCRIPT_DELIMITER_MYSQL);
							break;		
					}
		    		
		    		sqlFailture = false;
			    	// Every statement is attempted even after one fails; each failure adds a
			    	// detail row with the message cut to 250 characters.
			    	for (String s : sqlStatements) {
						try{
							stmt.executeUpdate(s);
						}catch (Exception e) {
							sqlFailture = true;
							TServletGlobals.putOnLogIfLoggingMode(e);
							TTaskLogDetail detail = createTaskLogDetail(TObjectUtil.subStringIfNecessary(250, upgradeToExecute.getUpgradeNumber() + ": " + e.getMessage()), upgradeToExecute.getUpgradeNumber() + "");
							db.insertEntity(detail);
						}
			    	}
			    	// A fully successful upgrade has its number stored in TStruktura, so it
			    	// becomes the last completed upgrade for readUpgradesToExecute.
			    	if(!sqlFailture){
			    		TTaskLogDetail detail = createTaskLogDetail("Aktualizacja nr " + upgradeToExecute.getUpgradeNumber() + " zakończona pomyślnie", upgradeToExecute.getUpgradeNumber() + "");
			    		db.insertEntity(detail);
			    		
			    	    saveUpgrade(db,upgradeToExecute.getUpgradeNumber());
			    	}
			    	else{
			    		//wstaw infa o nieudaniu się tego upgradu i zatrzymaj
			    		upgradeTaskLog.setStatusAsEnum(TTaskLog.LogStatus.FAILURE);
			    		// The failed upgrade's number is not stored and the remaining upgrades are
			    		// not run; the log becomes FAILURE, so isLastUpgradeFailture reports it.
			    		upgradeTaskLog.setStop(new java.util.Date());
				        db.updateEntity(upgradeTaskLog);
				        
				        TServletGlobals.putOnLogIfLoggingMode(getUpgradeTaskStringValue() + " " + db.getConnectionName() + ": błąd  ");
				        return;
			    	}
				}
			    
		        // Reached only when every pending upgrade succeeded.
		        upgradeTaskLog.setStatusAsEnum(TTaskLog.LogStatus.SUCCESS);
		        upgradeTaskLog.setStop(new java.util.Date());
		        db.updateEntity(upgradeTaskLog);
		        
		        saveTaskLogDetail(db, "Stop");
		        TServletGlobals.putOnLogIfLoggingMode(getUpgradeTaskStringValue() + " " + db.getConnectionName() + ": sukces");
		        
		        loadDBCache(db);
		        
			} catch (Exception e) {
				TServletGlobals.putOnLogIfLoggingMode(e);
				// Only a log still RUNNING is switched to FAILURE; otherwise isUpgradeInProgress
				// would skip every later run on this database.
				if (upgradeTaskLog != null && TTaskLog.LogStatus.RUNNING.equals(upgradeTaskLog.getStatusAsEnum())) {
					try {
						upgradeTaskLog.setStatusAsEnum(TTaskLog.LogStatus.FAILURE);
						upgradeTaskLog.setStop(new java.util.Date());
						db.updateEntity(upgradeTaskLog);
					} catch (Exception ex) {
						TServletGlobals.putOnLogIfLoggingMode(ex);
					}
				}
			} finally {
				try {
					// The statement is closed before its connection; a close failure is only
					// logged.
					if (stmt != null) {
						stmt.close();
					}
					if (con != null) {
						con.close();
					}
				} catch (SQLException e) {
					TServletGlobals.putOnLogIfLoggingMode(e);
				}
			}
		}
	}
	
	private void saveUpgrade(TJPADatabase db,short upgradeNumber) {
		// One TStruktura row per applied upgrade, tagged with app type and version;
		// readCompletedUpgrades filters on that type and on numbers at or above
		// getInitUpgradeNumber.
		TStruktura struktura = new TStruktura(upgradeNumber, getAppType(), getAppVersion(),new Date());
	    db.insertEntity(struktura);
	}
	
	protected abstract Short getAppType();

	protected abstract String getAppVersion();

	protected abstract String getAppName();

	protected abstract short getInitUpgradeNumber();

	protected abstract Short getUpgradeTaskValue();
	
	protected abstract String getUpgradeTaskStringValue();

	protected abstract Short getTypObiektu();
	
	private void saveTask(TJPADatabase db) {
		List<TTask> upgradeTasks = db.getEntityList(TTask.class, TJPQLFilterFactory.equal(TTask.class, "typ", getUpgradeTaskValue()), null);
		// Reuses the existing task of this type and creates one only on the first run for a
		// database.
		if (TObjectUtil.nullOrEmpty(upgradeTasks)) {
			
			upgradeTask = new TTask();
			upgradeTask.setTyp(this.getUpgradeTaskValue());
			upgradeTask.setOpis(this.getUpgradeTaskStringValue());
			upgradeTask.setWyzwalanie(TTask.TWyzwalanie.START_APP.getValue());
			upgradeTask.setObiektTyp(getTypObiektu());
			
			db.insertEntity(upgradeTask);
		} else {
			upgradeTask = upgradeTasks.get(0);
		}
	}
	
	private void saveTaskLog(TJPADatabase db, String taskLogName) {
		
		upgradeTaskLog = new TTaskLog();
		upgradeTaskLog.setTask(upgradeTask);
		upgradeTaskLog.setStatusAsEnum(TTaskLog.LogStatus.RUNNING);
		
		upgradeTaskLog.setNazwa(taskLogName);
		
		upgradeTaskLog.setStart(new Date());
		// Points the task at the new RUNNING log; readLastLog reads a task's last log through
		// getOstatniLog.
		upgradeTask.setOstatniLog(upgradeTaskLog);
		
		db.insertEntity(upgradeTaskLog);
		
	}
	
	private void saveTaskLogDetail(TJPADatabase db, String mssg) {
		TTaskLogDetail detail = new TTaskLogDetail();
		detail.setData(new Date());
		detail.setTaskLog(upgradeTaskLog);
		detail.setOpis(mssg);
		detail.setNazwa(upgradeTask.getOpis());
        db.insertEntity(detail);
	}
	
	/**
	 * Unlike saveTaskLogDetail, this builds the row without inserting it, and the caller inserts
	 * it.
	 */
	private TTaskLogDetail createTaskLogDetail(String opis, String nazwa) {
		TTaskLogDetail detail = new TTaskLogDetail();
		detail.setData(new Date());
		detail.setTaskLog(upgradeTaskLog);
		detail.setOpis(opis);
		detail.setNazwa(nazwa);
		return detail;
	}
	
	/**
	 * Starts from the modId of the last row returned by readCompletedUpgrades, or takes all
	 * upgrades when none is recorded.
	 */
	private synchronized List<TUpgradeDescription> readUpgradesToExecute(TJPADatabase db) {
		List<TStruktura> completed = readCompletedUpgrades(db);
		List<TUpgradeDescription> upgradesToExecute;
		if (completed != null && !completed.isEmpty()) {
			Short lastUpgradeNumber = completed.get(completed.size() - 1).getModId();
			upgradesToExecute = upgrade.getUpgradesFrom(lastUpgradeNumber);
		} else {
			upgradesToExecute = upgrade.getAllUpgrades();
		}
		return upgradesToExecute;
	}

	protected abstract TAbstractUpgrade createUpgradeObject(String rootFolder);
	
	private List<TStruktura> readCompletedUpgrades(TJPADatabase db) {
		return db.getEntityList(TStruktura.class, TJPQLFilterFactory.and(
				TJPQLFilterFactory.greaterOrEqual(TStruktura.class, TStruktura.C_MOD_ID, getInitUpgradeNumber()),
				TJPQLFilterFactory.equal(TStruktura.class, TStruktura.C_TYP_APLIKACJI, getAppType())), null);
	}

	
}
