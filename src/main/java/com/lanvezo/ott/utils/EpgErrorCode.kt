/*
 * Pulls the code out of error messages shaped like "text(code)", either as a string or as an Int,
 * and convertErrorMsg builds that shape from a message and a play code. Parsing uses the first "("
 * and the first ")", and any failure yields "" or 0.
 */
package com.lanvezo.ott.utils

object EpgErrorCode {

    fun getErrorCodeStr(epgErrorMsg: String?): String {
        var code = ""
        try {
            if (epgErrorMsg != null && !epgErrorMsg.isBlank() && epgErrorMsg != "0" && epgErrorMsg.contains(
                    "("
                ) && epgErrorMsg.contains(")")
            ) {
                // "fail(12)" gives "12"; if ")" comes before "(", substring throws and the result
                // stays "".
                code =
                    epgErrorMsg.substring(epgErrorMsg.indexOf("(") + 1, epgErrorMsg.indexOf(")"))
            }
        } catch (e: Exception) {
            LogUtils.error("EpgErrorCode", "$e")
        }
        return code
    }

    fun getErrorCode(epgErrorMsg: String?): Int {
        var code = 0
        try {
            if (epgErrorMsg != null && !epgErrorMsg.isBlank() && epgErrorMsg != "0" && epgErrorMsg.contains(
                    "("
                ) && epgErrorMsg.contains(")")
            ) {
                // A non-numeric code such as "fail(E1)" throws on toInt and returns 0.
                code = epgErrorMsg.substring(
                    epgErrorMsg.indexOf("(") + 1,
                    epgErrorMsg.indexOf(")")
                ).toInt()
            }
        } catch (e: Exception) {
            LogUtils.error("EpgErrorCode", "$e")
        }
        return code
    }

    fun convertErrorMsg(playCodeInt: Int, epgErrorMsg: String): String {
        // 错误码为0时不展示errorCode
        var playCodeStr = Math.abs(playCodeInt).toString()
        if (!playCodeStr.isBlank() && playCodeStr != "0") {
            playCodeStr = if (playCodeStr.length in 1..3 ) {//1到3位数，补足4位
                playCodeStr.padStart(4, '0')
            } else {
                playCodeStr
            }
        } else {
            playCodeStr = ""
        }
        return "$epgErrorMsg($playCodeStr)"
    }

}
