/*
 * Caches an authorization wrapper, a status object and an item detail in memory, with separate
 * timestamps deciding when the auth and detail data go stale. Setters only store values, so
 * callers must call the matching update*CacheTime method to restart a timer.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.ValtaRiaStatus;
import com.lanvezo.ott.utils.LogUtils;

import app.auth3.AuthExtras;

public class TopicBridaZoModel {

	private static final String TAG = "PlusModel";

	/**
	 * 15 × 60 × 1000 = 900,000 ms. A cache counts as expired only once more than that has passed,
	 * so exactly 900,000 ms is still fresh.
	 */
	private static final int CACHE_EXPIRE_TIME = 15 * 60 * 1000;

	/**
	 * Starting at 0 makes both caches report expired until their first update call.
	 */
	private long mDetailCacheTime = 0;
	private long mAuthCacheTime = 0;

	private AuthExtras mAuthResultWrapper;
	private ValtaRiaStatus mValtaRiaStatus;
	private ItemDetail mItemDetail;

	public AuthResult getAuthResult() {
		if (mAuthResultWrapper != null) {
			return mAuthResultWrapper.getAuthResult();
		} else {
			return null;
		}
	}

	public AuthExtras getAuthResultWrapper() {
		return mAuthResultWrapper;
	}

	public ValtaRiaStatus getValtaRiaStatus() {
		return mValtaRiaStatus;
	}

	public ItemDetail getItemDetail() {
		return mItemDetail;
	}

	public boolean isAuthCacheExpired() {
		boolean isExpired = System.currentTimeMillis() - mAuthCacheTime > CACHE_EXPIRE_TIME;
		LogUtils.debug(TAG, "==> auth cache is expired:" + isExpired + ".");
		return isExpired;
	}

	public boolean isDetailCacheExpired() {
		boolean isExpired = System.currentTimeMillis() - mDetailCacheTime > CACHE_EXPIRE_TIME;
		LogUtils.debug(TAG, "==> detail cache is expired:" + isExpired + ".");
		return isExpired;
	}

	public void setAuthResultWrapper(AuthExtras authResult) {
		this.mAuthResultWrapper = authResult;
	}

	public void setValtaRiaStatus(ValtaRiaStatus valtaRiaStatus) {
		this.mValtaRiaStatus = valtaRiaStatus;
	}

	public void setItemDetail(ItemDetail itemDetail) {
		this.mItemDetail = itemDetail;
	}

	public void updateAuthCacheTime() {
		mAuthCacheTime = System.currentTimeMillis();
	}

	public void updateDetailCacheTime() {
		mDetailCacheTime = System.currentTimeMillis();
	}

}
