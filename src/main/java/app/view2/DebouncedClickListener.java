/*
 * Click listener that, when a focus highlighter is given, disables the view, starts the
 * highlighter pulse and passes the click to onDebouncedClick after delayMillis through a one-shot
 * Timer. Without a highlighter the click is handled at once. The delayed task moves back onto the
 * UI thread of the highlighter's activity, where the view is enabled again.
 */
package app.view2;

import android.view.View;

import com.lanvezo.message.internet.FocusHighlighter;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public FocusHighlighter listener;
    public int delayMillis = 250;

    public abstract void onDebouncedClick(View view);

    public DebouncedClickListener(FocusHighlighter focusHighlighter) {
        listener = focusHighlighter;
    }

    @Override
    public void onClick(final View v) {

        if (listener != null) {
            v.setEnabled(false);
            listener.startPulse();
            final Timer timer = new Timer();
            final TimerTask task = new DelayedClickTask(this, v);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, delayMillis);

        } else {
            onDebouncedClick(v);
        }
    }
}
