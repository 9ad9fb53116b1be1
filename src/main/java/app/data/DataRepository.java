/*
 * Serves the launcher's UI layout and per-tab page data through three levels: an in-memory copy
 * held in this singleton, a local cache source and a remote source. getUiLayout and
 * getSinglePageData choose a path from cache presence and dirty flags. When a refresh is needed,
 * they concatenate a fast cached emission with a remote request. Accepted remote results go to
 * memory and then to the local source, clearing the matching dirty flag. A newly accepted layout
 * resets the tab-code list and marks every tab dirty, so the next page requests refetch; page
 * freshness can also be checked against server hashes through checkPageDataHashCode.
 */
package app.data;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.PageDataHashBean;
import com.lanvezo.ott.data.entity.launcher.PageDataHashResult;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.ui.utils.LauncherPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import epg.callback.EpgResultListener;
import data.local.LocalCacheDataSource;
import app.countdown2.LaunchLogger;
import app.order.OttDataManager;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import app.provider.ServiceLocator;
import app.remote.PageDataRepository;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public enum DataRepository implements DataSource {
    INSTANCE;

    /**
     * Starts true; the remote layout filter sets it when a newer layout is accepted, and only the
     * end of onGetRemoteLayoutUi clears it.
     */
    public boolean mUiLayoutCacheIsDirty;
    public DataSource mLocalDataSource;
    public DataSource mRemoteDataSource;
    /**
     * Per-tab freshness flags; a tab code with no entry counts as dirty in isPageDataDirty. The
     * map is synchronized because remote results update it on an io scheduler thread.
     */
    public Map<String, Boolean> mPageDataCacheDirtyFlag;
    /**
     * Memory page beans keyed by each bean's own tab code, kept in insertion order; entries are
     * replaced here but never removed.
     */
    public Map<String, PageDataBean> mCachedPageDataBeans;

    /**
     * Tab codes of the last layout that had at least one tab; saveTabCodes clears and refills this
     * plain list.
     */
    public List<String> mTabCodes;

    public UiLayoutResult mCachedUiLayoutResult;

    DataRepository() {
        mUiLayoutCacheIsDirty = true;
        mLocalDataSource = LocalCacheDataSource.INSTANCE;
        mRemoteDataSource = PageDataRepository.INSTANCE;
        mPageDataCacheDirtyFlag = Collections.synchronizedMap(new HashMap<String, Boolean>());
        mCachedPageDataBeans = Collections.synchronizedMap(new LinkedHashMap<String, PageDataBean>());
        mTabCodes = new ArrayList<>();

        // Installs a process-wide RxJava error handler when the enum constant is first
        // initialized, so it applies to every stream in the app, not only to this repository's.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // errors reaching the global handler are ignored
            }
        });
    }

    /**
     * Returns the live list itself, so its contents change whenever a new layout is saved.
     */
    public final List<String> getTabCodes() {
        return mTabCodes;
    }

    /**
     * Asks for the server hash list of the tab and calls the listener only when a memory bean
     * exists and its hash no longer matches; a null result, a non-hash payload, an empty list or
     * an uncached tab produce no callback.
     */
    public void checkPageDataHashCode(final String tabCode, final PageDirtyListener listener) {

        LaunchLogger.logThreadInfo("DataRepository checkPageDataHashCode");

        OttDataManager.INSTANCE.requestTabCodes(tabCode, new EpgResultListener() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                Object data = null;
                List<PageDataHashBean> hashBeanList = null;

                if (result == null) {
                    return;
                }

                data = result.getResultObj();
                if (!(data instanceof PageDataHashResult)) {
                    return;
                }

                hashBeanList = ((PageDataHashResult)data).getDatas();

                if (hashBeanList == null || hashBeanList.isEmpty()) {
                    return;
                }

                PageDataBean cachedBean = DataRepository.this.mCachedPageDataBeans.get(tabCode);
                // A tab missing from the hash list, or a cached bean without a hash, is also
                // reported dirty, because isPageHashUnchanged returns false for both.
                if (cachedBean != null && !DataRepository.this.isPageHashUnchanged(hashBeanList, tabCode, cachedBean)) {

                    listener.onPageDirty(tabCode);
                }
            }
        });
    }

    public final Observable<PageDataBean> getSinglePageDataFromLocal(final String tabCode) {
        // Each bean read from the local source is also put in memory, but its dirty flag is left
        // alone, so a following remote request still runs.
        return mLocalDataSource.getSinglePageData(tabCode)
                .doOnNext(new Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                        LaunchLogger.logThreadInfo("DataRepository after local getSinglePageData, in doOnNext, tabCode: " + tabCode);
                        DataRepository.this.savePageBean(pageDataBean);
                    }
                });
    }

    public final Observable<UiLayoutResult> getUiLayoutFromLocal(String layoutType) {
        return mLocalDataSource.getUiLayout(layoutType)
                .map(new Function<UiLayoutResult, UiLayoutResult>() {
                    @Override
                    public UiLayoutResult apply(UiLayoutResult uiLayoutResult) throws Exception {
                        // 对所有的磁贴进行排序
                        for (TabBean tabBean : uiLayoutResult.getTabBeans()) {
                            if (tabBean == null || tabBean.getCells() == null) {
                                continue;
                            }

                            // Orders cells row by row by top, then by right edge; e.g. two cells
                            // at top 0, one at left 0 width 200 (edge 200) and one at left 100
                            // width 50 (edge 150), put the second one first.
                            Collections.sort(tabBean.getCells(), new Comparator<CellBean>() {
                                @Override
                                public int compare(CellBean o1, CellBean o2) {
                                    if (o1.getTop() == o2.getTop()) {
                                        return (o1.getLeft() + o1.getWidth()) - (o2.getLeft() + o2.getWidth());
                                    }

                                    return o1.getTop() - o2.getTop();
                                }
                            });
                        }

                        return uiLayoutResult;
                    }
                }).doOnNext(new Consumer<UiLayoutResult>() {
                    @Override
                    public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                        LaunchLogger.logThreadInfo("DataRepository after local getUiLayout, in doOnNext, save data to mem & local");
                        // Saving the tab codes marks every listed tab dirty, so page data loaded
                        // before this layout is fetched again from remote on the next request.
                        DataRepository.this.saveUiLayout(uiLayoutResult);
                        DataRepository.this.saveTabCodes(uiLayoutResult.getTabBeans());
                    }
                });
    }

    public final Observable<PageDataBean> getSinglePageDataFromRemote(final String tabCode) {
        // The memory update and flag clearing run on an io thread; the local write is then moved
        // to the single scheduler, so local writes from concurrent tab requests run one at a time
        // in arrival order.
        return mRemoteDataSource.getSinglePageData(tabCode)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                        LaunchLogger.logThreadInfo("DataRepository after remote getSinglePageData, in doOnNext, save data to mem, tabCode: " + tabCode);
                        DataRepository.this.savePageBean(pageDataBean);
                        // Clearing the flag makes later getSinglePageData calls answer from memory
                        // alone until the tab is marked dirty again.
                        mPageDataCacheDirtyFlag.put(tabCode, false);
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.single())
                .doOnNext(new Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                        LaunchLogger.logThreadInfo("DataRepository after remote getSinglePageData, in doOnNext, save data to local, tabCode: " + tabCode);
                        mLocalDataSource.savePageBean(pageDataBean);
                    }
                });
    }

    public Observable<List<PageDataBean>> getAllPageData() {
        // Passes the live tab-code list; getPageDatas copies it into an array when called, so
        // later layout changes do not alter this request.
        return getPageDatas(getTabCodes());
    }

    public PageDataBean getPageDataCache(String tabCode) {
        return mCachedPageDataBeans != null ? mCachedPageDataBeans.get(tabCode) : null;
    }

    // 遍历所有磁贴Code，依次获取相应的节目数据
    public Observable<List<PageDataBean>> getPageDatas(List<String> tabCodes) {
        // With no tab codes the stream completes without emitting anything, rather than emitting
        // an empty list.
        if (tabCodes == null || tabCodes.isEmpty()) {
            return Observable.empty();
        }

        String[] sources = new String[tabCodes.size()];
        tabCodes.toArray(sources);

        // flatMap merges the per-tab streams, so bean order in the list follows arrival, not tab
        // order. A dirty or uncached tab can add two beans: the cached or local one and the remote
        // one. toList emits once, after every tab stream completes.
        return Observable.fromArray(sources)
                .flatMap(new Function<String, ObservableSource<PageDataBean>>() {
                    @Override
                    public ObservableSource<PageDataBean> apply(String tabCode) throws Exception {
                        PageDataBean cache = getPageDataCache(tabCode);
                        if (cache == null) {
                            return Observable.concat(
                                    getSinglePageDataFromLocal(tabCode),
                                    getSinglePageDataFromRemote(tabCode));
                        }

                        if (isPageDataDirty(tabCode)) {
                            return Observable.concat(
                                    Observable.just(new PageDataBean(cache)),
                                    getSinglePageDataFromRemote(tabCode));
                        }

                        // A clean memory entry is served without touching either source.
                        return Observable.just(new PageDataBean(cache));
                    }
                }).toList().toObservable();
    }

    public boolean hasCacheUiLayout() {
        return mCachedUiLayoutResult != null;
    }

    /**
     * Always reports no cached page data, whatever the memory map holds.
     */
    public boolean hasCachePageDate() {
        return false;
    }

    @Override
    public Observable<PageDataBean> getSinglePageData(final String tabCode) {
        // An empty or null tab code yields a stream that completes with no items.
        if (TextUtils.isEmpty(tabCode)) {
            return Observable.empty();
        }

        PageDataBean cache = getPageDataCache(tabCode);
        if (cache != null) {
            if (!isPageDataDirty(tabCode)) {
                LaunchLogger.logThreadInfo("DataRepository mem cache data is valid, getSinglePageData " + tabCode + " from mem");
                // Hands out a new bean built from the cached one rather than the instance stored
                // in the map.
                return Observable.just(new PageDataBean(cache));
            } else { // data not valid
                LaunchLogger.logThreadInfo("DataRepository mem cache data is dirty, getSinglePageData " + tabCode + " from men first, then remote");
                // The cached bean is emitted first; the remote bean follows, replaces the memory
                // entry and clears the dirty flag.
                return Observable.concat(
                        Observable.just(new PageDataBean(cache)),
                        getSinglePageDataFromRemote(tabCode));
            }
        }

        //no cache data in mem
        //first load from local, then update from remote, so remote data will take effect if got from remote
        LaunchLogger.logThreadInfo("DataRepository no cache data, first init, getSinglePageData " + tabCode + " from local first, then remote");
        return Observable.concat(
                getSinglePageDataFromLocal(tabCode),
                getSinglePageDataFromRemote(tabCode));
    }

    /**
     * Offline requests never reach the remote source: they use memory first, otherwise local only.
     * Online requests take the normal getSinglePageData path.
     */
    public Observable getSinglePageDataWithConnectivityState(String tabCode, boolean isConnected) {
        if (isConnected) {
            return getSinglePageData(tabCode);
        }

        PageDataBean cache = getPageDataCache(tabCode);
        if (cache != null) {
            return Observable.just(new PageDataBean(cache));
        }

        return getSinglePageDataFromLocal(tabCode);
    }

    /**
     * Returns false for an empty code or a missing map, and true for any code with no flag yet;
     * e.g. a code never listed in a layout and never fetched from remote counts as dirty.
     */
    public boolean isPageDataDirty(String tabCode) {
        if (TextUtils.isEmpty(tabCode) || mPageDataCacheDirtyFlag == null) {
            return false;
        }
        Boolean isDirty = mPageDataCacheDirtyFlag.get(tabCode);
        if (isDirty == null) {
            return true;
        }
        return isDirty;
    }

    @Override
    public Observable<UiLayoutResult> getUiLayout(String layoutType) {
        // Three cases: nothing in memory loads local and then remote; a dirty memory copy is
        // emitted first and followed by remote; a clean copy is emitted alone. The remote part may
        // emit nothing when its filter rejects the result.
        if (mCachedUiLayoutResult == null) {
            LaunchLogger.logThreadInfo("DataRepository no cache data, first init, getUiLayout, type: " + layoutType + " from local first, then remote");
            return Observable.concat(getUiLayoutFromLocal(layoutType),
                    loadUiLayoutFromRemote(layoutType));
        }

        if (mUiLayoutCacheIsDirty) {
            LaunchLogger.logThreadInfo("DataRepository mem cache data is dirty, getUiLayout, type: " + layoutType + " from men first, then remote");
            return Observable.concat(
                    Observable.just(new UiLayoutResult(mCachedUiLayoutResult)),
                    loadUiLayoutFromRemote(layoutType));
        }

        LaunchLogger.logThreadInfo("DataRepository mem cache data is valid, getUiLayout, type: " + layoutType + " from mem");
        return Observable.just(new UiLayoutResult(mCachedUiLayoutResult));
    }

    /**
     * Returns the raw remote layout with no sorting, filtering or caching, unlike
     * loadUiLayoutFromRemote.
     */
    public Observable<UiLayoutResult> getUiLayoutFromRemote(String layoutType) {
        return mRemoteDataSource.getUiLayout(layoutType);
    }

    /**
     * -1 signals that no layout is held in memory.
     */
    public long getUiUpdateTime() {
        if (mCachedUiLayoutResult != null) {
            return mCachedUiLayoutResult.getUiUpdateTime();
        }

        return -1;
    }

    /**
     * Fetches the remote layout and keeps it only if it is newer than the memory copy or the user
     * group changed. A kept layout has its cells sorted and is saved everywhere through
     * onGetRemoteLayoutUi; a rejected one leaves the stream empty and the caches untouched.
     */
    public final Observable<UiLayoutResult> loadUiLayoutFromRemote(final String layoutType) {
        return mRemoteDataSource.getUiLayout(layoutType)
                .map(new Function<UiLayoutResult, UiLayoutResult>() {
                    @Override
                    public UiLayoutResult apply(
                            UiLayoutResult uiLayoutResult) throws Exception {
                        // 对所有的磁贴进行排序
                        if (uiLayoutResult == null) {
                            return uiLayoutResult;
                        }
                        List<TabBean> tabBeans = uiLayoutResult.getTabBeans();
                        if (tabBeans == null || tabBeans.isEmpty()) {
                            return uiLayoutResult;
                        }
                        // This first pass orders cells by top and then by left, skipping tabs
                        // whose cell list is null or empty.
                        for (TabBean tabBean : tabBeans) {
                            List<CellBean> cellBeans = tabBean.getCells();
                            if (cellBeans == null || cellBeans.isEmpty()) {
                                continue;
                            }
                            //对磁贴进行排序
                            Collections.sort(cellBeans,
                                    new Comparator<CellBean>() {
                                        @Override
                                        public int compare(CellBean o1, CellBean o2) {
                                            if (o1.getTop() == o2.getTop()) {
                                                return o1.getLeft() - o2.getLeft();
                                            }
                                            return o1.getTop() - o2.getTop();
                                        }
                                    });
                        }
                        return uiLayoutResult;
                    }
                })
                .filter(new Predicate<UiLayoutResult>() {
                    @Override
                    public boolean test(UiLayoutResult result) throws Exception {
                        long newUiUpdateTime = result.getUiUpdateTime();
                        UiLayoutResult currentUiLayout = mCachedUiLayoutResult;
                        // With no layout in memory the current time is taken as 0, so any positive
                        // remote time is accepted.
                        long currentUiUpdateTime = 0;

                        if (currentUiLayout != null) {
                            currentUiUpdateTime = currentUiLayout.getUiUpdateTime();
                        }

                        LaunchLogger.logThreadInfo("DataRepository after remote getUiLayout, in map, new: " + newUiUpdateTime + ", current: " + currentUiUpdateTime);
                        // isUserGroupChanged runs for every remote result and may store the new
                        // group as a side effect. E.g. with current 100, a new time of 100 and the
                        // same group, the result is rejected; a new time of 120 is accepted.
                        boolean isOldData = !isUserGroupChanged() && (newUiUpdateTime <= currentUiUpdateTime);
                        boolean isDirty = !isOldData;
                        if (isDirty) {
                            mUiLayoutCacheIsDirty = true;
                        }
                        return isDirty;// 脏
                    }
                }).map(new Function<UiLayoutResult, UiLayoutResult>() {
                    @Override
                    public UiLayoutResult apply(UiLayoutResult uiLayoutResult) throws Exception {
                        // 对所有的磁贴进行排序
                        for (TabBean tabBean : uiLayoutResult.getTabBeans()) {
                            if (tabBean == null || tabBean.getCells() == null) {
                                continue;
                            }

                            // This second pass re-sorts by top and then by right edge;
                            // Collections.sort is stable, so cells tied on both keys keep the
                            // top-then-left order from the first pass.
                            Collections.sort(tabBean.getCells(), new Comparator<CellBean>() {
                                @Override
                                public int compare(CellBean o1, CellBean o2) {
                                    if (o1.getTop() == o2.getTop()) {
                                        return (o1.getLeft() + o1.getWidth()) - (o2.getLeft() + o2.getWidth());
                                    }

                                    return o1.getTop() - o2.getTop();
                                }
                            });
                        }

                        return uiLayoutResult;
                    }
                }).doOnNext(new Consumer<UiLayoutResult>() {
                    @Override
                    public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                        DataRepository.this.onGetRemoteLayoutUi(uiLayoutResult);
                    }
                });
    }

    @Override
    public void invalidAllPageData() {
        LaunchLogger.logThreadInfo("DataRepository invalidAllPageData");
        // Marks only codes already in the map; codes absent from it already count as dirty. Memory
        // beans stay in place and are still emitted first.
        for (String tabCode : mPageDataCacheDirtyFlag.keySet()) {
            mPageDataCacheDirtyFlag.put(tabCode, true);
        }
    }

    /**
     * Returns false only when a group is stored and the profile group is empty or equal to it.
     * Otherwise it returns true and stores a non-empty new group. E.g. stored A and new empty
     * gives false; stored empty and new B gives true and stores B. Any exception also yields true,
     * because the flag starts true.
     */
    public final boolean isUserGroupChanged() {
        boolean flag = true;
        try {
            String newUserGroup = ServiceLocator.getInstance().getAuthenService().getUserProfile().getUserGroup();
            String currentUserGroup = LauncherPrefs.getUserGroup();

            if (!TextUtils.isEmpty(currentUserGroup)
                    && (TextUtils.isEmpty(newUserGroup) || currentUserGroup.equals(newUserGroup))) {
                flag = false;
            }

            if (flag && !TextUtils.isEmpty(newUserGroup)) {
                LauncherPrefs.setUserGroup(newUserGroup);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Reports the page as unchanged only when the cached hash is non-empty and the first list
     * entry whose tab code matches, ignoring case, carries the same hash, also ignoring case. Null
     * entries are skipped.
     */
    public final boolean isPageHashUnchanged(List<PageDataHashBean> hashBeanList, String tabCode, PageDataBean pageDataBean) {
        String pageHashCode = pageDataBean.getHash();
        String tempCode = null;

        if (TextUtils.isEmpty(pageHashCode)) {
            return false;
        }

        for (PageDataHashBean bean : hashBeanList) {
            if (bean == null) {
                continue;
            }

            tempCode = bean.getTabCode();

            if (tabCode.equalsIgnoreCase(tempCode)) {
                return pageHashCode.equalsIgnoreCase(bean.getHash());
            }
        }

        return false;
    }

    public final void saveTabCodes(List<TabBean> tabBeanList) {
        // A null or empty list keeps the previous codes and flags.
        if (tabBeanList == null || tabBeanList.isEmpty()) {
            return;
        }

        String tabCode = null;
        // Replaces the list but leaves the flags of dropped codes in the map; each kept non-empty
        // code is marked dirty.
        mTabCodes.clear();
        for (TabBean bean : tabBeanList) {
            tabCode = bean.getCode();
            if (!TextUtils.isEmpty(tabCode)) {
                mTabCodes.add(tabCode);
                mPageDataCacheDirtyFlag.put(tabCode, true);
            }
        }
    }

    /**
     * Runs after the remote filter has accepted the layout. The steps run in this order: tab codes
     * (which marks pages dirty), memory copy, local copy, local page invalidation, and last the
     * layout dirty flag. An exception before the end therefore leaves the layout marked dirty.
     */
    public void onGetRemoteLayoutUi(UiLayoutResult uiLayoutResult) {
        LaunchLogger.logThreadInfo("DataRepository onGetRemoteLayoutUi");

        saveTabCodes(uiLayoutResult.getTabBeans());

        DataRepository.this.saveUiLayout(uiLayoutResult);
        mLocalDataSource.saveUiLayout(uiLayoutResult);

        // page data invalid
        mLocalDataSource.invalidAllPageData();

        mUiLayoutCacheIsDirty = false;
    }

    @Override
    public void saveUiLayout(UiLayoutResult uiLayoutBean) {
        // Replaces the memory layout with a new UiLayoutResult built from the argument; the dirty
        // flag and tab codes are not touched.
        mCachedUiLayoutResult = new UiLayoutResult(uiLayoutBean);
    }

    @Override
    public void savePageBean(PageDataBean pageDataBean) {
        // Null beans are ignored; any other bean replaces the memory entry under its own tab code
        // without changing that tab's dirty flag.
        if (pageDataBean == null) {
            return;
        }

        String tabCode = pageDataBean.getTabCode();
        PageDataBean targetBean = new PageDataBean(pageDataBean);
        mCachedPageDataBeans.put(tabCode, targetBean);
    }

    /**
     * Callback for checkPageDataHashCode, called with the tab code whose server hash differs from
     * the memory copy.
     */
    public static interface PageDirtyListener {
        public void onPageDirty(String tabCode);
    }

}
