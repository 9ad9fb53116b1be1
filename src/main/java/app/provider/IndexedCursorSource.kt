/*
 * Singleton contract returning a cursor for a given integer index.
 */
package app.provider

import android.database.Cursor

@com.therouter.inject.Singleton
interface IndexedCursorSource {
    fun cursorAt(index: Int): Cursor
}
