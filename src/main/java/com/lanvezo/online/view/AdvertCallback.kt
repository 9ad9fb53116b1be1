/*
 * Bridges ad playback callbacks from a PlayerStateListener to the owning MediaPlayView. It sets or
 * clears the view's isAdPlaying flag, passes the player's "advert_ext_code" extra to the view's
 * listener, and refreshes the ad overlays and progress views. It keeps no state of its own; each
 * callback reads the player and listener fresh through the view.
 */
package com.lanvezo.online.view

import player.api.PlayerStateListener
import com.lanvezo.ott.utils.LogUtils

internal class AdvertCallback(private val view: MediaPlayView) : PlayerStateListener {
    override fun onMuteChanged(completed: Boolean) {
        LogUtils.showLog("MediaPlayerView_WANCG", "onAdvertEnd")

        view.isAdPlaying = false

        // The duration is divided by 1000 and truncated, so 15500 becomes 15. With no player it
        // falls back to 0, and a missing extra gives an empty URL.
        val duration = view.player()?.getDuration()?.div(1000)?.toInt() ?: 0
        var advUrl = view.player()?.getPlaybackController()?.getExtras()?.getString("advert_ext_code") ?: ""
        view.listener().onItemClick(duration.toString(), advUrl)
    }

    override fun onReady() {
        LogUtils.showLog("MediaPlayerView_WANCG", "onAdvertFragmentStart")
        view.showVideoView()
        view.showViewsAdvert()
        view.updateSmallProgress()
    }

    override fun onLoadingChanged(completed: Boolean) {
        LogUtils.showLog("MediaPlayerView_WANCG", "onAdvertFragmentEnd")

        // The advertising list is cleared before the listener is told, so views refreshed
        // afterwards see no pending ads.
        view.advertisingList().clear()
        view.listener().onPlayStateUpdate(completed)
        view.hideAdCloseHints()
        view.updateAdDetailVisible()
        view.showViewsAdvert()
        view.resetCountdown()
        view.updateSmallProgress()
    }

    override fun onEnded() {
        LogUtils.showLog("MediaPlayerView_WANCG", "onAdvertStart")
        view.isAdPlaying = true

        val url = view.player()?.getPlaybackController()?.getExtras()?.getString("advert_ext_code") ?: ""
        view.listener().onPlayUrlChanged(url)
    }
}
