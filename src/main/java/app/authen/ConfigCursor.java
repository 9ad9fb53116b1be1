/*
 * Exposes device, path, user and server settings as a single cursor row whose columns are the
 * fixed names below, and offers a static method that writes a subset of them back. A read turns
 * the column index into a name, then compares that name case-insensitively against a chain of
 * branches. Each branch fetches the live value from one of four config singletons, the network
 * helper or the shared key-value config. Nothing is cached, so each read reflects current state.
 * updateConfig takes a column name rather than an index and writes only user and server fields.
 */
package app.authen;

import android.database.AbstractCursor;

import app.config2.AppConstants;
import app.config3.AuthConfig2;
import app.config3.PathConfig;
import app.config3.UserConfig;

import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.manager.config.SysConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;

public class ConfigCursor extends AbstractCursor {

    /**
     * Column order defines the index callers pass to getString: index 0 is SN, index 1 is CpCode,
     * and so on. Every name here has a matching branch in getString. A name added without a branch
     * would read as null, and reordering the array changes which value each index returns.
     */
    public final String[] columnNames = { "SN", "CpCode", "GdSN", "StbID", "ProductModel", "FirmwareVersion",
            "TVID", "TVProfile", "Mac", "IPAddress", "BIPAddress", "SDKVersion", "OSVersion", "OSProfile",
            "TerminalType", "ConfigSwitch",
            "CachePath", "ConfigPath", "EpgCachePath", "ImgCachePath", "UpgradeCachePath", "PowerOnPath", "LoadingPath",
            "EpgPositionCachePath", "EpgCategoryCachePath", "EpgItemCachePath", "WeatherCachePath", "OfflineVideoPath",
            "UserID", "UserAccount", "UserPassword", "UserPasswordModified", "UserBindSN",
            "NeedInitUpgrade", "InitUpgradeType",
            "OssSvr", "OssSvr2", "OssSvr3", "OssOpenUrl", "OssOpenUrl2", "OssOpenUrl3", "OssLoginUrl", "OssLoginUrl2",
            "OssLoginUrl3", "OssLoginUrl4", "OssLoginUrl5", "OssLoginUrl6",
            "OssOpenBaseUrl", "OssOpenBaseUrl2", "OssOpenBaseUrl3", "OssLoginBaseUrl", "OssLoginBaseUrl2", "OssLoginBaseUrl3",
            "OssLoginBaseUrl4", "OssLoginBaseUrl5", "OssLoginBaseUrl6",
            "OperSvr", "OperSvr2", "OperSvr3", "OperOpenUrl", "OperOpenUrl2", "OperOpenUrl3",
            "OperLoginUrl", "OperLoginUrl2", "OperLoginUrl3", "OperLoginUrl4", "OperLoginUrl5", "OperLoginUrl6",
            "UpgradeDelay", "UpgradePeriod", "InsideUpgradeDelay", "InsideUpgradePeriod",
            "ApkActionBeforeLauncher",
            "WeatherPeriod", "MessageMaxCount", "BookmarkMaxCount", "FavoriteMaxCount",
            "Mode", "OttMode", "TargetOEM", "ConfigCenterOption", "TargetOEMFlag", "MessagePeriod",
            "ErrCodePrefix", "SysLoadingBg"};

    /**
     * getCount reports a single row. The field is public, so setting it changes what getCount
     * returns, but getString ignores the cursor position and answers the same way for any row.
     */
    public int count = 1;

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * All numeric accessors return 0 for every column. Numeric-looking settings such as
     * UpgradeDelay or MessageMaxCount can only be obtained as text through getString and parsed by
     * the caller.
     */
    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public String getString(int column) {
        // Negative indices are rejected early with an error log and an empty string rather than
        // null, so isNull reports false for them.
        if (column < 0) {
            LogUtils.error("ConfigCursor", "getString, invalid column!!!!\uff0ccolumn=" + column);
            return "";
        }

        // Stays null when no branch matches or when a lookup throws; null is the case isNull
        // reports as true.
        String ret = null;

        // The four singletons are fetched before the try block, so an exception from any
        // getInstance call reaches the caller instead of being swallowed by the catch below.
        PathConfig pathConfig = PathConfig.getInstance();
        SysConfig sysConfig = SysConfig.getInstance();
        UserConfig userConfig = UserConfig.getInstance();
        AuthConfig2 authConfig = AuthConfig2.getInstance();

        try {
            // AbstractCursor.getColumnName indexes columnNames directly. An index past the end
            // throws ArrayIndexOutOfBoundsException, which the catch turns into a null result.
            // Example: column 1 resolves to CpCode and is answered by getChipId; column 2 resolves
            // to GdSN and is answered by getHardwareVersion.
            String columnName = getColumnName(column);
            // Matching is case-insensitive and the names are all distinct, so at most one branch
            // runs per call and branch order does not change the result.
            if (columnName.equalsIgnoreCase("SN")) {
                ret = sysConfig.getSN();
            } else if (columnName.equalsIgnoreCase("CpCode")) {
                ret = sysConfig.getChipId();
            } else if (columnName.equalsIgnoreCase("GdSN")) {
                ret = sysConfig.getHardwareVersion();
            } else if (columnName.equalsIgnoreCase("ProductModel")) {
                // ProductModel is read through the system config's environment adapter field, not
                // through a getter on the system config itself.
                ret = sysConfig.sysEnvAdapter.getModel();
            } else if (columnName.equalsIgnoreCase("StbID")) {
                ret = sysConfig.getStbID();
            } else if (columnName.equalsIgnoreCase("FirmwareVersion")) {
                ret = sysConfig.getFirmwareVersion();
            } else if (columnName.equalsIgnoreCase("TVID")) {
                ret = sysConfig.getTVID();
            } else if (columnName.equalsIgnoreCase("TVProfile")) {
                ret = sysConfig.getTvProfile();
            } else if (columnName.equalsIgnoreCase("Mac")) {
                ret = sysConfig.getMac();
            } else if (columnName.equalsIgnoreCase("IPAddress")) {
                // The IP address comes from the network helper, called with a null argument, not
                // from the system config, so it is looked up fresh on each read.
                ret = NetworkUtils.getIPAddress(null);
            } else if (columnName.equalsIgnoreCase("BIPAddress")) {
                // BIPAddress is answered with the system environment name.
                ret = sysConfig.getSysEnvName();
            } else if (columnName.equalsIgnoreCase("SDKVersion")) {
                // Prefixing an empty string turns the system level into its decimal text; a level
                // of 19, for example, becomes "19".
                ret = "" + sysConfig.getSysLevel();
            } else if (columnName.equalsIgnoreCase("OSVersion")) {
                ret = sysConfig.getOsVersion();
            } else if (columnName.equalsIgnoreCase("OSProfile")) {
                ret = sysConfig.getOsProfile();
            } else if (columnName.equalsIgnoreCase("TerminalType")) {
                ret = sysConfig.getTerminalType();
            } else if (columnName.equalsIgnoreCase("ConfigSwitch")) {
                ret = sysConfig.getConfigSwitch();
            } else if (columnName.equalsIgnoreCase("CachePath")) {
                // The path columns are all answered by pathConfig. The column names do not always
                // match the getter, for example EpgCachePath reads the offline path and CachePath
                // reads the data directory.
                ret = pathConfig.getDataDir();
            } else if (columnName.equalsIgnoreCase("ConfigPath")) {
                ret = pathConfig.getConfigDir();
            } else if (columnName.equalsIgnoreCase("EpgCachePath")) {
                ret = pathConfig.getOfflinePath();
            } else if (columnName.equalsIgnoreCase("ImgCachePath")) {
                ret = pathConfig.getImageDir();
            } else if (columnName.equalsIgnoreCase("UpgradeCachePath")) {
                ret = pathConfig.getUpgradeDir();
            } else if (columnName.equalsIgnoreCase("PowerOnPath")) {
                ret = pathConfig.getPowerOnDir();
            } else if (columnName.equalsIgnoreCase("LoadingPath")) {
                ret = pathConfig.getLoadingDir();
            } else if (columnName.equalsIgnoreCase("EpgPositionCachePath")) {
                ret = pathConfig.getPositionPath();
            } else if (columnName.equalsIgnoreCase("EpgCategoryCachePath")) {
                ret = pathConfig.getCategoryPath();
            } else if (columnName.equalsIgnoreCase("EpgItemCachePath")) {
                ret = pathConfig.getItemPath();
            } else if (columnName.equalsIgnoreCase("WeatherCachePath")) {
                ret = pathConfig.getWeatherPath();
            } else if (columnName.equalsIgnoreCase("SysLoadingBg")) {
                // Joins the loading directory and the loading image name with a slash: a directory
                // d and an image name n give d/n. If the directory getter returns null, Java
                // string concatenation yields text starting with "null/".
                ret = pathConfig.getLoadingDir() + "/" + AppConstants.loadingImage;
            } else if (columnName.equalsIgnoreCase("OfflineVideoPath")) {
                ret = pathConfig.getVideoPath();
            } else if (columnName.equalsIgnoreCase("UserID")) {
                // The user columns are read from userConfig. updateConfig can write all of them
                // back.
                ret = userConfig.getUserid();
            } else if (columnName.equalsIgnoreCase("UserAccount")) {
                ret = userConfig.getUserAccount();
            } else if (columnName.equalsIgnoreCase("UserPassword")) {
                ret = userConfig.getUserPassword();
            } else if (columnName.equalsIgnoreCase("UserPasswordModified")) {
                ret = userConfig.getPasswordModified();
            } else if (columnName.equalsIgnoreCase("UserBindSN")) {
                ret = userConfig.getUserBindSN();
            } else if (columnName.equalsIgnoreCase("NeedInitUpgrade")) {
                // The boolean flag is rendered as "1" or "0", the same encoding updateConfig
                // accepts when writing it back.
                ret = (authConfig.isNeedInitUpgrade())? "1" : "0";
            } else if (columnName.equalsIgnoreCase("InitUpgradeType")) {
                ret = authConfig.getInitUpgradeModeType();
            } else if (columnName.equalsIgnoreCase("OssSvr")) {
                // The number selects one of the numbered server slots. The unsuffixed name uses
                // slot 1, and the names ending in 2 and 3 use slots 2 and 3. For example, OssSvr3
                // reads getOssBaseUrl(3).
                ret = authConfig.getOssBaseUrl(1);
            } else if (columnName.equalsIgnoreCase("OssSvr2")) {
                ret = authConfig.getOssBaseUrl(2);
            } else if (columnName.equalsIgnoreCase("OssSvr3")) {
                ret = authConfig.getOssBaseUrl(3);
            } else if (columnName.equalsIgnoreCase("OssOpenUrl")) {
                ret = authConfig.getOpenUrl(1);
            } else if (columnName.equalsIgnoreCase("OssOpenUrl2")) {
                ret = authConfig.getOpenUrl(2);
            } else if (columnName.equalsIgnoreCase("OssOpenUrl3")) {
                ret = authConfig.getOpenUrl(3);
            } else if (columnName.equalsIgnoreCase("OssLoginUrl")) {
                // Login URLs have six slots, from the unsuffixed name up to suffix 6, while the
                // open and server URLs have three.
                ret = authConfig.getLoginUrl(1);
            } else if (columnName.equalsIgnoreCase("OssLoginUrl2")) {
                ret = authConfig.getLoginUrl(2);
            } else if (columnName.equalsIgnoreCase("OssLoginUrl3")) {
                ret = authConfig.getLoginUrl(3);
            } else if (columnName.equalsIgnoreCase("OssLoginUrl4")) {
                ret = authConfig.getLoginUrl(4);
            } else if (columnName.equalsIgnoreCase("OssLoginUrl5")) {
                ret = authConfig.getLoginUrl(5);
            } else if (columnName.equalsIgnoreCase("OssLoginUrl6")) {
                ret = authConfig.getLoginUrl(6);
            } else if (columnName.equalsIgnoreCase("OssOpenBaseUrl")) {
                ret = authConfig.getOpenBaseUrl(1);
            } else if (columnName.equalsIgnoreCase("OssOpenBaseUrl2")) {
                ret = authConfig.getOpenBaseUrl(2);
            } else if (columnName.equalsIgnoreCase("OssOpenBaseUrl3")) {
                ret = authConfig.getOpenBaseUrl(3);
            } else if (columnName.equalsIgnoreCase("OssLoginBaseUrl")) {
                ret = authConfig.getLoginBaseUrl(1);
            } else if (columnName.equalsIgnoreCase("OssLoginBaseUrl2")) {
                ret = authConfig.getLoginBaseUrl(2);
            } else if (columnName.equalsIgnoreCase("OssLoginBaseUrl3")) {
                ret = authConfig.getLoginBaseUrl(3);
            } else if (columnName.equalsIgnoreCase("OssLoginBaseUrl4")) {
                ret = authConfig.getLoginBaseUrl(4);
            } else if (columnName.equalsIgnoreCase("OssLoginBaseUrl5")) {
                ret = authConfig.getLoginBaseUrl(5);
            } else if (columnName.equalsIgnoreCase("OssLoginBaseUrl6")) {
                ret = authConfig.getLoginBaseUrl(6);
            } else if (columnName.equalsIgnoreCase("OperSvr")) {
                // The operator columns follow the same slot rule, with three server and open slots
                // and six login slots.
                ret = authConfig.getOperatorBaseUrl(1);
            } else if (columnName.equalsIgnoreCase("OperSvr2")) {
                ret = authConfig.getOperatorBaseUrl(2);
            } else if (columnName.equalsIgnoreCase("OperSvr3")) {
                ret = authConfig.getOperatorBaseUrl(3);
            } else if (columnName.equalsIgnoreCase("OperOpenUrl")) {
                ret = authConfig.getOperatorOpenUrl(1);
            } else if (columnName.equalsIgnoreCase("OperOpenUrl2")) {
                ret = authConfig.getOperatorOpenUrl(2);
            } else if (columnName.equalsIgnoreCase("OperOpenUrl3")) {
                ret = authConfig.getOperatorOpenUrl(3);
            } else if (columnName.equalsIgnoreCase("OperLoginUrl")) {
                ret = authConfig.getOperatorLoginUrl(1);
            } else if (columnName.equalsIgnoreCase("OperLoginUrl2")) {
                ret = authConfig.getOperatorLoginUrl(2);
            } else if (columnName.equalsIgnoreCase("OperLoginUrl3")) {
                ret = authConfig.getOperatorLoginUrl(3);
            } else if (columnName.equalsIgnoreCase("OperLoginUrl4")) {
                ret = authConfig.getOperatorLoginUrl(4);
            } else if (columnName.equalsIgnoreCase("OperLoginUrl5")) {
                ret = authConfig.getOperatorLoginUrl(5);
            } else if (columnName.equalsIgnoreCase("OperLoginUrl6")) {
                ret = authConfig.getOperatorLoginUrl(6);
            } else if (columnName.equalsIgnoreCase("UpgradeDelay")) {
                // The remaining columns are looked up in the shared key-value config under fixed
                // keys that differ from the column names, and the value comes back as a string.
                // For example, UpgradeDelay reads TM_OS_UPGRADE_DELAY, and BookmarkMaxCount reads
                // TM_USER_BOOKMARK_COUNT.
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_OS_UPGRADE_DELAY");
            } else if (columnName.equalsIgnoreCase("UpgradePeriod")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_OS_UPGRADE_PERIOD");
            } else if (columnName.equalsIgnoreCase("ApkActionBeforeLauncher")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_APK_ACTION_BEFORE_LAUNCHER");
            } else if (columnName.equalsIgnoreCase("InsideUpgradeDelay")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_INSIDE_UPGRADE_DELAY");
            } else if (columnName.equalsIgnoreCase("InsideUpgradePeriod")) {
                ret = BesTVConfig
                        .INSTANCE.getConfigValue("TM_INSIDE_UPGRADE_PERIOD");
            } else if (columnName.equalsIgnoreCase("Mode")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("MODE");
            } else if (columnName.equalsIgnoreCase("OttMode")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("OTT_MODE");
            } else if (columnName.equalsIgnoreCase("TargetOEM")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TARGET_OEM");
            } else if (columnName.equalsIgnoreCase("ConfigCenterOption")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("CONFIG_CENTER_OPTION");
            } else if (columnName.equalsIgnoreCase("TargetOEMFlag")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TARGET_OEM_FLAG");
            } else if (columnName.equalsIgnoreCase("WeatherPeriod")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_WEATHER_PERIOD");
            } else if (columnName.equalsIgnoreCase("MessageMaxCount")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_MSG_MAX_COUNT");
            } else if (columnName.equalsIgnoreCase("BookmarkMaxCount")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_USER_BOOKMARK_COUNT");
            } else if (columnName.equalsIgnoreCase("FavoriteMaxCount")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_USER_FAVORITE_COUNT");
            } else if (columnName.equalsIgnoreCase("MessagePeriod")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_MESSAGE_PERIOD");
            } else if (columnName.equalsIgnoreCase("ErrCodePrefix")) {
                ret = BesTVConfig.INSTANCE.getConfigValue("TM_ERR_CODE_PREFIX");
            }
        } catch (Throwable e) {
            // A failure in any lookup is printed and swallowed, and the method returns ret, which
            // is null unless a branch had already assigned it.
            e.printStackTrace();
        }
        // Returns whatever the matched branch produced, which may itself be null or empty.
        return ret;
    }

    @Override
    public boolean isNull(int column) {
        // Delegates to getString, so a null check runs the full lookup. It is true for an index
        // past the end of columnNames, for a lookup that threw, or for a getter that returned
        // null, and false for negative indices.
        return getString(column) == null;
    }

    /**
     * Writes one setting, named by column and matched case-insensitively, and returns a flag. Only
     * UserAccount, UserPassword and the CONFIG_CONTENT_UPDATED marker return true. Every other
     * recognised name is written but returns false, and unknown names write nothing. Device, path
     * and key-value columns cannot be written here, nor can the Oss open and login URL columns
     * without Base in their name.
     */
    public static boolean updateConfig(String column, String value) {
        // The password value is masked as *** in the log line; every other value is logged as
        // given.
        String info = "update " + column + " = " + ("UserPassword".equalsIgnoreCase(column) ? "***" : value);
        LogUtils.debug("ConfigCursor", info);
        // Starts as false, so a null column, an unknown name or a setter that throws all return
        // false.
        boolean ret = false;

        UserConfig userConfig = UserConfig.getInstance();
        AuthConfig2 authConfig = AuthConfig2.getInstance();

        try {
            // A null column throws here, inside the try block, and the method ends by returning
            // false.
            if (column.equalsIgnoreCase("UserID")) {
                userConfig.setUserid(value);
            } else if (column.equalsIgnoreCase("UserAccount")) {
                userConfig.setUserAccount(value);
                // The true flag is set only after the setter returns, so a throwing setter leaves
                // the result false.
                ret = true;
            } else if (column.equalsIgnoreCase("UserPassword")) {
                userConfig.setUserPassword(value);
                ret = true;
            } else if (column.equalsIgnoreCase("UserPasswordModified")) {
                userConfig.setPasswordModified(value);
            } else if (column.equalsIgnoreCase("UserBindSN")) {
                userConfig.setUserBindSN(value);
            } else if (column.equalsIgnoreCase("NeedInitUpgrade")) {
                // Only "1", ignoring case, enables the flag; any other value, including null or
                // "true", disables it.
                authConfig.setNeedInitUpgrade("1".equalsIgnoreCase(value));
            } else if (column.equalsIgnoreCase("InitUpgradeType")) {
                authConfig.setInitUpgradeModeType(value);
            } else if (column.equalsIgnoreCase("OssSvr")) {
                // Slot numbers follow the same suffix rule as in getString: the unsuffixed name is
                // slot 1, and the names ending in 2 and 3 are slots 2 and 3.
                authConfig.setOssBaseUrl(1, value);
            } else if (column.equalsIgnoreCase("OssSvr2")) {
                authConfig.setOssBaseUrl(2, value);
            } else if (column.equalsIgnoreCase("OssSvr3")) {
                authConfig.setOssBaseUrl(3, value);
            } else if (column.equalsIgnoreCase("OssOpenBaseUrl")) {
                authConfig.setOpenBaseUrl(1, value);
            } else if (column.equalsIgnoreCase("OssOpenBaseUrl2")) {
                authConfig.setOpenBaseUrl(2, value);
            } else if (column.equalsIgnoreCase("OssOpenBaseUrl3")) {
                authConfig.setOpenBaseUrl(3, value);
            } else if (column.equalsIgnoreCase("OssLoginBaseUrl")) {
                // Login base URLs accept six slots, like the login URLs getString reads.
                authConfig.setLoginBaseUrl(1, value);
            } else if (column.equalsIgnoreCase("OssLoginBaseUrl2")) {
                authConfig.setLoginBaseUrl(2, value);
            } else if (column.equalsIgnoreCase("OssLoginBaseUrl3")) {
                authConfig.setLoginBaseUrl(3, value);
            } else if (column.equalsIgnoreCase("OssLoginBaseUrl4")) {
                authConfig.setLoginBaseUrl(4, value);
            } else if (column.equalsIgnoreCase("OssLoginBaseUrl5")) {
                authConfig.setLoginBaseUrl(5, value);
            } else if (column.equalsIgnoreCase("OssLoginBaseUrl6")) {
                authConfig.setLoginBaseUrl(6, value);
            } else if (column.equalsIgnoreCase("OperSvr")) {
                // The operator setters use the same slot rule, with three server and open slots
                // and six login slots.
                authConfig.setOperatorBaseUrl(1, value);
            } else if (column.equalsIgnoreCase("OperSvr2")) {
                authConfig.setOperatorBaseUrl(2, value);
            } else if (column.equalsIgnoreCase("OperSvr3")) {
                authConfig.setOperatorBaseUrl(3, value);
            } else if (column.equalsIgnoreCase("OperOpenUrl")) {
                authConfig.setOperatorOpenUrl(1, value);
            } else if (column.equalsIgnoreCase("OperOpenUrl2")) {
                authConfig.setOperatorOpenUrl(2, value);
            } else if (column.equalsIgnoreCase("OperOpenUrl3")) {
                authConfig.setOperatorOpenUrl(3, value);
            } else if (column.equalsIgnoreCase("OperLoginUrl")) {
                authConfig.setOperatorLoginUrl(1, value);
            } else if (column.equalsIgnoreCase("OperLoginUrl2")) {
                authConfig.setOperatorLoginUrl(2, value);
            } else if (column.equalsIgnoreCase("OperLoginUrl3")) {
                authConfig.setOperatorLoginUrl(3, value);
            } else if (column.equalsIgnoreCase("OperLoginUrl4")) {
                authConfig.setOperatorLoginUrl(4, value);
            } else if (column.equalsIgnoreCase("OperLoginUrl5")) {
                authConfig.setOperatorLoginUrl(5, value);
            } else if (column.equalsIgnoreCase("OperLoginUrl6")) {
                authConfig.setOperatorLoginUrl(6, value);
            } else if (column.equalsIgnoreCase("CONFIG_CONTENT_UPDATED")) {
                LogUtils.debug("ConfigCursor", "CONFIG_CONTENT_UPDATED");
                ret = true;
            }
        } catch (Throwable e) {
            // Setter failures are printed and swallowed. Because each true assignment follows its
            // setter, a failing write still returns false.
            e.printStackTrace();
        }
        return ret;
    }
}
