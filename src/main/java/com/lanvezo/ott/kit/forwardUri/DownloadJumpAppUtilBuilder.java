/*
 * Enum singleton that lazily creates and caches one DownloadJumpAppUtil, instantiating a class
 * registered through setClsDownloadJumpAppUtil by its no-argument constructor when one is set,
 * otherwise the base class. Registration must come before the first getDownloadJumpAppUtilInstancs
 * call, because the cached instance is never rebuilt.
 */
package com.lanvezo.ott.kit.forwardUri;

import com.lanvezo.ott.utils.LogUtils;

public enum  DownloadJumpAppUtilBuilder {
    INSTANCE;
    private Class mClsDownloadJumpAppUtil = null;
    private DownloadJumpAppUtil mDownloadJumpAppUtil = null;

    private DownloadJumpAppUtil buildDownloadJumpAppUtil(){
        if (null == mDownloadJumpAppUtil) {
            mDownloadJumpAppUtil = buildServiceFromCls();
        }
        if (null == mDownloadJumpAppUtil) {
            mDownloadJumpAppUtil = new DownloadJumpAppUtil();
        }
        if(null != mDownloadJumpAppUtil){
            LogUtils.showLog("DownloadJumpAppUtil use "+ mDownloadJumpAppUtil.getClass().getSimpleName());
        }
        return mDownloadJumpAppUtil;
    }
    private DownloadJumpAppUtil buildServiceFromCls(){
        if(null != mClsDownloadJumpAppUtil){
            try {
                return (DownloadJumpAppUtil) mClsDownloadJumpAppUtil.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public DownloadJumpAppUtil getDownloadJumpAppUtilInstancs(){
        return buildDownloadJumpAppUtil();
    }

    public void setClsDownloadJumpAppUtil(Class clsDownloadJumpAppUtil) {
        // Only the first non-null class is kept; later calls are ignored.
        if(null != clsDownloadJumpAppUtil && null == mClsDownloadJumpAppUtil){
            mClsDownloadJumpAppUtil = clsDownloadJumpAppUtil;
        }
    }

}
