/*
 * Loads video data through `OttDataManager` and turns each reply into calls on the
 * `VideoDetailCallback` given to the constructor. The title request reports an `ItemResult` or a
 * load error. The play-URL requests report the first play URL of an `AuthResult`, a play-URL
 * failure, or error details for a failed authorization. `unbind` clears the callback, and every
 * path that reports checks for a null callback, so late replies after `unbind` are dropped.
 */
package com.lanvezo.online.model;

import android.text.TextUtils;

import app.order.OttDataManager;
import app.videodetail.VideoDetailCallback;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.proxy.authen.AuthResult;

import epg.callback.EpgResultListener;
import epg.callback.EpgVarargsListener;

import java.util.List;

public class EntertainmentModel {
    private VideoDetailCallback mCallback;


    /**
     * 专辑内容数据加载回调
     */
    private final EpgResultListener programmeListCallBack = new EpgResultListener() {

        // Non-ItemResult payloads report the reply's trace id and request URL; a null reply
        // reports both as null.
        @Override
        public void onReceiveEpgData(BesTVResult data) {
            if (mCallback == null) {
                return;
            }
            if (data != null) {
                Object resultObj = data.getResultObj();
                if (resultObj instanceof ItemResult) {
                    mCallback.onItemResult((ItemResult) resultObj);
                } else {
                    mCallback.onLoadError(data.getTraceId(), data.getRequestUrl());
                }
            } else {
                mCallback.onLoadError(null, null);
            }
        }

    };


    public EntertainmentModel(VideoDetailCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Ignores replies whose payload is not an AuthResult, so those failures report nothing. Return
     * code 10 reports error code 0; code 4 and all others pass the reply's result code; a null
     * message becomes empty.
     */
    private void handleAuthError(BesTVResult result) {
        if (result == null || (!(result.getResultObj() instanceof AuthResult))) {
            return;
        }
        AuthResult authorErrorResult = (AuthResult) result.getResultObj();

        int errorCode = result.getResultCode();
        String errorMessage = result.getResultMsg();
        if (errorMessage == null) {
            errorMessage = "";
        }
        if (authorErrorResult.getReturnCode() == 4) {
            handleShortVideoPlayUrlError(errorCode, errorMessage, result.getTraceId(), result.getRequestUrl());
        } else if (authorErrorResult.getReturnCode() == 10) {
            handleShortVideoPlayUrlError(0, errorMessage, result.getTraceId(), result.getRequestUrl());
        } else {
            handleShortVideoPlayUrlError(errorCode, errorMessage, result.getTraceId(), result.getRequestUrl());
        }
    }

    /**
     * 加载鉴权结果-处理成功和失败
     *
     * @param authResult result.getResultObj() instanceof AuthResult
     */
    private void handleEntPalyUrlLoaded(AuthResult authResult, boolean hasPlayUrl, String url, String traceId, String requestUrl) {
        if (mCallback == null) {
            return;
        }
        if (authResult != null && hasPlayUrl && url != null) {
            mCallback.onAuthResult(authResult, url);
        } else {
            mCallback.onPlayUrlFailed(traceId, requestUrl);
        }
    }

    /**
     * 鉴权失败处理
     */
    private void handleShortVideoPlayUrlError(int errorCode, String errorMessage, String traceId, String requestUrl) {


        if (mCallback == null) {
            return;
        }

        mCallback.onRecordPlayInfo(errorCode, errorMessage,traceId,requestUrl);
    }

    /**
     * 加载鉴权结果
     *
     * @param authResult result.getResultObj() instanceof AuthResult
     */
    private void onReceiveAuthResult(AuthResult authResult, String traceId, String requestUrl) {
        // Only the first URL is used; an empty list or empty first URL is reported as a play-URL
        // failure.
        List<String> urls = authResult.getPlayURLs();
        if (urls.size() >= 1) {
            String playUrl = urls.get(0);
            if (TextUtils.isEmpty(playUrl)) {
                handleEntPalyUrlLoaded(authResult, false, null, traceId, requestUrl);
            } else {
                handleEntPalyUrlLoaded(authResult, true, playUrl, traceId, requestUrl);
            }
        } else {
            handleEntPalyUrlLoaded(authResult, false, null, traceId, requestUrl);
        }
    }



    /**
     * Outcomes: a null reply or null payload reports a play-URL failure, an unsuccessful reply
     * goes to handleAuthError, and success is read as an AuthResult.
     */
    public void loadEntVideoBatchPlayUrl(String categoryCode, List<String> videoList) {
        OttDataManager.INSTANCE.loadCategoryItems(categoryCode, videoList, new EpgVarargsListener() {

            @Override
            public void onReceiveEpgData(BesTVResult result, Object...objects) {
                if (result == null) {
                    handleEntPalyUrlLoaded(null, false, null, null, null);

                } else if (result.getResultObj() == null) {
                    handleEntPalyUrlLoaded(null, false, null, result.getTraceId(), result.getRequestUrl());
                } else if (!result.isSuccessed()) {
                    handleAuthError(result);
                } else {
                    onReceiveAuthResult((AuthResult) result.getResultObj(), result.getTraceId(), result.getRequestUrl());
                }
            }
        });
    }

    /**
     * 加载娱乐视频鉴权信息
     *
     * @param videoId   视频id
     * @param videoCode 视频code
     */
    public void loadEntVideoPlayUrl(final String videoId, final String videoCode) {

        // Only the id must be non-empty; the code may be null, and TextUtils.equals treats two
        // nulls as equal.
        if (TextUtils.isEmpty(videoId)) {
            throw new IllegalArgumentException("The category code cann't be null or empty.");
        }

        OttDataManager.INSTANCE.getItemDetail(videoId, videoCode, new EpgVarargsListener() {

            @Override
            public void onReceiveEpgData(BesTVResult result, Object...objects) {

                // The listener's first two varargs must equal the requested id and code; replies
                // carrying any other pair are dropped, and so are replies with fewer than two
                // varargs.
                if (objects == null || objects.length < 2) {
                    return;
                }

                if (!TextUtils.equals((String) objects[0], videoId) || !TextUtils.equals((String) objects[1], videoCode)) {
                    return;
                }

                // A null payload is not an AuthResult, so handleAuthError returns and nothing is
                // reported for it.
                if (result.getResultObj() == null) {
                    handleAuthError(result);
                } else if (!result.isSuccessed()) {
                    handleAuthError(result);
                } else {
                    onReceiveAuthResult((AuthResult) result.getResultObj(), result.getTraceId(), result.getRequestUrl());
                }
            }
        });
    }

    /**
     * 加载娱乐视频标题数据
     *
     * @param videoId 视频id
     */
    public void loadEntertainmentVideoTitles(String videoId, int count) {
        if (TextUtils.isEmpty(videoId)) {
            throw new IllegalArgumentException("The category code cann't be null or empty.");
        }
        // Results arrive in programmeListCallBack.
        OttDataManager.INSTANCE.getCategoryPage(videoId, count, 9, programmeListCallBack);

    }


    /**
     * Further replies are ignored after this, because each reporting path returns when the
     * callback is null.
     */
    public void unbind() {
        mCallback = null;
    }
}
