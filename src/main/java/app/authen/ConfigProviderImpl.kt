/*
 * Backs LocalDataStore with the app configuration. Writes go through ConfigCursor.updateConfig and
 * ConfigManager, cloud results go to BesTVConfig, and reads come from BesTVConfig or a new
 * ConfigCursor.
 */
package app.authen

import android.content.ContentValues
import android.database.Cursor
import app.config.ConfigManager
import app.provider.LocalDataStore
import com.lanvezo.ott.data.entity.config.ConfigResult
import com.lanvezo.ott.manager.config.BesTVConfig
import com.lanvezo.ott.utils.LogUtils

class ConfigProviderImpl : LocalDataStore {

    override fun insert(values: ContentValues) {
        // Stays false until some updateConfig call reports a change. With entries A unchanged, B
        // changed and C unchanged, refreshConfig runs twice, after B and after C. An empty set
        // fails takeIf, so nothing is updated or refreshed.
        var changed = false
        values?.valueSet()?.takeIf(Set<*>::isNotEmpty)?.forEach { entry ->
            LogUtils.debug(TAG, "updateConfig: key=${entry.key}, value=${entry.value}")
            // once any entry has changed, the config is refreshed after every following entry
            changed = changed or ConfigCursor.updateConfig(entry.key, entry.value.toString())
            if (changed) {
                ConfigManager.getInstance().refreshConfig()
            }
        }
    }

    override fun save(value: Any) {
        // Values of any other type are ignored without error.
        if (value is ConfigResult) {
            BesTVConfig.INSTANCE.updateCloudConfig(value)
        }
    }

    override fun getAll(): Map<String, String> {
        return BesTVConfig.INSTANCE.getConfigContent()
    }

    override fun queryAll(): Cursor {
        // Each call builds a fresh ConfigCursor rather than reusing one.
        return ConfigCursor()
    }

    companion object {
        private const val TAG = "ConfigProviderImpl"
    }
}
