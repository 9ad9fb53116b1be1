/*
 * Checks whether the service addresses in the user profile can be reached. loadAddressMap fills
 * addressMap with one address per service name; emitAddressResults then checks each entry through
 * checkAddress and pushes one BesTVHttpResult per entry to the emitter, its message prefixed with
 * the service name. The returned flag is true only when every entry got code 0, and results follow
 * HashMap iteration order, not load order.
 */
package app.evrovia

import android.text.TextUtils
import app.order.OttDataManager
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.beans.BesTVHttpResult
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.GlobalContext

object AddressDiagnoser {

    /**
     * Service name to address, refilled on each emitAddressResults call, so the last run's entries
     * stay readable afterwards.
     */
    val addressMap = HashMap<String, String>()

    /**
     * 测试所有的关键服务器地址是否能连通
     */
    fun emitAddressResults(emitter: EmptyObserver<BesTVHttpResult>) : Boolean {
        loadAddressMap()

        var allSuccess = true
        for ((key, value) in addressMap) {
            val checkResult = checkAddress(value)
            // Gives a code-0 result with no message the success text before the service name is
            // prefixed, e.g. "EPG" plus that text.
            if(TextUtils.isEmpty(checkResult.resultMsg) && checkResult.resultCode == 0)
                checkResult.resultMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_SUCCESS)
            checkResult.resultMsg = key + checkResult.resultMsg
            emitter.onNext(checkResult)

            if(checkResult.resultCode != 0) {
                allSuccess = false
            }
        }

        return allSuccess
    }

    /**
     * Each service takes its first non-blank address in listed order, else an empty string, which
     * checkAddress reports as success.
     */
    fun loadAddressMap() {
        val userProfile = AuthenProxy.getInstance().getUserProfile()
        addressMap["AAA"] = nonBlankOrNull(userProfile.aaaSrvAddress)
                                ?: nonBlankOrNull(userProfile.aaaSrvAddress2)
                                ?: nonBlankOrNull(userProfile.aaaSrvAddress3)
                                ?: ""

        addressMap["EPG"] = nonBlankOrNull(userProfile.epgSrvAddress)
                                ?: nonBlankOrNull(userProfile.epgSrvAddress2) ?: ""

        addressMap["PLAY"] = nonBlankOrNull(userProfile.playSrvAddress)
                                ?: nonBlankOrNull(userProfile.playSrvAddress2) ?: ""

        addressMap["PIC"] = nonBlankOrNull(userProfile.imgSrvAddress)
                                ?: nonBlankOrNull(userProfile.imgSrvAddress2) ?: ""

        addressMap["UPGRADE"] = nonBlankOrNull(userProfile.upgradeSrvAddress)
                                ?: nonBlankOrNull(userProfile.upgradeSrvAddress2) ?: ""

        addressMap["LOG"] = nonBlankOrNull(userProfile.logAddress)
                                ?: nonBlankOrNull(userProfile.logAddress2) ?: ""

        addressMap["MARKET"] = nonBlankOrNull(userProfile.marketAddress)
                                ?: nonBlankOrNull(userProfile.marketAddress2) ?: ""
    }

    /**
     * Whitespace-only input counts as blank, but a non-blank address comes back untrimmed: " abc "
     * stays " abc ".
     */
    private fun nonBlankOrNull(address: String?): String? {
        return if (address == null || TextUtils.isEmpty(address.trim())) {
            null
        } else address
    }


    /**
     * Code -92 is set only when OttDataManager.checkServer returns false for a non-empty url.
     */
    fun checkAddress(url: String): BesTVHttpResult {
        val result = BesTVHttpResult()
        if (!TextUtils.isEmpty(url)) {
            if (OttDataManager.checkServer(url)) {
                result.resultCode = 0
                result.resultMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_SUCCESS)
            } else {
                result.resultCode = -92
                result.resultMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT)
            }
        } else {
            result.resultCode = 0
            result.resultMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_SUCCESS)
        }
        return result
    }
}
