/*
 * Keeps one shared focus cell type: loadCellType reads it as a string from AuthenProxy's local
 * module service and parses it, resetCellType restores -1, and getCellType returns what the last
 * load or reset left.
 */
package focus.cell

import android.text.TextUtils
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils

internal class FocusCellTypeHolder {
    companion object {
        private const val TAG = "DefaultFocusCellTypeHolder"
        private const val DEFAULT_FOCUS_CELL_TYPE = -1
        private val instance = FocusCellTypeHolder()

        fun getInstance() = instance
    }

    private var cellType = DEFAULT_FOCUS_CELL_TYPE

    fun resetCellType() {
        cellType = DEFAULT_FOCUS_CELL_TYPE
    }

    fun getCellType(): Int {
        return cellType
    }

    fun loadCellType() {
        val cellStr = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_OPEN_FOCUS_RECOMMEND_TYPE")
        // An empty result leaves any earlier value in place, so a later load without data does not
        // clear it.
        if (!TextUtils.isEmpty(cellStr)) {
            cellType = StringUtils.getIntFromString(cellStr, DEFAULT_FOCUS_CELL_TYPE)
        }
        LogUtils.debug(TAG, "initFocusRecommendCellType Str = $cellStr final = $cellType")
    }
}
