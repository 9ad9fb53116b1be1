package com.lanvezo.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

/**
 * Status-bar icon of the phone logon: reads UserLogonStatus from the userlogon provider (as
 * LogonStatusView does) while attached and follows its changes. Hidden when the build does not
 * support phone logon.
 */
public class UserLoginStatusView extends ImageView {

    private static final String TAG = "UserLoginStatusView";
    private static final Uri USER_LOGON_URI = Uri.parse("content://com.lanvezo.ott.qcxj.provider.userlogon/info");

    private final ContentObserver logonObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };

    private boolean observing = false;

    public UserLoginStatusView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        setFocusable(false);
    }

    private boolean supported() {
        return ConfigManager.getInstance().getLocalConfig().supportPhoneLogon();
    }

    /** Reads the logon status again and shows the matching icon (1 = logged on). */
    public void refresh() {
        int status = 0;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(USER_LOGON_URI, null, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex("UserLogonStatus");
                while (column >= 0 && cursor.moveToNext()) {
                    status = cursor.getInt(column);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "query logon status failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ImageUtils.setTintedDrawable(ImageUtils.getTintedDrawable(
                status == 1 ? R.drawable.statusbar_user_login : R.drawable.statusbar_user_logout), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!supported()) {
            setVisibility(GONE);
            return;
        }
        try {
            getContext().getContentResolver().registerContentObserver(USER_LOGON_URI, false, logonObserver);
            observing = true;
        } catch (Exception e) {
            LogUtils.error(TAG, "register observer failed: " + e.getMessage());
        }
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (observing) {
            getContext().getContentResolver().unregisterContentObserver(logonObserver);
            observing = false;
        }
    }
}
