package app.caltetor;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.ui.utils.LauncherPrefs;
import com.lanvezo.ott.utils.LogUtils;

/**
 * After login, keeps the user's group (from the user profile) in the launcher preferences, where
 * the home screen reads it back (LauncherPrefs.getUserGroup).
 */
public class UserInfoHelper {
    public static final String TAG = "UserInfoHelper";
    public static final UserInfoHelper instance = new UserInfoHelper();

    public void saveUserGroup() {
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        String group = profile == null ? null : profile.getUserGroup();
        LogUtils.debug(TAG, "saveUserGroup " + group);
        LauncherPrefs.setUserGroup(group == null ? "" : group);
    }
}
