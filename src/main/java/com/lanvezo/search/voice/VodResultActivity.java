/*
 * Shows voice search results in a poster wall, fetching 40 items per request starting at offset
 * pageStart. onCreate builds the views first, then checkIpmConfig parses the intent and starts
 * searchByKeyword. That step may be preceded by a home-modules fetch. searchByKeyword sends the
 * request and routes the response into showResult, which feeds the page data to the wall. The wall
 * calls back through onPageChanged, which computes a new 40-item block and searches again, and
 * through onPageIndexChanged, which records the counters that onVoice uses to jump between pages.
 * A new intent resets all of this state and searches again. Poster clicks open the item and report
 * the click.
 */
package com.lanvezo.search.voice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.cache.DataCache2;
import app.countdown2.VoiceSearchUtils;
import app.helper.DoubleScaleHelper;
import app.order.OttDataManager;
import app.provider.ServiceLocator;
import app.qos.log.PageVisitedEvnoRio;
import app.voice.VoiceCommandBuilder;

import posterwall.FocusAnimationExecutor;
import posterwall.GridFocusAnimationExecutor;
import posterwall.OnPageIndexListener;
import posterwall.PosterClickListener;

import grid.GridConfig;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.search.HotRecommend;
import com.lanvezo.ott.data.entity.search.SearchItem;
import com.lanvezo.ott.data.entity.search.SearchV3Result;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.utils.SearchIntentJumpUtils;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.search.voice.adapter.VodMultiPosterWallImplWithAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import adapters.PosterWallAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import voice.VoiceExecutor;
import voice.VoiceRegBag;
import voice.VoiceResult;
import voice.VoiceTag2;

/**
 * 语音点播结果页面
 */
public class VodResultActivity extends BesTVBaseActivity
        implements PosterClickListener,
        GridFocusAnimationExecutor,
        OnPageIndexListener,
        FocusAnimationExecutor,
        VoiceExecutor {

    /**
     * Ignores a null view or one without a context. Gaining focus calls onFocusGained on the scale
     * helper, and losing it calls the helper's onResume.
     */
    @Override
    public void onFocusChanged(View view, boolean hasFocus) {
        if (view != null && view.getContext() != null) {
            if (hasFocus) {
                mainViewHelper.onFocusGained(view);
            } else {
                mainViewHelper.onResume();
            }
        }
    }

    public FrameLayout container;//海报墙所放的容器
    /**
     * Created in initView. Every method that touches the wall needs initView to have run first.
     */
    public VodMultiPosterWallImplWithAdapter<SearchItem> posterWall;
    public TextView pageTitle, indexDesc, noResultTitle;
    public VoiceSearchUtils.SearchParams voiceParams;
    public DoubleScaleHelper mainViewHelper;
    /**
     * Both are set only by onPageIndexChanged and stay 0 until the wall first reports. onVoice
     * builds its page arithmetic on them.
     */
    public int totalDataSize = 0, pageSize = 0;   //显示所有条数的页码和每页显示个数
    public int currentIndex = 0;  //当前页码
    public String contentType = "";    // 内容类型
    /**
     * Set back to true by resetState, so focus is moved to the wall once after each new set of
     * results.
     */
    public boolean firstLoad = true;

    /**
     * Offset sent as "Start". After onPageChanged it is always a multiple of 40, matching the
     * fixed PageSize of each request.
     */
    public int pageStart = 0;
    /**
     * Wall page whose change triggered the current load; it is passed back to updatePageData in
     * showResult.
     */
    public int loadPageIndex = 1;

    @SuppressLint("SetTextI18n")
    @Override
    public void onPageIndexChanged(int index, int totalPage, int nPageSize) {
        LogUtils.debug("VodResultActivity",
                "[showIndex] index:" + index + ", totalPageSize: " + totalPage + ", pageSize:" + nPageSize);
        currentIndex = index;
        totalDataSize = totalPage;
        pageSize = nPageSize;

        // Ceiling division of the item count by the page size; for example, 23 items at 10 per
        // page give 3 pages and "1/3".
        int totalPageNum = (totalDataSize % pageSize == 0) ? (totalDataSize / pageSize) : (totalDataSize / pageSize + 1);
        indexDesc.setText(index + "/" + totalPageNum);

        posterWall.updateCurrentPage();

        if (firstLoad) {
            firstLoad = false;
            // The focus request is posted so it runs after this callback returns, not in the
            // middle of the wall's update.
            posterWall.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("VodResultActivity", "[showIndex]   requestFocus");
                    getPosterWallOf(VodResultActivity.this).requestFocus();
                }
            });
        }
    }

    @Override
    public void onPageChanged(int nPageIndex, int totalMovieSize, int itemLineSize, int nPageSize) {
        LogUtils.debug("VodResultActivity",
                "[onNextPage] index:" + nPageIndex + ", totalDataSize: " + totalMovieSize + ", pageSize:" + nPageSize);

        // Maps a wall page to the 40-item block holding it, at 10 items per page. Page 4 becomes
        // 3, so 3 * 10 = 30 keeps it in block 0, whereas 4 * 10 = 40 would wrongly land in block
        // 40. Page 5 gives 50, which rounds down to block 40.
        int startPageIndex = nPageIndex % 4 == 0 ? (nPageIndex - 1) : nPageIndex;
        int nowPageStart = startPageIndex * 10;
        // If the offset runs past the reported item count, it is replaced by the totalDataSize
        // field rounded up to a whole page. For example, 23 items with page size 10 gives 30.
        if (nowPageStart > totalMovieSize) {
            nowPageStart = (totalDataSize % nPageSize == 0) ? ((totalDataSize / nPageSize) * nPageSize) : ((totalDataSize / nPageSize + 1) * nPageSize);
        }

        LogUtils.debug("VodResultActivity", "nowPageStart: " + nowPageStart);
        // Rounds down to the start of a 40-item block, for example 70 becomes 40.
        pageStart = (nowPageStart / 40) * 40;
        loadPageIndex = nPageIndex;
        LogUtils.debug("VodResultActivity", "loadPageStart: " + loadPageIndex + ", loadPageIndex=" + loadPageIndex);
        searchByKeyword();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("VodResultActivity", "[onCreate]");
        // initView must run first, because both search paths end in showResult, which writes to
        // the wall and to the text views.
        initView();
        checkIpmConfig(getIntent());
    }

    public final void checkIpmConfig(Intent intent) {
        LogUtils.debug("VodResultActivity", "[checkIpmConfig]");
        // With no extra map cached, the home-modules request is made first. Its success and its
        // failure both go on to parse the intent and search, so the search always follows. The
        // result itself is not read here. The request runs on the IO scheduler and is delivered on
        // the main thread.
        if (DataCache2.getInstance().getExtraMap() == null) {
            LogUtils.debug("VodResultActivity", "[checkIpmConfig] getIPMThirdSource");
            OttDataManager.INSTANCE.getHomeModules()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BesTVResult>() {
                        @Override
                        public void accept(BesTVResult result) throws Exception {
                            parseIntentOf(VodResultActivity.this, intent);
                            searchByKeywordOf(VodResultActivity.this);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            parseIntentOf(VodResultActivity.this, intent);
                            searchByKeywordOf(VodResultActivity.this);
                        }
                    });
        } else {
            // With the map already cached, parsing and searching happen at once, on the calling
            // thread.
            parseVoiceParam(intent);
            searchByKeyword();
        }
    }

    public final void initView() {
        LogUtils.debug("VodResultActivity", "[initView]");

        setContentView(R.layout.voice_result_activity_layout);

        container = findViewById(R.id.linearPage);
        pageTitle = findViewById(R.id.pageTitle);
        indexDesc = findViewById(R.id.indexDesc);
        noResultTitle = findViewById(R.id.noResultTitle);

        mainViewHelper = new DoubleScaleHelper((ViewGroup) findViewById(R.id.mainView));
        mainViewHelper.setAnimationFlag(2);

        // Padding comes from dimension resources and is cast to whole pixels before it goes into
        // the grid config.
        int paddingH = (int) getResources().getDimension(R.dimen.px20);
        int paddingV = (int) getResources().getDimension(R.dimen.px36);
        GridConfig gridConfig = new GridConfig(2, 5, paddingH, paddingV);
        PosterWallAdapter adapter = new PosterWallAdapter(gridConfig);

        // The wall registers this activity for focused-item animation, clicks, page loads and page
        // index reports, and only then is added to the container.
        posterWall = new VodMultiPosterWallImplWithAdapter<>(this, adapter, false, false);
        posterWall.setFirstFocusViewId(R.id.video_grid_selected_id);
        posterWall.setGridFocusedViewAnimationExecutor(this);
        posterWall.setOnItemClickListener(this);
        posterWall.setOnPageChangedListener(this);
        posterWall.setPageIndexListener(this);

        container.addView(posterWall);
    }

    public final void parseVoiceParam(Intent intent) {
        // getStringExtra returns null for a missing extra, so contentType and the semantic string
        // may both be null.
        String voiceStr = intent.getStringExtra("semantic");
        contentType = intent.getStringExtra("contentType");

        LogUtils.debug("VodResultActivity", "[parseVoiceParam] " +
                "voiceStr:" + voiceStr + ", vodContentType: " + contentType);
        voiceParams = VoiceSearchUtils.parseSearchResponse(voiceStr);
    }

    /**
     * Sets currentIndex to 1 rather than the field's initial 0. It also empties the wall and the
     * titles, so results from an earlier intent are not left on screen while the new search loads.
     */
    public final void resetState() {
        currentIndex = 1;
        totalDataSize = 0;
        pageSize = 0;
        firstLoad = true;

        loadPageIndex = 1;
        pageStart = 0;

        posterWall.reset();
        posterWall.clearPosters();
        indexDesc.setText("");
        pageTitle.setText("");

        noResultTitle.setVisibility(View.GONE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("VodResultActivity", "[onNewIntent]");
        // The order matters here: the reset clears pageStart to 0 before the new parameters are
        // parsed and the first block is fetched.
        resetState();
        parseVoiceParam(intent);
        searchByKeyword();
    }

    public void hideLoading() {
        DialogFacade.getInstance().dismiss();
    }

    @SuppressLint("CheckResult")
    public final void searchByKeyword() {
        LogUtils.debug("VodResultActivity", "[searchByKeyword]");
        // Paging keys are set first. VoiceSearchUtils then adds the content type and the parsed
        // voice parameters to the same map.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("Start", String.valueOf(pageStart));
        paramMap.put("PageSize", String.valueOf(40));

        VoiceSearchUtils.putSearchParams(paramMap, contentType, voiceParams);
        LogUtils.debug("VodResultActivity", "paramMap:" + paramMap);

        // The progress dialog is shown before the request and dismissed in showResult.
        showLoading();

        OttDataManager.INSTANCE.getByParams(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) throws Exception {
                        // A null result and a stream error both show the generic search-failure
                        // dialog. An unsuccessful result also carries a converted message, a trace
                        // ID and the request URL into the dialog.
                        if (result == null) {
                            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL);
                        } else if (!result.isSuccessed()) {
                            String msg = EpgErrorCode.INSTANCE
                                    .convertErrorMsg(result.getResultCode(), result.getResultMsg());
                            String traceId = result.getTraceId();
                            String requestUrl = result.getRequestUrl();
                            showErrorDialogWithDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL,
                                    msg, traceId, requestUrl);
                        } else {
                            showResult(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL);
                    }
                });
    }

    public void showResult(BesTVResult result) {
        hideLoading();
        Object resultObj = result.getResultObj();
        // The result object must be a SearchV3Result; anything else, null included, shows the
        // failure dialog.
        if (resultObj == null || !(resultObj instanceof SearchV3Result)) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL);
            return;
        }
        SearchV3Result searchResult = (SearchV3Result) resultObj;

        int pageSize = 0, totalCount = 0;
        List<SearchItem> posters = null;
        boolean noMatchContent = false;
        // An empty first page switches to the first group of hot recommendations. It shows at most
        // 10 items and uses a page size of 10. For example, 14 recommended items become the first
        // 10, with totalCount 10. If there is no group, the list is empty but the no-match layout
        // is still used.
        if (searchResult != null && searchResult.getPageIndex() == 1 && searchResult.getCount() == 0) {
            List<HotRecommend> hotRecommendList = searchResult.getHotSearchData().getResponse().getBody();
            if (hotRecommendList != null && hotRecommendList.size() > 0) {
                HotRecommend hotRecommend = hotRecommendList.get(0);
                if (hotRecommend != null) {
                    List<SearchItem> items = hotRecommend.getItems();
                    if (items != null) {
                        totalCount = items.size();
                        if (totalCount > 10) {
                            List<SearchItem> itemList = new ArrayList<SearchItem>();
                            for (int i = 0; i < 10; i++) {
                                itemList.add(items.get(i));
                            }

                            posters = itemList;
                            totalCount = 10;
                        } else {
                            posters = items;
                        }
                    }
                }
            }
            noMatchContent = true;
            pageSize = 10;
        } else if (searchResult != null) {
            pageSize = searchResult.getPageSize();
            totalCount = searchResult.getTotalCount();
            posters = searchResult.getItems();
            noMatchContent = false;
        }

        // A missing list becomes an empty one, and the total is capped at 10000 before it reaches
        // the wall.
        if (posters == null)
            posters = new ArrayList<>();
        if (totalCount > 10000)
            totalCount = 10000;

        posterWall.setTotalSize(totalCount);
        // Converts the block offset to the wall's first 1-based page at 10 per page. For example,
        // pageStart 40 gives page 5.
        int posterPageIndex = pageStart / 10 + 1;
        LogUtils.debug("VodResultActivity", "pageIndex: " + posterPageIndex + ",loadPageIndex=" + loadPageIndex);
        posterWall.updatePageData(posterPageIndex, loadPageIndex, pageSize, totalCount, posters, false);
        // The no-match state shows the notice, a fixed title and no page index. Otherwise the
        // notice is made INVISIBLE and the title is built from the search parameters.
        // onPosterClick relies on this visibility to choose its report ID.
        if (noMatchContent) {
            noResultTitle.setVisibility(View.VISIBLE);
            pageTitle.setText(R.string.voice_search_others_seeing);
            indexDesc.setText("");
        } else {
            noResultTitle.setVisibility(View.INVISIBLE);
            pageTitle.setText(VoiceSearchUtils.getSearchTitle(getApplicationContext(), contentType, voiceParams));
        }
    }

    public void showErrorDialog(ErrorCodeUtils.ErrorType errorType) {
        // Both dialog helpers build a config for this activity and show it through the shared
        // DialogFacade. The detailed one also passes the message, trace ID and URL.
        ErrorDlgConfig errorDlgConfig = new ErrorDlgConfig.Builder(VodResultActivity.this)
                .setErrorType(errorType).build();
        DialogFacade.getInstance().showErrorDialogByConfig(errorDlgConfig);
    }

    public void showErrorDialogWithDetail(ErrorCodeUtils.ErrorType errorType, String msg, String traceId, String requestUrl) {
        ErrorDlgConfig errorDlgConfig = new ErrorDlgConfig.Builder(VodResultActivity.this)
                .setErrorType(errorType)
                .setErrorMsg(msg).setTraceId(traceId).setErrorUrl(requestUrl)
                .build();
        DialogFacade.getInstance().showErrorDialogByConfig(errorDlgConfig);
    }

    public final void showLoading() {
        DialogFacade.getInstance().showProgress(this);
    }


    /**********************************
     * 语音相关
     **********************************/
    @Override
    public VoiceTag2 onRegisterPersonalTags() {
        // Registers the first-page and last-page commands, plus the target-page command with its
        // slot values from resources. The tag names this activity as executor, so these commands
        // arrive in onVoice.
        LogUtils.debug("VodResultActivity", "Around getPersonalTags");
        VoiceRegBag bag = VoiceCommandBuilder.getInstance().buildLastFirstPageCommands(GlobalContext.getInstance().getContext());
        bag.put(getString(R.string.voice_target_page_cmd),
                Arrays.asList(getResources().getStringArray(R.array.voice_target_page_cmd_slot)));

        VoiceTag2 tag = new VoiceTag2();
        tag.setExecutor(this);
        tag.setRegBag(bag);
        return tag;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public VoiceResult onVoice(String voiceCommand, Intent target) {
        // The result starts as not supported but is marked executed, so a command that matches no
        // branch is still reported as handled, with no feedback.
        VoiceResult result = VoiceResult.notSupported();
        result.setExecuted(true);

        LogUtils.debug("VodResultActivity", "onVoice:" + voiceCommand);
        if (VoiceCommandBuilder.getInstance().isFirstPageCommand(this, voiceCommand)) {
            // Jumps only when the item count is at least one page and the wall is not already on
            // page 1. Wall page numbers passed to goToPageIfValid are 0-based.
            if (totalDataSize >= pageSize) {
                if (currentIndex == 1)
                    result.setFeedbackFromRes(R.string.voice_no_prev_page);
                else {
                    posterWall.goToPageIfValid(0);
                    result.setFeedbackFromRes(R.string.voice_command_first_page_feedback);
                }
            } else
                result.setFeedbackFromRes(R.string.voice_no_prev_page);
        } else if (VoiceCommandBuilder.getInstance().isLastPageCommand(this, voiceCommand)) {
            int totalPage;
            // Needs more than one page. For example, 23 items at 10 per page give 3 pages, and the
            // jump goes to index 2 unless page 3 is already showing.
            if (totalDataSize > pageSize) {
                totalPage = (totalDataSize % pageSize == 0) ? (totalDataSize / pageSize) : (totalDataSize / pageSize + 1);
                LogUtils.debug("VodResultActivity", "totalPages:" + totalPage);
                if (currentIndex == totalPage)
                    result.setFeedbackFromRes(R.string.voice_no_next_page);
                else {
                    posterWall.goToPageIfValid(totalPage - 1);
                    result.setFeedbackFromRes(R.string.voice_command_last_page_feedback);
                }
            } else
                result.setFeedbackFromRes(R.string.voice_no_next_page);
        } else if (getString(R.string.voice_target_page_cmd).equalsIgnoreCase(voiceCommand)) {
            // The spoken page arrives 1-based in the "index" extra, defaulting to -1. Values
            // outside 1..totalPage do nothing and give no feedback.
            int targetPage = target.getIntExtra("index", -1);
            LogUtils.debug("VodResultActivity", "targetPage: " + targetPage);
            // pageSize is zero until showIndex has run, which counts as no pages.
            int totalPage = pageSize == 0 ? 0 : (totalDataSize % pageSize == 0) ? (totalDataSize / pageSize) : (totalDataSize / pageSize + 1);
            LogUtils.debug("VodResultActivity", "totalPages:" + totalPage + ", targetPage: " + targetPage);
            if (targetPage >= 1 && targetPage <= totalPage) {
                posterWall.goToPageIfValid(targetPage - 1);

                // The feedback string is formatted with the 1-based page number the user spoke.
                String feedback = String.format(getString(R.string.voice_target_jum_feedback), targetPage);
                result.setFeedback(feedback);
            }
        }
        return result;
    }

    /**
     * Static accessors that the anonymous callbacks use to reach this instance's methods and wall.
     */
    public static void parseIntentOf(VodResultActivity target, Intent intent){
        target.parseVoiceParam(intent);
    }

    public static void searchByKeywordOf(VodResultActivity target){
        target.searchByKeyword();
    }

    public static VodMultiPosterWallImplWithAdapter getPosterWallOf(VodResultActivity target){
        return target.posterWall;
    }

    @Override
    public void onPosterClick(View view) {
        // Acts only on views tagged with a SearchItem. A non-empty URI goes through the
        // recommendation jump; otherwise the item's intent string is used to start an app.
        if (view != null && view.getTag() != null && view.getTag() instanceof SearchItem) {
            SearchItem item = (SearchItem) view.getTag();
            String uri = item.getUri();
            if (!TextUtils.isEmpty(uri)) {
                RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(uri);
            } else {
                LogUtils.debug("VodResultActivity", "onItemClick error uri is empty, use intent to jump.");
                String itemIntent = item.getIntent();
                SearchIntentJumpUtils.startApkBySearchItemIntent(getApplicationContext(), itemIntent);
            }

            String operationId;
            // The click is reported as a recommendation click when the no-match notice is visible
            // or the view is missing. It is reported as a search-result click when the notice is
            // GONE or INVISIBLE.
            if (noResultTitle == null || noResultTitle.getVisibility() == View.VISIBLE) {
                operationId = "OTT_SRN_CLICK";
            } else {
                operationId = "OTT_RESULT_SEARCH_CLICK";
            }

            VoiceSearchUtils.reportSearchResultClick(getApplicationContext(),
                    item, contentType, voiceParams, operationId);
        }
    }

    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:VodResultActivity", "sendPageVisitedEvnoRio");
        // Builds a page-visit record with fixed name, type and empty content fields. The enter and
        // leave times come from inherited fields, and the record is reported through the stats
        // service.
        PageVisitedEvnoRio log = new PageVisitedEvnoRio();
        log.setPageName("VoiceResulPage");
        log.setPageType(PageVisitedEvnoRio.PAGE_TYPE_SEARCH);
        log.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_OTHER);
        log.setContentCode("");
        log.setContentCategory("");
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);
        ServiceLocator.getInstance().getStatsService().report(log);
    }
}
