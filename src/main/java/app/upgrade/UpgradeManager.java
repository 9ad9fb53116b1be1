package app.upgrade;

import ui.VideoDetailRowFactory;

/**
 * Implemented by the inside and OS upgrade flows. Status results are reported to the listener set
 * here.
 */
public interface UpgradeManager {

	public abstract void queryUpgradeStatus();

	public abstract void installUpgrade(int mode);

	public abstract String getVersionName();

	public abstract void setUpgradeListener(VideoDetailRowFactory upgradeListener);

	public abstract String getReleaseNote();

}
