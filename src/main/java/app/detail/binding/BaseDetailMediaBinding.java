/*
 * Declares the view references for a media detail screen's data binding: a root FrameLayout, a
 * product layer, a full description view, an update hint toast, a media container, a detail
 * recycler, and the cpImage and cpSource views. The constructor hands the binding component, root
 * view and local field count to ViewDataBinding. It then keeps each given view in a public final
 * field. A concrete subclass looks these views up in the inflated layout and passes them in.
 */
package app.detail.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.view.MovieDetailProductLayer;
import com.lanvezo.online.view.VideoDetailDesFullView;
import com.lanvezo.online.view.VideoDetailTvRecycleView;
import com.lanvezo.ott.voice.view.BestvImageView;
import com.lanvezo.widget.HintUpdateToastViewV2;

/**
 * Each field is final and set once during construction, so callers read the views directly instead
 * of searching the hierarchy again.
 */
public abstract class BaseDetailMediaBinding extends ViewDataBinding {
    public final FrameLayout rootContainer;
    public final MovieDetailProductLayer productLayer;
    public final VideoDetailDesFullView fullDesc;
    public final HintUpdateToastViewV2 hintToast;
    public final FrameLayout mediaContainer;
    public final VideoDetailTvRecycleView detailRecycler;
    public final BestvImageView cpImage;
    public final TextView cpSource;

    public BaseDetailMediaBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout rootContainer, MovieDetailProductLayer productLayer, VideoDetailDesFullView fullDesc, HintUpdateToastViewV2 hintToast, FrameLayout mediaContainer, VideoDetailTvRecycleView detailRecycler, BestvImageView cpImage, TextView cpSource) {
        super(bindingComponent, root, localFieldCount);
        this.rootContainer = rootContainer;
        this.productLayer = productLayer;
        this.fullDesc = fullDesc;
        this.hintToast = hintToast;
        this.mediaContainer = mediaContainer;
        this.detailRecycler = detailRecycler;
        this.cpImage = cpImage;
        this.cpSource = cpSource;
    }
}
