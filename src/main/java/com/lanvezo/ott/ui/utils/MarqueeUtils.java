/*
 * Singleton enum that switches a TextView between endless marquee scrolling and end-ellipsized
 * text, ignoring null views.
 */
package com.lanvezo.ott.ui.utils;

import android.text.TextUtils;
import android.widget.TextView;

public enum MarqueeUtils {
    INSTANCE;

    public void marquee(TextView textView, boolean marquee) {
        if (!isDeviceSupportMarquee()) {
            return;
        }

        if (textView == null) {
            return;
        }

        // -1 repeats forever, and a marquee only scrolls on a selected view, hence setSelected.
        if (marquee) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
            textView.setSelected(true);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMarqueeRepeatLimit(0);
            textView.setSelected(false);
        }
    }

    public boolean isDeviceSupportMarquee() {
        return true;
    }

    private MarqueeUtils() {
    }
}
