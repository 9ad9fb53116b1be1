/*
 * Paged poster wall that shows a generic data list either as a grid of posters or as a vertical
 * text list, with item views built by a MultiPosterWallAdapter. Loaded items sit in the inherited
 * listData cache, addressed by absolute position. goToPage renders a cached page through the
 * inherited renderer; when the page's first position is empty it only reports the request to the
 * page-changed listener. updatePageData and loadPageData then store incoming data and set the
 * current page. bind lays out each item view and installs the key, focus, click and hover
 * callbacks, which handle D-pad paging at page edges, focus styling and click dispatch; voice
 * next/previous commands reuse the same page jumps with wraparound.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.ui.utils.ModuleSwitch;
import com.lanvezo.ott.utils.LogUtils;

import app.ui.focus.HoverFocusListener;
import posterwall.MultiPosterWallAdapter;
import posterwall.FocusAnimationExecutor;
import posterwall.GridFocusAnimationExecutor;
import posterwall.OnPageIndexListener;
import posterwall.PosterClickListener;
import app.voice.VoiceCommandBuilder;
import app.voice.command.VoicePageNavHandler;
import app.voice.command.VoicePageNavigation;
import app.voice.command.VoicePreparedProvider;

import voice.VoiceRegBag;
import voice.VoiceResult;

import java.util.HashMap;
import java.util.List;

public class MultiPosterWallImplWithAdapter<T> extends MultiTypePosterWall<T> implements View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * View id given as next-left focus to first-column grid items and to every list row; -1 means
     * unset, and bind then leaves the item's own setting alone.
     */
    public int leftFocusId = -1;
    /**
     * View id given as next-up focus to first-row grid items and to the first list row; -1 means
     * unset.
     */
    public int upFocusId = -1;
    /**
     * Raw paging flag from the constructor. Edge checks combine it with the item count in
     * isPagingAvailable, while the voice handlers read it directly through isPagingEnabledOf.
     */
    public final boolean pagingEnabled;
    public PosterClickListener itemClickListener;
    /**
     * Created lazily on the first executeVoice call and reused afterwards.
     */
    public VoicePageNavHandler voiceCommandHandler;
    /**
     * Told about a requested page only when that page is not cached, with the 1-based page number.
     */
    public OnPageIndexListener pageChangedListener;
    public MultiPosterWallAdapter<T> adapter;

    /**
     * One hover handler is shared by every item view that bind wires up.
     */
    public HoverFocusListener itemHoverHandler = new HoverFocusListener(1);

    /**
     * Receives onPageIndexChanged with the 1-based current page whenever the page index is set by
     * goToPage, updatePageData or loadPageData.
     */
    public GridFocusAnimationExecutor pageIndexListener;
    public FocusAnimationExecutor focusAnimationExecutor;
    /**
     * Id assigned to grid child 0 at the end of each grid bind; setFirstFocusViewId changes it for
     * later binds.
     */
    public int firstFocusViewId = R.id.video_grid_selected_id;
    /**
     * Raw map keyed by PosterWallMode whose values are HashMap<Integer, Boolean> keyed by key
     * code; onKey reads the UP entry to decide whether a grid top-row item swallows the key.
     */
    public HashMap pageFocusMap = new HashMap();
    /**
     * When false, onKey swallows RIGHT on the rightmost grid column and on the last item of a
     * short single-row last page.
     */
    public final boolean rightKeyEnabled;

    public MultiPosterWallImplWithAdapter(Context context, MultiPosterWallAdapter<T> adapter) {
        // Defaults: paging off, right key passed through.
        this(context, adapter, false);
    }

    public MultiPosterWallImplWithAdapter(
            Context context, MultiPosterWallAdapter<T> adapter,
            boolean flipEnabled) {
        this(context, adapter, flipEnabled, true);
    }

    public MultiPosterWallImplWithAdapter(
            Context context, MultiPosterWallAdapter<T> adapter,
            boolean flipEnabled, boolean rightKeyEnabled) {
        // The adapter is read inside the super call because that call must come first, so a null
        // adapter passes a null grid config up before the check below throws.
        super(context, adapter == null ? null : adapter.getGridConfig());
        if (adapter == null) {
            throw new IllegalArgumentException("PosterWallAdapter can not be null!");
        }

        focusAnimationExecutor = null;
        this.adapter = adapter;
        this.pagingEnabled = flipEnabled;
        this.rightKeyEnabled = rightKeyEnabled;
    }

    /**
     * Ceiling of totalSize over the rows-by-columns page size: with 3 rows, 4 columns and 25
     * items, 25 / 12 = 2 plus 1 for the remainder gives 3 pages. With no items the result is 0.
     */
    private int getTotalPage() {
        int pageSize = params.getRowCount() * params.getColumnCount();
        return totalSize / pageSize + (totalSize % pageSize == 0 ? 0 : 1);
    }

    public final boolean isPagingAvailable() {
        // Paging only counts as available when the list fills at least one full page.
        return pagingEnabled && totalSize >= params.getPageSize();
    }

    /**
     * Resets the cache, count and page index but renders nothing, so the visible items stay until
     * the next bind.
     */
    public void clearPosters() {
        if (listData != null) {
            listData.clear();
        }

        this.totalSize = 0;
        this.index = 0;
    }

    public final View bindItemView(View convertView, ViewGroup parent, PosterWallMode mode, T data) {
        if (adapter != null) {
            return adapter.bindView(convertView, parent, mode, data);
        } else {
            return null;
        }
    }

    /**
     * Returns the 1-based row of a 0-based position in a page, which is the ceiling of (index + 1)
     * / columns. With 4 columns, index 5 gives 6 → (6 - 2) / 4 = 1 plus 1 = row 2, and index 3
     * gives 4 → 1 plus 0 = row 1.
     */
    public final int getRowNumberByIndex(int index) {
        int focusIndex = index + 1;
        int row = (focusIndex - focusIndex % params.getColumnCount()) / params.getColumnCount() +
                (focusIndex % params.getColumnCount() == 0 ? 0 : 1);
        LogUtils.debug("MultiPosterWallImpl", "getRowNumberByIndex index = " + focusIndex + " so " +
                (focusIndex - focusIndex % params.getColumnCount()) / params.getColumnCount() + " + "
                + (focusIndex % params.getColumnCount() == 0 ? 0 : 1), new Object[0]);
        return row;
    }

    /**
     * Splits the total height into equal rows after removing the gaps between them: 600 high, 3
     * rows and 20 spacing give (600 - 2 * 20) / 3 = 186. A single row gets the whole height.
     */
    public final int getPosterHeight() {
        int row = params.getRowCount() - 1;
        int height = params.getTotalHeight();
        int ver_gap = params.getVerticalSpacing();
        if (row > 0) {
            return (height - ver_gap * row) / (row + 1);
        } else {
            return height;
        }

    }

    /**
     * Same split as getPosterHeight across columns: 1000 wide, 4 columns and 20 spacing give (1000
     * - 3 * 20) / 4 = 235.
     */
    public final int getPosterWidth() {
        int col = params.getColumnCount() - 1;
        int width = params.getTotalWidth();
        int hor_gap = params.getHorizontalSpacing();
        if (col > 0) {
            return (width - hor_gap * col) / (col + 1);
        } else {
            return width;
        }
    }

    public final int getListItemHeight() {
        // Integer division, so any leftover pixels stay unused below the last row.
        return params.getTotalHeight() / params.getPageSize();
    }

    /**
     * True only when the current page holds the end of the data and index lies in the last row of
     * that remainder. With 4 columns, 3 rows and 25 items, page 2 has 25 - 24 = 1 item, so only
     * index 0 (row 1) qualifies. On page 0, 25 items give 7 rows, which no in-page index reaches,
     * so every index there returns false.
     */
    public final boolean isInLastRowOfPage(int index) {
        int columnCount = params.getColumnCount();
        int rowCount = params.getRowCount();
        int currentPageSize = totalSize - this.index * rowCount * columnCount;
        int totalRow = currentPageSize / columnCount + (currentPageSize % columnCount == 0 ? 0 : 1);
        int lastRow = (index + 1) / columnCount + ((index + 1) % columnCount == 0 ? 0 : 1);
        if (totalRow == lastRow) {
            return true;
        } else {
            return false;
        }
    }


    // Whether a DOWN key press at this position should flip to the next page.
    public final boolean isAtDownEdge(int focusIndex) {
        // Reduces to two flip cases. In a grid, DOWN flips when focus sits in the page's bottom
        // row on any page but the last, or when paging is available on the last page and focus
        // shares the row of the data's final item. With 3 rows of 4 and 25 items, focus 9 on page
        // 0 flips; on page 2 the last item is at (25 - 1) % 12 = 0, so focus 0 flips and onKey
        // wraps to page 0.
        boolean isDown = false;
        switch (posterMode) {
            case GRID_POSTER:
                LogUtils.debug("MultiPosterWallImpl", "Grid focusIndex = " + focusIndex + ";" + "row = " + getRowNumberByIndex(focusIndex) + ";" + "lastRow=" + getRowNumberByIndex((totalSize - 1) % params.getPageSize()), new Object[0]);
                if ((isAtLastPage() || focusIndex < params.getColumnCount() * (params.getRowCount() - 1))
                        && (!isPagingAvailable() || !isAtLastPage() || getRowNumberByIndex(focusIndex) != getRowNumberByIndex((totalSize - 1) % params.getPageSize()))) {
                    isDown = false;
                } else {
                    isDown = true;
                }
                break;
            // In a list, DOWN flips from the page's last row on non-last pages, or from the final
            // item on the last page when paging is available. This case falls through into the
            // empty default, which has no effect.
            case LIST_POSTER:
                LogUtils.debug("MultiPosterWallImpl", "List focusIndex = " + focusIndex + " expect to equal " + totalSize % params.getPageSize(), new Object[0]);
                if ((isAtLastPage() || focusIndex != params.getPageSize() - 1) && (!isPagingAvailable() || !isAtLastPage() || focusIndex != (totalSize - 1) % params.getPageSize())) {
                    isDown = false;
                } else {
                    isDown = true;
                }
            default:
        }

        return isDown;

    }

    // Whether an UP key press at this position should flip to the previous page.
    public final boolean isAtUpEdge(int focusIndex) {
        // Flips only from the grid's top row or the list's first row, and not on page 0 unless
        // paging is available, in which case onKey wraps back to the last page.
        boolean isUp = false;
        switch (posterMode) {
            case GRID_POSTER:

                if ((index == 0 && isPagingAvailable() == false) || focusIndex >= params.getColumnCount()) {
                    isUp = false;
                } else {
                    isUp = true;
                }
                break;
            case LIST_POSTER:
                if ((index == 0 && isPagingAvailable() == false) || focusIndex != 0) {
                    isUp = false;
                } else {
                    isUp = true;
                }
            default:
        }

        return isUp;

    }

    /**
     * Counts every child view, including ones bind has hidden; the recommend mode reports 0.
     */
    public int getTrueChildCount() {
        int count = 0;
        switch (posterMode) {
            case LIST_POSTER:
                if (listWall != null) {
                    count = listWall.getListChildCount();
                }
                break;
            case RECOMMAND_POSTER:
                break;
            case GRID_POSTER:
            default:
                if (gridWall != null) {
                    count = gridWall.getChildCount();
                }
                break;
        }
        return count;
    }

    /**
     * Falls back to the wall itself when the matching container is missing or the mode is
     * recommend, so a null result only comes from the container's own lookup.
     */
    public View getChildViewAt(int index) {
        View view = null;
        switch (posterMode) {
            case GRID_POSTER:
                if (gridWall != null) {
                    view = gridWall.getChildAt(index);
                } else {
                    view = this;
                }
                break;
            case LIST_POSTER:
                if (listWall != null) {
                    view = listWall.getTextChild(index);
                } else {
                    view = this;
                }
                break;
            case RECOMMAND_POSTER:
                view = this;
                break;
            default:
                if (gridWall != null) {
                    view = gridWall.getChildAt(index);
                } else {
                    view = this;
                }
                break;
        }
        return view;
    }

    public boolean isChildVisible(int index) {
        boolean result = false;

        View view = getChildViewAt(index);
        int vi = View.VISIBLE;
        if (view != null && vi == view.getVisibility()) {
            result = true;
        }
        return result;
    }

    /**
     * A page counts as cached when the cache has an entry at the page's first absolute position:
     * page 2 with a page size of 12 checks position 24. Without a cache the answer is false.
     */
    public final boolean hasPageCached(int pageIndex) {
        if (listData != null) {
            int start = pageIndex * params.getPageSize();
            if (listData.get(start) != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only in grid mode on page 0 with focus in the top row; indexOfChild yields -1 when no
     * child has focus, which fails the range check.
     */
    public boolean isFirstRowFocused() {
        boolean isLastRowFocused = false;
        switch (posterMode) {
            case GRID_POSTER:
                int focusIndex = gridWall.indexOfChild(gridWall.getFocusedChild());
                if (index != 0) {
                    return isLastRowFocused;
                } else {
                    if (focusIndex >= 0 && focusIndex < params.getColumnCount()) {
                        isLastRowFocused = true;
                    } else {
                        isLastRowFocused = false;
                    }
                }
                break;
            case LIST_POSTER:
                break;
            default:
                break;
        }
        return isLastRowFocused;
    }

    public final boolean isAtLastPage() {
        // With no items getTotalPage is 0, so this compares against -1 and is false for any valid
        // index.
        return index == getTotalPage() - 1;
    }

    /**
     * Takes a 0-based page. A cached page becomes current at once and is rendered. Otherwise index
     * is left unchanged and only pageChangedListener hears of the 1-based target, the total, the
     * cached count and the page size; the page shows once data comes back through updatePageData
     * or loadPageData.
     */
    public final void goToPage(int toIndex) {
        LogUtils.debug("MultiPosterWallImpl", "onPageChange,jump toIndex=" + toIndex, new Object[0]);
        if (hasPageCached(toIndex)) {
            index = toIndex;
            if (pageIndexListener != null) {
                pageIndexListener.onPageIndexChanged(toIndex + 1, totalSize, params.getPageSize());
            }
            if (renderer != null) {
                renderer.renderPage(listData, posterMode, toIndex);
            }
        } else {
            if (pageChangedListener != null) {
                pageChangedListener.onPageChanged(toIndex + 1, totalSize, listData.size(), params.getColumnCount() * params.getRowCount());
            }
        }
    }

    public final void dispatchPosterClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onPosterClick(v);
        }
    }

    /**
     * Stops at the last page, unlike the D-pad and voice paths, which wrap around.
     */
    public void nextPage() {
        if (!isAtLastPage()) {
            goToPage(index + 1);
        }
    }

    public void goToPageIfValid(int toIndex) {
        // Ignores pages outside 0..total - 1; with no items every index is refused.
        if (toIndex >= 0 && toIndex <= getTotalPage() - 1) {
            goToPage(toIndex);
        }
    }

    public void previousPage() {
        if (index > 0) {
            goToPage(index - 1);
        }
    }

    /**
     * Stores the key-code map for one mode; onKey only consults the GRID_POSTER entry, for the UP
     * key in the top row.
     */
    public void setPageFocusMap(PosterWallMode type, HashMap<Integer, Boolean> map) {
        pageFocusMap.put(type, map);
    }

    public void setPageIndexListener(GridFocusAnimationExecutor listener) {
        pageIndexListener = listener;
    }

    public void setGridFocusedViewAnimationExecutor(FocusAnimationExecutor excutor) {
        focusAnimationExecutor = excutor;
    }

    /**
     * Re-renders the current page when data exists, because bind is where the id is applied to the
     * items.
     */
    public void setUpFocusId(int id) {
        upFocusId = id;
        if (renderer != null) {
            if (listData != null) {
                renderer.renderPage(listData, posterMode, index);

            }

        }
    }

    public void setItemHoverable(boolean hoverable) {
        itemHoverHandler.setEnabled(hoverable);
    }

    public void setLeftFocusId(int id) {
        leftFocusId = id;
        if (renderer != null) {
            if (listData != null) {
                renderer.renderPage(listData, posterMode, index);

            }
        }
    }

    public void setOnItemClickListener(PosterClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public void setOnPageChangedListener(OnPageIndexListener listener) {
        pageChangedListener = listener;
    }


    /**
     * startIndex and pageIndex are 1-based and are shifted down by one. Data that is already
     * cached is ignored unless hasExtralData is set, which also empties the cache first. The total
     * is set before the index and listener update so the listener sees the new count, and
     * appendPageData stores the items last. The pageSize argument is only logged.
     */
    public void updatePageData(int startIndex, int pageIndex, int pageSize, int totalSize, List<T> data, boolean hasExtralData) {
        LogUtils.showLog("MultiPosterWallImpl", "pageIndex=%1$d,targetIndex=%2$d,pageSize=%3$d,totalSize=%4$d", startIndex, pageIndex, pageSize, totalSize);
        if (hasExtralData || !hasPageCached(startIndex - 1)) {
            if (hasExtralData && listData != null) {
                listData.clear();
            }

            setTotalSize(totalSize);
            index = pageIndex - 1;
            if (pageIndexListener != null) {
                pageIndexListener.onPageIndexChanged(index + 1, totalSize, params.getPageSize());
            }
            appendPageData(startIndex - 1, pageIndex - 1, data);
        }
    }

    /**
     * Passes the list container along with the item; a null item means nothing on the page is
     * focused.
     */
    public final void notifyFocusedItem(T data) {
        if (adapter != null) {
            adapter.onItemFocused(data, listWall);
        }
    }

    @Override
    public void bind(View convertView, List<T> data, PosterWallMode mode) {
        View item = null;
        if (data == null) {
            return;
        }
        switch (mode) {
            case GRID_POSTER:
                for (int j = 0; j < data.size(); j++) {
                    item = gridWall.getChildAt(j);
                    T info = data.get(j);
                    // These layout params only take effect for newly added children; reused
                    // children keep the params they were first added with.
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();

                    param.width = getPosterWidth();
                    param.height = getPosterHeight();

                    // No left margin in the first column and no top margin in the first row, so
                    // gaps appear only between items: with 4 columns, item 5 gets both gaps and
                    // item 2 gets only the left one.
                    param.leftMargin = (j % params.getColumnCount() == 0) ? 0
                            : params.getHorizontalSpacing();
                    param.topMargin = (j < params.getColumnCount()) ? 0 : params.getVerticalSpacing();

                    if (item == null) {
                        item = bindItemView(item, gridWall, mode, info);
                        gridWall.addView(item, param);
                    } else {
                        bindItemView(item, gridWall, mode, info);
                    }
                    // Clears any id from an earlier bind so only the ids set after this loop
                    // remain on items.
                    item.setId(-1);
                    item.setFocusable(true);
                    String wallName = getRootView().getContext().getClass().getSimpleName();
                    String parentName = getParent().getClass().getSimpleName();
                    // Touch-mode focus is turned off when the host context's class name or the
                    // parent's class name matches one of these names, and on otherwise.
                    if (wallName.equals("HistoryAndFavoriteActivity")
                            || wallName.equals("TopicMainActivity")
                            || parentName.equals("RecommendView")) {
                        item.setFocusableInTouchMode(false);
                    } else {
                        item.setFocusableInTouchMode(true);
                    }
                    item.setOnKeyListener(this);
                    item.setOnClickListener(this);
                    item.setVisibility(View.VISIBLE);
                    item.setOnFocusChangeListener(this);
                    item.setOnHoverListener(itemHoverHandler);

                    if (j % params.getColumnCount() == 0) {
                        if (-1 != leftFocusId) {
                            item.setNextFocusLeftId(leftFocusId);
                        }
                    }
                    if (j < params.getColumnCount()) {
                        if (-1 != upFocusId) {
                            item.setNextFocusUpId(upFocusId);
                        }
                    }
                    // An item with nothing directly below it that is not in the data's last row
                    // sends DOWN to the page's last item. With 4 columns and a 10-item last page,
                    // items 6 and 7 point down to item 9, while items 8 and 9 get -1.
                    if ((j + params.getColumnCount()) >= data.size() && !isInLastRowOfPage(j)) {
                        item.setNextFocusDownId(R.id.grid_last_id);
                    } else {
                        item.setNextFocusDownId(-1);
                    }

                }
                // Runs after the loop, so the last bound item carries the id that the down links
                // above refer to.
                if (data.size() > 0) {
                    item = gridWall.getChildAt(data.size() - 1);
                    item.setId(R.id.grid_last_id);
                }
                int gridSize = 0;
                // Hides children left over from a fuller page; if one of them holds focus, focus
                // moves to the last bound item first so it is not lost on a gone view. When data
                // is empty, getChildAt(-1) returns null and no focus moves.
                for (gridSize = gridSize + data.size(); gridSize < gridWall.getChildCount(); gridSize++) {
                    item = gridWall.getChildAt(gridSize);
                    if (item != null) {
                        if (item.isFocused() && gridWall.getChildCount() > 0) {
                            if (gridWall.getChildAt(data.size() - 1) != null) {
                                gridWall.getChildAt(data.size() - 1).requestFocus();
                            }
                        }
                        item.setVisibility(View.GONE);
                    }
                }
                // Set after the last-item id, so on a one-item page child 0 ends up with
                // firstFocusViewId instead of the last-item id.
                if (gridWall.getChildCount() > 0) {
                    item = gridWall.getChildAt(0);
                    item.setId(firstFocusViewId);
                }


                break;
            case LIST_POSTER:
                int listIndex = 0;

                for (listIndex = 0; listWall != null && listIndex < data.size(); listIndex++) {
                    item = listWall.getTextChild(listIndex);
                    T info = data.get(listIndex);
                    int itemHeight = getListItemHeight();
                    LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                    if (item == null) {
                        item = bindItemView(item, listWall, mode, info);
                        listWall.addTextView(item, itemParam);
                    } else {
                        bindItemView(item, listWall, mode, info);
                        // A reused row keeps its params object, so only its height is updated to
                        // the current row height.
                        item.getLayoutParams().height = itemHeight;
                    }

                    item.setFocusable(true);
                    item.setFocusableInTouchMode(false);

                    item.setOnKeyListener(this);
                    item.setOnFocusChangeListener(this);
                    item.setOnClickListener(this);
                    item.setOnHoverListener(itemHoverHandler);
                    item.setVisibility(View.VISIBLE);
                    if (-1 != leftFocusId) {
                        item.setNextFocusLeftId(leftFocusId);
                    }
                    if (listIndex == 0) {
                        if (-1 != upFocusId) {
                            item.setNextFocusUpId(upFocusId);
                        }
                    }
                }
                // item is the last bound row here, so only that row's bottom divider is hidden;
                // with no data nothing changes.
                if (item != null) {
                    View lineView = item.findViewById(R.id.bottom_line);
                    lineView.setVisibility(View.INVISIBLE);
                }

                while (listWall != null && listIndex < listWall.getListChildCount()) {
                    item = listWall.getTextChild(listIndex);
                    if (item != null
                            && item.isFocused() && listWall.getListChildCount() > 0 && data.size() > 0) {
                        listWall.getTextChild(data.size() - 1).requestFocus();


                    }

                    if (item != null) {
                        item.setVisibility(View.GONE);
                    }
                    listIndex++;
                }

                // Tells the adapter which item is focused by mapping the focused row to its
                // absolute position: row 3 on page 2 with a page size of 8 reads position 19.
                if (listWall != null && listWall.getListChildCount() > 0 && listData.size() > 0) {
                    int i = 0;
                    for (i = 0; i < listWall.getListChildCount(); i++) {
                        if (listWall.getTextChild(i).isFocused()) {
                            break;
                        }
                    }
                    // No focused row: report the first item of the page.
                    if (i >= listWall.getListChildCount()) {
                        i = 0;
                    }
                    notifyFocusedItem(listData.get(i + index * params.getPageSize()));
                } else {
                    notifyFocusedItem(null);
                }
                if (listWall != null) {
                    int childCount = listWall.getListChildCount();
                    if (childCount > 0) {
                        View firstTextChild = listWall.getTextChild(0);
                        firstTextChild.setId(R.id.video_list_selected_id);
                    }
                }
                break;
            case RECOMMAND_POSTER:
            default:
                break;
        }
    }

    /**
     * Passes its arguments positionally to loadPageData, so targetIndex becomes the 1-based page,
     * pageIndex the page size and pageSize the total, and the cache is never reset.
     */
    public void setPageData(int targetIndex, int pageIndex, int pageSize, List<T> data) {
        this.loadPageData(targetIndex, pageIndex, pageSize, data, false);

    }

    /**
     * Same guard and ordering as updatePageData, with the 1-based pageIndex doubling as the cache
     * check. The data is stored through appendRowData at the 0-based page.
     */
    public void loadPageData(int pageIndex, int pageSize, int totalSize, List<T> data, boolean hasExtralData) {
        LogUtils.showLog("MultiPosterWallImpl", "pageIndex=%1$d,pageSize=%2$d,totalSize=%3$d", pageIndex, pageSize, totalSize);
        if (hasExtralData || !hasPageCached(pageIndex - 1)) {
            if (hasExtralData && listData != null) {
                listData.clear();
            }
            this.setTotalSize(totalSize);
            index = pageIndex - 1;
            if (pageIndexListener != null) {
                pageIndexListener.onPageIndexChanged(index + 1, totalSize, params.getPageSize());
            }
            appendRowData(index, data);
        }
    }

    /**
     * Same effect as setGridFocusedViewAnimationExecutor: both replace the executor that grid
     * focus changes are forwarded to.
     */
    public void setGridFocusedViewAnimationExcutor(FocusAnimationExecutor excutor) {
        focusAnimationExecutor = excutor;

    }

    @Override
    public VoiceResult executeVoice(String command, Intent intent) {
        if (voiceCommandHandler == null) {
            voiceCommandHandler = new VoicePageNavHandler(
                    new VoicePreparedProvider() {
                        @Override
                        public VoiceResult isVoicePrepared() {
                            // This provider returns a true result that carries the not-supported
                            // message resource.
                            return VoiceResult.ofResId(true, R.string.voice_command_not_support);
                        }
                    },
                    new VoicePageNavigation() {
                        @Override
                        public VoiceResult onVoicePageNext() {
                            if (isAtLastPage() && !isPagingEnabledOf(MultiPosterWallImplWithAdapter.this)) {
                                return VoiceResult.ofResId(true, R.string.voice_no_next_page);
                            } else {
                                jumpToPageOf(MultiPosterWallImplWithAdapter.this,
                                    (getIndex() + 1) % getTotalPageOf(MultiPosterWallImplWithAdapter.this));
                                return VoiceResult.ofResId(true, R.string.voice_command_next_page_feedback);
                            }
                        }

                        @Override
                        public VoiceResult onVoicePagePrev() {
                            if (index == 0 && !isPagingEnabledOf(MultiPosterWallImplWithAdapter.this)) {
                                return VoiceResult.ofResId(true, R.string.voice_no_prev_page);
                            } else {
                                jumpToPageOf(MultiPosterWallImplWithAdapter.this,
                                    (getIndex() + getTotalPageOf(MultiPosterWallImplWithAdapter.this) - 1) % getTotalPageOf(MultiPosterWallImplWithAdapter.this));
                                return VoiceResult.ofResId(true, R.string.voice_command_prev_page_feedback);
                            }
                        }
                    });
        }
        return voiceCommandHandler.onVoice(command, intent);
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        return VoiceCommandBuilder.getInstance().buildPageCommands(this.getContext());
    }

    @Override
    public void onClick(View v) {
        dispatchPosterClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (posterMode) {
            case GRID_POSTER:
                try {
                    // With this switch closed, the score badge shows only while the item is
                    // focused and its text is not empty.
                    if (ModuleSwitch.INSTACE.isSwitchValueClose("TM_BESTV_RATING_SWITCH", "1")) {
                        View scoreView = v.findViewById(R.id.poster_head_score);
                        if (scoreView != null) {
                            TextView score = (TextView) scoreView;
                            if (hasFocus && score.getText().length() > 0) {
                                score.setVisibility(View.VISIBLE);
                            } else {
                                score.setVisibility(View.GONE);
                            }
                        }
                    }

                    View titleView = v.findViewById(R.id.item_poster_title);
                    if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
                        TextView poster_title = (TextView) titleView;
                        if (hasFocus) {
                            // A repeat limit of -1 scrolls the title for as long as it stays
                            // selected; losing focus goes back to an ellipsis with no repeats.
                            poster_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            poster_title.setMarqueeRepeatLimit(-1);
                            poster_title.setSelected(true);
                        } else {
                            poster_title.setEllipsize(TextUtils.TruncateAt.END);
                            poster_title.setMarqueeRepeatLimit(0);
                            poster_title.setSelected(false);
                        }
                    }
                    LogUtils.debug("MultiPosterWallImpl", "onFocusChange : " + hasFocus, new Object[0]);
                    if (!hasFocus) {
                        v.setBackgroundColor(v.getContext().getResources().getColor(R.color.transparent));
                    } else {
                        v.setBackgroundColor(v.getContext().getResources().getColor(R.color.poster_bg_color_opaque));
                    }
                } catch (Exception e) {
                }
                if (focusAnimationExecutor != null) {
                    focusAnimationExecutor.onFocusChanged(v, hasFocus);
                }
                break;
            case LIST_POSTER:
                View titleView = v.findViewById(R.id.item_poster_title);
                if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
                    TextView poster_title = (TextView) titleView;
                    if (hasFocus) {
                        poster_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        poster_title.setMarqueeRepeatLimit(-1);
                        poster_title.setSelected(true);
                    } else {
                        poster_title.setEllipsize(TextUtils.TruncateAt.END);
                        poster_title.setMarqueeRepeatLimit(0);
                        poster_title.setSelected(false);
                    }
                }

                // The row's tag is cast to T unchecked and handed to the adapter; rows without a
                // tag report null.
                if (hasFocus) {
                    T info = (T) v.getTag();
                    if (info != null) {
                        notifyFocusedItem(info);
                    } else {
                        notifyFocusedItem(null);
                    }
                }
                break;
            case RECOMMAND_POSTER:
            default:
                break;
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (renderer != null) {
            switch (posterMode) {
                case GRID_POSTER:
                    int focusIndex = gridWall.indexOfChild(v);
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (isAtDownEdge(focusIndex)) {
                                int pageIndex = (index + 1) % getTotalPage();
                                goToPage(pageIndex);
                                return true;
                            }
                        }

                        // In a grid, DOWN passes through for items above the page's bottom row,
                        // except on the last page's last data row. There, and anywhere in the
                        // bottom row, it is consumed so focus cannot leave the wall.
                        if (!isAtLastPage() || !isInLastRowOfPage(focusIndex)) {
                            if (focusIndex < (params.getRowCount() - 1) * params.getColumnCount()) {
                                return false;
                            }
                        }

                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (isAtUpEdge(focusIndex)) {
                                int pageIndex = (index + getTotalPage() - 1) % getTotalPage();
                                goToPage(pageIndex);

                                return true;
                            }
                        }

                        // A top-row item swallows UP only when the grid's focus map has a true
                        // entry for this key; without a map, with an empty map or with a false
                        // entry, focus may leave upward.
                        if (!(focusIndex < params.getColumnCount())) {
                            return false;
                        } else {
                            HashMap item = (HashMap) pageFocusMap.get(posterMode);
                            if (item != null && !item.isEmpty()) {
                                if (!(Boolean) item.get(keyCode)) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !rightKeyEnabled) {
                        // With the right key disabled, a grid swallows RIGHT in the rightmost
                        // column (with 4 columns, focusIndex 3 gives 4 % 4 == 0) and on the final
                        // item of a last page whose items fit in one row; every other item passes
                        // it through.
                        int focusPos = focusIndex + 1;
                        if (focusPos % params.getColumnCount() == 0
                                || (isAtLastPage() && focusPos == totalSize % params.getPageSize() && focusPos < params.getColumnCount())) {
                        } else {
                            return false;
                        }

                    } else {
                        return false;
                    }
                    break;
                case LIST_POSTER:
                    int focusIdx = listWall.indexOfTextChild(v);
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (isAtDownEdge(focusIdx)) {
                                int pageIndex = (index + 1) % getTotalPage();
                                goToPage(pageIndex);
                                return true;
                            }
                        }

                        // In a list, DOWN is consumed on the page's last row and on the last
                        // page's final item; other rows pass it through.
                        if (!isAtLastPage() || focusIdx + 1 != totalSize % params.getPageSize()) {
                            if (!(focusIdx == params.getPageSize() - 1)) {
                                return false;
                            }
                        }

                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        boolean handled = false;
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (isAtUpEdge(focusIdx)) {
                                int pageIndex = (index - 1 + getTotalPage()) % getTotalPage();
                                goToPage(pageIndex);
                                handled = true;
                            }
                        }
                        // Reported on every UP press from the rows below the column count, whether
                        // or not a flip happened, and after goToPage, so a flip to a cached page
                        // has already changed index.
                        if (focusIdx < params.getColumnCount() && pageForwardListener != null
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            pageForwardListener.onPageForward(index, totalSize, listData.size(), params.getColumnCount() * params.getRowCount());
                        }
                        return handled;
                    } else if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return false;
                    }

                    break;
                case RECOMMAND_POSTER:
                default:
                    return false;
            }

        } else {
            return false;
        }

        return true;

    }

    public void setFirstFocusViewId(int id) {
        this.firstFocusViewId = id;

    }


    /**
     * Static accessors that expose the private paging state, so the anonymous voice callbacks in
     * executeVoice can read and change the page.
     */
    public static boolean isAtLastPageOf(MultiPosterWallImplWithAdapter videoWall) {
        return videoWall.isAtLastPage();
    }

    /**
     * Returns the raw flag, not isPagingAvailable, so the voice handlers wrap even when the list
     * is shorter than one page.
     */
    public static boolean isPagingEnabledOf(MultiPosterWallImplWithAdapter videoWall) {
        return videoWall.pagingEnabled;
    }

    public static int getTotalPageOf(MultiPosterWallImplWithAdapter videoWall) {
        return videoWall.getTotalPage();
    }

    public static void jumpToPageOf(MultiPosterWallImplWithAdapter videoWall, int index) {
        videoWall.goToPage(index);
    }

}
