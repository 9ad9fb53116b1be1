/*
 * Declares the view references for the full-screen video detail header layout and its static
 * inflate helpers. inflate passes DataBindingUtil's default component to inflateWithComponent.
 * That method inflates R.layout.blockbuster_video_detail_header through
 * ViewDataBinding.inflateInternal and casts the result to this type. The constructor stores a
 * nested VideoDetailDescBinding for the description part alongside a background image, a more-hint
 * container and the root layout.
 */
package app.detail.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.view.DetailFullScreenHeaderFrameLayout;
import com.lanvezo.ott.baseservices.qcxj.R;

public abstract class VideoDetailHeaderBinding extends ViewDataBinding {
    /**
     * This is a binding, not a view, so it is invalidated and executed together with its parent.
     */
    public final VideoDetailDescBinding descBinding;
    public final ImageView descBg;
    public final LinearLayout moreHint;
    public final DetailFullScreenHeaderFrameLayout root;

    @Deprecated
    public static VideoDetailHeaderBinding inflateWithComponent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        // The cast holds only if the binding created for this layout is a
        // VideoDetailHeaderBinding.
        return (VideoDetailHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.blockbuster_video_detail_header, parent, attachToParent, bindingComponent);
    }

    public static VideoDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return VideoDetailHeaderBinding.inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * moreText is accepted but not kept. The root field comes from root2, while root goes to
     * ViewDataBinding.
     */
    public VideoDetailHeaderBinding(Object bindingComponent, View root, int localFieldCount, VideoDetailDescBinding descBinding, ImageView descBg, LinearLayout moreHint, TextView moreText, DetailFullScreenHeaderFrameLayout root2) {
        super(bindingComponent, root, localFieldCount);
        this.descBinding = descBinding;
        this.descBg = descBg;
        this.moreHint = moreHint;
        this.root = root2;
    }
}
