package app.view2;

import android.view.View;

import com.lanvezo.message.internet.FocusHighlighter;

import java.util.Timer;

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
            Timer timer = new Timer();
            timer.schedule(new DelayedClickTask(this, v),delayMillis);

        } else {
            onDebouncedClick(v);
        }
    }
}
