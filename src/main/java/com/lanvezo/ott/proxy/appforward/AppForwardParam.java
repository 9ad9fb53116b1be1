package com.lanvezo.ott.proxy.appforward;

/**
 * One extra put into the forward intent.
 */
public class AppForwardParam {
    public String key = "";
    public String value = "";
}
