/*
 * Builds and caches one ImageCache: an instance of the class given to setUIManagerClass when one
 * was set and can be created by its no-argument constructor, otherwise a DefaultUIManager.
 */
package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.utils.LogUtils;

import app.countdown2.DefaultUIManager;
import app.countdown2.ImageCache;

/**
 * @Description: ui管理类构建器
 */
public enum  UIManagerBuilder {

    INSTANCE;
    // 原始定制UIManager构造类型
    private Class mClsUIManager;
    private ImageCache mInstance;

    UIManagerBuilder(){

    }

    /**
     * The first result is cached, so a class set after the first build has no effect.
     */
    public ImageCache BuildUIManager() {
        if(null == mInstance){
            mInstance = instantiateUIManager();
        }
        if (null == mInstance) {
            mInstance = new DefaultUIManager();
        }
        if(null != mInstance){
            LogUtils.debug("UIManagerBuilder", "UIManager use " + mInstance.getClass().getSimpleName());
        }
        return mInstance;
    }

    public final ImageCache instantiateUIManager(){
        if(null == mClsUIManager){
            return null;
        }
        ImageCache uiManager = null;
        try {
            uiManager = (ImageCache)mClsUIManager.newInstance();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return uiManager;
    }

    public void setUIManagerClass(Class pClsUIManager){
        // Only the first non-null class is kept; later calls are ignored.
        if(null != pClsUIManager && null == this.mClsUIManager){
            this.mClsUIManager = pClsUIManager;
        }
    }
}
