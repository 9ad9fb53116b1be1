/*
 * Hands out unique view ids. On API 17 and up it uses the platform's generateViewId. Older
 * versions use a shared atomic counter kept between 1 and 0x00FFFFFF.
 */
package app.countdown2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdUtil {

    public static final AtomicInteger sNextViewId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (;;) {
                final int result = sNextViewId.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // If another thread changes the counter between get and compareAndSet, the swap
                // fails and the loop retries with the fresh value, so no id is handed out twice in
                // one cycle.
                if (sNextViewId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            // Above the version check, the counter is never touched, and ids come only from the
            // platform.
            return View.generateViewId();
        }
    }
}
