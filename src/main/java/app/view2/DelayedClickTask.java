/*
 * Timer task that posts the delayed click to the highlighter activity's UI thread and then cancels
 * itself. With no highlighter or no activity the click is dropped and the view stays disabled.
 */
package app.view2;

import android.view.View;

import java.util.TimerTask;

public class DelayedClickTask extends TimerTask {


    public final DebouncedClickListener outer;
    public final View view;

    public DelayedClickTask(DebouncedClickListener outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void run() {
        if (outer.listener != null && outer.listener.getActivity() != null) {
            outer.listener.getActivity().runOnUiThread(new ClickReenableRunnable(this));
        }
        cancel();
    }
}
