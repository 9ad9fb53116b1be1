/*
 * Classifies content-provider code strings and packs an AuthResult into Bundle parameters for the
 * iQIYI or Tencent cases. The checks compare against fixed upper-case codes, so null or
 * differently cased input yields false.
 */
package app.countdown2

import android.os.Bundle
import com.lanvezo.ott.proxy.authen.AuthResult
import com.lanvezo.ott.utils.LogUtils

class CpCodeUtils {
    companion object Impl {
        fun isIqiyi(cpCode: String?): Boolean {
            LogUtils.debug("CpCodeUtils", "cpCode=$cpCode")
            return "IQIYI" == cpCode
        }

        fun isTencent(cpCode: String?): Boolean {
            LogUtils.debug("CpCodeUtils", "cpCode=$cpCode")
            return "TENCENT" == cpCode
        }

        fun buildIqiyiParams(authRes: AuthResult): Bundle {
            val params = Bundle()
            params.putString("CpCode", authRes.cpCode)
            params.putString("iqiyiMid", authRes.iqiyiMid)
            params.putString("iqiyiPid", authRes.iqiyiPid)
            params.putString("iqiyiSid", authRes.iqiyiSid)
            params.putString("iqiyiUserID", authRes.iqiyiUserID)
            // Stored as an int flag: 1 when limited free, otherwise 0.
            params.putInt("limitFree", if (authRes.isLimitedFree) 1 else 0)
            params.putInt("trySeeTime", authRes.trySeeTime)
            params.putString("iqiyiItemCode", authRes.bpid)
            // Return codes 1 and 2 both count as paid; any other value, including 0, gives false.
            val isPayed = authRes.returnCode == 1 || authRes.returnCode == 2
            params.putBoolean("payed", isPayed)
            LogUtils.debug("CpCodeUtils", "getIqiyiDataSourceParams:$params")
            return params
        }

        fun isYoukuWithIds(cpCode: String?, vid: String?, fid: String?): Boolean {
            LogUtils.debug("CpCodeUtils", "cpCode=$cpCode vid=$vid fid=$fid")
            // Both ids must be non-null and non-empty, otherwise even a YOUKU code is not treated
            // as this case.
            return "YOUKU" == cpCode && vid != null && vid.isNotEmpty() && fid != null && fid.isNotEmpty()
        }

        /**
         * True for any code that is neither iQIYI nor YOUKU with both ids, so TENCENT and null
         * also count as other.
         */
        fun isOtherCp(cpCode: String?, vid: String?, fid: String?): Boolean =
            !isYoukuWithIds(cpCode, vid, fid) && !isIqiyi(cpCode)

        fun buildTencentParams(authRes: AuthResult): Bundle {
            val params = Bundle()
            params.putString("CpCode", authRes.cpCode)
            params.putString("tencentCid", authRes.tencentCid)
            params.putString("tencentVid", authRes.tencentVid)
            // Only chargeType 1 marks a paid film.
            params.putBoolean("isPayFilm", authRes.chargeType == 1)
            val isPayed = authRes.returnCode == 1 || authRes.returnCode == 2
            params.putBoolean("payed", isPayed)
            return params
        }
    }
}
