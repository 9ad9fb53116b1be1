/*
 * Reads the signed-in user's state from a content provider for page JavaScript. getUserLogonInfo
 * queries the provider's info path and copies status, info, ID and phone from every row into
 * fields, so the last row wins. getUserLogonStatus and getUserPhone refresh those fields before
 * returning one of them. getPhoneLoginStatus and getUserInfo return cached values without
 * querying, and they are not exposed to JavaScript. updateUserInfo queries a second path and
 * closes the cursor without reading it.
 */
package com.lanvezo.ott.web;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.LogUtils;

public class BesTVJSUserLogon
{
    private static final String TAG = "BesTVJSUserLogon";
    public static final String USER_INFO = "UserInfo";
    public static final String USER_ID = "UserId";
    public static final String USER_PHONE = "UserPhone";
    public static final String USER_LOGON_STATUS = "UserLogonStatus";
    public static final int USER_LOGON_UNKNOWN = -1;
    private Context mContext;
    private String AUTHORITY = "com.lanvezo.ott.qcxj.provider.userlogon";

    private Uri userLogonInfoUri = Uri.parse("content://" + AUTHORITY + "/info");
    private Uri queryWebUserInfoUri = Uri.parse("content://" + AUTHORITY + "/queryWebUserInfo");

    /**
     * Cached results, starting at 0, null and empty strings; they keep their previous values when
     * a query fails or returns nothing.
     */
    private int mStatus = 0;
    private String mUserid = null;
    private String mUserInfo = "";
    private String mUserPhone = "";

    public BesTVJSUserLogon(Context context)
    {
        this.mContext = context;
    }

    public int getPhoneLoginStatus()
    {
        return mStatus;
    }
    
    public String getUserInfo()
    {
        return mUserInfo;
    }

    @JavascriptInterface
    public void getUserLogonInfo()
    {
        LogUtils.debug(TAG, "UserLoginManager.getUserLogonInfo() begin");

        ContentResolver resolver = mContext.getContentResolver();
        Cursor cr = null;

        try
        {
            // A failed query is swallowed and leaves cr null, which falls through to the no-result
            // branch.
            cr = resolver.query(userLogonInfoUri, null, null, null, null);
        }
        catch (Exception e)
        {
            ;
        }

        // A cursor with no columns is treated like no result and is closed without reading.
        if (cr != null && cr.getColumnCount() > 0)
        {
            try
            {
                while (cr.moveToNext())
                {
                    // Columns are looked up by name on every row. An exception stops the loop but
                    // keeps what was already read, so status may be updated while the later fields
                    // are not.
                    mStatus = cr.getInt(cr.getColumnIndex(USER_LOGON_STATUS));
                    mUserInfo = cr.getString(cr.getColumnIndex(USER_INFO));
                    mUserid = cr.getString(cr.getColumnIndex(USER_ID));
                    mUserPhone = cr.getString(cr.getColumnIndex(USER_PHONE));
                    LogUtils.debug(TAG, "UserLoginManager.getUserLogonInfo mStatus-" + mStatus + " mUserid-" + mUserid + " mUserInfo-" + mUserInfo);

                }
            } catch (Exception e)
            {
                ;
            } finally
            {
                // Closing in finally releases the cursor even when reading throws.
                cr.close();
            }
        }
        else
        {
            if (cr != null)
            {
                cr.close();
            }
            LogUtils.debug(TAG, "UserLoginManager.getUserLogonInfo no result");
        }
        LogUtils.debug(TAG, "UserLoginManager.getUserLogonInfo() end");
        return;
    }

    @JavascriptInterface
    public int getUserLogonStatus()
    {
        // Each call queries the provider again before returning the refreshed field.
        getUserLogonInfo();
        return mStatus;
    }

    @JavascriptInterface
    public String getUserPhone()
    {
        getUserLogonInfo();
        return mUserPhone;
    }

    @JavascriptInterface
    public void updateUserInfo()
    {
        LogUtils.debug(TAG, "UserLoginManager.updateUserInfo() begin pid[" + Process.myPid() + "] tid[" + Process.myTid() + "]");
        if (mContext != null)
        {
            ContentResolver resolver = mContext.getContentResolver();
            Cursor cr = null;
            try
            {
                // Only the query call matters here: finally closes the cursor without reading any
                // row, and any exception is printed and dropped.
                cr = resolver.query(queryWebUserInfoUri, null, null, null, null);
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cr != null)
                {
                    cr.close();
                }
            }
        }
        LogUtils.debug(TAG, "UserLoginManager.updateUserInfo() end pid[" + Process.myPid() + "] tid[" + Process.myTid() + "]");
        return;
    }
}
