/*
 * Resolves one root directory, then builds the config, data, upgrade, image, boot animation and
 * power-on paths under it, and serves them through the path-provider interface. The constructor
 * also copies bundled asset files into the config directory, each with an overwrite flag. Two
 * files follow the force-reopen flag, and the rest follow whether the app version changed since it
 * was last recorded. getInstance creates the shared instance on its first call and returns it
 * afterwards.
 */
package app.sysenv;

import android.text.TextUtils;

import com.lanvezo.ott.utils.FeatureVersionCheck;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config2.ConfigContext;

import java.io.File;

/**
 * 配置变量adapter类
 */
public class SysEnvConfig implements SysEnvPathProvider {
    public static SysEnvConfig instance;

    /**
     * Every path starts empty, and the constructor fills only the ones still empty by appending a
     * fixed suffix to the root directory.
     */
    public String configPath = "";
    //升级文件存放位置
    public String upgradePath = "";

    public String imagePath = "";
    //数据存放位置
    public String dataPath = "";
    //开机动画存放位置
    public String bootAnimationPath  = "";

    public String powerOnPath = "";

    public static SysEnvConfig getInstance() {
        if (instance == null) {
            instance = new SysEnvConfig();
        }
        return instance;
    }

    public SysEnvConfig(){

        // getDefaultRootDir catches its own errors and returns an empty string on failure. The
        // finally block runs in every case, so the paths are always assigned.
        String DefaultRootDir = "";
        boolean isUpdate = false;
        try {
            DefaultRootDir = getDefaultRootDir();
        }catch (Throwable e) {
            e.printStackTrace();
        }finally {
            // The new version is recorded only after all copies succeed, so a later start will
            // still see an update if any of these copies fail.
            isUpdate =  FeatureVersionCheck.INSTANCE.versionUpdatedNew("LastVersion");
            boolean copied = true;
            // Example: with root R, configPath becomes R/cus_config, and mkdirs creates any
            // missing parent directories.
            if (TextUtils.isEmpty(configPath)) configPath = DefaultRootDir + "/cus_config";
            try {
                File fileConfig = new File(configPath);
                if (!fileConfig.exists()) {
                    fileConfig.mkdirs();
                }
                // When this flag is false, the user.properties call below is skipped entirely.
                // That file is then neither created nor replaced here.
                boolean isOverride = FeatureVersionCheck.INSTANCE.isForceReopen();
                uiutils.CopyAssetsToFiles(configPath,"bestvauth.properties",isOverride);
                //用户信息配置文件，仅在强制覆盖时拷贝
                if(isOverride)
                   uiutils.CopyAssetsToFiles(configPath,"user.properties",isOverride);
                //系统配置文件
                uiutils.CopyAssetsToFiles(configPath,"sys.properties",isUpdate);
                //OEM配置文件
                uiutils.CopyAssetsToFiles(configPath,"oem.properties",isUpdate);
                //客户端配置文件
                uiutils.CopyAssetsToFiles(configPath,"bestvConfig.properties",isUpdate);
                //应用跳转配置文件
                uiutils.CopyAssetsToFiles(configPath,"AppForwardConfig.json",isUpdate);
                //异常码映射文件
                uiutils.CopyAssetsToFiles(configPath,"DefErrorCodeMapping.json",isUpdate);
                //终端信息配置文件
                uiutils.CopyAssetsToFiles(configPath,"DefaultTerminalData.json",isUpdate);
                //默认城市配置文件
                uiutils.CopyAssetsToFiles(configPath,"DefaultCity.txt",isUpdate);
            }catch (Throwable e){
                // A failed copy skips the rest of this block, but construction goes on. The
                // defaultConfig.properties copy after this block is guarded separately.
                copied = false;
                e.printStackTrace();
            }

            //默认配置文件
            try {
                // This copy has its own try, so it is still attempted when one of the copies above
                // threw. Either failure clears copied.
                uiutils.CopyAssetsToFiles(configPath,"defaultConfig.properties",isUpdate);
            }catch (Throwable e){
                copied = false;
                e.printStackTrace();
            }
            if(isUpdate && copied){
                FeatureVersionCheck.INSTANCE.updateVersionNew("LastVersion");
            }

            // These paths do not depend on the copy outcome, and their directories are not created
            // here. Example: with root R, bootAnimationPath becomes R/rs_data/bootanimation.
            if (TextUtils.isEmpty(dataPath)) dataPath = DefaultRootDir + "/rs_data/bestv";
            if (TextUtils.isEmpty(upgradePath)) upgradePath = DefaultRootDir + "/upgrade";
            if (TextUtils.isEmpty(imagePath)) imagePath = DefaultRootDir + "/image";
            if (TextUtils.isEmpty(bootAnimationPath)) bootAnimationPath = DefaultRootDir + "/rs_data/bootanimation";
            if (TextUtils.isEmpty(powerOnPath)) powerOnPath = DefaultRootDir + "/rs_data/poweron";
        }

        LogUtils.debug("SysEnvAdapter", "config path : " + configPath +
                "data path : " + dataPath);
    }

    /**
     * Uses a directory under the SD card path only when its cus_config subdirectory already exists
     * as a directory. Otherwise it falls back to the app's internal files directory from
     * ConfigContext. Any error returns whatever rootPath held at that point, which may be empty.
     */
    public static String getDefaultRootDir() {
        String rootPath = "";
        try{
            String pkgName = "";
            if(!TextUtils.isEmpty(pkgName)) return rootPath;
            String sdPath = StorageUtils.getSDCardDirectory();
            if (!TextUtils.isEmpty(sdPath)) {
                rootPath =  sdPath + "/bestv";
                File file = new File(rootPath + "/cus_config");
                // Example: for SD path S, if S's cus_config subdirectory is missing or is a plain
                // file, rootPath is reset to empty and the internal-storage fallback below takes
                // over.
                if (!file.exists() || !file.isDirectory()) rootPath = "";
            }
            if(TextUtils.isEmpty(rootPath)) {
                File file = ConfigContext.getInstance().getContext().getFilesDir();
                rootPath = file.getAbsolutePath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return  rootPath;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String getPowerOnPath() {
        return powerOnPath;
    }

    @Override
    public String getConfigPath() {
        return configPath;
    }

    @Override
    public String getBootAnimationPath() {
        return bootAnimationPath;
    }

    @Override
    public String getDataPath() {
        return dataPath;
    }

    @Override
    public String getUpgradePath() {
        return upgradePath;
    }
}
