/*
 * Loads short-video categories, title pages and play URLs, and reports each outcome as one call on
 * the VideoDetailListener given at construction. Category, title and batch play-URL requests go
 * straight to OttDataManager. Each kind has a fixed listener that splits the reply into data, a
 * failure with a code, or an empty success. Single play-URL loading zips an item-detail request
 * with an optional pre-roll advert request, runs them on the IO scheduler and reports on the
 * Android main thread.
 */
package com.lanvezo.online.model;

import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.videodetail.VideoDetailListener;
import app.videodetail.ShortVideoLoader;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import epg.callback.EpgResultListener;
import epg.callback.EpgVarargsListener;

import app.advert.AdProxy;
import app.advert.AdLoadCallback;

import admodel.AdContent;
import admodel.AdError;
import admodel.AdType;

import app.order.OttDataManager;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ShortVideoModel implements ShortVideoLoader {

	private static final String TAG = "ShortVideoModel";
	
	public static final int DEFAULT_PAGE_INDEX = 1;
	/**
	 * Each titles request asks for 9 items per page.
	 */
	public static final int PAGE_SIZE = 9;
	
	/**
	 * The listeners and helper handlers copy this to a local and return without reporting when it
	 * is null.
	 */
	private final  VideoDetailListener mCallback;
	
	public ShortVideoModel(VideoDetailListener callback) {
		mCallback = callback;
	}
	

	/**
	 * A non-empty CategoryItem goes to onCategorySelected. Otherwise a failed reply reports its
	 * code, message (null becomes ""), trace id and URL through onFeeReport, and an empty success
	 * or a null reply goes to onPlayStateChanged.
	 */
	private final EpgResultListener categoryListCallBack = new EpgResultListener() {
		@Override
		public void onReceiveEpgData(BesTVResult tResult) {
			VideoDetailListener callback = mCallback;
			if (callback == null) {
				LogUtils.error(TAG, ">> @ categoryListCallBack.onReceiveEpgData, mCallback is null .");
				return;
			}
			if (tResult != null) {
				Object resultObj = tResult.getResultObj();
				if (resultObj instanceof CategoryItem) {
					CategoryItem categoryItem = (CategoryItem) resultObj;
					if (!categoryItem.isEmpty()) {
						callback.onCategorySelected(categoryItem);
						return;
					}
				}
				
				if (!tResult.isSuccessed()) {
					String resultMsg = tResult.getResultMsg();
					if (resultMsg == null) {
						resultMsg = "";
					}
					callback.onFeeReport(tResult.getResultCode(), resultMsg, tResult.getTraceId(), tResult.getRequestUrl());
				} else {
					// No data.
					callback.onPlayStateChanged(tResult.getTraceId(), tResult.getRequestUrl());
				}
			} else {
				// No data.
				callback.onPlayStateChanged(null, null);
			}
		}
	};
	
	/**
	 * Same split for title pages: a non-empty ItemResult goes to onItemResult unless the result
	 * code is -9999, which is handled as if no items came back. Failures go to onBookmarkReport,
	 * and empty successes or a null reply go to onPlayError.
	 */
	private final EpgResultListener programmeListCallBack = new EpgResultListener() {
		@Override
		public void onReceiveEpgData(BesTVResult tResult) {
			VideoDetailListener callback = mCallback;
			if (callback == null) {
				LogUtils.error(TAG, ">> @ programmeListCallBack.onReceiveEpgData, mCallback is null .");
				return;
			}
			if (tResult != null) {
				Object resultObj = tResult.getResultObj();
				if (tResult.getResultCode() != -9999
						&& resultObj instanceof ItemResult) {
					ItemResult itemResult = (ItemResult) resultObj;
					if (!itemResult.isEmpty()) {
						callback.onItemResult(itemResult);
						return;
					}
				}
				
				if (!tResult.isSuccessed()) {
					String resultMsg = tResult.getResultMsg();
					if (resultMsg == null) {
						resultMsg = "";
					}
					callback.onBookmarkReport(tResult.getResultCode(), resultMsg, tResult.getTraceId(), tResult.getRequestUrl());
				} else {
					// No data.
					callback.onPlayError(tResult.getTraceId(), tResult.getRequestUrl());
				}
			} else {
				// No data.
				callback.onPlayError(null, null);
			}	
		}
	};

	/**
	 * A null batch reply, or one with no AuthResult, ends in onLoadError. A success passes on only
	 * the first getPlayURLs entry, with an empty advert list and isPlay false, and a blank or
	 * missing first entry is reported through onPlayReport. On failure, AuthResult return code 10
	 * reports 0 in place of the result code, and other return codes report the result code.
	 */
	private final EpgVarargsListener playUrlListCallBack = new EpgVarargsListener() {
		@Override
		public void onReceiveEpgData(BesTVResult result, Object... args) {
			if (result == null) {
				handleShortVideoPlayUrlLoadResult(null, false, null, false, null);
				return;
			}

			AuthResult authResult = (AuthResult) result.getResultObj();
			if (authResult == null) {
				// Passing the BesTVResult itself makes the handler report this reply's trace id
				// and request URL.
				handleShortVideoPlayUrlLoadResult(result, false, null, false, result.getTraceId());
				return;
			}

			int retCode = result.getResultCode();
			String retMsg = result.getResultMsg();
			if (retMsg == null) {
				retMsg = "";
			}
			if (result.isSuccessed()) {
				List<String> urls = authResult.getPlayURLs();
				String url = urls == null || urls.isEmpty() ? null : urls.get(0);
				if (TextUtils.isEmpty(url)) {
					handleShortVideoPlayUrlError(retCode, retMsg, result.getTraceId(), result.getRequestUrl());
				} else {
					handleShortVideoPlayUrlLoadResult(authResult, true, url, false, result.getTraceId());
				}
			} else {
				if (authResult.getReturnCode() == 4) {
					handleShortVideoPlayUrlError(retCode, retMsg, result.getTraceId(), result.getRequestUrl());
				} else if (authResult.getReturnCode() == 10) {
					handleShortVideoPlayUrlError(0, retMsg, result.getTraceId(), result.getRequestUrl());
				} else {
					handleShortVideoPlayUrlError(retCode, retMsg, result.getTraceId(), result.getRequestUrl());
				}
			}
		}
	};
	
	private void handleShortVideoPlayUrlError(int retCode,
			String retMsg, String traceId, String requestUrl) {
		VideoDetailListener callback = mCallback;
		if (callback == null) {
			return;
		}
		
		callback.onPlayReport(retCode, retMsg, traceId, requestUrl);
	}
	
	/**
	 * Only an AuthResult with success true and a non-null URL reaches onAuthResultWithList. A
	 * BesTVResult reports onLoadError with its trace id and request URL, and anything else, null
	 * included, reports onLoadError(null, null).
	 */
	private void handleShortVideoPlayUrlLoadResult(Object object, boolean success, String url,
			boolean isPlay, String traceId) {
		VideoDetailListener callback = mCallback;
		if (callback == null) {
			return;
		}
		
		if (object != null && object instanceof AuthResult && success && url != null) {
			List<AdContent> contents = new ArrayList<AdContent>(0);
			callback.onAuthResultWithList((AuthResult) object, url, contents, isPlay);
		} else if (object != null && object instanceof BesTVResult) {
			BesTVResult result = (BesTVResult) object;
			callback.onLoadError(result.getTraceId(), result.getRequestUrl());
		} else {
			callback.onLoadError(null, null);
		}
	}
	
	/**
	 * With advertMode set, subscribing asks AdProxy for a VIDEO_PRE advert and emits the returned
	 * list, or an empty list on failure, then completes. Otherwise one empty list is emitted at
	 * once, so zip gets an advert list either way.
	 */
	private Observable<List<AdContent>> getAdvertContentObservable(final boolean
			advertMode, final String categoryCode, final String itemCode, final String title) {
		if (advertMode) {
			return Observable.create(new ObservableOnSubscribe<List<AdContent>>() {
				@Override
				public void subscribe(final ObservableEmitter<List<AdContent>> emitter) {
					String name = title;
					if (name == null) {
						name = "";
					}

					AdLoadCallback callback = new AdLoadCallback() {
						@Override
						public void onLoadAdFail(AdType adType, AdError adError) {
							LogUtils.debug(TAG, "[getAdvertContentObservable] onLoadAdFail");
							emitter.onNext(new ArrayList<AdContent>(0));
							emitter.onComplete();
						}

						@Override
						public void onLoadAdSuccess(AdType adType, List<AdContent> adContents) {
							LogUtils.debug(TAG, "[getAdvertContentObservable] onLoadAdSuccess");
							emitter.onNext(adContents);
							emitter.onComplete();
						}
					};
					AdProxy.INSTANCE.loadAdForProgram(AdType.VIDEO_PRE, callback, categoryCode, itemCode, name);
				}
			});
		} else {
			return Observable.just(new ArrayList(0));
		}
	}
	
	/**
	 * Sends the item-detail request only when subscribed, then emits the reply and completes.
	 */
	private Observable<BesTVResult> getShortVideoPlayUrlObservable(final String assetId,
			final String programmeUCode) {
		return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
			@Override
			public void subscribe(final ObservableEmitter<BesTVResult> emitter) {
				OttDataManager.INSTANCE.getItemDetail(assetId, programmeUCode, new EpgVarargsListener() {
					@Override
					public void onReceiveEpgData(BesTVResult result, Object... varargs) {
						LogUtils.debug(TAG, "[getShortVideoPlayUrlObservable] getPlayUrl retCode="
								+ result.getResultCode());
						emitter.onNext(result);
						emitter.onComplete();
					}
				});
			}
		});
	}
	
	/**
	 * The URL is getPlayURL, falling back to the first getPlayURLs entry: a blank getPlayURL with
	 * getPlayURLs ["a", "b"] plays "a". Return code 10 on a successful result forces no URL. A
	 * blank URL, a failed result or a result without an AuthResult reports the result code through
	 * onPlayReport, while a null result or a thrown error reports code 0 and an empty message.
	 */
	public void loadShortVideoPlayUrl(final String assetId, final String
			programmeUCode, final boolean hasAdvert, final String programName,
			final boolean isPlay) {
		
		// zip emits one Object[]{result, adverts} only after both requests have emitted. Work
		// starts on the IO scheduler, and both consumers run on the Android main thread.
		Observable.zip(getShortVideoPlayUrlObservable(assetId, programmeUCode),
				getAdvertContentObservable(hasAdvert, assetId, programmeUCode, programName),
				new BiFunction<BesTVResult, List<AdContent>, Object>() {
					@Override
					public Object apply(BesTVResult result, List<AdContent> contents) {
						return new Object[] { result, contents };
					}
				})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Object>() {
				@Override
				@SuppressWarnings("unchecked")
				public void accept(Object resultArray) {
					LogUtils.debug(TAG, "[loadShortVideoPlayUrl] receive result");
					Object[] results = (Object[]) resultArray;
					BesTVResult result = (BesTVResult) results[0];
					List<AdContent> contents = (List<AdContent>) results[1];
					
					if (result == null) {
						handleShortVideoPlayUrlError(0, "", null, null);
						return;
					}
					
					int retCode = result.getResultCode();
					String retMsg = result.getResultMsg();
					String url = null;

					AuthResult authResult = (AuthResult) result.getResultObj();
					if (retMsg == null) {
						retMsg = "";
					}
					if (result.isSuccessed() && authResult != null) {
						if (authResult.getReturnCode() == 10) {
							url = null;
						} else {
							url = authResult.getPlayURL();
							
							if (TextUtils.isEmpty(url)) {
								List<String> playUrlList = authResult.getPlayURLs();
								
								if (playUrlList != null && playUrlList.size() > 0) {
									url = playUrlList.get(0);
								}
							}
						}

						if (TextUtils.isEmpty(url)) {
							handleShortVideoPlayUrlError(retCode, retMsg, result.getTraceId(),
									result.getRequestUrl());
						} else {
							mCallback.onAuthResultWithList(authResult, url, contents, isPlay);
						}
					} else {
						handleShortVideoPlayUrlError(retCode, retMsg, result.getTraceId(),
								result.getRequestUrl());
					}
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) {
					LogUtils.debug(TAG, "[loadShortVideoPlayUrl] onError, throwable="
							+ Log.getStackTraceString(throwable));
					handleShortVideoPlayUrlError(0, "", null, null);
				}
			});
	}
	
	/**
	 * An empty or null asset id throws IllegalArgumentException before any request; the reply
	 * arrives in categoryListCallBack.
	 */
	@Override
	public void loadShortVideoCategories(String assetId) {
		if (TextUtils.isEmpty(assetId)) {
			throw new IllegalArgumentException("The category code cann't be empty or null.");
		}
		OttDataManager.INSTANCE.loadCategoryDetail(assetId, categoryListCallBack);
	}

	/**
	 * pageNo is passed through unchanged. An empty or null category code throws
	 * IllegalArgumentException, and the reply arrives in programmeListCallBack.
	 */
	@Override
	public void loadShortVideoTitles(String categoryCode, int pageNo) {
		if (TextUtils.isEmpty(categoryCode)) {
			throw new IllegalArgumentException("The category code cann't be null or empty.");
		}
		OttDataManager.INSTANCE.getCategoryPage(categoryCode, pageNo, PAGE_SIZE, programmeListCallBack);
	}
	
	/**
	 * No argument checks; the replies go to playUrlListCallBack.
	 */
	public void loadShortVideoBatchPlayUrl(String categoryCode, List<String> ucodes) {
		OttDataManager.INSTANCE.loadCategoryItems(categoryCode, ucodes, playUrlListCallBack);
	}

}
