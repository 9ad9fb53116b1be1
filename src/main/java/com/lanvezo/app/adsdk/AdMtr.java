package com.lanvezo.app.adsdk;

/**
 * One downloaded ad material: where it is stored, how long it shows and the seconds to report.
 */
public class AdMtr {
    public String id;
    public String clickUrl;
    public int displaySeconds;
    public int index;
    public String storedPath;
    public String type;
    public String skuid;
    public int[] trackVideoSecondsGroup;
}
