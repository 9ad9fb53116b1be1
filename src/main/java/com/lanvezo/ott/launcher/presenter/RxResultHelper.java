/*
 * Turns a stream of BesTVResult into a stream of their payloads, for use with Observable.compose
 * so callers receive the result object directly. Each incoming result becomes either one payload
 * item or one error that ends the stream.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;

import app.error.NoDataException;
import app.error.ResultException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class RxResultHelper {
    public static <T> ObservableTransformer<BesTVResult, T> resultTransformer() {

        return new ObservableTransformer<BesTVResult, T>() {

            @Override
            public ObservableSource<T> apply(Observable<BesTVResult> upstream) {

                return upstream.flatMap(new Function<BesTVResult, Observable<T>>() {
                    @Override
                    public Observable<T> apply(BesTVResult besTVResult) throws Exception {
                        LogUtils.debug("RxResultHelper_DEBUG", "apply result=" + besTVResult.toString(), new Object[0]);

                        if (!besTVResult.isSuccessed()) {
                            LogUtils.debug("RxResultHelper_DEBUG", "result.isSuccessed()", new Object[0]);

                            // A failed result becomes a ResultException carrying the whole result.
                            return Observable.error(new ResultException(besTVResult));
                        }

                        if (besTVResult.isSuccessed() && besTVResult.getResultObj() != null) {
                            try {
                                LogUtils.debug("RxResultHelper_DEBUG", "Observable.just", new Object[0]);

                                // The cast to T is unchecked and converts nothing, so callers must
                                // pick T to match the payload the request returns.
                                return Observable.just((T) besTVResult.getResultObj());
                            } catch (Exception e) {
                                LogUtils.debug("RxResultHelper_DEBUG", "Observable.empty()", new Object[0]);

                                return Observable.error(new ResultException(besTVResult));
                            }
                        } else {
                            // A successful result with a null payload becomes a NoDataException
                            // instead of an empty stream.
                            return Observable.error(new NoDataException());
                        }
                    }
                });
            }
        };
    }
}
