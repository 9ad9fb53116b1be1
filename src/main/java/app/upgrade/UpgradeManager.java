/*
 * Contract for upgrade managers: a status query reported through a listener, install with a mode,
 * and version and release-note getters.
 */
package app.upgrade;

import listener.UpgradeListener;

public interface UpgradeManager {

	public abstract void queryUpgradeStatus();

	public abstract void installUpgrade(int mode);

	public abstract String getVersionName();

	public abstract void setUpgradeListener(UpgradeListener upgradeListener);

	public abstract String getReleaseNote();

}
