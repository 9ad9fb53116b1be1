/*
 * Creates a SearchFragmentBinding for an inflated search screen. The static table gives each of 28
 * view ids a slot from 1 to 28, and mapBindings fills a 29-entry array with the root in slot 0.
 * The second constructor casts each slot, wrapping the two ViewStub slots in ViewStubProxy
 * objects. After construction the binding is registered on the root and marked dirty;
 * executeBindings clears the flag and forwards to the stubs' child bindings when they exist.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;

public class SearchFragmentBindingImpl extends SearchFragmentBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot must match an index read below. For example, R.id.pinyin_choose goes to slot
        // 7, and the constructor reads bindings[7] as the ViewStub for pinyinChooseStub. Adding a
        // view needs a new slot here, a count above 29 in the first constructor and a cast in the
        // second.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_root, 1);
        sViewsWithIds.put(R.id.category_root, 2);
        sViewsWithIds.put(R.id.program_name, 3);
        sViewsWithIds.put(R.id.person_name, 4);
        sViewsWithIds.put(R.id.edittext_root, 5);
        sViewsWithIds.put(R.id.pinyin_result, 6);
        sViewsWithIds.put(R.id.pinyin_choose, 7);
        sViewsWithIds.put(R.id.search_edittext, 8);
        sViewsWithIds.put(R.id.title_line, 9);
        sViewsWithIds.put(R.id.delete_root, 10);
        sViewsWithIds.put(R.id.clear, 11);
        sViewsWithIds.put(R.id.delete, 12);
        sViewsWithIds.put(R.id.keyboard_root, 13);
        sViewsWithIds.put(R.id.keyboard_switch, 14);
        sViewsWithIds.put(R.id.scroll_arrow, 15);
        sViewsWithIds.put(R.id.right_fullscreen_root, 16);
        sViewsWithIds.put(R.id.keywords_root, 17);
        sViewsWithIds.put(R.id.history_search, 18);
        sViewsWithIds.put(R.id.keyword_root, 19);
        sViewsWithIds.put(R.id.keywords_title, 20);
        sViewsWithIds.put(R.id.keywords_rv, 21);
        sViewsWithIds.put(R.id.search_no_top10, 22);
        sViewsWithIds.put(R.id.programs_root, 23);
        sViewsWithIds.put(R.id.programs_info_root, 24);
        sViewsWithIds.put(R.id.hot_programs_rv, 25);
        sViewsWithIds.put(R.id.search_no_hot_info, 26);
        sViewsWithIds.put(R.id.tags_root, 27);
        sViewsWithIds.put(R.id.tags_rv, 28);
    }

    public SearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 29 is slot 0 for the root plus the 28 table entries; mapBindings sizes its array with
        // this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    public SearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioGroup) bindings[2]
            , (com.lanvezo.ott.voice.view.BestvButton) bindings[11]
            , (com.lanvezo.ott.voice.view.BestvButton) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.lanvezo.search.high.widget.SavedFocusLinearLayout) bindings[18]
            , (com.lanvezo.search.high.widget.BorderFocusTvRecyclerView) bindings[25]
            , (com.lanvezo.search.high.widget.SearchGridLayout) bindings[13]
            , (com.lanvezo.ott.voice.view.BestvButton) bindings[14]
            , (android.widget.FrameLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (com.lanvezo.search.high.widget.SavedFocusTvRecyclerView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[1]
            , (com.lanvezo.ott.voice.view.BestvRadioButton) bindings[4]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[7])
            , (com.lanvezo.ott.voice.view.BestvButton) bindings[6]
            , (com.lanvezo.ott.voice.view.BestvRadioButton) bindings[3]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[24])
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[22]
            , (android.widget.FrameLayout) bindings[27]
            , (com.lanvezo.search.high.widget.SavedFocusTvRecyclerView) bindings[28]
            , (android.widget.ImageView) bindings[9]
            );
        // Tells each proxy which binding owns it, so a child binding made when its stub is later
        // inflated is tied to this one. This must follow super, which sets the proxy fields.
        this.pinyinChooseStub.setContainingBinding(this);
        this.programsInfoStub.setContainingBinding(this);
        // Undoes the tag marker mapBindings relied on, then setRootTag stores this binding on the
        // root. invalidateAll comes last, so the first pass is scheduled only after every field is
        // set.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // A stub may never be inflated, so getBinding can be null. Only an inflated child binding
        // has its pending bindings run here, and this happens after this binding's own flags are
        // cleared.
        if (pinyinChooseStub.getBinding() != null) {
            executeBindingsOn(pinyinChooseStub.getBinding());
        }
        if (programsInfoStub.getBinding() != null) {
            executeBindingsOn(programsInfoStub.getBinding());
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
