/*
 * Supplies the path provider: while a class is registered through setClsPathAdapter, each
 * getPathAdapter call creates a new instance of it. Otherwise the call keeps the cached provider,
 * or uses SysEnvConfig.getInstance() when nothing is cached yet.
 */
package com.lanvezo.ott.config.adapter;

import com.lanvezo.ott.utils.LogUtils;

import app.sysenv.SysEnvConfig;

import app.sysenv.SysEnvPathProvider;

public enum PathAdapterHolder {
    INSTANCE;

    private SysEnvPathProvider mPathAdapter = null;

    private Class mClsPathAdapter = null;

    public SysEnvPathProvider getPathAdapter() {
        try {
            if (mClsPathAdapter != null) {
                // If creating the instance fails, the provider from an earlier call stays in
                // place; the fallback below applies only when none was ever set.
                mPathAdapter = (SysEnvPathProvider) mClsPathAdapter.newInstance();
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }

        if(mPathAdapter == null) {
            mPathAdapter = SysEnvConfig.getInstance();
        }

        if(mPathAdapter != null) {
            LogUtils.debug("PathAdapter use : " + mPathAdapter.getClass().getSimpleName());
        }

        return mPathAdapter;
    }

    public void setClsPathAdapter(Class clsPathAdapter) {
        this.mClsPathAdapter = clsPathAdapter;
    }
}
