/*
 * Shows one page of a PagedAdapter's items as a vertical stack of equal-height rows, and turns
 * pages by D-pad keys or voice commands. Page turning goes through showPage. If hasPageData says
 * the adapter already holds the requested page, pageIndex moves and fillPage rebinds the rows;
 * otherwise the request is handed to pageChangedListener. fillPage reuses existing child views,
 * creates missing ones with key, click and hover handling, and hides surplus rows. The 1-based
 * pageIndex is the state shared by the key, voice and position callbacks, and setAdapter only
 * stores the adapter and resets to page 1, so refresh or showPage must follow before rows appear.
 */
package com.lanvezo.ott.ui.view.linearpage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import posterwall.GridFocusAnimationExecutor;
import posterwall.OnPageIndexListener;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.focus.HoverFocusListener;
import app.ui.focus.VoiceManager;

import app.voice.VoiceCommandBuilder;
import app.voice.command.VoicePageNavHandler;
import app.voice.command.VoicePageNavigation;
import app.voice.command.VoicePreparedProvider;

import paged.PagedAdapter;
import voiceutil.VoiceTextUtils;

import ui.callback.ItemClickListener;
import ui.callback.PositionCallback;

import voice.VoiceRegBag;
import voice.VoiceResult;

public class LinearPage extends BestvLinearLayout implements View.OnKeyListener, View.OnClickListener {

    /**
     * 1-based number of the page currently bound; within this class only showPage, the voice prev
     * handler, setAdapter and setPageIndex change it.
     */
    public int pageIndex = 1;

    public PagedAdapter<?> adapter;
    /**
     * Passed to setNextFocusLeftId of each row when the row is created, so rows that already exist
     * keep the old value after setLeftid.
     */
    public int leftId = -1;
    public PositionCallback upDownListener;
    public GridFocusAnimationExecutor pageIndexListener;
    public ItemClickListener onItemClickListener;
    /**
     * When false, hasPageData leaves a partly filled last page out of the page count unless the
     * adapter's getCount equals getDataSize.
     */
    public boolean hasSingleSourceData = true;
    public OnPageIndexListener pageChangedListener;
    /**
     * Child index of the last row bound by fillPage, or -1 when the page had no items.
     */
    public int lastVisibleIndex;
    public VoicePageNavHandler voiceHandler;

    public LinearPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinearPage(Context context) {
        super(context);
        initView();
    }

    public LinearPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        setOrientation(LinearLayout.VERTICAL);
        initVoiceHandler();
    }

    /**
     * The prepared provider always answers with a supported result. Voice prev lowers pageIndex
     * itself before calling showPage, while voice next leaves the update to showPage; both need
     * pageChangedListener set and otherwise set the no-page feedback.
     */
    public final void initVoiceHandler() {
        voiceHandler = new VoicePageNavHandler(new VoicePreparedProvider() {
            @Override
            public VoiceResult isVoicePrepared() {
                return VoiceResult.ofResId(true, R.string.voice_command_not_support);
            }
        }, new VoicePageNavigation() {

            @Override
            public VoiceResult onVoicePagePrev() {
                VoiceResult voiceResult = VoiceResult.ofResId(true, R.string.voice_command_not_support);
                if (pageChangedListener != null && pageIndex > 1) {
                    pageIndex--;
                    showPage(pageIndex);
                    voiceResult.setFeedbackFromRes(R.string.voice_command_prev_page_feedback);
                } else {
                    voiceResult.setFeedbackFromRes(R.string.voice_no_prev_page);
                }
                return voiceResult;
            }

            @Override
            public VoiceResult onVoicePageNext() {
                VoiceResult voiceResult = VoiceResult.ofResId(true, R.string.voice_command_not_support);
                // Same rule as onVoicePagePrev, bounded by isLastPage; showPage sets pageIndex only
                // when the next page is loaded.
                if (pageChangedListener != null && !isLastPage()) {
                    showPage(pageIndex + 1);
                    voiceResult.setFeedbackFromRes(R.string.voice_command_next_page_feedback);
                } else {
                    voiceResult.setFeedbackFromRes(R.string.voice_no_next_page);
                }
                return voiceResult;
            }
        });
    }

    /**
     * 具备当前页的所有数据展示的能力
     */
    public boolean hasPageData(int index) {
        // Counts pages from getCount, the items the adapter holds, not getDataSize. Example: count
        // 25 with page size 10 gives two full pages and a remainder; with single-source data, or
        // count equal to data size, that makes 3 pages, otherwise 2, so page 3 is then reported as
        // missing.
        int size = adapter.getCount();
        int numColums = adapter.getPageInfo().getPageSize();
        int row = size % numColums == 0 ? 0 : 1;
        int currentPageCount = size / numColums;
        // 如果是多源混排的情况下,需要特殊处理: 未满的最后一页不计入
        if (hasSingleSourceData || adapter.getDataSize() == size) {
            currentPageCount = (size / numColums) + row;
        }
        LogUtils.debug("hasThePageData",
                String.format(
                        "hasThePageData index=%4$d currentPageCount=%1$d;total=%2$d;pageSize=%3$d",
                        currentPageCount, size, numColums, index));
        // Any index up to the page count, including zero or negative values, returns true.
        if (index > currentPageCount) {
            return false;
        } else
            return true;
    }

    public boolean isLastPage() {
        // Uses the total getDataSize rounded up to whole pages: 25 items at 10 per page gives 3,
        // so only pageIndex 3 is last, and an empty data set gives 0 pages, which pageIndex 1
        // never equals.
        int numColums = adapter.getPageInfo().getPageSize();
        int size = adapter.getDataSize();
        int row = size % numColums == 0 ? 0 : 1;
        int currentPageCount = (size / numColums) + row;
        if (pageIndex == currentPageCount) {
            return true;
        }
        return false;
    }

    public void refresh() {
        fillPage(pageIndex);
    }

    public final void fillPage(int index) {
        if (adapter == null) {
            return;
        }
        int columns = adapter.getPageInfo().getPageSize(); // pageSize
        // Binds up to page size items starting at (index-1) times page size and stops at
        // getDataSize; index 3 with page size 10 binds items 20 to 29.
        int beg = (index - 1) * adapter.getPageInfo().getPageSize();
        // Weight sum equals the page size and each row has weight 1, so rows keep the same height
        // even when the last page has fewer items.
        setWeightSum(columns);
        int length = beg + columns;
        int childIndex = 0;
        for (int i = beg; i < length; i++, childIndex++) {
            if (i >= adapter.getDataSize()) {
                break;
            }
            View item = getChildAt(childIndex);
            // Only rows missing from the layout are created and wired with listeners; existing
            // rows are rebound in place and the view the adapter returns for them is ignored.
            if (item == null) {
                LayoutParams rlParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0 , 1f);
                item = adapter.getView(i, item, this);
                if (item != null) {
                    addView(item, rlParams);
                    item.setOnKeyListener(this);
                    item.setNextFocusLeftId(leftId);
                    item.setClickable(true);
                    item.setOnClickListener(this);
                    item.setFocusableInTouchMode(false);
                    item.setOnHoverListener(new HoverFocusListener(1));
                }
            }
            else {
                adapter.getView(i, item, this);
            }
            if (item != null) {
                // Rows hidden while an earlier shorter page was shown become visible again here.
                item.setVisibility(View.VISIBLE);
            }
        }
        // When there is at least one child, the first row carries this fixed id.
        if (getChildAt(0) != null) {
            getChildAt(0).setId(R.id.linearpage_firstitem);
        }
        lastVisibleIndex = childIndex - 1;
        LogUtils.debug("LinearPage", "LinearPage visibleChildIndex=" +
                String.valueOf(lastVisibleIndex), new Object[0]);
        // Surplus rows are made INVISIBLE rather than removed, so they keep their space and can be
        // reused; focus on a row about to be hidden first moves to the last bound row.
        for (; childIndex < getChildCount(); childIndex++) {
            View child = getChildAt(childIndex);
            if (child.isFocused()) {
                if (lastVisibleIndex >= 0 && lastVisibleIndex < getChildCount()) {
                    getChildAt(lastVisibleIndex).requestFocus();
                }
            }
            child.setVisibility(View.INVISIBLE);
        }
        // Listeners receive pageIndex, not the index argument; the two agree when called through
        // refresh, as showPage does after setting pageIndex.
        if (pageIndexListener != null) {
            pageIndexListener.onPageIndexChanged(pageIndex, adapter.getDataSize(), adapter.getPageInfo().getPageSize());
        }
        if (upDownListener != null && getFocusedChild() != null) {
            // Absolute item position is the focused child index plus page size times the pages
            // before it: child 4 on page 2 with size 10 gives 14.
            upDownListener.onPositionChanged(indexOfChild(getFocusedChild())
                    + adapter.getPageInfo().getPageSize() * (pageIndex - 1), adapter.getDataSize());
        }
    }

    public void nextPage() {
        // Bounded by isLastPage, which uses the total size, so showPage may still pass a page the
        // adapter does not yet hold to pageChangedListener.
        if (!isLastPage()) {
            showPage(pageIndex + 1);
        }
    }

    public void prevPage() {
        if (pageIndex > 1) {
            showPage(pageIndex - 1);
        }
    }

    /**
     * 展示数据
     */
    public final void showPage(int toPage) {
        LogUtils.debug(
                "onPageChange",
                String.format("hasThePage=%1$s;toPage=%2$d",
                        String.valueOf(hasPageData(toPage)), toPage));
        // A page the adapter does not yet hold leaves pageIndex unchanged and goes to
        // pageChangedListener with total size, held count and page size; no rows are rebound here.
        if (hasPageData(toPage)) {
            pageIndex = toPage;
            refresh();
        } else {
            if (pageChangedListener != null) {
                pageChangedListener.onPageChanged(toPage, adapter.getDataSize(), adapter.getCount(),
                        adapter.getPageInfo().getPageSize());
            }
        }
    }

    @Override
    public VoiceResult executeVoice(String command, Intent intent) {
        // Empty commands, and index commands without an intent, return this not-supported result.
        VoiceResult voiceResult = VoiceResult.notSupported();
        if (TextUtils.isEmpty(command))
            return voiceResult;
        // Index
        if (command.startsWith(VoiceCommandBuilder.getInstance().getIndexPrefix())) {
            if (intent != null) {
                int num;
                try {
                    // The row number is the text after the last underscore, so a command ending in
                    // _3 selects child 2; any parse failure returns the not-supported result.
                    String indexReg = command.substring(command
                            .lastIndexOf("_") + 1);
                    LogUtils.debug("BestvLinearLayout", "==> onVoice: indexS = " + indexReg);
                    num = Integer.parseInt(indexReg);

                } catch (Exception ex) {
                    LogUtils.debug("BestvLinearLayout", "==> onVoice: exception in parse index.");
                    return voiceResult;
                }

                // Rows are addressed on the current page only; a missing or invisible row leaves
                // the result without feedback.
                View v = getChildAt(num - 1);
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    try {
                        // Rows that handle voice themselves get the whole command; other rows are
                        // clicked, which runs onClick through the listener set in fillPage.
                        if (v instanceof VoiceManager) {
                            VoiceManager manager = (VoiceManager) v;
                            manager.executeVoice(command, intent);
                        }
                        else {
                            v.performClick();
                        }
                        String feedback = String.format(getResources().getString(
                                R.string.voice_index_feedback), VoiceTextUtils.numberToText(num));
                        voiceResult.setFeedback(feedback);
                    } catch (Exception ex) {
                        LogUtils.debug("BestvLinearLayout", "==> onVoice: ex = " + ex.getMessage());
                    }
                }
            }
        }
        // Page Turning
        else if (VoiceCommandBuilder.getInstance().isPageTurnCommand(getContext(), command)) {
            LogUtils.debug("BestvLinearLayout", "==> onVoice: isPageAction");
            // Page-turn commands return the handler's result instead of the not-supported default.
            return voiceHandler.onVoice(command, intent);
        }
        return voiceResult;
    }

    public int getIndex() {
        return this.pageIndex;
    }

    public int getLastItem() {
        return lastVisibleIndex;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        VoiceRegBag regBag = new VoiceRegBag();

        HashMap map;
        map = VoiceCommandBuilder.getInstance().buildPageCommands(getContext()).getCommands();

        String prefix = VoiceCommandBuilder.getInstance().getIndexPrefix();
        String rowFormat = getResources().getString(R.string.voice_index_row);
        String pieceFormat = getResources().getString(R.string.voice_index_piece);
        String indexFormat = getResources().getString(R.string.voice_index_index);

        // Registers one entry per child, keyed by the prefix plus the 1-based number, with row,
        // piece and index phrases; invisible rows on a short page are registered too.
        for (int i = 0; i < getChildCount(); i++) {
            List<String> items = new ArrayList<>();
            int indexNum = i + 1;
            String indexString = VoiceTextUtils.numberToText(indexNum);

            items.add(String.format(rowFormat, indexString));
            items.add(String.format(pieceFormat, indexString));
            items.add(String.format(indexFormat, indexString));

            map.put(prefix + indexNum, items);
        }

        LogUtils.debug("BestvLinearLayout", "getVoiceRegBag ==> onVoiceQuery: =======" + map);

        regBag.putAllNormalized(map);
        return regBag;
    }

    @Override
    public void onClick(View v) {
        // The listener hears every click, but only rows with a tag are forwarded to the adapter.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v);
        }
        if (v.getTag() != null) {
            adapter.performItemClick(v.getTag());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean hasNotify = false;
        int indexItem = indexOfChild(v);
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Confirm keys act on ACTION_DOWN and consume the event only when the row has a tag;
            // otherwise false lets default key handling continue.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
                if (v.getTag() != null) {
                    adapter.performItemClick(v.getTag());
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down on the last row of a full page that is not the last page turns forward and
            // consumes the event.
            if (isLastItemOfPage(indexItem) && event.getAction() == KeyEvent.ACTION_DOWN) {
                showPage(pageIndex + 1);
                hasNotify = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            // Up on the first row of any page after the first turns back.
            if (isFirstItemOfLaterPage(indexItem)
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                this.showPage(pageIndex - 1);
                hasNotify = true;
            }
        }
        // Reported for every key event and action, using pageIndex after any page turn above:
        // child 9 turning from page 2 to a held page 3 with size 10 reports 29.
        if (upDownListener != null) {
            upDownListener.onPositionChanged(indexItem
                            + adapter.getPageInfo().getPageSize() * (pageIndex - 1),
                    adapter.getDataSize());
        }
        return hasNotify;
    }

    @Override
    public void onLayout(boolean chang, int l, int t, int r, int b) {
        super.onLayout(chang, l, t, r, b);

    }

    public final boolean isFirstItemOfLaterPage(int childPosition)
    {
        if (pageIndex != 1 && childPosition == 0) {
            return true;
        }
        else
            return false;
    }

    public final boolean isLastItemOfPage(int childPosition)
    {
        // True only for row page size minus one, so a short last page never matches, and
        // isLastPage excludes the final page as well.
        int columns = adapter.getPageInfo().getPageSize();
        if (!isLastPage() && childPosition == columns - 1) {
            return true;
        }
        else
            return false;
    }

    public void setAdapter(PagedAdapter<?> cAdapter) {
        if (cAdapter == null) {
            throw new IllegalArgumentException("Adapter cannot be null!");
        }
        adapter = cAdapter;
        // Does not call fillPage, so existing rows keep their old content until refresh or
        // showPage runs.
        pageIndex = 1;

    }

    public void setIsHavaOneSouceData(boolean bool) {
        this.hasSingleSourceData = bool;
    }

    public void setLeftid(int id) {
        leftId = id;
    }

    public void setOnItemClickListener(ItemClickListener l) {
        onItemClickListener = l;
    }

    public void setOnPageChangedListener(OnPageIndexListener l) {
        pageChangedListener = l;
    }

    public void setOnUpDownListener(PositionCallback upDownListener) {
        this.upDownListener = upDownListener;
    }

    public void setPageIndex(int p) {
        // Only stores the number; rows change at the next refresh.
        pageIndex = p;
    }

    public void setPageIndexListener(GridFocusAnimationExecutor pageIndexListener) {
        this.pageIndexListener = pageIndexListener;
    }
}
