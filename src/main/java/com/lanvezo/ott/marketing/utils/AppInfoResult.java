package com.lanvezo.ott.marketing.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app store's answer to an app-info query: a code, a message and the matching apps.
 */
public class AppInfoResult {
    private int code;
    private String msg;
    private List<AppInstallInfo> result = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AppInstallInfo> getResult() {
        return result;
    }
}
