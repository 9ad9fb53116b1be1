/*
 * Base activity that is also a PlayerService listener: it removes itself from LoaderProxy when
 * destroyed, ignores info and load callbacks, and on any loader error finishes, kills its own
 * process and exits.
 */
package com.lanvezo.ott.ui.base;

import com.lanvezo.ott.utils.LogUtils;

import app.loader.LoaderProxy;

import app.provider.PlayerService;

public class LoaderBaseActivity extends BesTVBaseActivity implements PlayerService.PlayerListener {

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed after super.onDestroy, so the base cleanup runs first.
        LoaderProxy.getInstance().removeListener(this);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        LogUtils.error("LoaderBaseActivity", this.getComponentName().getClassName() + ",ILoader onError call System.exit(0)");
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onInfo(int infoCode, String infoMessage) {

    }

    @Override
    public void onLoaded(Object object) {

    }

}
