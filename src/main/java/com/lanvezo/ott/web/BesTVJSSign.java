/*
 * Lets page JavaScript report sign-in, sign-out and member-info changes. Each report becomes an
 * Intent sent through uiutils.sendInternalBroadcast with the stored Context. Sign-in and sign-out
 * both go through sendLocalBroadcast, which skips the broadcast when the reported user ID matches
 * the app's current profile ID.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config.ConfigManager;

public class BesTVJSSign
{
    private static final String TAG = "BesTVJSSign";
    private Context mContext;
    public AuthConfig mAuthConfig;

    public BesTVJSSign(Context context)
    {
        this.mContext = context;
        this.mAuthConfig = ConfigManager.getInstance().getAuthConfig();
        LogUtils.debug(TAG, "enter BesTVJSSign.");
    }

    @JavascriptInterface
    public void notifySignIn(String userId, String userAccount, String cellPhone)
    {
        LogUtils.debug(TAG, "notify login:" + userId + "," + userAccount + "," + cellPhone);
        sendLocalBroadcast(this.mContext, userId, userAccount, cellPhone);
    }

    @JavascriptInterface
    public void notifySignOut()
    {
        // Sign-out reuses the sign-in path with empty strings for all three fields, so it is
        // suppressed when the app's profile ID is itself empty.
        sendLocalBroadcast(this.mContext, "", "", "");
    }

    public void sendLocalBroadcast(Context context, String userId, String userAccount, String cellPhone)
    {
        String userIdApp = AuthenProxy.getInstance().getUserProfile().getUserID();
        // The comparison ignores case, so "AB" and "ab" count as the same user; a null userId
        // never matches and is always broadcast.
        if (userIdApp.equalsIgnoreCase(userId))
        {
            LogUtils.showLog(TAG, "sendLocalBroadcast, userID not changed......");
            return;
        }
        Intent intent = new Intent("bestv.ott.action.usercenter.status");
        intent.putExtra("userId", userId);
        intent.putExtra("userAccount", userAccount);
        intent.putExtra("cellPhone", cellPhone);
        uiutils.sendInternalBroadcast(context, intent);
    }

    @JavascriptInterface
    public void updateMemberInfo(String jsonstr)
    {
        // Passes the page's JSON text on unparsed as the memberInfo extra, with no change check.
        Intent intent = new Intent("bestv.ott.action.update.member.info");
        intent.putExtra("memberInfo", jsonstr);
        uiutils.sendInternalBroadcast(this.mContext, intent);
    }

}
