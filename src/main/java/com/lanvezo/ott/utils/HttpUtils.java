/*
 * Provides HTTP helpers, mostly on OkHttp. There are three POST variants: a form from a pair list,
 * a form from a map with extra headers, and a JSON string. There is also a ranged GET on
 * HttpURLConnection, plus network and URL checks. Each POST applies initHttpRequest (gzip accept
 * and a user agent from the config OS profile). It then builds a new OkHttpClient and executes
 * synchronously on the calling thread. Any Throwable is printed and null returned, so callers must
 * check for null and close a non-null Response.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvezo.ott.beans.BasicNameValuePair;

import app.config.ConfigManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
	public static final int HTTP_TIMEOUT_TEN_SEC = 10 * 1000; // 10s

	private static final String TAG = "HttpUtils";
	private static final String HTTP_GZIP = "gzip";
	private static final int HTTP_REQUEST_TYPE_GET = 0x00;
	private static final int HTTP_REQUEST_TYPE_POST = 0x01;

	private static boolean isUseGZip = true;

    /**
     * Returns "" when the config lookup fails, and initHttpRequest then omits the header.
     */
    private static String getUserAgent() {
        String userAgent = "";
        try {
            userAgent = ConfigManager.getInstance().getConfig().getOSProfile();
        } catch (Throwable tr) {
            LogUtils.error(TAG, "Fail to getUserAgent, becuase of " + tr.toString());
        }

        return userAgent;
    }

    /**
     * Builds a new client on every call, so nothing is shared between requests. Only the connect
     * timeout comes from the argument. Read and write timeouts stay at OkHttp defaults.
     */
    private static OkHttpClient getHttpClient(int timeout){

        return new OkHttpClient.Builder()
                .connectTimeout(timeout / 2, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
	}

	/**
	 * Returns an unconnected connection. The caller triggers the request, for example with
	 * getInputStream. The Range header asks for everything from pos to the end: pos 1024 gives
	 * "bytes=1024-". Both timeouts are 5 s.
	 */
	public static HttpURLConnection httpBP(String url, long pos) throws MalformedURLException, IOException {
		URL mURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		conn.setRequestProperty("Accept-Language", "zh-CN");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Range", "bytes=" + pos + "-");
		conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		conn.setRequestProperty("Connection", "Keep-Alive");
		return conn;
	}

	public static Response httpPost(String url, List<BasicNameValuePair> params, int timeout) throws IOException {
		try
		{
            Request.Builder requestBuilder = new Request.Builder();
            initHttpRequest(requestBuilder);

            FormBody.Builder formBuilder = new FormBody.Builder();
            // A null list or null name/value throws inside the try, so the method returns null.
            for (BasicNameValuePair param : params) {
                formBuilder.add(param.getName(), param.getValue());
            }

            Request request = requestBuilder
                    .url(url)
                    .post(formBuilder.build())
                    .build();

            return getHttpClient(timeout)
                    .newCall(request)
                    .execute();
		}
		catch (Throwable tr)
		{
			tr.printStackTrace();
		}
		return null;
	}

    /**
     * Header failures are logged and the request proceeds without those headers.
     */
    private static void initHttpRequest(Request.Builder request) {
        try {
            if (isUseGZip) {
                // With Accept-Encoding set explicitly, OkHttp does not unzip the body
                // transparently. Readers get the bytes as the server sent them.
                request.addHeader("Accept-Encoding", HTTP_GZIP);
            }

            String userAgent = getUserAgent();
            if (StringUtils.isNotNull(userAgent)) {
                request.addHeader("User-Agent", userAgent);
            }

        } catch (Throwable tr) {
            LogUtils.error(TAG, "Fail to initHttpRequest, becuase of " + tr.toString());
        }
    }

	public static boolean isNetConnected(Context ctx) {
		ConnectivityManager cm;
		boolean netSataus = false;
		cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network, or a network that is not both available and
		// connected all give false.
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				netSataus = true;
			}
		}

		LogUtils.debug(TAG, "isNetConnected return " + netSataus);
		return netSataus;
	}

	public static boolean isValidUrl(String url) {
		boolean valid = false;
		try {
			// Null, empty or whitespace-only input gives false without an exception.
			if (url != null && !"".equals(url.trim())) {
				// Only syntax and a known protocol are checked. "example.com" without a scheme
				// throws and yields false. Nothing is contacted.
				new URL(url);
				valid = true;
			} else {
				valid = false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return valid;
	}

	public static Response httpPost(String url, Map<String, String> params, Map<String, String> heads, int timeout) throws IOException {
        try
        {
            Request.Builder requestBuilder = new Request.Builder();
            initHttpRequest(requestBuilder);

            FormBody.Builder formBuilder = new FormBody.Builder();
            Iterator iter = params.keySet().iterator();
            while (iter.hasNext()) {
                // Keys are assumed to be Strings. A null value makes FormBody throw, which ends in
                // null.
                String key = (String) iter.next();
                formBuilder.add(key, params.get(key));
            }

            // Headers.of throws on a null map or null entries, which is caught and gives null.
            Headers headers = Headers.of(heads);
            Request request = requestBuilder
                    .url(url)
                    .headers(headers)
                    .post(formBuilder.build())
                    .build();

            return getHttpClient(timeout)
                    .newCall(request)
                    .execute();
        }
        catch (Throwable tr)
        {
            tr.printStackTrace();
        }
        return null;
	}

	/**
	 * Declares no checked exceptions. Failures still come back as null.
	 */
	public static Response httpPost(String url, String content, int timeout) {
        try
        {
            Request.Builder requestBuilder = new Request.Builder();
            initHttpRequest(requestBuilder);

            // The charset in the media type makes OkHttp encode the string as UTF-8.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
            Request request = requestBuilder
                    .url(url)
                    .post(body)
                    .build();

            return getHttpClient(timeout)
                    .newCall(request)
                    .execute();
        }
        catch (Throwable tr)
        {
            tr.printStackTrace();
        }
        return null;
	}
}
