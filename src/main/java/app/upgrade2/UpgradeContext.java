/*
 * Holds device and account facts used by the upgrade code: TV id, TV profile, firmware version,
 * terminal type, OS profile, product model and the user profile, each cached in a public field and
 * filled on the first getter call from ConfigManager or AuthenProxy. The string getters treat a
 * null or empty field as not yet loaded, so a failed lookup, which the init methods turn into an
 * empty string, is retried on the next call. The upgrade period and delay are not cached; they are
 * read from AuthenProxy's local module service on every call, with fixed fallbacks.
 */
package app.upgrade2;

import android.content.Context;
import android.text.TextUtils;

import app.config.ConfigManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class UpgradeContext {

    public static UpgradeContext instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static UpgradeContext getInstance() {
        if (instance == null) {
            instance = new UpgradeContext();
        }
        return instance;
    }

    public void release() {
    }

    public String tvId = null;
    public String tvProfile = null;
    public String tvVersion = null;
    public String osProfile = null;
    public String chipType = null;
    public String productModel = null;
    /**
     * Unlike the string fields, only null triggers a reload, so any non-null profile is kept for
     * the life of the instance.
     */
    public UserProfile userProfile;

    /**
     * Looked up through GlobalContext on every call rather than stored in a field.
     */
    public Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    public String getTVVersion() {
        // TextUtils.isEmpty is true for both null and "", so an empty result from initTVVersion
        // after a failure is fetched again on the next call.
        if (TextUtils.isEmpty(tvVersion))
            tvVersion = initTVVersion();
        return tvVersion;
    }

    public String getChipType() {
        if (TextUtils.isEmpty(chipType))
            chipType = initChipType();
        return chipType;
    }

    public String getOSProfile() {
        if (TextUtils.isEmpty(osProfile))
            osProfile = initOSProfile();
        return osProfile;
    }

    public String getProductModel() {
        if (TextUtils.isEmpty(productModel))
            productModel = initProductModel();
        return productModel;
    }

    public UserProfile getUserProfile() {
        if (userProfile == null) {
            // initUserProfile returns null on failure, which leaves this field null and causes
            // another attempt on the next call.
            userProfile = initUserProfile();
        }
        return userProfile;
    }

    public String getTVID() {
        if (TextUtils.isEmpty(tvId)) {
            tvId = initTVID();
        }

        return tvId;
    }

    public String getTVProfile() {
        if (TextUtils.isEmpty(tvProfile)) {
            tvProfile = initTVProfile();
        }
        return tvProfile;
    }

    /**
     * Upgrade check period in milliseconds, from the local module service; defaults to 21600000.
     */
    public long getUpgradePeriod() {
        String upgradePeriod = AuthenProxy.getInstance().getLocalModuleService("TM_INSIDE_UPGRADE_PERIOD");
        // 21600000 ms is 6 hours; a missing or empty setting falls back to it, and the setting is
        // re-read each call.
        if (TextUtils.isEmpty(upgradePeriod)) upgradePeriod = "21600000";

        return StringUtils.stringToLong(upgradePeriod);
    }

    /**
     * Upgrade start delay in milliseconds, from the local module service; defaults to 60000.
     */
    public long getUpgradeDelay() {
        String upgradeDelay = AuthenProxy.getInstance().getLocalModuleService("TM_INSIDE_UPGRADE_DELAY");
        // 60000 ms is one minute.
        if (TextUtils.isEmpty(upgradeDelay)) upgradeDelay = "60000";
        return StringUtils.stringToLong(upgradeDelay);
    }

    /**
     * Any exception from the config lookup is printed and swallowed, leaving the empty-string
     * result that the getter treats as not yet loaded.
     */
    public final String initTVVersion() {
        LogUtils.debug("UpgradeOttContext", "enter initTVVersion .");
        String tvVersion = "";
        try {
            tvVersion = ConfigManager.getInstance().getConfig().getFirmwareVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("UpgradeOttContext", "leave initTVVersion, return " + tvVersion);
        return tvVersion;
    }

    /**
     * Reads the terminal type into the chip type with the same catch-and-return-empty fallback.
     */
    public final String initChipType() {
        LogUtils.debug("UpgradeOttContext", "enter initChipType .");
        String chipType = "";
        try {
            chipType = ConfigManager.getInstance().getConfig().getTerminalType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("UpgradeOttContext", "leave initChipType, return " + chipType);
        return chipType;
    }

    public final String initOSProfile() {
        LogUtils.debug("UpgradeOttContext", "enter initOSProfile .");
        String osType = "";
        try {
            osType = ConfigManager.getInstance().getConfig().getOSProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("UpgradeOttContext", "leave initOSProfile, return " + osType);
        return osType;
    }

    public final String initProductModel() {
        LogUtils.debug("UpgradeOttContext", "enter initProductModel .");
        String productModel = "";
        try {
            productModel = ConfigManager.getInstance().getConfig().getProductModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("UpgradeOttContext", "leave initProductModel, return " + productModel);
        return productModel;
    }

    /**
     * Returns null rather than an empty value on failure, matching getUserProfile's null check.
     */
    public final UserProfile initUserProfile() {
        LogUtils.debug("UpgradeOttContext", "enter initUserProfile().");
        UserProfile profile = null;
        try {
            profile = AuthenProxy.getInstance().getUserProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("UpgradeOttContext", "leave initUserProfile, return " + profile);
        return profile;
    }

    /**
     * Reads from ConfigManager directly rather than from its config object, unlike the firmware,
     * terminal, OS and model lookups.
     */
    public final String initTVID() {
        LogUtils.debug("UpgradeOttContext", "enter initTVID().");
        String tvId = "";
        try {
            tvId = ConfigManager.getInstance().getTvId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("UpgradeOttContext", "leave initTVID, return " + tvId);
        return tvId;
    }

    public final String initTVProfile() {
        LogUtils.debug("UpgradeOttContext", "enter initTVProfile .");
        String tvProfile = "";
        try {
            tvProfile = ConfigManager.getInstance().getTvProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("UpgradeOttContext", "leave initTVProfile, return " + tvProfile);
        return tvProfile;
    }

}
