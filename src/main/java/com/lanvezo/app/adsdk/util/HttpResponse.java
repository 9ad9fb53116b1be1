package com.lanvezo.app.adsdk.util;

/**
 * Status and body of one answer; status 0 when no answer came.
 */
public class HttpResponse {
    public int status;
    public String body;
}
