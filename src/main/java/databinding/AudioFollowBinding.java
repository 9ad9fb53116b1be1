package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.widget.floor.child.AudioFrameLayout;
import com.lanvezo.widget.video.AudioCellVideoView;
import com.lanvezo.widget.view.AudioProgressView;

/**
 * The binding of layout audio_follow (AudioFollowView), as the data-binding compiler would
 * generate it: the layout has no variables, only the views with ids. Created by
 * com.lanvezo.widget.DataBinderMapperImpl for the root tagged "layout/audio_follow_0".
 */
public class AudioFollowBinding extends ViewDataBinding {

    public final LinearLayout leftPanel;
    public final AudioFrameLayout leftSelectPanel;
    public final TextView audioChooserBtn;
    public final TextView next3Btn;
    public final RelativeLayout bestPlayPanel;
    public final ImageView programImageView;
    public final ImageView cornerPartContainer;
    public final ImageView parentImg;
    public final AudioCellVideoView videoView;
    public final TextView programNameText;
    public final TextView episodeFrame;
    public final TextView updateInfoTextView;
    public final AudioProgressView customProgressView;
    public final TextView trySeeTipText;
    public final ImageView prev15Btn;
    public final ImageView playBtn;
    public final ImageView next15Btn;
    public final TextView favoriteItemBtn;
    public final TextView bestPlayBtn;

    private long mDirtyFlags = 0;

    public AudioFollowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.leftPanel = (LinearLayout) root.findViewById(R.id.left_panel);
        this.leftSelectPanel = (AudioFrameLayout) root.findViewById(R.id.left_select_panel);
        this.audioChooserBtn = (TextView) root.findViewById(R.id.audio_chooser_btn);
        this.next3Btn = (TextView) root.findViewById(R.id.next3_btn);
        this.bestPlayPanel = (RelativeLayout) root.findViewById(R.id.best_play_panel);
        this.programImageView = (ImageView) root.findViewById(R.id.program_image_view);
        this.cornerPartContainer = (ImageView) root.findViewById(R.id.corner_part_container);
        this.parentImg = (ImageView) root.findViewById(R.id.parent_img);
        this.videoView = (AudioCellVideoView) root.findViewById(R.id.video_view);
        this.programNameText = (TextView) root.findViewById(R.id.program_name_text);
        this.episodeFrame = (TextView) root.findViewById(R.id.episode_frame);
        this.updateInfoTextView = (TextView) root.findViewById(R.id.update_info_text_view);
        this.customProgressView = (AudioProgressView) root.findViewById(R.id.custom_progress_view);
        this.trySeeTipText = (TextView) root.findViewById(R.id.try_see_tip_text);
        this.prev15Btn = (ImageView) root.findViewById(R.id.prev15_btn);
        this.playBtn = (ImageView) root.findViewById(R.id.play_btn);
        this.next15Btn = (ImageView) root.findViewById(R.id.next15_btn);
        this.favoriteItemBtn = (TextView) root.findViewById(R.id.favorite_item_btn);
        this.bestPlayBtn = (TextView) root.findViewById(R.id.best_play_btn);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static AudioFollowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.audio_follow, root, attachToRoot);
    }

    public static AudioFollowBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.audio_follow, null, false);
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
