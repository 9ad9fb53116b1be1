/*
 * Implements the InitPlugin hook by passing the given Context, which may be null, to
 * LauncherAppProxy.init.
 */
package launcher.stream

import android.content.Context
import com.lanvezo.ott.launcher.LauncherAppProxy
import plugin.InitPlugin

class LauncherInit : InitPlugin {
    override fun init(context: Context?) {
        LauncherAppProxy.init(context)
    }
}
