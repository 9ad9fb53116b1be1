package com.lanvezo.ott.ui.utils;

import android.content.Context;

import com.lanvezo.ott.utils.DeviceUtils;

/**
 * UI policy helpers of the widget lists.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Whether image requests keep running while a list scrolls. Low-end devices pause them until
     * the list is idle, so scrolling stays smooth; other devices keep loading.
     */
    public static boolean keepImageLoadingOnScroll(Context context) {
        return !DeviceUtils.isLowEndDevice();
    }
}
