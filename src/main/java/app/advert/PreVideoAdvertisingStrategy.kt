package app.advert

import com.lanvezo.ott.aspect.AdvertisingAspectj
import com.lanvezo.ott.proxy.authen.AuthResult
import com.lanvezo.ott.utils.LogUtils

/**
 * 贴片广告展示策略
 */
class PreVideoAdvertisingStrategy(private val config: AdvertisingConfig) {
    /**
     * Stays false until updateAuthResult runs, so privilege reads as absent before the first auth
     * result.
     */
    private var isAuthOrdered = false

    fun updateAuthResult(result: AuthResult) {
        val returnCode = result.returnCode
        // Only return codes 1 and 2 count as ordered. Any other code clears an earlier true.
        isAuthOrdered = (returnCode == 1 || returnCode == 2)
        LogUtils.debug(
            "Advertising",
            "[PreVideoAdvertisingStrategy.updateAuthResult] set isAuthOrdered=$isAuthOrdered"
        )
    }

    // 是否达到广告投放条件
    fun shouldDisplayAdvertising(): Boolean {
        val isCalteTorEnabled = config.isCalteTorEnabled
        val hasPrivilege = hasPrivilege()
        val videoPreSkipConfig = config.videoPreSkipConfig
        LogUtils.debug(
            "Advertising",
            "[PreVideoAdvertisingStrategy.shouldDisplayAdvertising] enabled=" + isCalteTorEnabled + ", hasPrivilege=" + hasPrivilege + ", config=" + videoPreSkipConfig
        )

        // When mobile ads are disabled, nothing is shown whatever the privilege or config.
        if (!isCalteTorEnabled) {
            return false
        }

        // Without a skip config, ads are shown only to users without privilege.
        if (videoPreSkipConfig == null) {
            return !hasPrivilege
        }

        // Users without privilege always see the ad. Privileged users see it unless the config
        // closes advertising.
        return if (hasPrivilege) !videoPreSkipConfig.isCloseAdvertising else true
    }

    // 是否有特权
    fun hasPrivilege(): Boolean = ci.b_2.b(
        AdvertisingAspectj.getInstance()
            .`hasPreVideoAdvertisingPrivilege#Around`(
                PreVideoPrivilegeClosure(
                    arrayOf<Any?>(
                        this,
                        di.b_2.c(joinPoint, this, this)
                    )
                ).linkClosureAndJoinPoint(0x11010)
            )
    )


    // 广告Id
    fun getAdId(): String? {
        // Null when there is no skip config.
        val skipConfig = config.videoPreSkipConfig
        return skipConfig?.orderUrl
    }

    // 广告展示延迟
    fun getAdDisplayDelay(): Int {
        // The delay is 0 without privilege or without a skip config.
        if (hasPrivilege()) {
            val skipConfig = config.videoPreSkipConfig
            if ( skipConfig != null ) {
                return skipConfig.displaySkipButtonDelayInSec
            }
        }
        return 0
    }

    // 广告文本
    fun getAdTarget(): String? {
        // Privileged users get the skip-button prompt and others the order prompt. Null when there
        // is no skip config.
        val hasPrivilege = hasPrivilege()
        val skipConfig = config.videoPreSkipConfig
        var target: String? = null

        if (hasPrivilege) {
            if ( skipConfig != null ) {
                target = skipConfig.skipButtonPrompt
            }
        } else {
            if ( skipConfig != null ) {
                target = skipConfig.orderPrompt
            }
        }
        return target
    }

    companion object PreVideoStrategyCompanion {
        var joinPoint: ai.a_2.a_3? = null

        /**
         * The companion initialiser runs before any hasPrivilege call can read joinPoint.
         */
        init {
            initJoinPoints()
        }

        private fun initJoinPoints() {
            val jpf = di.b_2(
                "PreVideoAdvertisingStrategy.kt",
                PreVideoAdvertisingStrategy::class.java
            )
            joinPoint = jpf.i(
                "method-execution",
                jpf.h(
                    "11",
                    "hasPrivilege",
                    "com.lanvezo.ott.adadapter.PreVideoAdvertisingStrategy",
                    "",
                    "",
                    "",
                    "boolean"
                ),
                33
            )
        }


        /**
         * Reached through PreVideoPrivilegeClosure.run. It reads the private isAuthOrdered
         * directly.
         */
        @JvmStatic
        fun hasPrivilegeValue(`this`: PreVideoAdvertisingStrategy, joinPoint: ai.a_2): Boolean {
            return `this`.isAuthOrdered
        }
    }
}
