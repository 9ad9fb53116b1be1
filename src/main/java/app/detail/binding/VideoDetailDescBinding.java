/*
 * Declares the view references and the bound data for the video detail description layout. The
 * constructor forwards the binding component, root view and local field count to ViewDataBinding,
 * then stores the action buttons, product layer, images, description and tag views, text views,
 * cpImage and cpSource in public final fields. The desc field holds the VideoDetailDescBean
 * currently bound. Subclasses set it through the abstract setDesc, and their binding pass reads
 * it.
 */
package app.detail.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.view.FocusRelativeLayout;
import com.lanvezo.online.view.MoreView;
import com.lanvezo.online.view.MovieDetailProductLayer;
import com.lanvezo.online.view.SelectableTagView;
import com.lanvezo.ott.voice.view.BestvImageView;

public abstract class VideoDetailDescBinding extends ViewDataBinding {
    public final ImageView adImage;
    public final View btnBingeWatch;
    public final View btnFavorite;
    public final View btnFull;
    public final View btnOrder;
    public final View btnSelection;
    public final View btnSpotlight;
    public final TextView cpSource;
    public final BestvImageView cpImage;
    /**
     * Not final, because it changes each time setDesc is called. It stays null until the first
     * call.
     */
    public VideoDetailDescBean desc;
    public final TextView directorsActors;
    public final TextView episodeNumText;
    public final FocusRelativeLayout focusLayout;
    public final TextView feeText;
    public final TextView ratingLevel;
    public final MovieDetailProductLayer productLayer;
    public final TextView videoLabel;
    public final MoreView videoDescView;
    public final ImageView videoNameImage;
    public final TextView videoName;
    public final SelectableTagView tagView;

    /**
     * Implementations store the bean in desc and mark the binding dirty, so the next binding pass
     * shows the new data.
     */
    public abstract void setDesc(VideoDetailDescBean bean);

    /**
     * The constructor receives titleContainer, ratingLabelContainer and introContainer but keeps
     * no field for them. focusLayout and episodeNumText are kept.
     */
    public VideoDetailDescBinding(Object bindingComponent, View root, int localFieldCount, View btnBingeWatch, View btnFavorite, View btnFull, View btnOrder, View btnSelection, View btnSpotlight, MovieDetailProductLayer productLayer, FrameLayout titleContainer, ImageView adImage, ImageView videoNameImage, LinearLayout ratingLabelContainer, MoreView videoDescView, FocusRelativeLayout focusLayout, RelativeLayout introContainer, SelectableTagView tagView, TextView directorsActors, TextView episodeNumText, TextView ratingLevel, TextView feeText, TextView videoLabel, TextView videoName, BestvImageView cpImage, TextView cpSource) {
        super(bindingComponent, root, localFieldCount);
        this.btnBingeWatch = btnBingeWatch;
        this.btnFavorite = btnFavorite;
        this.btnFull = btnFull;
        this.btnOrder = btnOrder;
        this.btnSelection = btnSelection;
        this.btnSpotlight = btnSpotlight;
        this.productLayer = productLayer;
        this.adImage = adImage;
        this.videoNameImage = videoNameImage;
        this.videoDescView = videoDescView;
        this.focusLayout = focusLayout;
        this.tagView = tagView;
        this.directorsActors = directorsActors;
        this.episodeNumText = episodeNumText;
        this.ratingLevel = ratingLevel;
        this.feeText = feeText;
        this.videoLabel = videoLabel;
        this.videoName = videoName;
        this.cpImage = cpImage;
        this.cpSource = cpSource;
    }
}
