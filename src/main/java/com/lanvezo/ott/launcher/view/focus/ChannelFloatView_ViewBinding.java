/*
 * ButterKnife binding for ChannelFloatView. The constructor finds each child by id inside source
 * and assigns it to the matching field. unbind sets those fields to null again.
 * findRequiredViewAsType fails with an exception naming the field when an id is missing or the
 * view has a different type.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.widget.view.WaveView;

public class ChannelFloatView_ViewBinding implements Unbinder {
    public ChannelFloatView target;

    public ChannelFloatView_ViewBinding(ChannelFloatView target, View source) {
        this.target = target;

        target.mSwitchImageView = Utils.findRequiredViewAsType(source, R.id.simg_poster, "field 'mSwitchImageView'", SwitchImageView.class);
        target.mFrameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'mFrameContainer'", FrameLayout.class);
        target.mTvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'mTvChannel'", TextView.class);
        target.mTvProgram = Utils.findRequiredViewAsType(source, R.id.tv_program, "field 'mTvProgram'", TextView.class);
        target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
        target.mWaveView = Utils.findRequiredViewAsType(source, R.id.channel_float_waveview, "field 'mWaveView'", WaveView.class);
    }

    @Override
    public void unbind() {
        // target is copied and cleared before the fields are reset. A second unbind then finds
        // null and throws instead of running again.
        ChannelFloatView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwitchImageView = null;
        target.mFrameContainer = null;
        target.mTvChannel = null;
        target.mTvProgram = null;
        target.mTvLabel = null;
        target.mWaveView = null;
    }
}
