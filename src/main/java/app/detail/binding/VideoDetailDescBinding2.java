/*
 * Declares the views of the video-detail description layout that callers reach directly, plus the
 * bean that feeds it, on top of ViewDataBinding. A subclass locates the views, passes them to the
 * constructor in a fixed order, and implements setBean to schedule a rebind. The fields are final,
 * so the set of views is fixed once the binding is built. Most view fields are marked @Nullable,
 * while the four button views are not.
 */
package app.detail.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.view.MoreView;
import com.lanvezo.online.view.ScrollableTagView;
import com.lanvezo.online.view.SelectableTagView;

public abstract class VideoDetailDescBinding2 extends ViewDataBinding {

    /**
     * Holds the model last passed to setBean, and the subclass's executeBindings reads it.
     * Assigning the field directly, without setBean, schedules no refresh.
     */
    public VideoDetailDescBean bean;
    @Nullable
    public final LinearLayout btnRank;
    @Nullable
    public final ImageView imgAd;
    @Nullable
    public final MoreView mvVideoDesc;
    @Nullable
    public final RelativeLayout rlIntroContainer;
    @Nullable
    public final SelectableTagView selectableAreaTagView;
    @Nullable
    public final ScrollableTagView selectableTagView;
    @Nullable
    public final SelectableTagView selectableYearTagView;
    @Nullable
    public final TextView tvDirectorsActors;
    @Nullable
    public final TextView tvRatingLevel;
    @Nullable
    public final TextView tvSplitArea;
    @Nullable
    public final TextView tvSplitYear;
    @Nullable
    public final TextView tvVideoLabel;
    @Nullable
    public final TextView tvVideoName;
    public final View btnBingeWatch;
    public final View btnFavorite;
    public final View btnFull;
    public final View btnOrder;

    /**
     * Parameters are positional: the subclass casts entries of its bindings array in exactly this
     * order. Reordering or inserting a parameter here must be matched there, or views land in the
     * wrong fields.
     */
    public VideoDetailDescBinding2(Object component, View root, int localFieldCount
        , View btnBingeWatch
        , View btnFavorite
        , View btnFull
        , View btnOrder
        , LinearLayout btnRank
        , ImageView imgAd
        , LinearLayout llRankMoreContainer
        , LinearLayout llRatingLabelContainer
        , MoreView mvVideoDesc
        , TextView rankNum
        , LinearLayout rankSecondRow
        , TextView rankTitle
        , TextView rankTypeDesc
        , RelativeLayout rlIntroContainer
        , RelativeLayout rlIntroContainerDetail
        , SelectableTagView selectableAreaTagView
        , ScrollableTagView selectableTagView
        , SelectableTagView selectableYearTagView
        , TextView tvDirectorsActors
        , TextView tvRatingLevel
        , TextView tvSplitArea
        , TextView tvSplitYear
        , TextView tvVideoLabel
        , TextView tvVideoName
        ) {
        // localFieldCount is handed to ViewDataBinding unchanged, and the subclass passes 0.
        super(component, root, localFieldCount);
        this.btnBingeWatch = btnBingeWatch;
        this.btnFavorite = btnFavorite;
        this.btnFull = btnFull;
        this.btnOrder = btnOrder;
        this.btnRank = btnRank;
        this.imgAd = imgAd;
        this.mvVideoDesc = mvVideoDesc;
        this.rlIntroContainer = rlIntroContainer;
        this.selectableAreaTagView = selectableAreaTagView;
        this.selectableTagView = selectableTagView;
        this.selectableYearTagView = selectableYearTagView;
        this.tvDirectorsActors = tvDirectorsActors;
        this.tvRatingLevel = tvRatingLevel;
        this.tvSplitArea = tvSplitArea;
        this.tvSplitYear = tvSplitYear;
        this.tvVideoLabel = tvVideoLabel;
        this.tvVideoName = tvVideoName;
    }

    /**
     * Implementations store the bean, mark it dirty and request a rebind, so the next binding pass
     * reads the new value.
     */
    public abstract void setBean(@Nullable VideoDetailDescBean bean);

}
