/*
 * Callback contract for delivering programme data: floors loaded under a key, optionally with a
 * recommendation callback, a completion signal, and a lookup that resolves a smart programme into
 * a Program plus a string.
 */
package app.cache

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Program

interface ProgramDataCallback {
    fun onComplete()
    /**
     * 获取智能栏目数据
     */
    fun getSmartProgram(smartProgramCode: String,
                        programCode: String,
                        contentCode: String,
                        columnCode: String): Pair<Program?, String>

    /**
     * 加载数据
     */
    fun onFloors(key: String, floors: List<Floor>)

    /**
     * 加载数据，并传入推荐回调
     */
    fun onFloorsWithExtra(key: String, floors: List<Floor>, recommendCallback: RecommendCallback)
}
