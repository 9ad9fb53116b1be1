package app.provider

import android.content.ContentValues
import android.database.Cursor

@gd.i_2
interface LocalDataStore {
    fun save(values: Any)
    fun getAll(): Map<String, String>

    fun queryAll(): Cursor
    fun insert(values: ContentValues)
}
