/*
 * Builds a diagnostic log upload request from device configuration, the user profile, Android
 * build details and optional error codes, and sends it as a GET query string. It is a singleton
 * held in a static field. The server address comes from a local module service lookup and falls
 * back to a built-in default when that lookup returns null or empty. The caller's log type is not
 * put in the URL. It is passed with the finished URL to the data manager, whose observable is
 * returned unchanged.
 */
package app.diagnosis2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ExtendUploadParamBean;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;
import app.diagnosis.DiagnosisRequest;
import app.order.OttDataManager;
import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LogUploader {

    public static final LogUploader instance = new LogUploader();

    public static LogUploader getInstance() {
        return instance;
    }

    /**
     * Reads versionName for the app's own package from the global context's package manager. Any
     * exception is printed and leaves the result as an empty string, so a failed lookup does not
     * stop the upload.
     */
    public final String getAppVersion(){
        String version="";
        try {
            PackageManager manager = GlobalContext.getInstance().getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(GlobalContext.getInstance().getContext().getPackageName(), 0);
            version = info.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Fills a request bean, then reads each field back out of it to build the query, so the bean
     * is only a staging object. When extendUploadParamBean is null, the three error-code setters
     * are skipped, and those query values are whatever the bean's getters return by default.
     */
    public Observable<BesTVResult> uploadLog(String logType, String log, ExtendUploadParamBean extendUploadParamBean){
        AuthenProxy authenProxy = AuthenProxy.getInstance();
        String defaultUrl = "http://diagnosis.example/DiagnosisToolServer/DoUploadServlet";
        String grayUrl = authenProxy.getLocalModuleService("TM_DIAGNOSIS_LOG_SRV");
        LogUtils.debug("LogUploader", "logServerAddress" + grayUrl, new Object[0]);
        DiagnosisRequest diagnosisRequest = new DiagnosisRequest();
        diagnosisRequest.setWs(ConfigManager.getInstance().getConfig().getSn());
        diagnosisRequest.setMac(ConfigManager.getInstance().getConfig().getMac());
        diagnosisRequest.setUid(AuthenProxy.getInstance().getUserProfile().getUserID());
        diagnosisRequest.setUgroup(AuthenProxy.getInstance().getUserProfile().getUserGroup());
        diagnosisRequest.setAv(Build.VERSION.RELEASE);
        diagnosisRequest.setPd(log);
        diagnosisRequest.setDm(Build.MODEL);
        diagnosisRequest.setSn(ConfigManager.getInstance().getSerialNumber());
        diagnosisRequest.setSv(getAppVersion());
        if (extendUploadParamBean != null) {
            diagnosisRequest.setErrcode(extendUploadParamBean.getErrcode());
            diagnosisRequest.setPlayerErrcode(extendUploadParamBean.getPlayerErrcode());
            diagnosisRequest.setServerErrcode(extendUploadParamBean.getServiceErrCode());
        }

        // Both null and empty count as unset, so an empty lookup result still goes to the default
        // server.
        if (grayUrl == null || grayUrl.equals("")) {
            grayUrl = defaultUrl;
        }

       // Only pd, the free-form log text, passes through encodeParam. The other values are
       // concatenated as they are.
       String requesturl = grayUrl +
                "?ws=" + diagnosisRequest.getWs() +
                "&mac=" + diagnosisRequest.getMac() +
                "&pd=" + encodeParam(diagnosisRequest.getPd()) +
                 "&av=" + diagnosisRequest.getAv()  +
                 "&uid=" + diagnosisRequest.getUid() +
                "&ugroup=" + diagnosisRequest.getUgroup() +
                 "&sn=" + diagnosisRequest.getSn() +
                "&dm=" + diagnosisRequest.getDm() +
                "&sv=" + diagnosisRequest.getSv()+
                 "&errcode=" + diagnosisRequest.getErrcode() +
                "&servererrcode=" + diagnosisRequest.getServerErrcode() +
                "&playererrcode=" + diagnosisRequest.getPlayerErrcode();
        // Strips newlines from the whole URL; the log text is stripped before encoding, so "a\nb" is sent as "ab".
        requesturl = requesturl.replaceAll("\n","");
        LogUtils.debug("LogUploader","requesturl" + requesturl,new Object[0]);
        return OttDataManager.INSTANCE.uploadLog(requesturl, logType);
    }

    /**
     * A null value becomes the literal text "null", the same as plain string concatenation would
     * give. Newlines are removed before UTF-8 form encoding, so "a b\nc" becomes "a+bc". Java
     * always supports UTF-8, so the catch branch, which returns the stripped text, is defensive.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "null";
        }
        String plain = value.replaceAll("\n", "");
        try {
            return URLEncoder.encode(plain, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return plain;
        }
    }

}
