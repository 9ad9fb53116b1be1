/*
 * Custom layout that reads the user's logon state from a content provider and can watch that
 * provider for changes. When the local config turns phone logon off, registering, unregistering
 * and querying all return early, and the fields keep their defaults. getUserInfo and getUserPhone
 * query the provider on every call, while getUserLogonStatue only returns the cached status, so it
 * is current only after one of those calls. The observer must be registered by the caller, and
 * detaching from the window unregisters it.
 */
package com.lanvezo.widget.userlogon;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.config.ConfigManager;

import com.lanvezo.ott.utils.LogUtils;

public class LogonStatusView extends RelativeLayout {

    public LogonStatusView(Context context) {
        super(context);
    }

    public LogonStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogonStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final Uri userLogonUri = Uri.parse("content://com.lanvezo.ott.qcxj.provider.userlogon/info");
    /**
     * Defaults seen until a query succeeds.
     */
    public int userLogonStatus = 0;
    public String userId = null;
    public String userInfo = null;
    public String userPhone = "";

    public void registerObserver() {
        if (!ConfigManager.getInstance().getLocalConfig().supportPhoneLogon()) {
            return;
        }
        try {
            // With notifyForDescendants false, only changes reported for exactly this URI reach
            // the observer.
            getContext().getContentResolver().registerContentObserver(userLogonUri, false, userLogonObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterObserver() {
        if (!ConfigManager.getInstance().getLocalConfig().supportPhoneLogon()) {
            return;
        }
        try {
            getContext().getContentResolver().unregisterContentObserver(userLogonObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built while the view is constructed and has no window, so getHandler() gives null and
     * onChange runs on whichever thread delivers the notification.
     */
    public final ContentObserver userLogonObserver = new ContentObserver(getHandler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onUserLogonChanged();
        }
    };

    /**
     * Empty hook, called on each provider change, for subclasses to override.
     */
    public void onUserLogonChanged() {
    }

    public String getUserInfo() {
        getUserLogonInfo();
        return userInfo;
    }

    public void getUserLogonInfo() {
        if (!ConfigManager.getInstance().getLocalConfig().supportPhoneLogon()) {
            return;
        }
        Cursor cursor = getContext().getContentResolver().query(userLogonUri, null, null, null, null);
        // A cursor with no columns is closed without being read.
        if (cursor != null && cursor.getColumnCount() > 0) {
            try {
                // Each row overwrites the fields, so only the last row's values remain.
                while (cursor.moveToNext()) {
                    // A missing column makes getColumnIndex return -1, and the read that follows
                    // throws into the catch below, keeping any fields already assigned.
                    userLogonStatus = cursor.getInt(cursor.getColumnIndex("UserLogonStatus"));
                    userInfo = cursor.getString(cursor.getColumnIndex("UserInfo"));
                    userId = cursor.getString(cursor.getColumnIndex("UserId"));
                    userPhone = cursor.getString(cursor.getColumnIndex("UserPhone"));
                }
                LogUtils.debug("LogonStatusView", "mStatus-" + userLogonStatus + " mUserid-" + userId + " mUserInfo-" + userInfo + " mUserPhone-" + userPhone);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns the cached status without querying.
     */
    public int getUserLogonStatue() {
        // 直接返回状态
        return userLogonStatus;
    }

    public String getUserPhone() {
        getUserLogonInfo();
        return userPhone;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters here so the observer does not keep calling back after the view leaves the
        // window.
        unregisterObserver();
    }
}
