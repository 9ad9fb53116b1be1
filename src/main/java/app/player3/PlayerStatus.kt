package app.player3

/**
 * Playback lifecycle states, from idle through preparing and playing to a final state.
 */
enum class PlayerStatus {
    STATUS_IDLE,        // 空闲
    STATUS_PREPARING,   // prepare
    STATUS_PRELOAD,     // preload
    STATUS_PLAYING,     // 播放
    STATUS_PAUSED,      // 暂停
    STATUS_STOPPED,     // 停止
    STATUS_COMPLETED,   // 完成
    STATUS_ERROR;       // 错误
}
