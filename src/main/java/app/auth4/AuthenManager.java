/*
 * Wraps the authentication service built by AuthenServiceProvider and adds ordering on top of it.
 * load runs operator open, open, operator login and login in that order, and skips any stage that
 * DataCache already records as done. Most single calls pass the service's raw result through
 * convertResult, which rewrites the return code from a per-operation number and fills in a default
 * message. One instance is created on the first getInstance call, and its service field is set
 * once in the constructor.
 */
package app.auth4;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ResultDef;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

import authen.ott.AuthenOttContext;
import app.util.delay.DelayCalculator;

public class AuthenManager {

    /**
     * Set only in the constructor. Because the provider caches what it builds, every manager built
     * here shares the same service object.
     */
    public AuthenService service = null;
    /**
     * Filled by the first getInstance call and returned from then on. Constructing the class
     * directly bypasses this field.
     */
    public static AuthenManager instance = null;

    public AuthenManager() {
        service = AuthenServiceProvider.INSTANCE.BuildAuthenService(null);
    }

    public static AuthenManager getInstance() {
        if (instance == null) {
            instance = new AuthenManager();
        }
        return instance;
    }

    public BesTVResult open(Object context, int delayedUnit) {
        // Marks the cache as a first run before the service open is attempted, so the flag is set
        // even when open fails.
        DataCache.getInstance().setFirstRun(true);
        // The first argument of convertResult is a fixed code per operation (16 open, 0 operOpen,
        // 1 operLogin, 17 login, 32 changeDevice, 33 changeUserPwd, 48 updateOperToken). The
        // caller's delayedUnit goes only to the service.
        return convertResult(16, service.open(context, delayedUnit));
    }

    public BesTVResult operOpen(Object context, int delayedUnit) {
        return convertResult(0, service.operOpen(context, delayedUnit));
    }

    public BesTVResult operLogin(Object context, int delayedUnit) {
        return convertResult(1, service.operLogin(context, delayedUnit));
    }

    public BesTVResult login(Object context, int delayedUnit) {
        LogUtils.debug("AuthenManager", "enter login");
        BesTVResult result = convertResult(17, service.login(context, delayedUnit));

        // AuthenOttContext is told of the login only when the converted result reports success.
        if (result.isSuccessed()) {
            AuthenOttContext.getInstance().onLogin();
        }
        LogUtils.debug("AuthenManager", "leave login");
        return result;
    }

    public BesTVResult changeDevice(Object context, int delayedUnit) {
        return convertResult(32, service.changeDevice(context, delayedUnit));
    }

    public BesTVResult changeUserPwd(Object context, int delayedUnit) {
        return convertResult(33, service.changeUserPwd(context, delayedUnit));
    }

    public BesTVResult updateOperToken(Object context, int delayedUnit) {
        return convertResult(48, service.updateOperToken(context, delayedUnit));
    }

    public BesTVResult updateErrCodeMapping(Object context, int delayedUnit) {
        // This call and the two account methods below return the service result without
        // convertResult, so their codes and messages are left as the service produced them.
        return service.updateErrCodeMapping(context, delayedUnit);
    }

    public BesTVResult unBindAccount(Object context, int delayedUnit) {
        return service.unBindAccount(context, delayedUnit);
    }

    public BesTVResult bindAccount(Object context, int delayedUnit) {
        BesTVResult result = null;
        // Without a login a full load runs first; the bind follows once it succeeded, else the
        // load's failed result is returned.
        if (!DataCache.getInstance().isLogined()) {
            result = load(context, delayedUnit);
        }
        if (result == null || result.isSuccessed()) {
            result = service.bindAccount(context, delayedUnit);
        }
        return result;
    }

    public BesTVResult load(Object context, int delayedUnit) {
        LogUtils.debug("AuthenManager", "call load");
        BesTVResult openResult = null;
        try {

            // Each stage is guarded by a DataCache flag, so a second load after a successful one
            // runs no service call at all.
            if (!DataCache.getInstance().isOpened()) {

                OpenParam openParam = new OpenParam();
                // operOpen runs only when OemUtils requires it. A null openResult means it was
                // skipped, which lets open run next; a failed operOpen stops open and reaches the
                // return below.
                if (OemUtils.isNeedOperOpen()) {
                    openResult = operOpen(openParam, delayedUnit);
                }

                if (openResult == null || openResult.isSuccessed()) {
                    openResult = open(openParam, delayedUnit);
                }

                // openResult cannot be null here, because either operOpen failed or open has just
                // run.
                if (!openResult.isSuccessed()) {
                    LogUtils.showLog("AuthenManager",
                            "Fail to open, " + openResult.getResultCode());
                    return openResult;
                }
            }

            if (!DataCache.getInstance().isLogined()) {

                if (OemUtils.isNeedOperLogin()) {
                    // The login stages get a null context, while the open stages share one fresh
                    // OpenParam.
                    openResult = operLogin(null, delayedUnit);
                }

                // openResult may still hold the successful open result, so a skipped operLogin
                // lets login run. A failed operLogin is logged and returned without login.
                if (openResult == null || openResult.isSuccessed()) {
                    openResult = login(null, delayedUnit);
                }

                LogUtils.showLog("AuthenManager",
                        "Result of Login is  " + openResult.getResultCode());

                // The OTT start notice goes out only after login succeeds, not after open alone.
                if (openResult.isSuccessed()) {
                    AuthenOttContext.getInstance().notifyOttStarted();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable from the stages yields a new BesTVResult on which setSuccessReturn is
            // not called.
            return new BesTVResult();
        }
        // Null means no step ran because open and login were already done. It is reported as
        // success.
        if (openResult == null) {
            openResult = new BesTVResult();
            openResult.setSuccessReturn();
        }
        return openResult;
    }

    /* Convert the result code by delayedUnit */
    public BesTVResult convertResult(int delayedUnit, BesTVResult result) {
        // The service's retCode is read as the delay code and, together with the result code and
        // the per-operation number, resolved to the new retCode.
        int delayCode = result.getRetCode();
        String message = result.getResultMsg();
        int resultCode = result.getResultCode();
        LogUtils.debug("convertResult : " + delayCode);
        int retCode = DelayCalculator.resolveDelay(delayedUnit, delayCode, resultCode);
        // An empty service message is replaced by the ResultDef text for the result code. The same
        // object is changed in place and returned.
        String retMsg = message.isEmpty() ? ResultDef.getResultMsg(resultCode) : message;
        result.setRetCode(retCode);
        result.setResultMsg(retMsg);
        LogUtils.debug("convertResult : " + result.getRetCode());
        return result;
    }

}
