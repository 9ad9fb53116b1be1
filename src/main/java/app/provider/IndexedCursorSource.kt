package app.provider

import android.database.Cursor

@gd.i_2
interface IndexedCursorSource {
    fun cursorAt(index: Int): Cursor
}
