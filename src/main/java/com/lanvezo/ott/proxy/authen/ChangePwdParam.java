/*
 * Plain holder for an account, old and new password and an extra JSON string. It has no logic or
 * validation of its own; fields stay null until the matching setter is called.
 */
package com.lanvezo.ott.proxy.authen;

public class ChangePwdParam {
    private String userAccount;
    private String oldUserPassword;
    private String userPassword;
    private String jsonParam;

    public String getJsonParam() {
        return jsonParam;
    }

    public String getOldUserPassword() {
        return oldUserPassword;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    public void setOldUserPassword(String oldUserPassword) {
        this.oldUserPassword = oldUserPassword;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
