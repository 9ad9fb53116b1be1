/*
 * Answers PsAuthService calls locally by mapping item codes to video files under the configured
 * offline video path. getPlayUrl does that mapping: it looks for the item code plus a suffix, and
 * when that file is missing it picks a file from the directory by the code's last character. The
 * auth methods wrap that URL, or URLs passed in by the caller, in a BesTVResult holding an
 * AuthResult with a return code. auth also reports its result to PlayLogAspectJ through a join
 * point prepared once in the static initializer.
 */
package app.authen.convert;

import android.text.TextUtils;

import com.lanvezo.ott.aspectj.acquision.pointcuts.PlayLogAspectJ;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import app.config.ConfigManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflinePsManager implements PsAuthService {
    public static JoinPoint.StaticPart authJoinPoint = null;
    public static OfflinePsManager instance;

    static {
        // Runs first, so the join point part exists before any instance can call auth.
        initJoinPoint();
        instance = null;
    }

    /**
     * Describes auth(AuthParam, int) as a method-execution join point; auth pairs this static part
     * with each call's arguments.
     */
    public static void initJoinPoint() {
        Factory delegateFactory = new Factory("OfflinePsManager.java",
                OfflinePsManager.class);
        authJoinPoint = delegateFactory.makeSJP("method-execution",
                delegateFactory.makeMethodSig("1", "auth",
                        "com.lanvezo.ott.manager.ps.OfflinePsManager",
                        "com.lanvezo.ott.proxy.authen.AuthParam:int",
                        "inParam:timeout", "", "com.lanvezo.ott.beans.BesTVResult"),
                127);
    }

    public static OfflinePsManager getInstance() {
        if (instance == null) {
            instance = new OfflinePsManager();
        }
        return instance;
    }

    @Override
    public BesTVResult authDisabled(AuthParam inParam, int timeout) {
        // Returns null, as authUnsupported and authNotApplicable also do, so callers of these
        // three get no result object.
        return null;
    }

    @Override
    public BesTVResult authSingleItem(AuthParam inParam, int timeout) {
        String serviceCode;
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();
        try {
            // A null param falls back to item code "1". The code set is 2 here, while auth and
            // authItemUrl return 1 for the same lookup.
            if (inParam != null) {
                serviceCode = inParam.getItemCode();
            } else {
                serviceCode = "1";
            }
            authResult.setReturnCode(2);
            authResult.setPlayURL(getPlayUrl(serviceCode));
            result.setSuccessReturn();
        } catch (Throwable t) {
            t.printStackTrace();
            authResult = new AuthResult();
            authResult.setReturnCode(-1);
            result.setResultObj(authResult);
        }
        return result;
    }

    @Override
    public BesTVResult authUnsupported(AuthParam inParam, int timeout) {
        return null;
    }

    @Override
    public BesTVResult authMultiItems(AuthParam inParam, int timeout) {
        // Multi-item requests take the same path as authItemList.
        return authItemList(inParam, timeout);
    }

    @Override
    public BesTVResult authPlayUrls(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        result.setSuccessReturn();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(1);
        result.setResultObj(authResult);
        try {
            // Copies the caller's play URLs and item codes without checking any file. An error,
            // such as one from a null param, is printed, and the result stays a success with code
            // 1.
            authResult.setPlayURLs(inParam.getInputPlayUrls());
            String strServiceCodes = "";
            // Appends each item code, with a comma before it once StringUtils.isNotNull accepts
            // the accumulated string.
            for (String str : inParam.getItemCodes()) {
                if (StringUtils.isNotNull(strServiceCodes)) {
                    strServiceCodes = strServiceCodes + "," + str;
                } else {
                    strServiceCodes = strServiceCodes + str;
                }
            }
            authResult.setPlayCode(strServiceCodes);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    @Override
    public BesTVResult authItemList(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();
        try {
            List<String> playUrls = new ArrayList();
            // A null code list gives an empty URL list and a success. A null param throws inside
            // the try and leaves the failed -1 result.
            if (inParam.getItemCodes() != null) {
                for (String playCode : inParam.getItemCodes()) {
                    playUrls.add(getPlayUrl(playCode));
                }
            }
            authResult.setPlayURLs(playUrls);
            authResult.setReturnCode(1);
            result.setSuccessReturn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public BesTVResult authNotApplicable(AuthParam inParam, int timeout) {
        return null;
    }

    @Override
    public BesTVResult auth(AuthParam inParam, int timeout) {
        // Built before any work so that PlayLogAspectJ receives this call's arguments together
        // with the final result.
        JoinPoint joinPoint = Factory.makeJP(authJoinPoint, this, this,
                inParam, Conversions.intObject(timeout));
        LogUtils.showLog("OfflinePsManager", "call auth");
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();
        try {
            String serviceCode = "1";
            if (inParam != null) {
                serviceCode = inParam.getItemCode();
            }
            authResult.setReturnCode(1);
            authResult.setPlayURL(getPlayUrl(serviceCode));
            result.setSuccessReturn();
        } catch (Throwable t) {
            t.printStackTrace();
            authResult = new AuthResult();
            authResult.setReturnCode(-1);
            result.setResultObj(authResult);
        }
        // Reached after both the success and the catch path, so either outcome is reported.
        PlayLogAspectJ.getInstance().handleAuthResult(joinPoint, result);
        return result;
    }

    @Override
    public BesTVResult authLocal(AuthParam inParam, int timeout) {
        LogUtils.showLog("OfflinePsManager",
                "localAuth in " + inParam + ", localAuth serviceCodes " + inParam.getServiceCodes());
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(1);
        result.setSuccessReturn();
        // The code drops from 1 to 0 only when the AuthResult has order products but an empty
        // order list; the status stays a success either way.
        if (authResult.getOrderList().size() <= 0 && authResult.getOrderProduct().size() > 0) {
            authResult.setReturnCode(0);
        }
        result.setResultObj(authResult);
        return result;
    }

    @Override
    public BesTVResult authItemUrl(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();
        try {
            String serviceCode = "1";
            if (inParam != null) {
                serviceCode = inParam.getItemCode();
            }
            authResult.setReturnCode(1);
            authResult.setPlayURL(getPlayUrl(serviceCode));
            result.setSuccessReturn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public BesTVResult authInputUrl(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        result.setSuccessReturn();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(1);
        result.setResultObj(authResult);
        try {
            // Echoes the caller's URL and uses the item code as both play code and episode code,
            // without looking at the offline directory.
            authResult.setPlayURL(inParam.getInputPlayUrl());
            authResult.setPlayCode(inParam.getItemCode());
            authResult.setItemEpisodeCode(inParam.getItemCode());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    @Override
    public BesTVResult authReturnOk(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();
        try {
            // The try only switches the preset failure to a success with code 1; an error here
            // would be dropped silently, leaving the -1 result.
            authResult.setReturnCode(1);
            result.setSuccessReturn();
        } catch (Throwable th) {
        }
        return result;
    }

    public final String getVideoSuffix() {
        // A null or empty suffix from the local module service falls back to .mp4.
        String suffix = AuthenProxy.getInstance().getLocalModuleService("TM_OFFLINE_VIDEO_SUFFIX");
        if (TextUtils.isEmpty(suffix)) {
            return ".mp4";
        }
        return suffix;
    }

    public final String getPlayUrl(String itemCode) {
        String result = "";
        try {
            String videoDir = ConfigManager.getInstance().getConfig().getOfflineVideoPath();
            // Item codes that StringUtils.isNull rejects become "1", so charAt below has a
            // character to read.
            if (StringUtils.isNull(itemCode)) {
                itemCode = "1";
            }
            String videoName = itemCode + getVideoSuffix();
            String videoPath = videoDir + "/" + videoName;
            if (FileUtils.fileExisted(videoPath, true)) {
                result = videoPath;
            } else {
                // 文件不存在时按影片ID末位字符从目录中选取一个文件
                char c = itemCode.charAt(itemCode.length() - 1);
                File dir = new File(videoDir);
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    // If the path is not a directory or holds no files, the result stays the empty
                    // string.
                    if (files != null && files.length > 0) {
                        result = files[c % files.length].getAbsolutePath();
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure is printed, and whatever result held at that point is returned.
            t.printStackTrace();
        }
        LogUtils.showLog("OfflinePsManager", "getPlayUrl return " + result);
        return result;
    }
}
