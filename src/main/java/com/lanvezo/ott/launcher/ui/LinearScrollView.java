/*
 * Stacks one page per tab in a vertical LinearLayout inside a scroll view, and scrolls page by
 * page as focus moves between pages. A PageAdapter owns the tabs and each tab's cells, and
 * setAdapter links adapter and view both ways. Every tab or cell change on the adapter then calls
 * rebuildPages, which creates, reuses, binds and trims the page views. arrowScroll picks the next
 * focus itself, scrolls to the page holding it, and brackets the scroll with onScrollStart and
 * onScrollEnd. requestChildFocus tracks which page holds the focused cell.
 */
package com.lanvezo.ott.launcher.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.allcategory.view.SimpleTypeView;
import com.lanvezo.ott.launcher.allcategory.view.TypeView;
import com.lanvezo.ott.ui.view.scrollview.ObservableScrollView;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinearScrollView extends ObservableScrollView implements View.OnFocusChangeListener {

    private static final String TAG = "LinearScrollView";
    /**
     * Index of the page holding the last focused TypeView or SimpleTypeView; starts at 0.
     */
    public int pageIndex;
    public OnPageIndexChangedListener pageIndexListener;
    public final LinearLayout pageContainer;
    public OnScrollStateChangedListener scrollStateListener;
    public PageAdapter adapter;
    /**
     * Offset arrowScroll is heading for. onScrollChanged sets it to -1 once reached, so the same
     * target does not report its end twice.
     */
    public int targetScrollY;

    public LinearScrollView(Context context) {
        this(context, null);
    }

    public LinearScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LinearScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Neither the scroll view nor the container takes focus, so focus searches land on the
        // cells inside the pages.
        setFocusable(false);
        setFocusableInTouchMode(false);

        pageContainer = new LinearLayout(getContext());
        pageContainer.setOrientation(LinearLayout.VERTICAL);
        pageContainer.setFocusable(false);
        pageContainer.setFocusableInTouchMode(false);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; rebuildPages later sets an explicit height
        // on these params.
        addView(pageContainer, -1, -2);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setOnPageIndexChangedListener(OnPageIndexChangedListener l) {
        this.pageIndexListener = l;
    }

    public static void refreshAdapterView(LinearScrollView scrollView) {
        scrollView.rebuildPages();
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener l) {
        this.scrollStateListener = l;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        LogUtils.debug(TAG, "onScrollEnd: " + t + " = " + targetScrollY, new Object[0]);
        // Without a listener, targetScrollY is not reset.
        if (t == targetScrollY) {
            if (scrollStateListener != null) {
                targetScrollY = -1;
                scrollStateListener.onScrollEnd();
            }
        }
    }

    public final void rebuildPages() {
        if (adapter != null) {
            final int tabCount = adapter.getTabCount();

            ViewGroup.LayoutParams lp = pageContainer.getLayoutParams();
            // Page height 400, gap 20 and 3 tabs give 1260.
            lp.height = (adapter.getPageHeight() + adapter.pageGap) * tabCount;

            // Existing children are reused by index, and only missing ones are created, with the
            // index passed as createPage's viewType.
            for (int i = 0; i < tabCount; i++) {
                View child = pageContainer.getChildAt(i);
                if (child == null) {
                    child = adapter.createPage(pageContainer, i);
                    if (child != null) {
                        pageContainer.addView(child, i);
                    }
                }

                // bindPage gets the page's first child, not the page, and only for pages that are
                // ViewGroups.
                if (child != null && child instanceof ViewGroup) {
                    child = ((ViewGroup) child).getChildAt(0);
                    adapter.bindPage(child, i);
                }
            }

            // Shrinking the tab list drops the trailing pages.
            if (pageContainer.getChildCount() > tabCount) {
                pageContainer.removeViews(tabCount, pageContainer.getChildCount() - tabCount);
            }

            // the first focusable item of the first page moves focus up to the title
            if (pageContainer.getChildAt(0) != null && pageContainer.getChildAt(0) instanceof ViewGroup) {
                // Only the first focusable child of the first page's content is changed.
                View recycler = ((ViewGroup) pageContainer.getChildAt(0)).getChildAt(0);
                if (recycler != null && recycler instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) recycler;
                    for (int x = 0; x < vg.getChildCount(); x++) {
                        View itemView = vg.getChildAt(x);
                        if (itemView != null && itemView.isFocusable()) {
                            itemView.setNextFocusUpId(R.id.all_type_title);
                            itemView.setId(R.id.first_item_in_all_type);
                            break;
                        }
                    }
                }
            }
        }

        invalidate();
    }

    @Override
    public boolean arrowScroll(int direction) {
        LogUtils.debug(TAG, "arrowScroll: ", new Object[0]);

        View currentFocused = findFocus();
        // When the scroll view itself holds focus, the search starts from no view.
        if (currentFocused == this) currentFocused = null;

        View parent = null;
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);

        if (nextFocused != null) {
            // The next focus's parent is a page's content view, and that view's parent is the page
            // inside pageContainer.
            parent = (View) nextFocused.getParent();
            Rect scrollViewRt = new Rect();
            pageContainer.getGlobalVisibleRect(scrollViewRt);
            Rect nextFocusedRt = new Rect();
            parent.getGlobalVisibleRect(nextFocusedRt);

            // scroll to the page holding the next focus when it is not fully visible
            if ((nextFocusedRt.bottom < scrollViewRt.top + parent.getHeight()) || nextFocusedRt.top > scrollViewRt.bottom - parent.getHeight()) {
                // Container visible from y 100 to 1000, content 400 high: a visible bottom of 300
                // is under 100 + 400, so the content is cut at the top and the view scrolls.
                int pos = pageContainer.indexOfChild((View) parent.getParent());

                if (pos == pageContainer.getChildCount() - 1) {
                    // The last page scrolls to the bottom: content height minus this view's
                    // height.
                    targetScrollY = pageContainer.getMeasuredHeight() - getMeasuredHeight();

                } else if (pos == 0) {
                    targetScrollY = 0;

                } else {
                    // Middle pages scroll to page height times index, e.g. 420 × 2 = 840.
                    targetScrollY = ((View) parent.getParent()).getMeasuredHeight() * pos;
                }

                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStart();
                }

                if (isSmoothScrollingEnabled()) {
                    this.smoothScrollTo(0, targetScrollY);
                } else {
                    this.scrollTo(0, targetScrollY);
                }
            }

            // Focus moves after the scroll starts, with the direction as a hint.
            nextFocused.requestFocus(direction);

            // true whenever a next focus exists, scrolled or not; false lets executeKeyEvent
            // report the key as unhandled.
            return true;
        }

        return false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {

        boolean handled = false;
        boolean isArrowKey = false;
        // Only key-downs of left and right are handled here; other keys and their key-ups go to
        // the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    isArrowKey = true;
                    handled = event.isAltPressed() ? fullScroll(FOCUS_RIGHT) : arrowScroll(FOCUS_LEFT);
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    isArrowKey = true;
                    handled = event.isAltPressed() ? fullScroll(FOCUS_RIGHT) : arrowScroll(FOCUS_RIGHT);
                    break;
            }
        }

        return isArrowKey ? handled : super.executeKeyEvent(event);
    }

    public void setAdapter(PageAdapter adapter) {
        // A null adapter is ignored and the previous one stays.
        if (adapter != null) {
            this.adapter = adapter;
            // Links the adapter back to this view so its data changes call rebuildPages.
            PageAdapter.bindScrollView(adapter, this);

            rebuildPages();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        if (focused instanceof TypeView
                || focused instanceof SimpleTypeView) {
            // Assumes the focused cell sits in a content view inside a page; a page outside the
            // container gives -1.
            View page = (View) focused.getParent().getParent();
            int pos = pageContainer.indexOfChild(page);

            // The listener hears only real changes.
            if (pageIndexListener != null && pageIndex != pos) {
                pageIndexListener.onPageIndexChanged(pos);
            }

            pageIndex = pos;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    public interface OnPageIndexChangedListener {
        void onPageIndexChanged(int pageIndex);
    }

    public interface OnScrollStateChangedListener {

        void onScrollStart();

        void onScrollEnd();
    }

    /**
     * Holds tabs and each tab's cells and builds page views for them. Every data change rebuilds
     * the attached view, and item click, focus and hover events can be routed through it to the
     * item listeners.
     */
    public static abstract class PageAdapter implements View.OnFocusChangeListener, View.OnHoverListener, View.OnClickListener {

        public final int pageWidth;
        public final int pageGap;
        public final int pageHeight;
        public View.OnHoverListener itemHoverListener;
        public View.OnClickListener itemClickListener;
        public View.OnFocusChangeListener itemFocusListener;
        public final List<TabBean> tabs;
        public final Map<String, List<CellDataBean>> cellsByTab;
        public LinearScrollView attachedScrollView;
        /**
         * Timestamp given with the last non-null tab list in setTabs.
         */
        public long updateTime;

        public PageAdapter(int pageWidth, int pageGap, int pageHeight) {
            this.pageWidth = pageWidth;
            this.pageGap = pageGap;
            this.pageHeight = pageHeight;

            this.tabs = new ArrayList<>();
            this.cellsByTab = new HashMap<>();
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public static void bindScrollView(PageAdapter adapter, LinearScrollView scrollView) {
            adapter.setScrollView(scrollView);
        }

        public void putCells(String tabCode, List<CellDataBean> cells) {
            // Replaces any earlier list for the same tab code.
            this.cellsByTab.put(tabCode, cells);

            notifyChanged();
        }

        public CellDataBean findCell(String tabCode, String cellCode) {
            // Null or empty codes give null; otherwise the first cell whose code equals cellCode
            // is returned.
            if (TextUtils.isEmpty(tabCode) || TextUtils.isEmpty(cellCode)) {
                return null;
            }

            List<CellDataBean> cellDataBeans = cellsByTab.get(tabCode);
            if (cellDataBeans != null && !cellDataBeans.isEmpty()) {
                for (CellDataBean dataBean : cellDataBeans) {
                    if (cellCode.equals(dataBean.getCellCode())) {
                        return dataBean;
                    }
                }
            }

            return null;
        }

        public TabBean getTab(int pos) {
            // Out-of-range positions give null instead of throwing.
            if (tabs != null && pos >= 0 && pos < tabs.size()) {
                return tabs.get(pos);
            }

            return null;
        }

        public int getTabCount() {
            return tabs != null ? tabs.size() : 0;
        }

        public int getPageHeight() {
            return pageHeight;
        }

        public void notifyChanged() {
            if (attachedScrollView != null) {
                // Nothing happens until setAdapter has attached a view.
                refreshAdapterView(attachedScrollView);
            }
        }

        /**
         * Called by rebuildPages with the page index as viewType.
         */
        public abstract View createPage(ViewGroup parent, int viewType);

        public abstract void bindPage(View view, int position);

        public final void setScrollView(LinearScrollView scrollView) {
            this.attachedScrollView = scrollView;
        }

        public void setTabs(List<TabBean> tabs, long updateTime) {
            // A null list is ignored; otherwise the entries are copied into the adapter's own
            // list, so later changes to the caller's list are not seen.
            if (tabs != null) {
                this.tabs.clear();
                this.tabs.addAll(tabs);
                this.updateTime = updateTime;
                notifyChanged();
            }
        }

        @Override
        public void onClick(final View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // The item listener runs first, then the attached scroll view's handler.
            if (itemFocusListener != null) {
                itemFocusListener.onFocusChange(v, hasFocus);
            }

            if (attachedScrollView != null) {
                attachedScrollView.onFocusChange(v, hasFocus);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            boolean result = false;
            // Without a hover listener, the event counts as not handled.
            if (itemHoverListener != null) {
                result = itemHoverListener.onHover(v, event);
            }

            return result;
        }

        public void setItemHoverChangeListener(OnHoverListener l) {
            this.itemHoverListener = l;
        }

        public void setItemOnClickListener(OnClickListener l) {
            this.itemClickListener = l;
        }

        public void setItemOnFocusChangeListener(OnFocusChangeListener l) {
            this.itemFocusListener = l;
        }
    }
}
