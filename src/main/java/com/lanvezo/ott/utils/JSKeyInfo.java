package com.lanvezo.ott.utils;

/**
 * A key press as the web pages see it: the JS key code and name, and whether the page handles it
 * (false for the volume and mute keys, which stay with the system).
 */
public class JSKeyInfo {
    public int keyCode;
    public String keyName;
    public boolean handleIt;

    public JSKeyInfo(int keyCode, String keyName, boolean handleIt) {
        this.keyCode = keyCode;
        this.keyName = keyName;
        this.handleIt = handleIt;
    }
}
