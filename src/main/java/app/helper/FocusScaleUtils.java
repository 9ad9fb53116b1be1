package app.helper;

import android.view.View;

/**
 * Zooms a tile while it holds focus: in to the given scale (DEFAULT_SCALE when none is given) on
 * focus, back to 1 when focus leaves.
 */
public final class FocusScaleUtils {
    public static final float DEFAULT_SCALE = 1.1f;
    public static final long DURATION_MS = 150L;

    private FocusScaleUtils() {
    }

    public static void applyFocus(View view, boolean hasFocus) {
        applyFocusScale(view, DEFAULT_SCALE, hasFocus);
    }

    public static void setFocusScale(View view, boolean hasFocus) {
        applyFocusScale(view, DEFAULT_SCALE, hasFocus);
    }

    public static void applyFocusScale(View view, float scale, boolean hasFocus) {
        if (view == null) {
            return;
        }
        float target = hasFocus ? scale : 1.0f;
        view.animate().cancel();
        view.animate().scaleX(target).scaleY(target).setDuration(DURATION_MS).start();
    }
}
