/*
 * Resolves the directories and properties-file paths the app uses, once, in a lazily created
 * singleton. The constructor asks the adapter from PathAdapterHolder for six base directories. If
 * anything in that step throws, all six take fixed fallback values. The four properties-file paths
 * are then built under configDir. The offline subpaths are built from dataDir on each call.
 * AuthConfig2 and UserConfig take their file paths from this instance.
 */
package app.config3;

import com.lanvezo.ott.config.adapter.PathAdapterHolder;
import com.lanvezo.ott.utils.LogUtils;

import app.sysenv.SysEnvPathProvider;

public class PathConfig {
    /**
     * Suffixes with a leading slash, appended to the offline path by the getters at the end of the
     * class.
     */
    public static String offlineDir = "/offline";
    public static String positionDir = "/position";
    public static String categoryDir = "/category";
    public static String itemDir = "/item";
    public static String weatherDir = "/weather";
    public static String videoDir = "/video";
    public static String separator = "/";

    public static PathConfig instance = null;
    public SysEnvPathProvider pathAdapter = null;
    public String configDir = "";
    public String upgradeDir = "";
    public String imageDir = "";
    public String dataDir = "";
    public String powerOnDir = "";
    public String loadingDir = "";

    public String updatedConfigFile = "";
    public String defaultConfigFile = "";
    public String bestvAuthFile = "";
    public String userFile = "";

    public PathConfig() {
        // Catching Throwable means any failure from the holder or the adapter switches to the
        // fallbacks. Directories already read are then overwritten, so all six come from one
        // source.
        try {
            pathAdapter = PathAdapterHolder.INSTANCE.getPathAdapter();

            configDir = pathAdapter.getConfigPath();
            upgradeDir = pathAdapter.getUpgradePath();
            imageDir = pathAdapter.getImagePath();
            dataDir = pathAdapter.getDataPath();
            powerOnDir = pathAdapter.getPowerOnPath();
            loadingDir = pathAdapter.getBootAnimationPath();
        } catch (Throwable e) {
            e.printStackTrace();

            configDir = "/cus_config";
            dataDir = "/rs_data/bestv";
            upgradeDir = "/rs_data/bestv/upgrade";
            imageDir = "/rs_data/bestv/image";
            powerOnDir = "/";
            loadingDir = "/";
        }

        // Built after the try/catch so the file paths exist in both cases. With the fallback
        // configDir, bestvAuthFile becomes "/cus_config/bestvauth.properties".
        updatedConfigFile = configDir + separator + "updatedConfig.properties";
        defaultConfigFile = configDir + separator + "defaultConfig.properties";
        bestvAuthFile = configDir + separator + "bestvauth.properties";
        userFile = configDir + separator + "user.properties";

        LogUtils.debug("ConfigPath", "ConfigPath:" + configDir + ", " +
                "DataPath:" + dataDir + ", " +
                "ImagePath:" + imageDir + ", " +
                "UpgradePath:" + upgradeDir + ", " +
                "PowerOnPath:" + powerOnDir + ", " +
                "LoadingPath:" + loadingDir);
    }

    public static PathConfig getInstance() {
        if (instance == null) {
            instance = new PathConfig();
        }
        return instance;
    }

    public String getBestvAuthFile() {
        return bestvAuthFile;
    }

    public String getCategoryPath() {
        return getOfflinePath() + categoryDir;
    }

    public String getConfigDir() {
        return configDir;
    }

    public String getDataDir() {
        return dataDir;
    }

    public String getDefaultConfigFile() {
        return defaultConfigFile;
    }

    public String getImageDir() {
        return imageDir;
    }

    public String getItemPath() {
        return getOfflinePath() + itemDir;
    }

    public String getLoadingDir() {
        return loadingDir;
    }

    /**
     * With the fallback dataDir this is "/rs_data/bestv/offline", and getCategoryPath adds
     * "/category" to it.
     */
    public String getOfflinePath() {
        return dataDir + offlineDir;
    }

    public String getPositionPath() {
        return getOfflinePath() + positionDir;
    }

    public String getPowerOnDir() {
        return powerOnDir;
    }

    public String getUpdatedConfigFile() {
        return updatedConfigFile;
    }

    public String getUpgradeDir() {
        return upgradeDir;
    }

    public String getUserFile() {
        return userFile;
    }

    public String getWeatherPath() {
        return getOfflinePath() + weatherDir;
    }

    public String getVideoPath() {
        return getOfflinePath() + videoDir;
    }

}
