package com.lanvezo.app.adsdk.util;

import android.content.Context;

/**
 * Sends one tracking URL.
 */
public class TrackingSender {
    public static void send(Context context, String url) {
        HttpResponse r = HttpClient.request(url, null, null, null);
        com.lanvezo.app.adsdk.cache.SdkLogger.log("TrackingSender", "status=" + r.status + " " + url);
    }
}
