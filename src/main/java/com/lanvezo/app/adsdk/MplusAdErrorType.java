package com.lanvezo.app.adsdk;

/**
 * Why the last ad task ended without an ad.
 */
public enum MplusAdErrorType {
    no_error,
    ad_off,
    yet_no_ad,
    server_busy,
    server_connect_failed,
    mtr_load_failed,
    mtr_load_timeout
}
