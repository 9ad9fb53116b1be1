/*
 * Keeps one application Context for the web message services and performs their one-time setup of
 * ConfigManager and AuthenProxy.
 */
package com.lanvezo.ott.webmessage.service;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

public class OttContext {

	private final static String TAG = "OttContext";

	private Context mCT = null;

	private static OttContext mInstance;

	private boolean mInited = false;

	private OttContext() {

	}

	public static OttContext getInstance() {
		if (mInstance == null) {
			mInstance = new OttContext();
		}
		return mInstance;
	}

	public Context getContext() {
		return mCT;
	}

	/**
	 * The method is synchronized and checks mInited, so services starting at the same time set up
	 * only once. If a setup call throws, mInited stays false and the next init retries, although
	 * the context is already stored.
	 */
	public synchronized void init(Context context) {
		try {
			if (!mInited) {
				LogUtils.debug(TAG, "enter init", new Object[0]);

				setContext(context);
				ConfigManager.getInstance().init(context);
				AuthenProxy.getInstance().init(context);
				mInited = true;
				LogUtils.debug(TAG, "leave init", new Object[0]);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setContext(Context context) {
		mCT = context;
	}

}
