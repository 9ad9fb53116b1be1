/*
 * State callbacks registered on a PlayerController for readiness, loading, end and mute changes.
 */
package player.api

interface PlayerStateListener {
    fun onReady()
    fun onLoadingChanged(loadingSwitchFlag: Boolean)
    fun onEnded()
    fun onMuteChanged(enabled: Boolean)
}
