/*
 * Binds a poster model onto the poster views: the poster image with a default drawable, the total
 * and update texts, the visibility of the update row, and at most one of four mark images. The
 * constructor finds all nine views by their binding tags, since VIEW_IDS is null, clears those
 * tags and calls invalidateAll. invalidateAll sets bit 0x2 and requests a rebind. executeBindings
 * then reads the poster's fields once and turns markImagePos into one shown mark and three hidden
 * ones. It writes every view whenever bit 0x1 or 0x2 is set.
 */
package app.detail.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.action.ImageBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import app.textutil.TextHelper;

public class VideoDetailPosterBindingImpl extends VideoDetailPosterBinding {

    public static final IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEW_IDS = null;

    public final RelativeLayout mboundView0;

    public long dirtyFlags;

    public VideoDetailPosterBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are 9 slots: the root at 0 and the eight child views at 1 to 8, each cast in the
        // call below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, INCLUDES, VIEW_IDS));
    }
    public VideoDetailPosterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // -1 is overwritten with 0x2 by invalidateAll at the end of this constructor.
        this.dirtyFlags = -1;
        this.imgMarkA.setTag(null);
        this.imgMarkB.setTag(null);
        this.imgMarkC.setTag(null);
        this.imgMarkD.setTag(null);
        this.imgPoster.setTag(null);
        this.layoutUpdate.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTotalContent.setTag(null);
        this.tvUpdateContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        // The flags are taken and cleared under the lock. The poster field is read afterwards
        // without the lock, so the pass uses whichever model is current at that moment.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.lanvezo.online.model.VideoDetailPosterBean poster = this.poster;
        int posterMarkImagePos = 0;
        java.lang.String posterUpdateContent = null;
        boolean posterIsUpdateEmpty = false;
        java.lang.String posterPosterUrl = null;
        java.lang.String posterTotalContent = null;
        java.lang.String posterMarkImageUrl = null;
        // each mark view shows the mark image only at its own position
        boolean showMarkA = false;
        boolean showMarkB = false;
        boolean showMarkC = false;
        boolean showMarkD = false;
        int markAVisibility = 0;
        int markBVisibility = 0;
        int markCVisibility = 0;
        int markDVisibility = 0;
        int layoutUpdateVisibility = 0;
        java.lang.String markAUrl = null;
        java.lang.String markBUrl = null;
        java.lang.String markCUrl = null;
        java.lang.String markDUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null poster every value keeps its default. markImagePos 0 selects mark B,
                // isUpdateEmpty false keeps the update row visible, and all URLs and texts stay
                // null.
                if (poster != null) {
                    // read poster.updateContent
                    posterUpdateContent = poster.getUpdateContent();
                    // read poster.markImagePos
                    posterMarkImagePos = poster.getMarkImagePos();
                    // read poster.posterUrl
                    posterPosterUrl = poster.getPosterUrl();
                    // read poster.totalContent
                    posterTotalContent = poster.getTotalContent();
                    // read poster.isUpdateEmpty
                    posterIsUpdateEmpty = poster.isUpdateEmpty();
                }


                if((dirtyFlags & 0x3L) != 0) {
                    if(posterIsUpdateEmpty) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // Positions map to views as 0 to B, 1 to D, 2 to A and 3 to C, and any other
                    // value shows no mark. Example: markImagePos 2 makes only showMarkA true, so A
                    // is VISIBLE and B, C and D are GONE.
                    showMarkC = posterMarkImagePos == 3;
                    showMarkD = posterMarkImagePos == 1;
                    showMarkB = posterMarkImagePos == 0;
                    showMarkA = posterMarkImagePos == 2;
                    // An empty update hides the whole update row with GONE, so the row takes no
                    // layout space.
                    layoutUpdateVisibility = (posterIsUpdateEmpty) ? (View.GONE) : (View.VISIBLE);
                // Each shown mark sets its own bit: C sets 0x8, D sets 0x80000, B sets 0x2000 and
                // A sets 0x20000. Together these bits form the mask tested before the mark URL is
                // read.
                if ((dirtyFlags & 0x3L) != 0) {
                    if(showMarkC) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x100L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if(showMarkD) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x80000L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if(showMarkB) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                    }
                    else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if(showMarkA) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x20000L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x10000L;
                    }
                }
                    markCVisibility = (showMarkC) ? (View.VISIBLE) : (View.GONE);
                    markDVisibility = (showMarkD) ? (View.VISIBLE) : (View.GONE);
                    markBVisibility = (showMarkB) ? (View.VISIBLE) : (View.GONE);
                    markAVisibility = (showMarkA) ? (View.VISIBLE) : (View.GONE);
        }

        // the mark image url is only read when one of the marks is shown
        if ((dirtyFlags & 0xa2008L) != 0) {



                if (poster != null) {
                    // read poster.markImageUrl
                    posterMarkImageUrl = poster.getMarkImageUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // Hidden marks get an empty string rather than the mark URL. Example: markImagePos
                // 2 gives markAUrl the URL and gives markBUrl, markCUrl and markDUrl an empty
                // string.
                markCUrl = (showMarkC) ? posterMarkImageUrl : "";
                markBUrl = (showMarkB) ? posterMarkImageUrl : "";
                markAUrl = (showMarkA) ? posterMarkImageUrl : "";
                markDUrl = (showMarkD) ? posterMarkImageUrl : "";
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Each mark's visibility is set just before its image is loaded. The marks are loaded
            // with no default drawable, while the poster falls back to default_picture_small.
            this.imgMarkA.setVisibility(markAVisibility);
            ImageBindingAdapter.setImageOrDefault(this.imgMarkA, markAUrl, null);
            this.imgMarkB.setVisibility(markBVisibility);
            ImageBindingAdapter.setImageOrDefault(this.imgMarkB, markBUrl, null);
            this.imgMarkC.setVisibility(markCVisibility);
            ImageBindingAdapter.setImageOrDefault(this.imgMarkC, markCUrl, null);
            this.imgMarkD.setVisibility(markDVisibility);
            ImageBindingAdapter.setImageOrDefault(this.imgMarkD, markDUrl, null);
            ImageBindingAdapter.setImageOrDefault(this.imgPoster, posterPosterUrl, AppCompatResources.getDrawable(this.imgPoster.getContext(), R.drawable.default_picture_small));
            this.layoutUpdate.setVisibility(layoutUpdateVisibility);
            TextHelper.setTextIfChanged(this.tvTotalContent, posterTotalContent);
            TextHelper.setTextIfChanged(this.tvUpdateContent, posterUpdateContent);
        }
    }
}
