/*
 * Logs each OkHttp call through LogUtils under the tag OkHttp, with the detail set by a LogLevel.
 * For a request it writes a start line with method, URL and protocol. At HEADERS or above it adds
 * the headers, and at BODY it adds the URL-encoded form parameters as JSON. It then proceeds down
 * the chain, times the call, and logs status, headers and, at BODY, the response text. isPlainText
 * and hasEncodedBody decide which bodies get printed.
 */
package app.http;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import org.json.JSONObject;

import okio.Buffer;
import okio.BufferedSource;

public final class LoggingInterceptor implements Interceptor {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public enum LogLevel {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * Starts at NONE, so nothing is logged until setLevel raises it. It is volatile so a change
     * made on one thread is seen by calls running on OkHttp's threads.
     */
    public volatile LogLevel level = LogLevel.NONE;
    
    
    /**
     * Reads up to 16 code points from a copy of the first 64 bytes, so the source buffer is not
     * consumed. Any control character other than whitespace means binary: "a=1\n" passes, while a
     * body starting with a zero byte fails. An empty buffer counts as text.
     */
    public static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
    /**
     * A body counts as encoded when Content-Encoding has any value other than identity, for
     * example gzip; such bodies are never printed.
     */
    public final boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null &&
                !contentEncoding.equalsIgnoreCase("identity");
    }
    /**
     * Consumes every byte left in the buffer, so a second read of the same buffer yields an empty
     * string.
     */
    public final String readString(Buffer buffer, Charset charset) {
        return buffer.readString(charset);
    }

    /**
     * Change the level at which this interceptor logs.
     */
    public LoggingInterceptor setLevel(LogLevel level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The volatile field is read once so that one call logs at a single level even if setLevel
        // runs meanwhile.
        LogLevel level = this.level;

        Request request = chain.request();
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }

        // Levels nest: BODY also logs headers, HEADERS logs headers only, and BASIC logs just the
        // start and status lines.
        boolean logBody = level == LogLevel.BODY;
        boolean logHeaders = logBody || level == LogLevel.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // connection() is null in an application interceptor, so the start line then reports
        // HTTP/1.1 rather than the real protocol.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        // Only at BASIC does the size go on the start line, e.g. " (42-byte body)". A length of -1
        // means unknown and is printed as is.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        LogUtils.showLog("OkHttp", requestStartMessage);
        if (logHeaders) {
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    LogUtils.showLog("OkHttp", "Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    LogUtils.showLog("OkHttp", "Content-Length: " + requestBody.contentLength());
                }
            }
            Headers headers = request.headers();
            for (int i = 0, size = headers.size(); i < size; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    LogUtils.showLog("OkHttp", name + ": " + headers.value(i));
                }
            }
            if (logBody && hasRequestBody) {
                
                if (hasEncodedBody(request.headers())) {
                    LogUtils.showLog("OkHttp",  "--> END " + request.method() + " (encoded body omitted)");
                } else {
                    // writeTo fills a scratch buffer just for logging; chain.proceed later writes
                    // the same RequestBody again for the real send.
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);

                    Charset charset = UTF8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        // Uses the charset named by the Content-Type, falling back to UTF-8 when
                        // it names none.
                        charset = contentType.charset(UTF8);
                    }
                    LogUtils.showLog("OkHttp", "");
                    if (isPlainText(buffer)) {
                        try {
                            // The text is URL-decoded, split into a map by
                            // StringUtils.getUrlParams and printed as a JSON object, or not at all
                            // when the map is empty. A malformed % sequence makes URLDecoder
                            // throw, which lands in the catch below.
                            Map<String, String> params = StringUtils.getUrlParams(URLDecoder.decode(readString(buffer, charset), "UTF-8"));
                            if (!params.isEmpty()) {
                                LogUtils.showLog("OkHttp", String.format("print request params: %s", new JSONObject(params).toString()));
                            }

                        } catch (Exception e) {
                            // 解析异常只打印，不影响请求
                            e.printStackTrace();
                        }

                        // The size comes from contentLength(), not from the buffer, so it can read
                        // -1 for a body of unknown length.
                        LogUtils.showLog("OkHttp",  "--> END " + request.method() + " ("
                                + requestBody.contentLength() + "-byte body)");

                    } else {
                        LogUtils.showLog("OkHttp", "--> END " + request.method() + " (binary "
                                + requestBody.contentLength() + "-byte body omitted)");
                    }
                }
            } else {
                LogUtils.showLog("OkHttp",  "--> END " + request.method());
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            // A failure is logged and rethrown unchanged, so the caller sees the same exception.
            response = chain.proceed(request);
        } catch (Exception e) {
            LogUtils.showLog("OkHttp", "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // A declared length of 120 gives "120-byte" and -1 gives "unknown-length". This appears on
        // the status line only at BASIC, where no END line follows.
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        LogUtils.showLog("OkHttp",
                "<-- " + response.code() + ' ' + response.message() + ' '
                        + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", "
                        + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, size = headers.size(); i < size; i++) {
                LogUtils.showLog("OkHttp", headers.name(i) + ": " + headers.value(i));
            }
            // HttpHeaders.hasBody is false for HEAD requests and for 204 and 304 statuses, which
            // end with a plain END line.
            if (logBody && HttpHeaders.hasBody(response)) {
                if (hasEncodedBody(response.headers())) {
                    LogUtils.showLog("OkHttp", "<-- END HTTP (encoded body omitted)");
                } else {
                    try {
                        BufferedSource source = responseBody.source();
                        // Pulls the whole body into the source's buffer without consuming it, so
                        // the caller can still read it from response.body(). A large body is held
                        // in memory in full.
                        source.request(Long.MAX_VALUE); // Buffer the entire body.
                        Buffer buffer = source.getBuffer();

                        Charset charset = UTF8;
                        MediaType contentType = responseBody.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(UTF8);
                        }

                        // Binary bodies return here after logging their buffered size, skipping
                        // the text dump below.
                        if (!isPlainText(buffer)) {
                            LogUtils.showLog("OkHttp", "");
                            LogUtils.showLog("OkHttp", "<-- END HTTP (binary " + buffer.size()
                                    + "-byte body omitted)");
                            return response;
                        }

                        // Tests the declared length, so -1 still prints the text and only a
                        // declared 0 skips it.
                        if (contentLength != 0) {
                            LogUtils.debug("OkHttp", "");
                            // Reading a clone leaves the shared buffer intact for the caller;
                            // reading the buffer itself would empty the response body.
                            LogUtils.debug("OkHttp", buffer.clone().readString(charset));
                        }

                        LogUtils.showLog("OkHttp", "<-- END HTTP (" + buffer.size() + "-byte body)");
                    } catch (Exception e) {
                        // 读取返回内容失败时只记录错误，照常返回响应
                        LogUtils.error("OkHttp", "log response content error.....");
                        e.printStackTrace();
                    }

                }
            } else {
                LogUtils.showLog("OkHttp",  "<-- END HTTP");
            }
        }

        return response;
    }
}
