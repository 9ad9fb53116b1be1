/*
 * Turns system broadcasts into home-key callbacks. The filter covers dialog-close, shortcut-key
 * and voice-home actions. setOnHomePressedListener must come first, because it creates the
 * receiver. Only then do startWatch and stopWatch register or unregister it, and isRegisted
 * prevents doing either twice. A dialog-close with reason "homekey" calls onHomePressed, and one
 * with "recentapps" calls onHomeLongPressed. The three shortcut key codes and the voice-home
 * action also call onHomePressed.
 */
package com.lanvezo.ott.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
	public static final String TAG = "HomeKeyWatcher";

	// 增加对green, yellow, blue key的支持.
    public static final String SHORTCUT_KEY_ACTION = "com.lanvezo.shortcutkey";
    public static final int KEYCODE_GREEN = 184;
    public static final int KEYCODE_YELLOW = 185;
    public static final int KEYCODE_BLUE = 186;

    public static final String VOICE_HOME_ACTION = "bestv.ott.action.voicehome";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;
	private boolean isRegisted = false;

	public HomeKeyWatcher(Context context) {
		// Holds the application Context rather than the one passed in.
		mContext = context.getApplicationContext();
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mFilter.addAction(SHORTCUT_KEY_ACTION);
		mFilter.addAction(VOICE_HOME_ACTION);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		// The receiver is created once. Replacing the listener later redirects the existing
		// receiver.
		if (mReceiver == null) {
			mReceiver = new InnerReceiver();
		}
	}

	public void startWatch() {
		// Does nothing until a listener has been set.
		if (mReceiver != null && !isRegisted) {
			mContext.registerReceiver(mReceiver, mFilter);
			isRegisted = true;
		}
	}

	public void stopWatch() {
		if (mReceiver != null && isRegisted) {
			mContext.unregisterReceiver(mReceiver);
			isRegisted = false;
		}
	}

	public interface OnHomePressedListener {
		void onHomePressed();
		void onHomeLongPressed();
	}

	public class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.debug(TAG, "HomeKeyWatcher --- InnerReceiver onReceive action = " + action);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				// Other reasons, or a missing reason, are ignored.
				if (reason != null && mListener != null) {
					if (reason.equals("homekey")) {
						mListener.onHomePressed();
					} else if (reason.equals("recentapps")) {
						mListener.onHomeLongPressed();
					}
				}
			} else if (action.equals(SHORTCUT_KEY_ACTION)) {
				// A missing extra gives -1, which falls into default and is ignored.
				int keyCode = intent.getIntExtra("shortcutkey", -1);
				LogUtils.debug(TAG, "HomeKeyWatcher --- InnerReceiver onReceive SHORTCUT_KEY_ACTION kecode = " + keyCode);
				switch (keyCode) {
				case KEYCODE_GREEN:
				case KEYCODE_YELLOW:
				case KEYCODE_BLUE:
					if (mListener != null) {
						mListener.onHomePressed();
					}
					break;
				default:
					break;
				}
			} else if (VOICE_HOME_ACTION.equals(action)){
				if (mListener != null) {
					mListener.onHomePressed();
				}
			}
		}
	}
}
