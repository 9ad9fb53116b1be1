/*
 * Runnable posted after a failed primary poster load; it loads the listener's backup URL into the
 * same cell's poster view.
 */
package com.lanvezo.widget.cell;

public class PosterRetryTask implements Runnable {

    public final PosterLoadListener listener;

    public PosterRetryTask(PosterLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.group.loadPosterImage(listener.backupUrl,
                TypeChangeCellViewGroup.getPosterView(listener.group));
    }
}
