package refresh;

import app.cache.DataCache2;
import app.provider.Refreshable;

import com.lanvezo.ott.utils.LogUtils;

/**
 * The Refreshable the router hands out (a/ServiceProvider__TheRouter__1256592872): when the app's
 * data is cleared ("bestv.ott.action.db.clear"), the cached online pages and categories are dropped
 * so they are fetched again.
 */
public class RefreshableImpl implements Refreshable {
    @Override
    public void refresh() {
        LogUtils.debug("RefreshableImpl", "refresh: clear online data cache", new Object[0]);
        DataCache2.getInstance().clearAll();
    }
}
