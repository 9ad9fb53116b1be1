/*
 * Wraps OttDataManager's callback-based loads as RxJava Observables for the tab layout and for
 * per-tab page data. Each Observable starts its request when subscribed and turns the single
 * EpgResultListener callback into onNext plus onComplete on success, or onError otherwise. The
 * error message is a phase string. The error is a plain Throwable for a null, wrongly typed or
 * empty result, and a ServerMessageException carrying the converted server message when the result
 * reports failure. The repository is a one-constant enum. Its DataSource save and invalidate hooks
 * do nothing here, and getUiUpdateTime returns 0.
 */
package app.remote;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.PageDataResult;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.utils.EpgErrorCode;

import java.util.Arrays;
import java.util.List;

import app.countdown2.LaunchLogger;
import app.data.DataSource;
import app.order.OttDataManager;
import epg.callback.EpgResultListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public enum PageDataRepository implements DataSource {

    INSTANCE;

    /**
     * Used as the Throwable message so subscribers can tell whether the layout request or a page
     * request failed.
     */
    public static final String EXCEPTION_PHASE_GETTING_UI_DATA = "GETTING_UI_DATA";
    public static final String EXCEPTION_PHASE_GETTING_PAGE_DATA = "GETTING_PAGE_DATA";

    /**
     * Joins codes with commas: ["a","b"] gives "a,b". A null or empty list gives "". A null
     * element is appended as the text "null".
     */
    public final String joinCodes(List<String> tabCodes) {
        if (tabCodes == null || tabCodes.isEmpty()) {
            return "";
        }

        StringBuilder codeBuilder = new StringBuilder();
        for (String tabCode : tabCodes) {
            codeBuilder.append(tabCode).append(",");
        }

        // Each code adds a trailing comma, so this removes the final one.
        if (codeBuilder.length() > 0) {
            codeBuilder.deleteCharAt(codeBuilder.length() - 1);
        }

        return codeBuilder.toString();
    }

    /**
     * Requests one tab code, then scans the returned list for a bean whose tab code matches
     * ignoring case. The first match is emitted and the stream completes. If no bean matches, it
     * fails with GETTING_PAGE_DATA. The caller guarantees tabCode is non-empty, so
     * equalsIgnoreCase is never called on null.
     */
    public final void fetchSinglePageData(final String tabCode,
                                          final ObservableEmitter<PageDataBean> emitter) {
        OttDataManager.INSTANCE.loadTabCodes(tabCode, new EpgResultListener() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                LaunchLogger.logThreadInfo("RemoteDataSource in ottdata module  getSinglePageData do callback, tabCode: " + tabCode);

                // Failure cases in order: null or unsuccessful result, result object not a
                // PageDataResult, null or empty list, and no matching tab code.
                if (result != null && result.isSuccessed()) {
                    Object obj = result.getResultObj();
                    if (obj instanceof PageDataResult) {
                        List<PageDataBean> pageDataBeans = ((PageDataResult) obj).getDatas();
                        if (pageDataBeans == null || pageDataBeans.isEmpty()) {
                            LaunchLogger.logThreadInfo("RemoteDataSource retrievePageData error, pageDataBeans is "
                                    + (pageDataBeans != null ? " empty" : " null"));

                            emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                            return;
                        }

                        for (PageDataBean pageDataBean : pageDataBeans) {
                            if (tabCode.equalsIgnoreCase(pageDataBean.getTabCode())) {
                                emitter.onNext(pageDataBean);
                                // Returning here means later beans with the same code are ignored.
                                emitter.onComplete();
                                return;
                            }
                        }
                        emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                    } else {
                        LaunchLogger.logThreadInfo("RemoteDataSource retrievePageData error, resultObj is "
                                + (obj != null ? " invalid" : " null"));
                        emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                    }
                } else {
                    LaunchLogger.logThreadInfo("RemoteDataSource retrievePageData error, result is "
                            + (result != null ? " fail" : " null"));
                    // A null result gives a plain Throwable. A result that reports failure gives a
                    // ServerMessageException with the server's code and message converted by
                    // EpgErrorCode.
                    if (result == null) {
                        emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                    } else {
                        emitter.onError(new ServerMessageException(EXCEPTION_PHASE_GETTING_PAGE_DATA,
                                EpgErrorCode.INSTANCE.convertErrorMsg(result.getRetCode(), result.getResultMsg())));
                    }
                }
            }
        });
    }

    @Override
    public Observable<PageDataBean> getSinglePageData(final String tabCode) {

        return Observable.create(new ObservableOnSubscribe<PageDataBean>() {
            @Override
            public void subscribe(final ObservableEmitter<PageDataBean> emitter) throws Exception {
                if (TextUtils.isEmpty(tabCode)) {
                    LaunchLogger.logThreadInfo("RemoteDataSource getSinglePageData error, tabCode is empty");
                    emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                    return;
                }

                LaunchLogger.logThreadInfo("RemoteDataSource in launcher module do getSinglePageData, tabCode: " + tabCode);

                fetchSinglePageData(tabCode, emitter);
            }
        });

    }

    /**
     * Emits the whole returned list unfiltered, with no check that it matches the requested codes.
     * A null or empty tabCodes still sends a request, with "" as the joined code.
     */
    public Observable<List<PageDataBean>> getPageDatas(final List<String> tabCodes) {
        return Observable.create(new ObservableOnSubscribe<List<PageDataBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<PageDataBean>> emitter) throws Exception {
                // Used only for logging both before the request and in the callback.
                final String tabCodesText = (tabCodes != null && !tabCodes.isEmpty()) ? Arrays.toString(tabCodes.toArray()) : "";
                LaunchLogger.logThreadInfo("RemoteDataSource in launcher module do getPageDatas, tabCodes: " + tabCodesText);

                OttDataManager.INSTANCE.loadTabCodes(joinCodes(tabCodes), new EpgResultListener() {
                    @Override
                    public void onReceiveEpgData(final BesTVResult result) {
                        LaunchLogger.logThreadInfo("RemoteDataSource in ottdata module getPageDatas do callback, tabCodes: " + tabCodesText);

                        if (result != null && result.isSuccessed()) {
                            Object obj = result.getResultObj();
                            if (obj instanceof PageDataResult) {
                                List<PageDataBean> pageDataBeans = ((PageDataResult) obj).getDatas();

                                if (pageDataBeans == null || pageDataBeans.isEmpty()) {
                                    LaunchLogger.logThreadInfo("RemoteDataSource getPageDatas error, pageDataBeans is "
                                            + (pageDataBeans != null ? " empty" : " null"));

                                    emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                                    return;
                                }

                                emitter.onNext(pageDataBeans);
                                emitter.onComplete();
                            } else {
                                LaunchLogger.logThreadInfo("RemoteDataSource getPageDatas error, resultObj is "
                                        + (obj != null ? " invalid" : " null"));
                                emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                            }
                        } else {
                            LaunchLogger.logThreadInfo("RemoteDataSource getPageDatas error, result is "
                                    + (result != null ? " fail" : " null"));
                            if (result == null) {
                                emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                            } else {
                                emitter.onError(new ServerMessageException(EXCEPTION_PHASE_GETTING_PAGE_DATA,
                                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getRetCode(), result.getResultMsg())));
                            }
                        }

                    }
                });
            }
        });
    }

    @Override
    public Observable<UiLayoutResult> getUiLayout(final String formCode) {
        return Observable.create(new ObservableOnSubscribe<UiLayoutResult>() {
            @Override
            public void subscribe(final ObservableEmitter<UiLayoutResult> emitter) throws Exception {
                LaunchLogger.logThreadInfo("RemoteDataSource in launcher module do getUiLayout");

                OttDataManager.INSTANCE.loadTabsByType(formCode, 0L, new EpgResultListener() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result) {
                        LaunchLogger.logThreadInfo("RemoteDataSource in ottdata module getUiLayout do callback");

                        if (result == null) {
                            LaunchLogger.logThreadInfo("RemoteDataSource UiLayout result is null");
                            emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_UI_DATA));
                            return;
                        } else if (!result.isSuccessed()) {
                            LaunchLogger.logThreadInfo("RemoteDataSource UiLayout result is fail");
                            emitter.onError(new ServerMessageException(EXCEPTION_PHASE_GETTING_UI_DATA,
                                    EpgErrorCode.INSTANCE.convertErrorMsg(result.getRetCode(), result.getResultMsg())));
                            return;
                        }

                        Object obj = result.getResultObj();
                        if (!(obj instanceof UiLayoutResult)) {
                            LaunchLogger.logThreadInfo("RemoteDataSource UiLayout resultObj is " + (obj == null ? "null" : "invalid"));
                            emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_UI_DATA));
                            return;
                        } else {
                            UiLayoutResult uiLayoutResult = (UiLayoutResult) obj;
                            LaunchLogger.logThreadInfo("RemoteDataSource get the uiLayout from remote, lastUpdateTime: " + uiLayoutResult.getUiUpdateTime());

                            if (uiLayoutResult.getInfo() == null ||
                                    uiLayoutResult.getTabBeans() == null || uiLayoutResult.getTabBeans().isEmpty()) {
                                emitter.onError(new Throwable(EXCEPTION_PHASE_GETTING_UI_DATA));
                            } else {
                                emitter.onNext(uiLayoutResult);
                                emitter.onComplete();
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * A remote source persists nothing, so this hook and the two that follow are empty.
     */
    @Override
    public void saveUiLayout(UiLayoutResult uiLayoutResult) {

    }

    @Override
    public void invalidAllPageData() {

    }

    @Override
    public void savePageBean(PageDataBean pageDataBean) {

    }

    /**
     * Always 0; the remote source keeps no layout timestamp.
     */
    public long getUiUpdateTime() {
        return 0;
    }
}
