/*
 * Turns each OttDataManager or DataProxy call into an Observable of a typed payload. The map steps
 * differ in what they accept: authAlbumItem needs only a non-null payload, order needs an
 * AuthResult payload, and getAlbum and getItemDetail also need isSuccessed to be true.
 * getValtaRiaStatus instead runs a blocking DataProxy query on the io scheduler. No method here
 * caches anything; PlusRepo does that on top.
 */
package repository;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.ValtaRiaStatus;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import app.auth3.AuthExtras;
import app.order.OttDataManager;
import app.lordara.LordaRaException;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Wraps OttDataManager calls. Each BesTVResult becomes either its payload or an LordaRaException
 * that carries the trace id, URL, error-type ordinal, result code, message and the result itself.
 */
public class RemoteRepo {
    public Observable<AuthExtras> authAlbumItem(final AlbumItem item, final int itemType, VideoClip videoClip) {
        // The item supplies the category and item codes. A null videoClip sends empty strings for
        // both the video code and the episode index; otherwise the index is sent as its decimal
        // text, so episode 3 becomes "3". The fourth argument is always empty.
        return OttDataManager.INSTANCE.getPlayUrl(
                item.getCategoryCode(),
                item.getItemCode(),
                videoClip == null ? "" : StringUtils.safeString(videoClip.getVideoCode()),
                "",
                itemType,
                videoClip == null ? "" : String.valueOf(videoClip.getEpisodeIndex())
        )
                .map(new Function<BesTVResult, AuthExtras>() {
                    @Override
                    public AuthExtras apply(BesTVResult result) throws Exception {
                        // Only a null payload is rejected here. isSuccessed is not consulted, so a
                        // result that reports failure but carries a payload is still mapped.
                        if (result.getResultObj() == null) {
                            // The ordinal depends on the enum's declaration order, so reordering
                            // ErrorCodeUtils.ErrorType changes the number carried by every
                            // LordaRaException built in this class.
                            throw new LordaRaException(
                                    result.getTraceId(),
                                    result.getRequestUrl(),
                                    ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL.ordinal(),
                                    result.getResultCode(),
                                    result.getResultMsg(),
                                    result
                            );
                        }

                        LogUtils.debug("RemoteRepo", "==> authAlbumItem itemCode = " + item.getItemCode() + ". auth from remote.", new Object[0]);

                        // The type is not checked here. Any other payload type fails the stream
                        // with ClassCastException instead of LordaRaException.
                        AuthResult auth = (AuthResult) result.getResultObj();
                        // AuthExtras wraps the AuthResult so that extras such as the raw response
                        // can travel with it to PlusRepo and the cache.
                        AuthExtras authExtras = new AuthExtras(auth);

                        // 保存auth接口返回的original json
                        if (result.getObj() != null && (result.getObj()) instanceof BesTVHttpResult) {
                            BesTVHttpResult httpResult = (BesTVHttpResult) (result.getObj());
                            if (httpResult.getObj() != null && (httpResult.getObj()) instanceof String) {
                                String authOriginalResultJson = (String) httpResult.getObj();
                                LogUtils.showLog("RemoteRepo", "authOriginalResultJson = " + authOriginalResultJson, new Object[0]);

                                if (!TextUtils.isEmpty(authOriginalResultJson)) {
                                    authExtras.putExtra("original_json", authOriginalResultJson);
                                }
                            }
                        }

                        return authExtras;
                    }
                });
    }

    public Observable<AlbumItemListResult> getAlbum(String albumCode) {
        // Only the album code varies; the other three arguments are the same for every call.
        return OttDataManager.INSTANCE.getAlbumDetail(
                albumCode,
                1,
                1,
                100
        )
                .map(new Function<BesTVResult, AlbumItemListResult>() {
                    @Override
                    public AlbumItemListResult apply(BesTVResult result) throws Exception {
                        // A failed result, a null payload and a payload of another type are all
                        // rejected as ERROR_TYPE_GET_PROGRAMME_FAIL, so the cast below cannot
                        // fail.
                        if (!result.isSuccessed() || result.getResultObj() == null || !(result.getResultObj() instanceof AlbumItemListResult)) {
                            throw new LordaRaException(
                                    result.getTraceId(),
                                    result.getRequestUrl(),
                                    ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL.ordinal(),
                                    result.getResultCode(),
                                    result.getResultMsg(),
                                    result
                            );
                        }
                        return (AlbumItemListResult) result.getResultObj();
                    }
                });
    }

    public Observable<ValtaRiaStatus> getValtaRiaStatus(final String categoryCode, final String itemCode, final int itemType) {
        LogUtils.debug("RemoteRepo", "==> getValtaRiaStatus. categoryCode  = " + categoryCode + " itemCode = " + itemCode + " itemType = " + itemType, new Object[0]);
        // queryStatus runs on subscription, on the io scheduler. A null status becomes an error
        // of the stream in RxJava 2.
        return Observable.fromCallable(new Callable<ValtaRiaStatus>() {
                    @Override
                    public ValtaRiaStatus call() throws Exception {
                        // Exceptions thrown by queryStatus are delivered as onError to the
                        // subscriber rather than thrown to its caller.
                        return DataProxy.getInstance().queryStatus(categoryCode, itemCode, itemType);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<ItemDetail> getItemDetail(String categoryCode, final String itemCode) {
        return OttDataManager.INSTANCE.getItemStatus(
                categoryCode,
                itemCode
        )
                .map(new Function<BesTVResult, ItemDetail>() {
                    @Override
                    public ItemDetail apply(BesTVResult result) throws Exception {
                        // Uses the same three checks and error type as getAlbum, so the error type
                        // alone does not tell a failed album load from a failed detail load.
                        if (!result.isSuccessed() || result.getResultObj() == null || !(result.getResultObj() instanceof ItemDetail)) {
                            throw new LordaRaException(
                                    result.getTraceId(),
                                    result.getRequestUrl(),
                                    ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL.ordinal(),
                                    result.getResultCode(),
                                    result.getResultMsg(),
                                    result
                            );
                        }

                        LogUtils.debug("RemoteRepo", "==> getItemDetail. itemCode =  " + itemCode + ",ItemDetail from remote.", new Object[0]);
                        return (ItemDetail) result.getResultObj();
                    }
                });
    }

    public Observable<AuthResult> order(OrderParam param) {
        // Errors raised by getOrderObservable itself pass through untouched; only its emitted
        // results are checked below.
        return OttDataManager.INSTANCE.getOrderObservable(param)
                .map(new Function<BesTVResult, AuthResult>() {
                    @Override
                    public AuthResult apply(BesTVResult result) throws Exception {
                        // Unlike getAlbum and getItemDetail, this does not check isSuccessed, so
                        // any AuthResult payload is emitted even when the result reports failure.
                        if (result.getResultObj() == null || !(result.getResultObj() instanceof AuthResult)) {
                            throw new LordaRaException(
                                    result.getTraceId(),
                                    result.getRequestUrl(),
                                    ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL.ordinal(),
                                    result.getResultCode(),
                                    result.getResultMsg(),
                                    result
                            );

                        }
                        return (AuthResult) result.getResultObj();
                    }
                });
    }
}
