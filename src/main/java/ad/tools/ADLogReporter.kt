/*
 * Builds ad QoS events and passes them to the stats service from ServiceLocator. reportRequest and
 * reportDisplay each fill a new AdUseEvnoRio with their arguments, and adMethod tells the two
 * kinds apart. Defaulted string fields stay empty when the caller has nothing to give.
 */
package ad.tools

import app.provider.ServiceLocator
import app.qos.log.AdUseEvnoRio
import com.lanvezo.ott.utils.LogUtils

object ADLogReporter {

    /**
     * 上报广告请求日志
     **/
    fun reportRequest(adType: Int, adItemCodes: String, adCount: Int, adDurationSum: String = "", provider: String, programCode: String = "", programCategoryCode: String = "") {
        val log = AdUseEvnoRio()
        // Method code 1 marks a request event; reportDisplay uses 2.
        log.adMethod = 1
        log.adType = adType
        log.adContentCode = adItemCodes
        log.adCount = adCount
        // For requests, the total duration goes into adCountTime. adDuration, adPlayTime and
        // adExitType are left unset here.
        log.adCountTime = adDurationSum
        log.adOperatorId = provider
        log.itemCode = programCode
        log.categoryCode = programCategoryCode
        LogUtils.showLog("Qos:ADLogReporter", "reportRequest")
        // When getStatsService() returns null, the safe call skips setListener and the event is
        // dropped without any error.
        val statsService = ServiceLocator.getInstance().getStatsService()
        statsService?.setListener(log)
    }

    /**
     * 上报广告展示日志
     **/
    fun reportDisplay(adType: Int, adItemCodes: String, adCount: Int, adLength: String = "", adLengthSum: String = "", provider: String, programCode: String = "", programCategoryCode: String = "", ADPlayTime: String = "", exitType: String = "") {
        LogUtils.showLog("Qos:ADLogReporter", "reportDisplay")
        val log = AdUseEvnoRio()
        log.adMethod = 2
        log.adType = adType
        log.adContentCode = adItemCodes
        log.adCount = adCount
        log.adDuration = adLength
        log.adCountTime = adLengthSum
        log.adOperatorId = provider
        // The played time and exit reason are passed through as the caller's strings, unchanged.
        log.adPlayTime = ADPlayTime
        log.adExitType = exitType
        log.itemCode = programCode
        log.categoryCode = programCategoryCode
        val statsService = ServiceLocator.getInstance().getStatsService()
        statsService?.setListener(log)
    }

}
