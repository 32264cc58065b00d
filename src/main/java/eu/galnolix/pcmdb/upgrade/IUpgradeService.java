/*
 * Declares the upgrade service: init takes a path and startUpgrades runs the upgrades. The other
 * methods read upgrade state, the last task log and its details from a given database.
 */
package eu.galnolix.pcmdb.upgrade;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.pcmdb.model.TTaskLog;
import eu.galnolix.pcmdb.model.TTaskLogDetail;

import java.util.List;

/**
 * Interfejs serwisu upgrades<br>
 * Ma za zadanie przeprowadzić wszystkie potrzebne upgrades<br>
 *
 */
public interface IUpgradeService {

	void startUpgrades();
	
	boolean isUpgradeInProgress(TJPADatabase db);
	
	boolean isLastUpgradeFailture(TJPADatabase db);
	
	boolean isClearDatabase(TJPADatabase db);
	
	void init(String path);
	
	TTaskLog readLastLog(TJPADatabase db);
	
	List<TTaskLogDetail> readLastLogDetails(TJPADatabase db);
}
