package app.provider

import android.database.Cursor

@gd.i_2
interface CursorSource {
    fun openCursor(): Cursor
}
