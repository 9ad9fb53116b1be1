/*
 * Plain holder of the operator-token update request fields.
 */
package com.lanvezo.ott.manager.authen.impl;

class AuthenUpdateOperTokenParam {

    public String url = null;
    public String operUserID = null;
    public String oldOperToken=null;
}
