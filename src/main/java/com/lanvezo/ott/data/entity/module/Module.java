/*
 * Plain holder for an app address, an auth address and an app code. Each field starts null and
 * changes only through its setter.
 */
package com.lanvezo.ott.data.entity.module;

public class Module {
    private String AppAddress;

    private String AuthAddress;

    private String AppCode;

    public String getAppAddress() {
        return AppAddress;
    }

    public String getAppCode() {
        return AppCode;
    }

    public String getAuthAddress() {
        return AuthAddress;
    }

    public void setAppAddress(String appAddress) {
        AppAddress = appAddress;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public void setAuthAddress(String authAddress) {
        AuthAddress = authAddress;
    }
}
