/*
 * Decides whether pre-video ads are shown, and which skip or order text, delay and URL go with
 * them, reading the pre-video skip config from AdvertisingConfig. Privilege is held in
 * isAuthOrdered, which updateAuthResult sets from an auth return code. hasPrivilege does not read
 * the field directly. It hands a PreVideoPrivilegeClosure and a join point to AdvertisingAspectj
 * and unboxes whatever that returns, while the closure reads the field through hasPrivilegeValue.
 * Every getter calls hasPrivilege again, so each answer follows the latest auth update.
 */
package app.advert

import org.aspectj.runtime.internal.Conversions
import org.aspectj.runtime.reflect.Factory
import org.aspectj.lang.JoinPoint

import com.lanvezo.ott.aspect.AdvertisingAspectj
import com.lanvezo.ott.proxy.authen.AuthResult
import com.lanvezo.ott.utils.LogUtils

/**
 * 贴片广告展示策略
 */
class PreVideoAdvertisingStrategy(private val config: AdvertisingConfig) {
    /**
     * False until updateAuthResult runs, so a new strategy starts without privilege.
     */
    private var isAuthOrdered = false

    fun updateAuthResult(result: AuthResult) {
        val returnCode = result.returnCode
        // Only return codes 1 and 2 count as ordered; for example, 0 or 3 sets false.
        isAuthOrdered = (returnCode == 1 || returnCode == 2)
        LogUtils.debug(
            "Advertising",
            "[PreVideoAdvertisingStrategy.updateAuthResult] set isAuthOrdered=$isAuthOrdered"
        )
    }

    // 是否达到广告投放条件
    fun shouldDisplayAdvertising(): Boolean {
        // Ads switched off in config give false. With no skip config, only users without privilege
        // see ads. With a config, users without privilege always see ads, and privileged users see
        // them unless the config closes advertising. Example: enabled, privileged and
        // isCloseAdvertising true gives false.
        val isCalteTorEnabled = config.isCalteTorEnabled()
        val hasPrivilege = hasPrivilege()
        val videoPreSkipConfig = config.getVideoPreSkipConfig()
        LogUtils.debug(
            "Advertising",
            "[PreVideoAdvertisingStrategy.shouldDisplayAdvertising] enabled=" + isCalteTorEnabled + ", hasPrivilege=" + hasPrivilege + ", config=" + videoPreSkipConfig
        )

        if (!isCalteTorEnabled) {
            return false
        }

        if (videoPreSkipConfig == null) {
            return !hasPrivilege
        }

        return if (hasPrivilege) !videoPreSkipConfig.isCloseAdvertising() else true
    }

    // 是否有特权
    fun hasPrivilege(): Boolean = Conversions.booleanValue(
        AdvertisingAspectj.getInstance()
            .hasPreVideoAdvertisingPrivilege(
                PreVideoPrivilegeClosure(
                    arrayOf<Any?>(
                        this,
                        Factory.makeJP(joinPoint, this, this)
                    )
                ).linkClosureAndJoinPoint(0x11010)
            )
    )


    // 广告Id
    fun getAdId(): String? {
        // Null when there is no pre-video skip config; otherwise the config's order URL.
        val skipConfig = config.getVideoPreSkipConfig()
        return skipConfig?.getOrderUrl()
    }

    // 广告展示延迟
    fun getAdDisplayDelay(): Int {
        // Zero when there is no privilege or no skip config; otherwise the seconds before the skip
        // button shows.
        if (hasPrivilege()) {
            val skipConfig = config.getVideoPreSkipConfig()
            if ( skipConfig != null ) {
                return skipConfig.getDisplaySkipButtonDelayInSec()
            }
        }
        return 0
    }

    // 广告文本
    fun getAdTarget(): String? {
        // Privileged users get the skip button prompt and others the order prompt; both are null
        // without a skip config.
        val hasPrivilege = hasPrivilege()
        val skipConfig = config.getVideoPreSkipConfig()
        var target: String? = null

        if (hasPrivilege) {
            if ( skipConfig != null ) {
                target = skipConfig.getSkipButtonPrompt()
            }
        } else {
            if ( skipConfig != null ) {
                target = skipConfig.getOrderPrompt()
            }
        }
        return target
    }

    /**
     * The init block runs when the class is initialized, so joinPoint is set before any
     * hasPrivilege call passes it to Factory.makeJP.
     */
    companion object PreVideoStrategyCompanion {
        var joinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoints()
        }

        private fun initJoinPoints() {
            val jpf = Factory(
                "PreVideoAdvertisingStrategy.kt",
                PreVideoAdvertisingStrategy::class.java
            )
            // Builds the static join point describing execution of hasPrivilege with a boolean
            // return, shared by every hasPrivilege call.
            joinPoint = jpf.makeSJP(
                "method-execution",
                jpf.makeMethodSig(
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
         * Static entry that PreVideoPrivilegeClosure.run uses to read the private isAuthOrdered;
         * the joinPoint argument is ignored.
         */
        @JvmStatic
        fun hasPrivilegeValue(`this`: PreVideoAdvertisingStrategy, joinPoint: JoinPoint): Boolean {
            return `this`.isAuthOrdered
        }
    }
}
