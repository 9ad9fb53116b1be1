/*
 * Plain holder of device, user, account and token fields for an authentication request; every
 * field starts null.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenBaseParam {
    public String tvID = null;
    public String tvProfile = null;
    public String userID = null;
    public String url = null;
    
    public String mac = null;
    public String userAccount = null;
    public String userPassword = null;
    
    public String bmsUserToken = null;
    public String osProfile = null;
    public String sn = null;
}
