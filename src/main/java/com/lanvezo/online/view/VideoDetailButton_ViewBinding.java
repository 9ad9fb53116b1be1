/*
 * Binds the button's icon and text views by id, and clears them again on unbind.
 */
package com.lanvezo.online.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.lanvezo.ott.baseservices.qcxj.R;

public class VideoDetailButton_ViewBinding implements Unbinder {
    public VideoDetailButton target;

    public VideoDetailButton_ViewBinding(VideoDetailButton target, View source) {
        this.target = target;

        target.mImageIcon = Utils.findRequiredViewAsType(source, R.id.video_button_icon, "field 'mImageIcon'", ImageView.class);
        target.mTvText = Utils.findRequiredViewAsType(source, R.id.video_button_text, "field 'mTvText'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoDetailButton target = this.target;
        // A second unbind throws, because target is cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageIcon = null;
        target.mTvText = null;
    }
}
