/*
 * Shows topic albums as a category list beside a paged 3 by 3 poster wall, and opens a topic page
 * for the poster the user clicks. onCreate and onNewIntent read a preferred category code from the
 * intent and ask TopicMainModel for the categories; onResultReceived takes that list, picks the
 * matching or first category, and onCategorySelected requests page 1, whose albums arrive in
 * onBesTVResult and fill the wall. Each filled page starts two marketing rule lookups for the
 * current category: type 8 builds an enter dialog shown 3000 ms later, and type 9 builds a poster
 * dialog shown on a back press. One handler carries both the delayed enter-dialog show and the 510
 * ms delayed category selection made when a category gains focus, and onDestroy clears and nulls
 * it.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import posterwall.GridFocusAnimationExecutor;
import posterwall.FocusAnimationExecutor;
import posterwall.OnPageIndexListener;
import posterwall.PosterClickListener;

import app.cache.MarketDataCache;
import app.helper.DoubleScaleHelper;
import app.market.MarketDialog;
import app.poster.AlbumPosterAdapter;
import app.provider.ServiceLocator;
import app.qos.log.PageVisitedEvnoRio;
import app.retrieval.SubCategoryAdapter;
import app.ui.focus.HoverFocusListener;
import app.videodetail.ResultCallback;

import grid.GridConfig;
import epg.callback.DoneListener;
import epg.callback.ValueListener;
import spacing.SpacingHelper;
import listener.TailVisibleListener;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.model.TopicMainModel;
import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategory;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.ui.view.linearview.LinearCategoryList;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own listener for the category list, the poster wall, focus animation,
 * marketing data and model results, so most methods below are entered from those objects rather
 * than called here.
 */
public class TopicMainActivity extends OnlineVideoBaseActivity implements GridFocusAnimationExecutor,
        OnPageIndexListener, PosterClickListener, View.OnClickListener, TailVisibleListener,
        FocusAnimationExecutor, ResultCallback, DoneListener, View.OnFocusChangeListener {
    /**
     * Shared by showEnterDialogRunnable and the delayed category selection in onFocusChange;
     * onDestroy sets it to null, and the null checks then skip any further posting.
     */
    public Handler handler = new Handler();

    public TextView pageIndexText;

    public MultiPosterWallImplWithAdapter<Album> posterWall;

    public View forwardPageArrow;

    public View nextPageArrow;

    /**
     * Category whose albums are on the wall; onCategorySelected compares it by reference, and the
     * marketing requests and the page-visit report read its code.
     */
    public AlbumCategory currentCategory;

    /**
     * True after onBackPressed has shown the poster dialog, so the next back press reaching the
     * activity goes to super.onBackPressed instead; that press resets it to false.
     */
    public boolean marketRuleShown = false;

    /**
     * The part of the intent's AlbumCategoryCode before the first '#', or null when the extra is
     * missing or empty; onCategoriesLoaded uses it to choose the first category shown.
     */
    public String categoryCode;

    public DoubleScaleHelper pageStateHelper;

    public LinearCategoryList<AlbumCategory> categoryList;

    public SubCategoryAdapter categoryAdapter;

    public ImageView listArrowUp;
    public ImageView listArrowDown;

    /**
     * The poster dialog is shown from onBackPressed, the enter dialog by the delayed runnable.
     */
    public MarketDialog posterMarketDialog;
    public MarketDialog enterMarketDialog;

    /**
     * Each rule is set together with its dialog in initMarketingDialog and cleared with it in
     * resetMarketingDialog and destroyMarketDialog.
     */
    public MarketRule posterMarketRule;
    public MarketRule enterMarketRule;

    public TopicMainModel model;

    /**
     * Serves both page arrows and tells them apart by view id.
     */
    public final View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.arrow_forward_page) {
                posterWall.previousPage();
            } else if (v.getId() == R.id.arrow_next_page) {
                posterWall.nextPage();
            }
        }
    };

    @Override
    public void sendPageVisitedEvnoRio() {
        // Reports a visit to this page with the enter and leave times kept by the base activity;
        // the category code is added only once a category has been selected, so a visit before the
        // first category load carries none.
        LogUtils.debug("Qos:TopicMainActivity", "sendPageVisitedEvnoRio",
                new java.lang.Object[0]);
        PageVisitedEvnoRio pageVisitedEvnoRio = new PageVisitedEvnoRio();
        pageVisitedEvnoRio.setPageName("AlbumPage");
        pageVisitedEvnoRio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_EPG);
        pageVisitedEvnoRio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_ALBUM);
        pageVisitedEvnoRio.setContentCode("");
        if (currentCategory != null) {
            pageVisitedEvnoRio.setContentCategory(currentCategory.getCode());
        }
        pageVisitedEvnoRio.setEnterTime(mEnterCurPageTime);
        pageVisitedEvnoRio.setLeaveTime(mLeaveCurPageTime);
        ServiceLocator.getInstance().getStatsService().report(pageVisitedEvnoRio);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched again in onNewIntent; onDestroy unbinds and drops it, so no request may go
        // through it afterwards.
        model = TopicMainModel.getInstance(this);

        View rootViews = LayoutInflater.from(this).inflate(R.layout.topic_main_layout,
                null);
        ImageUtils.setTintedResource(R.drawable.online_video_background, rootViews);
        setContentView(rootViews);

        pageStateHelper = new DoubleScaleHelper((ViewGroup) rootViews);
        pageStateHelper.setAnimationFlag(2);

        // Must run before loadTopicData, because onCategoriesLoaded reads categoryCode to choose
        // the first category.
        parseCategoryCode(this.getIntent());

        initViews();
        loadTopicData();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.debug("Market:TopicMainActivity", "[onNewIntent]", new java.lang.Object[0]);
        super.onNewIntent(intent);
        // Dialogs and rules built for the previous category are dismissed and released before the
        // new intent's categories are loaded.
        destroyMarketDialog();
        model = TopicMainModel.getInstance(this);
        parseCategoryCode(intent);
        loadTopicData();
    }

    public final void parseCategoryCode(Intent intent) {
        // Cleared first, so an intent without the extra falls back to the first category. Example:
        // "sports#2" splits into two parts and keeps "sports"; "sports" has one part and is kept
        // as is.
        this.categoryCode = null;
        String categoryCodePage = intent.getStringExtra("AlbumCategoryCode");
        if (!TextUtils.isEmpty(categoryCodePage)) {
            if (categoryCodePage.split("#").length > 1) {
                String[] str = categoryCodePage.split("#");
                this.categoryCode = str[0];
            } else {
                this.categoryCode = categoryCodePage;
            }
        }
    }

    public final void initViews() {
        this.categoryAdapter = new SubCategoryAdapter();
        // Focus ids pair up: the list's right neighbour is video_grid_selected_id and the wall's
        // left neighbour is the list's selected id, which is how D-pad focus crosses between list
        // and wall.
        this.categoryAdapter.setSelectedId(R.id.topic_category_list_selected_id);
        this.categoryAdapter.setNextFocusRightId(R.id.video_grid_selected_id);
        this.categoryList = new LinearCategoryList<AlbumCategory>(this, this.categoryAdapter,
                new SpacingHelper(this.getResources().getDimensionPixelOffset(
                        R.dimen.px8)));
        this.categoryList.setOnCategoryClickListener(this);
        this.categoryList.setAutoScroll(true);
        this.categoryList.setTailVisibleListener(this);
        this.categoryList.setOnCategoryFocusChangeListener(this);
        FrameLayout categoryBar = findViewById(R.id.topic_category_list);
        categoryBar.addView(this.categoryList, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // poster wall
        Resources res = getResources();

        // A 3 by 3 grid holds 9 posters per page, matching the page size of 9 that loadAlbumPage
        // requests.
        GridConfig gridConfig = new GridConfig(3, 3, res.getDimensionPixelOffset(R.dimen.px8),
                res.getDimensionPixelOffset(R.dimen.px24));

        gridConfig.setAspectRatio(0.49056605f);

        AlbumPosterAdapter adapter = new AlbumPosterAdapter(gridConfig);
        this.posterWall = new MultiPosterWallImplWithAdapter<Album>(this,
                adapter);
        this.posterWall.setPageIndexListener(this);
        this.posterWall.setOnPageChangedListener(this);
        this.posterWall.setOnItemClickListener(this);
        this.posterWall.setLeftFocusId(R.id.topic_category_list_selected_id);
        this.posterWall.setGridFocusedViewAnimationExecutor(this);
        // Turns on the up key in grid poster mode for the wall's page focus handling.
        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        map.put(KeyEvent.KEYCODE_DPAD_UP, true);
        this.posterWall.setPageFocusMap(PosterWallMode.GRID_POSTER, map);

        FrameLayout holders = findViewById(R.id.topic_holder);
        holders.addView(this.posterWall, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.pageIndexText = findViewById(R.id.topic_post_index);

        this.forwardPageArrow = findViewById(R.id.arrow_forward_page);
        this.forwardPageArrow.setOnClickListener(arrowClickListener);
        this.forwardPageArrow.setOnHoverListener(new HoverFocusListener(1));
        this.nextPageArrow = findViewById(R.id.arrow_next_page);
        this.nextPageArrow.setOnClickListener(arrowClickListener);
        this.nextPageArrow.setOnHoverListener(new HoverFocusListener(1));

        this.listArrowUp = findViewById(R.id.list_arrow_up);
        this.listArrowDown = findViewById(R.id.list_arrow_down);
        // Entering the arrow first drops focus from any category item, so only the arrow shows as
        // highlighted; leaving restores the transparent background.
        listArrowUp.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCurrentFocus();
                        listArrowUp.setBackgroundResource(R.drawable.arrow_up_small);
                        return true;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        listArrowUp.setBackgroundResource(R.color.transparent);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Moves the selection one item up, clamped at index 0: with index 0 the first item is
        // simply refocused and reselected.
        listArrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedIndex = categoryAdapter.getSelectedIndex();
                if (selectedIndex > 0) {
                    categoryList.getItemView(selectedIndex - 1).requestFocus();
                    categoryList.setSelectedPosition(selectedIndex - 1);
                } else {
                    categoryList.getItemView(selectedIndex).requestFocus();
                    categoryList.setSelectedPosition(selectedIndex);
                }
            }
        });
        listArrowDown.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCurrentFocus();
                        listArrowDown.setBackgroundResource(R.drawable.arrow_down_small);
                        return true;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        listArrowDown.setBackgroundResource(R.color.transparent);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Moves the selection one item down, clamped at getCount() - 1: with 5 items and index 4,
        // item 4 is refocused and reselected.
        listArrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedIndex = categoryAdapter.getSelectedIndex();
                if (selectedIndex < categoryAdapter.getCount() - 1) {
                    categoryList.getItemView(selectedIndex + 1).requestFocus();
                    categoryList.setSelectedPosition(selectedIndex + 1);
                } else {
                    categoryList.getItemView(selectedIndex).requestFocus();
                    categoryList.setSelectedPosition(selectedIndex);
                }
            }
        });
    }

    /**
     * Clears focus only when the focused view is one of the category list's items (indexOfView
     * returns 0 or more); focus held elsewhere, such as on a poster, is kept.
     */
    public final void clearCurrentFocus() {
        View selectedView = getCurrentFocus();
        int selectedIndex = this.categoryList.indexOfView(selectedView);
        if (selectedIndex >= 0 && selectedView != null) {
            selectedView.clearFocus();
        }
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        if ((v != null) && (v.getContext() != null)) {
            if (hasFocus) {
                pageStateHelper.onFocusGained(v);
            } else {
                pageStateHelper.onResume();
            }
        }
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    /**
     * Dismisses both dialogs, destroys their web views and drops both rules, leaving all four
     * fields null; used on a new intent and on destroy.
     */
    public final void destroyMarketDialog() {
        LogUtils.debug("Market:TopicMainActivity", "[destroyMarketDialog]", new java.lang.Object[0]);
        if (this.enterMarketDialog != null) {
            if (this.enterMarketDialog.isShowing()) {
                this.enterMarketDialog.dismiss();
            }
            this.enterMarketDialog.destroyWebView();
            this.enterMarketDialog = null;
        }
        if ((this.posterMarketDialog != null)) {
            if (this.posterMarketDialog.isShowing()) {
                this.posterMarketDialog.dismiss();
            }
            this.posterMarketDialog.destroyWebView();
            this.posterMarketDialog = null;
        }
        this.enterMarketRule = null;
        this.posterMarketRule = null;
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks cancels a pending enter-dialog show and a pending category
        // selection, which would otherwise run on the destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        destroyMarketDialog();
        model.unbind();

        model = null;
    }

    @Override
    public void onBesTVResult(BesTVResult result) {
        LogUtils.debug("Market:TopicMainActivity", "[showTopicAlbumPoster]", new java.lang.Object[0]);
        // The cast expects the album page produced by a getTopicAlbum request.
        AlbumListResult albumList = (AlbumListResult) result.getResultObj();
        showTopicAlbumPosters(albumList);
    }

    @Override
    public void onPageIndexChanged(int pageIndex, int totalSize, int pageSize) {
        this.categoryList.fillItems();
        this.forwardPageArrow.setVisibility(View.VISIBLE);
        this.nextPageArrow.setVisibility(View.VISIBLE);
        // Rounds up: totalSize 20 and pageSize 9 give 20 / 9 = 2 plus 1 for the remainder 2, so 3
        // pages; page 1 hides the forward arrow and page 3 hides the next arrow, and a single page
        // hides both.
        int pageTotal = totalSize / pageSize + (totalSize % pageSize == 0 ? 0 : 1);
        if (pageIndex == 1) {
            this.forwardPageArrow.setVisibility(View.INVISIBLE);
        }
        if (pageIndex == pageTotal) {
            this.nextPageArrow.setVisibility(View.INVISIBLE);
        }
        pageIndexText.setVisibility(View.VISIBLE);
        pageIndexText.setText(
                String.format(this.getString(R.string.index_and_total), pageIndex, pageTotal));
    }

    @Override
    public void onPageChanged(int nextPage, int direction, int first, int focusIndex) {
        LogUtils.debug("onNextPage = " + nextPage);
        // Each page change asks the model for that page; its result comes back through
        // onBesTVResult like page 1.
        loadAlbumPage(nextPage);
    }

    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.TOPIC_MAIN_POSTER_CLICK)
    @Override
    public void onPosterClick(View v) {
        // Posters carry their Album as the view tag; any other tag, or none, is ignored.
        Object o = v.getTag();
        if (o == null || !(o instanceof Album)) {
            return;
        }
        Album albumInfo = (Album) o;
        Intent intent = new Intent();
        intent.putExtra("AlbumCode", albumInfo.getCode());
        intent.putExtra("BgImage", albumInfo.getBgPic());
        LogUtils.debug("TemplateType is : " + albumInfo.getTemplateType());
        // Template type 2 opens the news page, type 1 opens BridaZo when the extended type is 1
        // and the video page otherwise, type 3 opens the mixed page; for any other type the intent
        // reaches startActivitySafely with no class set.
        if (2 == albumInfo.getTemplateType()) {
            intent.setClass(this, TopicNewsActivity.class);
        } else if (1 == albumInfo.getTemplateType()) {
            if (albumInfo.getExtendTemplateType() == 1) {
                intent.setClass(this, TopicBridaZoActivity.class);
            } else {
                intent.setClass(this, TopicVideoActivity.class);
            }
        } else if (3 == albumInfo.getTemplateType()) {
            intent.setClass(this, TopicMixedActivity.class);
        }
        uiutils.startActivitySafely(this, intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDone() {
        LogUtils.debug("Market:TopicMainActivity", "[onMarketDataChange]", new java.lang.Object[0]);
        // Reruns both rule lookups for the current category whenever this listener is notified.
        getMarketingData();
    }

    public final void getMarketingData() {
        LogUtils.debug("Market:TopicMainActivity", "[getMarketingData]", new java.lang.Object[0]);

        // Type 8 feeds the enter dialog and type 9 the poster dialog, as mapped in
        // initMarketingDialog.
        requestMarketRule(8);
        requestMarketRule(9);
    }

    public final void requestMarketRule(final int type) {
        // Reads currentCategory without a null check, so callers need a selected category.
        String categoryCode = currentCategory.getCode();
        LogUtils.debug("Market:TopicMainActivity", "[getMarketingRule], categoryCode: " + categoryCode + ", type: " + type,
                new java.lang.Object[0]);
        // A failure status clears that type's rule and dialog; a null rule is only logged and
        // leaves the existing dialog in place.
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, categoryCode, "", new ValueListener<MarketRule>() {
            @Override
            public void onStatus(int status) {
                LogUtils.error("Market:TopicMainActivity", ">> @ onReceiveMarketDataFailed", new java.lang.Object[0]);
                resetMarketingDialog(type);
            }

            @Override
            public void onValue(MarketRule rule) {
                LogUtils.debug("Market:TopicMainActivity", "[onReceiveMarketDataSuccess]", new java.lang.Object[0]);
                if (rule != null) {
                    initMarketingDialog(rule, type);
                } else {
                    LogUtils.error("Market:TopicMainActivity", " receive market rule but rule is null !!",
                            new java.lang.Object[0]);
                }
            }
        }, this);
    }

    public final void resetMarketingDialog(int type) {
        LogUtils.debug("Market:TopicMainActivity", ">> @ resetMarketingDialog, type = " + type, new java.lang.Object[0]);
        // Only types 8 and 9 map to fields; any other type changes nothing.
        if (type == 8) {
            this.enterMarketRule = null;
            this.enterMarketDialog = null;
        } else if (type == 9) {
            this.posterMarketRule = null;
            this.posterMarketDialog = null;
        }
    }

    public final void initMarketingDialog(MarketRule rule, int type) {
        LogUtils.debug("Market:TopicMainActivity", "[initMarketingDialog], type = " + type + ", rule = " + rule,
                new java.lang.Object[0]);
        if (type == 8) {
            // The old dialog of the same type is dismissed and its web view destroyed before the
            // replacement is built, so each type keeps at most one dialog.
            releaseMarketDialog(this.enterMarketDialog);
            this.enterMarketDialog = new MarketDialog(this);
            this.enterMarketRule = rule;
            this.enterMarketDialog.setMarketRule(this.enterMarketRule);
            this.enterMarketDialog.setCategoryCode(this.currentCategory.getCode());
            // The page starts loading now; for type 8 it has the 3000 ms delay to finish before
            // showEnterPosterMarketDialog checks isPageLoadFinished.
            this.enterMarketDialog.loadMarketUrl();
            delayToShowEnterMarketDialog();
        } else if (type == 9) {
            releaseMarketDialog(this.posterMarketDialog);
            this.posterMarketDialog = new MarketDialog(this);
            this.posterMarketRule = rule;
            this.posterMarketDialog.setMarketRule(this.posterMarketRule);
            this.posterMarketDialog.setCategoryCode(this.currentCategory.getCode());
            this.posterMarketDialog.loadMarketUrl();
        } else {
            LogUtils.debug("Market:TopicMainActivity", ">> @ initMarketingDialog, unsupported type: " + type,
                    new java.lang.Object[0]);
        }
    }

    private void releaseMarketDialog(MarketDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.destroyWebView();
        }
    }

    /**
     * Held in a field so the same instance can be removed from the handler before it is posted
     * again.
     */
    private final Runnable showEnterDialogRunnable = new Runnable() {
        @Override
        public void run() {
            showEnterPosterMarketDialog();
        }
    };

    /**
     * A pending enter-dialog show is removed first, leaving a delayed category selection from
     * onFocusChange in place. Only the latest 3000 ms show request survives.
     */
    public final void delayToShowEnterMarketDialog() {
        LogUtils.debug("Market:TopicMainActivity", "[delayToShowEnterMarketDialog]", new java.lang.Object[0]);
        if (handler != null) {
            handler.removeCallbacks(showEnterDialogRunnable);
            handler.postDelayed(showEnterDialogRunnable, 3000L);
        }
    }

    public final void showEnterPosterMarketDialog() {
        LogUtils.debug("Market:TopicMainActivity", "[showEnterPosterMarketDialog]", new java.lang.Object[0]);
        // Runs from the handler after the delay, so the activity may be gone by then.
        if (ImageUtils.isContextDestroyed(this)) {
            LogUtils.debug("Market:TopicMainActivity", "[showEnterPosterMarketDialog], activity finished",
                    new java.lang.Object[0]);
            return;
        }
        // Shows only when the dialog exists, is not yet showing, has finished loading and agrees
        // through shouldShow, and the cache allows the rule; the show is then reported to the
        // cache. If any check fails at that moment, nothing here schedules another try.
        if ((this.enterMarketDialog != null) && !this.enterMarketDialog.isShowing()
                && this.enterMarketDialog.isPageLoadFinished() && this.enterMarketDialog.shouldShow()) {
            MarketDataCache cache = MarketDataCache.INSTANCE;
            if (cache.shouldShowMarkRule(this.enterMarketRule)) {
                LogUtils.error("Market:TopicMainActivity", "[showEnterPosterMarketDialog], show...",
                        new java.lang.Object[0]);
                this.enterMarketDialog.show();
                cache.notifyShowMarketRule(this.enterMarketRule);
            }
        }
    }

    @Override
    public void onSelectItemDetail(ErrorCodeUtils.ErrorType type, String errorCode, String code, String message) {
        super.onSelectItemDetail(type, errorCode, code, message);
    }

    @Override
    public void onSelectItem(ErrorCodeUtils.ErrorType type) {
        super.onSelectItem(type);
    }

    @Override
    public void onResultReceived(BesTVResult result) {
        // The cast expects the category list produced by getTopicAlbumCategory.
        AlbumCategoryItem categoryList = (AlbumCategoryItem) result.getResultObj();
        onCategoriesLoaded(categoryList);
    }

    public final void onCategoriesLoaded(AlbumCategoryItem categoryList) {
        // A null or empty list reports a topic-category error and stops, so the code below may
        // read index 0.
        if ((categoryList.getCategorys() == null) || categoryList.getCategorys().isEmpty()) {
            onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL);
            return;
        }

        final List<AlbumCategory> categorys = categoryList.getCategorys();

        // The category whose code equals categoryCode is selected, else index 0. Example: with
        // codes a, b, c and categoryCode b, the list is filled with selection 1 and b is loaded;
        // with code d, a is loaded.
        if (!TextUtils.isEmpty(this.categoryCode)) {
            boolean selected = false;
            Iterator<AlbumCategory> it = categorys.iterator();
            while (it.hasNext()) {
                AlbumCategory category = it.next();
                if (this.categoryCode.equals(category.getCode())) {
                    this.categoryList.setDataList(categorys, categorys.indexOf(category));
                    onCategorySelected(category);
                    selected = true;
                    break;
                }
            }
            if (!selected) {
                this.categoryList.setDataList(categorys, 0);
                onCategorySelected(categorys.get(0));
            }
        } else {
            this.categoryList.setDataList(categorys, 0);
            onCategorySelected(categorys.get(0));
        }
    }

    public final void loadTopicData() {
        // releaseController runs before every model request, here and in loadAlbumPage.
        releaseController();
        model.getTopicAlbumCategory();
    }

    public final void onCategorySelected(AlbumCategory category) {
        // Compared by reference, so refocusing the current category loads nothing again.
        if (this.currentCategory == category) {
            return;
        }
        // A new category resets the wall and hides the page index until its first page arrives.
        this.posterWall.reset();
        this.currentCategory = category;
        pageIndexText.setVisibility(View.INVISIBLE);
        loadAlbumPage(1);
    }

    public final void loadAlbumPage(int pageIndex) {
        releaseController();
        // A page size of 9 fills the 3 by 3 grid.
        model.getTopicAlbum(this.currentCategory.getCode(), pageIndex, 9);
    }

    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.TOPIC_MAIN_SHOW_POSTERS)
    public final void showTopicAlbumPosters(AlbumListResult albumListResult) {
        // Refreshes the list and the page state helper before handing the new page to the wall.
        this.categoryList.fillItems();
        if (pageStateHelper != null) {
            pageStateHelper.invalidate();
        }
        this.posterWall.setTotalSize(albumListResult.getTotalCount());
        this.posterWall.setPageData(albumListResult.getPageIndex(), albumListResult.getPageSize(),
                albumListResult.getTotalCount(), albumListResult.getAlbums());
        LogUtils.debug("Market:TopicMainActivity", "[onAlbumPosterDataResult]", new java.lang.Object[0]);
        // Runs after every page, not only the first, so each page load rebuilds the marketing
        // dialogs.
        getMarketingData();
    }

    @Override
    public void onTailVisibilityChanged(boolean isScreenSleep) {

    }

    @Override
    public void onBackPressed() {
        // The poster dialog is shown only when it exists, is not showing, has loaded, agrees
        // through shouldShow, has not been shown by this flag yet and the cache allows the rule.
        // Example: the first press shows it and sets the flag; the next press reaching the
        // activity clears the flag and leaves through super.onBackPressed.
        if ((posterMarketDialog != null) && !posterMarketDialog.isShowing()
                && posterMarketDialog.isPageLoadFinished() && posterMarketDialog.shouldShow()
                && !marketRuleShown &&
                MarketDataCache.INSTANCE.shouldShowMarkRule(this.posterMarketRule)) {
                posterMarketDialog.show();
                marketRuleShown = true;
                MarketDataCache.INSTANCE.notifyShowMarketRule(this.posterMarketRule);
        } else {
            marketRuleShown = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only TextViews are handled; losing focus stops the marquee and ends the text with an
        // ellipsis.
        if (!(v instanceof TextView)) return;
        TextView tv = (TextView) v;
        if (!hasFocus) {
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setMarqueeRepeatLimit(0);
            return;
        }
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof AlbumCategory)) return;
        final AlbumCategory category = (AlbumCategory) tag;
        // A repeat limit of -1 scrolls the focused title without end where the device supports
        // marquee; otherwise it stays ellipsized.
        if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee()) {
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setMarqueeRepeatLimit(-1);
            tv.setSelected(true);
        } else {
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setMarqueeRepeatLimit(0);
            tv.setSelected(false);
        }
        // Selection is debounced: each focus gain cancels all pending handler work and waits 510
        // ms, so moving quickly through categories loads only the one focus stops on. This also
        // cancels a pending enter-dialog show.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onCategorySelected(category);
                }
            }, 510L);
        }
        // The list item is marked selected at once, ahead of the delayed load.
        this.categoryList.setSelectedItem(tag);
    }
}
