/*
 * Attaches a CacheLogConsumer to a stream of cache items, so each emission is logged under the
 * given tag and passes through unchanged.
 */
package cache.data;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class CacheLogTransformer implements ObservableTransformer<CacheData, CacheData> {
    final String tag;

    public CacheLogTransformer(String tag) {
        this.tag = tag;
    }

    @Override
    public ObservableSource<CacheData> apply(Observable<CacheData> upstream) {
        return upstream
                .doOnNext(new CacheLogConsumer(this));
    }
}
