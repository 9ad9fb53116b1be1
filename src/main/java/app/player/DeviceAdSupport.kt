/*
 * Reports whether the device model is on a fixed list. The check is made once, when the object is
 * first loaded.
 */
package app.player

import android.os.Build

object DeviceAdSupport {

    private var blocked = false

    init {
        when (Build.MODEL) {
            "HG680-R","MT5021"-> blocked = true
        }
    }

    fun isBlocked(): Boolean {
        return blocked
    }

}
