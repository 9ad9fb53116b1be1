@file:JvmName("AppInitFlowKt")

package init

import android.content.Context
import com.lanvezo.ott.utils.LogUtils

/**
 * Flow tasks registered through the router (ServiceProvider__TheRouter__1675459767): OTHER_WIDGET
 * after the router's initialisation, THIRD_WIDGET with no dependency.
 */
const val TAG = "AppInitFlow"

fun initOtherWidget(context: Context) {
    LogUtils.debug(TAG, "initOtherWidget " + context.packageName)
}

fun initThirdWidget(context: Context) {
    LogUtils.debug(TAG, "initThirdWidget " + context.packageName)
}
