/*
 * Exposes methods to page script through @JavascriptInterface: setCmd stores a voice command,
 * setFeedback records whether it ran plus a feedback text, and setVoiceCtrlEnable forwards to a
 * registered VoiceManager. The command and feedback are static, so every instance writes the same
 * state, and native code reads it through the static getters.
 */
package com.lanvezo.ott.web.voice;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

import app.ui.focus.VoiceManager;

public class BesTVJSVoice {

	private static final String TAG = "BesTVJSVoice";

	private static String mVoiceCmd = "";
	private static String mVoiceFeedback = null;
	private static boolean mVoiceExecuted = false;

	private WeakReference<VoiceManager> webPlayerViewRef = null;

	public static void clearVoiceCmd() {
		mVoiceCmd = "";
	}

	public static synchronized String getFeedback() {
		return mVoiceFeedback;
	}

	public static String getVoiceCmd() {
		return mVoiceCmd;
	}

	public static synchronized boolean isVoiceExecuted() {
		return mVoiceExecuted;
	}

	/**
	 * Marks the command as executed with null feedback, so after a reset isVoiceExecuted returns
	 * true, not false.
	 */
	public static synchronized void resetFeedback() {
		mVoiceExecuted = true;
		mVoiceFeedback = null;
	}

	@JavascriptInterface
	public void setCmd(String cmd) {
		LogUtils.debug(TAG, "setCmd: " + cmd);
		mVoiceCmd = cmd;
	}

	@JavascriptInterface
	public void setFeedback(boolean isExecuted, String feedback) {
		LogUtils.debug(TAG, "setFeedback: " + isExecuted + ", " + feedback);
		// Locks the class, the same monitor used by the static synchronized methods, so a reader
		// sees the flag and text from the same call.
		synchronized (BesTVJSVoice.class) {
			mVoiceExecuted = isExecuted;
			mVoiceFeedback = feedback;
		}
	}

	public void setIVoiceViewListener(VoiceManager interfaceVoiceViewImpl) {
		LogUtils.debug(TAG, "setIVoiceViewListener");
		// Drops any earlier listener before storing the new one in a weak reference.
		if (webPlayerViewRef != null) {
			webPlayerViewRef.clear();
			webPlayerViewRef = null;
		}
		webPlayerViewRef = new WeakReference<VoiceManager>(
				interfaceVoiceViewImpl);
	}

	@JavascriptInterface
	public void setVoiceCtrlEnable(boolean enable) {
		LogUtils.debug(TAG, "setVoiceCtrlEnable:" + enable);
		// Does nothing when no listener was registered or it has since been garbage collected.
		if (webPlayerViewRef != null) {
			VoiceManager impl = webPlayerViewRef.get();
			if (impl != null) {
				impl.setVoiceEnable(enable);
			}
		}
	}
}
