/*
 * Builds a new UpgradeCursor on the app context for each index requested.
 */
package app.provider2

import android.database.Cursor
import app.provider.IndexedCursorSource
import com.lanvezo.ott.utils.GlobalContext

class CursorProvider : IndexedCursorSource {

    override fun cursorAt(index: Int): Cursor = UpgradeCursor(GlobalContext.getInstance().context, index)

}
