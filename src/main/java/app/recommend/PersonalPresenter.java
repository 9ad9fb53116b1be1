/*
 * Loads navigation page flows and shortcut entries for a home page and hands them to UI listeners.
 * The two page-flow loads query through the inherited dataManager on the RxJava io scheduler and
 * deliver on the Android main thread. The shortcut load uses a callback from the shared
 * OttDataManager instead. All callbacks except the success path of onRecommendsLoaded look up the
 * listener through a WeakReference and skip delivery once it has been collected. When the first
 * code-based query returns an empty list, the same codes are queried once more before delivery.
 */
package app.recommend;

import app.home.callback.NavDataListener;
import app.home.callback.NavPageFlowListener;
import app.home.callback.ShortcutListener;
import app.order.OttDataManager;
import app.play.HomeFocusView;
import epg.callback.EpgResultListener;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class PersonalPresenter extends RecommendPoolPresenter implements HomeFocusView {

    /**
     * Used as the map step in onRecommendsLoaded, so it runs on the io thread and blockingGet does
     * not stall the main thread. An empty first result triggers one more query with the flag set
     * to false. A non-empty result passes through unchanged, and an empty second result is
     * returned as is.
     */
    private List requestNavFlowsIfEmpty(String[] codes, List navPageFlows) throws Exception {
        if(navPageFlows.isEmpty()){
            LogUtils.debug("PersonalPresenterImpl", "cache navPageFlows is empty, request data again");
            Single<List<NavPageFlow>> pageFlowsSingle = dataManager.queryPageFlowsWithCodes(Arrays.asList(codes),false);
            return pageFlowsSingle.blockingGet();
        } else {
            return navPageFlows;
        }
    }

    /**
     * Success path of onRecommendsLoaded; a null listener makes delivery a no-op.
     */
    public static void deliverList(NavPageFlowListener listener, List pageFlow) throws Exception {
        if(listener != null){
            listener.onNavPageFlowsLoaded(pageFlow);
        }
    }

    /**
     * Error path of onRecommendsLoaded. The stack trace is always printed, but the listener is
     * told only while the weak reference still holds it. The referent must be a
     * NavPageFlowListener, or the cast throws.
     */
    public static void deliverError(WeakReference wListener, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        NavPageFlowListener listener = (NavPageFlowListener) wListener.get();
        if(listener != null){
            listener.onError(throwable);
        }
    }

    @Override
    public void onChannelLoaded(NavPageFlowListener listener) {
        LogUtils.debug("PersonalPresenterImpl","queryRankFloorAndTabs: ");
        Observable<List<NavPageFlow>> pageFlowsObservable = dataManager.queryRankPageFlows();
        final WeakReference<NavPageFlowListener> wListener = new WeakReference<>(listener);
        // Every list the observable emits is delivered in turn. Errors are logged and forwarded,
        // and both paths are skipped once the listener has been collected.
        pageFlowsObservable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NavPageFlow>>() {
                    @Override
                    public void accept(List<NavPageFlow> navPageFlows) throws Exception {

                        NavPageFlowListener listener = wListener.get();
                        if(listener != null){
                            listener.onNavPageFlowsLoaded(navPageFlows);
                        }
                    }}, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        LogUtils.debug("PersonalPresenterImpl", "queryNormalFloorAndTabs with codes error " + e);

                        NavPageFlowListener listener = wListener.get();
                        if(listener != null) {
                            listener.onError(e);
                        }
                    }
                });
    }

    @Override
    public void onRecommendsLoaded(NavPageFlowListener listener, final String[] codes) {
        LogUtils.debug("PersonalPresenterImpl", "queryNormalFloorAndTabs: ");
        Single<List<NavPageFlow>> pageFlowsSingle = dataManager.queryPageFlowsWithCodes(Arrays.asList(codes),true);

        final WeakReference<NavPageFlowListener> wListener = new WeakReference<>(listener);
        // The map step sits upstream of observeOn, so the fallback query runs on the io thread.
        // Success is delivered to the listener as passed in, while errors look it up through
        // wListener.
        pageFlowsSingle.map((Function<List,List>)(navPageFlows -> requestNavFlowsIfEmpty(codes, navPageFlows)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((list) -> deliverList(listener, list),
                        (throwable) -> deliverError(wListener, throwable));

    }

    @Override
    public void onPageRefreshed(final NavPageFlowListener listener) {
        final WeakReference<NavPageFlowListener> wListener = new WeakReference<>(listener);
        // The listener passed here must also implement ShortcutListener, since both branches cast
        // it. A failed or null result still calls onShortcutsLoaded, with null in place of the
        // item list, so implementations must accept a null list.
        OttDataManager.INSTANCE.getShortcutPage(5, new EpgResultListener() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result != null && result.isSuccessed()) {
                    ShortcutPage shortcutPage = (ShortcutPage) result.getResultObj();
                    List<ShortcutItem> list = shortcutPage.getShortcutItems();
                    ShortcutListener shortcutListener = (ShortcutListener) wListener.get();
                    if (shortcutListener != null) {
                        shortcutListener.onShortcutsLoaded(list);
                    }
                } else {
                    LogUtils.error("PersonalPresenterImpl",
                            "[error] getShortcutPage PAGE_TYPE_TOP_FUN_MENU return null");
                    ShortcutListener shortcutListener = (ShortcutListener) wListener.get();
                    if (shortcutListener != null) {
                        shortcutListener.onShortcutsLoaded(null);
                    }
                }
            }
        });
    }

    @Override
    public void showChannelBanner(NavDataListener navDataListener, String code) {

    }
}
