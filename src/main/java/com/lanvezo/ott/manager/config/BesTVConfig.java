/*
 * Process-wide key/value configuration, held in the single enum constant. init deletes a stale
 * downloaded config file after an app version change and takes the code defaults. It then loads
 * the downloaded file, falling back to the bundled default file and then to the code defaults.
 * updateCloudConfig overlays server entries on the defaults, saves the merged map to the
 * downloaded file on a background executor, swaps it into memory and writes a change flag to
 * LocalDataStore. Every swap rescales the listed minute values to milliseconds, and every read and
 * swap holds the lock on BesTVConfig.class.
 */
package com.lanvezo.ott.manager.config;

import android.content.ContentValues;
import android.content.Context;

import com.lanvezo.ott.data.entity.config.ConfigBean;
import com.lanvezo.ott.data.entity.config.ConfigResult;
import com.lanvezo.ott.utils.FeatureVersionCheck;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config3.PathConfig;
import app.config3.PropertiesFileIo;

import app.provider.LocalDataStore;

import app.settings.DefaultConfig;

import com.therouter.TheRouter;

import scheduler.SchedulerProvider;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public enum BesTVConfig {
    INSTANCE;


    private static final String TAG = "BesTVConfig";
    /**
     * Code defaults from DefaultConfig, filled by init. Before init this is an empty map, so any
     * fallback to it yields no entries.
     */
    private Map<String, String> configByCode = new HashMap<>();


    //服务器或者本地返回的配置
    private final Map<String, String> configContent = new HashMap<>();

    /**
     * Keys whose values are rewritten from minutes to milliseconds each time the in-memory map is
     * replaced.
     */
    private final Set<String> convertFromMinToMilliSec = new HashSet<String>();
    /**
     * Keys a cloud update may not change; for these the merged map keeps the value from the
     * default file or the code defaults.
     */
    private final Set<String> disableOverWrite = new HashSet<String>();

    BesTVConfig() {
        disableOverWrite.add("OTT_MODE");
        disableOverWrite.add("TARGET_OEM");
        disableOverWrite.add("TARGET_OEM_FLAG");
        disableOverWrite.add("OEM_NAME");

        //need convert
        convertFromMinToMilliSec.add("TM_OS_UPGRADE_DELAY");
        convertFromMinToMilliSec.add("TM_OS_UPGRADE_PERIOD");
        convertFromMinToMilliSec.add("TM_INSIDE_UPGRADE_DELAY");
        convertFromMinToMilliSec.add("TM_INSIDE_UPGRADE_PERIOD");
        convertFromMinToMilliSec.add("TM_WEATHER_PERIOD");
        convertFromMinToMilliSec.add("TM_MESSAGE_PERIOD");

    }


    private Map<String, String> composeCloudAndLocalConfig(ConfigResult result) {
        // Copying into a new HashMap means the overlay below never modifies configByCode, which
        // loadConfigFromDefaultConfigFile may return as is.
        Map<String, String> newConfigs = new HashMap<>(loadConfigFromDefaultConfigFile());

        for (ConfigBean item : result.getConfigurations()) {
            LogUtils.showLog(TAG, "name=" + item.getConfigName() + "value=" + item.getConfigValue());
            // Protected keys and entries with a null value are skipped. Any other value is trimmed
            // and replaces the default, e.g. a cloud value " 30 " is stored as "30".
            if (!disableOverWrite.contains(item.getConfigName())) {
                if (item.getConfigValue() == null) {
                    continue;
                } else {
                    newConfigs.put(item.getConfigName(), item.getConfigValue().trim());
                }
            }
        }

        return newConfigs;
    }

    private void convertConfigUnit() {
        // Putting a new value under an existing key does not change the map's structure, so
        // rewriting values while iterating the entry set is allowed.
        for (Map.Entry<String, String> item : configContent.entrySet()) {
            String name = item.getKey();
            String value = item.getValue();
            if (convertFromMinToMilliSec.contains(name)) {
                String convertedValue = "" + convertMinToMills(value);
                configContent.put(name, convertedValue);
                LogUtils.debug(TAG, "convertConfigUnit,ConfigName=%s,convertedValue=%s", name, convertedValue);
            }
        }
    }

    private long convertMinToMills(String minStr) {

        long mills = 0;
        try {
            // Multiplying by 60L widens to long first, so the product cannot overflow an int; e.g.
            // "5" gives 5*60*1000 = 300000. Null, empty or non-integer text throws, is caught, and
            // yields 0.
            mills = Integer.valueOf(minStr) * 60L * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mills;
    }

    //delete the updated config file after an app version update
    private void deleteUpdateConfigFile() {
        LogUtils.showLog(TAG, "deleteUpdateConfigFile");
        try {
            FileUtils.deleteFile(PathConfig.getInstance().getUpdatedConfigFile());
            LogUtils.showLog(TAG, "deleteUpdateConfigFile finished");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disposeConfigResult(ConfigResult result) {
        LogUtils.debug(TAG, "disposeConfigResult");
        // Order matters: the merged map is queued for saving, then becomes the in-memory config,
        // and only then is the change flag written.
        Map<String, String> contentMap = composeCloudAndLocalConfig(result);
        saveConfigContent(contentMap);
        updateConfigContent(contentMap);
        updateProvider();
    }

    private void initDefaultConfigByCode() {
        LogUtils.showLog(TAG, "initDefaultConfigByCode");
        configByCode = DefaultConfig.getDefaults();
        LogUtils.showLog(TAG, "configByCode.size=" + configByCode.size());
    }

    private void loadConfig() {
        LogUtils.debug(TAG, "loadConfig");
        // The downloaded file takes priority. Passing an empty default map means a missing, empty
        // or unreadable file returns empty, which triggers the fallback below.
        Map<String, String> contentMap = loadFromConfigFile(PathConfig.getInstance().getUpdatedConfigFile(), new HashMap<String, String>());

        if (contentMap.isEmpty()) {
            contentMap = loadConfigFromDefaultConfigFile();
        }

        updateConfigContent(contentMap);
    }

    private Map<String, String> loadConfigFromDefaultConfigFile() {
        return loadFromConfigFile(PathConfig.getInstance().getDefaultConfigFile(), configByCode);
    }


    /**
     * When the file yields no properties, this returns defaultContent itself, not a copy.
     * Otherwise it returns a new map of the file's entries, with each key and value cast to
     * String.
     */
    private Map<String, String> loadFromConfigFile(String filePath, Map<String, String> defaultContent) {
        LogUtils.debug(TAG, "configFilePath=" + filePath);
        Properties properties = loadPropByFile(filePath);

        if (properties.isEmpty()) {
            LogUtils.debug(TAG, "config file content is empty");
            return defaultContent;
        }

        Map<String, String> resultMap = new HashMap<>();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            resultMap.put((String) entry.getKey(), (String) entry.getValue());
        }
        return resultMap;
    }

    private Properties loadPropByFile(String filePath) {
        LogUtils.debug(TAG, "loadPropByFile: %s", filePath);
        Properties properties = new Properties();
        // A file that fileExisted rejects gives an empty Properties. So does any Throwable during
        // loading, because properties then keeps its initial empty value.
        if (!FileUtils.fileExisted(filePath, true)) {
            LogUtils.debug(TAG, filePath + " is not exist or content is null");
            return properties;
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(filePath);
            properties = PropertiesFileIo.load(input);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(input);
        }
        return properties;
    }

    private void saveConfigContent(Map<String, String> configResult) {
        LogUtils.debug(TAG, "saveConfigContent");
        // The entries are copied now, so the background write uses the map as it was merged.
        final Properties properties = new Properties();
        properties.putAll(configResult);

        // The write runs asynchronously, so this method returns before the file is written.
        SchedulerProvider.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PropertiesFileIo.save(properties, PathConfig.getInstance().getUpdatedConfigFile());
            }
        });

        LogUtils.debug(TAG, "saveConfigContent,updatedPro=" + properties.toString());
    }


    private void updateConfigContent(Map<String, String> newConfigs) {
        // Clearing, refilling and unit conversion all run under one lock, so no reader sees a
        // half-replaced map or unconverted minute values.
        synchronized (BesTVConfig.class) {
            configContent.clear();
            configContent.putAll(newConfigs);

            convertConfigUnit();
        }
    }

    private void updateProvider() {
        LogUtils.debug(TAG, "updateProvider");
        ContentValues values = new ContentValues();
        // Only a boolean CONFIG_CONTENT_UPDATED marker is inserted; the config values themselves
        // are not passed through LocalDataStore. If TheRouter returns no LocalDataStore, the
        // insert is skipped.
        values.put("CONFIG_CONTENT_UPDATED", true);

        LocalDataStore localDataStore = TheRouter.get(LocalDataStore.class);
        if (localDataStore != null) {
            localDataStore.insert(values);
        }
    }

    //<editor-fold desc="API Define">

    public String getConfigCenterOption() {
        synchronized (BesTVConfig.class) {
            return configContent.get("CONFIG_CENTER_OPTION");
        }
    }

    public Map<String, String> getConfigContent() {
        synchronized (BesTVConfig.class) {
            // Loads the config on first access if nothing is loaded yet. It returns the live
            // internal map rather than a copy, so callers see later updates.
            if (configContent.isEmpty()) {
                loadConfig();
            }
            return configContent;
        }
    }

    public String getConfigValue(String configName) {
        synchronized (BesTVConfig.class) {
            return configContent.get(configName);
        }
    }

    public String getOEMName() {
        synchronized (BesTVConfig.class) {
            return configContent.get("OEM_NAME");
        }
    }

    public int getOttMode() {
        synchronized (BesTVConfig.class) {
            // A missing or non-numeric OTT_MODE is passed to getIntFromString with 0 as the
            // fallback argument.
            return StringUtils.getIntFromString(configContent.get("OTT_MODE"), 0);
        }
    }

    public String getTargetOEM() {
        synchronized (BesTVConfig.class) {
            return configContent.get("TARGET_OEM");
        }
    }

    public long getTargetOEMFlag() {

        synchronized (BesTVConfig.class) {
            return StringUtils.getLongFromHex(configContent.get("TARGET_OEM_FLAG"), 0);
        }
    }

    public void init(Context context) {
        LogUtils.debug(TAG, "init");
        //delete config file if necessary
        FeatureVersionCheck featureVersionCheck = FeatureVersionCheck.INSTANCE;
        // A changed app version discards the previously downloaded config, so values saved under
        // the older build are not loaded.
        if (featureVersionCheck.versionUpdated("LastVersionNameForUpdatedConfigFile")) {
            deleteUpdateConfigFile();
            featureVersionCheck.updateVersion("LastVersionNameForUpdatedConfigFile");
        }
        //load config
        initDefaultConfigByCode();
        // initDefaultConfigByCode must run first, because loadConfig falls back to configByCode.
        loadConfig();
    }

    public boolean isPlatformV2() {
        // Tests the bit with value 4 in the hex TARGET_OEM_FLAG. For example, flag "6" gives 6 & 4
        // = 4, so true; flag "3" gives 0, so false.
        return (getTargetOEMFlag() & 4L) > 0;

    }

    public void updateCloudConfig(String configResultStr) {
        // A null parse result, a missing list or an empty list is logged and leaves the current
        // config unchanged.
        ConfigResult result = JsonUtils.ObjFromJson(configResultStr, ConfigResult.class);

        if (result == null || result.getConfigurations() == null || result.getConfigurations().isEmpty()) {
            LogUtils.error(TAG, "updateCloudConfig,result is null or empty!");
        } else {
            disposeConfigResult(result);
        }
    }

    public void updateCloudConfig(ConfigResult configResult) {
        if (configResult == null || configResult.getConfigurations() == null || configResult.getConfigurations().isEmpty()) {
            LogUtils.error(TAG, "updateCloudConfig,result is null or empty!");
        } else {
            disposeConfigResult(configResult);
        }
    }

    //</editor-fold>


}
