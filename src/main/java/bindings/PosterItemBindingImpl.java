/*
 * Turns an inflated poster item view tree into a PosterItemBinding. The static table gives each
 * view id a slot, and mapBindings fills a 10-slot array with slot 0 as the root. The second
 * constructor then casts each slot into the matching base field. The dirty-flag methods only track
 * whether a rebind is pending, since executeBindings writes nothing to the views.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;

public class PosterItemBindingImpl extends PosterItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot number must stay below the 10 passed to mapBindings and must match the index
        // cast in the constructor. Slot 0 is reserved for the root, so ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.poster_img, 1);
        sViewsWithIds.put(R.id.left_up_conner, 2);
        sViewsWithIds.put(R.id.right_up_conner, 3);
        sViewsWithIds.put(R.id.left_down_conner, 4);
        sViewsWithIds.put(R.id.right_down_conner, 5);
        sViewsWithIds.put(R.id.source, 6);
        sViewsWithIds.put(R.id.poster_head_score, 7);
        sViewsWithIds.put(R.id.item_poster_title, 8);
        sViewsWithIds.put(R.id.focus_background, 9);
    }

    public PosterItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public PosterItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lanvezo.widget.FocusBackgroundView) bindings[9]
            , (com.lanvezo.ott.voice.view.VoiceTagTextView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (com.lanvezo.ott.voice.view.BestvRelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tag mapBindings used to recognise the root, then setRootTag stores this
        // binding on the root view so it can be found from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with bit 0. Any nonzero value makes
                // hasPendingBindings return true until executeBindings resets it to 0.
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
