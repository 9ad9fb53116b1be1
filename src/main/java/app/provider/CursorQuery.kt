/*
 * Singleton contract: register boolean observers and query a cursor by two keys.
 */
package app.provider

import android.database.Cursor

@com.therouter.inject.Singleton
interface CursorQuery {
    fun addObserver(observer: (Boolean?) -> Unit)

    fun queryByKeys(first: String, second: String): Cursor
}
