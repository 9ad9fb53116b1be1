/*
 * Singleton contract for saving values, reading string pairs, querying and inserting rows.
 */
package app.provider

import android.content.ContentValues
import android.database.Cursor

@com.therouter.inject.Singleton
interface LocalDataStore {
    fun save(values: Any)
    fun getAll(): Map<String, String>

    fun queryAll(): Cursor
    fun insert(values: ContentValues)
}
