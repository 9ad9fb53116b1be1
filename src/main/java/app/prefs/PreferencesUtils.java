/*
 * Writes one string to the app's default shared preferences and commits it synchronously,
 * returning the result of commit. A null or empty key, or a null preferences object, returns false
 * without writing anything.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class PreferencesUtils {

    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            //保存数据
            editor.putString(key, value);
            //提交修改
            return editor.commit();
        }
        return false;
    }
}
