/*
 * Lists the states a player can be in, declared from IDLE through COMPLETED.
 */
package com.lanvezo.playerengine.player

/**
 *
 * 播放器状态
 */
enum class PlayerState {
    IDLE,
    INITIALIZING,
    INITIALIZED,
    PREPARING,
    PRELOAD,
    PLAYING,
    PAUSED,
    STOPPED,
    ERROR,
    COMPLETED;
}
