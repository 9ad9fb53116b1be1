/*
 * Describes a power-on ad entry: a version string that starts empty, a list of PowerOnImage
 * entries, and a long interval whose unit this class does not fix.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.util.List;

public class PowerOnAdItem{
    private static final String TAG = "PowerOnAdItem";
    private String version = "";
    private List<PowerOnImage> images;
    private long interval;

    public List<PowerOnImage> getImages() {
        return images;
    }

    public long getInterval() {
        return interval;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Replaces the list that getImages returns.
     */
    public void setAds(List<PowerOnImage> images) {
        this.images = images;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
