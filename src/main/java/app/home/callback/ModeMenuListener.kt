/*
 * Callback for the result of a mode menu and for the menu closing.
 */
package app.home.callback

import com.lanvezo.ott.data.entity.mode.ModeMenuResult

interface ModeMenuListener {
   fun onModeMenuResult(result: ModeMenuResult, isManual: Boolean)
   fun onMenuClosed()
}
