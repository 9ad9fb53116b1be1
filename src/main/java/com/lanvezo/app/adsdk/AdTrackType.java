package com.lanvezo.app.adsdk;

/**
 * The ad events that are reported.
 */
public enum AdTrackType {
    Show,
    Click,
    CloseAuto,
    CloseByUser,
    VideoSeconds
}
