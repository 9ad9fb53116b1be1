package shortcut;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lanvezo.ott.utils.LogUtils;

import app.order.OttDataManager;

/** Hidden developer functions reached by shortcut keys on the about screen. */
public enum DevToolsHelper {
    INSTANCE;

    public void startDevTools(Activity activity) {
        try {
            activity.startActivity(new Intent("bestv.ott.intent.action.inside.devtool"));
        } catch (Exception e) {
            LogUtils.warn("DevToolsHelper", "no dev tools: " + e.getMessage());
        }
    }

    public void clearAllOttDataManagerCacheData(Activity activity) {
        OttDataManager.INSTANCE.clearCache();
        Toast.makeText(activity, "cache cleared", Toast.LENGTH_SHORT).show();
    }
}
