/*
 * Concrete data binding for the full-screen detail header. It works with a nested description
 * binding built from an included layout. mapBindings places that include in slot 1, with the
 * header's own views in slots 0 and 2 to 4. Each lifecycle call is passed on to the nested
 * binding. invalidateAll also invalidates it, hasPendingBindings also asks it, and executeBindings
 * runs its bindings after clearing this binding's flag.
 */
package app.detail.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.view.DetailFullScreenHeaderFrameLayout;
import com.lanvezo.ott.baseservices.qcxj.R;

public class VideoDetailHeaderBindingImpl extends VideoDetailHeaderBinding {
    /**
     * Five slots cover the root (0), the included description binding (1) and the three ID-mapped
     * views (2 to 4).
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(5);
    public static final SparseIntArray VIEW_IDS;
    public long dirtyFlags = -1L;

    static {
        // Registers on the root (index 0) an include of blockbuster_video_detail_header_desc whose
        // binding goes into slot 1.
        INCLUDES.setIncludes(0, new String[]{"blockbuster_video_detail_header_desc"}, new int[]{1}, new int[]{R.layout.blockbuster_video_detail_header_desc});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.header_desc_bg, 2);
        VIEW_IDS.put(R.id.tv_more_hint, 3);
        VIEW_IDS.put(R.id.tv_more_text, 4);
    }

    public VideoDetailHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS));
    }

    public VideoDetailHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 holds the binding for the included layout, cast to VideoDetailDescBinding. Slot
        // 4, the more-text view, is passed along but not stored by the base class.
        super(bindingComponent, root, 1, (VideoDetailDescBinding)bindings[1], (ImageView)bindings[2], (LinearLayout)bindings[3], (TextView)bindings[4], (DetailFullScreenHeaderFrameLayout)bindings[0]);
        // Registers descBinding as a child of this binding, so the library treats its rebinds as
        // part of this binding's passes.
        setContainedBinding(this.descBinding);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        // Invalidating the header also invalidates the description. That way one header rebind
        // refreshes episodeNumText from whatever bean descBinding holds.
        this.descBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The child is asked outside this binding's lock, so the header reports pending work
        // whenever the description has some, even if its own flag is 0.
        if (this.descBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // The header has nothing of its own to write. Its pass consists of clearing its flag and
        // running the included description binding.
        ViewDataBinding.executeBindingsOn(this.descBinding);
    }
}
