package player.api

/**
 * Passed to VideoPlayer.open together with an extras Bundle.
 */
interface PlayerOptions {
    fun setBufferSize(bufferSize: Int)
    val url: String
    fun isSeekable(): Boolean
    val isLive: Boolean
}
