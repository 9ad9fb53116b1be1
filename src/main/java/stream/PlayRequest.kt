/*
 * Carries what one playback needs: the Recommend, player slot and type, player options, an
 * optional Bundle and trial-view flags. The body fields, such as URL, licences and play time, are
 * set after construction and are outside equals, hashCode and copy.
 */
package stream

import android.os.Bundle
import app.player3.PlayerType
import com.lanvezo.ott.data.entity.licences.ProgramLicences
import com.lanvezo.ott.data.entity.stream.Recommend
import player.api.PlayerOptions

data class PlayRequest(
    val recommend: Recommend,
    val playerIndex: Int,
    val playerType: PlayerType,
    val dataSource: PlayerOptions,
    val params: Bundle?,
    val reachTrySeeCount: Boolean,
    val trySeeTime: Long
) {
    /**
     * Sets reachTrySeeCount to false and trySeeTime to -1.
     */
    constructor(
        recommend: Recommend,
        playerIndex: Int,
        playerType: PlayerType,
        dataSource: PlayerOptions,
        params: Bundle? = null
    ) : this(recommend, playerIndex, playerType, dataSource, params, false, -1L)

    var indexes: List<Int>? = null
    var playUrl= ""
    var licences: ProgramLicences? = null
    /**
     * 播放时间
     */
    var playTime: Long? = null
    /**
     * 子项的剧集代码
     */
    var itemEpisodeCode = ""

    /**
     * Leaves recommend, playerIndex, playUrl, licences and indexes out of the text.
     */
    override fun toString(): String {
        return "{type=$playerType, dataSource=$dataSource, params=$params, reachTrySeeCount=$reachTrySeeCount, trySeeTime=$trySeeTime, playTime=$playTime, itemEpisodeCode=$itemEpisodeCode}"
    }
}
