/*
 * Rewrites 200 responses according to two request headers. When Actual-Body-Content names a key,
 * the JSON's Response.Body is narrowed to the object under that key, and Response.Header is kept.
 * When Response-Format is txt, the plain-text body is converted to JSON by OttResponseBuilder.
 * Every other response is returned untouched. A rewritten body keeps the original content type, or
 * uses octet-stream if the original body was empty.
 */
package app.http;

import android.text.TextUtils;

import com.lanvezo.ott.utils.JsonUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ResponseUnwrapInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int code = response.code();
        String bodyName = "";
        String responseFormat = "";
        Headers headers = request.headers();
        // Both header names are matched case-insensitively, and the last occurrence of each wins.
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);

            if ("Actual-Body-Content".equalsIgnoreCase(name)) {
                bodyName = headers.value(i);
            }
            if ("Response-Format".equalsIgnoreCase(name)) {
                responseFormat = headers.value(i);
            }
        }
        // This branch is checked first, so when both headers are present the txt conversion is
        // never applied.
        if (code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(bodyName)) {
            // string() consumes the body, so from here on a new ResponseBody must be built; the
            // original response cannot be returned.
            String bodyString = response.body().string();
            JSONObject wrapResponse = new JSONObject();
            // If parsing fails or "Response" is missing, the exception is printed and the caller
            // receives "{}". Example: {"Response":{"Header":h,"Body":{"Foo":f}}} with header Foo
            // becomes {"Response":{"Header":h,"Body":f}}.
            try {
                JSONObject rawResponse = new JSONObject(bodyString).getJSONObject("Response");
                JSONObject unWrapResponse = unwrapBody(rawResponse, bodyName);
                wrapResponse.put("Response", unWrapResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaType mediaType = response.body().contentType();
            if (TextUtils.isEmpty(bodyString)) {
                mediaType = MediaType.parse("application/octet-stream");
            }
            ResponseBody body = ResponseBody.create(mediaType, wrapResponse.toString());
            return response.newBuilder().body(body)
                    .code(200).build();
        } else if (code == HttpURLConnection.HTTP_OK && "txt".equalsIgnoreCase(responseFormat)) {
            String bodyString = response.body().string();
            JSONObject wrapResponse = new JSONObject();
            try {
                // If the conversion or parsing throws, wrapResponse stays empty and "{}" is
                // returned in its place.
                String unWrapResponse = OttResponseBuilder.INSTANCE.buildJsonForCommonResponse(bodyString);
                // 把普通字符串转成json串
                wrapResponse  = new JSONObject(unWrapResponse);
            }catch (Exception e){
                e.printStackTrace();
            }
            MediaType mediaType = response.body().contentType();
            if (TextUtils.isEmpty(bodyString)) {
                mediaType = MediaType.parse("application/octet-stream");
            }
            ResponseBody body = ResponseBody.create(mediaType, wrapResponse.toString());
            return response.newBuilder().body(body)
                    .code(200).build();
        } else {
            return response;
        }
    }

    /**
     * Keeps only Header and the className entry of Body. Any Throwable makes it return null, and
     * org.json's put then drops the "Response" key.
     */
    public final JSONObject unwrapBody(JSONObject rawJson, String className) {
        JSONObject wrapResponse = new JSONObject();
        try {
            JSONObject header = JsonUtils.getJSONObjectSafty(rawJson,"Header");
            wrapResponse.put("Header",header);
            JSONObject body = JsonUtils.getJSONObjectSafty(rawJson,"Body");
            JSONObject realBody = JsonUtils.getJSONObjectSafty(body,className);
            wrapResponse.put("Body", realBody);
            return wrapResponse;
        } catch (Throwable e) {
            return null;
        }
    }
}
