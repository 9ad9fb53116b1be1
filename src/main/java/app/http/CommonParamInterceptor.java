/*
 * An OkHttp interceptor that adds a fixed set of user and device parameters to each outgoing
 * request. A request whose Add-Common-Param header equals doNothing is passed through unchanged.
 * Every other request gets a new X-Ott-Trace header. For POST, the common parameters are
 * form-encoded and appended to the existing body. For other methods they are added as URL query
 * parameters. buildCommonParams reads the profile and config singletons on each call, so the
 * values follow the current login state.
 */
package app.http;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.config.ConfigManager;
import app.trace.TraceIdGenerator;
import app.util.BodyEncoder;

public class CommonParamInterceptor implements Interceptor {

    /**
     * Public and mutable, and read by buildCommonParams on every request, so a change applies to
     * the next request that passes through.
     */
    public boolean guestMode;

    public CommonParamInterceptor(boolean guestMode) {
        this.guestMode = guestMode;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = request.headers();
        String addCommonParams = "";
        // The header name is matched without regard to case, and if the header appears more than
        // once the last value wins.
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            if ("Add-Common-Param".equalsIgnoreCase(name)) {
                addCommonParams = headers.value(i);
            }
        }
        if ("doNothing".equalsIgnoreCase(addCommonParams)) {
            // 请求头指定 doNothing 时不添加公共参数
            return chain.proceed(request);
        }
        // A fresh trace id is generated per intercepted request; add() appends, so an X-Ott-Trace
        // already on the request is kept alongside the new one.
        Headers heads = new Headers.Builder().addAll(headers)
                .add("X-Ott-Trace", TraceIdGenerator.generate()).build();
        // The comparison is exact and case-sensitive, so PUT or PATCH requests take the
        // query-parameter branch and keep their original body.
        if (request.method().equals("POST")) {
            Request.Builder builder = request.newBuilder();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            HashMap<String, String> params = buildCommonParams();
            Set<String> sets = params.keySet();
            for (String set : sets) {
                formBodyBuilder.add(set, StringUtils.safeString(params.get(set)));
            }
            FormBody commonFormBody = formBodyBuilder.build();
            BodyEncoder encoder = BodyEncoder.INSTANCE;
            // The original body is flattened to a string and the common fields are joined after it
            // with '&'. For example, "a=1" becomes "a=1&UserID=...&...". The result is re-sent as
            // form-urlencoded UTF-8 whatever the original content type was.
            String content = encoder.encode(request.body());
            if (!TextUtils.isEmpty(content)) {
                content = String.format("%s&%s", content, encoder.encode(commonFormBody));
            } else {
                content = encoder.encode(commonFormBody);
            }
            return chain.proceed(builder.headers(heads).post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), content)).build());
        } else {
            // 非 POST 请求把公共参数加到 URL 查询参数中
            HttpUrl.Builder urlBuilder = request.url().newBuilder().scheme(request.url().scheme()).host(request.url().host());
            // The map is rebuilt per request; addQueryParameter appends, so a query key already
            // present in the URL ends up duplicated rather than replaced.
            HashMap<String, String> params = buildCommonParams();
            Set<String> sets = params.keySet();
            for (String set : sets) {
                urlBuilder.addQueryParameter(set, StringUtils.safeString(params.get(set)));
            }
            return chain.proceed(request.newBuilder().method(request.method(), request.body()).headers(heads).url(urlBuilder.build()).build());
        }
    }

    /**
     * Returns ten keys; the TV id and TV profile are each sent under two names. Because this is a
     * HashMap, the order of the parameters in the body or URL is not fixed.
     */
    public HashMap<String, String> buildCommonParams() {
        UserProfile authProfile = AuthenProxy.getInstance().getUserProfile();
        SysConfig sysConfig = ConfigManager.getInstance().getConfig();
        String userID = ConfigManager.getInstance().getAuthConfig().getUserID();

        // The guest id is used only when guestMode is on and the stored user ID is empty. For
        // example, tvID "123" gives "GUEST_123". A real user ID always takes precedence.
        if (guestMode && TextUtils.isEmpty(userID)) {
            String tvID = StringUtils.safeString(sysConfig.getTvID());
            userID = String.format("GUEST_%s", tvID);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("UserGroup", authProfile.getUserGroup());
        map.put("UserID", userID);
        map.put("UserToken", authProfile.getUserToken());
        map.put("STBID", sysConfig.getStbID());
        map.put("BmsUserToken", authProfile.getOperToken());
        map.put("TV_ID", sysConfig.getTvID());
        map.put("TV_PROFILE", sysConfig.getTvProfile());
        map.put("TVID", sysConfig.getTvID());
        map.put("TVProfile", sysConfig.getTvProfile());
        map.put("ApkCode", apkCode());
        return map;
    }

    /**
     * The literal is upper-cased with Locale.ROOT, so the result does not depend on the device
     * locale.
     */
    public String apkCode() {
        return "QCXJ".toUpperCase(Locale.ROOT);
    }
}
