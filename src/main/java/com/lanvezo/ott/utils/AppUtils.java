/*
 * Wraps ActivityManager and PackageManager queries about the running app: permission checks,
 * killing its processes, stopping its started services, finding launcher (HOME) packages and
 * reading the top task. The methods share no state. isHome builds on getHomes, and
 * getTopActivityName calls checkPermissions before it reads the task list. Most methods return
 * false or an empty string on a null context or empty input. cleanCurrentAppProcess is the
 * exception: it ends the calling process.
 */
package com.lanvezo.ott.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import tracker.ActivityTracker;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * Checks the permission against this app's own package, not against a caller's. A null context
     * or an empty permission name gives false without querying PackageManager.
     */
    public static boolean checkPermissions(Context context, String permission){
        if (context == null || TextUtils.isEmpty(permission)){
            return false;
        }
        return context.getPackageManager().checkPermission(permission,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 清理当前应用内存
     * @param context
     */
    public static void cleanCurrentApp(Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityMgr= (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        //首先尝试遍历进程信息并逐个将应用相关进程杀掉
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityMgr.getRunningAppProcesses();
        if (appProcesses != null && !appProcesses.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
                final String[] pkgList = process.pkgList;
                // Android's importance scale grows as a process becomes less important, so only
                // processes ranked less important than 200 are touched. Within those, a process is
                // killed only if its pkgList holds this app's package; after the loop,
                // killBackgroundProcesses is called once more for the package as a whole.
                if (process.importance > 200) {
                    for (String pkgName : pkgList) {
                        if (packageName.equals(pkgName)) {
                            // killProcess is followed by an explicit SIGNAL_KILL and a
                            // killBackgroundProcesses call for the same process, so each matching
                            // process gets three kill requests.
                            android.os.Process.killProcess(process.pid);
                            android.os.Process.sendSignal(process.pid, android.os.Process.SIGNAL_KILL);
                            activityMgr.killBackgroundProcesses(pkgName);
                        }
                    }
                }
            }
        }

        //然后尝试在更高系统层级上杀死应用
        activityMgr.killBackgroundProcesses(packageName);
    }

    /**
     * 清理当前应用进程
     * @param context
     */
    public static void cleanCurrentAppProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appList=  am.getRunningAppProcesses();
        if (appList != null && !appList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appList) {
                // Other processes are killed first and the own pid is skipped here. Killing itself
                // ends execution, so it must be the last step, after the loop has visited every
                // other entry.
                if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(runningAppProcessInfo.pid);
                }
            }
        }
        //最后自杀
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void cleanCurrentAppService(Context context) {
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);
        if (runningServiceInfos != null && !runningServiceInfos.isEmpty()) {
            for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
                if (serviceInfo.service != null && packageName.equals(serviceInfo.service.getPackageName())) {
                    // Only services with started set are stopped through stopService; a service
                    // that is only bound is left running.
                    if (serviceInfo.started) {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setComponent(serviceInfo.service);
                        context.stopService(serviceIntent);
                    }
                }
            }
        }
    }

    /**
     * 获取 HOME 应用程序包列表
     * @param context
     * @return 包名列表
     */
    public static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // One name is added per resolved activity, so a package with several HOME activities
        // appears more than once. An empty query result gives an empty list.
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
            LogUtils.debug(TAG, "getHomes: " + ri.activityInfo.packageName);
        }
        return names;
    }

    public static FragmentActivity getTopActivity() {
        return ActivityTracker.getTopActivity();
    }

    public static String getTopActivityName(Context context){
        if(context == null){
            return "";
        }
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns "" when the context is null, when this app lacks GET_TASKS, or when no task
        // comes back. Otherwise it returns the class name of the top activity of the first task.
        if(checkPermissions(context, "android.permission.GET_TASKS")){
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity.getClassName();
            }
        }
        return "";
    }

    public static boolean isDebug(Context context) {
        boolean isDebug = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the FLAG_DEBUGGABLE bit from the manifest flags; a null context throws
            // NullPointerException, which is caught, so the result stays false.
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    public static boolean isForeground(Context context, String expectPkg) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(expectPkg)) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
                // Only the first running task is compared, by package name. Any exception, such as
                // a null topActivity, is caught and the result stays false.
                if ((taskList != null) && (taskList.size() > 0)
                        && taskList.get(0).topActivity.getPackageName().equals(expectPkg)) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isHome(Context context) {
        List<String> homeList = AppUtils.getHomes(context);
        // True when this app's own package is among the packages that resolve the HOME intent.
        return homeList.contains(context.getPackageName());
    }

    public static boolean isInstalled(Context context, String packageName) {
        LogUtils.debug(TAG, "isInstalled。packageName:" + packageName);
        if (packageName != null && !"".equals(packageName)) {
            try {
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed; that exception is the only way a lookup yields false.
                context.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                LogUtils.debug(TAG, "isInstalled。result is true");
                return true;
            } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isUserSignViewShowing() {
        if (ConfigManager.getInstance().getLocalConfig().isUseBestvAccount()) {
            return false;
        } else {
            return false;
        }
    }
}
