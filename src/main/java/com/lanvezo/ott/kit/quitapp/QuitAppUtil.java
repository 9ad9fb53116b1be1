/*
 * Handles a quit request, choosing by locally stored switch values: it either ends the app's
 * activities and process in one of two ways, or only sends the task to the background. Switch
 * lookups go through AuthenProxy.getLocalModuleService, and only the value "0" turns a switch off.
 * A flag also records whether the launcher may go back, reported as false whenever this app is the
 * home app.
 */
package com.lanvezo.ott.kit.quitapp;

import android.app.Activity;
import android.content.Context;

import com.lanvezo.ott.annotation.hbydst.HYAppQuitAnnotation;
import com.lanvezo.ott.kit.annotation.AnnoQuitAppUtilQuitApp;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

import tracker.ActivityTracker;

public class QuitAppUtil {
    private static final String TAG = "QuitAppUtil";
    /**
     * Defaults to true; getLauncherCanBack ignores it while this app is home.
     */
    private boolean mLauncherCanback = true;

    @AnnoQuitAppUtilQuitApp
    public void quitApp(final Activity activity) {
        // A null or already finishing activity is ignored, so repeated quit requests do nothing.
        if (activity == null
                || activity.isFinishing()) {
            return;
        }

        // A missing switch value counts as on, so ending the app is the default behaviour.
        if (isSwitchValueForceQuitApp()) {
            quitAppSafely(activity);
        } else {
            // When OemUtils.isHbyd() holds and no default launcher action is set, the request is
            // dropped entirely.
            if (OemUtils.isHbyd() && StringUtils.isNull(
                    AuthenProxy.getInstance().getUserProfile().getDefaultLauncherAction())) {
                //湖北定制版本未配置默认launcher时不处理
                return;
            }
            //home 应用不退到后台
            boolean isHome = AppUtils.isHome(GlobalContext.getInstance().getContext());
            // The home app stays in front; any other app sends its whole task to the background.
            if (!isHome) {
                activity.moveTaskToBack(true);
            }
        }
    }

    /**
     * 是否要弹退出dialog
     */
    @HYAppQuitAnnotation
    public boolean isSwitchValueShowQuitAppDialog() {
        // Returns false only for "0"; null or any other value means the dialog is shown.
        String swichValue = AuthenProxy.getInstance().getLocalModuleService("TM_QUITAPP_DIALOG_SWITCH");
        LogUtils.debug(TAG, "isSwitchValueShowQuitAppDialog " + " swichValue:" + swichValue);
        if (!"0".equals(swichValue)) {
            return true;
        } else {
            return false;
        }
    }

    @HYAppQuitAnnotation
    private boolean isSwitchValueForceQuitApp() {
        String swichValue = AuthenProxy.getInstance()
                .getLocalModuleService("TM_QUIT_APP_FINISH_SWITCH");
        LogUtils.debug(TAG, "isSwitchValueForceQuitApp " + " swichValue:" + swichValue);
        if (!"0".equals(swichValue)) {
            return true;
        } else {
            return false;
        }
    }

    public void quitAppSafely(Activity activity) {
        String quitAppWay = null;
        quitAppWay = AuthenProxy.getInstance().getLocalModuleService(
                "TM_QUIT_APP_WAY");
        LogUtils.debug(TAG, String.format("quitAppWay=%s", quitAppWay));
        // null maps to "" so the switch cannot throw; any value other than "1" or "2" does
        // nothing, so with the force switch on but no way set, quitApp has no effect.
        switch (quitAppWay == null ? "" : quitAppWay) {
            case "1":
                killSelfProcess(activity);
                break;
            case "2":
                killProcessSafely(activity);
                break;
            default:
                break;
        }
    }

    private void killProcessSafely(Activity activity) {
        ActivityTracker.finishAll();
        AppUtils.cleanCurrentAppService(activity.getApplicationContext());
        AppUtils.cleanCurrentAppProcess(activity.getApplicationContext());
    }

    /**
     * The application context is taken before finish so it stays usable for the cleanup after the
     * activities end.
     */
    private void killSelfProcess(Activity activity) {
        Context context = activity.getApplicationContext();
        activity.finish();
        ActivityTracker.finishAll();

        AppUtils.cleanCurrentApp(context);
        // Ends the process here; nothing after this line runs.
        System.exit(0);
    }

    public boolean getLauncherCanBack() {
        if (AppUtils.isHome(GlobalContext.getInstance().getContext())) {
            return false;
        } else {
            return mLauncherCanback;
        }

    }

    public void setLauncherCanBack(boolean loffon) {
        mLauncherCanback = loffon;
    }

}
