/*
 * Loads one page of floors for a tab and prepares it for display. onPlayResult queries the page
 * from the floor data provider on an IO thread. On the main thread it then drops recommends that
 * fall outside their floor's columns, collects live channel and category codes for prefetching
 * through fetchJxMaps, and gathers program codes for schedule queries through
 * gatherProgramCodesSync. The page is then either bound straight to the tab listener or, when the
 * smart-load switch is on, passed to loadSmartFloorView so that binding waits for smart
 * recommendation data. The view is held only through a weak reference, so each step that reaches
 * it first checks that it is still alive.
 */
package app.recommend;

import android.text.TextUtils;

import app.play.PlayCallback;

import app.data.manager.FloorDataProvider;
import app.data.manager.DataManagerHolder;

import app.util.FloorMeasurer;

import app.helper.JxParamUtils;

import app.recommend2.ExtraDataSource;
import app.recommend2.LinkInfo;

import app.batch.ScheduleProgramBatchAgent;

import app.cache.RecommendCallback;

import app.order.OttDataManager;

import app.home.callback.TabPageListener;

import launcher.config.LauncherConfig;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import observer.WeakObserver;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

import io.reactivex.exceptions.CompositeException;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.FloorCollectionType;
import com.lanvezo.ott.data.entity.floor.FloorPageBean;
import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PlayCallback, whose onPlayResult is the entry point; the other public methods are the
 * helpers that onPlayResult chains together.
 */
public class TabContentPresenter implements PlayCallback {
    /**
     * Read from DataManagerHolder.CURRENT when the presenter is built; the presenter never reads
     * the holder again, so it keeps whichever provider was current at construction.
     */
    public FloorDataProvider dataManager;

    public TabContentPresenter() {
        dataManager = DataManagerHolder.CURRENT.getDataManager();
    }

    @Override
    public void onPlayResult(final String tabCode, final int floorPageIndex, WeakObserver contentView, FloorMeasurer floorMeasurer, boolean forceUpdate) {
        // useCache and forceUpdate are passed unchanged to the provider, which decides how they
        // interact.
        boolean useCache = LauncherConfig.getInstance().shouldUseLauncherCache();
        // Holding the view weakly lets it be reclaimed while the query is in flight; every
        // callback below re-reads the reference and stops on null.
        final WeakReference<WeakObserver> viewRef = new WeakReference<>(contentView);
        // Smart recommend data must be loaded serially only when the module value is exactly "1";
        // any other value, including null, selects the direct bind path.
        boolean isSynchronized =
                TextUtils.equals(AuthenProxy.getInstance().getLocalModuleService("TM_SYNCHRONIZED_LOAD_SMART"), "1");
        LogUtils.debug("StartTracer", "TabContentPresenter queryFloorPageByTabAndIndex start tabCode = "
            + tabCode + " useCache = " + useCache + " 智能推荐数据必须串流加载 " + isSynchronized);
        // A null observable means the provider has nothing to query; then no callback fires and
        // the view is never notified, not even of failure.
        Observable<FloorPageBean> observable =
                dataManager.queryFloorPagesByTabAndIndex(tabCode, floorPageIndex, floorMeasurer,
                        useCache, forceUpdate);
        LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex: tabCode = " + tabCode +
                " floorPageIndex = " + floorPageIndex + " isSynchronized = " + isSynchronized);

        if (observable != null) {
            LogUtils.debug("TabContentPresenter", "switch tab start tab code = " + tabCode);
            // subscribeOn puts the query on the IO pool, but observeOn comes before map, so the
            // pruning and code gathering inside map run on the main thread together with the
            // subscriber.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new io.reactivex.functions.Function<FloorPageBean, FloorPageBean>() {
                        @Override
                        public FloorPageBean apply(FloorPageBean floorPageBean) throws Exception {
                            LogUtils.debug("StartTracer", "TabContentPresenter queryFloorPageByTabAndIndex start apply tabCode = " + tabCode);
                            LogUtils.debug("TabContentPresenter", "switch tab return map tab code = " + tabCode);
                            LogUtils.debug("TabContentPresenter", "Tab switch event deal floorPageBean begin request time = "
                                    + System.currentTimeMillis());
                            LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex apply floorPageBean = " +
                                    floorPageBean);

                            //收集推荐位中的直播频道编码和分类编码，并预取对应数据
                            List<String> channelCodes = new ArrayList<>();
                            List<String> categoryCodes = new ArrayList<>();
                            List<FloorCollection> floorCollections = floorPageBean.getFloorCollections();
                            LogUtils.debug("StartTracer", "TabContentPresenter queryFloorPageByTabAndIndex start requestFlashRemd tabCode = " + tabCode);
                            // Mutates the page in place, so recommends removed here are also
                            // missing from what the listener receives later.
                            for (FloorCollection collection : floorCollections) {
                                List<Floor> floors = collection.getFloors();
                                for (Floor floor : floors) {
                                    List<Recommend> recommends = floor.getRecmds();
                                    // Walks backwards so that removing index i does not shift the
                                    // recommends still to be visited. A recommend is dropped when
                                    // its left column is at or past the floor's column count; for
                                    // example, with col 4 and lefts [0, 2, 4, 5], indices 3 and 2
                                    // are removed, leaving [0, 2].
                                    for (int i = recommends.size() - 1; i >= 0; i--) {
                                        Recommend rcmd = recommends.get(i);
                                        if (rcmd.getLeft() >= floor.getCol()) {
                                            recommends.remove(i);
                                        }
                                    }
                                    // Codes come only from recommends that survive pruning, and
                                    // they accumulate across every floor of every collection,
                                    // duplicates included.
                                    collectRecommendCodes(recommends, channelCodes, categoryCodes);
                                }
                            }
                            // fetchJxMaps subscribes on its own and returns at once, so this page
                            // is not held back while the maps load.
                            fetchJxMaps(channelCodes, categoryCodes);
                            LogUtils.debug("StartTracer", "TabContentPresenter queryFloorPageByTabAndIndex end requestFlashRemd tabCode = " + tabCode);
                            LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex tryGatherAllProgramCodes start " + System.currentTimeMillis());

                            //收集时间轴、单层和tab楼层中的节目ID，用于提前查询排期
                            LogUtils.debug("StartTracer", "TabContentPresenter queryFloorPageByTabAndIndex start tryGatherAllProgramCodesSync tabCode = "
                                + tabCode);
                            // Runs synchronously on this thread before any binding; its tab check
                            // compares the listener's current tab with tabCode.
                            gatherProgramCodesSync(tabCode, floorPageBean, viewRef);
                            LogUtils.debug("StartTracer", "TabContentPresenter queryFloorPageByTabAndIndex end tryGatherAllProgramCodesSync tabCode = "
                                + tabCode);
                            LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex tryGatherAllProgramCodes end "
                                    + System.currentTimeMillis());
                            LogUtils.debug("TabContentPresenter", "Tab switch event deal floorPageBean finish request time = "
                                    + System.currentTimeMillis());

                            return floorPageBean;
                        }
                    }).subscribe(new Consumer<FloorPageBean>() {
                        @Override
                        public void accept(FloorPageBean floorPageBean) throws Exception {
                            LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex accept tabCode = " + tabCode);
                            // In the synchronized path binding is deferred to the smart-data
                            // callback, and notifyChanged is not called at all.
                            if (isSynchronized) {
                                LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex do synchronized load smart recommend");
                                loadSmartFloorView(tabCode, floorPageBean, viewRef);
                            } else {
                                WeakObserver contentView = viewRef.get();
                                LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex bindFloors contentView = " + contentView);
                                if (contentView != null) {
                                    // The listener is a second weak link inside the view: the view
                                    // can be alive while its listener is gone, a case that is
                                    // logged as an error.
                                    TabPageListener callback = contentView.getObserver().get();
                                    if (callback != null) {
                                        callback.onTabDataLoaded(tabCode, floorPageBean.getFloorCollections(), floorPageBean.getLogos());
                                        LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex tryGatherAllProgramCodes endBind "
                                                + System.currentTimeMillis());
                                    } else {
                                        LogUtils.error("TabContentPresenter", "queryFloorPageByTabAndIndex but contentView is reclaimed.");
                                    }

                                    // Reports success only when the page has at least one floor
                                    // and a listener was alive to receive it; an empty or null
                                    // floor list, or a reclaimed listener, reports false.
                                    contentView.notifyChanged(tabCode, floorPageBean.getFloors() != null && !floorPageBean.getFloors().isEmpty()
                                            && callback != null);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.debug("StartTracer", "TabContentPresenter tryLoadSmartInTheDelay accept error tabCode = " + tabCode
                                + " e = " + throwable.getMessage());
                            LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex error " + throwable);
                            // Any failure from the query or from the map step lands here, and the
                            // view is told the load failed with false, the same flag an empty page
                            // gives.
                            WeakObserver contentView = viewRef.get();
                            if (contentView != null) {
                                contentView.notifyChanged(tabCode, false /*error*/);
                            }
                        }
                    });
        }
    }

    /**
     * Null or empty codes give an empty observable that completes at once, so a merge with it
     * waits only on the other source. Otherwise the result object is unwrapped when the call
     * succeeded and holds a JxCategoryMap. In every other case the mapper returns null, which
     * RxJava 2 turns into a NullPointerException delivered to the subscriber's error consumer.
     */
    public final Observable<JxCategoryMap> queryJxCategoryMaps(List<String> categoreyCodes) {
        if (categoreyCodes != null && !categoreyCodes.isEmpty()) {
            OttDataManager ottDataManager = OttDataManager.INSTANCE;
            return ottDataManager.getJxCategoryMapDefault(categoreyCodes).map(new io.reactivex.functions.Function<BesTVResult, JxCategoryMap>() {
                @Override
                public JxCategoryMap apply(BesTVResult r) throws Exception {
                    return (r.isSuccessed() && (r.getResultObj() instanceof JxCategoryMap)) ?
                            (JxCategoryMap) r.getResultObj() : null;
                }
            });
        } else {
            return Observable.empty();
        }
    }

    /**
     * Same contract as queryJxCategoryMaps, applied to channel codes; the true flag is passed
     * straight to getJxChannelMap.
     */
    public final Observable<JxChannelMap> queryJxChannelMaps(List<String> channelCodes) {
        if (channelCodes != null && !channelCodes.isEmpty()) {
            OttDataManager ottDataManager = OttDataManager.INSTANCE;
            return  ottDataManager.getJxChannelMap(channelCodes, true).map(new io.reactivex.functions.Function<BesTVResult, JxChannelMap>() {
                @Override
                public JxChannelMap apply(BesTVResult r) throws Exception {
                    return (r.isSuccessed() && (r.getResultObj() instanceof JxChannelMap)) ?
                            (JxChannelMap) r.getResultObj() : null;
                }
            });
        } else {
            return Observable.empty();
        }
    }

    /**
     * Only the first item of each recommend counts, and only when its link type is 16; its uri is
     * parsed by JxParamUtils.parseExtAlias. A parsed code of type 1 goes to channelCodes and type
     * 2 to categoryCodes, while other types and unparsable uris are dropped. For example,
     * qualifying first items parsed as types 1, 2 and 1 add two channel codes and one category
     * code.
     */
    public final void collectRecommendCodes(List<Recommend> recommends, List<String> channelCodes,
                                         List<String> categoryCodes) {
        for (Recommend item : recommends) {
            List<RecommendItem> items = item.getItems();
            if (items.size() > 0 && items.get(0).getLinkType() == 16) {
                RecommendItem recommendItem = items.get(0);
                String strUri = recommendItem.getUri();
                String categoryCode = null;
                LinkInfo linkInfo = JxParamUtils.parseExtAlias(strUri);
                if (linkInfo != null) {
                    categoryCode = linkInfo.getCode();
                }
                // Testing the code rather than linkInfo also covers a null linkInfo, because
                // categoryCode stays null in that case.
                if (categoryCode != null) {
                    // 1: 频道，2: 分类
                    if (linkInfo.getType() == 1) {
                        channelCodes.add(categoryCode);
                    } else if (linkInfo.getType() == 2) {
                        categoryCodes.add(categoryCode);
                    }
                }
            }
        }
    }

    /**
     * Pending ids are published before the requests start, so ExtraDataSource holds the codes that
     * are in flight. Each list is reset to null only when its map arrives; if its request fails,
     * or the list was empty and nothing is emitted, that pending list stays set.
     */
    public final void fetchJxMaps(List<String> channelCodes, List<String> categoryCodes) {
        if (channelCodes != null) {
            LogUtils.debug("TabContentPresenter", "channlesize=" + channelCodes.size());
        }
        if (categoryCodes != null) {
            LogUtils.debug("TabContentPresenter", "catesize=" + categoryCodes.size());
        }
        ExtraDataSource.getInstance().pendingCategoryIds = categoryCodes;
        ExtraDataSource.getInstance().pendingChannelIds = channelCodes;
        Observable<JxChannelMap> channelMapObservable = queryJxChannelMaps(channelCodes);
        Observable<JxCategoryMap> categoryMapObservable = queryJxCategoryMaps(categoryCodes);
        // mergeDelayError lets one map be stored even if the other request fails; errors are held
        // until both sources end, and two failures arrive together as a CompositeException.
        Observable.mergeDelayError(channelMapObservable, categoryMapObservable)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        LogUtils.debug("TabContentPresenter", "merge Thread=" + Thread.currentThread());
                        if (result instanceof JxChannelMap) {
                            ExtraDataSource.getInstance().setChannelData((JxChannelMap) result);
                            ExtraDataSource.getInstance().pendingChannelIds = null;
                        } else if (result instanceof JxCategoryMap) {
                            ExtraDataSource.getInstance().setCategoryData((JxCategoryMap) result);
                            ExtraDataSource.getInstance().pendingCategoryIds = null;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // Unpacks a CompositeException so that each underlying failure is logged
                        // on its own.
                        if (error instanceof CompositeException) {
                            CompositeException exception = (CompositeException) error;
                            List<Throwable> exps = exception.getExceptions();
                            if (exps != null && !exps.isEmpty()) {
                                for (Throwable exp : exps) {
                                    LogUtils.error("TabContentPresenter", exp);
                                }
                            }
                        } else {
                            LogUtils.error("TabContentPresenter", error);
                        }
                    }
                });
    }

    /**
     * Builds one ScheduleProgramRequest from the first item of each qualifying recommend, using
     * that item's category code and item code, and skips null collections, floors, recommends and
     * items as well as empty item codes. Timeline collections take every recommend of their first
     * floor. Single collections take their first floor but keep only items with showUpdate 1. Tab
     * collections walk all their floors under the same showUpdate rule, and other collection types
     * add nothing.
     */
    public final void gatherProgramCodesSync(final String tabCode, FloorPageBean floorPageBean, final WeakReference<WeakObserver> viewRef) {
        long startTime = System.currentTimeMillis();
        LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex tryGatherAllProgramCodesSync doOnNext start");
        List<ScheduleProgramRequest> requests = new ArrayList<>();
        for (FloorCollection collection : floorPageBean.getFloorCollections()) {
            if (collection == null) {
                continue;
            }
            if (collection.getType() == FloorCollectionType.TIME_LINE.getType()
                    && collection.getFloors() != null && !collection.getFloors().isEmpty()) {
                //时间轴楼层：收集全部推荐位
                Floor floor = collection.getFloors().get(0);
                if (floor == null) {
                    continue;
                }

                for (Recommend recommend : floor.getRecmds()) {
                    if (recommend == null) {
                        continue;
                    }
                    List<RecommendItem> itemList = recommend.getItems();

                    if (itemList == null || itemList.isEmpty()) {
                        continue;
                    }

                    RecommendItem item = itemList.get(0);

                    if (item == null || TextUtils.isEmpty(item.getItemCode())) {
                        continue;
                    }

                    // Timeline entries need no showUpdate flag, unlike the single and tab cases
                    // below.
                    requests.add(new ScheduleProgramRequest(item.getCategoryCode(), item.getItemCode()));
                }
            } else if (collection.getType() == FloorCollectionType.SINGLE.getType()) {
                //单层展示型楼层：只处理showUpdate为1的推荐位
                if (collection.getFloors() == null || collection.getFloors().isEmpty()) {
                    continue;
                }

                Floor floor = collection.getFloors().get(0);
                if (floor == null) {
                    continue;
                }

                for (Recommend recommend : floor.getRecmds()) {
                    if (recommend == null) {
                        continue;
                    }

                    List<RecommendItem> itemList = recommend.getItems();
                    if (itemList == null || itemList.isEmpty()) {
                        continue;
                    }

                    RecommendItem item = itemList.get(0);

                    if (item == null || item.getShowUpdate() != 1 || TextUtils.isEmpty(item.getItemCode())) {
                        continue;
                    }

                    requests.add(new ScheduleProgramRequest(item.getCategoryCode(), item.getItemCode()));
                }
            } else if (collection.getType() == FloorCollectionType.TAB.getType()) {
                //tab页楼层：只处理showUpdate为1的推荐位
                for (Floor floor : collection.getFloors()) {
                    if (floor == null) {
                        continue;
                    }

                    for (Recommend recommend : floor.getRecmds()) {
                        if (recommend == null) {
                            continue;
                        }

                        List<RecommendItem> itemList = recommend.getItems();

                        if (itemList == null || itemList.isEmpty()) {
                            continue;
                        }

                        RecommendItem item = itemList.get(0);

                        if (item == null || item.getShowUpdate() != 1 || TextUtils.isEmpty(item.getItemCode())) {
                            continue;
                        }

                        requests.add(new ScheduleProgramRequest(item.getCategoryCode(), item.getItemCode()));
                    }
                }
            }
        }

        LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex tryGatherAllProgramCodesSync doOnNext gather program codes using time = "
                        + (System.currentTimeMillis() - startTime));

        // Requests are sent only when something was gathered, the view and its listener are still
        // alive, and the listener still shows tabCode. For example, a page for tab A that is
        // processed after the user has moved to tab B is gathered but never scheduled.
        WeakObserver contentView = viewRef.get();
        if (contentView != null) {
            WeakReference<TabPageListener> callbackWeakRef = contentView.getObserver();
            if (!requests.isEmpty() && callbackWeakRef != null) {
                TabPageListener callback = callbackWeakRef.get();
                LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex tryGatherAllProgramCodesSync check " + tabCode + " " + (callback != null ? callback.getTabCode() : null));
                //仅当当前tab未切换时才查询排期
                if (callback != null && TextUtils.equals(callback.getTabCode(), tabCode)) {
                    scheduleProgramRequests(requests);
                }
            }
        }
    }

    /**
     * Hands the whole list to the shared batch agent in one call, passing null as the second
     * argument.
     */
    public final void scheduleProgramRequests(List<ScheduleProgramRequest> requests) {
        LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex tryGatherSchedulePrograms " + requests);
        ScheduleProgramBatchAgent.Companion.getInstance().requestGoods(requests, null);
    }

    /**
     * Asks the provider for smart floor data over this page's floors. When onLoaded fires, the
     * collections and logos are bound through the listener, the same call the direct path makes,
     * but notifyChanged is not called. If the view or its listener has been reclaimed by then, the
     * result is dropped.
     */
    public final void loadSmartFloorView(final String tabCode, final FloorPageBean floorPageBean,
                                    final WeakReference<WeakObserver> viewRef) {
        LogUtils.debug("StartTracer", "TabContentPresenter tryLoadSmartInTheDelay start tabCode = " + tabCode);
        LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex tryLoadSmartInTheDelay tabCode = " + tabCode);
        dataManager.getSmartFloorView(tabCode, floorPageBean.getFloors(), new RecommendCallback() {
            @Override
            public void onLoaded() {
                LogUtils.debug("TabContentPresenter", "queryFloorPageByTabAndIndex tryLoadSmartInTheDelay callback tabCode = " + tabCode);
                WeakObserver contentView = viewRef.get();
                if (contentView != null) {
                    TabPageListener callback = contentView.getObserver().get();
                    if (callback != null) {
                        callback.onTabDataLoaded(tabCode, floorPageBean.getFloorCollections(), floorPageBean.getLogos());
                    }
                }
            }
        });
    }
}
