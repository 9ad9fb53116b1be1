/*
 * Builds the directories used for upgrade files and app store data from the application Context
 * held by UpgradeContext, falling back to a fixed hard-coded path if any Throwable is raised while
 * resolving them.
 */
package app.upgrade2;

import java.io.File;

public class UpgradePaths {

    public static UpgradePaths instance = null;

    public static UpgradePaths getInstance() {
        if (instance == null) {
            instance = new UpgradePaths();
        }
        return instance;
    }

    /**
     * Always under the internal files directory, unlike getUpgradePath, which may use external
     * storage.
     */
    public String getAppStorePath(){
        String appstorePath;
        try {
            appstorePath = UpgradeContext.getInstance().getContext().getFilesDir().getPath()  + "/upgrade/appstore";
        } catch (Throwable e) {
            e.printStackTrace();
            appstorePath = "/data/data/com.example.inside.upgrade/files/upgrade/appstore";
        }
        return appstorePath;
    }

    public String getApksPath(){
        return getUpgradePath() + "/apks";
    }

    public String getDescPath(){
        return getUpgradePath() + "/desc";
    }

    /**
     * Prefers the external files directory when it is non-null and exists, otherwise the internal
     * files directory, then appends "/upgrade"; getApksPath and getDescPath build on this result.
     */
    public String getUpgradePath(){
        String upgradePath;

        try {
            File path = UpgradeContext.getInstance().getContext().getExternalFilesDir(null);
            if (path == null || !path.exists()) {
                upgradePath = UpgradeContext.getInstance().getContext().getFilesDir().getPath() + "/upgrade";
            }else{
                upgradePath = UpgradeContext.getInstance().getContext().getExternalFilesDir(null).getPath() + "/upgrade";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            upgradePath = "/data/data/com.example.ott.baseservices.qcxj/files/upgrade";
        }

        return upgradePath;
    }

    /**
     * Evaluates to 10485760 (10 * 1024 * 1024).
     */
    public static int maxCacheSize = 10 * 1024 * 1024;

}
