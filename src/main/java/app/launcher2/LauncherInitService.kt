/*
 * Installs a global RxJava error handler at plugin init, so errors that reach RxJavaPlugins are
 * logged and printed; null throwables are ignored.
 */
package app.launcher2

import android.content.Context
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.plugins.RxJavaPlugins
import plugin.InitPlugin

class LauncherInitService : InitPlugin {

    override fun init(context: Context?) {
        RxJavaPlugins.setErrorHandler { logThrowable(it) }
    }

    companion object {
        fun logThrowable(e: Throwable?) {
            if (e != null) {
                LogUtils.debug("MockLauncherInitServiceImpl", e.toString())
                e.printStackTrace()
            }
        }
    }
}
