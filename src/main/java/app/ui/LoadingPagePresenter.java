package app.ui;

import android.text.TextUtils;
import android.util.Pair;

import app.error.ErrorObserver;
import app.order.OttDataManager;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.bean.ErrorBean;
import com.lanvezo.ott.launcher.presenter.SmartPlayHelper;
import com.lanvezo.ott.utils.LogUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads channel and program pages, ignoring a repeat of the request already in flight.
 */
public class LoadingPagePresenter {

    /**
     * Sentinel for "no program request pending". An empty channel code never passes the check
     * below, so it can't match a real request.
     */
    public final Pair<String, Integer> initialRequest = new Pair<>("", -1);
    public Pair<String, Integer> lastRequest = initialRequest;
    /**
     * -1 means no channel page is loading. Both success and error reset it.
     */
    public Integer currentPage = -1;

    public interface ChannelPageCallback {
        void onChannelsLoaded(ChannelPage mChannelPage);
    }

    public interface ProgramPageCallback {

        void onProgramsLoaded(ProgramPage mProgramPage);

        void onProgramsError(int pageIndex, String errorCode);

    }

    public void loadMoreChannels(int pageIndex, final ChannelPageCallback callback) {
        LogUtils.debug("LoadingpagePresenter", "getMoreChannels, pageIndex : " + pageIndex, new Object[0]);
        // Pages start at 1. Lower indexes are dropped without a callback.
        if (pageIndex < 1) {
            LogUtils.debug("LoadingpagePresenter", "loadPageChannels params error. return", new Object[0]);
            return;
        }

        // Held weakly so a pending load doesn't keep the caller alive. If it's collected, the
        // result is silently dropped.
        final WeakReference<ChannelPageCallback> callbackRef = new WeakReference<ChannelPageCallback>(callback);
        // Integer compared with int unboxes, so this is a numeric check. Only a repeat of the page
        // in flight is skipped. A different page starts a second load alongside it.
        if (currentPage != pageIndex) {
            currentPage = pageIndex;
            SmartPlayHelper.getChannelPageObservable(pageIndex)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorObserver<ChannelPage>() {
                        @Override
                        public void handleError(ErrorBean errorBean) {
                            LogUtils.showLog("LoadingpagePresenter", errorBean.getErrMsg(), new Object[0]);
                            // Reset so the same page can be requested again after a failure.
                            currentPage = -1;
                        }

                        @Override
                        public void handleData(ChannelPage channelPage) {
                            currentPage = -1;
                            if (channelPage == null) {
                                LogUtils.error("LoadingpagePresenter", "[updateChannels] 频道数据为空", new Object[0]);
                                return;
                            }
                            List<Channel> channels = channelPage.getChannels();
                            // An empty or missing page is logged and never reaches the callback,
                            // which has no error path.
                            if (channels == null || (channels.size() == 0)) {
                                LogUtils.error("LoadingpagePresenter", "[updateChannels] 频道列表为空", new Object[0]);
                                return;
                            }

                            ChannelPageCallback channelPageCallback = callbackRef.get();
                            if (channelPageCallback != null) {
                                channelPageCallback.onChannelsLoaded(channelPage);
                            }
                        }
                    });
        }
    }

    public void loadPagePrograms2(String channelCode, int pageIndex, final ProgramPageCallback callback) {
        LogUtils.debug(
                "LoadingpagePresenter",
                "loadPagePrograms() called with: pageIndex = [" + pageIndex + "], callback = [" + callback + "]",
                new Object[0]);

        if (TextUtils.isEmpty(channelCode) || pageIndex < 1) {
            LogUtils.debug("LoadingpagePresenter", "loadPagePrograms params error. return", new Object[0]);
            return;
        }

        final WeakReference<ProgramPageCallback> callbackRef = new WeakReference<ProgramPageCallback>(callback);
        // The unboxed Integer compares by value. Both the channel and the page must match to skip.
        boolean isEqual = lastRequest.first.equals(channelCode) && (lastRequest.second == pageIndex);
        if (!isEqual) {
            lastRequest = new Pair<>(channelCode, pageIndex);

            OttDataManager.INSTANCE.getChannelSchedule(channelCode, pageIndex)
                    .map(new Function<BesTVResult, ProgramPage>() {
                        @Override
                        public ProgramPage apply(BesTVResult result) throws Exception {
                            // RxJava 2 turns a null mapper result into an error. So unsuccessful
                            // or wrong-typed results end in the Throwable consumer.
                            if (result.isSuccessed() && result.getResultObj() instanceof ProgramPage) {
                                return (ProgramPage) result.getResultObj();
                            }
                            return null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ProgramPage>() {
                        @Override
                        public void accept(ProgramPage mProgramPage) throws Exception {
                            // Cleared first so the same channel and page can be requested again,
                            // whatever happens next.
                            lastRequest = initialRequest;

                            if (mProgramPage == null) {
                                LogUtils.error("LoadingpagePresenter", "[loadPagePrograms] 节目数据为空", new Object[0]);
                                return;
                            }
                            List<Program> programList = mProgramPage.getPrograms();
                            if (programList == null || (programList.size() == 0)) {
                                LogUtils.error("LoadingpagePresenter", "[loadPagePrograms] 节目列表为空", new Object[0]);
                                return;
                            }

                            ProgramPageCallback programLoadCallback = callbackRef.get();
                            if (programLoadCallback != null) {
                                programLoadCallback.onProgramsLoaded(mProgramPage);
                            } else {
                                LogUtils.error("LoadingpagePresenter", "[loadPagePrograms] programLoadCallback为null",
                                        new Object[0]);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Cleared so a failed request can be retried. The callback is not told
                            // about the failure.
                            lastRequest = initialRequest;
                            LogUtils.debug(
                                    "LoadingpagePresenter",
                                    "==>onError. accept ==> " + throwable.toString(),
                                    new Object[0]);
                        }
                    });
        }
    }


}
