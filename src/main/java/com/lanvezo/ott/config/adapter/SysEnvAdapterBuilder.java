/*
 * Chooses the sysenv.SysEnvAdapter. On the first getSysEnvAdapter call it instantiates the class
 * registered through setSysEnvAdapterClass. If none is set or creation fails, it falls back to the
 * local SysEnvAdapter singleton, and that choice is cached for later calls.
 */
package com.lanvezo.ott.config.adapter;

import com.lanvezo.ott.utils.LogUtils;

import sysenv.SysEnvAdapter;

public enum SysEnvAdapterBuilder {
    INSTANCE;

    private SysEnvAdapter mSysEnvAdapter = null;

    private Class mClsSysEnvAdapter = null;

    public final SysEnvAdapter buildAdapterFromCls() {
        LogUtils.debug("call  SysEnvAdapterBuilder:buildAdapterFromCls");
        SysEnvAdapter sysEnvAdapter = null;

        if(mClsSysEnvAdapter != null) {
            try {
                // A failed instantiation returns null, which sends getSysEnvAdapter to the
                // fallback.
                sysEnvAdapter = (SysEnvAdapter) mClsSysEnvAdapter.newInstance();
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return sysEnvAdapter;
    }

    public SysEnvAdapter getSysEnvAdapter(String config){
        if(mSysEnvAdapter == null) {
            mSysEnvAdapter = buildAdapterFromCls();
        }

        if(mSysEnvAdapter == null) {
            mSysEnvAdapter = com.lanvezo.ott.config.adapter.SysEnvAdapter.getInstance();
        }

        if(mSysEnvAdapter != null) {
            LogUtils.debug("SysEnvAdapter use " + mSysEnvAdapter.getClass().getSimpleName());
        }

        return mSysEnvAdapter;
    }

    public void setSysEnvAdapterClass(Class clsSysEnvAdapter) {
        // Only the first non-null class is kept, and it takes effect only if set before the first
        // getSysEnvAdapter call, since that result is cached.
        if(clsSysEnvAdapter != null && mClsSysEnvAdapter == null) {
            mClsSysEnvAdapter = clsSysEnvAdapter;
        }
    }
}
