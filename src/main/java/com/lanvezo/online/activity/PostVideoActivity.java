/*
 * Runs a TV category poster page: a row of first-level tabs, a vertical list of sub-categories,
 * and one content area that shows a recommendation view, a paged video poster wall, a paged album
 * poster wall, or a filter panel. onCreate reads the intent, builds the views and asks for the
 * category detail; categoryCallback fills the sub-category list and picks a default entry, and
 * that entry's type decides which request is sent and which callback fills the content. Focus
 * drives navigation: a new first-level tab resets state and reloads categories, while a new
 * sub-category is posted through PageHandler so that only the latest one is shown. The filter
 * panel loads retrieve conditions, keeps one choice per key in filterSelections and sends a
 * retrieve request after each choice. Marketing dialogs for entering the page and for pressing
 * back are loaded once categories arrive, and are shown only after content data has been received.
 */
package com.lanvezo.online.activity;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import posterwall.FocusAnimationExecutor;
import posterwall.GridFocusAnimationExecutor;
import posterwall.OnPageIndexListener;
import posterwall.PosterClickListener;

import grid.GridConfig;

import app.countdown2.HisOrFavObserver;
import app.cache.MarketDataCache;
import app.helper.DoubleScaleHelper;
import app.market.MarketDialog;
import app.navigation.ToggleListener;
import app.order.OttDataManager;
import app.poster.AlbumPosterAdapter;
import app.poster.ItemPosterAdapter;
import app.provider.ServiceLocator;
import app.qos.log.PageVisitedEvnoRio;
import app.retrieval.CategoryTabAdapter;
import app.retrieval.FirstCategoryAdapter;
import app.rows.RowItem;
import app.shine.view.TextWidthDecoration;
import app.view.listener.ViewFocusListener;

import callback.ChooseResultCallback;
import callback.StateListener;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.choose.widget.MultiScrollGroup;
import com.lanvezo.online.view.ShortcutNavView;
import com.lanvezo.online.widget.recommend.RecommendView;
import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportDependData;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.Position;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditionItem;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditionList;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditions;
import com.lanvezo.ott.data.entity.param.RetrieveRequest;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.ui.view.linearview.HorizontalLinearCategoryList;
import com.lanvezo.ott.ui.view.linearview.LinearCategoryList;
import com.lanvezo.ott.ui.view.loopposter.LoopPosterWithIndicator;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.view.BestvTextView;
import com.lanvezo.widget.HintUpdateToastViewV2;

import epg.callback.DoneListener;
import epg.callback.EpgResultListener;
import epg.callback.ValueListener;

import io.reactivex.Observable;

import io.reactivex.functions.Predicate;

import spacing.SpacingHelper;

import loading.LoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostVideoActivity extends OnlineVideoBaseActivity
        implements PosterClickListener, OnPageIndexListener, DoneListener,
        GridFocusAnimationExecutor, View.OnFocusChangeListener,
        FocusAnimationExecutor, View.OnClickListener, ViewFocusListener, LoadingListener,
        ToggleListener, ChooseResultCallback, StateListener, HisOrFavObserver.LiveScheduleUiCallback {
    /**
     * Message codes for PageHandler: the first carries a Category to show, the second triggers the
     * enter-poster marketing dialog. Both are removed in onDestroy so neither can run on a
     * destroyed page.
     */
    private static final int MSG_SEND_CATEGORY_REQ = 8001;
    private static final int MSG_ENTER_POSTER_MARKET = 8002;

    /**
     * Page size passed to the filter panel's video grid when it shows retrieve results. The
     * retrieve request itself asks for 40 items per page.
     */
    private static final int VIDEO_PAGE_SIZE = 10;

    /**
     * Fixed keys into filterSelections and into the filter panel rows. TAG_KEY, AREA_KEY and
     * YEAR_KEY are used only when the conditions come in the legacy shape (no generic List).
     * SORT_KEY is used in both shapes.
     */
    private static final String SORT_KEY = "Sort";
    private static final String TAG_KEY = "Tag";
    private static final String AREA_KEY = "Area";
    private static final String YEAR_KEY = "IssueYear";

    /**
     * Top navigation bar. Its status items switch between the recommend set and the album set
     * depending on the selected sub-category type.
     */
    public ShortcutNavView shortcutNavView = null;

    /**
     * mDefaultBackgroundPicUrl is the background of the whole category and is used when a
     * sub-category has none. mBackgroundPicUrl is the URL most recently asked for;
     * loadBackgroundImage compares against it to drop late results for an older URL.
     */
    public String mDefaultBackgroundPicUrl = "";
    public String mBackgroundPicUrl = "";

    public RelativeLayout pageRootLayout;

    /**
     * Marketing state. mIsMarketDataReceived becomes true only after a content callback has filled
     * a wall or the recommend view, and it gates both dialogs. The two "Shown" flags limit each
     * dialog to one showing.
     */
    public boolean mBackMarketRuleDialogShown = false;
    public boolean mIsMarketDataReceived = false;
    public MarketRule mEnterPosterMarketRule;
    public MarketDialog mEnterPosterMarketDialog;
    public MarketRule mBackMarketRule;
    public MarketDialog mBackMarketDialog;
    public boolean mEnterPosterMarketDialogShown = false;

    /**
     * Created in onCreate and set to null in onDestroy, so only call it between those two.
     */
    public PageHandler mPageHandler;
    public RecommendView mRecommendView;
    public MultiPosterWallImplWithAdapter<Item> mVideoPosterWall;
    public MultiPosterWallImplWithAdapter<Album> mAlbumPosterWall;
    public LinearCategoryList<Category> subCategoryList;
    public CategoryTabAdapter subCategoryAdapter;
    public FrameLayout firstLevelHolder;
    public FirstCategoryAdapter firstLevelAdapter;
    public HorizontalLinearCategoryList<CategoryEntry> firstLevelCategoryList;
    /**
     * Grid and loop positions of the current recommend category. Both are reset to null before
     * each recommend request, and onRecommendResult renders only once both have arrived.
     */
    @LogReportDependData
    public Position mRecommendLoopPosition;
    public String mRecommendLoopCode;
    @LogReportDependData
    public Position mRecommendGridPosition;
    public String mRecommendGridCode;
    public TextView pageIndexText;
    public TextView filterIndexText;
    public TextView chooseTip;
    public Category mSelectedCategory;
    public List<CategoryEntry> firstLevelCategories;
    public List<Category> subCategories;
    public String categoryCode;
    public String categoryTitle;
    public String categoryItemCode;
    public String templateCode;
    /**
     * Key/value pairs parsed from the intent's "filterParam" extra. They are laid over the fresh
     * filter defaults once, after conditions arrive, and then set to null.
     */
    public HashMap<String, String> filterParams;
    public MultiScrollGroup filterGroup;
    public RetrieveConditions retrieveConditions;
    public BestvTextView filterButton;
    public ImageView arrowUpView;
    public ImageView arrowDownView;
    /**
     * Sub-category right-focus target for the video wall; -1 means not yet chosen. It becomes the
     * grid or the list id depending on the stored poster mode.
     */
    public int selectedViewId = -1;
    public int albumSelectedId = R.id.album_grid_selected_id;

    /**
     * Shortcut items loaded at start for the album/normal pages and for the recommend page. A
     * failed load leaves null, which is then passed to the nav view as it is.
     */
    public List<ShortcutItem> albumStatusBarItems, recommendStatusBarItems;

    public DoubleScaleHelper focusHelper;
    /**
     * True while focus is on a first-level tab. applyCategoryResult uses it to open the first
     * sub-category instead of the one named in the intent.
     */
    public boolean firstLevelFocused = false;

    /**
     * Whether each first-level category offers filtering, keyed by categoryCode and filled from
     * every category detail response.
     */
    public final HashMap<String, Boolean> categoryFilterFlags =
            new HashMap<String, Boolean>();

    /**
     * filterActive holds the flag for the current categoryCode. pageIndex is the last page sent by
     * requestProgrammes, and onRefresh asks for the page after it.
     */
    public boolean filterActive;
    public int pageIndex = 1;
    /**
     * Current filter choice per key. Insertion order matters: updateFilterText joins the values in
     * this order for the tip text.
     */
    public final LinkedHashMap<String, RowItem> filterSelections =
            new LinkedHashMap<String, RowItem>();
    public HintUpdateToastViewV2 hintUpdateToast;

    /**
     * Handles the retrieve-conditions response. Null or failed results show an error page. Valid
     * conditions rebuild the filter rows with their defaults, then lay the intent's values over
     * them once, push the selection into the panel and fetch page 1. Conditions that fail
     * hasValidConditions are logged and reported as an error.
     */
    public final EpgResultListener conditionsCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (result == null) {
                onSelectItem(ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
                return;
            }

            if (!result.isSuccessed() || result.getResultObj() == null) {
                onSelectItemDetail(ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                result.getResultMsg()), result.getTraceId(),result.getRequestUrl());
                return;
            }

            RetrieveConditions conditions = (RetrieveConditions) result.getResultObj();

            if (hasValidConditions(conditions)) {
                applyRetrieveConditions(conditions);
                // Intent values must be applied after applyRetrieveConditions, because they only
                // replace keys that the default rows have already put into filterSelections.
                // Clearing filterParams afterwards keeps later condition loads from applying them
                // again.
                if (filterParams != null) {
                    applyRetrieveFilterValues();
                    filterParams = null;
                }
                filterGroup.setInitSelect(filterSelections);
                requestProgrammes(1);
            } else {
                LogUtils.error("conditionsCallBack",
                        "RetrieveConditions itemResult = "
                                + conditions.toString());
                onSelectItem(ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
            }
        }
    };

    /**
     * Handles filter retrieve results. A response that arrives after the user has left filter mode
     * (button no longer selected) only hides the panel. A zero total shows the empty view and
     * "0/0". Otherwise the first page goes into the panel's video grid.
     */
    public final EpgResultListener filterResultCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }

            if (!filterButton.isSelected()) {
                filterGroup.setVisibility(View.GONE);
                return;
            }
            if (result == null) {
                mIsMarketDataReceived = false;
                onSelectItem(ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
                return;
            }
            if (!result.isSuccessed() || result.getResultObj() == null) {
                mIsMarketDataReceived = false;
                onSelectItemDetail(ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                result.getResultMsg()), result.getTraceId(),result.getRequestUrl());
                return;
            }
            onFinish();
            ItemResult itemResult = (ItemResult) result.getResultObj();
            LogUtils.debug("postvideo filter pageindex: " + itemResult.getPageIndex()
                    + " pagesize :" + itemResult.getPageSize() + "TotalCount "
                    + itemResult.getTotalCount());
            // With no results the tip is made visible directly and the index reads "0/0", so the
            // user still sees which choices led to the empty result.
            if (itemResult.getTotalCount() == 0) {
                filterGroup.showEmptyView();
                updateFilterText();
                chooseTip.setVisibility(View.VISIBLE);
                formatIndexText(filterIndexText, "0/0");
                return;
            }

            filterGroup.hideEmptyView();
            filterGroup.showVideoPage(0, VIDEO_PAGE_SIZE,
                    itemResult.getTotalCount(), itemResult.getItems());

            // updateFilterText reads the panel's scroll position and bottom-item visibility, which
            // are only correct after the new page has been laid out. The listener therefore runs
            // once on the next layout and then removes itself.
            filterGroup.addOnLayoutChangeListener(
                    new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            updateFilterText();
                            filterGroup.removeOnLayoutChangeListener(this);
                        }
                    });
        }
    };

    /**
     * Category detail responses are ignored once the activity is finishing; all other handling is
     * in onCategoryResult.
     */
    public final EpgResultListener categoryCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            LogUtils.debug("test", "onReceiveEpgData", new Object[0]);
            if (isFinishing()) {
                return;
            }

            onCategoryResult(result);
        }
    };

    /**
     * Receives both recommend position responses, one for the loop code and one for the grid code.
     * While filter mode owns the content (no sub-category checked and the filter button selected),
     * the response only stops loading. The view is made visible before onRecommendResult fills it.
     */
    public final EpgResultListener recommendCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }
            refreshFilterState();

            if (subCategoryAdapter.getCheckedId() < 0
                    && filterButton.isSelected()) {
                LogUtils.debug("PostVideoActivity",
                        "onReceive position return", new Object[0]);
                onFinish();
                return;
            }

            if (result == null) {
                mIsMarketDataReceived = false;
                onSelectItem(ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL);
                return;
            }
            if (!result.isSuccessed() || result.getResultObj() == null) {
                mIsMarketDataReceived = false;
                onSelectItemDetail(ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                result.getResultMsg()), result.getTraceId(),result.getRequestUrl());
                return;
            }

            onFinish();

            mRecommendView.setVisibility(View.VISIBLE);

            onRecommendResult(result);
        }
    };

    /**
     * Stores the recommend page shortcut items; any failure clears them to null instead of keeping
     * an older list.
     */
    public final EpgResultListener recommendShortcutsCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }

            if (result == null || !result.isSuccessed()) {
                recommendStatusBarItems = null;
                return;
            }

            ShortcutPage playInfo = (ShortcutPage) result.getResultObj();

            recommendStatusBarItems = playInfo.getShortcutItems();

        }
    };

    /**
     * Same handling as the recommend shortcuts, for the items shown on album and normal category
     * pages.
     */
    public final EpgResultListener albumShortcutsCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }

            if (result == null || !result.isSuccessed()) {
                albumStatusBarItems = null;
                return;
            }

            ShortcutPage playInfo = (ShortcutPage) result.getResultObj();

            albumStatusBarItems = playInfo.getShortcutItems();
        }
    };

    /**
     * Handles a page of normal category items. It runs the same filter-mode guard as the recommend
     * callback and the same error reporting, then hands the page to onItemsResult.
     */
    public final EpgResultListener programmeItemsCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }

            refreshFilterState();

            if (subCategoryAdapter.getCheckedId() < 0
                    && filterButton.isSelected()) {
                LogUtils.debug("PostVideoActivity",
                        "onReceive program return", new Object[0]);
                onFinish();
                return;
            }

            if (result == null) {
                mIsMarketDataReceived = false;
                onSelectItem(ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
                return;
            }
            if (!result.isSuccessed() || result.getResultObj() == null) {
                mIsMarketDataReceived = false;
                onSelectItemDetail(ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                result.getResultMsg()), result.getTraceId(),result.getRequestUrl());
                return;
            }

            onFinish();

            onItemsResult(result);
        }
    };

    /**
     * Handles an album page. Loading is stopped before any outcome. A null, failed or empty album
     * list shows the topic-items error. Only a non-empty list makes the album wall visible and
     * fills it.
     */
    public final EpgResultListener albumListCallback = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (!isFinishing()) {
                onFinish();
                if (result == null) {
                    mIsMarketDataReceived = false;
                    onSelectItem(ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL);
                } else if (!result.isSuccessed() || result.getResultObj() == null) {
                    mIsMarketDataReceived = false;
                    onSelectItemDetail(ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL,
                            EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                    result.getResultMsg()), result.getTraceId(),result.getRequestUrl());
                } else {
                    AlbumListResult albumList = (AlbumListResult) result.getResultObj();
                    if (albumList != null && !albumList.isEmpty()) {
                        mAlbumPosterWall.setVisibility(View.VISIBLE);
                        applyAlbumResult(albumList);
                    } else {
                        onSelectItem(ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL);
                    }
                }
            }
        }
    };

    /**
     * Switches the video wall between grid and list posters. The choice is written to the
     * "style_type" preference, which initViews reads at start with grid as the default. The
     * sub-category right-focus target is only updated when the video wall is the visible content.
     */
    @Override
    public void onToggle(boolean isGridMode) {
        SharedPreferences.Editor editor = getSharedPreferences("style_type", MODE_PRIVATE).edit();

        if (isGridMode) {
            selectedViewId = R.id.video_grid_selected_id;

            mVideoPosterWall.setFirstFocusViewId(selectedViewId);
            mVideoPosterWall.setPosterMode(PosterWallMode.GRID_POSTER);

            editor.putBoolean("style_type", true);
        } else {
            selectedViewId = R.id.video_list_selected_id;

            mVideoPosterWall.setFirstFocusViewId(selectedViewId);
            mVideoPosterWall.setPosterMode(PosterWallMode.LIST_POSTER);

            editor.putBoolean("style_type", false);
        }

        // commit writes synchronously, so the mode is already stored if the page is recreated
        // right away.
        editor.commit();

        if (mVideoPosterWall.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mAlbumPosterWall.getVisibility() == View.VISIBLE) {
            return;
        }

        setSubCategoryViewId(selectedViewId);
    }

    /**
     * Debug output of the intent filter pairs; called after every parse.
     */
    public final void logFilterParams() {
        if (filterParams != null) {
            for (Map.Entry<String, String> entry : filterParams.entrySet()) {
                LogUtils.debug("cdd", entry.getKey() + "," + entry.getValue());
            }
        } else {
            LogUtils.debug("cdd", "out condition params is null.");
        }
    }

    /**
     * Debug output of the current filter selections; called once per intent pair inside
     * applyRetrieveFilterValues.
     */
    public final void logFilterSelections() {
        if (filterSelections != null) {
            for (Map.Entry<String, RowItem> entry : filterSelections.entrySet()) {
                LogUtils.debug("cdd", entry.getKey() + "," + entry.getValue());
            }
        } else {
            LogUtils.debug("cdd", "out condition params is null.");
        }
    }

    /**
     * Replaces any pending category message before posting a new one. When focus sweeps quickly
     * down the sub-category list, only the last focused category reaches showCategoryContent.
     */
    public final void sendCategoryMessage(Category category) {
        if (null != mPageHandler) {
            mPageHandler.removeMessages(MSG_SEND_CATEGORY_REQ);

            Message msg = mPageHandler.obtainMessage(
                    MSG_SEND_CATEGORY_REQ, category);

            msg.sendToTarget();
        }
    }

    /**
     * Picks the request by category type. Recommend categories ignore pageIndex and load two
     * positions. Album categories fetch pages of 9 albums. All other categories fetch items for
     * the video wall. The status bar switches to the recommend set only for recommend categories.
     */
    public void requestNextPage(Category category, int pageIndex) {
        releaseController();
        if (category.isRecommendType()) {
            LogUtils.debug("PostVideoActivity", "requestNextPageData recommend type");
            requestRecommendPage(category);
            showRecommendStatusBar();
        } else if (category.isAlbumCategory()) {
            LogUtils.debug("PostVideoActivity", "requestNextPageData album type");
            requestAlbumPage(category.getAlbumCategoryCode(), pageIndex, 9);
            showAlbumStatusBar();
        } else {
            LogUtils.debug("PostVideoActivity",
                    "requestNextPageData normal type");
            requestNormalPage(category, pageIndex);
            showAlbumStatusBar();
        }
    }

    /**
     * Shows the video wall before the request returns so that paging and focus ids are set;
     * programmeItemsCallback then fills it.
     */
    public void requestNormalPage(Category category, int pageIndex) {
        showGridPosterWall();

        OttDataManager.INSTANCE.getCategoryList(category.getCode(), pageIndex,
                programmeItemsCallback);
    }

    /**
     * Hides every content view and clears the right-focus target, then loads the loop and grid
     * positions named in the extra code. Both responses go to recommendCallback, and rendering
     * waits until both have arrived.
     */
    public final void requestRecommendPage(Category category) {
        LogUtils.debug("requestNextPageData",
                "category.getExtraCode()=" + category.getExtraCode());

        setSubCategoryViewId(-1);
        mRecommendView.setVisibility(View.INVISIBLE);
        mRecommendView.stopPlayback();
        mVideoPosterWall.setVisibility(View.INVISIBLE);
        mAlbumPosterWall.setVisibility(View.INVISIBLE);

        String recommendLoopCode = null;
        String recommendGridCode = null;

        // extra code holds "loopPositionCode|gridPositionCode"
        String[] rcmdCodes = category.getExtraCode().split("\\|");

        if (rcmdCodes.length > 1) {
            recommendLoopCode = rcmdCodes[0];
            recommendGridCode = rcmdCodes[1];
        }

        if (TextUtils.isEmpty(recommendLoopCode)
                || TextUtils.isEmpty(recommendGridCode)) {
            mIsMarketDataReceived = false;
            onSelectItem(ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL);
            return;
        }

        this.mRecommendLoopCode = recommendLoopCode;
        this.mRecommendGridCode = recommendGridCode;
        // Clearing the stored positions makes onRecommendResult wait for fresh answers to both
        // codes, not a mix with the previous category's data.
        this.mRecommendGridPosition = null;
        this.mRecommendLoopPosition = null;

        OttDataManager.INSTANCE.getCurrentPositionData(recommendLoopCode,
                recommendCallback);

        OttDataManager.INSTANCE.getCurrentPositionData(recommendGridCode,
                recommendCallback);
    }

    /**
     * Clears sub-categories, the selection, recommend data and both walls before a different
     * first-level category is loaded, so nothing from the old category stays on screen while the
     * new request is running.
     */
    public final void resetCategoryState() {
        subCategories.clear();
        subCategoryList.clearViews();
        subCategoryList.fillItems();
        mSelectedCategory = null;
        mRecommendGridPosition = null;
        mRecommendLoopPosition = null;
        mRecommendView.stopPlayback();
        mVideoPosterWall.reset();
        mAlbumPosterWall.reset();
    }

    /**
     * Both poster walls report paging here, so the next page is always requested for
     * mSelectedCategory.
     */
    @Override
    public void onPageChanged(int pageIndex, int pageSize, int totalCount, int pageCount) {
        requestNextPage(mSelectedCategory, pageIndex);
    }

    /**
     * Passes focus gains to the scale helper; any focus loss calls onResume on it.
     */
    @Override
    public void onFocusChanged(View view, boolean hasFocus) {
        if (view == null || view.getContext() == null) {
            return;
        }

        if (hasFocus) {
            focusHelper.onFocusGained(view);
        } else {
            focusHelper.onResume();
        }
    }

    /**
     * Returns the filter panel to its choice view with cleared choices and hides the tip before
     * new conditions are loaded.
     */
    public final void resetFilterViews() {
        filterGroup.resetChoose();
        filterGroup.showChooseView();
        chooseTip.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the stored rule and dialog for the given type after a failed rule request. Type 7 is
     * the enter-poster pair, type 5 the back-press pair; other values change nothing.
     */
    public final void resetMarketingDialog(int type) {
        LogUtils.error("Market:PostVideoActivity", ">> @ resetMarketingDialog, type = " + type);
        if (type == 7) {
            mEnterPosterMarketRule = null;
            mEnterPosterMarketDialog = null;
        } else if (type == 5) {
            mBackMarketRule = null;
            mBackMarketDialog = null;
        }
    }

    /**
     * Runs on every key press, so the page arrows never take D-pad focus. They stay reachable by
     * hover and click.
     */
    public final void disableArrowFocus() {
        arrowUpView.setFocusable(false);
        arrowUpView.setFocusableInTouchMode(false);
        arrowDownView.setFocusable(false);
        arrowDownView.setFocusableInTouchMode(false);
    }

    /**
     * The four setters below each store one focus target on a list adapter and then refill the
     * list, because only a refill passes the new id on to the item views.
     */
    public final void setSubCategorySelection(int leftFocusId) {
        if (subCategoryList == null || subCategoryAdapter == null) {
            return;
        }

        subCategoryAdapter.setLeftFocusId(leftFocusId);

        subCategoryList.fillItems();
    }

    public final void setSubCategoryViewId(int viewId) {
        if (subCategoryList == null || subCategoryAdapter == null) {
            return;
        }

        subCategoryAdapter.setRightFocusId(viewId);

        subCategoryList.fillItems();
    }

    public final void refreshSubCategoryList(int firstLevelFocusId) {
        if (subCategoryList == null || subCategoryAdapter == null) {
            return;
        }

        subCategoryAdapter.setUpFocusId(firstLevelFocusId);

        subCategoryList.fillItems();
    }

    public final void refreshFirstLevelList(int subCategoryFocusId) {
        if (firstLevelCategoryList == null || firstLevelAdapter == null) {
            return;
        }

        firstLevelAdapter.setDownFocusId(subCategoryFocusId);

        firstLevelCategoryList.fillItems();
    }

    /**
     * Rebuilds the filter rows and their default selections from the conditions. The legacy shape
     * (List is null) gives fixed Tag, Area and IssueYear rows. The generic shape gives a Sort row
     * followed by one row per listed condition, keyed by its Type.
     */
    public final void applyRetrieveConditions(RetrieveConditions conditions) {
        retrieveConditions = conditions;

        if (retrieveConditions == null) {
            LogUtils.error("retrieveConditions is null.");
            return;
        }

        filterSelections.clear();

        if (conditions.List == null) {
            if (conditions.Tag != null) {
                addFilterList(conditions.Tag,
                        getString(R.string.filter_type), TAG_KEY);
            }

            if (conditions.Area != null) {
                addFilterList(conditions.Area,
                        getString(R.string.filter_area), AREA_KEY);
            }
            if (conditions.IssueYear != null) {
                addFilterList(conditions.IssueYear,
                        getString(R.string.filter_year), YEAR_KEY);
            }
        } else {
            // The sort row is built locally, not taken from the response, and defaults to its
            // first entry. It is added even when the condition list turns out to be empty below.
            List<RowItem> sortByList = new ArrayList<RowItem>(3);

            sortByList.add(new RowItem(getString(R.string.filter_newest), "0"));
            sortByList.add(new RowItem(getString(R.string.filter_hotest), "2"));
            sortByList.add(new RowItem(getString(R.string.filter_score), "1"));

            filterGroup.setChooseItems(SORT_KEY, sortByList);
            //默认选中第一个
            filterSelections.put(SORT_KEY, sortByList.get(0));
            List<RetrieveConditionList> lists = conditions.List;

            if (lists.size() < 1) {
                return;
            }

            int count = lists.size();

            for (int i = 0; i < count; i++) {
                RetrieveConditionList condition = lists.get(i);
                if (null != condition) {
                    addFilterList(condition.Item, condition.Name,
                            condition.Type);
                }
            }
        }
    }

    /**
     * Passes the album/normal shortcut items to the nav view, together with page type 4.
     */
    public final void showAlbumStatusBar() {
        shortcutNavView.setStatusBarItem(albumStatusBarItems);
        shortcutNavView.setShortPageType(4);
    }

    /**
     * Passes the recommend shortcut items to the nav view, together with page type 3.
     */
    public final void showRecommendStatusBar() {
        shortcutNavView.setStatusBarItem(recommendStatusBarItems);
        shortcutNavView.setShortPageType(3);
    }

    /**
     * Shows or hides only the content view that matches the selected category's type; it does
     * nothing before a category is selected.
     */
    public final void setCurrentContentVisible(boolean show) {
        if (mSelectedCategory != null) {
            if (mSelectedCategory.isRecommendType()) {
                mRecommendView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            } else if (mSelectedCategory.isAlbumCategory()) {
                mAlbumPosterWall.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            } else {
                mVideoPosterWall.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the tip to all selected values in insertion order, each followed by a space. The tip is
     * hidden only when the panel is at its top and its bottom item is visible, that is when every
     * choice row is already on screen.
     */
    public final void updateFilterText() {
        Iterator<RowItem> iterator = filterSelections.values().iterator();

        StringBuffer stringBuffer = new StringBuffer();

        while (iterator.hasNext()) {
            RowItem item = iterator.next();
            stringBuffer.append(item.getValue());
            stringBuffer.append(" ");
        }

        chooseTip.setText(stringBuffer.toString());

        boolean tipHidden = filterGroup.getScrollY() <= 0
                && filterGroup.isBottomItemVisible();

        chooseTip.setVisibility(tipHidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Called when the filter panel changes state; the tip text and visibility are recomputed.
     */
    @Override
    public void setEnabled(boolean enabled) {
        updateFilterText();
    }

    /**
     * Shows a sub-category. The filter flag is looked up by the first-level categoryCode and
     * decides whether the filter button is shown and the list pushed below it. Filter mode is
     * entered automatically only when intent filter values are pending (isFilterActive). Otherwise
     * paging indicators are hidden, both walls reset, page 1 of the category is requested and its
     * background loaded.
     */
    public void showCategoryContent(Category category) {
        LogUtils.debug("PostVideoActivity",
                "showContentByCategory ");
        mSelectedCategory = category;

        Boolean filterState = categoryFilterFlags.get(categoryCode);
        filterActive = filterState != null && filterState.booleanValue();

        if (filterActive) {
            filterButton.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) subCategoryList.getLayoutParams()).
                    topMargin = filterButton.getLayoutParams().height
                    + getResources().getDimensionPixelOffset(R.dimen.px8);
        } else {
            filterButton.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) subCategoryList.getLayoutParams())
                    .topMargin = 0;
        }

        if (isFilterActive()) {
            // Position -1 unchecks every sub-category. The callbacks read this "checked id < 0
            // while the button is selected" state as filter mode owning the content.
            subCategoryList.setSelectedPosition(-1);
            filterGroup.setVisibility(View.VISIBLE);

            setCurrentContentVisible(false);
            filterButton.setSelected(true);
            refreshFilterButton();
            filterButton.requestFocus();

            requestFilterConditions();
        } else {
            if (subCategoryList.hasFocus()) {
                subCategoryList.restoreFocus();
            }

            pageIndexText.setVisibility(View.INVISIBLE);
            chooseTip.setVisibility(View.INVISIBLE);

            findViewById(R.id.arrow_forward_page).setVisibility(View.INVISIBLE);
            findViewById(R.id.arrow_next_page).setVisibility(View.INVISIBLE);

            subCategoryList.fillItems();

            mVideoPosterWall.reset();
            mAlbumPosterWall.reset();

            requestNextPage(category, 1);

            loadBackground(category.getBackgroundPic());
        }
    }

    /**
     * Shows the enter-poster dialog only if the page is alive, content data has arrived, a dialog
     * exists and is not already showing, its page has loaded, the dialog agrees to show, and the
     * cache allows the rule. The cache is then told the rule was shown.
     */
    public final void showEnterPosterMarketDialog() {
        LogUtils.error("Market:PostVideoActivity", "[showEnterPosterMarketDialog]");

        if (ImageUtils.isContextDestroyed(this)) {
            LogUtils.debug("Market:PostVideoActivity", "[showEnterPosterMarketDialog], activity finished");
            return;
        }

        if (!mIsMarketDataReceived) {
            return;
        }

        if (mEnterPosterMarketDialog == null || mEnterPosterMarketDialog.isShowing()) {
            return;
        }

        if (mEnterPosterMarketDialog.isPageLoadFinished() && mEnterPosterMarketDialog.shouldShow()) {
            if (MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterPosterMarketRule)) {
                mEnterPosterMarketDialog.show();
                mEnterPosterMarketDialogShown = true;
                MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterPosterMarketRule);
            }
        }
    }

    /**
     * Brings filter and sub-category state into line before a response is used. With nothing
     * checked, filter mode hides the content, while outside filter mode the first sub-category is
     * checked if there is one. With a sub-category checked, filter mode is closed.
     */
    public final void refreshFilterState() {
        if (subCategoryAdapter.getCheckedId() < 0) {
            if (filterButton.isSelected()) {
                setCurrentContentVisible(false);
            } else if (subCategoryAdapter.getCount() > 0) {
                subCategoryList.setSelectedPosition(0);
            }
        } else {
            filterGroup.setVisibility(View.GONE);
            filterButton.setSelected(false);
            refreshFilterButton();
        }
    }

    /**
     * Shows the tab row only when categoryCode is one of the prepared entries, focusing that tab;
     * otherwise the plain title is shown. Entry codes carry a trailing "#" after preparation, so
     * categoryCode has to carry it as well to match.
     */
    public void showFirstLevelCategories() {
        prepareFirstLevelCategories();

        int firstTabIndex = findCategoryEntryIndex(categoryCode, firstLevelCategories);

        LogUtils.debug("test", "showFirstLevelCategories, categoryCode = " + categoryCode + ", defaultPosition = " + firstTabIndex);

        TextView videoPostPageTitleView = findViewById(R.id.video_post_page_title);
        boolean hasFirstLevelTabs = firstTabIndex >= 0;

        if (hasFirstLevelTabs) {
            videoPostPageTitleView.setVisibility(View.INVISIBLE);
            firstLevelHolder.setVisibility(View.VISIBLE);
            firstLevelCategoryList.setDataListAndFocus(firstLevelCategories, firstTabIndex, false);
        } else {
            videoPostPageTitleView.setVisibility(View.VISIBLE);
            firstLevelHolder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called when the mouse hovers a page arrow. Focus is cleared only when it sits on a
     * sub-category item, so the hover highlight is not shown next to a focused item.
     */
    public final void clearFocusIfNeeded() {
        View focusedView = getCurrentFocus();
        int focusedIndex = subCategoryList.indexOfView(focusedView);
        if (focusedIndex >= 0 && focusedView != null) {
            focusedView.clearFocus();
        }
    }

    /**
     * Styles an "index/total" text: the part before the slash is larger and white, the slash and
     * total smaller and grey. Example "3/12": span 0..1 covers "3", span 1..4 covers "/12". Any
     * non-empty text must contain a slash, because both ranges are split at its index.
     */
    public final void formatIndexText(TextView textView, String text) {
        // "1/0" is hidden rather than shown as a first page of none.
        if ("1/0".equals(text)) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }
        textView.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(text)) {
            return;
        }

        Spannable spanIndexText = new SpannableString(text);

        AbsoluteSizeSpan spanIndexSize =
                new AbsoluteSizeSpan(getResources()
                        .getDimensionPixelSize(R.dimen.px26));

        AbsoluteSizeSpan spanTotalCountSize =
                new AbsoluteSizeSpan(getResources()
                        .getDimensionPixelSize(R.dimen.px22));

        ForegroundColorSpan spanWhiteText =
                new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        ForegroundColorSpan spanGreyText =
                new ForegroundColorSpan(Color.parseColor("#CCCCCC"));

        spanIndexText.setSpan(spanIndexSize, 0, text.indexOf("/"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanIndexText.setSpan(spanTotalCountSize, text.indexOf("/"), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanIndexText.setSpan(spanWhiteText, 0, text.indexOf("/"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanIndexText.setSpan(spanGreyText, text.indexOf("/"), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanIndexText);
    }

    /**
     * Rounds the page count up. Example: 23 items at 10 per page gives 2 + 1 = 3 pages, so page 1
     * has a next page but no previous one, and page 3 has a previous page but no next one.
     */
    @Override
    public void onPageIndexChanged(int pageIndex, int totalCount, int pageSize) {
        int total = totalCount / pageSize
                + (totalCount % pageSize == 0 ? 0 : 1);

        boolean hasPreviousPage = pageIndex != 1;
        boolean hasNextPage = pageIndex != total;

        onPagingChanged(hasPreviousPage, hasNextPage);

        String text = String.format(
                getString(R.string.index_and_total), pageIndex, total);

        formatIndexText(pageIndexText, text);
    }

    /**
     * Called when the market data changes; both dialog rules are fetched again.
     */
    @Override
    public void onDone() {
        LogUtils.debug("Market:PostVideoActivity", "[onMarketDataChange]");
        getMarketingData();
    }

    /**
     * Lays the intent's filter pairs over the default selections. Only keys that already have a
     * row are replaced, so unknown keys are dropped. Each value becomes both the label and the
     * code of a new RowItem. Year values have "#" turned into "|", e.g. "2010#2019" becomes
     * "2010|2019".
     */
    public final void applyRetrieveFilterValues() {
        for (Map.Entry<String, String> entry : filterParams.entrySet()) {
            LogUtils.debug(entry.getKey() + "," + entry.getValue());

            String key = entry.getKey();
            String value = entry.getValue();
            if (YEAR_KEY.equals(key)) {
                value = value.replaceAll("#", "|");
            }

            if (filterSelections.containsKey(key)) {
                filterSelections.put(key, new RowItem(value, value));
            }

            logFilterSelections();
        }
    }

    /**
     * Stores each position by matching its code against the two codes sent. Nothing is drawn until
     * both have arrived. If either has no items, the error uses the result code of the response
     * that completed the pair. Otherwise both sets go into the recommend view and market data
     * counts as received.
     */
    @LogReportPointCut(provinces = {CustomProvince.JSYDFF},
            scene = LogReportScene.POST_VIDEO_SHOW_RECMD_POSTERS)
    public void onRecommendResult(BesTVResult result) {
        Position position = (Position) result.getResultObj();
        if (position.getCode().equals(mRecommendGridCode)) {
            mRecommendGridPosition = position;
        }

        if (position.getCode().equals(mRecommendLoopCode)) {
            mRecommendLoopPosition = position;
        }

        if (mRecommendLoopPosition == null || mRecommendGridPosition == null) {
            return;
        }

        if (mRecommendGridPosition.getPositionItems().size() == 0
                || mRecommendLoopPosition.getPositionItems().size() == 0) {
            mIsMarketDataReceived = false;
            onSelectItemDetail(ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL,
                    EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                            result.getResultMsg()), result.getTraceId(),result.getRequestUrl());
            return;
        }

        mRecommendView.setGridPosterData(mRecommendGridPosition.getPositionItems());
        LogUtils.debug("LoopPosterSize" + mRecommendLoopPosition.getPositionItems().size());
        mRecommendView.setRecommendLoopData(mRecommendLoopPosition.getPositionItems());
        mIsMarketDataReceived = true;
    }

    /**
     * Passes live schedule events on to the hint toast.
     */
    @Override
    public void onEventReached(List<LiveSchedule> list, long reachedTimestamp) {
        hintUpdateToast.setLiveSchedules(list, reachedTimestamp);
    }

    /**
     * Posts the enter-poster dialog 8000 ms after each resume until it has been shown once. Any
     * pending post is removed first, so repeated resumes keep a single timer; onPause removes it
     * too.
     */
    public final void scheduleDelayedRefresh() {
        if (!mEnterPosterMarketDialogShown) {
            if (mPageHandler.hasMessages(MSG_ENTER_POSTER_MARKET)) {
                mPageHandler.removeMessages(MSG_ENTER_POSTER_MARKET);
            }

            Message delayedMsg = mPageHandler.obtainMessage(MSG_ENTER_POSTER_MARKET);
            mPageHandler.sendMessageDelayed(delayedMsg, 8000);
        }
    }

    /**
     * Fills the sub-category list from a category detail response and shows the default entry.
     * Intent navigation opens the sub-category named by categoryItemCode, falling back to index 0.
     * Arriving from a tab always opens index 0. The chosen entry's templateCode is kept for the
     * filter requests.
     */
    public void applyCategoryResult(BesTVResult result) {
        CategoryItem list = (CategoryItem) result.getResultObj();

        subCategories.clear();
        subCategories.addAll(list.getCategorys());

        // The filter flag is stored under the current first-level code, which showCategoryContent
        // reads back below.
        if (list.getCategory() != null) {
            categoryFilterFlags.put(categoryCode, list.getCategory().shouldShowFilter());
        }

        int defaultPosition = 0;
        // 根据sub中code判断导航位
        if (firstLevelFocused) {
            defaultPosition = 0;
        } else {
            defaultPosition = findCategoryIndex(categoryItemCode, subCategories);
        }

        subCategoryList.setDataListAndFocus(subCategories,
                defaultPosition, false);

        // The second branch only takes effect when the found index lies past the end of a
        // non-empty list; an empty list shows nothing.
        if (subCategories.size() > defaultPosition) {
            templateCode = subCategories.get(defaultPosition)
                    .getTemplateCode();
            showCategoryContent(subCategories.get(defaultPosition));
        } else if (subCategories.size() > 0) {
            templateCode = subCategories.get(0).getTemplateCode();
            showCategoryContent(subCategories.get(0));
        }
    }

    /**
     * Dismisses any showing marketing dialog and frees its web view, then drops both dialogs and
     * both rules. Used on destroy and before a new intent reloads the page.
     */
    public final void destroyMarketDialogs() {
        LogUtils.debug("Market:PostVideoActivity", "[destroyMarketDialog]");
        // 销毁退背弹框MarketDialog
        if (mBackMarketDialog != null) {
            if (mBackMarketDialog.isShowing()) {
                mBackMarketDialog.dismiss();
            }
            mBackMarketDialog.destroyWebView();
            mBackMarketDialog = null;
        }
        // 销毁进入海报页弹框MarketDialog
        if (mEnterPosterMarketDialog != null) {
            if (mEnterPosterMarketDialog.isShowing()) {
                mEnterPosterMarketDialog.dismiss();
            }
            mEnterPosterMarketDialog.destroyWebView();
            mEnterPosterMarketDialog = null;
        }
        mEnterPosterMarketRule = null;
        mBackMarketRule = null;
    }

    /**
     * Fills the video wall with one page of items and marks market data as received.
     */
    @LogReportPointCut(provinces = {CustomProvince.JSYDFF},
            scene = LogReportScene.POST_VIDEO_SHOW_VIDEO_POSTERS)
    public void onItemsResult(BesTVResult result) {
        ItemResult itemResult = (ItemResult) result.getResultObj();

        mVideoPosterWall.setPageData(itemResult.getPageIndex(),
                itemResult.getPageSize(),
                itemResult.getTotalCount(),
                itemResult.getItems());

        mIsMarketDataReceived = true;
    }

    /**
     * Keeps only the entries in the same category group as categoryCode. Example: A(g1), B(g2),
     * C(g1) with code "A" gives [A, C]. If the code is not found, or its group is empty, the list
     * is returned unchanged. blockingGet returns at once here because the source is an in-memory
     * list.
     */
    public final List<CategoryEntry> filterCategoriesByGroup(String categoryCode, List<CategoryEntry> entries) {
        if (entries == null || entries.isEmpty() || categoryCode == null) {
            return entries;
        }

        String type = null;
        for (CategoryEntry entry : entries) {
            if (entry == null) {
                continue;
            }

            if (categoryCode.equals(entry.getCode())) {
                type = entry.getCategoryGroup();
                break;
            }
        }
        LogUtils.debug("PostVideoActivity","category filter type = " + type);
        if (TextUtils.isEmpty(type)) {
            return entries;
        }

        final String targetType = type;
        return Observable.fromIterable(entries).filter(new Predicate<CategoryEntry>() {
            @Override
            public boolean test(CategoryEntry entry) throws Exception {
                return entry != null && targetType.equals(entry.getCategoryGroup());
            }
        }).toList().blockingGet();
    }

    /**
     * Makes the video wall the only visible content and points the sub-category's right focus at
     * it, defaulting to the grid id if no mode was chosen.
     */
    public void showGridPosterWall() {
        if (selectedViewId == -1) {
            selectedViewId = R.id.video_grid_selected_id;
        }

        setSubCategoryViewId(selectedViewId);

        mRecommendView.setVisibility(View.INVISIBLE);
        mAlbumPosterWall.setVisibility(View.INVISIBLE);

        mVideoPosterWall.setVisibility(View.VISIBLE);
    }

    /**
     * Both the holder and the list have to be visible, since the holder is hidden when there are
     * no first-level tabs.
     */
    public final boolean isFirstLevelShowing() {
        return firstLevelHolder.getVisibility() == View.VISIBLE
                && firstLevelCategoryList.getVisibility() == View.VISIBLE;
    }

    /**
     * An empty location falls back to the category default. The URL is recorded before loading so
     * that an older load finishing later is ignored.
     */
    public final void loadBackground(String location) {
        String background = TextUtils.isEmpty(location) ? mDefaultBackgroundPicUrl : location;
        mBackgroundPicUrl = background;
        loadBackgroundImage(background);
    }

    /**
     * Builds the filter button with its icon drawn px26 in from the left edge; setBounds places
     * it, because setCompoundDrawables uses the bounds as given.
     */
    public final BestvTextView createFilterButton(int id, String title, int icon) {
        BestvTextView button = new BestvTextView(this);

        button.setFocusable(true);
        button.setTextAppearance(this, R.style.SubPage_Filter_Style);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.px100)));

        Drawable drawable = getResources().getDrawable(icon);
        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.px26);
        drawable.setBounds(leftMargin, 0, leftMargin + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        button.setCompoundDrawables(drawable, null, null, null);

        button.setText(title);
        button.setId(id);

        return button;
    }

    /**
     * A title already known from the intent or from a tab takes priority; only an empty title is
     * filled from the category name.
     */
    public final void updateTitleFromCategory(final BesTVResult result) {
        if (!TextUtils.isEmpty(categoryTitle)) {
            return;
        }

        Category category = ((CategoryItem) result.getResultObj()).getCategory();
        if (category == null) {
            return;
        }

        categoryTitle = category.getName();
        updateTitle();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Adds one filter row. An "all" entry with an empty code comes first and is the default.
     * Example: items Action(a), Comedy(c) give rows [all "", Action a, Comedy c], and the request
     * carries "" until a choice is made. Null items, an empty title or an empty type add nothing.
     */
    public final void addFilterList(List<RetrieveConditionItem> dataList, String title, String type) {
        if (dataList == null || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(type)) {
            return;
        }

        List<RowItem> list = new ArrayList<RowItem>(dataList.size());
        RowItem itemAll = new RowItem(
                getResources().getString(
                        R.string.filter_all), "");

        list.add(itemAll);

        filterSelections.put(type, itemAll);

        for (RetrieveConditionItem item : dataList) {
            list.add(new RowItem(item.Name, item.Code));
        }

        filterGroup.setChooseItems(type, list);
    }

    /**
     * The category background becomes the default for sub-categories that have none, and it is
     * also loaded now.
     */
    public final void updateBackgroundFromCategory(final BesTVResult result) {
        CategoryItem list = (CategoryItem) result.getResultObj();
        Category category = list.getCategory();

        if (category == null) {
            return;
        }

        String location = category.getBackgroundPic();

        mDefaultBackgroundPicUrl = category.getBackgroundPic();
        loadBackground(location);
    }

    /**
     * Hides all content while the album page loads; albumListCallback shows the album wall only if
     * albums come back. The sub-category's right focus points at the album grid.
     */
    public void requestAlbumPage(String albumCategoryCode, int pageIndex,
                                    int pageSize) {
        if (albumSelectedId == -1) {
            albumSelectedId = R.id.album_grid_selected_id;
        }

        setSubCategoryViewId(albumSelectedId);

        mRecommendView.setVisibility(View.INVISIBLE);
        mAlbumPosterWall.setVisibility(View.INVISIBLE);
        mVideoPosterWall.setVisibility(View.INVISIBLE);

        OttDataManager.INSTANCE.getCategoryPage(albumCategoryCode,
                pageIndex, pageSize,
                albumListCallback);
    }

    /**
     * With no title yet, the value from getParentCategoryCode is used; the view keeps its old text
     * if that is empty too.
     */
    public final void updateTitle() {
        if (TextUtils.isEmpty(categoryTitle)) {
            categoryTitle = OttDataManager.INSTANCE.getParentCategoryCode(categoryCode);
        }

        TextView videoPostPageTitleView = findViewById(R.id.video_post_page_title);
        if (!TextUtils.isEmpty(categoryTitle)) {
            videoPostPageTitleView.setText(categoryTitle);
        }
    }

    /**
     * Loads the detail for the current first-level categoryCode; the answer goes to
     * categoryCallback.
     */
    public void requestCategories() {
        releaseController();

        OttDataManager.INSTANCE.loadCategoryDetail(categoryCode, categoryCallback);
    }

    /**
     * Paging feedback from the filter panel updates its own index text and the tip.
     */
    @Override
    public void onResult(boolean hasPrevious, boolean hasNext, String text) {
        onPagingChanged(hasPrevious, hasNext);
        formatIndexText(filterIndexText, text);
        updateFilterText();
    }

    /**
     * Needs both categoryCode and templateCode, the latter coming from a loaded sub-category;
     * without them an error is shown instead. The panel is cleared before the conditions request
     * is sent.
     */
    public final void requestFilterConditions() {
        if (categoryCode == null || templateCode == null) {
            onSelectItem(ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
            return;
        }

        resetFilterViews();

        releaseController();

        OttDataManager.INSTANCE.getTagList(categoryCode, conditionsCallback);
    }

    /**
     * Asks the filter panel for the page after the last one sent.
     */
    @Override
    public void onRefresh() {
        requestProgrammes(pageIndex + 1);
    }

    /**
     * Returns the index of the first entry whose code equals code, or -1 for a null code, an empty
     * list or no match.
     */
    public int findCategoryEntryIndex(String code, List<CategoryEntry> categories) {
        if (code == null || categories == null || categories.size() <= 0) {
            return -1;
        }

        for (CategoryEntry entry : categories) {
            if (code.equals(entry.getCode())) {
                return categories.indexOf(entry);
            }
        }

        return -1;
    }

    /**
     * Requests both rule types: 7 (enter-poster dialog) and 5 (back-press dialog).
     */
    public final void getMarketingData() {
        LogUtils.debug("Market:PostVideoActivity", "[getMarketingData]");
        requestMarketRule(7);
        requestMarketRule(5);
    }

    /**
     * A failure clears the dialog and rule of that type. A non-null rule builds a new dialog; a
     * null rule is only logged and the old dialog stays.
     */
    public final void requestMarketRule(final int type) {
        LogUtils.debug("Market:PostVideoActivity", "[getMarketingRule]"
                + ", type: " + type + ", categoryCode: " + categoryCode);

        MarketDataCache.INSTANCE.getMarketRuleByParams(type, categoryCode, "", new ValueListener<MarketRule>() {
            @Override
            public void onStatus(int statusCode) {
                LogUtils.debug("Market:PostVideoActivity", "[onReceiveMarketDataFail]");
                resetMarketingDialog(type);
            }

            @Override
            public void onValue(MarketRule marketRule) {
                LogUtils.debug("Market:PostVideoActivity", "[onReceiveMarketDataSuccess]");
                if (marketRule != null) {
                    initMarketingDialog(marketRule, type);
                } else {
                    LogUtils.error("Market:PostVideoActivity", "[onReceiveMarketDataSuccess], rule is null !!");
                }
            }
        }, this);
    }

    /**
     * Returns the index of the first code matching primary, or 0 when nothing matches, including a
     * null primary, so a default is always in range for a non-empty list.
     */
    public int findCategoryIndex(String primary, List<Category> categories) {
        for (Category category : categories) {
            if (category.getCode().equals(primary)) {
                return categories.indexOf(category);
            }
        }

        return 0;
    }

    /**
     * Builds and sends a retrieve request from the current selections. Page 1 clears earlier
     * results in the panel. In the legacy shape the Tag, Area and IssueYear codes are sent as
     * fields; in the generic shape each listed condition Type with a selection goes into the
     * request map. Nothing is sent until conditions have been loaded.
     */
    public final void requestProgrammes(int pageIndex) {
        if (pageIndex == 1) {
            filterGroup.resetVideos();
        }

        if (retrieveConditions == null) {
            LogUtils.error("retrieveConditions is null.");
            return;
        }

        releaseController();

        RetrieveRequest request = new RetrieveRequest();

        if (retrieveConditions.List == null) {
            request.setTag(selectedCode(TAG_KEY));
            request.setArea(selectedCode(AREA_KEY));
            request.setIssueYear(
                    selectedCode(YEAR_KEY));
        } else {
            request.setReqPara(new HashMap<String, String>());
            List<RetrieveConditionList> lists = retrieveConditions.List;
            for (RetrieveConditionList tagList : lists) {
                if (tagList == null || tagList.Type == null || request.getReqPara() == null) {
                    continue;
                }
                if (filterSelections.get(tagList.Type) != null) {
                    String code = filterSelections.get(tagList.Type).getCode();
                    request.getReqPara().put(tagList.Type, StringUtils.safeString(code));

                }
            }
        }
        request.setCategoryCode(categoryCode);

        // An "EPISODE" template, in any letter case, sends search type "1"; every other template
        // sends "0".
        if (templateCode.equalsIgnoreCase("EPISODE")) {
            request.setSearchType("1");
        } else {
            request.setSearchType("0");
        }

        request.setSort(selectedCode(SORT_KEY));
        request.setPageIndex(pageIndex);
        request.setPageSize(40);

        OttDataManager.INSTANCE.retrieveData(request, filterResultCallback);
        // pageIndex is stored only after sending, so onRefresh builds on the last request made.
        this.pageIndex = pageIndex;
    }

    /**
     * Returns "" for a key with no selection, the same value the "all" entry carries.
     */
    private String selectedCode(String key) {
        RowItem item = filterSelections.get(key);
        return item == null ? "" : item.getCode();
    }

    /**
     * Reads the category codes and filter pairs from the intent and starts loading both shortcut
     * sets. A missing CategoryCode shows an error page but the remaining steps still run.
     */
    public final void initFromIntent(Intent intent) {
        categoryCode = intent.getStringExtra("CategoryCode");
        categoryItemCode = intent.getStringExtra("CategoryItemCode");

        parseFilterParams(intent.getStringExtra("filterParam"));

        LogUtils.error("Market:initData", ">> categoryCode: " + categoryCode   + ", categoryItemCode: " + categoryItemCode);

        if (categoryCode == null) {
            mIsMarketDataReceived = false;
            onSelectItem(ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL);
        }

        OttDataManager.INSTANCE.getShortcutPage(3,
                recommendShortcutsCallback);

        OttDataManager.INSTANCE.getShortcutPage(4,
                albumShortcutsCallback);

        updateTitle();
    }

    /**
     * Parses "k=v" pairs separated by commas. Example: "Area=1,IssueYear=2010#2019,bad,a=b=c"
     * gives Area=1 and IssueYear=2010#2019; "bad" and "a=b=c" do not split into exactly two parts
     * and are skipped. An empty or missing string leaves filterParams unchanged.
     */
    public final void parseFilterParams(String s) {
        if (!TextUtils.isEmpty(s)) {
            filterParams = new HashMap<String, String>();
            String[] array = s.split(",");
            if (array != null) {
                for (String item : array) {
                    String[] value = item.split("=");
                    if (value.length == 2) {
                        filterParams.put(value[0], value[1]);
                    }
                }
            }
        }

        logFilterParams();
    }

    /**
     * The first back press shows the back-press dialog when every condition holds and the cache
     * allows it, and the page stays open. The next press finds the flag set, skips the dialog,
     * resets the flag and leaves the page.
     */
    @Override
    public void onBackPressed() {
        LogUtils.error("Market:PostVideoActivity", ">> @ onBackPressed");

        if (mIsMarketDataReceived
                && mBackMarketDialog != null
                && !mBackMarketDialog.isShowing()
                && mBackMarketDialog.isPageLoadFinished()
                && mBackMarketDialog.shouldShow()
                && !mBackMarketRuleDialogShown) {
            if (MarketDataCache.INSTANCE.shouldShowMarkRule(mBackMarketRule)) {
                mBackMarketDialog.show();
                mBackMarketRuleDialogShown = true;
                MarketDataCache.INSTANCE.notifyShowMarketRule(mBackMarketRule);
                return;
            }
        }

        mBackMarketRuleDialogShown = false;

        super.onBackPressed();
    }

    /**
     * Recommend tiles carry a PositionItem tag; a non-empty URI is forwarded, and other tags are
     * ignored.
     */
    @Override
    @LogReportPointCut(provinces = {CustomProvince.JSYDFF},
            scene = LogReportScene.POST_VIDEO_VIEW_CLICK)
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        if (tag instanceof PositionItem) {
            PositionItem item = (PositionItem) tag;
            String uri = item.getUri();
            if (!TextUtils.isEmpty(uri)) {
                uiutils.uriForward(this, uri);
            }
        }
    }

    /**
     * Order matters: the intent sets categoryCode before initViews builds the tab row from it, and
     * the views must exist before requestCategories, whose callback fills them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater flat = LayoutInflater.from(this);
        View view = flat.inflate(R.layout.video_post_page, null);
        setContentView(view);
        focusHelper = new DoubleScaleHelper((ViewGroup) view);
        focusHelper.setAnimationFlag(2);
        ImageUtils.setTintedResource(R.drawable.online_video_background, view);
        mPageHandler = new PageHandler(this);
        shortcutNavView = findViewById(R.id.shortcut_nav);
        shortcutNavView.setPageName("CategoryPage");
        shortcutNavView.setPageType(PageVisitedEvnoRio.PAGE_TYPE_EPG);
        shortcutNavView.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_VIDEO);
        initFromIntent(getIntent());
        initViews();
        requestCategories();
        HisOrFavObserver.Companion.getInstance().registerLiveScheduleUiCallback(this);
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed and the handler's reference cleared before the dialogs are
        // torn down, so no delayed message can reach a destroyed page.
        onFinish();

        mPageHandler.removeMessages(MSG_SEND_CATEGORY_REQ);
        mPageHandler.removeMessages(MSG_ENTER_POSTER_MARKET);
        mPageHandler.clearActivityRef();
        mPageHandler = null;

        destroyMarketDialogs();

        super.onDestroy();
    }

    /**
     * Every focus change puts the tab row back to FOCUS_BEFORE_DESCENDANTS, closing the opening
     * that onKeyDown makes when moving up from the filter button. Focused category items get a
     * marquee where the device supports it. A newly focused tab reloads its category. A newly
     * focused sub-category is posted for display, unless filter mode is active.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        firstLevelCategoryList.setDescendantFocusability(
                ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        if (!(v instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) v;

        if (hasFocus) {
            Object tag = v.getTag();

            if (tag == null || !(tag instanceof Category || tag instanceof CategoryEntry)) {
                return;
            }

            if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee()) {
                textView.setEllipsize(TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(-1);
                textView.setSelected(true);
            } else {
                textView.setEllipsize(TruncateAt.END);
                textView.setMarqueeRepeatLimit(0);
                textView.setSelected(false);
            }

            if (tag instanceof CategoryEntry) {
                firstLevelFocused = true;

                Drawable bottomDrawable = textView.getResources().getDrawable(
                        R.drawable.first_level_category_bottom_line_focus_and_selected);

                // The underline is as wide as the measured tab text and px4 high, so it matches
                // the label and not the item.
                bottomDrawable.setBounds(0, 0, TextWidthDecoration.measureText(
                        firstLevelAdapter.getPaint(),
                        textView.getText().toString()), textView
                        .getResources().getDimensionPixelSize(
                                R.dimen.px4));

                textView.setCompoundDrawables(null, null, null,
                        bottomDrawable);

                CategoryEntry entry = (CategoryEntry) tag;
                // Only a different tab triggers a reload; refocusing the current tab keeps its
                // state. The reload also closes filter mode.
                if (!entry.getCode().equals(categoryCode)) {
                    firstLevelCategoryList.setSelectedItem(tag);
                    categoryCode = entry.getCode();
                    categoryTitle = entry.getName();

                    if (categoryCode == null) {
                        onSelectItem(ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL);
                    }

                    LogUtils.debug("test", "onFocusChange, categoryCode = " + categoryCode + ", categoryTitle = " + categoryTitle);
                    updateTitle();
                    resetCategoryState();
                    requestCategories();

                    filterGroup.setVisibility(View.GONE);
                    filterButton.setSelected(false);
                    refreshFilterButton();
                }
            } else if (tag instanceof Category) {
                LogUtils.debug(
                        "onFocusChange",
                        "SubCategories focused "
                                + subCategoryAdapter.getCheckedId());

                firstLevelFocused = false;

                Category category = (Category) tag;
                // Refocusing the already checked sub-category does nothing, which avoids reloading
                // the same content.
                if (category == mSelectedCategory
                        && subCategoryAdapter.getCheckedId() >= 0) {
                    return;
                }

                if (isFilterActive()) {
                    return;
                }

                if (category.isRecommendType()) {
                    showRecommendStatusBar();
                } else {
                    showAlbumStatusBar();
                }

                setSubCategoryViewId(R.id.category_list_selected_id);
                sendCategoryMessage(category);
                subCategoryList.setSelectedItem(tag);
            }
            return;
        } else {
            // Losing focus returns the text to plain truncation and removes any tab underline.
            textView.setEllipsize(TruncateAt.END);
            textView.setMarqueeRepeatLimit(0);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Routes D-pad focus between the nav bar, tab row, filter button, filter panel, sub-category
     * list and content where the default focus search would pick the wrong target. Returning true
     * consumes the key; the remaining cases fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        disableArrowFocus();
        View currentFocus = getCurrentFocus();
        // DOWN on the loop poster is consumed, both here and in onKeyUp, so focus does not leave
        // it downwards.
        if (currentFocus != null && currentFocus instanceof LoopPosterWithIndicator && keyCode == KEYCODE_DPAD_DOWN) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }

        // RIGHT from the sub-category list is blocked while the visible wall has no visible first
        // child, that is while there is no content to move to.
        if (keyCode == KEYCODE_DPAD_RIGHT && subCategoryList.hasFocus()) {
            // 如果没有内容，停在当前子类
            if (mVideoPosterWall.getVisibility() == View.VISIBLE) {
                // 视频子类
                final View videoContentHolder = mVideoPosterWall
                        .getChildViewAt(0);
                if (videoContentHolder == null
                        || videoContentHolder.getVisibility() != View.VISIBLE) {
                    LogUtils.debug("PostVideoActivity",
                            "=============videoContentHolder visible but child not visible");
                    return true;
                }
            } else if (mAlbumPosterWall.getVisibility() == View.VISIBLE) {
                // 专辑
                final View mAlbumHolder = mAlbumPosterWall
                        .getChildViewAt(0);
                if (mAlbumHolder == null
                        || mAlbumHolder.getVisibility() != View.VISIBLE) {
                    LogUtils.debug("PostVideoActivity",
                            "=============mAlbumHolder visible but child not visible");
                    return true;
                }
            }
        } else if (keyCode == KEYCODE_DPAD_DOWN
                && firstLevelCategoryList.hasFocus()) {
            // 一级导航下->二级导航
            firstLevelCategoryList.setSelectedView(currentFocus);
            if (filterActive && filterButton.isSelected()) {
                return filterButton.requestFocus();
            }
        } else if (keyCode == KEYCODE_DPAD_UP && shortcutNavView.hasFocus()) {
            // 顶部导航上->顶部导航
            return true;
        } else if (keyCode == KEYCODE_DPAD_UP
                && firstLevelCategoryList.hasFocus()) {
            // 一级导航上->顶部导航
            firstLevelCategoryList.setSelectedView(currentFocus);
            return shortcutNavView.requestFocus();
        } else if (keyCode == KEYCODE_DPAD_DOWN
                && shortcutNavView.hasFocus()) {
            // 顶部导航下->一/二级导航
            if (isFirstLevelShowing()) {
                return firstLevelCategoryList.requestFocus();
            } else if (filterGroup.getVisibility() == View.VISIBLE) {
                return filterGroup.requestFocus();
            }
        } else if (keyCode == KEYCODE_DPAD_UP && mVideoPosterWall.hasFocus()) {
            // 视频子页上->目录列表
            if (FocusFinder.getInstance().findNextFocus(mVideoPosterWall, currentFocus,
                    View.FOCUS_UP) == null) {
                if (isFirstLevelShowing()) {
                    return firstLevelCategoryList.requestFocus();
                } else if (shortcutNavView.getChildCount() > 0) {
                    return shortcutNavView.requestFocus();
                }
                return true;
            }
        } else if (filterButton != null && filterButton.hasFocus()) {
            if (keyCode == KEYCODE_DPAD_DOWN) {
                subCategoryList.requestFocus();
                filterButton.setSelected(false);
                refreshFilterButton();
                setCurrentContentVisible(true);

                filterGroup.setVisibility(View.GONE);
                return true;
            } else if (keyCode == KEYCODE_DPAD_RIGHT) {
                return filterGroup.requestFocus(View.FOCUS_RIGHT);
            } else if (keyCode == KEYCODE_DPAD_UP
                    && isFirstLevelShowing()) {
                firstLevelCategoryList.setDescendantFocusability(
                        ViewGroup.FOCUS_AFTER_DESCENDANTS);
                return firstLevelCategoryList.requestFocus();
            }
        } else if (keyCode == KEYCODE_DPAD_UP
                && subCategoryList.hasFocus()
                && subCategoryAdapter.getCheckedId() == 0
                && filterButton != null
                && filterButton.getVisibility() == View.VISIBLE) {
            subCategoryList.setSelectedPosition(-1);
            filterGroup.setVisibility(View.VISIBLE);

            setCurrentContentVisible(false);
            filterButton.setSelected(true);
            refreshFilterButton();
            filterButton.requestFocus();

            requestFilterConditions();
            return true;

        } else if (filterGroup.hasFocus()) {
            if (keyCode == KEYCODE_DPAD_LEFT
                    && filterGroup.isFocusAtLeftEdge()) {
                return filterButton.requestFocus(View.FOCUS_LEFT);
            } else if (keyCode == KEYCODE_DPAD_UP
                    && filterGroup.isFocusAtChooseEdge()) {
                if (isFirstLevelShowing()) {
                    return firstLevelCategoryList.requestFocus();
                } else if (shortcutNavView.getChildCount() > 0) {
                    return shortcutNavView.requestFocus();
                }
            } else if (keyCode == KEYCODE_DPAD_RIGHT
                    && filterGroup.isFocusAtRowEnd()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null && currentFocus instanceof LoopPosterWithIndicator && keyCode == KEYCODE_DPAD_DOWN) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A new intent tears down the marketing dialogs, reads the new codes, clears the old category
     * state, rebuilds the tab row and reloads categories, in that order.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        destroyMarketDialogs();
        initFromIntent(newIntent);

        resetCategoryState();
        showFirstLevelCategories();
        requestCategories();
    }

    /**
     * Cancels the delayed enter-poster dialog while the page is paused; onResume schedules it
     * again.
     */
    @Override
    public void onPause() {
        if (mPageHandler.hasMessages(MSG_ENTER_POSTER_MARKET)) {
            mPageHandler.removeMessages(MSG_ENTER_POSTER_MARKET);
        }
        super.onPause();
    }

    /**
     * Item posters open the detail page and album posters open the topic page; other tags are
     * ignored.
     */
    @LogReportPointCut(provinces = {CustomProvince.JSYDFF},
            scene = LogReportScene.POST_VIDEO_POSTER_CLICK)
    @Override
    public void onPosterClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }

        if (tag instanceof Item) {
            openItemDetail((Item) tag);
        } else if (tag instanceof Album) {
            openAlbumTopic((Album) tag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        scheduleDelayedRefresh();
    }

    /**
     * Gets the first-level entries, adds "#" to each code that lacks it (the endsWith check keeps
     * repeated calls from adding a second one), and then keeps only the group of the current
     * categoryCode.
     */
    public final void prepareFirstLevelCategories() {
        firstLevelCategories = new ArrayList<CategoryEntry>();
        firstLevelCategories = OttDataManager.INSTANCE.getCategoryEntries();

        if (firstLevelCategories != null && firstLevelCategories.size() > 0) {
            for (CategoryEntry entry : firstLevelCategories) {
                String code = entry.getCode();

                if (code != null && !code.endsWith("#")) {
                    entry.setCode(code + "#");
                }
            }
        }
        firstLevelCategories =
                filterCategoriesByGroup(categoryCode, firstLevelCategories);
    }

    /**
     * Replaces the dialog of the given type with a new one: any old dialog is dismissed and its
     * web view freed, then the new dialog gets the rule and category and starts loading its page.
     * It can only be shown after that page has loaded. Other types are only logged.
     */
    public final void initMarketingDialog(MarketRule marketRule, int type) {
        LogUtils.error("Market:PostVideoActivity", "[initMarketingDialog]" + ", type = " + type + ", rule = " + marketRule);

        if (type == 7) {
            if (mEnterPosterMarketDialog != null) {
                if (mEnterPosterMarketDialog.isShowing()) {
                    mEnterPosterMarketDialog.dismiss();
                }
                mEnterPosterMarketDialog.destroyWebView();
            }
            mEnterPosterMarketDialog = new MarketDialog(this);

            mEnterPosterMarketRule = marketRule;
            mEnterPosterMarketDialog.setMarketRule(marketRule);
            mEnterPosterMarketDialog.setCategoryCode(categoryCode);
            mEnterPosterMarketDialog.loadMarketUrl();
        } else if (type == 5) {
            if (mBackMarketDialog != null) {
                if (mBackMarketDialog.isShowing()) {
                    mBackMarketDialog.dismiss();
                }
                mBackMarketDialog.destroyWebView();
            }
            mBackMarketDialog = new MarketDialog(this);

            mBackMarketRule = marketRule;
            mBackMarketDialog.setMarketRule(marketRule);
            mBackMarketDialog.setCategoryCode(categoryCode);
            mBackMarketDialog.loadMarketUrl();
        } else {
            LogUtils.error("Market:PostVideoActivity", ">> @ initMarketingDialog, unsupported type: " + type);
        }
    }

    /**
     * Each filter choice replaces that key's selection and restarts the results at page 1.
     */
    @Override
    public void onChooseResult(String type, RowItem rowItem) {
        filterSelections.put(type, rowItem);

        requestProgrammes(1);
    }

    /**
     * Builds the filter panel, both poster walls, the recommend view, the sub-category list, the
     * paging arrows, the tab row and the filter button, and links their focus ids and listeners to
     * this activity. The video wall mode comes from the stored preference, with grid as the
     * default.
     */
    public final void initViews() {
        pageRootLayout = findViewById(R.id.rl_video_post_page);

        FrameLayout videoPostContainer = findViewById(R.id.video_post_content);

        filterGroup = findViewById(R.id.multi_scroll);
        filterGroup.setTypeChangeListener(this);
        filterGroup.setActivityCallback(this);

        GridConfig config = new GridConfig(2, 5, 8, 8);
        ItemPosterAdapter videoPosterAdapter = new ItemPosterAdapter(config);

        mVideoPosterWall = new MultiPosterWallImplWithAdapter<>(this,
                videoPosterAdapter,
                false,
                false);

        mVideoPosterWall.setPageIndexListener(this);
        mVideoPosterWall.setOnPageChangedListener(this);
        mVideoPosterWall.setOnItemClickListener(this);

        mVideoPosterWall.setLeftFocusId(
                R.id.category_list_selected_id);

        // The map marks UP as set and is handed to the album wall for its grid mode.
        HashMap<Integer, Boolean> focusMap = new HashMap<Integer, Boolean>();
        focusMap.put(KEYCODE_DPAD_UP, true);

        mVideoPosterWall.setVisibility(View.INVISIBLE);

        SharedPreferences pref = getSharedPreferences("style_type",
                MODE_PRIVATE);

        boolean isGridMode = pref.getBoolean("style_type", true);
        if (isGridMode) {
            mVideoPosterWall.setPosterMode(PosterWallMode.GRID_POSTER);
            this.selectedViewId = R.id.video_grid_selected_id;
        } else {
            mVideoPosterWall.setPosterMode(PosterWallMode.LIST_POSTER);
            this.selectedViewId = R.id.video_list_selected_id;
        }

        mVideoPosterWall.setFirstFocusViewId(selectedViewId);

        Resources res = getResources();
        GridConfig albumConfig = new GridConfig(3, 3,
                res.getDimensionPixelOffset(R.dimen.px8),
                res.getDimensionPixelOffset(R.dimen.px24));
        albumConfig.setAspectRatio(0.49056605f);
        AlbumPosterAdapter albumPosterAdapter = new AlbumPosterAdapter(albumConfig);
        mAlbumPosterWall = new MultiPosterWallImplWithAdapter<>(this, albumPosterAdapter, false, false);

        mAlbumPosterWall.setPageIndexListener(this);
        mAlbumPosterWall.setOnPageChangedListener(this);
        mAlbumPosterWall.setOnItemClickListener(this);
        mAlbumPosterWall.setFirstFocusViewId(this.albumSelectedId);
        mAlbumPosterWall.setLeftFocusId(
                R.id.category_list_selected_id);
        focusMap.put(KEYCODE_DPAD_UP, true);
        mAlbumPosterWall.setPageFocusMap(PosterWallMode.GRID_POSTER,
                focusMap);

        mAlbumPosterWall.setVisibility(View.INVISIBLE);

        mAlbumPosterWall.setGridFocusedViewAnimationExecutor(this);

        mRecommendView = new RecommendView(this);
        mRecommendView.setLeftFocusId(
                R.id.category_list_selected_id);
        mRecommendView.setUpFocusId(
                R.id.first_level_category_list_selected_id);
        mRecommendView.setVisibility(View.INVISIBLE);
        mRecommendView.setOnClickListener(this);
        mVideoPosterWall.setGridFocusedViewAnimationExecutor(this);
        mRecommendView.setGridFocusedViewAnimationExecutor(this);
        mRecommendView.setFocusedViewAnimationExecutor(this);

        videoPostContainer.addView(mVideoPosterWall);
        videoPostContainer.addView(mRecommendView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoPostContainer.addView(mAlbumPosterWall, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // subCategories is created here, so resetCategoryState and applyCategoryResult must not
        // run before initViews.
        subCategories = new ArrayList<Category>();

        subCategoryAdapter = new CategoryTabAdapter<Category>();
        FrameLayout videoPostListHolder = findViewById(R.id.video_sub_title_list_holder);

        subCategoryList = new LinearCategoryList<Category>(this,
                subCategoryAdapter, new SpacingHelper(getResources()
                .getDimensionPixelOffset(R.dimen.px8)));

        subCategoryAdapter
                .setCheckedId(R.id.category_list_selected_id);
        if (selectedViewId == -1) {
            selectedViewId = R.id.video_grid_selected_id;
        }
        setSubCategoryViewId(selectedViewId);
        setSubCategorySelection(-1);

        subCategoryList
                .setOnCategoryClickListener(this);
        subCategoryList.setAutoScroll(true);
        subCategoryList
                .setOnCategoryFocusChangeListener(this);
        videoPostListHolder.addView(subCategoryList,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        pageIndexText = findViewById(R.id.video_post_index);
        pageIndexText.setVisibility(View.INVISIBLE);
        filterIndexText = findViewById(R.id.video_post_filter_index);
        filterIndexText.setVisibility(View.INVISIBLE);

        chooseTip = findViewById(R.id.choose_tip);
        chooseTip.setVisibility(View.INVISIBLE);

        arrowUpView = findViewById(R.id.list_arrow_up);
        arrowDownView = findViewById(R.id.list_arrow_down);
        arrowUpView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearFocusIfNeeded();
                        arrowUpView.setBackgroundResource(R.drawable.arrow_up_small);
                        return true;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        arrowUpView.setBackgroundResource(R.color.transparent);
                        return true;
                }
                return false;
            }
        });
        arrowUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the check and focus up one sub-category; at index 0 it refocuses the same
                // item.
                int checkedId = subCategoryAdapter.getCheckedId();
                if (checkedId > 0) {
                    subCategoryList.getItemView(checkedId - 1).requestFocus();
                    subCategoryList.setSelectedPosition(checkedId - 1);
                } else {
                    subCategoryList.getItemView(checkedId).requestFocus();
                    subCategoryList.setSelectedPosition(checkedId);
                }
            }
        });
        arrowDownView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearFocusIfNeeded();
                        arrowDownView.setBackgroundResource(R.drawable.arrow_down_small);
                        return true;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        arrowDownView.setBackgroundResource(R.color.transparent);
                        return true;
                }
                return false;
            }
        });
        arrowDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves down one sub-category; on the last item it refocuses the same item.
                int checkedId = subCategoryAdapter.getCheckedId();
                if (checkedId < subCategoryAdapter.getCount() - 1) {
                    // 下一个
                    subCategoryList.getItemView(checkedId + 1).requestFocus();
                    subCategoryList.setSelectedPosition(checkedId + 1);
                } else {
                    subCategoryList.getItemView(checkedId).requestFocus();
                    subCategoryList.setSelectedPosition(checkedId);
                }
            }
        });

        firstLevelHolder = findViewById(R.id.video_first_level_category_list_holder);

        firstLevelAdapter = new FirstCategoryAdapter(this);

        firstLevelCategoryList = new HorizontalLinearCategoryList<CategoryEntry>(
                this, firstLevelAdapter,
                new SpacingHelper(getResources().getDimensionPixelOffset(R.dimen.px20)));

        firstLevelAdapter
                .setCheckedId(R.id.first_level_category_list_selected_id);

        firstLevelCategoryList
                .setOnCategoryClickListener(this);
        firstLevelCategoryList.setAutoScroll(true);
        firstLevelCategoryList
                .setOnCategoryFocusChangeListener(this);
        // Tabs are blocked from focus until a key path opens them, so the default focus search
        // does not jump into the row.
        firstLevelCategoryList.setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
        );

        firstLevelHolder.addView(firstLevelCategoryList,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Requires categoryCode from the intent, which onCreate sets before initViews.
        showFirstLevelCategories();

        refreshFirstLevelList(R.id.category_list_selected_id);

        refreshSubCategoryList(R.id.first_level_category_list_selected_id);

        // The filter button goes into the same holder as the sub-category list and starts hidden;
        // showCategoryContent shows it for categories that allow filtering.
        filterButton = createFilterButton(R.id.category_filter,
                getResources().getString(R.string.nav_fliter),
                R.drawable.nav_filter_click_selector);

        filterButton
                .setNextFocusUpId(
                        R.id.first_level_category_list_selected_id);
        // LEFT from the button points at itself, so focus stays put.
        filterButton.setNextFocusLeftId(filterButton.getId());

        videoPostListHolder.addView(filterButton);

        filterButton.setVisibility(View.GONE);
        filterButton.setSelected(false);
        refreshFilterButton();

        // Runs after layout, when the panel's layout params exist. The panel grows by 30 px on its
        // left, top and bottom edges, and the same 30 px is added as padding, so the content stays
        // in place.
        filterGroup.post(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup.MarginLayoutParams) filterGroup.getLayoutParams()).leftMargin -= 30;
                ((ViewGroup.MarginLayoutParams) filterGroup.getLayoutParams()).topMargin -= 30;
                ((ViewGroup.MarginLayoutParams) filterGroup.getLayoutParams()).bottomMargin -= 30;
                filterGroup.setPadding(30, 30, filterGroup.getPaddingRight(), 30);
            }
        });
        hintUpdateToast = findViewById(R.id.hint_update_toast_view);
    }

    /**
     * Generic shape: every listed condition needs a name, a type and at least one item, and an
     * empty list passes. Legacy shape: at least one of Area, IssueYear or Tag must be non-empty.
     */
    public boolean hasValidConditions(RetrieveConditions conditions) {
        if (conditions == null) {
            return false;
        }

        List<RetrieveConditionList> lists = conditions.List;
        if (lists != null) {
            int count = lists.size();

            for (int i = 0; i < count; i++) {
                RetrieveConditionList condition = lists.get(i);
                if (condition == null
                        || TextUtils.isEmpty(condition.Name)
                        || TextUtils.isEmpty(condition.Type)
                        || condition.Item == null
                        || condition.Item.size() <= 0) {
                    return false;
                }
            }

            return true;
        }

        return (conditions.Area != null && conditions.Area.size() > 0)
                || (conditions.IssueYear != null && conditions.IssueYear.size() > 0)
                || (conditions.Tag != null && conditions.Tag.size() > 0);
    }

    /**
     * Reports a visit to this page, using categoryCode as both the content code and the content
     * category, with the enter and leave times kept by the base class.
     */
    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:PostVideoActivity", "sendPageVisitedEvnoRio");

        PageVisitedEvnoRio log = new PageVisitedEvnoRio();

        log.setPageName("CategoryPage");
        log.setPageType(PageVisitedEvnoRio.PAGE_TYPE_EPG);
        log.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_VIDEO);
        log.setContentCode(categoryCode);
        log.setContentCategory(categoryCode);
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);

        ServiceLocator.getInstance().getStatsService().log(log);
    }

    @Override
    public void onStateChanged(boolean state) {
    }

    public final void onPagingChanged(boolean hasPrevious, boolean hasNext) {
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    /**
     * Filter mode is entered automatically only when the category allows filtering and intent
     * filter values are still pending.
     */
    public final boolean isFilterActive() {
        return filterActive && filterParams != null;
    }

    /**
     * Loads the background at its original size (Integer.MIN_VALUE is Glide's original-size
     * marker). A success or failure counts only if the URL is still the one most recently asked
     * for; a failure restores the default tinted background.
     */
    public final void loadBackgroundImage(final String url) {
        ImageUtils.loadImageWithPlaceholderResource(this,
                url,
                new com.bumptech.glide.request.target.SimpleTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Drawable resource,
                                  com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        if (resource == null) {
                            return;
                        }

                        if (url.equals(mBackgroundPicUrl)) {
                            pageRootLayout.setBackgroundDrawable(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        if (url.equals(mBackgroundPicUrl)) {
                            ImageUtils.setTintedResource(
                                    R.drawable.online_video_background,
                                    pageRootLayout);
                        }
                    }
                },
                R.drawable.online_video_background);
    }

    /**
     * Builds a topic URI from the album's template type, code and parent code, joined by "|" with
     * empty slots between, and forwards it.
     */
    public final void openAlbumTopic(Album album) {
        String uriStr = "bestv.ott.action.online.topic:"
                + "|" + album.getTemplateType()
                + "||"
                + album.getCode() + "|" + album.getParentCode();
        uiutils.uriForward(this, uriStr);
    }

    /**
     * Fills the album wall with one page and its total, and marks market data as received.
     */
    public void applyAlbumResult(AlbumListResult result) {
        mAlbumPosterWall.setTotalSize(result.getTotalCount());
        mAlbumPosterWall.setPageData(result.getPageIndex(),
                result.getPageSize(),
                result.getTotalCount(),
                result.getAlbums());

        mIsMarketDataReceived = true;
    }

    /**
     * Sets the button background for its selected state. Outside filter mode the filter paging
     * arrows, tip and index are hidden, and the normal index is shown unless the category is a
     * recommend one. In filter mode only the filter index is shown.
     */
    public final void refreshFilterButton() {
        if (filterButton.isSelected()) {
            ImageUtils.setTintedResource(R.drawable.sub_category_checked_text_bg_selector,
                    filterButton);
        } else {
            ImageUtils.setTintedResource(R.drawable.sub_category_unchecked_text_bg_selector,
                    filterButton);
        }
        if (!filterButton.isSelected()) {
            findViewById(R.id.arrow_forward_page).setVisibility(View.INVISIBLE);
            findViewById(R.id.arrow_next_page).setVisibility(View.INVISIBLE);

            chooseTip.setVisibility(View.INVISIBLE);
            filterIndexText.setVisibility(View.INVISIBLE);

            if (mSelectedCategory != null) {
                if (mSelectedCategory.isRecommendType()) {
                    pageIndexText.setVisibility(View.INVISIBLE);
                } else {
                    pageIndexText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            filterIndexText.setVisibility(View.VISIBLE);
            pageIndexText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the detail page in a new task through an implicit action, passing the item's parent
     * code, type and code.
     */
    public final void openItemDetail(Item item) {
        Intent intent = new Intent();

        intent.putExtra("CategoryCode", item.getParentCode());
        intent.putExtra("ItemType", item.getType());
        intent.putExtra("ItemCode", item.getCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setAction("com.lanvezo.online.detail");

        uiutils.startActivitySafely(this, intent);
    }

    /**
     * Runs the filter-mode guard and the error checks, then uses the category detail. The
     * background is set before applyCategoryResult because the sub-category shown there falls back
     * to mDefaultBackgroundPicUrl. Marketing rules are requested last, once categoryCode is
     * settled.
     */
    public final void onCategoryResult(final BesTVResult result) {
        refreshFilterState();

        if (subCategoryAdapter.getCheckedId() < 0
                && filterButton.isSelected()) {
            LogUtils.debug("PostVideoActivity",
                    "onReceiveCategory return", new Object[0]);
            onFinish();

            return;
        }

        if (result == null) {
            mIsMarketDataReceived = false;
            onSelectItem(ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL);
            return;
        }

        if (!result.isSuccessed() || !(result.getResultObj() instanceof CategoryItem)
                || ((CategoryItem) result.getResultObj()).isEmpty()) {
            mIsMarketDataReceived = false;
            onSelectItemDetail(ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL,
                    EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                            result.getResultMsg()), result.getTraceId(), result.getRequestUrl());

            return;
        }

        onFinish();

        updateBackgroundFromCategory(result);
        applyCategoryResult(result);
        updateTitleFromCategory(result);

        LogUtils.debug("Market:PostVideoActivity", "[onReceiveCategory]");
        getMarketingData();
    }

    /**
     * Runs category and dialog messages on the main thread. It holds the activity only through a
     * weak reference, so a pending message does not keep a finished page alive and simply does
     * nothing once the reference is gone.
     */
    public static class PageHandler extends Handler {
        public final WeakReference<PostVideoActivity> activityRef;

        public PageHandler(PostVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void clearActivityRef() {
            activityRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_POSTER_MARKET: {
                    if (activityRef != null) {
                        PostVideoActivity activity = activityRef.get();
                        if (activity != null) {
                            activity.showEnterPosterMarketDialog();
                        }
                    }
                    break;
                }
                case MSG_SEND_CATEGORY_REQ: {
                    if (activityRef != null) {
                        PostVideoActivity activity = activityRef.get();
                        if (activity != null) {
                            // The message object is always the Category posted by
                            // sendCategoryMessage.
                            activity.showCategoryContent((Category) msg.obj);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

}
