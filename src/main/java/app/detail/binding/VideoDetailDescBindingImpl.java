/*
 * Concrete data binding for the video detail description layout, and the only one here that writes
 * data into a view. setDesc records a VideoDetailDescBean and sets dirty bit 0. invalidateAll sets
 * bit 1. executeBindings takes and clears the flags under the lock, then pushes the bean's episode
 * number title into episodeNumText through TextBindingAdapter.setTextOrGone. The other views are
 * located by mapBindings and handed to VideoDetailDescBinding, with no data written to them here.
 */
package app.detail.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.view.FocusRelativeLayout;
import com.lanvezo.online.view.MoreView;
import com.lanvezo.online.view.MovieDetailProductLayer;
import com.lanvezo.online.view.SelectableTagView;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.voice.view.BestvImageView;

import app.action.TextBindingAdapter;
import constants.StaticFlags;

public class VideoDetailDescBindingImpl extends VideoDetailDescBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * The IDs fill slots 3 to 23, with slot 0 as the root, giving the array size 24. Slots 1 and 2
     * have no ID entry, so mapBindings can only fill them from the layout's binding tags. The
     * constructor reads them as episodeNumText and focusLayout.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    /**
     * -1L sets every bit. The constructor's invalidateAll then replaces it with 2.
     */
    public long dirtyFlags = -1L;
    public final RelativeLayout root;

    static {
        VIEW_IDS.put(R.id.btn_full, 3);
        VIEW_IDS.put(R.id.btn_spotlight, 4);
        VIEW_IDS.put(R.id.btn_order, 5);
        VIEW_IDS.put(R.id.btn_selection, 6);
        VIEW_IDS.put(R.id.btn_favorite, 7);
        VIEW_IDS.put(R.id.btn_binge_watch, 8);
        VIEW_IDS.put(R.id.fl_title_container, 9);
        VIEW_IDS.put(R.id.iv_video_name, 10);
        VIEW_IDS.put(R.id.tv_video_name, 11);
        VIEW_IDS.put(R.id.detail_product_layer, 12);
        VIEW_IDS.put(R.id.video_cp_source, 13);
        VIEW_IDS.put(R.id.video_cp_img, 14);
        VIEW_IDS.put(R.id.rl_intro_container, 15);
        VIEW_IDS.put(R.id.ll_rating_label_container, 16);
        VIEW_IDS.put(R.id.tv_rating_level, 17);
        VIEW_IDS.put(R.id.selectable_tag_view, 18);
        VIEW_IDS.put(R.id.tv_video_label, 19);
        VIEW_IDS.put(R.id.tv_directors_actors, 20);
        VIEW_IDS.put(R.id.mv_video_desc, 21);
        VIEW_IDS.put(R.id.img_ad, 22);
        VIEW_IDS.put(R.id.tv_video_fee, 23);
    }

    public VideoDetailDescBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, INCLUDES, VIEW_IDS));
    }

    public VideoDetailDescBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order, not slot order. For example, slot 8 comes
        // first as btnBingeWatch, slot 2 is passed as focusLayout and slot 1 as episodeNumText.
        super(bindingComponent, root, 0, (View)bindings[8], (View)bindings[7], (View)bindings[3], (View)bindings[5], (View)bindings[6], (View)bindings[4], (MovieDetailProductLayer)bindings[12], (FrameLayout)bindings[9], (ImageView)bindings[22], (ImageView)bindings[10], (LinearLayout)bindings[16], (MoreView)bindings[21], (FocusRelativeLayout)bindings[2], (RelativeLayout)bindings[15], (SelectableTagView)bindings[18], (TextView)bindings[20], (TextView)bindings[1], (TextView)bindings[17], (TextView)bindings[23], (TextView)bindings[19], (TextView)bindings[11], (BestvImageView)bindings[14], (TextView)bindings[13]);
        this.root = (RelativeLayout)bindings[0];
        this.root.setTag(null);
        // The tags are cleared on the root and on the two tag-located views, slots 2 and 1, after
        // their lookup.
        this.focusLayout.setTag(null);
        this.episodeNumText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setDesc(VideoDetailDescBean Desc) {
        // The field is written before the lock is taken. Only the flag update is synchronized.
        this.desc = Desc;
        synchronized (this) {
            // ORs in bit 0 so a pending full invalidation in bit 1 is kept. For example, flags 2
            // become 3.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(StaticFlags.FLAG);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2, which drops a pending bit 0. Bit 1 alone still makes executeBindings
            // refresh episodeNumText from the current bean.
            this.dirtyFlags = 2;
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
        long dirtyFlags;
        // Snapshots and clears the flags in one locked step. A setDesc that runs during the rest
        // of this method sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String desc = null;
        VideoDetailDescBean Desc = this.desc;
        // bit 0: desc changed, bit 1: everything invalidated
        long changed = dirtyFlags & 3;
        // The title is read only when a relevant bit is set and a bean is present. Right after
        // construction, flags are 2 and desc is null: changed is 2, the title stays null, and
        // setTextOrGone receives null.
        if (!(changed == 0 || Desc == null)) {
            desc = Desc.getEpisodeNumTitle();
        }
        // When flags are 0, changed is 0 and the view is left untouched. After setDesc(bean) on a
        // clean binding, flags are 1, changed is 1, and the view gets bean.getEpisodeNumTitle().
        if (changed != 0) {
            TextBindingAdapter.setTextOrGone(this.episodeNumText, desc);
        }
    }
}
