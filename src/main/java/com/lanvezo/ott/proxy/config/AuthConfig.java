/*
 * Holds the logged-in user's identity and several arrays of server and login addresses. init loads
 * all of them from one database row, and annotated getters and setters expose them to JavaScript.
 * Each setter compares the incoming values with the held ones and updates fields only when
 * something differs. It then hands just that group of keys to ConfigManager.updateConfigValues, so
 * an unchanged call makes no update call. Indexed getters fall back to slot 0 for an out-of-range
 * index, and the address arrays hold nulls until init fills them.
 */
package com.lanvezo.ott.proxy.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import app.config.ConfigManager;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

@Keep
public class AuthConfig {

    /**
     * Service paths relative to a server address; nothing in this class reads them.
     */
    public static final String USER_LOGIN_URL = "OttService/PhoneLogon";
    public static final String LOGIN_SERVICE = "OttService/Login";
    public static final String OPEN_SERVICE = "OttService/Open";
    public static final String LOGON_SERVICE = "OttService/Logon";
    public static final String USER_LOGOUT_URL = "OttService/Logout";
    public static final String USER_GETORDERPRODUCTS_URL = "OttService/OrderList/info";
    public static final String USER_SENDSMS_URL = "OttService/SendSmsCode";
    public static final String USER_GETUSERINFO_URL= "OttService/GetUserInfo";

    private static final String TAG = "AuthConfig";

    /**
     * User fields start as empty strings from the constructor, so the equals comparisons in the
     * setters can run before init; init later replaces them with the values read from the cursor.
     */
    public String userID;
    public String userAccount;
    public String userPwd;
    /**
     * Kept as the string "1" or "0" rather than a boolean; isUserPwdModified compares it with "1"
     * ignoring case.
     */
    public String userPwdModified;

    public String userBindSN;

    /**
     * Three-slot arrays hold a primary address and two alternates; their elements stay null until
     * init assigns them.
     */
    public String[] ossSvr = new String[3];
    public String[] ossOpenUrl = new String[3];
    /**
     * Six-slot arrays: init loads six separate columns. When asked for backup, the ossLoginBaseUrl
     * and operLoginUrl setters write copies of the same three addresses into slots 3 to 5.
     */
    public String[] ossLoginUrl = new String[6];
    public String[] ossOpenBaseUrl = new String[3];
    public String[] ossLoginBaseUrl = new String[6];

    public String[] operSvr = new String[3];
    public String[] operOpenUrl = new String[3];
    public String[] operLoginUrl = new String[6];

    public AuthConfig() {
        userID = "";
        userAccount = "";
        userPwd = "";
        userPwdModified = "";
        userBindSN = "";
    }

    /**
     * Compares the raw argument with the held password. On a change it stores the normalised
     * value, sets the modified flag to "1", and sends UserPassword and UserPasswordModified in one
     * update. Passing the current password again leaves both the flag and the stored values
     * untouched.
     */
    @JavascriptInterface
    public void changeUserPwd(String newUserPwd) {

        if (!userPwd.equals(newUserPwd)) {
            userPwd = StringUtils.safeString(newUserPwd);
            userPwdModified = "1";

            ContentValues values = new ContentValues();
            values.put("UserPassword", userPwd);
            values.put("UserPasswordModified", userPwdModified);
            ConfigManager.getInstance().updateConfigValues(values);
        }
    }

    /**
     * Returns the requested slot, or slot 0 for any index outside 0 to 5; for example
     * getOperLoginUrl(6) and getOperLoginUrl(-1) both return operLoginUrl[0]. The indexed getters
     * below use the same fallback with their own array length.
     */
    @JavascriptInterface
    public String getOperLoginUrl(int index) {

        String loginurl = operLoginUrl[0];
        if(index >=0 && index < operLoginUrl.length) {
            loginurl = operLoginUrl[index];
        }
        return loginurl;
    }

    @JavascriptInterface
    public String getOperOpenUrl(int index) {

        String loginurl = operOpenUrl[0];
        if(index >=0 && index < operOpenUrl.length) {
            loginurl = operOpenUrl[index];
        }
        return loginurl;
    }

    @JavascriptInterface
    public String getOperSvr(int index) {

        String loginurl = operSvr[0];
        if(index >=0 && index < operSvr.length) {
            loginurl = operSvr[index];
        }
        return loginurl;
    }

    @JavascriptInterface
    public String getOssLoginBaseUrl(int index) {

        String loginurl = ossLoginBaseUrl[0];
        if(index >=0 && index < ossLoginBaseUrl.length) {
            loginurl = ossLoginBaseUrl[index];
        }
        return loginurl;
    }

    @JavascriptInterface
    public String getOssLoginUrl(int index) {

        String loginurl = ossLoginUrl[0];
        if(index >=0 && index < ossLoginUrl.length) {
            loginurl = ossLoginUrl[index];
        }
        return loginurl;
    }

    @JavascriptInterface
    public String getOssOpenBaseUrl(int index) {

        String openurl = ossOpenBaseUrl[0];
        if(index >=0 && index < ossOpenBaseUrl.length) {
            openurl = ossOpenBaseUrl[index];
        }
        return openurl;
    }

    @JavascriptInterface
    public String getOssOpenUrl(int index) {

        String loginurl = ossOpenUrl[0];
        if(index >=0 && index < ossOpenUrl.length) {
            loginurl = ossOpenUrl[index];
        }
        return loginurl;
    }

    /**
     * The valid range here is 0 to 2, so getOssSvr(3) returns ossSvr[0].
     */
    @JavascriptInterface
    public String getOssSvr(int index) {

        String url = ossSvr[0];
        if(index >=0 && index < ossSvr.length) {
            url = ossSvr[index];
        }

        return url;
    }

    @JavascriptInterface
    public String getUserAccount() {

        return userAccount;
    }

    @JavascriptInterface
    public String getUserBindSN() {

        return userBindSN;
    }

    @JavascriptInterface
    public String getUserID() {

        return userID;
    }

    @JavascriptInterface
    public String getUserPwd() {

        return userPwd;
    }

    @JavascriptInterface
    public boolean isUserPwdModified() {

        return userPwdModified.equalsIgnoreCase("1");
    }

    /**
     * Replaces each operSvr slot whose value differs from the matching argument. If any slot
     * changed, it sends all three OperSvr keys together, so storage always receives the full set.
     * A null argument makes its equals call throw, and the catch swallows it. Slots changed before
     * that point then stay changed in memory without being sent.
     */
    @JavascriptInterface
    public void setOperBaseAddress(String url1,String url2,String url3) {

        LogUtils.debug(TAG, "enter setOperBaseAddress.", new Object[0]);

        try{

            // Set by any single difference; it alone decides whether updateConfigValues is called.
            boolean bSave = false;
            if(false == url1.equals(getOperSvr(0))) {
                bSave = true;
                setOperSvr(0,url1);
            }
            if(false == url2.equals(getOperSvr(1))) {
                bSave = true;
                setOperSvr(1, url2);
            }
            if(false == url3.equals(getOperSvr(2))) {
                bSave = true;
                setOperSvr(2, url3);
            }

            if(bSave) { // 如果有变化就保存
                LogUtils.debug(TAG, "save bestvauth.properties.", new Object[0]);

                ContentValues values = new ContentValues();
                values.put("OperSvr", getOperSvr(0));
                values.put("OperSvr2", getOperSvr(1));
                values.put("OperSvr3", getOperSvr(2));
                ConfigManager.getInstance().updateConfigValues(values);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave setOperAAABaseAddress.", new Object[0]);
    }

    /**
     * Same compare-and-replace as setOperBaseAddress, applied to slots 0 to 2 of operLoginUrl.
     * With supportBackup, the same three addresses are also compared with slots 3 to 5 and written
     * there. For example, (A, B, C, true) leaves the array as A, B, C, A, B, C.
     */
    @JavascriptInterface
    public void setOperLoginAddress(String url1,String url2,String url3,boolean supportBackup) {

        LogUtils.debug(TAG, "enter setOperLoginAddress.", new Object[0]);

        try{

            boolean bSave = false;
            if(false == url1.equals(getOperLoginUrl(0))) {
                bSave = true;
                setOperLoginUrl(0,url1);
            }
            if(false == url2.equals(getOperLoginUrl(1))) {
                bSave = true;
                setOperLoginUrl(1, url2);
            }
            if(false == url3.equals(getOperLoginUrl(2))) {
                bSave = true;
                setOperLoginUrl(2, url3);
            }

            if(supportBackup) {
                if(false == url1.equals(getOperLoginUrl(3))) {
                    bSave = true;
                    setOperLoginUrl(3,url1);
                }
                if(false == url2.equals(getOperLoginUrl(4))) {
                    bSave = true;
                    setOperLoginUrl(4, url2);
                }
                if(false == url3.equals(getOperLoginUrl(5))) {
                    bSave = true;
                    setOperLoginUrl(5, url3);
                }
            }

            if(bSave) { // 如果有变化就保存
                LogUtils.debug(TAG, "save bestvauth.properties.", new Object[0]);

                ContentValues values = new ContentValues();
                values.put("OperLoginUrl", getOperLoginUrl(0));
                values.put("OperLoginUrl2", getOperLoginUrl(1));
                values.put("OperLoginUrl3", getOperLoginUrl(2));
                // Backup keys are sent only with supportBackup; without it slots 3 to 5 keep what
                // init loaded and are neither compared nor sent.
                if(supportBackup) {
                    values.put("OperLoginUrl4", getOperLoginUrl(3));
                    values.put("OperLoginUrl5", getOperLoginUrl(4));
                    values.put("OperLoginUrl6", getOperLoginUrl(5));
                }
                ConfigManager.getInstance().updateConfigValues(values);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave setOperLoginAddress.", new Object[0]);
    }

    /**
     * Mirrors setOperLoginAddress for ossLoginBaseUrl, including the copy into slots 3 to 5 and
     * the six-key update when supportBackup is true.
     */
    @JavascriptInterface
    public void setOssLoginBaseAddress(String url1,String url2,String url3,boolean supportBackup) {

        LogUtils.debug(TAG, "enter setOssLoginBaseAddress.["+url1+"]["+url2+"]["+url3+"]", new Object[0]);
        try{

            boolean bSave = false;
            if(false == url1.equals(getOssLoginBaseUrl(0))) {
                bSave = true;
                setOssLoginBaseUrl(0,url1);
            }
            if(false == url2.equals(getOssLoginBaseUrl(1))) {
                bSave = true;
                setOssLoginBaseUrl(1, url2);
            }
            if(false == url3.equals(getOssLoginBaseUrl(2))) {
                bSave = true;
                setOssLoginBaseUrl(2, url3);
            }

            if(supportBackup) {
                if(false == url1.equals(getOssLoginBaseUrl(3))) {
                    bSave = true;
                    setOssLoginBaseUrl(3,url1);
                }
                if(false == url2.equals(getOssLoginBaseUrl(4))) {
                    bSave = true;
                    setOssLoginBaseUrl(4, url2);
                }
                if(false == url3.equals(getOssLoginBaseUrl(5))) {
                    bSave = true;
                    setOssLoginBaseUrl(5, url3);
                }
            }

            if(bSave) { // 如果有变化就保存
                LogUtils.debug(TAG, "save bestvauth.properties.", new Object[0]);

                ContentValues values = new ContentValues();
                values.put("OssLoginBaseUrl", getOssLoginBaseUrl(0));
                values.put("OssLoginBaseUrl2", getOssLoginBaseUrl(1));
                values.put("OssLoginBaseUrl3", getOssLoginBaseUrl(2));
                if(supportBackup) {
                    values.put("OssLoginBaseUrl4", getOssLoginBaseUrl(3));
                    values.put("OssLoginBaseUrl5", getOssLoginBaseUrl(4));
                    values.put("OssLoginBaseUrl6", getOssLoginBaseUrl(5));
                }
                ConfigManager.getInstance().updateConfigValues(values);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave setOssLoginAddress.", new Object[0]);
    }

    /**
     * Takes only two addresses for the three-slot ossOpenBaseUrl; slot 2 is never set directly
     * from an argument.
     */
    @JavascriptInterface
    public void setOssOpenBaseAddress(String url1,String url2) {

        LogUtils.debug(TAG, "enter setOssSvrAddress.", new Object[0]);

        String urls[] = new String[2];
        urls[0] = url1;
        urls[1] = url2;

        try{
            boolean bSave = false;

            // When StringUtils.isNull reports slot 2 unset, the current slot 0 is copied there
            // before the loop can overwrite slot 0, keeping the previous primary as the third
            // address. Example: with slots A, B and slot 2 unset, the call (C, D) sets slot 2 to
            // A, then slots 0 and 1 to C and D, and sends C, D, A.
            if(StringUtils.isNull(getOssOpenBaseUrl(2))) {
                setOssOpenBaseUrl(2, getOssOpenBaseUrl(0));
                bSave = true;
            }

            for(int i=0; i<urls.length; i++) {

                String url = StringUtils.safeString(urls[i]);
                // Arguments rejected by StringUtils.isNotNull are skipped, so the existing slot
                // keeps its value instead of being cleared.
                if(StringUtils.isNotNull(url)) {
                    if(false == url.equals(getOssOpenBaseUrl(i))) {
                        bSave = true;
                        setOssOpenBaseUrl(i, url);
                    }
                }
            }

            if(bSave) { // 如果有变化就保存
                LogUtils.debug(TAG, "save bestvauth.properties.", new Object[0]);

                ContentValues values = new ContentValues();
                values.put("OssOpenBaseUrl", getOssOpenBaseUrl(0));
                values.put("OssOpenBaseUrl2", getOssOpenBaseUrl(1));
                values.put("OssOpenBaseUrl3", getOssOpenBaseUrl(2));
                ConfigManager.getInstance().updateConfigValues(values);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave setOssLoginAddress.", new Object[0]);
    }

    /**
     * A change in either the account or the password replaces both and sends both keys; unlike
     * changeUserPwd, it leaves the modified flag as it is.
     */
    @JavascriptInterface
    public void setUserAccount(String newAccount, String newPwd) {

        if (!userAccount.equals(newAccount) || !userPwd.equals(newPwd)) {
            userAccount = StringUtils.safeString(newAccount);
            userPwd = StringUtils.safeString(newPwd);

            ContentValues values = new ContentValues();
            values.put("UserAccount", userAccount);
            values.put("UserPassword", userPwd);
            ConfigManager.getInstance().updateConfigValues(values);
        }
    }

    /**
     * Stores the argument as given, without the safeString step the other user setters apply.
     */
    @JavascriptInterface
    public void setUserBindSN(String newUserBindSN) {

        if (!userBindSN.equals(newUserBindSN)) {
            userBindSN = newUserBindSN;
            ContentValues values = new ContentValues();
            values.put("UserBindSN", userBindSN);
            ConfigManager.getInstance().updateConfigValues(values);
        }
    }

    @JavascriptInterface
    public void setUserID(String newUserID) {

        if (!userID.equals(newUserID)) {
            userID = StringUtils.safeString(newUserID);
            ContentValues values = new ContentValues();
            values.put("UserID", userID);
            ConfigManager.getInstance().updateConfigValues(values);
        }
    }

    /**
     * Maps the boolean to "1" or "0" and sends it only when that string differs from the held one.
     */
    @JavascriptInterface
    public void setUserPwdModified(boolean isUserPwdModified) {

        String newPwdModified = "0";
        if (isUserPwdModified)
            newPwdModified = "1";

        if (!userPwdModified.equals(newPwdModified)) {
            userPwdModified = newPwdModified;

            ContentValues values = new ContentValues();
            values.put("UserPasswordModified", userPwdModified);
            ConfigManager.getInstance().updateConfigValues(values);
        }
    }

    /**
     * Fills every field from the cursor's current row by column name, so the cursor must already
     * be positioned on a row. Each name must match a column the cursor returns.
     */
    public void init(Cursor cursor){
        userID = getString(cursor, "UserID");
        userAccount = getString(cursor, "UserAccount");
        userPwd = getString(cursor, "UserPassword");
        userPwdModified = getString(cursor, "UserPasswordModified");
        userBindSN = getString(cursor, "UserBindSN");

        ossSvr[0] = getString(cursor, "OssSvr");
        ossSvr[1] = getString(cursor, "OssSvr2");
        ossSvr[2] = getString(cursor, "OssSvr3");

        ossOpenUrl[0] = getString(cursor, "OssOpenUrl");
        ossOpenUrl[1] = getString(cursor, "OssOpenUrl2");
        ossOpenUrl[2] = getString(cursor, "OssOpenUrl3");

        ossLoginUrl[0] = getString(cursor, "OssLoginUrl");
        ossLoginUrl[1] = getString(cursor, "OssLoginUrl2");
        ossLoginUrl[2] = getString(cursor, "OssLoginUrl3");

        ossLoginUrl[3] = getString(cursor, "OssLoginUrl4");
        ossLoginUrl[4] = getString(cursor, "OssLoginUrl5");
        ossLoginUrl[5] = getString(cursor, "OssLoginUrl6");

        ossOpenBaseUrl[0] = getString(cursor, "OssOpenBaseUrl");
        ossOpenBaseUrl[1] = getString(cursor, "OssOpenBaseUrl2");
        ossOpenBaseUrl[2] = getString(cursor, "OssOpenBaseUrl3");
        ossLoginBaseUrl[0] = getString(cursor, "OssLoginBaseUrl");
        ossLoginBaseUrl[1] = getString(cursor, "OssLoginBaseUrl2");
        ossLoginBaseUrl[2] = getString(cursor, "OssLoginBaseUrl3");

        ossLoginBaseUrl[3] = getString(cursor, "OssLoginBaseUrl4");
        ossLoginBaseUrl[4] = getString(cursor, "OssLoginBaseUrl5");
        ossLoginBaseUrl[5] = getString(cursor, "OssLoginBaseUrl6");

        operSvr[0] = getString(cursor, "OperSvr");
        operSvr[1] = getString(cursor, "OperSvr2");
        operSvr[2] = getString(cursor, "OperSvr3");

        operOpenUrl[0] = getString(cursor, "OperOpenUrl");
        operOpenUrl[1] = getString(cursor, "OperOpenUrl2");
        operOpenUrl[2] = getString(cursor, "OperOpenUrl3");

        operLoginUrl[0] = getString(cursor, "OperLoginUrl");
        operLoginUrl[1] = getString(cursor, "OperLoginUrl2");
        operLoginUrl[2] = getString(cursor, "OperLoginUrl3");

        operLoginUrl[3] = getString(cursor, "OperLoginUrl4");
        operLoginUrl[4] = getString(cursor, "OperLoginUrl5");
        operLoginUrl[5] = getString(cursor, "OperLoginUrl6");
    }

    /**
     * Looks up the column index by name, reads that column from the current row and passes it
     * through StringUtils.safeString.
     */
    private String getString(Cursor cursor, String columnName) {
        return StringUtils.safeString(cursor.getString(cursor.getColumnIndex(columnName)));
    }

    /**
     * Private slot setters ignore an out-of-range index instead of throwing, matching the bounds
     * checks in the getters.
     */
    private void setOperLoginUrl(int i,String s) {
        if(i>=0 && i<operLoginUrl.length) {
            operLoginUrl[i] = s;
        }
    }

    private void setOperOpenUrl(int i,String s) {
        if(i>=0 && i<operOpenUrl.length) {
            operOpenUrl[i] = s;
        }
    }

    private void setOperSvr(int i,String s) {
        if(i>=0 && i<operSvr.length) {
            operSvr[i] = s;
        }
    }

    private void setOssLoginBaseUrl(int i,String s) {
        if(i>=0 && i<ossLoginBaseUrl.length) {
            ossLoginBaseUrl[i] = s;
        }
    }

    private void setOssOpenBaseUrl(int i,String s) {
        if(i>=0 && i<ossOpenBaseUrl.length) {
            ossOpenBaseUrl[i] = s;
        }
    }

    /**
     * Returns the part of url before the first occurrence of end, or url unchanged when end does
     * not occur. Example: extractBaseUrl("srv/OttService/Login", LOGIN_SERVICE) returns "srv/".
     */
    public static String extractBaseUrl(String url,String end) {

        int index = url.indexOf(end);
        if(index != -1){
            return url.substring(0,index);
        }
        return url;
    }
}
