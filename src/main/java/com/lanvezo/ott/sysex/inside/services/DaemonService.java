/*
 * Runs an Android service that handles channel-number and shortcut-key intents by forwarding them
 * to a CustomizeKeyManager. onCreate obtains that manager and starts a keep-alive handler;
 * onStartCommand promotes the service to the foreground on Android O and later, then passes each
 * intent to handleIntent. handleIntent dispatches on the "action" extra, so the manager created in
 * onCreate must exist before any intent is handled. The Android lifecycle guarantees this, because
 * onCreate runs before the first onStartCommand. onDestroy clears the handler queue and removes
 * the foreground notification.
 */
package com.lanvezo.ott.sysex.inside.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import customkey.CustomizeKeyManager;

public class DaemonService extends Service {
    /**
     * 60 min × 60 × 60 s × 1000 ms = 216,000,000 ms, which is 60 hours and still fits in an int.
     */
    private static final long RESET_INTERVAL_60Hour = 60 * 60  * 60 * 1000; // 60小时
    private static final String TAG = "DaemonService";

    /**
     * Assigned in onCreate and emptied in onDestroy; the null check in onDestroy covers a service
     * destroyed before onCreate set it.
     */
    public Handler keepAliveHandler = null;

    /**
     * Each message it handles schedules another empty message 60 hours later, so once seeded the
     * queue never empties until onDestroy removes its messages.
     */
    public static class KeepAliveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // 重复将自己放入消息队列
                this.sendEmptyMessageDelayed(0, RESET_INTERVAL_60Hour);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.debug(TAG, "enter onCreate", new Object[0]);
        LogUtils.debug("CustomizeKeyMgr", "my daemon is created", new Object[0]);

        this.keepAliveHandler = new KeepAliveHandler();
        // Seeds the self-repeating loop; without this first message the handler would never run.
        keepAliveHandler.sendEmptyMessageDelayed(0, RESET_INTERVAL_60Hour);

        channelManager = CustomizeKeyManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "enter onDestroy", new Object[0]);
        if (keepAliveHandler != null) {
            // A null token removes every pending message and callback, which ends the 60-hour
            // loop.
            keepAliveHandler.removeCallbacksAndMessages(null);
        }
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.debug(TAG, "enter onStart", new Object[0]);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26, so older releases skip the channel and
        // stay a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_2023", "BesTV", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "channel_2023")
                    .setOngoing(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // Id 2023 identifies the ongoing notification; it must be non-zero for
            // startForeground.
            startForeground(2023, notification);
        }

        handleIntent(intent);
        // If the process is killed, the system restarts the service and delivers the last intent
        // again, so the pending channel or key action is retried.
        return START_REDELIVER_INTENT;
    }

    /**
     * Set once in onCreate; every branch of handleIntent dereferences it.
     */
    public CustomizeKeyManager channelManager = null;

    /**
     * Any exception from a branch, including a null intent, is caught at the end and only logged,
     * so one bad intent never stops the service.
     */
    public final void handleIntent(Intent intent) {
        try {
            String action = StringUtils.safeString(intent.getStringExtra("action"));

            if (action.equals("com.lanvezo.inside.refreshdata")) {
                LogUtils.debug(TAG, "111 dischannel = [" + !this.channelManager.isEnablePackageTop() + "] {" + !this.channelManager.hasVirtualChannels() + "} (" + !this.channelManager.isChannelVisible() + ")", new Object[0]);
                // The channel is processed only if all three manager checks pass; if any one
                // fails, the intent is dropped.
                if (!this.channelManager.isEnablePackageTop() || !this.channelManager.hasVirtualChannels() || !this.channelManager.isChannelVisible()) {
                    return;
                }

                String dischannel = intent.getStringExtra("channel");

                LogUtils.debug(TAG, "dischannel = " + dischannel, new Object[0]);
                // A refresh intent without a "channel" extra is ignored.
                if (dischannel == null) {
                    return;
                }

                // 增加最大长度判断
                if (dischannel.length() > 6) {
                    dischannel = dischannel.substring(0, 6);
                }

                // A number the manager accepts hides the overlay; otherwise the not-found text is
                // shown with 2000 as the display time.
                if (this.channelManager.handleChannelNumber(dischannel)) {
                    this.channelManager.hideChannel();
                } else {
                    this.channelManager.displayChannel(this.getResources().getString(R.string.channel_not_found), 2000);
                }
            } else if (action.equals("com.lanvezo.inside.shortcutkey")) {
                int keycode = intent.getIntExtra("shortcutkey", -1);
                LogUtils.debug(TAG, "shortcut key action..... keycode = " + keycode, new Object[0]);
                // -1 is the default for a missing "shortcutkey" extra, so an intent without one is
                // ignored.
                if (keycode == -1) {
                    return;
                }

                this.channelManager.handleKeyCode(keycode);
            } else if (action.equals("com.lanvezo.inside.dischannel")) {
                LogUtils.debug(TAG, "real time dischannel = ", new Object[0]);
                LogUtils.debug(TAG, "222 dischannel = [" + !this.channelManager.isEnablePackageTop() + "] {" + !this.channelManager.hasVirtualChannels() + "} (" + !this.channelManager.isChannelVisible() + ")", new Object[0]);
                // Uses the same three-way check as the refresh branch before showing anything.
                if (!this.channelManager.isEnablePackageTop() || !this.channelManager.hasVirtualChannels() || !this.channelManager.isChannelVisible()) {
                    return;
                }

                String dischannel = intent.getStringExtra("dischannel");
                if (dischannel == null) {
                    return;
                }

                // 增加最大长度判断
                if (dischannel.length() > 6) {
                    dischannel = dischannel.substring(0, 6);
                }

                // Shows the raw digits with a display time of 5000, longer than the 2000 used for
                // the not-found message.
                this.channelManager.displayChannel(dischannel, 5000);
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                this.channelManager.requestDismissMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "find a exception in system extension service for virtual key",
                    new Object[0]);
        }

    }
}
