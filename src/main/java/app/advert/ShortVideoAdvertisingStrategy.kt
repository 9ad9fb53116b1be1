/*
 * Applies the same display rules as the pre-video strategy, but reads the news skip config from
 * AdvertisingConfig. isAuthOrdered is set from auth return codes. hasPrivilege gets its answer
 * from AdvertisingAspectj.hasPreVideoAdvertisingPrivilege, passing a ShortVideoPrivilegeClosure
 * that reads the field through hasPrivilegeValue. Every getter calls hasPrivilege again, so each
 * result follows the latest auth update.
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
class ShortVideoAdvertisingStrategy(private val config: AdvertisingConfig) {
    /**
     * Starts false, so no privilege is granted before the first auth result.
     */
    private var isAuthOrdered = false
    
    fun updateAuthResult(result: AuthResult) {
        val returnCode = result.returnCode
        // Return codes 1 and 2 set true; any other code, such as 0, clears it. Unlike the
        // pre-video strategy, nothing is logged here.
        isAuthOrdered = (returnCode == 1 || returnCode == 2)
    }

    // 是否达到广告投放条件
    fun shouldDisplayAdvertising(): Boolean {
        // Ads switched off in config give false. With no news skip config, only users without
        // privilege see ads. Otherwise users without privilege always see ads, and privileged
        // users see them unless isCloseAdvertising is true.
        val isCalteTorEnabled = config.isCalteTorEnabled()
        val hasPrivilege = hasPrivilege()
        val videoPreSkipConfig = config.getNewsSkipConfig()

        LogUtils.debug(
            "Advertising",
            "[ShortVideoAdvertisingStrategy.shouldDisplayAdvertising] enabled=" + isCalteTorEnabled + ", hasPrivilege=" + hasPrivilege + ", config=" + videoPreSkipConfig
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
    fun hasPrivilege(): Boolean {
		// The aspect's Object result is unboxed to a Boolean. The closure carries this instance
		// and a join point built from the companion's static part.
		return Conversions.booleanValue(AdvertisingAspectj.getInstance()
                .hasPreVideoAdvertisingPrivilege(
                        ShortVideoPrivilegeClosure(
                                arrayOf<Any?>(
                                        this,
                                        Factory.makeJP(joinPoint, this, this)
                                )
                        )
                        .linkClosureAndJoinPoint(69648)
                ))
    }

    // 广告Id
    fun getAdId(): String? {
        // Null without a news skip config; otherwise its order URL.
        val skipConfig = config.getNewsSkipConfig()
        return skipConfig?.getOrderUrl()
    }

    // 广告展示延迟
    fun getAdDisplayDelay(): Int {
        // Returns 0 unless the user has privilege and a news skip config exists, in which case it
        // returns the skip button delay in seconds.
        if (hasPrivilege()) {
            val skipConfig = config.getNewsSkipConfig()
            if ( skipConfig != null ) {
                return skipConfig.getDisplaySkipButtonDelayInSec()
            }
        }
        return 0
    }

    // 广告文本
    fun getAdTarget(): String? {
        // Privileged users get the skip button prompt and others the order prompt; the result is
        // null when no news skip config exists.
        val hasPrivilege = hasPrivilege()
        val skipConfig = config.getNewsSkipConfig()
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
     * Initialized with the class, so joinPoint is ready before the first hasPrivilege call.
     */
    companion object ShortVideoStrategyCompanion {
        var joinPoint: JoinPoint.StaticPart? = null

        init {
            initJoinPoints()
        }

        private fun initJoinPoints() {
            val jpf = Factory(
                    "ShortVideoAdvertisingStrategy.kt",
                    ShortVideoAdvertisingStrategy::class.java
            )
            // Static join point for execution of hasPrivilege with a boolean return, reused by
            // every call.
            joinPoint = jpf.makeSJP(
                        "method-execution",
                        jpf.makeMethodSig(
                                "11",
                                "hasPrivilege",
                                "com.lanvezo.ott.adadapter.ShortVideoAdvertisingStrategy",
                                "",
                                "",
                                "",
                                "boolean"
                        ),
                        32
            )
        }
        


        /**
         * Called statically by ShortVideoPrivilegeClosure to read the private isAuthOrdered;
         * joinPoint is unused.
         */
        @JvmStatic
        fun hasPrivilegeValue(`this`: ShortVideoAdvertisingStrategy, joinPoint: JoinPoint): Boolean {
            return `this`.isAuthOrdered
        }
    }
}
