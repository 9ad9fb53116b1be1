/*
 * Serializable holder of four string codes (errcode, serviceErrCode, playerErrcode, targetOem)
 * with plain getters and setters. toString prints each field name with its value in single quotes.
 */
package com.lanvezo.ott.beans;

import java.io.Serializable;

public class ExtendUploadParamBean implements Serializable{

    /**
     * Pinned explicitly, so Java serialization does not derive one from the class shape; changing
     * it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String errcode;
    private String serviceErrCode;
    private String playerErrcode;
    private String targetOem;

    public String getErrcode() {
        return errcode;
    }

    public String getPlayerErrcode() {
        return playerErrcode;
    }

    public String getServiceErrCode() {
        return serviceErrCode;
    }

    public String getTargetOem() {
        return targetOem;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setPlayerErrcode(String playerErrcode) {
        this.playerErrcode = playerErrcode;
    }

    public void setServiceErrCode(String serviceErrCode) {
        this.serviceErrCode = serviceErrCode;
    }

    public void setTargetOem(String targetOem) {
        this.targetOem = targetOem;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes, so an unset field and the text "null"
        // look the same.
        return "ExtendUploadParamBean{" + "errcode='" + errcode + '\'' + ", serviceErrCode='"
                + serviceErrCode + '\'' + ", playerErrcode='" + playerErrcode + '\''
                + ", targetOem='" + targetOem + '\'' + '}';
    }
}
