/*
 * Turns a playback Intent into a ProgramInfo and keeps the parsed fields for later getters. launch
 * clears earlier state, reads the extras, adds derived keys to the same bundle and builds a
 * BridaZoData from it. hasDetail becomes true only when the intent carries extras. While hasDetail
 * is true, resolve returns the cached result; every getter returns an empty string or zero until a
 * parse succeeds. release clears all state, so the next resolve parses again.
 */
package app.playback2

import android.content.Intent
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail
import app.bridazo.BridaZoData
import plugin.IntentHandler
import recommend.model.ProgramInfo

class PlaybackIntentParser : IntentHandler {
    private var hasDetail = false
    private var chargeType = 0
    private var itemCode: String? = null
    private var productCodeList: String? = null
    private var clipName: String? = null
    private var playInfo: ProgramInfo? = null

    override fun resolve(intent: Intent?, className: String): ProgramInfo? =
            if (hasDetail) {
                playInfo
            } else {
                if (intent != null) launch(intent, className)
                if (hasDetail) playInfo else null
            }

    override fun getAction(): String = if (hasDetail) itemCode.orEmpty() else ""

    override val type: String get() = if (hasDetail) productCodeList.orEmpty() else ""

    override val requestCode: Int get() = if (hasDetail) chargeType else 0

    override fun getPackageName(): String = if (hasDetail) clipName.orEmpty() else ""

    override fun launch(intent: Intent?, className: String) {
        reset()
        val detail = intent?.getSerializableExtra("detail") as ItemDetail?

        intent?.extras?.let { extras ->
            itemCode = extras.getString("ItemCode")
            val episodeIndex = extras.getInt("episodeIndex", 1)
            val playType = extras.getInt("PlayType", 1003)
            val recommendQos = extras.getString("RecommendQosParam")
            chargeType = extras.getInt("programme_charge_type", 0)
            productCodeList = extras.getString("product_code_list_for_qos")

            // A PlayType of 1003 or above, including the default when it is absent, becomes video
            // type 3. For example, 1005 gives 3 and 2 stays 2.
            val videoType = if (playType >= 1003) 3 else playType

            // These keys go into the same bundle that BridaZoData receives below, so they must
            // be added before it is built.
            extras.run {
                putString("categoryCode", getString("CategoryCode"))
                putString("recommendQos", recommendQos)
                putInt("videoType", videoType)
                putString("reportPkg", className)
            }
            // playInfo keeps the same bundle, including the keys just added.
            playInfo = BridaZoData(detail, extras, true)

            // clipName comes from the clip whose episodeIndex matches (default 1). With no detail
            // or no match it stays null, and getPackageName returns an empty string.
            detail?.videoClip?.find { episodeIndex == it.episodeIndex }?.run {
                clipName = getVideoTitle()
            }

            hasDetail = true
        }
    }

    override fun release() {
        reset()
    }

    private fun reset() {
        hasDetail = false
        chargeType = 0
        itemCode = null
        productCodeList = null
        clipName = null
        playInfo = null
    }
}
