/*
 * Second stage of the poster chain: it tries imageUrl and falls back to backupUrl through the
 * cell's setPosterImageWithUrl.
 */
package com.lanvezo.widget.cell;

public class ProgramPosterRetryTask implements Runnable {

    public final ProgramPosterLoadListener listener;

    public ProgramPosterRetryTask(ProgramPosterLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.group.setPosterImageWithUrl(listener.imageUrl, listener.backupUrl);
    }
}
