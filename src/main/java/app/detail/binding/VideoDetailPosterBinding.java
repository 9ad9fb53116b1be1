/*
 * Holds the poster-area views of the video-detail screen: four mark images, the poster image and
 * the update/total text row. It also holds the poster model that a subclass binds into them, and
 * the views arrive from the subclass constructor in parameter order.
 */
package app.detail.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.model.VideoDetailPosterBean;

public abstract class VideoDetailPosterBinding extends ViewDataBinding {

    /**
     * Read by the subclass's executeBindings. No setter is declared here, so assigning the field
     * alone schedules no rebind.
     */
    public VideoDetailPosterBean poster;
    @Nullable
    public final LinearLayout layoutUpdate;
    @Nullable
    public final TextView tvTotalContent;
    @Nullable
    public final TextView tvUpdateContent;
    @Nullable
    public final ImageView imgMarkA;
    @Nullable
    public final ImageView imgMarkB;
    @Nullable
    public final ImageView imgMarkC;
    @Nullable
    public final ImageView imgMarkD;
    @Nullable
    public final ImageView imgPoster;

    /**
     * Parameter order must match the casts in the subclass constructor, or views are stored in the
     * wrong fields.
     */
    public VideoDetailPosterBinding(Object component, View root, int localFieldCount
        , ImageView imgMarkA
        , ImageView imgMarkB
        , ImageView imgMarkC
        , ImageView imgMarkD
        , ImageView imgPoster
        , LinearLayout layoutUpdate
        , TextView tvTotalContent
        , TextView tvUpdateContent
        ) {
        super(component, root, localFieldCount);
        this.imgMarkA = imgMarkA;
        this.imgMarkB = imgMarkB;
        this.imgMarkC = imgMarkC;
        this.imgMarkD = imgMarkD;
        this.imgPoster = imgPoster;
        this.layoutUpdate = layoutUpdate;
        this.tvTotalContent = tvTotalContent;
        this.tvUpdateContent = tvUpdateContent;
    }

}
