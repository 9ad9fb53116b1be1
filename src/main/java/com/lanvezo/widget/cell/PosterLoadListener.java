/*
 * Glide request listener for a primary poster load that has a backup URL. On failure it logs and
 * posts a PosterRetryTask to the cell's poster view, and that task loads the backup. On success it
 * hides the placeholder view held through a weak reference. Both callbacks return false, so Glide
 * still passes the result to the target.
 */
package com.lanvezo.widget.cell;

import android.view.View;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.DataSource;

public class PosterLoadListener implements RequestListener {

    public final TypeChangeCellViewGroup group;
    public final String imageUrl;
    public final String backupUrl;
    public final WeakReference viewRef;

    public PosterLoadListener(TypeChangeCellViewGroup group, String imageUrl, String backupUrl, WeakReference viewRef) {
        this.group = group;
        this.imageUrl = imageUrl;
        this.backupUrl = backupUrl;
        this.viewRef = viewRef;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        LogUtils.error("TypeChangeCellViewGroup", "onLoadFailed " + imageUrl, new Object[0]);
        PosterRetryTask retryTask = new PosterRetryTask(this);
        TypeChangeCellViewGroup.getPosterView(group).post(retryTask);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        LogUtils.error("TypeChangeCellViewGroup", "onResourceReady " + imageUrl, new Object[0]);
        LogUtils.error("TypeChangeCellViewGroup", "setPosterImageView success " + imageUrl, new Object[0]);
        // The weak reference lets the placeholder be collected if the cell goes away first; a
        // cleared reference simply skips the hide.
        View view = (View) viewRef.get();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return false;
    }
}
