package player.api

/**
 * Passed to VideoPlayer.open together with an extras Bundle.
 */
interface PlayerOptions {
    fun setBufferSize(bufferSize: Int)
    val url: String
    fun isSeekable(): Boolean
    val isLive: Boolean

    /** True when the source recovers from a player error itself (the engine then reopens it). */
    fun handlesError(): Boolean = false

    /** True when the source goes on with another item after completion (the engine then reopens it). */
    fun handlesCompletion(): Boolean = false
}
