/*
 * Reports a batch of visible programs to ExposureLogManager as a single exposure on the HIS_FAV
 * page, stamped with the current time.
 */
package exposure.util

import android.content.Context
import com.lanvezo.ott.beans.ExposureMain
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.smart.log.ExposureLogManager
import com.lanvezo.ott.utils.LogUtils

object ExposureUtils {

    private val valtaRiaType = ExposureLogManager.ExposurePage.HIS_FAV.type

    fun collectVisibleFloorExposureLog(context: Context, programs: List<Program>) {
        // All programs in one call share this single timestamp.
        val timeStamp = System.currentTimeMillis()
        val exposureMain =
            ExposureMain(timeStamp, valtaRiaType, "", null)
        LogUtils.debug("ExposureLog", "[ExposureUtils.collectVisibleFloorExposureLog] content size=${programs.size}")
        ExposureLogManager.getInstance(context).startExposure(exposureMain, programs)
    }
}
