/*
 * Serves the app-config result from an in-memory CacheData when that entry is fresh and was stored
 * with the same timeout; otherwise it fetches through OttDataManager. getFromMemory chooses
 * between the two paths. getWithNetworkFallback shares one pending request among callers and
 * writes its result into the cacheData field. fetchFromNet turns the server result into a
 * CacheData whose lifetime depends on the result code.
 */
package cache.data;

import android.util.Log;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import app.order.OttDataManager;

/**
 * 接口数据缓存类：优先使用内存缓存，过期或缓存时间不同时使用网络请求
 */
public class CachedDataProvider {

    /**
     * Holds the last result stored by a network chain and is read by getFromMemory. Failed results
     * are stored too, but their zero cache time keeps them invalid.
     */
    public CacheData cacheData;
    /**
     * Non-null while a network request is pending, and handed to later callers until cleared.
     */
    public Observable<CacheData> netRequest = null;

    public Observable<CacheData> getFromMemory(final long timeout) {

        // A different timeout forces a network fetch even for a fresh entry: an entry stored with
        // 3,600,000 ms is skipped when 60,000 ms is asked for.
        if (cacheData != null && cacheData.isValid() && timeout == cacheData.getDefaultCacheTime()) {
            LogUtils.debug("CachedDataProvider", "getFromMemory in cache");
            return Observable.create(new ObservableOnSubscribe<CacheData>() {
                @Override
                public void subscribe(ObservableEmitter<CacheData> e) throws Exception {
                    // The emitter runs only at subscription, so the field is read again then; if
                    // it is null at that point, nothing is emitted.
                    if (null != cacheData) {
                        cacheData.setDefaultCacheTime(timeout);
                        e.onNext(cacheData);
                        e.onComplete();
                    }
                }
            }).compose(this.<CacheData>createLogTransformer("MEMORY "));
        }
        LogUtils.debug("CachedDataProvider", "getFromMemory NOT in cache");
        // On a miss, items pass the NETWORK log stage inside getWithNetworkFallback and then this
        // MEMORY stage, so each one is logged twice.
        return getWithNetworkFallback(timeout).compose(this.<CacheData>createLogTransformer("MEMORY "));
    }

    public final Observable<CacheData> getWithNetworkFallback(final long timeout) {
        // While netRequest is set, callers get that same Observable, built with the first caller's
        // timeout. Only the first caller's chain stores the result and clears netRequest. It is
        // cleared when that chain completes, fails or is disposed.
        if (null == netRequest) {
            Log.d("CachedDataProvider", ">>>>>>getFromNet begin");
            netRequest = fetchFromNet(timeout);
            Log.d("CachedDataProvider", "<<<<<<getFromNet end");
            return netRequest
                    .doOnNext(new Consumer<CacheData>() {
                        @Override
                        public void accept(CacheData cacheData) throws Exception {
                            Log.d("CachedDataProvider", "getFromNet doOnNext :" + cacheData.getDefaultCacheTime());
                            CachedDataProvider.this.cacheData = cacheData;
                        }
                    })
                    .doOnTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.d("CachedDataProvider", "getFromNet doOnComplete");
                            netRequest = null;
                        }
                    })
                    .doOnDispose(new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.d("CachedDataProvider", "getFromNet doOnDispose");
                            netRequest = null;
                        }
                    })
                    .compose(this.<CacheData>createLogTransformer("NETWORK"));

        } else {
            return netRequest.compose(this.<CacheData>createLogTransformer("NETWORK"));
        }
    }

    public Observable<CacheData> fetchFromNet(final long timeout) {
        return OttDataManager.getAppConfig()
                .map(new Function<BesTVResult, CacheData>() {
                    @Override
                    public CacheData apply(BesTVResult besTVResult) throws Exception {
                        LogUtils.debug("CachedDataProvider", "getFromNet get result:" + JsonUtils.ObjToJson(besTVResult));
                        // A nonzero retCode is still handed on and stored, but with cache time 0,
                        // so it is never valid and the next call asks the server again.
                        if(besTVResult.getRetCode() == 0){
                            LogUtils.debug("CachedDataProvider", "getFromNet get result success");
                            CacheData<BesTVResult> cacheData = new CacheData<>(besTVResult);
                            // The requested timeout becomes the entry's lifetime, which
                            // getFromMemory later compares with its own timeout.
                            cacheData.setDefaultCacheTime(timeout);
                            return cacheData;
                        }
                        LogUtils.debug("CachedDataProvider", "getFromNet get result failed");
                        CacheData<BesTVResult> cacheData = new CacheData<>(besTVResult);
                        cacheData.setDefaultCacheTime(0);
                        return cacheData;
                    }
                });
    }

    /**
     * Each call makes a new transformer, so every chain gets its own tag and consumer.
     */
    public final ObservableTransformer<CacheData, CacheData> createLogTransformer(final String tag) {
        return new CacheLogTransformer(tag);
    }
}
