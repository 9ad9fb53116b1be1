/*
 * Concrete data binding for the media detail layout. It finds the layout's views with
 * ViewDataBinding.mapBindings and casts them into the parameter order of BaseDetailMediaBinding.
 * It tracks a pending rebind with a single dirty flag. No view is written during a binding pass:
 * executeBindings only clears the flag, so invalidateAll and hasPendingBindings just drive the
 * library's rebind bookkeeping.
 */
package app.detail.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.view.MovieDetailProductLayer;
import com.lanvezo.online.view.VideoDetailDesFullView;
import com.lanvezo.online.view.VideoDetailTvRecycleView;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.voice.view.BestvImageView;
import com.lanvezo.widget.HintUpdateToastViewV2;

public class DetailMediaBinding extends BaseDetailMediaBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps each view ID to its slot in the array from mapBindings. Slot 0 is the root, so the IDs
     * fill slots 1 to 7 and the array size is 8. For example, R.id.rv_detail lands in slot 1,
     * which the constructor casts to VideoDetailTvRecycleView and passes as detailRecycler.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.rv_detail, 1);
        VIEW_IDS.put(R.id.video_cp_source, 2);
        VIEW_IDS.put(R.id.video_cp_img, 3);
        VIEW_IDS.put(R.id.media_container_in_act, 4);
        VIEW_IDS.put(R.id.detail_product_layer, 5);
        VIEW_IDS.put(R.id.frame_full_desc, 6);
        VIEW_IDS.put(R.id.hint_update_toast_view, 7);
    }

    public  long dirtyFlags = 0xffffffffffffffffL;

    public DetailMediaBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_IDS));
    }

    public DetailMediaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout)bindings[0], (MovieDetailProductLayer)bindings[5], (VideoDetailDesFullView)bindings[6], (HintUpdateToastViewV2)bindings[7], (FrameLayout)bindings[4], (VideoDetailTvRecycleView)bindings[1], (BestvImageView)bindings[3], (TextView)bindings[2]);
        // Clears the root's tag, then setRootTag stores this binding on the root view so it can be
        // looked up from that view later.
        this.rootContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the flag to 1 under the lock, so hasPendingBindings reports true until the next
            // executeBindings clears it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
