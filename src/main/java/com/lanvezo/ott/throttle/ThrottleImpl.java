/*
 * Drives the throttle for a host activity through lifecycle hooks. onActivityCreate installs a
 * ThrottleAction into Throttle, whose timer later runs it. The action shows a CountDownDialog and
 * watches screen-saver events, or restarts the timer if a dialog cannot be shown now. Resume and
 * user interaction post a 2-second debounced message that restarts the timer with the host's
 * interval, while pause cancels both the message and the timer. The dialog, host, handler and
 * action are linked through weak references, so none of them keeps the others alive.
 */
package com.lanvezo.ott.throttle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.ott.throttle.ui.CountDownDialog;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.countdown2.ActivityLifecycleHandler;
import app.lifecycle.ActivityLifecycleDelegate;
import throttle.ThrottleUiManager;

/**
 * 短视频节流逻辑具体实现
 */

public class ThrottleImpl implements ActivityLifecycleHandler {

    private static final String TAG = "ThrottleImpl";
    /**
     * 2 × 1000 = 2000 ms of quiet after resume or interaction before the timer restarts.
     */
    private static final int THROTTLE_CHECK_INTERVAL_IN_MS = 2 * 1000; // 2S
    /**
     * Set in showDialog and used only by cancelDialog to dismiss the dialog if it is still alive.
     */
    private WeakReference<CountDownDialog> nDialog = null;

    /**
     * Null until setCallback, and reset to null by clearCallback; every user checks both the
     * reference and get().
     */
    private WeakReference<ActivityHost> mCallback;

    private final MyHandler mHandler = new MyHandler(this);

    public static class MyHandler extends Handler {
        public WeakReference<ThrottleImpl> mThrottleImpl;

        public MyHandler(ThrottleImpl impl) {
            super();
            mThrottleImpl = new WeakReference<>(impl);
        }


        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is used, and it is dropped if the ThrottleImpl has already been
            // collected.
            if (msg.what == 0 && mThrottleImpl != null && mThrottleImpl.get() != null) {
                mThrottleImpl.get().delayUserIntraction();
            }

            super.handleMessage(msg);
        }
    }

    public static class ThrottleAction implements Runnable {
        private WeakReference<ThrottleImpl> mThrottleImpl;

        public ThrottleAction(ThrottleImpl impl) {
            super();
            mThrottleImpl = new WeakReference<>(impl);
        }

        @Override
        public void run() {
            if (mThrottleImpl != null && mThrottleImpl.get() != null) {
                // Re-checks conditions when the timer fires, because focus or the screen saver may
                // have changed during the wait.
                boolean canShow = mThrottleImpl.get().canShowDialog();
                if (canShow) {
                    mThrottleImpl.get().showDialog();
                    mThrottleImpl.get().addScreenSaverObserver();
                } else {
                    // 如果不显示, 则需重新计时.
                    LogUtils.error(TAG, "throttle action not allow showdialog.", new Object[0]);
                    // Restarts the countdown so the check repeats after another full wait instead
                    // of stopping.
                    Throttle.getInstance().startThrottle();
                }
            } else {
                LogUtils.debug(TAG, "throttle action fail, activity is null.", new Object[0]);
            }
        }
    }

    //启动定时线程
    public void startThrottle(long delay) {

        LogUtils.info(TAG, "duration=" + delay, new Object[0]);

        // A delay of 0, as when no host is attached, keeps the current duration; a positive value
        // in minutes replaces it, for example 30 → 1,800,000 ms.
        if (delay > 0) {
			Throttle.getInstance().updateDuration(delay);
		}

        Throttle.getInstance().startThrottle();
    }

    // 恢复进入定时逻辑
    private void delayUserIntraction() {
        LogUtils.info(TAG, "delayUserIntraction!", new Object[0]);
        long delay = 0;

        if (mCallback != null && mCallback.get() != null) {
            // Uses the host's interval in minutes; it stays 0 if the host is gone.
            delay = mCallback.get().getThrottleIntervalMin();
        }
        // 恢复进入定时逻辑
        startThrottle(delay);
    }

    public void pauseThrottle() {
        // 停止进入计时逻辑
        mHandler.removeMessages(0);
        // Removing message 0 first stops a pending debounce from restarting the timer just after
        // the pause.
        Throttle.getInstance().pauseTask();
    }

    // 重置联动UI状态
    private void resetThrottleUI() {
        LogUtils.info(TAG, "[" + "throttle over." + "]", new Object[0]);
        // 重置
        Throttle.getInstance().startThrottle();
        ThrottleUiManager.getInstance().setVisible(false);
    }

    // 设置节流监听逻辑
    private void setThrottleAction() {
        // Wraps this object in a ThrottleAction, which Throttle schedules only if the local switch
        // is on.
        Throttle.getInstance().setThrottleAction(new ThrottleAction(this));
    }

    public boolean canShowDialog() {
        if (mCallback != null && mCallback.get() != null) {
            final ActivityHost activityHost = mCallback.get();
            final Activity activity = activityHost.getAttach();
            if (activity != null) {
                boolean isSaverForeground = isForeground(activity, SAVER_CLASS_NAME);
                boolean isLauncherForeground = activity.hasWindowFocus();
                // All three must hold: the host window has focus, the top activity is not the
                // screen saver, and the host itself allows a dialog.
                boolean ret = isLauncherForeground && !isSaverForeground && mCallback.get().canShowDialog();
                LogUtils.error(TAG, "[" + "canShowDialog" + "]" + "=" + ret + ",isSaverForeground=" + isSaverForeground + ",launcher forground=" + isLauncherForeground, new Object[0]);
                return ret;
            }
        }

        LogUtils.error(TAG, "[" + "canShowDialog=false because callback is null." + "]", new Object[0]);
        return false;
    }

    public boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        // 用activityManager判断前台
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is fetched, and its top activity is compared with the class name.
            List< ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ComponentName cpn = list.get(0).topActivity;
                if (className.equals(cpn.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setCallback(final ActivityHost attach) {
        LogUtils.error(TAG, "[" + "setCallback" + "]" + "=" + attach, new Object[0]);
        mCallback = new WeakReference<>(attach);
    }


    @Override
    public void clearCallback(Activity activity) {
        if (activity == null) {
            return;
        }

        // Identity comparison: the callback is cleared only when the host object is this same
        // activity, so another activity's teardown keeps it.
        if (mCallback != null && activity == mCallback.get()) {
            LogUtils.error(TAG, "[" + "clearCallback" + "]" + " same activity" + String.valueOf(mCallback.get()), new Object[0]);
            mCallback = null;
        }

    }

    @Override
    public void onActivityCreate() {
        LogUtils.info(TAG, "onActivityCreate!", new Object[0]);

        // 初始化节流配置
        setThrottleAction();
    }

    @Override
    public void onActivityResume() {
        LogUtils.info(TAG, "onActivityResume!", new Object[0]);

        // 恢复进入计时逻辑
        mHandler.removeMessages(0);
        // Debounce: each call removes the pending message and reposts it. Calls at 0 s and 1.5 s
        // make it fire at 3.5 s.
        mHandler.sendEmptyMessageDelayed(0, THROTTLE_CHECK_INTERVAL_IN_MS);

        // 重置节流UI状态
        ThrottleUiManager.getInstance().setVisible(false);
    }

    @Override
    public void onUserIntraction() {
        // 恢复进入计时逻辑
        mHandler.removeMessages(0);
        // Same debounce as resume, so steady user input keeps pushing back the timer restart.
        mHandler.sendEmptyMessageDelayed(0, THROTTLE_CHECK_INTERVAL_IN_MS);
    }

    @Override
    public void onActivityRestart() {
        LogUtils.info(TAG, "onActivityRestart!", new Object[0]);
        // 取消弹框.
        cancelDialog();
    }

    @Override
    public void onActivityPause() {
        LogUtils.info(TAG, "onActivityPause!", new Object[0]);
        pauseThrottle();
    }

    @Override
    public void onActivityNewIntent() {
        LogUtils.info(TAG, "onActivityNewIntent!", new Object[0]);
        // Dismissing the dialog also restarts the timer through its dismiss listener set in
        // showDialog.
        cancelDialog();

        // If the throttle UI was shown, it is hidden and the timer restarted.
        if (ThrottleUiManager.getInstance().isVisible()) {
            resetThrottleUI();
        }
    }

    private void cancelDialog() {
        if (nDialog != null && nDialog.get() != null) {
            try {
                // A dismiss failure is ignored, so a stale dialog cannot break lifecycle handling.
                nDialog.get().dismiss();
            } catch (Exception e) {
                //ignoe any exception.
            }
        }
    }

    /**
     * CountDownDialog reports its default saver here: showing it starts the throttle UI, and
     * closing it resets the UI only when confirm is true.
     */
    public CountDownDialog.DefaultSaver mDefaultSaverListenr = new CountDownDialog.DefaultSaver() {

        @Override
        public void onDefaultSaverShow() {
            startThrottleUI();
        }

        @Override
        public void onDefaultSaverDismiss(boolean confirm) {
            if (confirm) {
                resetThrottleUI();
            }
        }
    };

    /**
     * Compared with the top activity class in isForeground; when it is on top, canShowDialog
     * returns false.
     */
    private static final String SAVER_CLASS_NAME = "com.lanvezo.ott.screensaver.view.ScreenSaverActivity";

    @Override
    public void onActivityDestroy() {
        LogUtils.info(TAG, "onActivityDestroy!", new Object[0]);

        // Unregisters the observer that ThrottleAction added when it showed the dialog.
        deleteScreenSaverObserver();
    }

    private void stopPlayer() {
        if (mCallback != null && mCallback.get() != null) {
            LogUtils.error(TAG, "[" + "stopPlayer" + "]", new Object[0]);
            mCallback.get().stopPlay();
        }
    }

    private void startThrottleUI() {
        LogUtils.info(TAG, "[" + "throttle start..." + "]", new Object[0]);

        // The UI is marked visible before playback stops; onActivityNewIntent and onActivityResume
        // later read or clear this flag.
        ThrottleUiManager.getInstance().setVisible(true);
        stopPlayer();
    }

    /**
     * Registered each time the dialog is shown; it removes itself when the screen saver ends.
     */
    private void addScreenSaverObserver() {
        ActivityLifecycleDelegate.getInstance().addObserver(mScreenSaverObserver);
    }

    private void deleteScreenSaverObserver() {
        ActivityLifecycleDelegate.getInstance().deleteObserver(mScreenSaverObserver);
    }

    //ScreenSaverObserver 屏保状态回调
    private Observer mScreenSaverObserver = new Observer() {
        @Override
        public void update(Observable o, Object show) {
            LogUtils.error(TAG, "[" + "ScreenSaverObserver show" + "]= " + show, new Object[0]);
            // Non-Boolean notifications are ignored; true starts the throttle UI, and false resets
            // it and unsubscribes.
            if (show instanceof Boolean) {

                if ((Boolean) show) {
                    startThrottleUI();
                } else {
                    //结束时重置节流,重置loop
                    resetThrottleUI();
                    deleteScreenSaverObserver();
                }
            }
        }
    };

    public void showDialog() {
        Activity activity = null;
        try {
            if (mCallback != null && mCallback.get() != null) {
                activity = mCallback.get().getAttach();
                LogUtils.error(TAG, "[" + "showDialog activity" + "]=" + activity, new Object[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activity == null) {
            LogUtils.error(TAG, "[" + "showDialog attach is null" + "]", new Object[0]);
            return;
        }

        final Activity newActivity = activity;
        // Posting to the decor view creates and shows the dialog on the view's UI thread, since
        // the timer may call this from another thread.
        activity.getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                final CountDownDialog dialog = new CountDownDialog(newActivity);
                // Kept weakly, so cancelDialog can reach the dialog without keeping it alive after
                // it closes.
                nDialog = new WeakReference<CountDownDialog>(dialog);
                dialog.setDefaultSaverListener(mDefaultSaverListenr);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        //只要被取消启动节流
                        Throttle.getInstance().startThrottle();
                        // Detaches the saver listener after dismissal, so the closed dialog no
                        // longer reaches this object.
                        dialog.setDefaultSaverListener(null);

                    }
                });
                dialog.tryShow();
            }
        });
    }

    /**
     * Lets a caller install its own Runnable, replacing the ThrottleAction set in
     * onActivityCreate.
     */
    public void setThrottleAction(Runnable action) {
        Throttle.getInstance().setThrottleAction(action);
    }
}
