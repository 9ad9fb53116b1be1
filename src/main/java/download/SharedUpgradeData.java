/*
 * Keeps upgrade bookkeeping in the app-private SharedPreferences file beans_upgrade, under three
 * keys: the forced-upgrade pair, the last forced-upgrade info, and a flag for whether that
 * upgrade's failure was already reported. Every write uses commit, which blocks until the value is
 * stored.
 */
package download;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

public class SharedUpgradeData {
    private static final String TAG = "SharedUpgradeData";

    /**
     * Opens the preferences on every call and returns def when the key is absent.
     */
    public static String getPref(Context context, String key, String def) {
        SharedPreferences pre = context.getSharedPreferences("beans_upgrade", Context.MODE_PRIVATE);
        return pre.getString(key, def);
    }

    /**
     * String writes for both upgrade keys go through here, so they share the blocking commit.
     */
    public static void putPref(Context context, String key, String value) {
        SharedPreferences pre = context.getSharedPreferences("beans_upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 记录当前强制升级Pair,版本号与轮询次数
     *
     * @param pair    JSON with "version", "time" and "mode"
     */
    public static void saveForceUpgradePair(Context context, String pair) {
        putPref(context, "force_upgrade_pair", pair);
    }

    /**
     * 返回强制升级信息对.
     */
    public static String getForceUpgradePair(Context context) {
        String pair = getPref(context, "force_upgrade_pair", "");
        return pair;
    }

    /**
     * 清除上次记录到的强制升级版本
     */
    public static void clearLastForceUpgradeState(Context context) {
        LogUtils.debug(TAG, "clearLastForceUpgradeState");
        // Clearing also resets the reported flag, so reportForceUpgradeStatus will report the next
        // mismatch again.
        putPref(context, "last_force_upgrade_info", "");
        setLastForceUpgradeReported(context, false);
    }

    /**
     * 记录最后一次的强制升级状态
     */
    public static void setLastForceUpgradeState(Context context, String configFile) {
        // Stores the raw content of configFile rather than a parsed version; InsideUpgradeManager
        // pulls LastedVersion out of it with extractVersionName.
        String currentVersion = FileUtils.readFile(configFile);
        LogUtils.debug(TAG, "setLastForceUpgradeState[" + currentVersion + "]");
        putPref(context, "last_force_upgrade_info", currentVersion);
    }

    /**
     * 返回最后一次强行升级的状态
     */
    public static String getLastForceUpgradeState(Context context) {
        String lastState = getPref(context, "last_force_upgrade_info", "");
        LogUtils.debug(TAG, "getLastForceUpgradeState[" + lastState + "]");
        return lastState;
    }

    /**
     * 强制升级是否上报过失败状态
     */
    public static boolean isLastForceUpgradeReported(Context context) {
        // Returns false until setLastForceUpgradeReported writes true.
        SharedPreferences pre = context.getSharedPreferences("beans_upgrade", Context.MODE_PRIVATE);
        return pre.getBoolean("last_force_upgrade_reported", false);
    }

    /**
     * 更新最后一次强制升级是否上报状态
     */
    public static void setLastForceUpgradeReported(Context context, boolean isReported) {
        SharedPreferences pre = context.getSharedPreferences("beans_upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("last_force_upgrade_reported", isReported);
        editor.commit();
    }
}
