/*
 * Player overlay made of a content name, a state icon, a VideoProgressBar, a horizontal strip of
 * seek preview thumbnails, an optional key hint container and an optional bitrate text. The show
 * methods make the overlay visible, swap the state icon and push progress into the bar. The status
 * field tracks play and pause. setPreviewBitmaps supplies the thumbnails and the seconds each one
 * covers. seekEndAndPreview then shows the strip, selects the thumbnail for the current position
 * and scrolls it to line up with the progress point.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import app.launcher.ui.SeekPreviewAdapter;
import app.player3.PlayerStatus;
import app.shine.view.ExceptFirstSpacingDecoration;

import java.util.List;

public class VideoProgressView extends FrameLayout {

    public static final String logTag = VideoProgressView.class.getSimpleName();
    public TextView contentNameView;
    public ImageView stateView;
    public VideoProgressBar progressBar;

    public Drawable playDrawable;
    public Drawable pauseDrawable;
    public Drawable seekBackDrawable;
    public Drawable seekForwardDrawable;

    public SeekPreviewAdapter previewAdapter;

    public RecyclerView previewList;
    public LinearLayoutManager previewLayoutManager;

    /**
     * Starts as STATUS_IDLE. This class writes only STATUS_PLAYING and STATUS_PAUSED, and seeking
     * leaves the value unchanged.
     */
    public PlayerStatus status = PlayerStatus.STATUS_IDLE;

    /**
     * The key hint container and the bitrate view are null-checked wherever they are used, since
     * findViewById returns null when the layout lacks an id.
     */
    public LinearLayout keyDownDescContainer = null;
    public TextView bitrateView = null;

    public boolean keyDownDescVisible = false;
    /**
     * Seconds covered by each preview thumbnail; used to turn progress into a thumbnail index. It
     * is 10 until setPreviewBitmaps is called and must not be zero.
     */
    public int previewIntervalSec = 10;

    public VideoProgressView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {

        LayoutInflater.from(context).inflate(R.layout.video_progress_view,
                this, true);
        contentNameView = findViewById(R.id.video_progress_content_name);
        stateView = findViewById(R.id.video_player_state);
        progressBar = findViewById(R.id.video_progress_bar);

        playDrawable = getResources().getDrawable(R.drawable.video_progress_state_play);
        pauseDrawable = getResources().getDrawable(R.drawable.video_progress_state_pause);
        seekBackDrawable = getResources().getDrawable(R.drawable.video_progress_state_seek_back);
        seekForwardDrawable = getResources().getDrawable(R.drawable.video_progress_state_seek_forward);

        previewList = findViewById(R.id.rv_preview);
        previewLayoutManager = new LinearLayoutManager(getContext());
        previewList.setLayoutManager(previewLayoutManager);
        previewLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        // The same px10 spacing is subtracted again when setPreviewProgress computes the scroll
        // offset.
        previewList.addItemDecoration(
                new ExceptFirstSpacingDecoration(
                        getResources().getDimensionPixelOffset(R.dimen.px10)));

        // The adapter starts without supplied data; seekEndAndPreview checks its item count before
        // it shows the strip.
        previewAdapter = new SeekPreviewAdapter(null);
        previewList.setAdapter(previewAdapter);

        keyDownDescContainer = findViewById(R.id.ll_key_down_desc_container);
        bitrateView = findViewById(R.id.text_bitrate);

        // Applies the default hidden state at inflate time; setKeyDownDescVisible changes it
        // later.
        if (keyDownDescContainer != null) {
            keyDownDescContainer.setVisibility(keyDownDescVisible ? VISIBLE : GONE);
        }

    }


    public void setKeyDownDescVisible(boolean keyDownDescVisible) {
        this.keyDownDescVisible = keyDownDescVisible;
        if (keyDownDescContainer != null) {
            keyDownDescContainer.setVisibility(keyDownDescVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Besides switching to the pause icon, pausing hides the preview strip with INVISIBLE, which
     * keeps its layout space.
     */
    public void showPaused(int progress, int total) {
        setVisibility(View.VISIBLE);
        stateView.setImageDrawable(pauseDrawable);
        status = PlayerStatus.STATUS_PAUSED;
        updateProgress(progress, total);
        setPreviewVisibility(View.INVISIBLE);
    }

    /**
     * Unlike showPaused, this leaves the preview strip visibility unchanged.
     */
    public void showPlaying(int progress, int total) {
        setVisibility(View.VISIBLE);
        stateView.setImageDrawable(playDrawable);
        status = PlayerStatus.STATUS_PLAYING;
        updateProgress(progress, total);
    }

    /**
     * Clamps progress to the range 0..total before drawing. For example, total 60000 with progress
     * 61000 draws 60000, and progress -500 draws 0. The status field is not changed.
     */
    public void showSeeking(int progress, int total, boolean forward) {
        if (progress > total) {
            progress = total;
        }
        if (progress < 0) {
            progress = 0;
        }
        setVisibility(View.VISIBLE);
        if (forward) {
            stateView.setImageDrawable(seekForwardDrawable);
        } else {
            stateView.setImageDrawable(seekBackDrawable);
        }
        updateProgress(progress, total);
    }

    /**
     * Shows and positions the strip only when the adapter has items; otherwise the strip is
     * hidden. This also keeps setPreviewProgress from running with an empty adapter.
     */
    public void seekEndAndPreview(int progress, int total) {
        LogUtils.debug(logTag, "seekEndAndPreview mRecycleAdapter.getItemCount()= " + previewAdapter.getItemCount());
        if (previewAdapter.getItemCount() != 0) {
            setPreviewVisibility(VISIBLE);
            setPreviewProgress(progress, total);
        } else {
            setPreviewVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the interval first, so the index computed later matches the adapter's new data.
     */
    public void setPreviewBitmaps(List<Bitmap> imageList, int imgWidth, int imgHeight, int interval, int columnCount) {
        previewIntervalSec = interval;
        previewAdapter.setData(imageList, imgWidth, imgHeight, interval, columnCount);

    }

    /**
     * The index uses integer division of progress / 1000 / previewIntervalSec. For example,
     * progress 125000 with an interval of 10 gives index 12. If the adapter holds only 8 items,
     * the index is clamped to 7.
     */
    public void setPreviewProgress(int progress, int total) {
        float progressRate = total == 0 ? 0 : (float) progress / total;
        int position = progress / 1000 / previewIntervalSec;

        if (position > previewAdapter.getItemCount() - 1) {
            LogUtils.error(logTag, "setPreviewProgress, index over size!");
            position = previewAdapter.getItemCount() - 1;
        }

        previewAdapter.setCurrentIndex(position);

        int left;
        int width;
        // Before the progress bar has been laid out, getLeft and getWidth return 0, so fixed
        // dimension fallbacks are used instead.
        left = progressBar.getLeft() == 0 ? getResources().getDimensionPixelOffset(R.dimen.px173) : progressBar.getLeft();
        width = progressBar.getWidth() == 0 ? getResources().getDimensionPixelOffset(R.dimen.px1574) : progressBar.getWidth();

        int progressCurrLeft = (int) (width * progressRate);
        // Worked example: with a left of 200, a width of 1600 and a rate of 0.5, progressCurrLeft
        // is 800. With a half child width of 180 and a spacing of 10, the offset is 200 + 800 -
        // 180 - 10 = 810.
        int childWidth = getResources().getDimensionPixelOffset(R.dimen.px360) / 2;
        //实际的view整体偏移量=left（外边距）+progressCurrLeft(到当前位置的距离)-childWidth（当前view宽度的一半）-间距
        int offset = left + progressCurrLeft - childWidth - getResources().getDimensionPixelOffset(R.dimen.px10);

        LogUtils.debug(logTag, "setPreviewProgress, offset = " + offset
                + ", left = " + left + ", playedWidth = " + progressCurrLeft + ", childWidth = " + childWidth);
        if (previewLayoutManager != null) {
            // Scrolls so that the selected item's start edge sits the computed offset in pixels
            // from the start of the list.
            previewLayoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Invalidates the bar because VideoProgressBar.setProgress stores the values without
     * redrawing.
     */
    public void updateProgress(int progress, int total) {
        progressBar.setProgress(progress, total);
        progressBar.invalidate();
    }

    /**
     * Only STATUS_PLAYING and STATUS_PAUSED update the icon and the stored status. Any other
     * value, or the status already stored, is ignored.
     */
    public void setStatus(PlayerStatus status) {
        if (this.status != status) {
            if (PlayerStatus.STATUS_PLAYING == status) {
                stateView.setImageDrawable(playDrawable);
                this.status = status;
            } else if (PlayerStatus.STATUS_PAUSED == status) {
                stateView.setImageDrawable(pauseDrawable);
                this.status = status;
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    /**
     * A null or empty text leaves the previously shown bitrate in place.
     */
    public void setBitRateText(String text) {
        if (this.bitrateView != null) {
            if (!TextUtils.isEmpty(text)) {
                bitrateView.setText(text);
            }
        }
    }

    public void setContentName(String name) {
        contentNameView.setText(name);
    }

    public void setPreviewVisibility(int visible) {
        if (previewList != null) {
            previewList.setVisibility(visible);
        }
    }

}
