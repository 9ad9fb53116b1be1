/*
 * One selectable bit-rate option: a key that BitRateData matches against its selected key, a
 * display name, a play URL and numeric rate bounds. toString lists every field for logging.
 */
package com.lanvezo.ott.data.entity.player;

public class BitRateEntity {

    public String key = "";
    public int bitRate = 0;
    public String bitRateName = "";
    public String playUrl = "";
    public int rangeMaxBitRate = 0;
    public int rangeMinBitRate = 0;

    @Override
    public String toString() {
        return "key=" + key + ",bitRate=" + bitRate + ",bitRateName=" + bitRateName +
                ",playUrl=" + playUrl + ",rangeMaxBitRate=" + rangeMaxBitRate +
                ",rangeMinBitRate=" + rangeMinBitRate;
    }
}
