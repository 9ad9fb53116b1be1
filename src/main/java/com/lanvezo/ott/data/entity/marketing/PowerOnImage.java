package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;

/**
 * One image of a power-on ad: its address and how long it is shown.
 */
public class PowerOnImage implements Serializable {
    private String url;
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
