/*
 * Lets a click through only while a shared static flag is set. It then clears the flag and posts a
 * reset to the view's queue. Until that reset runs, clicks on any subclass instance are dropped.
 */
package click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Static, so one click anywhere blocks every subclass instance until the reset runs.
     */
    public static boolean enabled = true;

    public static final Runnable resetRunnable = () -> enableClicks();

    public static void enableClicks() {
        enabled = true;
    }

    // Further clicks are ignored until the posted reset has run.
    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(resetRunnable);
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
