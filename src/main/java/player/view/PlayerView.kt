/*
 * Defines the surface a player draws into, along with a listener for view and size changes. Only
 * getView, getHolder and setListener must be implemented; the other members default to no-ops, and
 * handleRequest returns false.
 */
package player.view

import android.view.SurfaceHolder
import android.view.View
import app.licence.Licences
import com.lanvezo.playerengine.ui.base.RatioType

interface PlayerView {

    fun getView(): View?

    fun getHolder(): SurfaceHolder?

    fun setListener(listener: Listener)

    fun setVideoSize(width: Int, height: Int) {}

    fun release() {}

    fun handleRequest(type: RatioType, change: Boolean): Boolean {
        return false
    }

    fun onTypeChanged(type: RatioType, fullVideo: Boolean) {}

    fun setLicence(licences: Licences, token: Long) {}

    interface Listener {
        fun onViewAdded(view: View?)

        fun onViewRemoved(view: View?)
        fun onSizeChanged(width: Int, height: Int)
    }
}
