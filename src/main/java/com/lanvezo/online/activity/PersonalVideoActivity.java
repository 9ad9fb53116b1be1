/*
 * Shows a paged grid of search results for one person name taken from the launching intent, and
 * opens whatever a clicked poster points to. onCreate and onNewIntent read the name, build or
 * clear the poster wall, then search at once if LoaderProxy reports playing, or else register for
 * onLoaded and search there. Results come back through searchListener, which hands successes to
 * showPosters, either at once or after 500 ms on slow devices. Page turns from the wall store the
 * new page in the pageIndex field and search again, and onPageIndexChanged redraws the arrows and
 * the page counter.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import posterwall.FocusAnimationExecutor;
import posterwall.PosterClickListener;
import posterwall.GridFocusAnimationExecutor;
import posterwall.OnPageIndexListener;

import app.poster.ItemPosterAdapter;
import epg.callback.EpgVarargsListener;
import app.ui.focus.HoverFocusListener;
import grid.GridConfig;
import app.helper.DoubleScaleHelper;
import app.loader.LoaderProxy;
import app.order.OttDataManager;
import app.provider.PlayerService;
import app.provider.ServiceLocator;
import app.qos.log.PageVisitedEvnoRio;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.List;

public class PersonalVideoActivity extends OnlineVideoBaseActivity
        implements OnPageIndexListener, PosterClickListener, GridFocusAnimationExecutor,
        View.OnFocusChangeListener, FocusAnimationExecutor,
        PlayerService.PlayerListener {

    /**
     * One-based page sent with the next search; parseIntent resets it to 1 and loadPage overwrites
     * it.
     */
    private int pageIndex = 1;
    private DoubleScaleHelper doubleScaleHelper;
    private TextView pageIndexView;
    private TextView emptyView;
    private MultiPosterWallImplWithAdapter<Item> posterWall;
    /**
     * Search keyword; it stays empty only when every candidate extra was empty, and then the
     * activity finishes.
     */
    private String personName;
    /**
     * Callback for searchByKey: a null result is dropped without any message, a failed one goes to
     * onSelectItemDetail with its converted message, trace id and request URL, and a successful
     * one is displayed.
     */
    private final EpgVarargsListener searchListener = new EpgVarargsListener() {
        @Override
        public void onReceiveEpgData(BesTVResult besTVResult, Object... varargs) {
            if (null == besTVResult) {
                return;
            }
            if (!besTVResult.isSuccessed()) {
                onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg()),
                        besTVResult.getTraceId(), besTVResult.getRequestUrl());
                return;
            }
            // On devices flagged as poor performers, display is deferred by 500 ms instead of
            // running inside the callback.
            if (DeviceUtils.isPoorPerformanceDevice()) {
                handleSearchResultDelayed(besTVResult);
            } else {
                handleSearchResult(besTVResult);
            }
        }
    };
    //更新显示到ui
    private void showPosters(BesTVResult besTVResult) {
        // Assumes a successful search result carries a SearchResult object.
        SearchResult searchResult = (SearchResult) besTVResult.getResultObj();
        if (doubleScaleHelper != null) {
            doubleScaleHelper.invalidate();
        }
        int totalCount = searchResult.getTotalCount();
        LogUtils.showLog("PersonalVideoActivity","showTopicAlbumPoster,totalCount=%d",totalCount);
        if (totalCount > 0) {
            emptyView.setVisibility(View.GONE);
            // This local shadows the field, so the wall uses the page index the server reports
            // rather than the one that was requested.
            int pageIndex = searchResult.getPageIndex();
            int pageSize = searchResult.getPageSize();
            List<Item> items = searchResult.getItems();
            // The total is passed both here and to setPageData.
            posterWall.setTotalSize(totalCount);
            posterWall.setPageData(pageIndex, pageSize, totalCount, items);
            final View firstChild = posterWall.getChildViewAt(0);
            if (null != firstChild) {
                // Posting queues the focus request on the UI thread until the current call
                // returns, after the wall has received its new data.
                firstChild.post(new Runnable() {
                    @Override
                    public void run() {
                        firstChild.requestFocus();
                    }
                });
            }

        } else {
            // A total of zero or less shows the empty view and leaves the existing posters in
            // place.
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("PersonalVideoActivity", " onCreate");
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View rootView = layoutInflater.inflate(R.layout.personal_video_layout, null);
        ImageUtils.setTintedResource(R.drawable.online_video_background, rootView);
        setContentView(rootView);
        doubleScaleHelper = new DoubleScaleHelper((ViewGroup) rootView);
        doubleScaleHelper.setAnimationFlag(2);
        // finish() only schedules the close, so initViews and the playback check below still run
        // after a missing name.
        parseIntent();
        initViews();

        // If playback is not reported, the search waits until onLoaded is called on this
        // registered listener.
        if (LoaderProxy.getInstance().isPlaying()) {
            showTitle();
            requestSearch();
        } else {
            LoaderProxy.getInstance().registerListener(this);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        personName = intent.getStringExtra("videoAcotrName");
        // Each new intent starts again at the first page.
        pageIndex = 1;
        // Lookup order is the actor extra, then the director extra, then the generic "param"
        // extra.
        if(TextUtils.isEmpty(personName)){
            personName = intent.getStringExtra("videoDirectorName");
        }
        if (TextUtils.isEmpty(personName)) {
            personName = intent.getStringExtra("param");
        }
        if (TextUtils.isEmpty(personName)) {
            finish();
        }
    }

    private void initViews() {
        pageIndexView = (TextView) findViewById(R.id.personal_page_index);
        emptyView = (TextView) findViewById(R.id.empty_view);
        FrameLayout tvHolder = (FrameLayout) findViewById(R.id.topic_holder);

        Resources resources = getResources();
        int verticalSpace = resources.getDimensionPixelOffset(R.dimen.px8);
        int horizontalSpace = resources.getDimensionPixelOffset(R.dimen.px44);

        // The two grid counts multiply to 10, the page size that requestSearch asks for.
        ItemPosterAdapter itemPosterAdapter = new ItemPosterAdapter(new GridConfig(2, 5, verticalSpace, horizontalSpace));
        posterWall = new MultiPosterWallImplWithAdapter<>(this, itemPosterAdapter);

        posterWall.setPageIndexListener(this);
        // This activity is both the page-index listener, which redraws arrows and counter, and the
        // page-changed listener, which loads data.
        posterWall.setOnPageChangedListener(this);
        posterWall.setOnItemClickListener(this);
        posterWall.setLeftFocusId(R.id.video_grid_selected_id);
        posterWall.setVisibility(View.VISIBLE);
        posterWall.setGridFocusedViewAnimationExecutor(this);
        tvHolder.addView(posterWall, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        releaseController();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("PersonalVideoActivity", " onNewIntent");
        // setIntent must come first so that parseIntent reads the new intent rather than the old
        // one.
        setIntent(intent);
        parseIntent();
        // Clears the counter text and the posters before the next search fills them again.
        clearPage();
        if (LoaderProxy.getInstance().isPlaying()) {
            showTitle();
            requestSearch();
        } else {
            LoaderProxy.getInstance().registerListener(this);
        }
    }

    private void clearPage() {
        pageIndexView.setText("");
        posterWall.reset();
        posterWall.clearPosters();
    }


    private void showTitle() {
        if (!TextUtils.isEmpty(personName)) {
            TextView titleText = (TextView) findViewById(R.id.personal_title);
            titleText.setText(personName);
        }
    }

    private void requestSearch() {
        // The two flag strings are passed to SearchKeyParams unchanged.
        final int pSize = 10;
        SearchKeyParams webParams = new SearchKeyParams(personName, pageIndex, pSize, "0000000010000111", "000000001100");
        OttDataManager.INSTANCE.searchByKey(webParams, searchListener);
    }

    // The uri has the form "action:param:activityId"
    private int uriForward(String uri, Intent intent) {
        LogUtils.debug("uriForward :" + uri);
        String activityId = null;
        String action = null;
        String param = null;
        int ret = -1;
        // Example: "a:b:c" gives action a, param b and activityId c; "a:b" leaves activityId null;
        // "a" leaves both null; parts beyond the third are ignored, and split drops trailing empty
        // parts, so "a::" also gives only action a.
        String[] result = uri.split(":");
        if (result != null && result.length > 0) {
            if (result.length > 2) {
                activityId = result[2];
            }
            if (result.length > 1) {
                param = result[1];
            }
            if (result.length > 0) {
                action = result[0];
            }
        } else {
            LogUtils.debug("the uri is null or empty");
        }

        // An empty first part, as in ":x", starts nothing and returns -1.
        if (!TextUtils.isEmpty(action)) {
            try {
                LogUtils.debug("the uri detail is: actionName=" + action + ",param=" + param + ",activityId=" + activityId);
                // onPosterClick always supplies an intent that already holds its extras; only
                // other callers would get a fresh one.
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setAction(action);
                intent.putExtra("param", param);
                intent.putExtra("activityId", activityId);
                // NEW_TASK lets the target start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (uiutils.startActivitySafely(this, intent)) {
                    ret = 0;
                }

            } catch (Exception e) {
                LogUtils.debug("start activity fail , actionName is =" + action);
                e.printStackTrace();
            }
        } else {
            LogUtils.debug("the uri actionName is null or empty");
        }
        return ret;
    }

    @Override
    public void onPageChanged(int pageIndex, int pageSize, int totalPage, int totalSize) {
        LogUtils.debug("onNextPage = " + pageIndex);
        // Converts the wall's page turn into a new search for that page.
        loadPage(pageIndex);
    }

    @Override
    public void onPageIndexChanged(int index, int totalSize, int pageSize) {
        View previous = findViewById(R.id.arrow_forward_page);
        View next = findViewById(R.id.arrow_next_page);
        previous.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);
        // Rounds the page count up: 23 items at 10 per page gives 2 + 1 = 3 pages, while 20 items
        // gives exactly 2.
        int extraPage = 0;
        if ((totalSize % pageSize) != 0) {
            extraPage = 1;
        }
        int total = totalSize / pageSize + extraPage;
        // With no results the index is forced to 0, so the checks below hide both arrows (0 ≤ 1
        // and 0 is not < 0).
        if (total == 0) {
            index = 0;
        }
        if (index <= 1) {
            previous.setVisibility(View.INVISIBLE);
        }
        if (index < total) {
            next.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.INVISIBLE);
        }
        pageIndexView.setVisibility(View.VISIBLE);
        pageIndexView.setText(String.format(getString(R.string.index_and_total), index, total));
        // Click listeners are replaced on every index change; each one delegates to the wall,
        // which then reports back through onPageChanged.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posterWall.previousPage();
            }
        });
        previous.setOnHoverListener(new HoverFocusListener(1));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posterWall.nextPage();
            }
        });
        next.setOnHoverListener(new HoverFocusListener(1));
    }

    private void loadPage(int pageIndex) {
        // The field must be set before requestSearch, because requestSearch reads it.
        this.pageIndex = pageIndex;
        requestSearch();
    }

    @Override
    public void onPosterClick(View poster) {
        // A poster's tag is expected to be the Item it displays; posters without a tag or URI do
        // nothing.
        Object pm = poster.getTag();
        if (pm != null) {
            Item itemm = (Item) pm;
            String uri = itemm.getUri();
            if(!TextUtils.isEmpty(uri)){
                Intent intent = new Intent();
                intent.putExtra("isFromSearch",true);
                String items = itemm.getTitle();
                // The title extra is added only when the item has one.
                if(items!=null)
                    intent.putExtra("item_title",items);
                uriForward(uri,intent);
            }
        }
    }

    private void handleSearchResult(BesTVResult besTVResult) {
        // If the wall is not yet initialized, even a successful result is reported as a search
        // failure, using that result's own code and message.
        if (posterWall.isInitialized()) {
            onFinish();
            showPosters(besTVResult);

        } else {
            onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL,
                    EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg()),
                    besTVResult.getTraceId(), besTVResult.getRequestUrl());
        }
    }

    private void handleSearchResultDelayed(final BesTVResult besTVResult) {
        // The no-argument Handler posts to the looper of the thread that runs the callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The initialized check is repeated after the delay, so it reflects the wall's
                // state 500 ms later.
                if (posterWall.isInitialized()) {
                    onFinish();
                    showPosters(besTVResult);
                } else {
                    onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL,
                            EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg()),
                            besTVResult.getTraceId(), besTVResult.getRequestUrl());
                }
            }
        }, 500);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view != null && view.getContext() != null) {
            if (hasFocus) {
                // Gaining focus scales the view through the shared helper; losing focus calls its
                // onResume.
                doubleScaleHelper.onFocusGained(view);
            } else {
                doubleScaleHelper.onResume();
            }
        }
    }

    @Override
    public void onFocusChanged(View poster, boolean hasFocus) {
        if (poster != null && poster.getContext() != null) {
            // Toggles the poster title's selected state along with focus before the scale change.
            TextView posterTitleView = (TextView) (poster.findViewById(R.id.item_poster_title));
            if (posterTitleView != null) {
                posterTitleView.setSelected(hasFocus);
            }
            if (hasFocus) {
                doubleScaleHelper.onFocusGained(poster);
            } else {
                doubleScaleHelper.onResume();
            }
        }
    }

    @Override
    public void onLoaded(Object result) {
        // Runs when the listener registered in onCreate or onNewIntent fires, and performs the
        // search deferred there.
        showTitle();
        requestSearch();
    }

    @Override
    public void onInfo(int what, String extra) {

    }

    @Override
    public void onError(int code, String errorInfo) {

    }

    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:PersonalVideoActivity", "sendPageVisitedEvnoRio");
        final PageVisitedEvnoRio pageVisitedEvnoRio = new PageVisitedEvnoRio();
        pageVisitedEvnoRio.setPageName("PersonalVideoPage");
        pageVisitedEvnoRio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_EPG);
        pageVisitedEvnoRio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_VIDEO);
        pageVisitedEvnoRio.setContentCode("");
        pageVisitedEvnoRio.setContentCategory("");
        pageVisitedEvnoRio.setEnterTime(mEnterCurPageTime);
        pageVisitedEvnoRio.setLeaveTime(mLeaveCurPageTime);

        ServiceLocator.getInstance().getStatsService().report(pageVisitedEvnoRio);
    }

    @Override
    public boolean allowScreenSaver() {
        // The screen saver may start while this page is shown.
        return true;
    }

}
