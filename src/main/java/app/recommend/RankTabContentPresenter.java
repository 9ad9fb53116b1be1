/*
 * Loads one page of floors for a ranking tab, trims it to the floor grid, reports it to a tab
 * listener and batches schedule-program requests for the items it shows. onPlayResult builds an
 * RxJava chain: the query subscribes on the io scheduler, then a map step on the main thread
 * prunes recommends and calls gatherProgramRequests through bridgeGather. The subscriber then
 * hands the page to the listener held in a WeakObserver. Both the success and error consumers end
 * with notifyChanged on that observer, passing false after an error, when there are no floors, or
 * when no live listener remains. Program requests go to the shared ScheduleProgramBatchAgent only
 * while the listener still shows the same tab.
 */
package app.recommend;

import android.text.TextUtils;

import app.batch.ScheduleProgramBatchAgent;
import app.data.manager.FloorDataProvider;
import app.data.manager.DataManagerHolder;
import app.home.callback.TabPageListener;
import app.play.PlayCallback;
import app.util.FloorMeasurer;
import observer.WeakObserver;

import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.FloorCollectionType;
import com.lanvezo.ott.data.entity.floor.FloorPageBean;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class RankTabContentPresenter implements PlayCallback {
    /**
     * Read from DataManagerHolder.CURRENT once, when the presenter is built. A later change of the
     * holder's manager is not seen by this instance unless the field is reassigned.
     */
    public FloorDataProvider dataManager;

    public RankTabContentPresenter() {
        dataManager = DataManagerHolder.CURRENT.getDataManager();
    }

    @Override
    public void onPlayResult(final String tabCode, int floorPageIndex, final WeakObserver weakObserver,
                             FloorMeasurer floorMeasurer, boolean useCache) {
        LogUtils.debug("RankTabContentPresenterImpl", "queryFloorPageByTabAndIndex: tabCode = " + tabCode +
                " floorPageIndex = " + floorPageIndex);

        Observable<FloorPageBean> floorPageBeanObservable
                = dataManager.queryRankFloorPagesByTabAndIndex(tabCode, floorPageIndex, floorMeasurer);

        // A null observable means no request is made and notifyChanged is never called for this
        // tab.
        if(floorPageBeanObservable != null) {
            floorPageBeanObservable
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .map(new Function<FloorPageBean, FloorPageBean>() {
                        @Override
                        public FloorPageBean apply(FloorPageBean floorPageBean) throws Exception {
                            // Runs on the main thread because it comes after observeOn. The page's
                            // lists are edited in place, so the pruned version is what both the
                            // listener and gatherProgramRequests see. An exception thrown here,
                            // such as from a null list, goes to the error consumer.
                            List<FloorCollection> floorCollections = floorPageBean.getFloorCollections();
                            for(FloorCollection floorCollection : floorCollections) {
                                List<Floor> floors = floorCollection.getFloors();
                                for(Floor floor : floors) {
                                    List<Recommend> recommends = floor.getRecmds();
                                    // Walks backwards so that removing index i does not shift the
                                    // entries still to be visited. A recommend is dropped when its
                                    // left position is at or past the floor's column count: with
                                    // col 4, items at left 0 to 3 stay and those at 4 or 5 are
                                    // removed.
                                    for(int i = recommends.size() - 1; i >= 0; --i) {
                                        Recommend recommend = recommends.get(i);
                                        int left = recommend.getLeft();
                                        int col = floor.getCol();
                                        if(left >= col) {
                                            recommends.remove(i);
                                        }
                                    }
                                }
                            }

                            // Gathering happens before the page reaches the subscriber, so
                            // schedule requests are issued ahead of onTabDataLoaded.
                            bridgeGather(RankTabContentPresenter.this, tabCode, floorPageBean, weakObserver);
                            return floorPageBean;
                        }
                    })
                    .subscribe(new Consumer<FloorPageBean>() {
                        @Override
                        public void accept(FloorPageBean floorPageBean) throws Exception {
                            LogUtils.debug("RankTabContentPresenterImpl", "queryFloorPageByTabAndIndex accept tabCode = " + tabCode);
                            TabPageListener listener =
                                    weakObserver.getObserver().get();

                            if(listener != null){
                                listener.onTabDataLoaded(tabCode, floorPageBean.getFloorCollections(),
                                        floorPageBean.getLogos());
                            }

                            // getFloors is checked separately from the floor collections passed to
                            // the listener. A page that has collections but a null or empty floor
                            // list still reports false here.
                            boolean canNotifyChanged = floorPageBean.getFloors() != null &&
                                    !floorPageBean.getFloors().isEmpty() && listener != null;
                            weakObserver.notifyChanged(tabCode, canNotifyChanged);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.debug("RankTabContentPresenterImpl", "queryFloorPageByTabAndIndex error " + throwable);
                            // Failures still notify the observer, always with false, so it hears
                            // back whether the load succeeded or not.
                            weakObserver.notifyChanged(tabCode, false);
                        }
                    });
        }
    }

    /**
     * Static forwarder that calls gatherProgramRequests on the given presenter; the map step
     * passes RankTabContentPresenter.this.
     */
    public static void bridgeGather(RankTabContentPresenter presenter, String tabCode,
                                     FloorPageBean floorPageBean , WeakObserver weakObserver) {
        presenter.gatherProgramRequests(tabCode, floorPageBean, weakObserver);
    }

    /**
     * Builds one ScheduleProgramRequest per recommend from that recommend's first item, using the
     * item's category and item codes. TIME_LINE and SINGLE collections contribute only their first
     * floor, while TAB collections contribute every floor. TIME_LINE items need only a non-empty
     * item code; SINGLE and TAB items must also have showUpdate equal to 1. Collections of any
     * other type, null entries and items with an empty code are skipped. Duplicate requests are
     * not removed.
     */
    public final void gatherProgramRequests(String tabCode, FloorPageBean floorPageBean, WeakObserver weakObserver) {
        List<ScheduleProgramRequest> scheduleProgramRequestList = new ArrayList<>();
        List<FloorCollection> floorCollections = floorPageBean.getFloorCollections();
        for(FloorCollection floorCollection :  floorCollections) {
            if(floorCollection != null
                    && floorCollection.getType() == FloorCollectionType.TIME_LINE.getType()) {
                if(floorCollection.getFloors() != null && !floorCollection.getFloors().isEmpty()) {
                    Floor floor = floorCollection.getFloors().get(0);
                    if(floor != null) {
                        List<Recommend> recommends = floor.getRecmds();
                        for(Recommend recommend : recommends) {
                            if(recommend != null) {
                                List<RecommendItem> recommendItems = recommend.getItems();
                                if(recommendItems != null && !recommendItems.isEmpty()) {
                                    RecommendItem recommendItem = recommendItems.get(0);
                                    if(recommendItem != null
                                            && !TextUtils.isEmpty(recommendItem.getItemCode())) {
                                        scheduleProgramRequestList.add(new ScheduleProgramRequest(recommendItem.getCategoryCode(),
                                                recommendItem.getItemCode()));
                                    }
                                }
                            }
                        }
                    }
                }
            } else if(floorCollection != null
                    && floorCollection.getType() == FloorCollectionType.SINGLE.getType()) {
                if(floorCollection.getFloors() != null && !floorCollection.getFloors().isEmpty()) {
                    Floor floor = floorCollection.getFloors().get(0);
                    if(floor != null) {
                        List<Recommend> recommends = floor.getRecmds();
                        for(Recommend recommend : recommends) {
                            if(recommend != null) {
                                List<RecommendItem> recommendItems = recommend.getItems();
                                if(recommendItems != null && !recommendItems.isEmpty()) {
                                    RecommendItem recommendItem = recommendItems.get(0);
                                    if(recommendItem != null
                                            && recommendItem.getShowUpdate() == 1
                                            && !TextUtils.isEmpty(recommendItem.getItemCode())) {
                                        scheduleProgramRequestList.add(new ScheduleProgramRequest(recommendItem.getCategoryCode(),
                                                recommendItem.getItemCode()));
                                    }
                                }
                            }
                        }
                    }
                }
            } else if(floorCollection != null
                    && floorCollection.getType() == FloorCollectionType.TAB.getType()){
                List<Floor> floors = floorCollection.getFloors();

                for(Floor floor : floors) {
                    if(floor != null) {
                        List<Recommend> recommends = floor.getRecmds();
                        for(Recommend recommend : recommends) {
                            if(recommend != null) {
                                List<RecommendItem> recommendItems = recommend.getItems();
                                if(recommendItems != null && !recommendItems.isEmpty()) {
                                    RecommendItem recommendItem = recommendItems.get(0);
                                    if(recommendItem != null
                                            && recommendItem.getShowUpdate() == 1
                                            && !TextUtils.isEmpty(recommendItem.getItemCode())) {
                                        scheduleProgramRequestList.add(new ScheduleProgramRequest(recommendItem.getCategoryCode(),
                                                recommendItem.getItemCode()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Requests are sent only when something was collected and the listener's current tab code
        // still equals tabCode; TextUtils.equals treats two nulls as equal. If the listener has
        // moved to another tab since the query started, the gathered list is discarded.
        WeakReference<TabPageListener> tabPageListenerWeakReference = weakObserver.getObserver();
        if(!scheduleProgramRequestList.isEmpty() && tabPageListenerWeakReference != null) {
            TabPageListener listener = tabPageListenerWeakReference.get();
            // the listener is only weakly held and may already be gone
            if(listener != null) {
                LogUtils.debug("RankTabContentPresenterImpl", "queryFloorPageByTabAndIndex tryGatherAllProgramCodesSync check " +
                        tabCode + " " + listener.getTabCode());
                if(TextUtils.equals(listener.getTabCode(), tabCode)) {
                    gatherSchedulePrograms(scheduleProgramRequestList);
                }
            }
        }

    }

    /**
     * Hands the whole list to the singleton ScheduleProgramBatchAgent in one call, with null as
     * the second argument.
     */
    public final void gatherSchedulePrograms(List<ScheduleProgramRequest> scheduleProgramList) {
        LogUtils.debug("RankTabContentPresenterImpl", "queryFloorPageByTabAndIndex tryGatherSchedulePrograms " +
                scheduleProgramList);

        ScheduleProgramBatchAgent.Companion.getInstance().requestGoods(scheduleProgramList, null);
    }

}
