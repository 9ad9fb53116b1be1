package com.lanvezo.app.adsdk.util;

import com.lanvezo.app.adsdk.MplusAdHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP for the ad client: GET without a body, POST with one.
 */
public class HttpClient {

    public static HttpResponse request(String url, Map<String, String> params, String body, Map<String, String> headers) {
        return request(url, params, body, headers, false, null);
    }

    public static HttpResponse request(String url, Map<String, String> params, String body, Map<String, String> headers,
                                       boolean json, Integer timeoutMillis) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            StringBuilder target = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    target.append(target.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(target.toString()).openConnection();
            connection.setConnectTimeout(MplusAdHelper.connect_timeout_millisec);
            connection.setReadTimeout(timeoutMillis != null ? timeoutMillis : MplusAdHelper.read_timeout_millisec);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", json ? "application/json" : "text/plain");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            response.status = connection.getResponseCode();
            InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                FileUtil.closeQuietly(in);
                response.body = buffer.toString("UTF-8");
            }
        } catch (Exception e) {
            response.status = 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
