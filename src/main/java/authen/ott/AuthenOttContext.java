/*
 * Provides the process-wide OTT platform context as a lazily created singleton. It exposes device
 * identifiers read from ConfigManager's config, runs a one-time initialization and announces
 * lifecycle events. init prepares the config updater, the system properties proxy and the data
 * cache. onLogin and notifyOttStarted then start services and send broadcasts through uiutils,
 * using the GlobalContext context. The device getters forward to ConfigManager on every call and
 * keep no local copies.
 */
package authen.ott;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.manager.config.ConfigUpdater;
import com.lanvezo.ott.manager.module.ModuleManager;
import com.lanvezo.ott.service.AuthenDaemonService;
import com.lanvezo.ott.service.AutoLoginService;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config.ConfigManager;
import app.config.SysPropertiesProxy;

/**
 * OTT平台相关上下文接口
 */
public class AuthenOttContext {

    public static AuthenOttContext instance;
    /**
     * Set only after every init step succeeds, so a failure leaves it false and the next init call
     * reruns the whole sequence.
     */
    public boolean initialized = false;

    public static AuthenOttContext getInstance() {
        if (instance == null) {
            instance = new AuthenOttContext();
        }
        return instance;

    }
    /**
     * 获取访问的Context
     */
    public Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    public int getVersion() {
        return 1;
    }

    public String getBipAddress() {
        return ConfigManager.getInstance().getConfig().getBipAddress();
    }

    public String getMac() {
        return ConfigManager.getInstance().getConfig().getMac();
    }


    public String getSn() {
        return ConfigManager.getInstance().getConfig().getSn();
    }

    public String getTvProfile() {
        return ConfigManager.getInstance().getConfig().getTvProfile();
    }

    public String getProductModel(){
        return ConfigManager.getInstance().getConfig().getProductModel();
    }

    public String getStbId(){
        return ConfigManager.getInstance().getConfig().getStbID();
    }

    public String getTvId(){
        return ConfigManager.getInstance().getConfig().getTvID();
    }

    /**
     * 初始化 APP
     */
    public synchronized void init(Context context) {
        // The method is synchronized, so concurrent callers see the flag in turn and only one runs
        // the steps. Any Throwable is printed and swallowed, leaving the flag unset.
        try {
            if (!initialized) {
                LogUtils.debug("AuthenOttContext", "enter init");

                ConfigUpdater.INSTANCE.init(context);

                SysPropertiesProxy.getInstance().release();

                DataCache.getInstance().init();

                initialized = true;

                LogUtils.debug("AuthenOttContext", "leave init");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知APP OTT登录成功
     */
    public void onLogin() {
        // A module service update runs synchronously, and only when the config switch is off,
        // before the daemon service starts and the logined broadcast goes out.
        if (!ConfigManager.getInstance().getConfig().getConfigSwitch()) {
            LogUtils.debug("AuthenOttContext", "update module");
            ModuleManager.getInstance().updateModuleServiceSync();
        }

        LogUtils.debug("AuthenOttContext", "start daemon service");
        {
            Intent intent = new Intent();
            // An explicit intent names the daemon service class directly instead of relying on an
            // action.
            intent.setClass(AuthenOttContext.getInstance().getContext(),
                    AuthenDaemonService.class);

            uiutils.startInternalService(getContext(), intent);
        }

        LogUtils.debug("AuthenOttContext", "send logined broadcast.");
        {
            Intent loginedIntent = new Intent("bestv.ott.action.logined");// 发送登录完成广播

            uiutils.sendInternalBroadcast(getContext(), loginedIntent);
        }
    }

    /**
     * 功能：通知APP OTT平台初始化完成
     */
    public void notifyOttStarted() {
        // Each of the three steps sits in its own try block, so a failing broadcast or service
        // start does not stop the later ones.
        LogUtils.debug("AuthenOttContext", "ottStarted.");
        try {
            LogUtils.debug("AuthenOttContext", "send ottStarted broadcast.");
            Intent startedIntent = new Intent("bestv.ott.action.OTT_STARTED");// 发送启动完成广播
            uiutils.sendInternalBroadcast(getContext(), startedIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // support upgrade
        try {
            LogUtils.debug("AuthenOttContext", "start upgrade service");
            Intent i = new Intent("bestv.ott.action.upgradeservice");
            // Unlike the other service starts, this action intent goes straight to
            // Context.startService rather than through uiutils.startInternalService.
            AuthenOttContext.getInstance().getContext().startService(i);
        } catch (Throwable e) {
            LogUtils.debug(
                    "AuthenOttContext",
                    "fail to start upgrade service, because of "
                            + e.toString());
        }

        try {
            LogUtils.debug("AuthenOttContext", "start inside upgrade service");
            Intent i = new Intent(
                    "bestv.ott.action.inside.upgrade.service.upgrade");

            uiutils.startInternalService(AuthenOttContext.getInstance()
                    .getContext(), i);
        } catch (Throwable e) {
            LogUtils.debug(
                    "AuthenOttContext",
                    "fail to start inside-upgrade service, because of "
                            + e.toString());
        }
    }

    /**
     * 开启自动登录服务
     */
    public void startAutoLoginService() {
        LogUtils.debug("AuthenOttContext", "start auto login service");
        Intent intent = new Intent();
        intent.setClass(AuthenOttContext.getInstance().getContext(),
                AutoLoginService.class);

        uiutils.startInternalService(getContext(), intent);
    }

    /**
     * 获取APP应用对应的数据目录路径
     */
    public String getFilesDirPath() {
        // Returns an empty string instead of throwing when the context or the files directory
        // cannot be read.
        String result = "";
        try {
            result = getContext().getFilesDir().getPath();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getOsProfile() {
        return ConfigManager.getInstance().getConfig().getOSProfile();
    }

    /**
     * Strips colons before encoding, so 00:11:22:33:44:55 becomes 001122334455 before
     * HashUtil.getBase64. A null or failing MAC lookup passes null on to HashUtil.
     */
    public String getMacBase64() {
        String mac = null;

        try {
            mac = getMac();
            if (null != mac) {
                mac = mac.replaceAll(":", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return HashUtil.getBase64(mac);
    }
}
