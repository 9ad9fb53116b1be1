/*
 * Debounces clicks using static state shared by every view, so a quick click on a different view
 * is never treated as a repeat.
 */
package app.action;

import android.view.View;

public final class ClickUtils {

    public static long DEFAULT_INTERVAL = 500;

    public static long lastClickTime = 0;
    public static int lastClickViewId = 0;

    /**
     * Rejected clicks don't update the stored time, so with interval 500, clicks at 0, 300 and 600
     * return false, true and false.
     */
    public static boolean isFastClick(View v,long interval){
        int clickViewId = v.getId();
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < interval && clickViewId == lastClickViewId) {
            return true;
        }
        lastClickTime = currentTime;
        lastClickViewId = clickViewId;
        return false;
    }
}
