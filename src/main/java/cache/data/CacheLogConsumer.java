/*
 * For each cache item in a stream, logs whether it is null, still valid or expired, prefixed with
 * the owning transformer's tag. It only observes the item and never alters it.
 */
package cache.data;

import android.util.Log;

import io.reactivex.functions.Consumer;

public class CacheLogConsumer implements Consumer<CacheData> {
    private final CacheLogTransformer transformer;

    public CacheLogConsumer(CacheLogTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void accept(CacheData cacheData) throws Exception {
        if (cacheData == null) {
            Log.d("CachedDataProvider", transformer.tag + " --- cacheData is null check again ---");
        } else if (cacheData.isValid()) {
            Log.d("CachedDataProvider", transformer.tag + " --- cacheData is valid ---");
        } else {
            Log.d("CachedDataProvider", transformer.tag + " --- cacheData you gotta ---");
        }
    }
}
