package app.playback.state

/** Stage of one playback as the play log sees it; the order is the order a playback goes through. */
enum class PlayState {
    NONE,
    PREPARE,
    BUFFERING,
    START,
    FIRST_FRAME_PLAY,
    PAUSE,
    STOP
}
