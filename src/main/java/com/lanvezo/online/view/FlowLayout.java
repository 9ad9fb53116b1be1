/*
 * Lays children out left to right and wraps them into rows, like flowing text, with an optional
 * cap on the number of rows. onMeasure measures each child and adds up the wrapped rows to report
 * a size. onLayout repeats the same wrapping against the real width, records each row with its
 * size in shared lists, positions the children and removes any child that falls beyond the row
 * cap. focusSearch reads those row lists, so its row-edge handling works only after a layout pass.
 * Children are added directly or built from a BaseAdapter through setAdapter.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rows from the latest onLayout, each in child order. rowHeights and rowWidths hold each row's
     * tallest margin-box height and summed margin-box width at the same index.
     */
    public final List<List<View>> rows = new ArrayList();
    public final List<Integer> rowHeights = new ArrayList();
    public final List<Integer> rowWidths = new ArrayList();
    /**
     * Row being filled during the wrapping pass of onLayout, then reused as the row cursor while
     * children are positioned.
     */
    public List<View> currentRow = new ArrayList();
    /**
     * -1, the default, aligns rows to the left padding; 0 centres them and 1 aligns them to the
     * right.
     */
    public final int gravity;
    /**
     * Row cap shared by onMeasure and onLayout; children past this many rows are removed on
     * layout.
     */
    public int maxLines;
    /**
     * Views that take focus when moving left off a row's first child or right off its last child;
     * see focusSearch.
     */
    public View leftNextFocus = null;
    public View rightNextFocus = null;

    public FlowLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices 0 and 1 of the TypedArray follow the order of this attribute array, so
        // reordering the array would swap the two reads below.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.detail_max_lines, R.attr.gravity});
        this.gravity = a.getInt(1, -1);
        this.maxLines = a.getInt(0, Integer.MAX_VALUE);
        // A zero or negative row cap is treated as no cap.
        if (this.maxLines <= 0) {
            this.maxLines = Integer.MAX_VALUE;
        }

        a.recycle();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        LogUtils.debug("FlowLayout", "==> focusSearch: direction  = " + direction, new Object[0]);
        if (focused != null) {
            // Rows are scanned in order. A single-child row is both first and last, and the left
            // test runs first. When focused is not at an edge in the given direction, the search
            // falls through to the default behaviour below.
            for (List<View> row : this.rows) {
                if (row == null || row.isEmpty()) {
                    continue;
                }

                // At a row's first or last
                // child, focus may leave only to the matching next-focus view when it is visible.
                // Otherwise null is returned and no view is found in that direction.
                if (row.indexOf(focused) == 0 && direction == View.FOCUS_LEFT) {
                    if (this.leftNextFocus != null && this.leftNextFocus.getVisibility() == View.VISIBLE) {
                        return this.leftNextFocus;
                    }

                    return null;
                }

                if (row.indexOf(focused) == row.size() - 1 && direction == View.FOCUS_RIGHT) {
                    if (this.rightNextFocus != null && this.rightNextFocus.getVisibility() == View.VISIBLE) {
                        return this.rightNextFocus;
                    }

                    return null;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children must carry MarginLayoutParams because onMeasure and
        // onLayout cast to it.
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    /**
     * XML-inflated and converted params are also MarginLayoutParams, which keeps the casts in
     * onMeasure and onLayout valid.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(this.getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Row lists are rebuilt from scratch on every layout, so focusSearch sees the rows of the
        // latest pass.
        this.rows.clear();
        this.rowHeights.clear();
        this.rowWidths.clear();
        this.currentRow.clear();
        int width = this.getWidth();
        int height = 0;
        int rowWidth = 0;
        int childCount = this.getChildCount();

        for (int index = 0; index < childCount; ++index) {
            View childView = this.getChildAt(index);
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int childW = childView.getMeasuredWidth();
            int childH = childView.getMeasuredHeight();
            // A child whose margin box would push the row past the inner width starts a new row.
            // The finished row is stored with its height and width, and the child's size seeds the
            // next row. Example: inner width 300 and three 120-wide children with no margins give
            // rows of width 240 and 120.
            if (rowWidth + childW + lp.leftMargin + lp.rightMargin > width - this.getPaddingLeft() - this.getPaddingRight()) {
                this.rowHeights.add(height);
                this.rows.add(this.currentRow);
                this.rowWidths.add(rowWidth);
                height = childH + lp.topMargin + lp.bottomMargin;
                rowWidth = childW + lp.leftMargin + lp.rightMargin;
                this.currentRow = new ArrayList();
            } else {
                rowWidth += childW + lp.leftMargin + lp.rightMargin;
                height = Math.max(height, childH + lp.topMargin + lp.bottomMargin);
            }

            this.currentRow.add(childView);
            // Once maxLines rows are stored, the child just added to currentRow belongs to a row
            // past the cap. Stopping here leaves that child and all later children out of rows.
            if (this.rows.size() == this.maxLines) {
                break;
            }
        }

        // The last open row is stored only while the cap is not yet reached, which also drops the
        // overflow row left by the break above.
        if (this.rows.size() < this.maxLines) {
            this.rowHeights.add(height);
            this.rowWidths.add(rowWidth);
            this.rows.add(this.currentRow);
        }

        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        int rowCount = this.rows.size();
        // index of the last child that has been laid out
        int lastLaidOut = -1;

        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            this.currentRow = this.rows.get(rowIndex);
            height = this.rowHeights.get(rowIndex).intValue();
            rowWidth = this.rowWidths.get(rowIndex).intValue();
            // Gravity 0 centres the row against the full view width and 1 right-aligns it at the
            // right padding. Example: width 500, row 300 and no padding gives a centred left edge of 100.
            if (this.gravity != -1) {
                switch (this.gravity) {
                    case 0:
                        paddingLeft = (width - rowWidth) / 2 + this.getPaddingLeft();
                        break;
                    case 1:
                        // Right alignment ignores the left padding: width 500, row 300 and right
                        // padding 20 give a left edge of 180.
                        paddingLeft = width - rowWidth - this.getPaddingRight();
                }
            } else {
                paddingLeft = this.getPaddingLeft();
            }

            for (int i = 0; i < this.currentRow.size(); ++i) {
                View child = this.currentRow.get(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child sits at the current x plus its left margin and at the row top plus
                // its top margin, so the children of a row are top-aligned. x then advances by the
                // child's full margin box.
                l = paddingLeft + lp.leftMargin;
                t = paddingTop + lp.topMargin;
                r = l + child.getMeasuredWidth();
                b = t + child.getMeasuredHeight();
                child.layout(l, t, r, b);
                ++lastLaidOut;
                paddingLeft += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            // Rows stack by their tallest margin-box height.
            paddingTop += height;
        }

        // remove the children that did not fit within maxLines
        ++lastLaidOut;

        // Each removal shifts the next child into the same index, so the decrement cancels the
        // increment and the index stays put. Once the index passes the shrinking child count,
        // getChildAt returns null and the loop counts up to the original childCount.
        while (lastLaidOut < childCount) {
            View view = this.getChildAt(lastLaidOut);
            if (view != null) {
                this.removeView(view);
                --lastLaidOut;
            }

            ++lastLaidOut;
        }

    }

    /**
     * Uses the same wrapping rule as onLayout to report a size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expectW = MeasureSpec.getSize(widthMeasureSpec);
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int expectH = MeasureSpec.getSize(heightMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int mLineWidth = 0;
        int mWidth = 0;
        int mHeight = 0;
        int mLineHeight = 0;
        int cCount = this.getChildCount();
        int lineCount = 0;

        for (int i = 0; i < cCount; ++i) {
            View child = this.getChildAt(i);
            // measureChild measures each child against this view's specs minus its padding, and
            // the child's margin box is then used for wrapping.
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wrapping here uses the spec width, while onLayout uses the laid-out width. lineCount
            // counts completed rows; reaching maxLines stops the loop before the overflow row's
            // height is added, so with maxLines 1 only the first row's height counts.
            if (mLineWidth + childWidth > expectW - this.getPaddingLeft() - this.getPaddingRight()) {
                mWidth = Math.max(mWidth, mLineWidth);
                mHeight += mLineHeight;
                mLineHeight = childHeight;
                mLineWidth = childWidth;
                ++lineCount;
                if (lineCount == this.maxLines) {
                    break;
                }
            } else {
                mLineHeight = Math.max(mLineHeight, childHeight);
                mLineWidth += childWidth;
            }

            // The final child closes the last open row when the cap has not cut the loop short.
            if (i == cCount - 1) {
                mWidth = Math.max(mLineWidth, mWidth);
                mHeight += mLineHeight;
            }
        }

        // Any width mode other than EXACTLY reports the widest row plus horizontal padding; the
        // height follows the same rule below.
        if (specModeW != MeasureSpec.EXACTLY) {
            int paddingLeft = this.getPaddingLeft();
            int paddingRight = this.getPaddingRight();
            expectW = mWidth + paddingLeft + paddingRight;
        }

        int measuredHeight;
        if (specModeH == MeasureSpec.EXACTLY) {
            measuredHeight = expectH;
        } else {
            int paddingTop = this.getPaddingTop();
            int paddingBottom = this.getPaddingBottom();
            measuredHeight = mHeight + paddingTop + paddingBottom;
        }

        this.setMeasuredDimension(expectW, measuredHeight);
    }

    /**
     * Replaces every child with views built by the adapter with no view to recycle, skipping null
     * views. The new children are wrapped on the next measure and layout.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.removeAllViews();

        for (int i = 0; i < adapter.getCount(); ++i) {
            View view = adapter.getView(i, null, this);
            if (view != null) {
                this.addView(view);
            }
        }

    }

    public void setLeftNextFocus(View leftNextFocus) {
        this.leftNextFocus = leftNextFocus;
    }

    public void setRightNextFocus(View rightNextFocus) {
        this.rightNextFocus = rightNextFocus;
    }
}
