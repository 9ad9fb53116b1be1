/*
 * Holds a screen saver ad payload as three strings and decides whether two payloads match by their
 * MD5 value alone. The sign and items strings are carried along but play no part in compare.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import java.io.Serializable;

public class ScreenSaverAdInfo implements Serializable {
    private static final String TAG = "ScreenSaverAdInfo";
    private String MD5 = "";
    private String sign = "";
    private String items = "";

    /**
     * A null argument yields false. TextUtils.equals treats two null MD5 values as equal, so two
     * instances whose MD5 was set to null compare true.
     */
    public boolean compare(ScreenSaverAdInfo screenSaverAdInfo) {
        if(screenSaverAdInfo == null){
            return false;
        }

        return TextUtils.equals(screenSaverAdInfo.getMD5(), getMD5());
    }

    public String getItems() {
        return items;
    }

    public String getMD5() {
        return MD5;
    }

    public String getSign() {
        return sign;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
