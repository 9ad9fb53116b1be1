/*
 * Builds the error-report QoS record, with log type 999 and the send-on-idle policy. There are two
 * constructors: one leaves every field empty, and the other fills the error code, message, package
 * name and version. Three getters fill in missing values on demand. If packageName, version or
 * appPackageName is empty when read, it is replaced with the running app's own value, taken from
 * GlobalContext, and that value is stored in the field. toEvnoRioString reads every field through
 * its getter, so this fallback happens while the 23-field record is being formatted.
 */
package app.qos.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import evnorio.BaseEvnoRio;

/**
 * Error op      报错
 *
 * @see evnorio.BaseEvnoRio
 */
public class ErrorEvnoRio extends BaseEvnoRio {
    /**
     * 播放异常
     */
    public final static int ERROR_TYPE_PLAY = 1;
    /**
     * 鉴权异常
     */
    public final static int ERROR_TYPE_AUTHEN = 2;
    /**
     * 访问异常
     */
    public final static int ERROR_TYPE_ACCESS = 3;
    /**
     * 登录异常
     */
    public final static int ERROR_TYPE_LOGIN = 4;
    /**
     * 支付异常
     */
    public final static int ERROR_TYPE_PAY = 5;


    /**
     * Every String field stays "", so the package name, version and app package name are all
     * filled in from the app context when the record is formatted.
     */
    public ErrorEvnoRio() {
        setLogType(999);   //log type 999
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    /**
     * Passing null or "" for packageName or version still triggers the context fallback, because
     * TextUtils.isEmpty treats both as empty. A null errorCode or errorMsg, however, prints as
     * "null".
     */
    public ErrorEvnoRio(String errorCode, String errorMsg, String packageName, String version) {
        setLogType(999);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.packageName = packageName;
        this.version = version;
    }


    /**
     * error包名
     */
    private String packageName = "";
    /**
     * A_Version(String)：版本号
     */
    private String version = "";
    /**
     * Error_Code(String):Error码
     */
    private String errorCode = "";
    /**
     * Error_Message(String):Error码类型描述
     * &Error_Detail(String):Error描述
     */
    private String errorMsg = "";
    /**
     * URL(String)：需要关注的特别报错
     */
    private String url = "";

    /**
     * traceId 请求流水跟踪id
     * 主要用来追踪和调试连接问题
     */
    private String traceId = "";

    /**
     * 应用包名
     */
    private String appPackageName = "";

    /**
     * 手机用户帐号
     */
    private String phoneUserAccount = "";

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    // 节目code
    private String itemCode = "";

    public String getAuthStatusCode() {
        return authStatusCode;
    }

    public void setAuthStatusCode(String authStatusCode) {
        this.authStatusCode = authStatusCode;
    }

    // 鉴权状态码
    private String authStatusCode = "";

    public void setPhoneUserAccount(String phoneUserAccount) {
        this.phoneUserAccount = phoneUserAccount;
    }

    public String getPhoneUserAccount() {
        return phoneUserAccount;
    }

    public int getErrorType() {
        return errorType;
    }

    /**
     * Expected to hold one of ERROR_TYPE_* (1 to 5), but nothing checks it. It is written with
     * %18$d and shows 0 when unset.
     */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * 有些系统里针对不同的 业务逻辑（鉴权，计费，依赖等）会有不同的错误类型，错误码和错误信息
     */
    private int errorType;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Caches the context package name in the field on first use, so later calls skip the lookup.
     * GlobalContext must already hold a Context by then.
     */
    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            Context ctx = GlobalContext.getInstance().getContext();
            packageName = ctx.getPackageName();
        }
        return packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * When version is empty, it reads the versionCode of the app's own package and stores it as
     * text; for example, a versionCode of 120 becomes "120". If the lookup throws
     * NameNotFoundException, the stack trace is printed and version stays "", so the next call
     * tries again.
     */
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            Context ctx = GlobalContext.getInstance().getContext();
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
                version = String.valueOf(info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * Uses the same fallback as getPackageName. Unless one of them is set explicitly, positions 6
     * and 11 carry the same package name.
     */
    public String getAppPackageName() {
        if (TextUtils.isEmpty(appPackageName)) {
            Context ctx = GlobalContext.getInstance().getContext();
            appPackageName = ctx.getPackageName();
        }
        return appPackageName;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    // 当前收视的应用
    private String appCode = "";

    /**
     * 按照服务器要求的格式导出日志
     * @return 服务器要求的qos日志格式
     */
    @Override
    public String toEvnoRioString() {
        // Arguments follow ERROR_QOS_LOG_FORMAT by position. Only positions 2 and 18 use %d. The
        // tv id, user account and trace id come after the error type, near the end of the record.
        String evnoRio = String.format(ERROR_QOS_LOG_FORMAT,
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getPackageName(),
                getVersion(),
                getErrorCode(),
                getErrorMsg(),
                getUrl(),
                getAppPackageName(),
                getOsProfile(),
                getTerminalType(),
                getPhoneUserAccount(),
                getItemCode(),
                getAuthStatusCode(),
                getAppCode(),
                getErrorType(),
                getTvID(),
                getUserAccount(),
                getTraceId(),
                getModeName(),
                getModeCode());
        // Logs the whole record at debug level.
        LogUtils.debug(TAG, "" + "toEvnoRioString, evnoRio: "  + evnoRio);
        return evnoRio;
    }

    private final static String TAG = "Qos:ErrorEvnoRio";
    // 根据与服务器约定的格式来设定
    private final static String ERROR_QOS_LOG_FORMAT = "%1$s|" +
            "%2$d|" +
            "%3$s|" +
            "%4$s|" +
            "%5$s|" +
            "%6$s|" +   // 包名
            "%7$s|" +   // 版本号
            "%8$s|" +   // 错误码
            "%9$s|" +   // 错误描述
            "%10$s|" +   // url
            "%11$s|" +   // 应用包名
            "%12$s|" +   // 服务平台
            "%13$s|" +   // 设备类型
            "%14$s|" +   // 设置的手机帐号
            "%15$s|" +   // 节目code
            "%16$s|" +   // 鉴权状态码
            "%17$s|" +   // 当前收视的应用
            "%18$d|" +   // 错误类型
            "%19$s|"  +
            "%20$s|"  +
            "%21$s|"  +
            "%22$s|" +   // 主双屏模式
            "%23$s";     // 主双屏模式的具体值

}
