package guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.parentcenter.model.RoleInfo;

import app.roleinfo.RoleInfoManager;

/**
 * The "no role" default of parental control: its watch limits and lock type live in shared
 * preferences (it is never inserted, so its type/id stays 0), together with the flag that the
 * role add guide has been shown.
 */
public class DefaultRoleFactory {
    public static final String PREFS = "parent_control_default_role";
    private static final String KEY_ONCE = "watch_once_time";
    private static final String KEY_EVERYDAY = "watch_everyday_time";
    private static final String KEY_LOCK_TYPE = "lock_type";
    private static final String KEY_GUIDE_SHOWN = "role_guide_shown";

    private final SharedPreferences prefs;

    public DefaultRoleFactory(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Default role: the manager's new role (born this year, month 1), id 0, with the stored limits and lock type. */
    public RoleInfo createDefaultRole() {
        RoleInfo roleInfo = RoleInfoManager.Companion.getInstance().createDefaultRoleInfo();
        roleInfo.setType(0);
        roleInfo.setMode(prefs.getInt(KEY_ONCE, 0));
        roleInfo.setCount(prefs.getInt(KEY_EVERYDAY, 0));
        roleInfo.setOrder(prefs.getInt(KEY_LOCK_TYPE, 2));
        return roleInfo;
    }

    public void saveOnceTimeLimit(int minutes) {
        prefs.edit().putInt(KEY_ONCE, minutes).apply();
    }

    public void saveEverydayLimit(int minutes) {
        prefs.edit().putInt(KEY_EVERYDAY, minutes).apply();
    }

    public void saveLockType(int lockType) {
        prefs.edit().putInt(KEY_LOCK_TYPE, lockType).apply();
    }

    public boolean needsGuide() {
        return !prefs.getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public void setGuideShown() {
        prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
    }
}
