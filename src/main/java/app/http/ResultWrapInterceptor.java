/*
 * Turns every HTTP response into a 200 response whose body is a JSON envelope. The status code,
 * and for 200 the JsonUtils validity check, are mapped to a numeric resultCode and a localized
 * message. These are written together with the raw body, timestamps and request URL. When a 200
 * body is valid and complete JSON, the fields are merged into the parsed server object; otherwise
 * they go into an empty object. Callers read success from resultCode, not from the HTTP status.
 */
package app.http;

import android.text.TextUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

/**
 * [http]结果包裹拦截器
 */
public class ResultWrapInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Wall-clock timestamps taken around chain.proceed, so the measured span includes every
        // downstream interceptor as well as the network time.
        long requestSendTimeMs = System.currentTimeMillis();

        Request request = chain.request();
        Response response = chain.proceed(request);

        long requestReceiveTimeMs = System.currentTimeMillis();

        String message = response.message();
        int code = response.code();

        int resultCode;
        boolean validJson = true;
        String rawJsonString = "";
        boolean vaildRspCode = true;
        // 404 and 408 are tested before the general >= 400 branch so they get -92 and -91; any
        // other 4xx or 5xx status maps to -93.
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            vaildRspCode = false;
            resultCode = -92;
            message = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT);
        } else if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
            vaildRspCode = false;
            resultCode = -91;
            message = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_TIMEOUT);
        } else if (code >= 400) {
            vaildRspCode = false;
            resultCode = -93;
            message = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_FAILED);
        } else if (code == HttpURLConnection.HTTP_OK) {
            ResponseBody body = response.body();
            rawJsonString = body.string();

            // There are three stages: invalid JSON gives -96, incomplete JSON gives -97, and a
            // valid body whose return flag is not OK gives -98. Only the -96 and -97 cases discard
            // the server JSON; a -98 body is still merged.
            JsonResult result = JsonUtils.checkJsonValid(rawJsonString);
            if (!result.isValid()) {
                validJson = false;
                resultCode = -96;
                message = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_JSON_INVALID);
            } else {
                if (!result.isCompleted()) {
                    validJson = false;
                    resultCode = -97;
                    message = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_JSON_IMPERFECT);
                } else {
                    if (!result.isRetOK()) {
                        resultCode = -98;
                        message = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_SERVICE);
                    } else {
                        resultCode = 0;
                        message = "";
                    }
                }
            }
        } else {
            resultCode = -1;
        }

        JSONObject warpRspJson = new JSONObject();

        try {
            // An empty raw string also starts from a fresh object.
            if (TextUtils.isEmpty(rawJsonString) || !vaildRspCode || !validJson) {
                warpRspJson = new JSONObject();
            } else {
                warpRspJson = new JSONObject(rawJsonString);
            }
            // put overwrites any same-named key that the server JSON already had.
            warpRspJson.put("statusCode", code);
            warpRspJson.put("resultCode", resultCode);
            warpRspJson.put("resultMsg", message);
            warpRspJson.put("rawJsonString", rawJsonString);
            warpRspJson.put("requestTime", requestSendTimeMs);
            warpRspJson.put("responseTime",requestReceiveTimeMs);

            warpRspJson.put("requestUrl", request.url());

            RequestBody requestBody = request.body();
            boolean hasRequestBody = true;
            if (requestBody == null) {
                hasRequestBody = false;
            }

            if (hasRequestBody) {
                Buffer sink = new Buffer();

                requestBody.writeTo(sink);

                Charset charset = Charset.defaultCharset();
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    contentType.charset(charset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closes the original body in every case, including when the envelope building above
            // throws.
            response.body().close();
        }
        MediaType mediaType = response.body().contentType();
        // An empty raw string covers every non-200 status and every 200 with an empty body.
        if (TextUtils.isEmpty(rawJsonString)){
            mediaType = MediaType.parse("application/octet-stream");
        }
        ResponseBody body = ResponseBody.create(mediaType, warpRspJson.toString());
        // The code is forced to 200, so downstream code never sees HTTP errors; the real status is
        // kept in statusCode.
        return response.newBuilder().body(body)
                .code(200).build();
    }

}
