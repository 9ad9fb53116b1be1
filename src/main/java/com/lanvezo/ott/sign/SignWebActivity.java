package com.lanvezo.ott.sign;

import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.webapp.WebActivity;

public class SignWebActivity extends WebActivity {
    /**
     * if true, a close broadcast is sent when the activity is destroyed.
     **/
    public boolean notifyOnClose = false;

    public String getUserCenterUrl() {

        // Appends "/UserCenter/" to the AAA server address. For example, a base ending in
        // "/portal" gives ".../portal/UserCenter/".
        String weburl = AuthenProxy.getInstance().getUserProfile().getAAASrvAddress();
        return weburl + "/UserCenter/";
    }

    public void sendCloseBroadcast() {
        if (notifyOnClose) {
            Intent i = new Intent();
            i.setAction("bestv.ott.action.bc.usercenter.close");
            uiutils.sendInternalBroadcast(SignWebActivity.this, i);
        }
    }

    @Override
    public void afterLoaded(Intent i) {
        if (i != null) {
            // A null intent (the load deferred to onLoaded) keeps the flag as onCreate read it.
            notifyOnClose = i.getBooleanExtra("notify", false);
        }

        messageHandler.postMessage(0, getUserCenterUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("SignWebActivity", "Go into SignWebActivity！", new Object[0]);
        super.onCreate(savedInstanceState);
        // Read here too, so a page closed before its deferred load still sends the close broadcast.
        notifyOnClose = getIntent().getBooleanExtra("notify", false);
    }

    @Override
    public void onDestroy() {
        // The broadcast goes out before super.onDestroy tears the activity down.
        sendCloseBroadcast();

        super.onDestroy();
    }

}
