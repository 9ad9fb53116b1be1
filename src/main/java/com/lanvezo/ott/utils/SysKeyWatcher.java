/*
 * Turns the system shutdown and screen-off broadcasts into the KEYCODE_SHUTDOWN and
 * KEYCODE_SCREENOFF codes passed to one listener. The constructor builds the intent filter,
 * setOnSysKeyListener creates the receiver, and startWatch and stopWatch register and unregister
 * that receiver with the stored context. The listener must therefore be set before startWatch, or
 * nothing is registered.
 */
package com.lanvezo.ott.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SysKeyWatcher {

    public static final String TAG = "SysKeyWatcher";

    /** 关机 */
    public static final int KEYCODE_SHUTDOWN = 201;
    /** 关屏 */
    public static final int KEYCODE_SCREENOFF = 202;

    private Context mContext;
    private InnerReceiver mReceiver;
    private IntentFilter mFilter;
    private OnSysKeyListener mListener;

    public interface OnSysKeyListener {
        void onSysKeyPressed(int key);
    }

    public SysKeyWatcher(Context context) {
        mContext = context;
        LogUtils.debug(TAG, "SysKeyWatcher onCreate");
        // 监听关机和关屏广播
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SHUTDOWN);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    public void setOnSysKeyListener(OnSysKeyListener listener) {
        mListener = listener;
        // The receiver exists only once a listener is set; until then startWatch and stopWatch do
        // nothing.
        mReceiver = new InnerReceiver();
    }

    public void startWatch() {
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            // Must follow a matching startWatch, since Android throws IllegalArgumentException
            // when unregistering a receiver that is not registered.
            mContext.unregisterReceiver(mReceiver);
        }
    }

    public class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "SysKeyWatcher --- InnerReceiver onReceive action = " + action);
            // Any other action is ignored, and the listener is checked on each broadcast because
            // it may have been set to null.
            if (action.equals(Intent.ACTION_SHUTDOWN)) {
                if (mListener != null) {
                    mListener.onSysKeyPressed(KEYCODE_SHUTDOWN);
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (mListener != null) {
                    mListener.onSysKeyPressed(KEYCODE_SCREENOFF);
                }
            }
        }
    }
}
