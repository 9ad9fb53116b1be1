/*
 * Lets a JSON file named bestv_local_config.json override configuration values; the file sits in
 * the directory returned by StorageUtils.getSDCardDirectory(). It is parsed on the first
 * getLocalConfigValue call and kept in sLocalConfig. Each lookup returns the file's value when the
 * key is present, else the productValue the caller passes.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

public class LocalConfigUtils {
    private static final String TAG = "LocalConfigUtils";
    private static final String LOCAL_CONFIG_FILE = "bestv_local_config.json";

    private static JSONObject sLocalConfig;
    private static boolean sInit = false;

    private LocalConfigUtils() {

    }

    public static String getLocalConfigValue (String key, String productValue){
        LogUtils.debug(TAG,"getLocalConfigValue key:"+key+",productValue:"+productValue);
        if(!sInit){
            initLocalConfig();
        }
        // With no file, a parse failure or a missing key, the caller's productValue is returned
        // unchanged.
        if(sLocalConfig != null && sLocalConfig.has(key)){
            String debugValue;
            try {
                debugValue = sLocalConfig.optString(key, productValue);
                LogUtils.debug(TAG,"return debugValue:"+debugValue);
                return debugValue;
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        LogUtils.debug(TAG,"return productValue:"+productValue);
        return productValue;
    }

    private static void initLocalConfig(){
        try{
            String sdCardPath = StorageUtils.getSDCardDirectory();
            if(!TextUtils.isEmpty(sdCardPath)){
                File configFile = new File(sdCardPath + File.separator + LOCAL_CONFIG_FILE);
                if(configFile.exists() && !configFile.isDirectory()){
                    String configStr = FileUtils.readFile(configFile.getAbsolutePath());
                    sLocalConfig = new JSONObject(configStr);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Set even when reading fails, so a missing or broken file is not tried again on later
        // calls.
        sInit = true;
    }
}
