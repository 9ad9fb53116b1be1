/*
 * Declares the view references for a player detail screen's data binding. These are root, detail,
 * top, bottom and full-bottom FrameLayout containers, an index chooser, a full description view,
 * an update hint toast, a poster image, a detail recycler and a spotlight view. The constructor
 * forwards the binding component, root view and local field count to ViewDataBinding, then stores
 * each view in a public final field. A concrete subclass finds the views and supplies them in this
 * parameter order.
 */
package app.detail.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.view.VideoDetailDesFullView;
import com.lanvezo.online.view.VideoDetailSpotlightView;
import com.lanvezo.online.view.VideoDetailTvRecycleView;
import com.lanvezo.widget.HintUpdateToastViewV2;
import com.lanvezo.widget.episode.DetailIndexChooseView;

public abstract class BaseDetailPlayerBinding extends ViewDataBinding {
    public final FrameLayout rootContainer;
    public final FrameLayout detailContainer;
    public final DetailIndexChooseView indexChooser;
    public final VideoDetailDesFullView fullDesc;
    public final FrameLayout fullBottomContainer;
    public final HintUpdateToastViewV2 hintToast;
    public final FrameLayout bottomContainer;
    public final ImageView posterImage;
    public final FrameLayout topContainer;
    public final VideoDetailTvRecycleView detailRecycler;
    public final VideoDetailSpotlightView spotlightView;

    /**
     * The parameter order is the contract with subclasses. A subclass passing two FrameLayouts in
     * swapped positions would still compile but would wire the wrong containers to the fields.
     */
    public BaseDetailPlayerBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout rootContainer, FrameLayout detailContainer, DetailIndexChooseView indexChooser, VideoDetailDesFullView fullDesc, FrameLayout fullBottomContainer, HintUpdateToastViewV2 hintToast, FrameLayout bottomContainer, ImageView posterImage, FrameLayout topContainer, VideoDetailTvRecycleView detailRecycler, VideoDetailSpotlightView spotlightView) {
        super(bindingComponent, root, localFieldCount);
        this.rootContainer = rootContainer;
        this.detailContainer = detailContainer;
        this.indexChooser = indexChooser;
        this.fullDesc = fullDesc;
        this.fullBottomContainer = fullBottomContainer;
        this.hintToast = hintToast;
        this.bottomContainer = bottomContainer;
        this.posterImage = posterImage;
        this.topContainer = topContainer;
        this.detailRecycler = detailRecycler;
        this.spotlightView = spotlightView;
    }
}
