/*
 * Seek bar that tracks progress and total length in seconds and converts both to milliseconds for
 * the VideoProgressView base. After resetStepCount, each step forward or back moves 10 seconds for
 * the first six steps. After that it moves stepSize, which is 1% of the total with a 10-second
 * floor. Every step is clamped to the range 0 to totalTime and also moves the seek preview.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.VideoProgressView;

import java.util.List;

import base.BaseControl;
import playerview.IPlayerControlBar;

public class PlayerControlBar extends VideoProgressView implements IPlayerControlBar {

    public int stepSize = 10; //单次步长
    public int totalTime = 0;//总时长 s
    public int progress = 0; //当前播放时间 s
    public BaseControl baseControl;
    /**
     * Counts fine 10-second steps since the last reset and stops growing at 6.
     */
    public int stepCount = 0;

    public IPlayerControlBar getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public PlayerControlBar(Context context) {
        super(context);
    }

    public PlayerControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControlBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isPlayerVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setIBaseControl(BaseControl control) {
        this.baseControl = control;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
        LogUtils.debug("PlayerControlBar", "setProgress progress = " + progress);
        // The base view works in milliseconds, so 90 s becomes 90000 against the total.
        updateProgress(progress * 1000, totalTime * 1000);
    }

    public int getProgress() {
        return progress;
    }

    public void setTotalTime(int totalTime) {
        LogUtils.debug("PlayerControlBar", "setTotalTime totalTime = " + totalTime);
        this.totalTime = totalTime;
        // Example: 3600 s gives 36 s steps, while 600 s gives 6, which is raised to 10.
        stepSize = (int) (0.01f * totalTime);
        if (stepSize < 10) {
            //每次步长为10s
            stepSize = 10;
        }
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    /**
     * 0 shows the pause icon, 1 play, 2 forward seek and 3 back seek; any other value leaves the
     * icon unchanged.
     */
    public void setPlayerState(int state) {
        switch (state) {
            case 0:
                stateView.setImageDrawable(pauseDrawable);
                break;
            case 1:
                stateView.setImageDrawable(playDrawable);
                break;
            case 2:
                stateView.setImageDrawable(seekForwardDrawable);
                break;
            case 3:
                stateView.setImageDrawable(seekBackDrawable);
                break;
        }
    }

    @Override
    public void setPreviewBitmaps(List<Bitmap> bitmaps, int columns, int rows, int frameWidth, int frameHeight) {
        super.setPreviewBitmaps(bitmaps, columns, rows, frameWidth, frameHeight);
    }

    public void setSeekPreviewVisibility(final int visibility) {
        setPreviewVisibility(visibility);
    }

    public void setSeekPreviewProgress(final int progress) {
        LogUtils.debug("PlayerControlBar", "setSeekPreviewProgress progress = " + progress);
        // With no preview frames loaded there is no preview position to move.
        if (previewAdapter.getItemCount() == 0) {
            //没有可显示的预览图
            return;
        }
        setPreviewProgress(progress * 1000, totalTime * 1000);
    }

    @Override
    public void resetStepCount() {
        stepCount = 0;
    }

    @Override
    public int stepForward() {
        // Already at or past the end: nothing moves and no step is counted.
        if (progress >= totalTime) {
            return totalTime;
        }
        // 前6次每次10s，之后按stepSize
        int nextProgress = (stepCount <= 5) ? progress + 10 : progress + stepSize;
        if (nextProgress > totalTime) {
            nextProgress = totalTime;
        }

        // The counter stops at 6, so only resetStepCount brings back the 10-second steps.
        if (stepCount <= 5) {
            stepCount++;
        }

        setProgress(nextProgress);
        setSeekPreviewProgress(nextProgress);
        return getProgress();
    }

    @Override
    public int stepBackward() {
        if (progress <= 0) {
            return 0;
        }

        // Same schedule as stepForward; both directions share one counter.
        int nextProgress = (stepCount <= 5) ? progress - 10 : progress - stepSize;
        if (nextProgress < 0) {
            nextProgress = 0;
        }

        if (stepCount <= 5) {
            stepCount++;
        }

        setProgress(nextProgress);
        setSeekPreviewProgress(nextProgress);

        return getProgress();
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
