/*
 * Supplies a new UserProfileCursor each time a cursor is opened.
 */
package app.authen

import android.database.Cursor
import app.provider.CursorSource

class CursorProviderImpl : CursorSource {

    override fun openCursor(): Cursor {
        return UserProfileCursor()
    }
}
