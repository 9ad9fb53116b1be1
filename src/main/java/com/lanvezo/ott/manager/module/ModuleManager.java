/*
 * Keeps a cache that maps each service code to a Module (app address, auth address), filled from a
 * remote authentication call and backed by local config values. A request either through
 * updateModuleService (async, skipped while the player is playing) or updateModuleServiceSync ends
 * in onReceiveModuleResult. That method converts six timer codes from minutes to milliseconds,
 * merges the entries into mServiceMap, adds empty entries for allowed keys and then calls every
 * registered listener with TRUE. The volatile updateDataFinished flag blocks a second request
 * while one is pending and lets background readers in getModuleService poll until the cache is
 * filled. When the config switch is on, all lookups bypass the cache and read the local config.
 */
package com.lanvezo.ott.manager.module;

import kotlin.jvm.functions.Function1;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvezo.ott.annotation.hbyd.HbydModuleUpdateAnnotation;
import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.module.ModuleResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.provider.ServiceLocator;

import kotlin.Unit;
import app.order.OttDataManager;

public class ModuleManager {
    private static final String TAG = "ModuleManager";
    private static ModuleManager mInstance = null;
    /**
     * True when no update is pending; updateModuleService clears it before its async request and
     * its callback sets it back after the map is merged, and waitDataUpdateFinish polls it.
     */
    private volatile boolean updateDataFinished = true;
    /**
     * Keyed by app code; entries are added or replaced by each result but never removed here, so a
     * code missing from a later response keeps its earlier value.
     */
    private final Map<String, com.lanvezo.ott.data.entity.module.Module> mServiceMap = Collections.synchronizedMap(new HashMap());
    /**
     * Listeners run on whichever thread delivers the module result, once per successful result.
     */
    private final List<Function1<Boolean, Unit>> notifys = new ArrayList();
    /**
     * If a response lacks one of these codes, it still gets an entry, so getModuleService finds a
     * non-null module for it and does not start another update.
     */
    private final String[] mAllowEmptyKey = {"SupportMultiScreen", "HisAndFavSrvAddress", "HisAndFasUdsMd5Key", "XMPPSrvAddress", "XMPPSrvName", "BestvPhoneAppAddress", "XMPPConfig", "CloudValtaRia", "IPAccessAddr", "SERVICES_PINYOU_AD_SWITCH"};

    private ModuleManager() {
    }

    /**
     * Parses the text as an int and multiplies by the long 60000L, so the product is long and
     * cannot overflow int; "5" becomes "300000". Null or non-numeric input prints the exception
     * and returns "0".
     */
    private String convertMinToMills(String minutes) {
        long millis = 0;
        try {
            millis = Integer.valueOf(minutes).intValue() * 60000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + millis;
    }

    public static ModuleManager getInstance() {
        if (mInstance == null) {
            mInstance = new ModuleManager();
        }
        return mInstance;
    }

    /**
     * The address comes straight from local config whether or not a value exists there; no auth
     * address is set on this module.
     */
    private com.lanvezo.ott.data.entity.module.Module getModuleFromConfigCenter(String serviceCode) {
        String localConfigValue = ConfigManager.getInstance().getLocalConfigValue(serviceCode);
        com.lanvezo.ott.data.entity.module.Module module = new com.lanvezo.ott.data.entity.module.Module();
        module.setAppCode(serviceCode);
        module.setAppAddress(localConfigValue);
        LogUtils.debug(TAG, String.format("getLocalModuleResultFromConfigCenter, serviceCode=%s, configValue=%s", new Object[]{serviceCode, localConfigValue}), new Object[0]);
        return module;
    }

    private boolean isNeedConvertFromMinToMilliSec(String serviceCode) {
        // Null or empty codes give false; only these six exact codes are converted.
        return !TextUtils.isEmpty(serviceCode) ? serviceCode.equals("TM_OS_UPGRADE_DELAY") || serviceCode.equals("TM_OS_UPGRADE_PERIOD") || serviceCode.equals("TM_INSIDE_UPGRADE_DELAY") || serviceCode.equals("TM_INSIDE_UPGRADE_PERIOD") || serviceCode.equals("TM_WEATHER_PERIOD") || serviceCode.equals("TM_MESSAGE_PERIOD") : false;
    }

    @HbydModuleUpdateAnnotation
    private void onReceiveModuleResult(BesTVResult besTVResult) {
        // A null or failed result leaves the cache as it was and notifies no listener.
        if (besTVResult == null || !besTVResult.isSuccessed()) {
            return;
        }
        LogUtils.error(TAG, "onReceiveModuleResult--", new Object[0]);
        for (com.lanvezo.ott.data.entity.module.Module module : ((ModuleResult) besTVResult.getResultObj()).getApps()) {
            if (isNeedConvertFromMinToMilliSec(module.getAppCode())) {
                module.setAppAddress(convertMinToMills(module.getAppAddress()));
            }
            LogUtils.debug(TAG, "onReceiveModuleResult,code:" + module.getAppCode() + ",address:" + module.getAppAddress(), new Object[0]);
            this.mServiceMap.put(module.getAppCode(), module);
        }
        // keys missing from the response get an entry with an empty address
        for (String key : this.mAllowEmptyKey) {
            // Looks at the whole map, so a key that an earlier response filled keeps that value
            // and is not blanked.
            if (this.mServiceMap.get(key) == null) {
                com.lanvezo.ott.data.entity.module.Module emptyModule = new com.lanvezo.ott.data.entity.module.Module();
                emptyModule.setAppCode(key);
                emptyModule.setAppAddress("");
                this.mServiceMap.put(key, emptyModule);
            }
        }
        for (Function1<Boolean, Unit> listener : this.notifys) {
            listener.invoke(Boolean.TRUE);
        }
    }

    /**
     * Polls every 100 ms with no time limit; an interrupt ends the wait early with whatever the
     * map holds.
     */
    private void waitDataUpdateFinish() {
        try {
            while (!this.updateDataFinished) {
                Thread.sleep(100);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void addUpdateNotify(Function1<Boolean, Unit> oneArgWorker) {
        LogUtils.debug(TAG, "addUpdateNotify", new Object[0]);
        this.notifys.add(oneArgWorker);
    }

    /**
     * Reads only the cache and config, so unlike getModuleResult it never starts a network update.
     */
    public com.lanvezo.ott.data.entity.module.Module getLocalModuleResult(String serviceCode) {
        if (ConfigManager.getInstance().getConfig().getConfigSwitch()) {
            return getModuleFromConfigCenter(serviceCode);
        }
        com.lanvezo.ott.data.entity.module.Module module = this.mServiceMap.get(serviceCode);
        if (module != null) {
            return module;
        }
        LogUtils.showLog(TAG, "getLocalModuleResult from default config file", new Object[0]);
        return getModuleFromConfigCenter(serviceCode);
    }

    public com.lanvezo.ott.data.entity.module.Module getModuleResult(String serviceCode) {
        // With the switch on, the cache is ignored entirely; otherwise a null from
        // getModuleService (empty code, main thread, or failed fetch) falls back to the config
        // value.
        if (ConfigManager.getInstance().getConfig().getConfigSwitch()) {
            return getModuleFromConfigCenter(serviceCode);
        }
        com.lanvezo.ott.data.entity.module.Module moduleService = getModuleService(serviceCode);
        if (moduleService != null) {
            return moduleService;
        }
        LogUtils.showLog(TAG, "getModuleResult from default config file", new Object[0]);
        return getModuleFromConfigCenter(serviceCode);
    }

    public com.lanvezo.ott.data.entity.module.Module getModuleService(String serviceCode) {
        com.lanvezo.ott.data.entity.module.Module module = null;
        String serviceAddress = "";
        String authAddress = "";
        try {
            if (StringUtils.isNotNull(serviceCode)) {
                module = this.mServiceMap.get(serviceCode);
                if (module == null) {
                    // on the main thread only start the update, do not wait for it
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        updateModuleService();
                        return module;
                    }
                    // The lock lets one background caller at a time start and wait for an update;
                    // the second lookup picks up an entry that another waiter's update already
                    // stored.
                    synchronized (this) {
                        module = this.mServiceMap.get(serviceCode);
                        if (module == null) {
                            updateModuleService();
                            // If updateModuleService skipped the request because the player is
                            // playing, the flag is still true, so this returns at once and the
                            // lookup below yields null.
                            waitDataUpdateFinish();
                            module = this.mServiceMap.get(serviceCode);
                        }
                    }
                }
            }
            if (module != null) {
                serviceAddress = module.getAppAddress();
                authAddress = module.getAuthAddress();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "getModuleService(" + serviceCode + "), serviceAddress is " + serviceAddress + ", authAddress is " + authAddress, new Object[0]);
        return module;
    }

    public void updateModuleService() {
        // A pending request makes this only log; while the player is playing nothing is requested
        // and the flag stays true.
        if (!this.updateDataFinished) {
            LogUtils.showLog(TAG, "updateModuleService,is updating... ", new Object[0]);
        } else if (!ServiceLocator.getInstance().getPlayerService().isPlaying()) {
            this.updateDataFinished = false;
            String moduleAddress = DataCache.getInstance().getTerminal().getModuleAddress();
            LogUtils.showLog(TAG, "updateModuleService,serverAddress=%s", moduleAddress);
            OttDataManager.INSTANCE.authenticateServiceAsync(StringUtils.safeString(moduleAddress), "", "", "", besTVResult -> {
                onReceiveModuleResult(besTVResult);
                this.updateDataFinished = true;
            });
        }
    }

    /**
     * Blocks the calling thread and does not check the player; the flag is not cleared beforehand
     * but is set true afterward even if the call threw.
     */
    public void updateModuleServiceSync() {
        if (!this.updateDataFinished) {
            LogUtils.showLog(TAG, "updateModuleServiceSync,is updating... ", new Object[0]);
            return;
        }
        String moduleAddress = DataCache.getInstance().getTerminal().getModuleAddress();
        LogUtils.showLog(TAG, "updateModuleServiceSync,serverAddress=%s", moduleAddress);
        try {
            onReceiveModuleResult(OttDataManager.INSTANCE.authenticateService(moduleAddress, "", "", ""));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.updateDataFinished = true;
    }
}
