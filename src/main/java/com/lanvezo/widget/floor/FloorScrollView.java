/*
 * Lays out a horizontal strip of recommendation cells on a column grid, where each Recommend's
 * left and width, counted in columns, place and size one child. setFloor sets the visible column
 * count and calls addViewByCell, which reuses children by position, creates SimpleRecommendView
 * cells for new positions, binds every cell and removes the surplus. onMeasure derives the cell
 * width from the measured width and column count, then the strip height from the floor's row
 * ratios, and sizes each child exactly; onLayout shifts all children left by the inherited
 * scrollOffset. The last focused cell is remembered for requestFocus and the focused cell is drawn
 * last.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.SimpleRecommendView;
import com.lanvezo.widget.cell.TimeLineItemView;

import java.util.List;

import wa.RecommendBindable;
import wa.RoundConnerView;

public class FloorScrollView extends FocusScrollView implements View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = "FloorScrollView";

    /**
     * Current floor; setFloor compares a new floor against it with equals to decide whether focus
     * memory and scroll position are reset.
     */
    public Floor floor;
    public CellSize cellSize;
    /**
     * Last child that gained focus; it is honoured only while it is still a child of this view.
     */
    public View lastFocusView;
    /**
     * Visible column count; 0 makes calculateCellWidth return 0.
     */
    public int showColumn;
    /**
     * Rightmost column edge over all recommendations, capped at the floor's column count;
     * getTotalWidth multiplies it by the column pitch.
     */
    public int maxFloorRight = 0;
    /**
     * Applied to TimeLineItemView cells only inside addViewByCell, so changes show after the next
     * setFloor.
     */
    public boolean showTopDivider = false;
    public boolean showBottomDivider = false;

    public FloorScrollView(Context context) {
        this(context, null);
    }

    public FloorScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToPadding(false);
        setClipChildren(false);
        cellSize = new CellSize();
        // Enables the getChildDrawingOrder override that draws the focused cell on top of its
        // neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public Rect getChildRect(View child) {
        Rect rect = new Rect();
        CellLayoutParams cellLayoutParams = (CellLayoutParams) child.getLayoutParams();
        int childLeft = cellLayoutParams.left;
        rect.left = (cellSize.cellWidth + space) * childLeft + space / 2;
        rect.right = (cellSize.cellWidth + space) * childLeft + space / 2 + cellSize.cellWidth * cellLayoutParams.width;
        return rect;
    }

    @Override
    public int getEdgePadding() {
        // One column pitch, cell width plus gap.
        return cellSize.cellWidth + space;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child sits at y 0 and x = column * (cellWidth + space) + space / 2 - scrollOffset;
        // with pitch 320, space 20 and offset 640, column 3 lands at 960 + 10 - 640 = 330.
        int scrollerOffset = scrollOffset;
        int scrollerX = scroller.getFinalX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams params = (CellLayoutParams) child.getLayoutParams();
            int childLeft = params.left * (cellSize.cellWidth + space) + space / 2 - scrollerOffset;
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        // Once the current offset has reached the scroller's final x, the scroll state is set back
        // to 0.
        if (scrollerOffset == scrollerX) {
            setScrollState(0);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec, but the height is always the computed cell height,
        // whatever the height spec says.
        int measuredWidth = ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (floor != null) {
            // Width must be computed before height, because calculateCellHeight reads
            // cellSize.cellWidth. With no floor the previous sizes stay, which setFloor(null) has
            // zeroed.
            cellSize.cellWidth = calculateCellWidth(measuredWidth);
            cellSize.cellHeight = calculateCellHeight();
        }

        setMeasuredDimension(measuredWidth, cellSize.cellHeight);

        // The sizes passed here are ignored; the override below measures from cellSize alone.
        measureChildren(measuredWidth, cellSize.cellHeight);
    }

    /**
     * Returns 0 here, so the row heights use the full cell width unless overridden.
     */
    public int getWidthPadding(){
        return 0;
    }

    /**
     * 一排列表所需总高度
     */
    public final int calculateCellHeight() {
        int edgeWidth = getWidthPadding();
        int tempHeight = 0;
        if (floor != null) {
            String rowScaling = floor.getRowScaling();
            if (TextUtils.isEmpty(rowScaling)) {
                return 0;
            }
            // rowScaling is a comma-separated list of "w:h" ratios, one per row; only the first
            // getRow() entries are used, and a malformed entry is logged and adds nothing.
            String[] row = rowScaling.split(",");
            int actualRow = floor.getRow();
            for (int i = 0; i < actualRow && i < row.length; i++) {
                try {
                    String[] rowHeight = row[i].split(":");
                    int vTemp = Integer.parseInt(rowHeight[0]);
                    int hTemp = Integer.parseInt(rowHeight[1]);
                    // Row height is (cellWidth - padding) * h / w in integer math; with cellWidth
                    // 300, padding 0 and "16:9", 2700 / 16 gives 168.
                    tempHeight += (cellSize.cellWidth - edgeWidth) * hTemp / vTemp;
                } catch (Exception e) {
                    LogUtils.debug(TAG, "calculateCellHeight e = " + e.getMessage(), new Object[0]);
                    e.printStackTrace();
                }
            }
            if (actualRow > 0) {
                // Gaps between rows: with 3 rows and space 20, 40 is added.
                tempHeight += (actualRow - 1) * space;
            }

            LogUtils.debug(TAG, "calculateCellHeight before plus head tempHeight = " + tempHeight, new Object[0]);

            tempHeight += getItemTopAreaHeight();
        }

        LogUtils.debug(TAG, "calculateCellHeight cell width = " + cellSize.cellWidth + " tempHeight = " + tempHeight, new Object[0]);
        return tempHeight;
    }

    /**
     * 动态调整cell width ， 能够填满区域
     */
    public final int calculateCellWidth(int measuredWidth) {
        int cellWidth = 0;
        if (showColumn == 0) {
            return cellWidth;
        }
        // With measuredWidth 1920, showColumn 6 and space 20, each cell is 320 - 20 = 300, so six
        // cells plus six gaps fill 1920 exactly; the zero check above avoids dividing by zero.
        cellWidth = measuredWidth / showColumn - space;
        LogUtils.debug(TAG, "calculateCellWidth cellWidth = " + cellWidth, new Object[0]);
        return cellWidth;
    }

    /**
     * Returns 0 here, so no header area is added to the strip height unless overridden.
     */
    public int getItemTopAreaHeight() {
        return 0;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is remembered; losing focus keeps the previous cell, and both events
        // go on to the inherited item focus listener.
        if (hasFocus) {
            lastFocusView = v;
        }
        if (onItemFocusListener != null) {
            onItemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v);
        }
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child's drawing slot with the last one: with 5 children and focus at
        // index 1, slot 1 draws child 4 and slot 4 draws child 1, so the focused cell is drawn
        // last.
        View focus = getFocusedChild();

        LogUtils.debug(TAG, "getChildDrawingOrder focus view = " + focus, new Object[0]);

        if (focus != null && focus.isFocused()) {
            int index = indexOfChild(focus);
            if (index >= 0) {
                if (i == index) {
                    return childCount - 1;
                }

                if (i == childCount - 1) {
                    return index;
                }
            }
        }

        return i;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        LogUtils.debug(TAG, "requestFocus", new Object[0]);
        // Restores focus to the remembered cell when it is still attached; otherwise the default
        // search picks one.
        if (lastFocusView != null && indexOfChild(lastFocusView) >= 0) {
            return lastFocusView.requestFocus(direction, previouslyFocusedRect);
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void clearLastFocusView() {
        lastFocusView = null;
        // Also resets the inherited scroll state, so the strip starts again from its first column.
        resetScroll();
    }

    public Floor getFloor() {
        return floor;
    }

    public void setFloor(Floor floor) {
        // A null floor clears all state, sizes and children so a later onMeasure yields zero
        // height.
        if (floor == null) {
            this.floor = null;
            lastFocusView = null;
            cellSize.cellWidth = 0;
            cellSize.cellHeight = 0;
            maxFloorRight = 0;
            removeAllViews();
            postInvalidate();
            return;
        }
        // Spacing is refreshed on every call; focus memory, scroll offset and maxFloorRight are
        // reset only when the floor differs by equals, so re-setting an equal floor keeps the
        // user's position.
        updateSpace();
        if (!floor.equals(this.floor)) {
            this.floor = floor;
            lastFocusView = null;
            scrollOffset = 0;
            updateMaxFloorRight();
        }
        showColumn = floor.getShowCol();
        // A missing or non-positive column count falls back to the default chosen from the first
        // recommendation.
        showColumn = showColumn <= 0 ? getDefaultShowColumn() : showColumn;
        LogUtils.debug(TAG, "setFloor show col = " + showColumn, new Object[0]);

        addViewByCell();
        postInvalidate();
    }

    private int getDefaultShowColumn() {
        if (floor != null && floor.getRecmds() != null && !floor.getRecmds().isEmpty()) {
            // A show type of 25 on the first recommendation yields 4 columns; an empty or null
            // list, or any other type, yields 6.
            int showType = floor.getRecmds().get(0).getShowType();
            if (25 == showType) {
                return 4;
            }
        }
        return 6;
    }

    @Override
    public int getTotalWidth(){
        // Stays 0 until the strip has been measured and has content; with cellWidth 300, space 20
        // and maxFloorRight 10 it is 320 * 10 = 3200.
        if (floor != null && cellSize.cellWidth > 0 && maxFloorRight > 0) {
            int totalWidth = (cellSize.cellWidth + space) * maxFloorRight ;
            LogUtils.debug(TAG, "getTotalWidth = " + totalWidth
                    + " maxFloorRight = " + maxFloorRight + " col = " + floor.getCol(), new Object[0]);
            return totalWidth;
        }
        return 0;
    }

    public final void updateMaxFloorRight() {
        maxFloorRight = 0;
        if (floor != null) {
            List<Recommend> recommendList = floor.getRecmds();
            if (recommendList != null && !recommendList.isEmpty()) {
                for (Recommend recommend : recommendList) {
                    if (recommend == null) {
                        continue;
                    }
                    // Null entries are skipped; with spans at left 0 width 2, left 2 width 1 and
                    // left 3 width 4 the maximum is 7, and a floor with 6 columns caps it at 6.
                    maxFloorRight = Math.max(recommend.getLeft() + recommend.getWidth(), maxFloorRight);
                }
                maxFloorRight = Math.min(floor.getCol(), maxFloorRight);
            } else {
                maxFloorRight = 0;
            }
        }
    }

    public final void addViewByCell() {
        LogUtils.debug(TAG, "trace tab addViewByCell start", new Object[0]);
        View leftTopView = null;
        int left = -1;
        int top = -1;
        List<Recommend> recommendList = floor == null ? null : floor.getRecmds();
        if (recommendList != null) {
            // Children are reused by position: child i takes recommendation i, existing ones get
            // new column values and missing ones are created and added.
            boolean hasFocus = getFocusedChild() != null;
            int i;
            int size = recommendList.size();
            for (i = 0; i < size; i++) {
                Recommend recommend = recommendList.get(i);
                View child = getChildAt(i);
                if (child != null) {
                    CellLayoutParams params = (CellLayoutParams) child.getLayoutParams();
                    params.setLeft(recommend.getLeft());
                    params.setTop(recommend.getTop());
                    params.setWidth(recommend.getWidth());
                    params.setHeight(recommend.getHeight());
                } else {
                    child = createCellView();
                    // These pixel sizes are not used for sizing; measureChildren sizes each cell
                    // from its column span and cellHeight.
                    CellLayoutParams params = new CellLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.setLeft(recommend.getLeft());
                    params.setTop(recommend.getTop());
                    params.setWidth(recommend.getWidth());
                    params.setHeight(recommend.getHeight());
                    child.setOnFocusChangeListener(this);
                    child.setOnClickListener(this);
                    LogUtils.debug(TAG, "trace tab addViewInLayout start index = " + i, new Object[0]);
                    // addViewInLayout with true adds the child without requesting a layout pass
                    // for each one.
                    addViewInLayout(child, i, params , true);
                    LogUtils.debug(TAG, "trace tab addViewInLayout finish index = " + i, new Object[0]);
                }

                if (child instanceof SimpleRecommendView) {
                    ((SimpleRecommendView) child).setRoundConner(roundConner);
                    ((SimpleRecommendView) child).setRoundConnerSize(roundConnerSize);
                } else if (child instanceof TimeLineItemView) {
                    TimeLineItemView timeLineItemView = (TimeLineItemView) child;
                    timeLineItemView.setRoundConner(roundConner);
                    timeLineItemView.setRoundConnerSize(roundConnerSize);

                    // The first and last cells are flagged so their divider padding differs from
                    // cells in the middle.
                    timeLineItemView.updateDividerPadding(i == 0, i == size - 1);
                    timeLineItemView.updateHeadVisibility(showTopDivider, showBottomDivider);
                }

                if (child instanceof RecommendBindable) {
                    ((RecommendBindable) child).bindRecommend(recommend);
                }

                // The first cell seeds the top-left pick; a later cell replaces it when either its
                // left or its top is smaller, so after cells at (2,0) and (0,1) the second is
                // picked.
                if (leftTopView == null) {
                    left = recommend.getLeft();
                    top = recommend.getTop();
                    leftTopView = child;
                    continue;
                }
                if (left > recommend.getLeft() || top > recommend.getTop()) {
                    left = recommend.getLeft();
                    top = recommend.getTop();
                    leftTopView = child;
                }
            }

            if (leftTopView != null) {
                // The chosen top-left cell gets an id derived from the floor code's hash.
                leftTopView.setId(floor.getCode().hashCode());
            }
            LogUtils.debug(TAG, "should remove child index = " + i + " child count = " + getChildCount(), new Object[0]);
            // Index i now equals the list size; children from there on are first bound to an empty
            // Recommend, then removed, each removal also shrinking scrollOffset. Every child is
            // cast to RecommendBindable here.
            for (int j = getChildCount() - 1; j >= i; j--) {
                RecommendBindable child = (RecommendBindable) getChildAt(j);
                child.bindRecommend(new Recommend());
            }
            LogUtils.debug(TAG, "isChildFocus = " + hasFocus, new Object[0]);
            for (int j = getChildCount() - 1; j >= i; j--) {
                View child = getChildAt(j);
                removeView(child);
                decreaseOffset(child);
            }
        } else {
            // With no recommendation list every child is unbound and removed.
            for (int j = getChildCount() - 1; j >= 0; j--) {
                View child = getChildAt(j);
                RecommendBindable recommendBindable = (RecommendBindable) child;
                recommendBindable.bindRecommend(new Recommend());
                removeView(child);
                decreaseOffset(child);
            }
        }
    }

    public View createCellView() {
        return new SimpleRecommendView(getContext());
    }

    public void decreaseOffset(View view) {
        CellLayoutParams params = (CellLayoutParams) view.getLayoutParams();
        // Subtracts span times cellWidth only if the offset stays non-negative: an offset of 600
        // with span 2 and cellWidth 300 becomes 0, while 500 stays 500.
        int viewWidth = params.width * cellSize.cellWidth;
        if (scrollOffset - viewWidth >= 0) {
            scrollOffset -= viewWidth;
        }
        LogUtils.debug(TAG, "decreaseOffset = " + scrollOffset+" width = "+viewWidth, new Object[0]);
    }

    @Override
    public void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A span covers its cells plus the inner gaps: span 2 with cellWidth 300 and space 20
            // measures 2 * 320 - 20 = 620 pixels wide, and the height is always cellHeight.
            int childWidth =  ((CellLayoutParams) child.getLayoutParams()).getWidth() * (cellSize.cellWidth + space) - space;
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellSize.cellHeight, MeasureSpec.EXACTLY));
        }
    }

    public View getLastFocusView() {
        // Returns null when the remembered view is null or no longer a child, since indexOfChild
        // then yields -1.
        if (indexOfChild(lastFocusView) >= 0) {
            return lastFocusView;
        }
        return null;
    }

    @Override
    public void setRoundConner(boolean roundConner) {
        // Existing RoundConnerView children are updated here; cells created later get the flag in
        // addViewByCell.
        super.setRoundConner(roundConner);
        for (int j = 0; j < getChildCount(); j++) {
            final View child = getChildAt(j);
            if (child instanceof RoundConnerView) {
                ((RoundConnerView) child).setRoundConner(roundConner);
            }
        }
    }

    /**
     * The width field here hides the inherited pixel width: the constructor arguments go to the
     * inherited fields, while this width holds the column span set by setWidth. Only left and
     * width are kept, so every cell is laid out at y 0 with cellHeight.
     */
    public static final class CellLayoutParams extends ViewGroup.LayoutParams {
        public int left;
        public int width;

        public CellLayoutParams(int width, int height) {
            super(width, height);
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setHeight(int height) {
        }

        public void setTop(int top) {
        }
    }

    /**
     * Pixel size of one grid cell, recomputed in onMeasure whenever a floor is set and zeroed by
     * setFloor(null).
     */
    public static final class CellSize {
        public int cellWidth;
        public int cellHeight;
    }

}
