/*
 * Bundles one playback request: the followed item, its position, player type, player options and a
 * timestamp.
 */
package app.audio.floor

import app.player3.PlayerType
import com.lanvezo.widget.floor.child.audio.AudioFollowItem
import player.api.PlayerOptions

class PlayParams2(
	val audioItem: AudioFollowItem,
	val position: Int,
	val type: PlayerType,
	val dataSource: PlayerOptions,
	val timestamp: Long
)
