/*
 * Plain holder of the fields for a password-change request; every field starts null.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenChangePwdParam {

    public String url = null;
    
    public String tvID = null;
    public String tvProfile = null;
    public String userID = null;

    public String userAccount = null;
    public String userPassword = null;
    public String oldUserPassword = null;
}
