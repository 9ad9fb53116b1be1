/*
 * Publishes the user's logon state through a content provider. update copies four values into
 * instance fields and persists them to the private UserLogonInfo preferences. It then notifies
 * observers of the URI. A query on the queryWebUserInfo path makes a synchronous channel request.
 * It parses any returned JSONObject into GetUserInfo and passes it to
 * UserLoginManager.handleLogonResult, along with the stored phone and user id. It then raises the
 * detail-auth flag and returns a cursor with columns but no rows. Any other query reloads the
 * fields from preferences and returns them as one row.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import com.lanvezo.ott.aspect.VideoDetailPresenterAspectj;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.manager.authen.pojo.GetUserInfo;
import com.lanvezo.ott.manager.authen.pojo.UserInfo;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

import app.login.UserLoginManager;

import org.json.JSONObject;

public class UserLogonProvider extends ContentProvider {
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Registers info as 1 and queryWebUserInfo as 2; query only tests for 2, so info and
        // unmatched URIs both take the local path.
        uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.userlogon", "info", 1);
        uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.userlogon", "queryWebUserInfo", 2);
    }

    /**
     * The order of these columns must match the order of values added in queryLocalLogon's row.
     */
    public final String[] columns = {"UserLogonStatus", "UserId", "UserInfo", "UserPhone"};

    /**
     * These fields are shared between update and the local query; loadUserInfo overwrites them on
     * every local query.
     */
    public int logonStatus;
    public String userId;
    public String userInfo;
    public String userPhone;

    public UserLogonProvider() {
        // These defaults equal the defaults loadUserInfo uses when a preference key is absent.
        this.logonStatus = 0;
        this.userId = "";
        this.userInfo = "";
        this.userPhone = "";
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (2 == uriMatcher.match(uri)) {
            return queryWebUserInfo();
        }
        return queryLocalLogon();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("xxx", "update calling Package Name::"
                + this.getContext().getPackageManager()
                .getNameForUid(Binder.getCallingUid()));

        // values must hold an integer UserLogonStatus: a missing key yields null, and unboxing it
        // throws.
        logonStatus = values.getAsInteger("UserLogonStatus");
        userId = values.getAsString("UserId");
        // A missing string key yields null here; putString with null removes the preference, so a
        // later load reads it back as "".
        userInfo = values.getAsString("UserInfo");
        userPhone = values.getAsString("UserPhone");

        // Persists before notifying, so an observer that re-queries reads the new values through
        // loadUserInfo.
        saveUserInfo();

        LogUtils.debug("UserLogonProvider", "[update] logon status changed, mStatus=" + logonStatus
                + ", mUserid=" + userId, new Object[0]);

        getContext().getContentResolver().notifyChange(uri, null);

        // Returns 0 even after a successful write.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public final void loadUserInfo() {
        SharedPreferences userLogonStatus =
                getContext().getSharedPreferences("UserLogonInfo", Context.MODE_PRIVATE);

        logonStatus = userLogonStatus.getInt("UserLogonStatus", 0);
        userId = userLogonStatus.getString("UserId", "");
        userInfo = userLogonStatus.getString("UserInfo", "");
        userPhone = userLogonStatus.getString("UserPhone", "");

        LogUtils.debug("xxx", "UserLoginProvider.getUserInfo mStatus-" + logonStatus + " mUserid-"
                + userId + " mUserInfo-" + userInfo + " mUserPhonep-" + userPhone, new Object[0]);
    }

    public final void saveUserInfo() {
        SharedPreferences sharedPreferences = this.getContext()
                .getSharedPreferences("UserLogonInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("UserLogonStatus", logonStatus);
        editor.putString("UserId", userId);
        editor.putString("UserInfo", userInfo);
        editor.putString("UserPhone", userPhone);

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // which is why an immediate re-query already sees the change.
        editor.apply();

        LogUtils.debug("xxx", "UserLoginProvider.setUserInfo mStatus-" + logonStatus + " mUserid-"
                + userId + " mUserInfo-" + userInfo + " mUserPhone-" + userPhone, new Object[0]);
    }

    public final MatrixCursor queryLocalLogon() {
        MatrixCursor cursor = new MatrixCursor(columns);
        // Reloads before building the row, so the cursor reflects the stored preferences rather
        // than stale fields.
        loadUserInfo();

        cursor.addRow(new Object[]{logonStatus, userId, userInfo, userPhone});

        PackageManager packageManager = getContext().getPackageManager();
        packageManager.getNameForUid(Binder.getCallingUid());

        return cursor;
    }

    public final MatrixCursor queryWebUserInfo() {
        MatrixCursor cursor = new MatrixCursor(columns);

        // This network request runs synchronously on the thread that made the query.
        BesTVResult result = UserLoginManager.getInstance().requestChannelSync();
        LogUtils.debug("UserLogonProvider", "UserLoginManager-" + JsonUtils
                .ObjToJson(result.getResultObj())
                + " pid[" + android.os.Process.myPid() + "] tid["
                + android.os.Process.myTid()
                + "]", new Object[0]);

        // Stays empty unless the request succeeded and every level down to a JSONObject payload is
        // present.
        String qrCodeInfo = "";
        if (result.isSuccessed()) {
            BesTVHttpResult httpRet = result.getHttpResult();
            if (null != httpRet) {
                JsonResult ret = httpRet.getJsonResult();
                if (null != ret) {
                    Object obj = ret.getObj();
                    if (obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) obj;
                        qrCodeInfo = json.toString();
                    }
                }
            }
        }

        LogUtils.debug("UserLogonProvider",
                "UserLoginManager-" + qrCodeInfo + " pid[" + android.os.Process.myPid() + "] tid["
                        + android.os.Process.myTid() + "]",
                new Object[0]);

        GetUserInfo getUserInfo = JsonUtils
                .ObjFromJson(qrCodeInfo, GetUserInfo.class);
        // Without parsed user info, an empty cursor is returned, and handleLogonResult and the
        // auth flag are skipped.
        if (null == getUserInfo) {
            return cursor;
        }
        UserInfo userInfo = getUserInfo.getUserInfo();

        String localPhone = UserLoginManager.getInstance().getUserPhone();
        String localUserId = ConfigManager.getInstance().getAuthConfig().getUserID();

        LogUtils.debug("UserLogonProvider",
                "UserLoginManager localPhone-"
                        + localPhone
                        + " localUserId-" + localUserId + " pid["
                        + android.os.Process.myPid() + "] tid["
                        + android.os.Process.myTid() + "]",
                new Object[0]);

        // Passes the locally stored id and phone together with the freshly fetched UserInfo.
        UserLoginManager.getInstance().handleLogonResult(localUserId, localPhone, userInfo);
        VideoDetailPresenterAspectj.setDoDetailAuth(true);

        // On this path the cursor never receives a row; results reach the app through the login
        // manager instead.
        return cursor;
    }
}
