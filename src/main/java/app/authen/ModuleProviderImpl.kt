/*
 * Answers module queries by fetching a ModuleManager result, either local or fresh, and wrapping
 * it in a ModuleAddressCursor. Observers are handed to ModuleManager for update notifications.
 */
package app.authen

import android.database.Cursor
import app.provider.CursorQuery
import com.lanvezo.ott.manager.module.ModuleManager

class ModuleProviderImpl : CursorQuery {

    override fun queryByKeys(serviceCode: String, useLocalCache: String): Cursor {
        // Only the exact string "1" selects the local result; "true", "0" or any other value goes
        // to getModuleResult.
        val result = if ("1" == useLocalCache) {
            ModuleManager.getInstance().getLocalModuleResult(serviceCode)
        } else {
            ModuleManager.getInstance().getModuleResult(serviceCode)
        }
        return ModuleAddressCursor().apply {
            module = result
        }
    }

    override fun addObserver(block: (Boolean?) -> Unit) {
        ModuleManager.getInstance().addUpdateNotify(block)
    }
}
