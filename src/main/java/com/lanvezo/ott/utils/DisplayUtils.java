/*
 * Reads display size, status bar height and density for logging and layout. Every method takes the
 * Context it queries and keeps no state.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    /**
     * 获得屏幕高度
     *
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // A null WindowManager gives 0 rather than an exception, so callers must treat 0 as
        // "unknown".
        if (null != wm) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.heightPixels;
        } else {
            return 0;
        }
    }

    /**
     * 获得屏幕宽度
     *
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (null != wm) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        } else {
            return 0;
        }
    }

    /**
     * 获得状态栏的高度
     *
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        // Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0 when it
        // does not exist, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }


    public static void printScreenInfo(Context cxt) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // On API 30 and above, metrics come from a window context created for the default
            // display with the overlay window type. Older versions read the default display
            // through the WindowManager.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                Context displayContext = cxt.createDisplayContext(cxt
                        .getSystemService(DisplayManager.class)
                        .getDisplay(Display.DEFAULT_DISPLAY));
                Context windowContext = displayContext
                        .createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null);
                WindowManager wm = (WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE);
                windowContext.getDisplay().getMetrics(dm);
            }else{
                WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
                Display localDisplay = wm.getDefaultDisplay();
                localDisplay.getMetrics(dm);
            }

            // Logged at error level so the values show up even where debug logging is filtered.
            // Any exception is caught, so calling this never interrupts the caller.
            LogUtils.error(TAG, "width=" + dm.widthPixels + ",height=" + dm.heightPixels + ",density=" + dm.density
                    + ",densitydpi=" + dm.densityDpi);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("cdd", "error.........");
        }
    }

}
