/*
 * Gives the upgrade engine this application's identity: its type, name and manifest version. It
 * also gives the structure-update task type and description for task records, no object type, and
 * TCennikiUpgrade as the source of upgrades.
 */
package eu.galnolix.cenniki;

import eu.galnolix.pcmdb.IDbConnectionsManager;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcmdb.upgrade.TAbstractUpgrade;
import eu.galnolix.pcmdb.upgrade.TAbstractUpgradeService;
import eu.galnolix.servlet.ApplicationId;
import eu.galnolix.servlet.TManifestInfo;

/**
 * Aktualizacja struktury baz danych aplikacji PCCenniki.
 */
public class TCennikiUpgradeService extends TAbstractUpgradeService {

	/**
	 * Reported to the engine as the initial upgrade number; TCennikiUpgrade returns an empty list
	 * of defined upgrades.
	 */
	private static final short INIT_UPGRADE_NUMBER = 1;

	public TCennikiUpgradeService(IDbConnectionsManager dbmanager, String rootFolder) {
		super(dbmanager, rootFolder);
	}

	@Override
	protected Short getAppType() {
		return ApplicationId.PCCenniki.getValue();
	}

	@Override
	protected String getAppVersion() {
		return TManifestInfo.getVersion();
	}

	@Override
	protected String getAppName() {
		return ApplicationId.PCCenniki.toString();
	}

	@Override
	protected short getInitUpgradeNumber() {
		return INIT_UPGRADE_NUMBER;
	}

	@Override
	protected Short getUpgradeTaskValue() {
		return TCennikiTaskType.AKTUALIZACJA_STRUKTURY.getValue();
	}

	@Override
	protected String getUpgradeTaskStringValue() {
		return TCennikiTaskType.AKTUALIZACJA_STRUKTURY.toString();
	}

	@Override
	protected Short getTypObiektu() {
		return TTask.TTypObiektu.BRAK.getValue();
	}

	@Override
	protected TAbstractUpgrade createUpgradeObject(String rootFolder) {
		return new TCennikiUpgrade(rootFolder);
	}
}
