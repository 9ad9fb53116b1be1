package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.widget.TvRecyclerView;

/**
 * The binding of layout choose_audio_layout (AudioChooseTagActivity), as the data-binding compiler
 * would generate it: the layout has no variables, only the views with ids. Created by
 * com.lanvezo.ott.launcher.pool.DataBinderMapperImpl for the root tagged "layout/choose_audio_layout_0".
 */
public class ChooseAudioLayoutBinding extends ViewDataBinding {

    public final TvRecyclerView tagList;
    public final TextView tipText;
    public final TvRecyclerView programList;
    public final Button nextPageButton;

    private long mDirtyFlags = 0;

    public ChooseAudioLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tagList = (TvRecyclerView) root.findViewById(R.id.tag_list);
        this.tipText = (TextView) root.findViewById(R.id.tip_text);
        this.programList = (TvRecyclerView) root.findViewById(R.id.program_list);
        this.nextPageButton = (Button) root.findViewById(R.id.next_page_button);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
