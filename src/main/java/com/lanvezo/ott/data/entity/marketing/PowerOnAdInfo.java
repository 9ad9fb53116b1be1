/*
 * Serializable holder for a power-on ad payload: the items arrive as a single string, with an MD5
 * value and a sign string that both start empty rather than null.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;

public class PowerOnAdInfo implements Serializable {
    private static final String TAG = "PowerOnAdInfo";
    private String items;
    private String MD5 = "";// 规则MD5
    private String sign = "";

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
