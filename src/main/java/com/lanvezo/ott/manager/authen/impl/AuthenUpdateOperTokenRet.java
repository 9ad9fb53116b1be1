/*
 * Mutable result of an operator-token update, with one getter and one setter per field. The
 * strings start null and the expiry time starts at 0, so 0 means it was never set. The class does
 * no validation and no conversion.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenUpdateOperTokenRet {


    private String UserID=null;
    private String NewUserToken=null;
    /**
     * Stored as given. This class does not fix its unit or compare it with the clock.
     */
    private long TokenExpiredTime=0l;
    private String AuthInfo=null;

    public String getAuthInfo() {
        return AuthInfo;
    }

    public String getNewUserToken() {
        return NewUserToken;
    }

    public long getTokenExpiredTime() {
        return TokenExpiredTime;
    }

    public String getUserID() {
        return UserID;
    }

    public void setAuthInfo(String authInfo) {
        AuthInfo = authInfo;
    }

    public void setNewUserToken(String newUserToken) {
        NewUserToken = newUserToken;
    }

    public void setTokenExpiredTime(long tokenExpiredTime) {
        TokenExpiredTime = tokenExpiredTime;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
