/*
 * Shows one page of ten news items in a grid, with a position label, previous and next arrows, and
 * voice page turning. Page turns come from three sources: D-pad keys at the grid's edges, arrow
 * clicks and voice commands. All of them go through nextPage and prevPage, which only move
 * currentPage and notify pageCallback. bindData then supplies the page's items, the total size and
 * the position to select, and recomputes the page count and the arrows; setCurPage sets the page
 * directly. Selecting an item updates currentPosition and the label, and clicking one opens
 * TopicNewsActivity for a result with the paging state, so the host context must be a
 * TopicMixedActivity.
 */
package com.lanvezo.online.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvezo.online.activity.TopicMixedActivity;
import com.lanvezo.online.activity.TopicNewsActivity;
import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import app.retrieval.TopicMixedNewsAdapter;
import callback.PageChangeCallback;
import voice.VoiceRegBag;
import voice.VoiceResult;
import app.voice.VoiceCommandBuilder;
import app.voice.command.VoicePageNavHandler;
import app.voice.command.VoicePageNavigation;
import app.voice.command.VoicePreparedProvider;

import java.util.ArrayList;
import java.util.List;

public class TopicMixedNewsView extends BestvLinearLayout implements
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "TopicMixNewsView";
    public TopicMixedNewsAdapter gridAdapter;
    public GridView gridView;
    public TopicMixedNewsAdapter.NewsViewHolder selectedHolder;
    /**
     * Starts empty rather than null, so bindData can test isEmpty and fall back to this list when
     * no new page is given.
     */
    public List<AlbumItem> albumList = new ArrayList<AlbumItem>();
    public TextView pagePosTv;
    public final Context context;
    public View prevArrow, nextArrow;

    /**
     * currentPosition is the index inside the current page (0 to 9), currentPage is one-based, and
     * totalPages is derived from totalSize at ten items per page.
     */
    public int currentPosition = 0, currentPage = 1, totalPages = 0, totalSize = 0;
    public PageChangeCallback pageCallback;
    /**
     * Passed to TopicNewsActivity as AlbumCode when an item is clicked.
     */
    public String albumCode;

    public TopicMixedNewsView(Context context) {
        super(context);
        this.context = context;

        // focusListener and keyListener are field initializers, so they are already set when
        // initView registers them.
        initView();
    }

    public TopicMixedNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();

    }

    public final void initView() {
        LogUtils.debug("TopicMixNewsView", "enter initView", new Object[0]);

        LayoutInflater.from(getContext()).inflate(R.layout.topic_mixed_news_view, this, true);
        pagePosTv = (TextView) findViewById(R.id.news_pos_tv1);
        gridAdapter = new TopicMixedNewsAdapter(getContext(), null);
        gridView = (GridView) findViewById(R.id.topic_news_gridview);
        prevArrow = this.findViewById(R.id.arrow_forward_page);
        // Both arrows route to onClick, which picks the direction by view id.
        prevArrow.setOnClickListener(this);
        nextArrow = this.findViewById(R.id.arrow_next_page);
        nextArrow.setOnClickListener(this);
        gridView.setAdapter(gridAdapter);
        // calculate total pages
        totalPages = (totalSize % 10) == 0 ? totalSize / 10 : totalSize / 10 + 1;

        gridView.setOnItemSelectedListener(this);
        gridView.setOnKeyListener(keyListener);// set the key listener
        gridView.setOnItemClickListener(this);
        gridView.setOnFocusChangeListener(focusListener);
        // Creates pageVoiceHandler, which executeVoice needs once a page-turn command arrives.
        initVoice();

    }

    public final void initVoice(){
        // The navigation callbacks wrap this view's own page methods, so voice paging moves pages
        // the same way as keys and arrows.
        pageVoiceHandler = new VoicePageNavHandler(new VoicePreparedProvider() {
            @Override
            public VoiceResult isVoicePrepared() {
                return VoiceResult.ofResId(true, R.string.voice_command_not_support);

            }
        }, new VoicePageNavigation() {
            @Override
            public VoiceResult onVoicePageNext() {
                // The feedback text depends on whether the page actually changed; both results are
                // built with true.
                if (nextPage()) {
                    return VoiceResult.ofResId(true, R.string.voice_command_next_page_feedback);
                }
                return VoiceResult.ofResId(true, R.string.voice_no_next_page);

            }

            @Override
            public VoiceResult onVoicePagePrev() {
                if (prevPage()) {
                    return VoiceResult.ofResId(true, R.string.voice_command_prev_page_feedback);
                }
                return VoiceResult.ofResId(true, R.string.voice_no_prev_page);

            }
        });

    }

    /**
     * set the focus changed action for the GridView.
     */
    public final OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG, "enter itemFocusChangeListener,  hasFocus" + hasFocus, new Object[0]);

            GridView gridView = (GridView) v;
            if (gridView == null) {
                return;
            }
            // when focus lost, release the selection for the GridView.
            if (!hasFocus) {
                gridView.setSelection(GridView.INVALID_POSITION);
            }
        }
    };

    /**
     * set the key event (used for page flipping) for the GridView.
     */
    public final OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key down is handled, so one press turns at most one page.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtils.debug(TAG, "in gridKeyListener  pos is : " + currentPosition, new Object[0]);
                // Up on the first cell goes back a page and selects its top cell; down on cell 9
                // or later (the last of ten) goes forward. If the page does not change, the key
                // falls through to the grid.
                if (currentPosition == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (prevPage()) {
                        gridView.setSelection(0);
                        // Runs with the old currentPosition, so moving up from position 0 on page
                        // 2 shows "1/total".
                        updatePosText();
                        return true;
                    }
                } else if (currentPosition >= 9 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (nextPage()) {
                        gridView.setSelection(0);
                        return true;
                    }

                }

            }
            return false;
        }
    };

    public final boolean nextPage() {
        LogUtils.debug(TAG, "enter pageDownAction, currentPage is :" + currentPage + ",  allPage is : "
                + totalPages, new Object[0]);
        // On the last page, or while totalPages is still 0 before any bind, the page does not
        // change and false is returned.
        if (currentPage < totalPages) {
            currentPage++;
        } else {
            return false;
        }
        LogUtils.debug(TAG, "currentPage : " + currentPage, new Object[0]);

        // The arrows are not updated here; setCurPage and bindData refresh them.
        if (pageCallback != null) {
            pageCallback.onPageChanged(currentPage);
        }
        return true;
    }

    // previous page
    public final boolean prevPage() {
        LogUtils.debug(TAG, "enter pageUpAction,  currentPage is : " + currentPage, new Object[0]);
        if (currentPage > 1) {
            currentPage--;
        } else {
            return false;
        }
        LogUtils.debug(TAG, "currentPage : " + currentPage, new Object[0]);

        if (pageCallback != null) {
            pageCallback.onPageChanged(currentPage);
        }
        return true;
    }
    /**
     * The previous arrow shows from page 2 onward; the next arrow is hidden only when currentPage
     * equals totalPages, e.g. page 3 of 3.
     */
    public final void updateArrows(){
        if (prevArrow != null){
            if (currentPage > 1){
                prevArrow.setVisibility(VISIBLE);
            }else{
                prevArrow.setVisibility(INVISIBLE);
            }
        }
        if (nextArrow != null){
            if (currentPage == totalPages){
                nextArrow.setVisibility(INVISIBLE);
            }else{
                nextArrow.setVisibility(VISIBLE);
            }
        }

    }

    public void bindData(List<AlbumItem> onlineDataPage, String albumCode, int totalSize,
                         int position) {
        LogUtils.debug(TAG, "enter bindData", new Object[0]);

        this.totalSize = totalSize;
        this.albumCode = albumCode;
        // The label is refreshed before albumList is replaced, only on the first bind (list still
        // empty) or while a cell has focus, using the new totalSize and the old currentPosition.
        if (albumList.isEmpty() || gridView.getFocusedChild() != null) {
            this.updatePosText();
        }
        // A null page redisplays the current list and keeps the previous totalPages.
        if (onlineDataPage == null) {
            updatePageData(albumList);
        } else {
            this.albumList = onlineDataPage;
            LogUtils.debug(TAG, "onlineData size : " + albumList.size(), new Object[0]);
            // Ceiling division by ten: 25 items give 2 + 1 = 3 pages, and 20 give 2.
            totalPages = (this.totalSize % 10) == 0 ? this.totalSize / 10 : this.totalSize / 10 + 1;
            updatePageData(onlineDataPage);
        }
        updateArrows();
        // Takes focus, then selects the given in-page position, so the caller can restore the cell
        // the user was on.
        gridView.requestFocus();
        gridView.setSelection(position);
    }

    // update the data displayed in the GridView
    public void updatePageData(List<AlbumItem> onlineDataPage) {
        LogUtils.debug(TAG, "enter updatePageData onlineDataPage size is : " + onlineDataPage.size(), new Object[0]);
        gridAdapter.updateItems(onlineDataPage);
    }

    public final void updatePosText() {
        // Position in the whole list: page 3, position 4 gives 20 + 4 + 1, shown as "25/total".
        pagePosTv.setText((currentPage - 1) * 10 + currentPosition + 1 + "/" + totalSize);
    }

    // set the page change callback
    public void setCallBack(PageChangeCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    /**
     * Only sets the page and refreshes the arrows; it does not notify pageCallback or reload data.
     */
    public void setCurPage(int currentPage) {
        this.currentPage = currentPage;
        updateArrows();
    }


    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.TOPIC_MIXED_NEWS_VIEW_ITEM_CLICK)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.debug(TAG, "enter onItemClick , currentPage is :" + currentPage, new Object[0]);
        LogUtils.debug(TAG, "enter onItemClick , position is :" + position, new Object[0]);
        // The clicked cell becomes the current position, so the label and the extras both refer to
        // it.
        currentPosition = position;
        this.updatePosText();


        Intent intent = new Intent(getContext(), TopicNewsActivity.class);
        Object tag = view.getTag();
        // The item's identity comes from the AlbumItem tagged on the holder's title view; without
        // that tag the intent carries no item codes.
        if (tag != null && tag instanceof TopicMixedNewsAdapter.NewsViewHolder) {
            TopicMixedNewsAdapter.NewsViewHolder holder = (TopicMixedNewsAdapter.NewsViewHolder) tag;
            if (holder.titleView.getTag() != null && holder.titleView.getTag() instanceof AlbumItem) {
                AlbumItem albumItem = (AlbumItem) holder.titleView.getTag();
                intent.putExtra("albumItemCode", albumItem.getItemCode());
                intent.putExtra("albumParentCode", albumItem.getParentCode());
                intent.putExtra("albumItemTitle", albumItem.getTitle());
            }
        }

        int adInsertCounter = 0;
        // The cast requires the host context to be a TopicMixedActivity; the null check only
        // covers a null context.
        TopicMixedActivity topicMixedActivity = (TopicMixedActivity) context;
        if (topicMixedActivity != null) {
            adInsertCounter = topicMixedActivity.getAdInsertCounter();
        }
        intent.putExtra("isFullScreen", true);
        intent.putExtra("fromTopicMixed", true);
        intent.putExtra("AlbumCode", albumCode);
        intent.putExtra("totalSize", totalSize);
        // pageSize, index (the current page) and currentPosition let the news screen find the item
        // in the whole list: page 2, position 3 is item 13.
        intent.putExtra("pageSize", 10);
        intent.putExtra("index", currentPage);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("adInsertCounter", adInsertCounter);
        ((Activity) context).startActivityForResult(intent, 1);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.showLog("onItemSelected  " + position);
        this.currentPosition = position;
        LogUtils.debug(TAG, "pos is : " + currentPosition, new Object[0]);
        this.updatePosText();
        TopicMixedNewsAdapter.NewsViewHolder holder = (TopicMixedNewsAdapter.NewsViewHolder) view.getTag();

        // Only one holder is highlighted at a time, so the previous one is cleared before the new
        // one is set.
        if (selectedHolder != null && selectedHolder != holder) {
            selectedHolder.setSelectedState(false);
        }
        holder.setSelectedState(true);
        selectedHolder = holder;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        LogUtils.showLog(TAG, " TopicMixedNewsView onNothingSelected", new Object[0]);

        if (selectedHolder != null) {
            selectedHolder.setSelectedState(false);
        }
    }

    /**
     * 语音模块
     */
    public VoicePageNavHandler pageVoiceHandler;

    @Override
    public VoiceResult executeVoice(String voice, Intent intent) {
        // Empty text and any command other than a page turn both return notSupported.
        VoiceResult result = VoiceResult.notSupported();
        if (TextUtils.isEmpty(voice)) {
            return result;
        }

        VoiceCommandBuilder voiceCommandBuilder = VoiceCommandBuilder.getInstance();
        // Page-turn phrases go to pageVoiceHandler, which calls back into nextPage or prevPage.
        if (voiceCommandBuilder.isPageTurnCommand(this.getContext(), voice)) {
            LogUtils.debug(TAG, "==> onVoice: isPageAction", new Object[0]);
            return pageVoiceHandler.onVoice(voice, intent);
        }

        return result;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        // Registers only the page-turn commands for this view.
        return VoiceCommandBuilder.getInstance().buildPageCommands(this.getContext());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the return values of the page methods are ignored here.
        if (v.getId() == R.id.arrow_forward_page) {
            prevPage();
        } else if (v.getId() == R.id.arrow_next_page) {
            nextPage();
        }
    }
}
