package admodel

/**
 * The ad positions the app asks for.
 */
enum class AdType {
    VIDEO_PRE,
    VIDEO_PAUSE,
    DESKTOP_VIDEO,
    SCREEN_SAVER,
    Reserved
}
