/*
 * Concrete data binding for the player detail layout. ViewDataBinding.mapBindings collects its
 * eleven view slots, and the constructor casts them into BaseDetailPlayerBinding's parameter
 * order. A single dirty flag, guarded by synchronizing on this binding, records whether a rebind
 * is pending. executeBindings writes nothing to the views and only resets that flag, so a binding
 * pass completes without changing what is shown.
 */
package app.detail.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.view.VideoDetailDesFullView;
import com.lanvezo.online.view.VideoDetailSpotlightView;
import com.lanvezo.online.view.VideoDetailTvRecycleView;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.widget.HintUpdateToastViewV2;
import com.lanvezo.widget.episode.DetailIndexChooseView;

public class DetailPlayerBinding extends BaseDetailPlayerBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slot 0 holds the root, and the ten IDs fill slots 1 to 10, which is why mapBindings is asked
     * for 11 slots. For example, R.id.mediaplayer_poster_image is slot 1 and becomes posterImage,
     * while R.id.mediaplayer_top_container is slot 9 and becomes topContainer.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.mediaplayer_poster_image, 1);
        VIEW_IDS.put(R.id.mediaplayer_bottom_container, 2);
        VIEW_IDS.put(R.id.detail_container, 3);
        VIEW_IDS.put(R.id.rv_detail, 4);
        VIEW_IDS.put(R.id.frame_full_desc, 5);
        VIEW_IDS.put(R.id.full_bottom_container, 6);
        VIEW_IDS.put(R.id.detail_index_choose, 7);
        VIEW_IDS.put(R.id.video_detail_spotlight, 8);
        VIEW_IDS.put(R.id.mediaplayer_top_container, 9);
        VIEW_IDS.put(R.id.hint_update_toast_view, 10);
    }

    /**
     * Every bit is set here, but the constructor's invalidateAll immediately replaces the value
     * with 1.
     */
    public  long dirtyFlags = 0xffffffffffffffffL;

    public DetailPlayerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, INCLUDES, VIEW_IDS));
    }

    public DetailPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass parameter order rather than slot order. Slot 3 goes
        // second as detailContainer, and slot 10 goes sixth as hintToast.
        super(bindingComponent, root, 0, (FrameLayout)bindings[0], (FrameLayout)bindings[3], (DetailIndexChooseView)bindings[7], (VideoDetailDesFullView)bindings[5], (FrameLayout)bindings[6], (HintUpdateToastViewV2)bindings[10], (FrameLayout)bindings[2], (ImageView)bindings[1], (FrameLayout)bindings[9], (VideoDetailTvRecycleView)bindings[4], (VideoDetailSpotlightView)bindings[8]);
        // Clears the root container's tag before this binding is registered on the root view.
        this.rootContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag means a rebind is pending. Only executeBindings brings the flag back to
        // 0.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
