/*
 * Concrete data binding for a layout with a single detail RecyclerView. mapBindings fills two
 * slots: slot 0 is the root RelativeLayout, kept in rootLayout, and slot 1 is the R.id.rv_detail
 * view handed to the base class. A synchronized dirty flag follows the same cycle as the other
 * detail bindings. invalidateAll sets it to 1 and requests a rebind, and executeBindings clears it
 * without writing to any view.
 */
package app.detail.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;

public class RecyclerDetailBinding extends BaseRecyclerDetailBinding {

    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    public final RelativeLayout rootLayout;

    public RecyclerDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }

    public RecyclerDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[1] is the view found through R.id.rv_detail in VIEW_IDS below.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }
    static {
        VIEW_IDS.put(R.id.rv_detail, 1);

    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    /**
     * Instance field initializers run after super returns and before the rest of the constructor
     * body, so this all-ones value is set first and then replaced by invalidateAll's 1.
     */
    public  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
