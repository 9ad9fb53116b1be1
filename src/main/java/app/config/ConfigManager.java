/*
 * Holds in-memory system, auth and local configuration objects and fills them from a local data
 * store service found through the router. init loads once, refreshConfig reloads and then tells
 * every registered listener, and the getters read the already-loaded objects without touching the
 * store. Writes through saveConfig or updateConfigValues go straight to the store and leave the
 * in-memory objects unchanged until the next reload.
 */
package app.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.LocalConfig;
import com.lanvezo.ott.proxy.config.SysConfig;

import com.therouter.TheRouter;

import java.util.ArrayList;
import java.util.List;

import app.provider.ConfigService;
import app.provider.LocalDataStore;

public class ConfigManager implements ConfigService {
    public final List<ConfigListener> listeners;
    public final SysConfig sysConfig = new SysConfig();
    public final AuthConfig authConfig = new AuthConfig();
    public final LocalConfig localConfig = new LocalConfig();
    public static ConfigManager instance = null;
    /**
     * Set right after the first reload attempt in init, so later init calls do nothing even if
     * that first load failed.
     */
    public boolean initialized = false;
    public ConfigManager() {
        listeners = new ArrayList<>();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }

        return instance;
    }

    @Override
    public void init(Context context) {
        // The context only acts as a gate: a null context skips loading and leaves initialized
        // false, so a later call can still load.
        if (context != null && !initialized) {
            reloadFromProvider();
            initialized = true;
        }
    }

    @Override
    public SysConfig getConfig() {
        return sysConfig;
    }

    // OTT mode 10 counts as ready
    @Override
    public boolean isReady() {
        return 10 == getOttMode();
    }

    /**
     * Failures are printed and swallowed, leaving the config objects as they were, and the cursor
     * is closed in every case. A missing service or a null cursor also leaves them untouched.
     */
    public final synchronized void reloadFromProvider() {
        Cursor cursor = null;
        try {
            LocalDataStore configService = TheRouter.getService(LocalDataStore.class);
            if (configService != null) {
                cursor = configService.queryAll();
            }

            if (cursor != null) {
                // Positions the cursor on its first row before the config objects read from it.
                cursor.moveToFirst();
                loadConfig(cursor);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    public final void loadConfig(Cursor cursor) {
        if (cursor != null) {
            sysConfig.init(cursor);
            authConfig.init(cursor);
            // Unlike the other two, the local config is initialised without the cursor.
            localConfig.init();
        }
    }

    public final void notifyConfigUpdated() {
        for (ConfigListener listener : listeners) {
            listener.configUpdated();
        }
    }

    public void addConfigListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void refreshConfig() {
        // Listeners are notified even when the reload failed, because reloadFromProvider does not
        // report errors.
        reloadFromProvider();
        notifyConfigUpdated();
    }

    public void saveConfig(Object obj) {
        LocalDataStore configService = TheRouter.getService(LocalDataStore.class);
        if (configService != null) {
            configService.save(obj);
        }
    }

    public void updateConfigValues(ContentValues value) {
        LocalDataStore configService = TheRouter.getService(LocalDataStore.class);
        if (configService != null) {
            configService.insert(value);
        }
    }

    public AuthConfig getAuthConfig() {
        return authConfig;
    }

    public String getLocalConfigValue(String key) {
        return localConfig.getConfigValue(key);
    }


    public LocalConfig getLocalConfig() {
        return localConfig;
    }

    public int getOttMode() {
        return localConfig.getOttMode();
    }

    public String getSerialNumber() {
        return sysConfig.getSn();
    }

    public String getTvId() {
        return sysConfig.getTvID();
    }

    public String getTvProfile() {
        return sysConfig.getTvProfile();
    }

    public String getTargetOem() {
        return localConfig.getTargetOEM();
    }

    // OTT mode 0 is the default mode
    public boolean isOttModeDefault() {
        return this.getOttMode() == 0;
    }
}
