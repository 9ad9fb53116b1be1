/*
 * Picks the player view for a player type: the audio type gets SurfaceCoverPlayerView and every
 * other type gets SurfacePlayerView. createView calls createViewWithGroup with the default null
 * group.
 */
package player.view

import android.content.Context
import android.view.ViewGroup
import app.player3.PlayerType
import surface.SurfaceCoverPlayerView
import surface.SurfacePlayerView

object PlayerViewFactory {

    @JvmOverloads
    fun createViewWithGroup(context: Context, playerType: PlayerType, group: ViewGroup? = null): PlayerView? {
        return if (playerType == PlayerType.PLAYER_AUDIO_TYPE) {
            SurfaceCoverPlayerView(context)
        } else SurfacePlayerView(context)
    }

    fun createView(context: Context, playerType: PlayerType): PlayerView? {
        return createViewWithGroup(context, playerType)
    }
}
