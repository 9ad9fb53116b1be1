/*
 * Builds a ProgramsInfoBinding from an inflated view tree. mapBindings places the root at slot 0
 * and each id from the static table at its slot in a 9-entry array, and the second constructor
 * casts those slots into the base fields. The root has no id entry, so it is kept here as
 * mboundView0. executeBindings only clears the dirty flags.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;

public class ProgramsInfoBindingImpl extends ProgramsInfoBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Uses slots 1 to 8. A new id needs a free slot below the count of 9 passed to
        // mapBindings, or that count must be raised.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.programs_info_header, 1);
        sViewsWithIds.put(R.id.no_result_root_title, 2);
        sViewsWithIds.put(R.id.no_result_line, 3);
        sViewsWithIds.put(R.id.no_result_title, 4);
        sViewsWithIds.put(R.id.program_info_root, 5);
        sViewsWithIds.put(R.id.program_info_count, 6);
        sViewsWithIds.put(R.id.programs_rv, 7);
        sViewsWithIds.put(R.id.programs_text_rv, 8);
    }
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ProgramsInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ProgramsInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.lanvezo.search.high.widget.BorderFocusTvRecyclerView) bindings[7]
            , (com.lanvezo.search.high.widget.BorderFocusTvRecyclerView) bindings[8]
            );
        // Slot 0 always holds the root given to mapBindings, so this cast throws if the layout's
        // root is not a ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0 and asks ViewDataBinding to schedule executeBindings. With flags at
                // 1, hasPendingBindings reports true until that run sets them to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
