package com.lanvezo.app.adsdk;

/**
 * Ad positions of a task; Reserved sends the caller's position key as it is.
 */
public enum AdType {
    BootPage,
    PreVideo,
    Pause,
    Reserved
}
