/*
 * Declares the view references for the video detail header layout and the static helpers that
 * inflate it. inflate supplies DataBindingUtil's default component to inflateWithComponent.
 * inflateWithComponent asks ViewDataBinding.inflateInternal for R.layout.video_detail_header and
 * casts the result to this type. The constructor passes the binding component, root view and local
 * field count to ViewDataBinding and keeps six of its view arguments in public final fields.
 */
package app.detail.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.view.MediaFakeFocusView;
import com.lanvezo.online.view.PromotionTipsView;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.widget.episode.DetailIndexChooseView;

public abstract class VideoDetailBinding extends ViewDataBinding {
    public final DetailIndexChooseView indexChooser;
    public final VideoDetailDescBinding2 headerDesc;
    public final MediaFakeFocusView mediaFakeFocus;
    public final PromotionTipsView promotionTips;
    public final TextView episodeCountText;
    public final RelativeLayout root;

    @Deprecated
    public static VideoDetailBinding inflateWithComponent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return (VideoDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.video_detail_header, parent, attachToParent, bindingComponent);
    }

    /**
     * Convenience entry point. When attachToParent is true, the inflated layout is added to
     * parent.
     */
    public static VideoDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return VideoDetailBinding.inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root view for ViewDataBinding is the root parameter, while the root field is taken from
     * root2. headerDesc holds a separate VideoDetailDescBinding2 binding rather than a plain view.
     */
    public VideoDetailBinding(Object bindingComponent, View root, int localFieldCount, DetailIndexChooseView indexChooser, VideoDetailDescBinding2 headerDesc, MediaFakeFocusView mediaFakeFocus, TextView chooseHint, PromotionTipsView promotionTips, TextView detailSubtitle, TextView detailDesc, TextView timeCreator, TextView timeHintText, TextView episodeCountText, RelativeLayout root2, ImageView backgroundPpv) {
        super(bindingComponent, root, localFieldCount);
        this.indexChooser = indexChooser;
        this.headerDesc = headerDesc;
        this.mediaFakeFocus = mediaFakeFocus;
        this.promotionTips = promotionTips;
        this.episodeCountText = episodeCountText;
        this.root = root2;
    }
}
