/*
 * Builds the start URL for the web activity from the launching Intent. setIntent must be called
 * before resolveLaunchUrl, which picks one builder per intent action. Each builder combines intent
 * extras, the AuthenProxy user profile and device config into a base address plus query
 * parameters, mostly joined by buildFinalUrl. Throwables inside the builders are caught and yield
 * an empty or partial URL, and a missing service address is reported to the handler as message 3.
 * The resolved URL is also handed to the activity's voice control.
 */
package webapp.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.config.ConfigManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.STBConfigUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.webapp.WebActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析Web 地址。根据不同Action生成不同的地址
 */
public class WebUrlParser {

    /**
     * Weak, so the parser does not keep the activity alive; read only in resolveLaunchUrl.
     */
    public WeakReference<WebActivity> activityRef;
    /**
     * Receives message 3 with the app code when a service address lookup returns null.
     */
    public Handler handler;
    /**
     * resolveLaunchUrl dereferences this without a check, so setIntent must run first; builders
     * that catch Throwable turn a null intent into an empty result.
     */
    public Intent intent = null;
    /**
     * Application context, used only to read the Wi-Fi MAC in buildHelpUrl.
     */
    public Context context;

    public WebUrlParser(WebActivity activity, Handler handler) {
        activityRef = new WeakReference<>(activity);
        this.handler = handler;
        this.context = activity.getApplicationContext();
    }

    /**
     * 通过服务码获取服务地址
     */
    public static String getModuleServiceAddress(AuthenProxy authProxy, String appCode) {
        LogUtils.debug("WebUrlParser", "getAppServiceByCode", new Object[0]);
        // Without a proxy the result is an empty string; otherwise the proxy's answer passes
        // through, including null, which callers treat as a failed lookup.
        return authProxy != null ? authProxy.getModuleService(appCode) : "";
    }

    /**
     * 解析URL中的参数
     */
    public static Map<String, String> parseQueryParams(String url) {
        Pattern p = Pattern.compile("(\\?|&+)(.+?)=([^&]*)");
        Matcher m = p.matcher(url);
        // Insertion order is kept for rebuilding the query; a repeated key keeps its first
        // position but takes its last value.
        Map<String, String> paramsMap = new LinkedHashMap<>();
        while (m.find()) {
            paramsMap.put(m.group(2), m.group(3));
        }
        return paramsMap;
    }

    public final String ensureTrailingSlash(String url) {
        if (StringUtils.isNotNull(url)) {
            if (!url.endsWith(".php") &&
                    !url.endsWith(".jsp") &&
                    !url.endsWith(".jspx") &&
                    !url.endsWith(".do") &&
                    !url.endsWith(".action") &&
                    !url.endsWith(".asp") &&
                    !url.endsWith(".aspx") &&
                    !url.endsWith(".perl") &&
                    !url.endsWith(".cgi") &&
                    !url.endsWith(".html") &&
                    !url.endsWith("/")) {
                url += "/";
            }
            return url;
        }
        return "";
    }

    public final String buildFinalUrl(String baseUrl, Map<String, String> params, String options) {

        LogUtils.debug("WebUrlParser", "buildFinalUrl baseUrl：" + baseUrl + ",option: " + options, new Object[0]);
        StringBuilder urlBuilder = new StringBuilder();
        if (baseUrl.contains("?")) {
            Map<String, String> baseParams = parseQueryParams(baseUrl);
            // A key present in both keeps the base's position and takes the value from params.
            baseParams.putAll(params);
            if (StringUtils.isNotNull(options)) {
                mergeOptions(baseParams, options);
            }
            urlBuilder.append(baseUrl.substring(0, baseUrl.indexOf("?")));
            urlBuilder.append("?");
            urlBuilder.append(buildQueryString(baseParams));
        } else {
            urlBuilder.append(ensureTrailingSlash(baseUrl));
            urlBuilder.append("?");
            // With empty params this yields "base/?" followed directly by "&options".
            urlBuilder.append(buildQueryString(params));
            if (StringUtils.isNotNull(options)) {
                urlBuilder.append("&" + options);
            }
        }
        String finaUrl = urlBuilder.toString();
        LogUtils.debug("WebUrlParser", "finaUrl:" + finaUrl, new Object[0]);
        return finaUrl;
    }

    /**
     * Joins entries as key=value with '&', skipping keys rejected by StringUtils.isNotNull. Values
     * are appended without URL encoding, and a null value becomes the text "null". Order follows
     * the map's iteration, which is unspecified for the HashMaps the builders pass.
     */
    public final String buildQueryString(Map<String, String> paramsMap) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        Set<String> keys = paramsMap.keySet();
        for (String key : keys) {
            if (StringUtils.isNotNull(key)) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(paramsMap.get(key));
            }
        }

        return sb.toString();
    }

    public String resolveLaunchUrl() {
        // The action is compared case-insensitively against fixed action strings; several actions
        // share buildWebVodUrl with a fixed app code, and a null or unknown action falls back to
        // buildWebUrl(null).
        String action = intent.getAction();
        String url;
        if ("bestv.ott.action.webvod".equalsIgnoreCase(action)) {
            url = buildWebVodUrl(null);

        } else if ("bestv.ott.action.web".equalsIgnoreCase(action)) {
            url = buildWebUrl(null);

        } else if ("bestv.ott.action.serviceshop".equalsIgnoreCase(action)) {
            url = buildWebVodUrl("serviceshop");

        } else if ("bestv.ott.action.online.album".equalsIgnoreCase(action)) {
            url = buildWebVodUrl("albumfull");

        } else if ("bestv.ott.action.online.kids".equalsIgnoreCase(action)) {
            url = buildWebVodUrl("kids");

        } else if ("bestv.ott.action.online.nba".equalsIgnoreCase(action)) {
            url = buildWebVodUrl("nba");

        } else if ("bestv.ott.action.online.spuersports".equalsIgnoreCase(action)) {
            url = buildWebVodUrl("supersport");

        } else if ("bestv.ott.action.online.news".equalsIgnoreCase(action)) {
            url = buildWebVodUrl("news");

        } else if ("bestv.ott.action.help".equalsIgnoreCase(action)) {
            url = buildHelpUrl();

        } else if ("bestv.ott.action.myorder".equalsIgnoreCase(action)) {
            url = buildMyOrderUrl();

        } else if ("bestv.ott.action.activatecode".equalsIgnoreCase(action)) {
            url = buildActivateCodeUrl();

        } else if ("bestv.ott.action.weborder".equalsIgnoreCase(action)) {
            url = buildWebOrderUrl("");

        } else if ("bestv.ott.action.flash".equalsIgnoreCase(action)) {
            url = buildFlashUrl(null);
        } else if ("bestv.ott.action.claimbenefits".equalsIgnoreCase(action)) {
            url = buildClaimBenefitsUrl(null);
        }else {
            url = buildWebUrl(null);

        }
        //增加支持外部传入跳转webview内部界面的参数。
        String gotoPage = intent.getStringExtra("goto");
        if (StringUtils.isNotNull(gotoPage)) {
            url += "&gopage=" + gotoPage;
        }

        // The activity gets the final URL, gopage included, for its voice control.
        if (activityRef != null) {
            WebActivity mActivity = activityRef.get();
            if (mActivity != null) {
                mActivity.updateVoiceControl(intent,url);
            }
        }
        return url;
    }

    /**
     * Splits options on '&', keeping empty pieces, which are then skipped, and splits each piece
     * on its first '=', so values may contain '='. Pieces without '=' or with an empty value never
     * override. Example: "a=1&b=&c=x=y" puts a=1 and c=x=y and leaves b as it was. The given map
     * is changed in place and returned.
     */
    public final Map<String, String> mergeOptions(Map<String, String> baseParams, String options) {
        LogUtils.debug("WebUrlParser", "mergeBaseParamOptions options:" + options, new Object[0]);
        String[] optionArray = options.split("&", -1);

        if (optionArray != null && optionArray.length > 0) {
            for (String option : optionArray) {
                if (StringUtils.isNotNull(option) && option.contains("=")) {
                    String[] kv = option.split("=", 2);
                    if (kv != null && kv.length == 2) {
                        String key = kv[0];
                        String value = kv[1];
                        if (StringUtils.isNotNull(value)) {
                            LogUtils.debug("WebUrlParser", "put key:" + key + ", value: " + value + ", replace=" + baseParams.containsKey(key), new Object[0]);
                            baseParams.put(key, value);
                        }
                    }
                }
            }
        }
        return baseParams;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    // 关于
    public final String buildHelpUrl() {
        // The address comes from the module service under a fixed code. The empty about value is
        // emitted as "about=", and the serial number is upper-cased. Any Throwable while building
        // leaves the result empty.
        String url = "";
        try {
            String webDomain = AuthenProxy.getInstance().getModuleService("TM_HELP_");
            Map<String, String> params = new HashMap<>();
            params.put("about", "");
            params.put("version", ConfigManager.getInstance().getConfig().getFirmwareVersion());
            params.put("wifimac", NetworkUtils.getWifiMacAddress(context));
            params.put("mac", NetworkUtils.getEthMacAddress());
            params.put("ip", NetworkUtils.getIPAddress(""));
            params.put("sn", StringUtils.safeString(ConfigManager.getInstance().getSerialNumber()).toUpperCase());
            url = buildFinalUrl(webDomain, params, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("WebUrlParser", "webAboutHandler return " + url, new Object[0]);

        return url;
    }

    // 充值码
    public String buildActivateCodeUrl() {
        // Appends a fixed card page path to the pay agent address; any Throwable, such as from a
        // null profile, returns an empty string.
        String url = "";
        try {
            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
            url = userProfile.getPayAgentAddress() + "/card.jsp?from=usercenter";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("WebUrlParser", "webActivateCodeHandler return " + url, new Object[0]);
        return url;
    }

    //领取福利
    public final String buildClaimBenefitsUrl(String url) {
        // The argument is overwritten by the url extra. If that is empty and param starts with
        // http in any case, param is used after lowercase "%3a" becomes ':'. User, TV and device
        // fields are appended after '?' or '&', depending on whether a query exists, and only when
        // a profile exists. On a Throwable the chosen address is returned without them.
        try {
            url = StringUtils.safeString(intent.getStringExtra("url"));
            String param = StringUtils.safeString(intent.getStringExtra("param"));
            LogUtils.debug("WebUrlParser", "url = " + url + " ,param " + param, new Object[0]);
            if (StringUtils.isNull(url) && param.toLowerCase().startsWith("http")) {
                url = param.replace("%3a", ":");
            }
            StringBuilder sb = new StringBuilder(url);
            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();

            if (userProfile != null) {
                if (url != null && !url.contains("?")) {
                    sb.append("?UserID=" + StringUtils.safeString(userProfile.getUserID()));
                } else {
                    sb.append("&UserID=" + StringUtils.safeString(userProfile.getUserID()));
                }
                sb.append("&UserGroup=" + StringUtils.safeString(userProfile.getUserGroup()));
                sb.append("&UserToken=" + StringUtils.safeString(userProfile.getUserToken()));
                String tvID = ConfigManager.getInstance().getConfig().getTvID();
                String tvProfile = ConfigManager.getInstance().getConfig().getTvProfile();
                sb.append("&TVID=" + StringUtils.safeString(tvID));
                sb.append("&TVProfile=" + StringUtils.safeString(tvProfile));
                sb.append("&UserAccount=" + StringUtils.safeString(ConfigManager.getInstance().getAuthConfig().getUserAccount()));
                sb.append("&BmsUserToken=" + userProfile.getOperToken());
                sb.append("&OsModel=" + Build.MODEL);
                sb.append("&ApkCode=" + StringUtils.safeString("QCXJ".toUpperCase(Locale.ROOT)));
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    // 闪屏页面
    public final String buildFlashUrl(String appCode) {
        // param is URL-decoded as UTF-8, trimmed and split on '|'. The first part replaces appCode
        // and the second, if present, becomes the options for buildFinalUrl. Example:
        // "APP%7Ca%3D1" decodes to "APP|a=1", giving appCode "APP" and options "a=1". Without
        // param, the caller's appCode is used as is.
        String url = "";
        try {
            String param = StringUtils.safeString(intent.getStringExtra("param"));
            LogUtils.debug("WebUrlParser", "param:" + param, new Object[0]);
            String options = "";
            if (StringUtils.isNotNull(param)) {
                String decodeUrl = URLDecoder.decode(param, "utf-8");
                decodeUrl = decodeUrl.trim();
                String[] splits = decodeUrl.split("\\|", -1);
                appCode = splits[0];
                if (splits.length > 1) {
                    options = splits[1];
                }
            }
            LogUtils.debug("WebUrlParser", "options:" + options, new Object[0]);
            String webDomain = getModuleServiceAddress(AuthenProxy.getInstance(), appCode);
            // The build continues after reporting; buildFinalUrl throws on a null base, and the
            // catch leaves the result empty.
            if (webDomain == null) {
                handler.obtainMessage(3, StringUtils.safeString(appCode)).sendToTarget();
            }
            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
            Map<String, String> params = new HashMap<>();
            params.put("userid", userProfile.getUserID());
            params.put("usergroup", userProfile.getUserGroup());
            params.put("token", userProfile.getUserToken());
            url = buildFinalUrl(webDomain, params, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("WebUrlParser", "webHandler return " + url, new Object[0]);
        return url;
    }

    /**
     * Sources are tried in order: the url extra, then the "extra" extra when OemUtils.isAhdx() is
     * true, then a param starting with http. A URL found this way is returned without user
     * parameters. Otherwise param is read as "appCode|options" and resolved through the module
     * service as in buildFlashUrl, but without URL decoding.
     */
    public final String buildWebUrl(String appCode) {
        String url = "";
        try {
            String options = "";
            url = StringUtils.safeString(intent.getStringExtra("url"));

            if (StringUtils.isNull(url) && OemUtils.isAhdx()) {
                url = StringUtils.safeString(intent.getStringExtra("extra"));
            }

            String param = StringUtils.safeString(intent.getStringExtra("param"));
            LogUtils.debug("WebUrlParser", "param " + param, new Object[0]);

            if (StringUtils.isNull(url)) {
                if (param.toLowerCase().startsWith("http")) {
                    url = param.replaceAll("%3a", ":");
                } else {
                    // On one specific target OEM an empty param defaults to a fixed app code.
                    if (StringUtils.isNull(param) && "ZJYD".equals(ConfigManager.getInstance().getTargetOem())) {
                        param = "APP_CTZT";
                    }

                    if (StringUtils.isNotNull(param)) {
                        param = param.trim();
                        String[] splits = param.split("\\|", -1);
                        appCode = splits[0];
                        if (splits.length > 1) {
                            options = splits[1];
                        }
                    }

                    String webDomain = getModuleServiceAddress(AuthenProxy.getInstance(), appCode);
                    if (webDomain == null) {
                        handler.obtainMessage(3, StringUtils.safeString(appCode)).sendToTarget();
                    }
                    UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
                    Map<String, String> params = new HashMap<>();
                    params.put("userid", userProfile.getUserID());
                    params.put("usergroup", userProfile.getUserGroup());
                    params.put("token", userProfile.getUserToken());
                    // The app code is also sent URL-encoded as the param value; the other values
                    // are not encoded.
                    params.put("param", URLEncoder.encode(StringUtils.safeString(appCode), "UTF-8"));
                    params.put("ApkCode", "QCXJ".toUpperCase(Locale.ROOT));
                    url = buildFinalUrl(webDomain, params, options);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("WebUrlParser", "webHandler return " + url, new Object[0]);
        return url;
    }

    // 我的订单
    public String buildMyOrderUrl() {
        String url = "";
        try {
            String tvID = ConfigManager.getInstance().getConfig().getTvID();
            String tvProfile = ConfigManager.getInstance().getConfig().getTvProfile();
            String userAccount = ConfigManager.getInstance().getAuthConfig().getUserAccount();
            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
            // ensureTrailingSlash turns ".../OrderList" into ".../OrderList/", so the query
            // follows a slash. Profile values are concatenated directly, and DisplayMode=0 always
            // comes last, after BmsAuthUrl, which is added only when OemUtils.isHbyd() is true.
            url = ensureTrailingSlash(userProfile.getPayAgentAddress() + "/OrderList");
            url += "?UserID=" + userProfile.getUserID() +
                    "&UserGroup=" + userProfile.getUserGroup() +
                    "&UserAccount=" + StringUtils.safeString(userAccount) +
                    "&UserToken=" + userProfile.getUserToken() +
                    "&BmsUserToken=" + userProfile.getOperToken() +
                    "&TVID=" + StringUtils.safeString(tvID) +
                    "&TVProfile=" + StringUtils.safeString(tvProfile);
            url += "&ApkCode=" + "QCXJ".toUpperCase(Locale.ROOT);

            if (OemUtils.isHbyd()) {
                String authAddress = STBConfigUtils.getBmsAuthAddress();
                url += "&BmsAuthUrl=" + authAddress;
            }
            url += "&DisplayMode=0";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("WebUrlParser", "webMyOrderHandler return " + url, new Object[0]);
        return url;
    }


    /**
     * param must split on '|' into at least three parts; the second becomes OrderSceneID verbatim
     * and the third ProductCode, URL-encoded. Example: "x|S1|P 1" gives
     * OrderSceneID=S1&ProductCode=P+1. A null intent or fewer parts gives an empty result.
     */
    public String buildWebOrderUrl(String appCode) {
        String url = "";
        if (intent != null) {
            String appArgs = StringUtils.safeString(intent.getStringExtra("param"));
            String[] args = appArgs.split("\\|", -1);
            LogUtils.debug("WebUrlParser", "webOrderHandler appArgs[" + appArgs + "] args.length=" + args.length, new Object[0]);
            if (args.length >= 3) {
                UserProfile userInfo = AuthenProxy.getInstance().getUserProfile();
                try {
                    // The trailing slash lets "weborder" attach as a path segment, unless the
                    // address ends in one of the listed page extensions.
                    url = ensureTrailingSlash(userInfo.getPayAgentAddress());
                    url += "weborder" +
                            "?OrderSceneID=" + args[1] +
                            "&ProductCode=" + URLEncoder.encode(args[2], "UTF-8") +
                            "&UserID=" + userInfo.getUserID() +
                            "&UserGroup=" + userInfo.getUserGroup();
                    url += "&ApkCode=" + "QCXJ".toUpperCase(Locale.ROOT);
                    url += "&DisplayMode=0";
                } catch (UnsupportedEncodingException e) {
                    url = "";
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    /**
     * Each input has a fallback. appCode comes from the argument, else the AppCode extra, else a
     * fixed default. The arguments come from AppArgs, else param, and the base from the profile's
     * service address, else a fixed portal address. The app code is sent URL-encoded as ApkCode,
     * unlike the fixed ApkCode of the other builders, and AppArgs is sent only when non-empty.
     */
    public final String buildWebVodUrl(String appCode) {
        String url = "";
        try {
            if (StringUtils.isNull(appCode)) {

                appCode = StringUtils.safeString(intent.getStringExtra("AppCode"));
            }
            String appArgs = StringUtils.safeString(intent.getStringExtra("AppArgs"));
            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
            String webDomain = AuthenProxy.getInstance().getUserProfile().getServiceAddress();
            if (StringUtils.isNull(webDomain)) {
                webDomain = "http://portal1.ott.example/webkit_std";
            }
            if (StringUtils.isNull(appCode)) {
                appCode = "supersport";
            }
            if (StringUtils.isNull(appArgs)) {
                appArgs = StringUtils.safeString(intent.getStringExtra("param"));
            }
            Map<String, String> params = new HashMap<>();
            params.put("FIRST_OPEN", "false");
            params.put("userid", userProfile.getUserID());
            params.put("usergroup", userProfile.getUserGroup());
            params.put("token", userProfile.getUserToken());
            params.put("ApkCode", URLEncoder.encode(appCode, "UTF-8"));

            if (StringUtils.isNotNull(appArgs)) {
                params.put("AppArgs", appArgs);
            }
            url = buildFinalUrl(webDomain, params, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("WebUrlParser", "webvodHandler return " + url, new Object[0]);
        return url;
    }
}
