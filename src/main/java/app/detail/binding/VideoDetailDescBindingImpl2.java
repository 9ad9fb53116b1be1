/*
 * Concrete binding for the video-detail description layout that fills in only the video name from
 * the bean. The constructor maps the inflated tree into a 25-slot array, hands the slots to the
 * parent in its parameter order, and forces a first pass through invalidateAll. setBean and
 * invalidateAll set bits in dirtyFlags under the object lock and request a rebind. executeBindings
 * later takes and clears those bits and writes the name text when either bit is set.
 */
package app.detail.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.ott.baseservices.qcxj.R;

import app.action.TextBindingAdapter;
import app.BR;

public class VideoDetailDescBindingImpl2 extends VideoDetailDescBinding2 {

    public static final IncludedLayouts INCLUDES = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 0 to 2 are absent because those
     * views carry binding tags and are found through them instead.
     */
    public static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.btn_full, 3);
        VIEW_IDS.put(R.id.btn_order, 4);
        VIEW_IDS.put(R.id.btn_favorite, 5);
        VIEW_IDS.put(R.id.btn_binge_watch, 6);
        VIEW_IDS.put(R.id.rl_intro_container, 7);
        VIEW_IDS.put(R.id.ll_rating_label_container, 8);
        VIEW_IDS.put(R.id.tv_rating_level, 9);
        VIEW_IDS.put(R.id.selectable_tag_view, 10);
        VIEW_IDS.put(R.id.tv_split_year, 11);
        VIEW_IDS.put(R.id.selectable_year_tag_view, 12);
        VIEW_IDS.put(R.id.tv_split_area, 13);
        VIEW_IDS.put(R.id.selectable_area_tag_view, 14);
        VIEW_IDS.put(R.id.tv_video_label, 15);
        VIEW_IDS.put(R.id.tv_directors_actors, 16);
        VIEW_IDS.put(R.id.ll_rank_more_container, 17);
        VIEW_IDS.put(R.id.btn_rank, 18);
        VIEW_IDS.put(R.id.rank_type_desc, 19);
        VIEW_IDS.put(R.id.rank_second_row, 20);
        VIEW_IDS.put(R.id.rank_title, 21);
        VIEW_IDS.put(R.id.rank_num, 22);
        VIEW_IDS.put(R.id.mv_video_desc, 23);
        VIEW_IDS.put(R.id.img_ad, 24);
    }

    public final RelativeLayout mboundView0;

    public long dirtyFlags;

    public VideoDetailDescBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // 25 is one more than the highest slot index, 24, so every index the second constructor
        // reads is in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, INCLUDES, VIEW_IDS));
    }
    public VideoDetailDescBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes tvVideoName and slot 2 becomes rlIntroContainer, the two non-root views
        // found by tag rather than through VIEW_IDS.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[8]
            , (com.lanvezo.online.view.MoreView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.lanvezo.online.view.SelectableTagView) bindings[14]
            , (com.lanvezo.online.view.ScrollableTagView) bindings[10]
            , (com.lanvezo.online.view.SelectableTagView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[1]
            );
        // Starting at -1 marks everything dirty until invalidateAll narrows it to 0x2 at the end
        // of this constructor.
        this.dirtyFlags = -1L;
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tags that let mapping find these views are cleared once mapping is done.
        this.mboundView0.setTag(null);
        this.rlIntroContainer.setTag(null);
        this.tvVideoName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x2 alone still passes the 0x3 test in
                // executeBindings, so a full refresh rereads the bean.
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
    public void setBean(@Nullable VideoDetailDescBean Bean) {
        this.bean = Bean;
        synchronized(this) {
            // Bit 0x1 records a bean change. It is set after the field write, so a pass triggered
            // by the request below sees the new bean.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared under the lock, so a setBean arriving during the pass
        // sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String beanVideoName = null;
        com.lanvezo.online.model.VideoDetailDescBean bean = this.bean;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null bean leaves beanVideoName null, and that null is still passed to the
                // adapter below. Example: setBean(null) sets 0x1, and 0x1 & 0x3 is 1, so the text
                // view is updated with null.
                if (bean != null) {
                    // read bean.videoName
                    beanVideoName = bean.getVideoName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextBindingAdapter.setTextOrInvisible(this.tvVideoName, beanVideoName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): bean
        flag 1 (0x2L): null
    flag mapping end*/
}
