/*
 * Glide listener for the first stage of a poster chain. When the poster URL fails, it posts a
 * ProgramPosterRetryTask, which tries the cover URL with the end URL as backup through
 * setPosterImageWithUrl. On success it hides the cell's default image. Returning false leaves
 * delivery of the result to Glide.
 */
package com.lanvezo.widget.cell;

import android.view.View;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.DataSource;

public class ProgramPosterLoadListener implements RequestListener {

    public final TypeChangeCellViewGroup group;

    public final String imageUrl;

    public final String backupUrl;

    public ProgramPosterLoadListener(TypeChangeCellViewGroup group, String imageUrl, String backupUrl) {
        this.group = group;
        this.imageUrl = imageUrl;
        this.backupUrl = backupUrl;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        ProgramPosterRetryTask retryTask = new ProgramPosterRetryTask(this);
        // The retry runs from the poster view's message queue, not inside the failure callback.
        TypeChangeCellViewGroup.getPosterView(group).post(retryTask);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        group.defaultImage.setVisibility(View.GONE);
        return false;
    }
}
