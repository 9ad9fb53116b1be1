/*
 * Concrete data binding for the episode list layout. ViewDataBinding.mapBindings fills an
 * eight-slot view array, and the constructor casts those views into BaseEpisodeListBinding's
 * parameter order. A synchronized dirty flag tracks whether a rebind is pending. invalidateAll
 * sets the flag and asks the library to rebind. executeBindings only clears it, so no view is
 * updated.
 */
package app.detail.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.lanvezo.ott.baseservices.qcxj.R;

public class EpisodeListBinding extends BaseEpisodeListBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slot 0 is the root and the seven IDs take slots 1 to 7, giving the array size 8. For
     * example, R.id.tv_total is slot 1 and goes in as tvTotal, and R.id.vg_tabs is slot 3 and goes
     * in as the last argument, vgTabs.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.tv_total, 1);
        VIEW_IDS.put(R.id.tv_update, 2);
        VIEW_IDS.put(R.id.vg_tabs, 3);
        VIEW_IDS.put(R.id.linear_episodes, 4);
        VIEW_IDS.put(R.id.img_up_arrow, 5);
        VIEW_IDS.put(R.id.vg_episodes, 6);
        VIEW_IDS.put(R.id.img_down_arrow, 7);
    }

    /**
     * Initially all bits are set; the constructor's invalidateAll overwrites this with 1.
     */
    public  long dirtyFlags = 0xffffffffffffffffL;

    public EpisodeListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_IDS));
    }

    public EpisodeListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root RelativeLayout, is passed as root2, which the base class stores as its
        // root field.
        super(bindingComponent, root, 0, (ImageView)bindings[7], (ImageView)bindings[5], (LinearLayout)bindings[4], (RelativeLayout)bindings[0], (TextView)bindings[1], (TextView)bindings[2], (VerticalGridView)bindings[6], (VerticalGridView)bindings[3]);
        // Clears the tag on that root before setRootTag attaches this binding to the root view.
        this.root.setTag(null);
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
