/*
 * Binds the two TextView fields of MoreView to the tv_content and tv_more children of the given
 * source view, and clears them again on unbind.
 */
package com.lanvezo.online.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.lanvezo.ott.baseservices.qcxj.R;

public class MoreView_ViewBinding implements Unbinder {
    public MoreView target;

    public MoreView_ViewBinding(MoreView target, View source) {
        this.target = target;

        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
    }

    @Override
    public void unbind() {
        MoreView target = this.target;
        // A second unbind throws, because the first one drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvContent = null;
        target.mTvMore = null;
    }
}
