/*
 * Enum singleton that lazily builds and caches one RecommendViewJumpUtil, used for instance by
 * DownloadJumpAppUtil.parseDownloadInfo; a class set with setClsRecommendViewJumpUtil is
 * instantiated reflectively in preference to the base class, so it must be set before the first
 * getRecommendViewJumpInstance call.
 */
package com.lanvezo.ott.kit.forwardUri;

import com.lanvezo.ott.utils.LogUtils;

public enum  RecommendViewJumpBuilder {
    INSTANCE;

    private Class mClsRecommendViewJumpUtil = null;
    private RecommendViewJumpUtil mRecommendViewJumpUtil = null;

    private RecommendViewJumpUtil buildRecommendViewJumpUtil(){
        if (null == mRecommendViewJumpUtil) {
            mRecommendViewJumpUtil = buildServiceFromCls();
        }
        if (null == mRecommendViewJumpUtil) {
            mRecommendViewJumpUtil = new RecommendViewJumpUtil();
        }
        if(null != mRecommendViewJumpUtil){
            LogUtils.showLog("RecommendViewJumpUtil use "+ mRecommendViewJumpUtil.getClass().getSimpleName());
        }
        return mRecommendViewJumpUtil;
    }
    private RecommendViewJumpUtil buildServiceFromCls(){
        if(null != mClsRecommendViewJumpUtil){
            try {
                return (RecommendViewJumpUtil) mClsRecommendViewJumpUtil.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public RecommendViewJumpUtil getRecommendViewJumpInstance(){
        return buildRecommendViewJumpUtil();
    }

    public void setClsRecommendViewJumpUtil(Class clsRecommendViewJumpUtil) {
        // The first non-null class wins; later ones are ignored.
        if(null != clsRecommendViewJumpUtil && null == mClsRecommendViewJumpUtil){
            mClsRecommendViewJumpUtil = clsRecommendViewJumpUtil;
        }
    }
}
