/*
 * Lays out a fixed grid of cells with no scrolling and floats one VideoFlowView over the focused
 * cell to play a small preview. A cell counts as playable when it is a TypeChangeCellViewGroup for
 * which shouldShowFlowVideo and isVideoSizeLegal are both true. When such a cell gains focus,
 * onFocusChange writes the overlay's size into its FloorLayoutParams and its left and top into
 * reserved1 and reserved2, then binds the cell's recommend; losing focus resets and hides the
 * overlay. rebuildChildren keeps the overlay as the last child, onLayout places it from those
 * params, and getChildDrawingOrder draws it above the focused cell. dispatch replays or resumes
 * the preview on certain numbered events.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.MeasuredRecommendParams;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.video.CellVideoView;
import com.lanvezo.widget.video.VideoFlowView;

import app.event.EventManager;
import app.helper.FocusScaleHelper;
import kotlin.Pair;
import design.PlayScaleTable;

public class UnScrollFloorView extends FloorView<Floor>
        implements CellVideoView.CellVideoViewCallback{
    /**
     * Created in the constructor and kept across rebuilds; INVISIBLE and zero-sized until a
     * playable cell takes focus.
     */
    public VideoFlowView videoView;

    public UnScrollFloorView(Context context) {
        this(context, null);
    }

    public UnScrollFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnScrollFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public final void initVideoView(Context context) {
        videoView = new VideoFlowView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setZ exists only from API 21, so older devices rely on the drawing order alone to
            // keep the overlay on top.
            videoView.setZ(2);
        }
        videoView.setLayoutParams(new FloorLayoutParams(0, 0));
        videoView.setVisibility(INVISIBLE);
        videoView.setVideoCallback(this);
    }

    @Override
    public void rebuildChildren() {
        // A view that still has a parent cannot be added again, so the overlay is removed before
        // the rebuild and re-added afterwards, leaving it as the last child.
        removeView(videoView);
        super.rebuildChildren();
        addView(this.videoView);
    }

    @Override
    public void setFloorBean(Floor floor) {
        // floor must be non-null. onLayout divides by columnCount for cells without measured
        // params, so a column count of 0 would throw ArithmeticException there.
        columnCount = floor.getCol();

        super.setFloorBean(floor);
    }

    @Override
    public void dispatch(int event, Object... params) {
        // Event 4007 is checked before super.dispatch; a Recommend in params[0] may replay the
        // preview if it matches the focused cell.
        if (event == 4007) {
            Recommend flowVideoShowRecommend = null;
            if (params.length > 0 && params[0] instanceof Recommend) {
                flowVideoShowRecommend = (Recommend) params[0];
            }
            if (flowVideoShowRecommend != null) {
                checkSameRecommend(flowVideoShowRecommend);
            }
        }
        super.dispatch(event, params);

        // After super has handled the event, 4005 goes to resumeFocusPlay, while 3004 and 6001
        // resume the focused cell's preview.
        switch (event) {
            case 4005:
                Recommend recommend = null;
                if (params.length > 0 && params[0] instanceof Recommend) {
                    recommend = (Recommend) params[0];
                }
                if (recommend != null) {
                    resumeFocusPlay(recommend);
                }
                break;

            case 3004:
            case 6001:
                resumeFocusedVideo();
                break;
        }
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // With the overlay as the last child, it draws last and the focused cell draws just before
        // it. For childCount 6, overlay at 5 and focus at 2: i = 5 returns 5, i = 2 returns 4, i =
        // 4 returns 2, so the order is 0, 1, 4, 3, 2, 5. If the overlay is not a child, the
        // focused cell swaps with the last slot. Nothing changes unless the focused child itself
        // holds focus.
        int flowVideoIndex = indexOfChild(videoView);
        View focusView = getFocusedChild();
        boolean isFocused = (focusView != null && focusView.isFocused());
        if (isFocused) {
            int focusIndex = indexOfChild(focusView);
            if (focusIndex >= 0) {
                if (i == flowVideoIndex) {
                    i = childCount - 1;
                } else if (i == focusIndex) {
                    i = childCount - 1 - (flowVideoIndex >= 0 ? 1 : 0);
                } else if (i == childCount - 1 - (flowVideoIndex >= 0 ? 1 : 0)) {
                    i = focusIndex;
                }
            }
        }
        return i;
    }

    @Override
    public void measureChild(View child) {
        // The overlay is measured exactly to the size setVideoPositionByFocusView computed; every
        // other child uses the parent's measuring.
        if (child == videoView) {
            FloorLayoutParams lp = (FloorLayoutParams) child.getLayoutParams();
            child.measure(
                    MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
            );
        } else {
            super.measureChild(child);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // getLeft and getTop are only coordinates in this floor for a direct child, so the
        // position is computed only then. It is updated before super handles focus, and binding
        // happens after.
        if (isPlayableView(view)) {
            if (hasFocus) {
                if (indexOfChild(view) >= 0) {
                    setVideoPositionByFocusView(view);
                }
            }
        }
        super.onFocusChange(view, hasFocus);
        if (isPlayableView(view)) {
            if (hasFocus) {
                playVideoView(view);
            } else {
                hideVideoView(view);
            }
        }
    }

    private void setVideoPositionByFocusView(View focusView) {
        // Half the focus stroke is added to left and top and the whole stroke is taken off the
        // size, so the video fits inside the stroke.
        float borderWidth = ((TypeChangeCellViewGroup) focusView).getFocusStrokeWidth();
        float focusViewWidthSize = focusView.getMeasuredWidth() - borderWidth;
        float focusViewHeightSize = focusView.getMeasuredHeight() - borderWidth;
        float focusViewX = focusView.getLeft() + borderWidth / 2f;
        float focusViewY = focusView.getTop() + borderWidth / 2f;
        int type = ((TypeChangeCellViewGroup)focusView).getMiniPlayType();
        Pair<Float, Float> miniVideoBg = ((TypeChangeCellViewGroup) focusView).getVideoBackgroundParams();
        float videoWidthSize;
        float videoHeightSize;
        LogUtils.debug("UnScrollFloorViewV1", "setVideoPositionByFocusView focus view width = " + focusViewWidthSize
                +  " height = " + focusViewHeightSize + " left = " + focusViewX + " top = " + focusViewY);
        if (videoView != null) {
            FloorLayoutParams lp = (FloorLayoutParams) videoView.getLayoutParams();
            int leftMargin;
            int topMargin;

            // Cells grow around their centre when focused, so each margin moves left and up by
            // half of the growth. In the default case, a 400-wide cell with a 4-pixel stroke has
            // width 396 at x = 102; with scale 1.1, leftMargin is 102 - 396 * 0.1 / 2 = 82.2,
            // truncated to 82.
            Pair<Float, Float> scaleParams = PlayScaleTable.INSTANCE.getScaleParams(type);
            float scaleTimes = FocusScaleHelper.Companion.getScaleFactor();
            switch (type) {
                // Type 2 takes the height from the background and derives the width from the
                // aspect pair. The video is centred on the cell horizontally, and its mask is
                // shown. A background height of 300 and a pair of 16 and 9 give height 296 and
                // width 296 * 16 / 9 - 4 ≈ 522.2.
                case 2:
                    videoHeightSize = (miniVideoBg.getSecond() - borderWidth);
                    videoWidthSize = videoHeightSize * scaleParams.getFirst() / scaleParams.getSecond() - borderWidth;
                    videoView.setVideoMaskVisible(true);
                    leftMargin = (int)(focusViewX + focusViewWidthSize / 2f - videoWidthSize * scaleTimes / 2);
                    topMargin = (int) (focusViewY - focusViewHeightSize * (scaleTimes - 1f) / 2f);
                    break;

                // Type 3 uses the same formulas as the default: width from the background, height
                // from the aspect pair, margins at the cell's grown top-left corner, and no mask.
                case 3:
                    videoWidthSize = miniVideoBg.getFirst() - borderWidth;
                    videoHeightSize = videoWidthSize * scaleParams.getSecond() / scaleParams.getFirst() - borderWidth;
                    videoView.setVideoMaskVisible(false);
                    leftMargin = (int)(focusViewX - focusViewWidthSize * (scaleTimes - 1f) / 2f);
                    topMargin = (int) (focusViewY - focusViewHeightSize * (scaleTimes - 1f) / 2f);
                    break;

                default:
                    videoWidthSize = miniVideoBg.getFirst() - borderWidth;
                    videoHeightSize = (videoWidthSize * scaleParams.getSecond() / scaleParams.getFirst() - borderWidth);
                    videoView.setVideoMaskVisible(false);
                    leftMargin = (int)(focusViewX - focusViewWidthSize * (scaleTimes - 1f) / 2f);
                    topMargin = (int) (focusViewY - focusViewHeightSize * (scaleTimes - 1f) / 2f);
                    break;
            }
            LogUtils.debug("UnScrollFloorViewV1", "flow calculate scale videoWidthSize = " + videoWidthSize
                    +  " videoHeightSize = " + videoHeightSize);
            // The size is scaled by the same factor and rounded down. reserved1 and reserved2
            // carry the margins that onLayout reads as the overlay's left and top.
            lp.width = (int) Math.floor(videoWidthSize * scaleTimes);
            lp.height = (int) Math.floor(videoHeightSize * scaleTimes);

            lp.reserved1 = leftMargin;
            lp.reserved2 = topMargin;
            LogUtils.debug("UnScrollFloorViewV1", "flow calculate after floor videoWidthSize = " + lp.width
                    +  " videoHeightSize = " + lp.height);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            FloorLayoutParams lp = (FloorLayoutParams) child.getLayoutParams();

            if (child == videoView) {
                // The overlay ignores the grid and is placed at the stored margins with its stored
                // size.
                int videoLeft = lp.reserved1;
                int videoTop = lp.reserved2;
                int videoRight = videoLeft + lp.width;
                int videoBottom = videoTop + lp.height;
                child.layout(videoLeft, videoTop, videoRight, videoBottom);
                continue;
            }

            int l = 0;
            int r = 0;
            int t = 0;
            int b = 0;

            MeasuredRecommendParams recommendParams = lp.measuredRecommendParams;
            // Measured params give left, top and width directly. Their height is kept in b, and
            // the layout call adds t to get the bottom.
            if (recommendParams != null) {
                l = recommendParams.getLeft();
                r = l + recommendParams.getWidth();
                t = recommendParams.getTop();
                b = recommendParams.getHeight();

            } else {

                // Columns split the floor width evenly, with half a gap trimmed from each side.
                // For width 1800, columnCount 6, column 2, span 2 and cellGap 20: l = 600 + 10 =
                // 610 and r = 1200 - 10 = 1190.
                l = (right - left) * (lp.getLeft()) / columnCount + (cellGap / 2);
                r = (right - left) * (lp.getLeft() + lp.getWidth()) / columnCount - (cellGap / 2);

                // t sums the rows above the cell, b the rows it spans
                b = t = 0;
                // rowHeights must cover every row up to top + height2. For top 1, span 2, rows of
                // 200, 300 and 250, and gap 20: t = 220, b = 300 + 250 + 20 = 570, and the bottom
                // is 790.
                for (int ij = 0; ij < (lp.getTop() + lp.getHeight2()); ij++) {
                    if (ij < (lp.getTop())) {
                        t += rowHeights[ij] + cellGap;
                    } else if (ij == (lp.getTop())) {
                        b = rowHeights[ij];
                    } else if (ij < (lp.getTop() + lp.getHeight2())) {
                        b += rowHeights[ij] + cellGap;
                    }
                }
            }

            child.layout(l, t, r, b + t);
        }
    }

    @Override
    public void setEventManager(EventManager eventManager) {
        LogUtils.debug("UnScrollFloorViewV1", "setEventManager");
        super.setEventManager(eventManager);
        // The overlay shares the floor's event manager.
        if (this.videoView != null) {
            this.videoView.setEventManager(eventManager);
        }
    }

    public final void checkSameRecommend(Recommend recommend) {
        TypeChangeCellViewGroup currentRecommendView = null;
        // Finds the focused direct child among the cells; if several matched, the last one would
        // win.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.isFocused() && child instanceof TypeChangeCellViewGroup) {
                currentRecommendView = (TypeChangeCellViewGroup) child;
            }
        }
        LogUtils.debug("UnScrollFloorViewV1", "checkCurrentRecommendSame");
        if (currentRecommendView != null && currentRecommendView.shouldShowFlowVideo() && currentRecommendView.isVideoSizeLegal()) {
            Recommend currentRecommend = currentRecommendView.getRecommendBean();
            LogUtils.debug("UnScrollFloorViewV1", "checkCurrentRecommendSame isSame = " + (currentRecommend == recommend) + " mFlowVideoView.getVisibility() = " + videoView.getVisibility());
            // Matches by reference, not by content. The preview replays only if the overlay is
            // VISIBLE and the focused cell is playable.
            if (currentRecommend == recommend && videoView.getVisibility() == VISIBLE) {
                videoView.replayCurrentRecommendItem();
            }
        }
    }

    public final boolean isPlayableView(View view) {
        // A null view or any non-cell view is not playable.
        if (view instanceof TypeChangeCellViewGroup) {
            TypeChangeCellViewGroup cellView = (TypeChangeCellViewGroup) view;
            return cellView.shouldShowFlowVideo() && cellView.isVideoSizeLegal();
        }
        return false;
    }

    public final void hideVideoView(View unFocusedView) {
        // Clears the bound recommend before hiding, so a later focus binds again from scratch.
        videoView.resetRecommend();
        videoView.setVisibility(INVISIBLE);
    }

    public final void playVideoView(View oldFocusedView) {
        // Playability is checked again here, so any view can be passed in. Binding is re-enabled
        // before the cell's recommend is handed over.
        if (isPlayableView(oldFocusedView)) {
            videoView.enableBinding();
            LogUtils.debug("UnScrollFloorViewV1", "tryPlayVideoView");
            videoView.bindCellData(((TypeChangeCellViewGroup)oldFocusedView).getRecommendBean());
        }
    }

    public final void resumeFocusedVideo() {
        // Every child that is focused and playable gets binding re-enabled and a resume with its
        // own recommend.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isFocused() && isPlayableView(child)) {
                videoView.enableBinding();
                videoView.tryResumePlay(((TypeChangeCellViewGroup) child).getRecommendBean());
            }
        }
    }

    /**
     * Handles event 4005 by logging only; playback is left as it is.
     */
    public final void resumeFocusPlay(Recommend recommend) {
        LogUtils.debug("UnScrollFloorViewV1", "tryResumeFocusPlay");
    }


    /**
     * Has no effect in this floor.
     */
    @Override
    public void setTitleVisible(boolean b) {

    }


    /**
     * This and the video callbacks below have empty bodies, so the overlay's playback events cause
     * no change in the floor.
     */
    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void setCountDownValue(int value) {

    }


    @Override
    public void onGuideMaskHidden() {

    }

    @Override
    public void onGuideMaskShown() {

    }

    @Override
    public void onGuideMaskLocked() {

    }


    @Override
    public void showTrySeeTip(boolean show, long countDownMills) {

    }

    @Override
    public void onAutoJumpStart() {

    }

    @Override
    public void onAutoJumpReached() {

    }

    @Override
    public void onBuffering2() {

    }

    @Override
    public void onBufferEnd2() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayableChanged(boolean isPlayable) {

    }

    @Override
    public void onPlayerReleased() {

    }

    @Override
    public void onFirstFrame() {

    }
}
