/*
 * Turns a diagnose result into display text, logging every call.
 */
package network.diagnose

import app.evrovia.DiagnoseResult
import app.evrovia.DiagnoseState
import com.lanvezo.ott.utils.LogUtils

class DiagnoseTexts {

    companion object {
        @JvmStatic
        fun formatStatus(result: DiagnoseResult?): String {
            LogUtils.debug("NetworkDiagnoseActivity", "==$result")
            // The four known states map to fixed labels. A null result or any other state falls
            // back to the result's value, or an empty string.
            return when (result?.state) {
                DiagnoseState.INIT -> "-"
                DiagnoseState.DOING -> "进行中"
                DiagnoseState.DONE_SUCCESS -> "成功"
                DiagnoseState.DONE_FAIL -> "失败"
                else -> result?.value ?: ""
            }
        }
    }
}
