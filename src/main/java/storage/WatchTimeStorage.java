package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.parentcenter.model.RoleInfo;

import guide.DefaultRoleFactory;

/**
 * Watched-time bookkeeping of parental control, per role: the seconds watched on the last watch
 * day and that day (yyyy-MM-dd as ParentControlManager formats it), plus the role last used.
 */
public class WatchTimeStorage {
    private static final String PREFS = "parent_control_watch_time";
    private static final String KEY_LAST_ROLE = "last_role_id";

    private final Context context;
    private SharedPreferences prefs;

    public WatchTimeStorage(Context context) {
        this.context = context;
    }

    public void prepare() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    private SharedPreferences prefs() {
        prepare();
        return prefs;
    }

    public int getLastRoleId() {
        return prefs().getInt(KEY_LAST_ROLE, -1);
    }

    public void saveLastRoleId(int roleId) {
        prefs().edit().putInt(KEY_LAST_ROLE, roleId).apply();
    }

    public int getEverydayWatchedTime(int roleId) {
        return prefs().getInt("everyday_watched_" + roleId, 0);
    }

    public String getLastWatchDate(int roleId) {
        return prefs().getString("last_watch_date_" + roleId, "");
    }

    public void saveEverydayWatchedTime(int roleId, int seconds, String date) {
        prefs().edit().putInt("everyday_watched_" + roleId, seconds)
                .putString("last_watch_date_" + roleId, date).apply();
    }

    /** The role used while no role is stored: the default role. */
    public RoleInfo getDefaultRoleInfo() {
        return new DefaultRoleFactory(context).createDefaultRole();
    }
}
