/*
 * Shows the items of one topic album in a single-row horizontal grid with a position counter
 * shaped like "index/total". onCreate builds the views, reads the album code and optional
 * background from the intent, and requests page 1; dataCallback receives the result, and
 * appendAlbumItems packs the items into groups of at most four for the adapter. Focus changes
 * drive the scale effect and the counter, and the scroll listener delays both until the grid stops
 * settling. onNewIntent clears the lists and reloads, and a click on an item whose show type is 1
 * opens the detail action.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportDependData;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import app.retrieval.TopicVideoAdapter;

import java.util.ArrayList;
import java.util.List;

import app.helper.DoubleScaleHelper;

import app.qos.log.PageVisitedEvnoRio;

import app.action.ImageUrlUtils;

import app.provider.ServiceLocator;

import app.order.OttDataManager;

import epg.callback.EpgResultListener;

public class TopicVideoActivity extends OnlineVideoBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Handed to the adapter in initViews and afterwards only changed in place (clear, add), never
     * reassigned, so notifyDataSetChanged sees each change.
     */
    @LogReportDependData
    public List<AlbumGroup> groups;
    public HorizontalGridView gridView;
    public TopicVideoAdapter adapter;
    public TextView posText;
    /**
     * Last total reported by the server and the denominator of the counter; it stays 0 until the
     * first successful page arrives.
     */
    public int totalCount;
    public DoubleScaleHelper focusHelper;

    public String albumCode;
    public ImageView bgImage;
    /**
     * Flat list of every item received, in arrival order; its indices feed the counter and its
     * contents catch a page being appended twice.
     */
    public List<AlbumItem> albumItems;

    /**
     * Set while the grid settles; onFocusChange skips scaling and counter updates while it is
     * true.
     */
    public boolean scrolling = false;

    // While the grid is settling, focus effects are suppressed; once idle they are applied to the focused view.
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_SETTLING:
                    scrolling = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    scrolling = false;
                    // Focus events arriving during settling were skipped, so the current focus is
                    // replayed once the grid is idle. Dragging changes no state here.
                    View focus = TopicVideoActivity.this.getCurrentFocus();
                    if (focus != null) {
                        TopicVideoActivity.this.onFocusChange(focus, true);
                    }
                    break;
            }
        }
    };

    /**
     * Fixed-capacity bucket of items; a capacity below 1 is rejected in the constructor.
     */
    public class AlbumGroup {
        public final List<AlbumItem> items;
        public final int maxSize;

        public AlbumGroup(int maxSize) {
            if (maxSize < 1) {
                throw new IllegalArgumentException("mGroupMaxSize can not be small than 1");
            }
            this.maxSize = maxSize;
            items = new ArrayList<>();
        }

        /**
         * Returns false without adding when the group is full, which tells the caller to start a
         * new group.
         */
        public boolean tryAdd(AlbumItem item) {
            if (items.size() < maxSize) {
                items.add(item);
                return true;
            }
            return false;
        }

        public AlbumItem getItem(int position) {
            return items.get(position);
        }

        public int size() {
            return items.size();
        }
    }

    public final EpgResultListener dataCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult besTVResult) {
            // Runs before any branch, so it happens for success and for every failure path.
            onFinish();
            if (besTVResult != null && besTVResult.isSuccessed()) {
                AlbumItemListResult data = (AlbumItemListResult) besTVResult.getResultObj();
                // A successful response with no items or no album counts as the same failure as a
                // null result; only a failed response reports its converted message, trace id and
                // request URL.
                if (data != null && !data.isEmpty() && data.getAlbum() != null) {
                    int total = data.getTotalCount();
                    // The counter starts at the first item and takes the server total.
                    updatePosText(1, total);
                    String bgPic = data.getAlbum().getBgPic();
                    loadBgImage(bgPic);
                    appendAlbumItems(data);
                } else {
                    onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                }

            } else if (besTVResult == null) {
                onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
            } else {
                String msg = EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg());
                onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
                        msg, besTVResult.getTraceId(), besTVResult.getRequestUrl());
            }
        }
    };

    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.TOPIC_VIDEO_ADD_ALBUM)
    public final void appendAlbumItems(AlbumItemListResult resultData) {
        List<AlbumItem> data = resultData.getAlbumItems();
        // If the first incoming item is already present, the whole page is treated as a repeat and
        // nothing changes.
        if (data == null || data.isEmpty() || albumItems.contains(data.get(0))) {
            return;
        }

        RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        RelativeLayout.LayoutParams posParams = (RelativeLayout.LayoutParams) posText.getLayoutParams();
        Resources resources = this.getResources();
        int margin = resources.getDimensionPixelSize(R.dimen.px356);
        int posMargin = resources.getDimensionPixelSize(R.dimen.px296);

        posText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.px30));
        // Top margins depend on where the background puts its artwork: 1 gives px538/px490, 2
        // gives px72/px28, and any other value keeps px356/px296.
        if (resultData.getBgPosition() == 1) {
            margin = resources.getDimensionPixelSize(R.dimen.px538);
            posMargin = resources.getDimensionPixelSize(R.dimen.px490);
        } else if (resultData.getBgPosition() == 2) {
            margin = resources.getDimensionPixelSize(R.dimen.px72);
            posMargin = resources.getDimensionPixelSize(R.dimen.px28);
        }
        gridParams.setMargins(0, margin, 0, 0);
        posParams.setMargins(posParams.leftMargin, posMargin, resources.getDimensionPixelSize(R.dimen.px196), posParams.bottomMargin);
        // Must be read before addAll, otherwise the list would never look empty here.
        final boolean isFirst = albumItems.isEmpty();

        albumItems.addAll(data);
        // Fill the last group first, then split the remaining items into groups of four.
        AlbumGroup lastGroup = null;
        // Items keep filling the existing last group before new ones start. Example: the last
        // group holds 3 and six items a–f arrive; a fills it to 4, b–e form a new group, and f
        // starts a third group, which is added after the loop.
        if (groups.size() > 0) {
            lastGroup = groups.get(groups.size() - 1);
        } else {
            lastGroup = new AlbumGroup(4);
        }
        for (AlbumItem item : data) {
            if (!lastGroup.tryAdd(item)) {
                // The existing last group is already in the list, so this check keeps it from
                // being added a second time.
                if (!groups.contains(lastGroup)) {
                    groups.add(lastGroup);
                }
                lastGroup = new AlbumGroup(4);
                lastGroup.tryAdd(item);
            }
        }
        // The final group, full or partial, has not been added inside the loop, so it is added
        // here.
        if (lastGroup != null && !groups.contains(lastGroup)) {
            groups.add(lastGroup);
        }
        adapter.notifyDataSetChanged();

        // Only the first load moves focus. The 300 ms delay gives the grid time to lay out, and
        // any failure to reach a child is caught and printed.
        if (isFirst) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup itemView = (ViewGroup) gridView.getChildAt(0);
                        itemView.getChildAt(0).requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

    /**
     * Loading always restarts from page 1.
     */
    public final void loadData() {
        requestAlbumItems(1);
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    /**
     * A background passed in the intent appears at once; a later album result with its own
     * background picture replaces it.
     */
    public final void readIntent(Intent intent) {
        albumCode = intent.getStringExtra("AlbumCode");
        String bgImageUrl = intent.getStringExtra("BgImage");
        if (!TextUtils.isEmpty(bgImageUrl)) {
            loadBgImage(bgImageUrl);
        }
    }

    public final void initViews() {
        bgImage = (ImageView) findViewById(R.id.bg);
        posText = (TextView) findViewById(R.id.video_pos_tv);
        RelativeLayout gridLayout = (RelativeLayout) findViewById(R.id.rlt_topic_video_parent);

        // The grid itself cannot take focus, so focus lands on the item views inside it.
        gridView = new HorizontalGridView(this);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        gridView.setNumRows(1);
        gridView.addOnScrollListener(scrollListener);
        gridLayout.addView(gridView);

        albumItems = new ArrayList<>();
        groups = new ArrayList<>();

        adapter = new TopicVideoAdapter(groups, 4, this, this);
        gridView.setAdapter(adapter);
    }

    public final void requestAlbumItems(int pageNo) {
        // Shows the progress dialog before the request; the result arrives in dataCallback.
        DialogFacade.getInstance().showProgress(this);
        OttDataManager.INSTANCE.getAlbumPage(albumCode, 1, pageNo, 100, dataCallback);
    }

    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.TOPIC_VIDEO_VIEW_CLICK)
    @Override
    public void onClick(View v) {
        // Only views tagged with an AlbumItem react, and of those only show type 1; other types
        // are ignored.
        Object tag = v.getTag();
        if (tag != null && tag instanceof AlbumItem) {
            AlbumItem item = (AlbumItem) tag;
            final int showType = item.getShowType();
            LogUtils.showLog("setContent mainRl onClick " + item.getItemCode());
            if (showType == 1) {
                LogUtils.debug("TopicVideoActivity", "-----SHOW_TYPE_YS-------");
                Intent intent = new Intent();
                intent.putExtra("CategoryCode", item.getParentCode());
                intent.putExtra("ItemType", item.getItemType());
                intent.putExtra("ItemCode", item.getItemCode());
                intent.setAction("com.lanvezo.online.detail");
                // Opens the detail screen through an implicit action in a new task; starting it
                // goes through uiutils.startActivitySafely.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                uiutils.startActivitySafely(TopicVideoActivity.this, intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(this).inflate(R.layout.topic_video_new_main, null);
        ImageUtils.setTintedResource(R.drawable.online_video_background, content.findViewById(R.id.bg));
        setContentView(content);
        // focusHelper is built on the inflated root and must exist before any focus event reaches
        // onFocusChange.
        focusHelper = new DoubleScaleHelper((ViewGroup) content);
        focusHelper.setAnimationFlag(2);
        // initViews comes first because readIntent may load into bgImage, and loadData needs both
        // albumCode and the adapter.
        initViews();
        readIntent(getIntent());
        loadData();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == null) {
            return;
        }

        Rect visibleRect = new Rect();
        v.getGlobalVisibleRect(visibleRect);
        // Views whose visible area begins at or above the top of the screen are skipped as not
        // being normal item views.
        if (visibleRect.top <= 0) {
            LogUtils.debug("not normal item view");
            return;
        }

        TextView mark = (TextView) v.findViewById(R.id.topic_video_item_mark);
        // A mark set to GONE stays hidden; any other mark shows only while its item has focus.
        // This runs even during scrolling.
        if (mark != null && View.GONE != mark.getVisibility()) {
            mark.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }

        TextView title = (TextView) v.findViewById(R.id.topic_video_item_title);
        if (hasFocus) {
            if (v.getContext() != null) {
                if (!scrolling) {
                    focusHelper.onFocusGained(v);
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof AlbumItem) {
                        int index = albumItems.indexOf(tag);
                        if (index >= 0) {
                            // Passing -1 keeps the known total, so focusing the sixth item of 37
                            // shows "6/37".
                            updatePosText(index + 1, -1);
                        }

                    }
                }
            }
        } else {
            // Losing focus calls onResume on the helper instead of a focus-lost method, and it
            // does so even while scrolling.
            focusHelper.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug("TopicVideoNewActivity getCurrentFocus=" + getCurrentFocus());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("Qos:TopicVideoActivity", "onNewIntent");

        // Resets to the tinted default background so the previous album's picture does not linger
        // if the new intent carries none.
        if (bgImage != null) {
            ImageUtils.setTintedResource(R.drawable.online_video_background, bgImage);
        }
        readIntent(intent);
        // Clearing must come before loading; otherwise reopening the same album would match its
        // first item in albumItems and the page would be dropped.
        clearData();
        loadData();
    }

    public final void clearData() {
        albumItems.clear();
        groups.clear();
        adapter.notifyDataSetChanged();
    }

    public final void loadBgImage(String url) {
        // Empty URLs are ignored, leaving whichever background is already shown.
        if (ImageUrlUtils.isEmpty2(url)) {
            return;
        }
        ImageUtils.loadImageView(url, bgImage);
    }

    // A total of -1 keeps the previously known total.
    public final void updatePosText(int index, int total) {
        if (-1 != total) {
            if (total != totalCount) {
                totalCount = total;
            }
        }
        posText.setText(index + "/" + totalCount);
    }

    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:TopicVideoActivity", "sendPageVisitedEvnoRio");

        PageVisitedEvnoRio evnoRio = new PageVisitedEvnoRio();
        evnoRio.setPageName("TopicVideoPage");
        evnoRio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_EPG);
        evnoRio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_ALBUM);
        evnoRio.setContentCode("");
        evnoRio.setContentCategory(albumCode);
        evnoRio.setEnterTime(mEnterCurPageTime);
        evnoRio.setLeaveTime(mLeaveCurPageTime);
        ServiceLocator.getInstance().getStatsService().report(evnoRio);

    }
}
