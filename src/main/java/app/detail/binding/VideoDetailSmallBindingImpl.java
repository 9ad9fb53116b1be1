/*
 * Binds the small video-detail layout, whose only data-driven part is the included description
 * header. INCLUDES places video_detail_header_desc inside the root at slot 1, and that slot is
 * handed to the parent as a VideoDetailDescBinding2 named headerDesc. VIEW_IDS places the other
 * plain views at slots 2 to 11. Invalidation, pending-state checks and binding passes are each
 * forwarded to the header after this class handles its own flag word, which no expression here
 * reads.
 */
package app.detail.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanvezo.ott.baseservices.qcxj.R;

public class VideoDetailSmallBindingImpl extends VideoDetailBinding {

    public static final IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = new IncludedLayouts(12);
        INCLUDES.setIncludes(0, new String[] {"video_detail_header_desc"},
                new int[] {1}, new int[] {R.layout.video_detail_header_desc});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.media_fake_focus, 2);
        VIEW_IDS.put(R.id.video_poster, 3);
        VIEW_IDS.put(R.id.media_fake_focus_tv, 4);
        VIEW_IDS.put(R.id.tv_small_ok_hint, 5);
        VIEW_IDS.put(R.id.tvSmallDetailErrorCode, 6);
        VIEW_IDS.put(R.id.tvSmallDetailErrorMsg, 7);
        VIEW_IDS.put(R.id.tvSmallDetailErrorPlay, 8);
        VIEW_IDS.put(R.id.tv_video_fee, 9);
        VIEW_IDS.put(R.id.promotion_tips_view, 10);
        VIEW_IDS.put(R.id.detail_index_choose, 11);
    }

    public long dirtyFlags;

    public VideoDetailSmallBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots cover indices 0 to 11. The root at 0 and the header at 1 come from INCLUDES,
        // and the rest come from VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, INCLUDES, VIEW_IDS));
    }
    public VideoDetailSmallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.lanvezo.widget.episode.DetailIndexChooseView) bindings[11]
            , (VideoDetailDescBinding2) bindings[1]
            , (com.lanvezo.online.view.MediaFakeFocusView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.lanvezo.online.view.PromotionTipsView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            );
        this.dirtyFlags = -1L;
        // Registers headerDesc as a child of this binding, so the header's rebind requests are
        // routed through this one.
        setContainedBinding(this.headerDesc);

        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                this.dirtyFlags = 0x2L;
        }
        // The header is invalidated too, so a full refresh here also refreshes the video name it
        // shows.
        headerDesc.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's own flags are clear. Pending work in the header still
        // counts as pending here.
        if (headerDesc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read, as no view here depends on them. The
            // header then runs its own pass through executeBindingsOn.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(headerDesc);
    }
}
