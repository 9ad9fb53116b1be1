package viewutil;

import android.view.View;

/**
 * Raises views along the z axis so a focused or scaled view draws over its neighbours.
 */
public final class ScrollEdgeUtils {
    private ScrollEdgeUtils() {
    }

    public static void setZ(View view, float z) {
        if (view != null) {
            view.setZ(z);
        }
    }

    public static void setViewElevation(View view, float elevation) {
        if (view != null) {
            view.setElevation(elevation);
        }
    }
}
