package eu.galnolix.cenniki;

import eu.galnolix.pcmdb.upgrade.TAbstractUpgrade;
import eu.galnolix.pcmdb.upgrade.TUpgradeDescription;

/**
 * Aktualizacje struktury bazy danych aplikacji PCCenniki; nowa baza dostaje skrypt inicjujący.
 */
public class TCennikiUpgrade extends TAbstractUpgrade {

	public TCennikiUpgrade(String rootFolder) {
		super(rootFolder);
	}

	@Override
	public TUpgradeDescription[] getDefinedUpgrades() {
		// Empty: this application defines no numbered upgrades.
		return new TUpgradeDescription[0];
	}
}
