/*
 * Lays out a tab's cells on a grid of equal cells, with row and column gaps taken from the tab;
 * each cell spans one or more rows and columns. onMeasure splits the padded size into cell width
 * and height, measureChild turns each cell's span into pixels, and onLayout places each cell with
 * computeOffset. CellViewBinder creates cell views from CellBeans by UI type and later fills them
 * from CellDataBeans matched by code. Cells forward click, focus and hover events to the item
 * listeners held by the grid.
 */
package com.lanvezo.ott.launcher.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.allcategory.view.SimpleTypeView;
import com.lanvezo.ott.launcher.allcategory.view.TypeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyGridView extends ViewGroup implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
    public final CellViewBinder binder;
    public final List<Integer> colSpaces;
    public final TabBean tab;
    public final List<Integer> rowSpaces;

    public View.OnFocusChangeListener itemFocusListener;
    public View.OnHoverListener itemHoverListener;
    public View.OnClickListener itemClickListener;

    public List<CellBean> cellBeans;
    public int cellWidth;
    public int cellHeight;

    public StrategyGridView(Context context, TabBean tab) {
        super(context);

        this.tab = tab;
        // Entry k is the gap before row or column k, and entry 0 is the leading margin, as
        // computeOffset adds them.
        this.colSpaces = tab.getColSpaces();
        this.rowSpaces = tab.getRowSpaces();
        this.binder = new CellViewBinder(tab.getCode());

        setFocusableInTouchMode(false);
        setFocusable(false);
    }

    public void addCell(final CellBean cellBean) {
        // Only cell types the binder knows produce a view; other types add nothing.
        final View child = createCellView(cellBean);
        if (child != null) {
            // The params carry the cell's position, span and code, which measure, layout and
            // bindCell read.
            addView(child, new CellLayoutParams(cellBean));

            child.setOnClickListener(this);
            child.setOnFocusChangeListener(this);
            child.setOnHoverListener(this);
        }
    }

    public final int computeCellSize(int total, int count, List<Integer> spaces) {
        int spaceTotal = 0;
        for (int i = 0; i < spaces.size(); i++) {
            spaceTotal += spaces.get(i);
        }

        // Width 1000, 3 columns and spaces 10, 10, 10, 10 give (1000 - 40) / 3 = 320, rounded
        // down. A count of 0 throws ArithmeticException.
        return (total - spaceTotal) / count;
    }

    public final void bindAllCells() {
        for (int i = 0; i < getChildCount(); i++) {
            // Casts each child's params to CellLayoutParams, so children must come from addCell.
            binder.bindCell(getChildAt(i));
        }
    }

    public View createCellView(CellBean cellBean) {
        return binder.createCellView(cellBean, getContext());
    }

    public List<CellBean> getCellBeans() {
        return cellBeans;
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
        // 加上这个格子行占用的间距
        int height = 0;
        // Row 1, span 2, rowSpaces 10, 20, 30: the first step adds rowSpaces[2] = 30 plus a cell
        // height, and the second adds a cell height, giving 2 × cellHeight + 30. Indices past the
        // list add nothing.
        int row = lp.getTop();
        int rowSpan = lp.getHeight();
        for (int i = 1; i <= rowSpan; i++) {
            if (i < rowSpan) { //最后一个span不计算行间距
                int nextRow = i + row;
                if (nextRow < rowSpaces.size()) {
                    height += rowSpaces.get(nextRow);
                }
            }

            height += cellHeight; // 加上一个格子占用的高度

        }

        int width = 0;
        int col = lp.getLeft();
        // Width follows the same rule with colSpaces.
        int colSpan = lp.getWidht();
        for (int i = 1; i <= colSpan; i++) {
            if (i < colSpan) {
                int nextCol = i + col;
                if (nextCol < colSpaces.size()) {
                    width += colSpaces.get(nextCol);
                }
            }

            width += cellWidth;
        }

        lp.height = height;
        lp.width = width;

        logDebug("index of child " + indexOfChild(child) + " width = " + lp.width + " and height = " + lp.height);
        // lp.width and lp.height now hold pixel sizes, which the superclass turns into exact child
        // measure specs.
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public void onClick(final View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (itemFocusListener != null) {
            itemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onHover(final View v, final MotionEvent event) {
        boolean result = false;
        if (itemHoverListener != null) {
            result = itemHoverListener.onHover(v, event);
        }

        return result;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        logDebug("onLayout width = " + getMeasuredWidth());

        for (int i = 0; i < getChildCount(); i++) {
            final View cellView = getChildAt(i);
            final CellLayoutParams lp = (CellLayoutParams) cellView.getLayoutParams();

            final int left = lp.getLeft();
            final int top = lp.getTop();
            // Position comes from computeOffset and size from the params set in measureChild, so
            // measure must run first.
            l = computeOffset(left, cellWidth, colSpaces);
            t = computeOffset(top, cellHeight, rowSpaces);

            cellView.layout(l, t, l + lp.width, t + lp.height);
        }
    }

    public int computeOffset(int span, int size, List<Integer> spaces) {
        int spaceTotal = 0;
        for (int i = 0; i < spaces.size(); i++) {
            // Adds spaces 0 through span. Span 1, size 100 and spaces 10, 20, 30 give 10 + 20 +
            // 100 = 130.
            if (i <= span) {
                spaceTotal += spaces.get(i);
            }
        }

        return spaceTotal + span * size;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        logDebug("onMeasure width = " + getMeasuredWidth());
        // The superclass fixes this view's own size first; cell sizes come from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        cellWidth = computeCellSize(width, tab.getColCount(), tab.getColSpaces());
        cellHeight = computeCellSize(height, tab.getRowCount(), tab.getRowSpaces());

        // Runs after cellWidth and cellHeight are set, since measureChild depends on them.
        measureChildren(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setCellBeans(List<CellBean> cells) {
        cellBeans = cells;
    }

    public void setItemBeanList(List<CellDataBean> itemBeanList) {
        // New data replaces the binder's map, and every cell is bound again.
        binder.setCellData(itemBeanList);
        bindAllCells();
    }

    public void setItemOnClickListener(final View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemOnFocusChangeListener(final View.OnFocusChangeListener listener) {
        itemFocusListener = listener;
    }

    public void setItemOnHoverChangeListener(final View.OnHoverListener listener) {
        itemHoverListener = listener;
    }

    public final void logDebug(String msg) {
    }

    public static class CellViewBinder {

        /**
         * Cell data keyed by cell code; for duplicate codes, the last entry wins.
         */
        public final Map<String, CellDataBean> cellDataByCode;

        public CellViewBinder(String tabCode) {
            this.cellDataByCode = new HashMap<>();
        }

        public View createCellView(CellBean dataBean, Context context) {
            final int uiType = dataBean.getUiType();
            View view = null;

            switch (uiType) {
                // UI type 5 builds a TypeView and 6 a SimpleTypeView; any other type gives null.
                case 5:
                    view = new TypeView(context);
                    break;

                case 6:
                    view = new SimpleTypeView(context);
                    break;
            }

            return view;
        }

        public void setCellData(List<CellDataBean> cellData) {
            // A null list keeps the previous map; a non-null one replaces it entirely.
            if (cellData != null) {
                cellDataByCode.clear();

                for (CellDataBean cellDataBean : cellData) {
                    cellDataByCode.put(cellDataBean.getCellCode(), cellDataBean);
                }
            }
        }

        public void bindCell(View cellView) {

            final CellLayoutParams lp = (CellLayoutParams) cellView.getLayoutParams();
            final CellDataBean dataBean = cellDataByCode.get(lp.getCode());
            // A cell is shown, tagged and made focusable only when its data has at least one item.
            // Otherwise it just loses focusability, and its visibility is left as it was.
            if (dataBean != null && dataBean.getItems() != null && !dataBean.getItems().isEmpty()) {
                cellView.setVisibility(View.VISIBLE);
                cellView.setTag(dataBean);
                cellView.setFocusable(true);
                cellView.setFocusableInTouchMode(false);

                if (cellView instanceof TypeView) {
                    ((TypeView) cellView).bindData(dataBean);
                } else if (cellView instanceof SimpleTypeView) {
                    ((SimpleTypeView) cellView).bindData(dataBean);
                }

            } else {
                cellView.setFocusable(false);
                cellView.setFocusableInTouchMode(false);
            }
        }
    }

    public static class CellLayoutParams extends ViewGroup.LayoutParams {
        public final int rowSpan;
        public final int colSpan;
        public final int left;
        public final int top;
        public final String code;

        public CellLayoutParams(CellBean cell) {
            // The width and height given here are replaced by measureChild before the child is
            // measured.
            super(-3, -3);

            rowSpan = cell.getHeight();
            colSpan = cell.getWidth();
            left = cell.getLeft();
            top = cell.getTop();

            cell.getUiType();

            this.code = cell.getCode();
        }

        public String getCode() {
            return code;
        }

        /**
         * Returns the row span, not pixels; getWidht likewise returns the column span.
         */
        public int getHeight() {
            return rowSpan;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidht() {
            return colSpan;
        }
    }
}
