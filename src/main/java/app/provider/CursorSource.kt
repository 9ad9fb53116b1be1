/*
 * Singleton contract that opens and returns a database cursor.
 */
package app.provider

import android.database.Cursor

@com.therouter.inject.Singleton
interface CursorSource {
    fun openCursor(): Cursor
}
