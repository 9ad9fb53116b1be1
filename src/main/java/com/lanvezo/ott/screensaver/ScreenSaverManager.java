/*
 * Derives screen-saver settings from local module values served by AuthenProxy and pushes them to
 * the screensaver2 manager. refreshOssAsync recomputes the marketing address, enables or releases
 * the saver based on the local switch, and sets the idle duration. It runs on every config update
 * when the config switch is on at construction; otherwise it runs only when checkConfigSwitch is
 * called. getOssAddress caches the parsed address in mAddr.
 */
package com.lanvezo.ott.screensaver;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigListener;
import app.config.ConfigManager;

public class ScreenSaverManager {
    public final static String tag = "a";
    /**
     * Built when the class is initialised, so the config switch is read once at that point to
     * decide whether a listener is registered.
     */
    public final static ScreenSaverManager INSTANCE = new ScreenSaverManager();
    /**
     * Volatile so that a value written by refreshOssAsync is visible to getOssAddress on other
     * threads.
     */
    public volatile String mAddr = "";

    public static ScreenSaverManager getInstance() {
        return INSTANCE;
    }

    public ScreenSaverManager() {
        if (ConfigManager.getInstance().getConfig().getConfigSwitch()) {
            LogUtils.debug(tag, "config switch is on", new Object[0]);

            ConfigManager.getInstance().addConfigListener(new ConfigListener() {
                @Override
                public void configUpdated() {
                    refreshOssAsync();
                }
            });
        }

    }

    // 获取动态保屏开关
    public boolean isLocalSwitchOn() {
        // Any non-zero value turns the saver on; a missing or non-numeric value counts as off.
        try {
            boolean ret = false;
            int value = getLocalIntValue("TM_SCREEN_SAVER_SWITCH");

            if (value != 0) {
                ret = true;
            }
            LogUtils.debug(tag, "[checkLocalSwitch] ret=" + ret, new Object[0]);

            return ret;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void checkConfigSwitch() {
        if (false == ConfigManager.getInstance().getConfig().getConfigSwitch()) {
            LogUtils.debug(tag, "config switch is off", new Object[0]);

            refreshOssAsync();
        }
    }

    // 获取保屏时间
    public int getLocalWaitTimeInSec() {
        // 600 seconds is kept when the value is missing, non-numeric, zero or negative.
        int result = 600;
        try {
            int value = getLocalIntValue("TM_SCREEN_SAVER_WAIT_IN_SEC");
            LogUtils.debug(tag, "[getLocalWaitTimeInSec] value=" + value, new Object[0]);
            if (value > 0) {
                result = value;
            }
        } catch (NumberFormatException e) {
            // ignore.
        }

        return result;
    }

    public String getOssAddress() {
        // Parses only while the cache is empty, so an empty parse result is retried on the next
        // call.
        if (TextUtils.isEmpty(mAddr)) {
            mAddr = parseMarketingAddress();
        }
        return mAddr;
    }

    public final void refreshOssAsync() {
        mAddr = parseMarketingAddress();
        LogUtils.debug(tag, "[checkOssAsync] address=" + mAddr, new Object[0]);

        boolean switchValue = isLocalSwitchOn();
        LogUtils.debug(tag, "[checkOssAsync] enabled=" + switchValue, new Object[0]);
        // When the switch is on, init runs before tryAttachCurrentActivity. When it is off, the
        // saver is released, but the duration below is still set.
        if (switchValue) {
            app.screensaver2.ScreenSaverManager.init();
            app.screensaver2.ScreenSaverManager.tryAttachCurrentActivity();
        } else {
            app.screensaver2.ScreenSaverManager
                    .release();
        }

        int waitTime = getLocalWaitTimeInSec();
        LogUtils.debug(tag, "[checkOssAsync] waitInSec=" + waitTime, new Object[0]);

        app.screensaver2.ScreenSaverManager
                .setScreenSaverDuration(waitTime);

        ImageUtils.warmUp();
    }

    /**
     * Takes the part before the first '#' and appends 'v1' after a single slash: "host/oss#x"
     * gives "host/oss/v1", and "host/" gives "host/v1". Returns an empty string when the module
     * value is missing or that first part is empty.
     */
    public final String parseMarketingAddress() {
        String address = "";
        String strMarket = AuthenProxy.getInstance().getLocalModuleService(
                "TM_MARKET_SRV");
        if (TextUtils.isEmpty(strMarket)) {
            return address;
        }

        String arrayMarkets[] = strMarket.split("#");

        // split drops trailing empty strings, so a value made only of '#' characters yields no
        // elements and reaches the else branch.
        if (arrayMarkets.length >= 1) {
            String ossSplash = arrayMarkets[0];
            if (TextUtils.isEmpty(ossSplash)) {
                LogUtils.debug(tag, "[parseMarketingConfig], oss config values invalid", new Object[0]);
            } else {
                // 统一尾部斜杠。
                if (ossSplash.endsWith("/")) {
                    ossSplash += "v1";
                } else {
                    ossSplash += "/v1";
                }

                address = ossSplash;
            }
        } else {
            LogUtils.debug(tag, "[parseMarketingConfig], oss config value count is wrong", new Object[0]);
        }

        return address;
    }

    /**
     * An empty value is reported as NumberFormatException, so callers handle it in the same catch
     * as unparsable text.
     */
    public final int getLocalIntValue(String moduleName) throws NumberFormatException {
        AuthenProxy instance = AuthenProxy.getInstance();
        String str = instance.getLocalModuleService(moduleName);
        if (TextUtils.isEmpty(str)) {
            throw new NumberFormatException("value is empty");
        }

        return Integer.parseInt(str);
    }
}
