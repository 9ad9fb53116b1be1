/*
 * Keeps one lazily created shared instance holding an Android Context plus a key mode, the last
 * URL and a cache URL for other code to read. The Context is null until init or setContext stores
 * it.
 */
package com.lanvezo.ott.web.env;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

public class OttContext {

	private static final String TAG = "OttContext";
	private Context mCT = null;
	private int mKeyMode = 0;
	/**
	 * Starts as "" rather than null, so getLastUrl never returns null unless null is passed to
	 * setLastUrl.
	 */
	private String mLastUrl = "";
	private String mJxCacheUrl = "";

	private OttContext() {
	}

	private static OttContext mInstance;

	public static OttContext getInstance() {
		if (mInstance == null) {
			mInstance = new OttContext();
		}
		return mInstance;
	}

	public Context getContext() {
		return mCT;
	}

	public String getJxCacheUrl() {
		return mJxCacheUrl;
	}

	public int getKeyMode() {
		return mKeyMode;
	}

	public String getLastUrl() {
		return mLastUrl;
	}

	/**
	 * Synchronized on the instance, but setContext is not, so calling setContext directly skips
	 * that lock.
	 */
	public synchronized void init(Context ct) {
		setContext(ct);
	}

	public void setContext(Context ct) {
		mCT = ct;
	}

	public void setJxCacheUrl(String cacheUrl) {
		this.mJxCacheUrl = cacheUrl;
	}

	public void setKeyMode(int mode) {
		LogUtils.debug(TAG, "setKeyMode:" + mode);
		mKeyMode = mode;
	}

	public void setLastUrl(String url) {
		LogUtils.debug(TAG, "setLastUrl:" + url);
		mLastUrl = url;

	}
}
