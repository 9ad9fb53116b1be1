package player

import com.lanvezo.playerengine.player.PlayerState

/** The engine's stage plus its buffering, seeking and preload flags. */
internal class StageState {
    private var stage = PlayerState.IDLE
    private var buffering = false
    private var seeking = false
    private var preloadMode = false

    fun stage(): PlayerState = stage

    fun setStage(stage: PlayerState) {
        this.stage = stage
    }

    fun isBuffering(): Boolean = buffering

    fun setBuffering(buffering: Boolean) {
        this.buffering = buffering
    }

    fun isSeeking(): Boolean = seeking

    fun setSeeking(seeking: Boolean) {
        this.seeking = seeking
    }

    fun isPreloadMode(): Boolean = preloadMode

    fun setPreloadMode(preloadMode: Boolean) {
        this.preloadMode = preloadMode
    }

    /** Back to IDLE with no flags; the preload mode is kept until the next start(). */
    fun reset() {
        stage = PlayerState.IDLE
        buffering = false
        seeking = false
    }
}
