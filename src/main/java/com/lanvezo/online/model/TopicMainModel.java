/*
 * Fetches topic album categories and album pages through OttDataManager and forwards each reply to
 * one ResultCallback held in a static field. getInstance stores the given callback and returns the
 * single shared instance. The last caller's callback therefore receives every later reply,
 * including replies to earlier requests, until unbind clears it. Each listener reports a null
 * result through onSelectItem, and a failed or wrongly typed result through onSelectItemDetail
 * with a converted message.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;

import app.videodetail.ResultCallback;

import app.order.OttDataManager;

import epg.callback.EpgResultListener;

public class TopicMainModel {
    private TopicMainModel(){
    }

    public static class SingleTonHolder {
        private static final TopicMainModel INSTANCE = new TopicMainModel();

        private SingleTonHolder() {
        }
    }

    /**
     * Static and shared by every caller; replies that arrive while it is null are dropped by the
     * listeners' null check.
     */
    private static ResultCallback callback;

    public static TopicMainModel getInstance(ResultCallback cb) {
        callback = cb;
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Uses an empty parent id; the reply goes to categoryCallBack.
     */
    public void getTopicAlbumCategory(){
        OttDataManager.INSTANCE.getCategory("", categoryCallBack);
    }
    public void getTopicAlbum(String categoryId,int pageNum,int pageSize){
        OttDataManager.INSTANCE.getCategoryList(categoryId,pageNum,pageSize,albumListCallBack);
    }
    public void getTopicAlbumCategory(String parentId){
        OttDataManager.INSTANCE.getCategory(parentId,categoryCallBack);
    }

    private final EpgResultListener categoryCallBack = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (callback == null) {
                return;
            }
            if (result == null) {
                callback.onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL);
                return;
            }
            if (!result.isSuccessed() || result.getResultObj() == null || !(result.getResultObj() instanceof AlbumCategoryItem)) {
                callback.onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL,EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),result.getResultMsg()),result.getTraceId(),result.getRequestUrl());
                return;
            }

            callback.onResultReceived(result);

        }
    };
    /**
     * onFinish runs for every non-null reply before the success check, so it fires on failures
     * too. A null reply skips it and only calls onSelectItem.
     */
    private final EpgResultListener albumListCallBack = new EpgResultListener() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (callback == null) {
                return;
            }
            if (result == null) {
                callback.onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL);
                return;
            }
            callback.onFinish();
            if (!result.isSuccessed() || result.getResultObj() == null || !(result.getResultObj() instanceof AlbumListResult)) {
                callback.onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL,EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),result.getResultMsg()),result.getTraceId(),result.getRequestUrl());
                return;
            }

            callback.onBesTVResult(result);
        }
    };
    /**
     * Only clears the shared callback; replies to requests already sent are then dropped by the
     * listeners.
     */
    public void unbind() {
        callback = null;
    }
}
