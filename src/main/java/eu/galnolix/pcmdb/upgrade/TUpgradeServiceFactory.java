/*
 * Keeps one process-wide IUpgradeService, created by reflection on the first getInstance(clazz)
 * call; later calls return it whatever class they pass.
 */
package eu.galnolix.pcmdb.upgrade;

public class TUpgradeServiceFactory {

	private static IUpgradeService instance = null;
	
	public static IUpgradeService getInstance(Class<? extends IUpgradeService> clazz) {
		if (instance == null) {
			try {
				instance = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				// Leaves instance null, so a later call tries again.
				return null;
			}
		}
		return instance;
	}
	
	public static IUpgradeService getInstance() {
		return instance;
	}
	
	public static void setInstance(IUpgradeService instance) {
		TUpgradeServiceFactory.instance = instance;
	}
}
