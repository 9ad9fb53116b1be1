/*
 * Set of player backend types; declaration order gives each one its ordinal.
 */
package app.player3

enum class PlayerType {
    PLAYER_TYPE_SYSTEM, /** 系统播放器 */
    PLAYER_IJKPLAYER, /** IJKPlayer播放播放器 */
    PLAYER_YOUKU_SDK, /** 优酷播放SDK */
    PLAYER_IQIYI_SDK,
    PLAYER_AUDIO_TYPE,
    PLAYER_TENCENT_SDK;
}
