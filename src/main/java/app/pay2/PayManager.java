/*
 * Places an order by opening a pay screen and polling the shared asynchronous auth manager for the
 * outcome. order builds a join point and an OrderInvoker closure and hands them to
 * PayManagerAspectj.aroundPayOrder; the closure's run calls doOrder. doOrder runs the hooks
 * prepareParam, isLoggedIn and waitForLogin, which subclasses override. When a login was needed it
 * first runs a local auth check, then clears the in-auth flag, starts the pay activity and waits
 * for the flag. Failures come back as a BesTVResult carrying an AuthResult with return code -1.
 */
package app.pay2;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.annotation.AnnoPayManagerOrder;
import com.lanvezo.ott.aspect.PayManagerAspectj;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.authen.convert.AsynPsManager;
import app.authen.convert.AsynPsManagerBuilder;
import app.authen.convert.PsAuthService;
import app.authen.convert.PsManagerFactory;
import app.env.EnvOttContext;

public class PayManager implements OrderApi {


    // AspectJ: static join point of order()
    static {
        // Runs once at class load, so orderJoinPoint is set before any order() call builds a join
        // point from it.
        initAspectJoinPoints();
    }

    public static JoinPoint.StaticPart orderJoinPoint;



    public static void initAspectJoinPoints() {
        Factory joinPointFactory = new Factory("PayManager.java",
                PayManager.class);
        // Describes order as a public method taking AuthParam and int and returning BesTVResult;
        // the join point built in order() carries this signature.
        orderJoinPoint = joinPointFactory.makeSJP("method-execution",
                joinPointFactory.makeMethodSig("1", "order", "com.lanvezo.ott.manager.pay.PayManager", "com.lanvezo.ott.proxy.authen.AuthParam:int", "inParam:timeout", "", "com.lanvezo.ott.beans.BesTVResult"), 54);
    }



    public static PayManager instance = null;
    public PsAuthService psManager = null;


    /**
     * Lazily created on first call; subclasses keep their own singleton field, so this returns a
     * plain PayManager rather than a subclass.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }


    public PayManager() {
        // Local auth service used by doOrder's check after a login; the factory is given a null
        // parameter.
        psManager = PsManagerFactory.INSTANCE.BuildPsManager(null);
    }

    public final static BesTVResult doOrder(PayManager that, AuthParam inParam, int timeout, JoinPoint thisJoinPoint) {

        LogUtils.showLog("PayManager", "order in", new Object[0]);

        // The hook runs before any check, so the returned parameter is used both for local auth
        // and in the pay intent.
        AuthParam authParam = that.prepareParam(inParam);
        BesTVResult res = null;

        if (!that.isLoggedIn()) {  //没有登录，登录后再进行鉴权
            int ifLoginOk = that.waitForLogin();
            if (ifLoginOk != 0) {  //没有正常登录，失败返回
                res = that.buildOrderFailResult();
                return res;
            }
            // Local auth runs only after a fresh login; an already logged-in user goes straight to
            // the pay screen. Code 0 falls through to the purchase flow, code 1 is returned
            // rewritten as 2, and any other nonzero code is returned unchanged, e.g. -1 stays -1.
            // A null result object or any throw gives the -1 failure result.
            try {
                //使用本地数据检查
                BesTVResult localAuthRes = that.psManager.auth(authParam, timeout);
                AuthResult ret = (AuthResult) localAuthRes.getResultObj();
                if (ret == null) {
                    res = that.buildOrderFailResult();
                    return res;
                }
                if (ret.getReturnCode() != 0) {
                    if (ret.getReturnCode() == 1) {
                        ret.setReturnCode(2);
                    }
                    return localAuthRes;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                res = that.buildOrderFailResult();
                return res;
            }
        }


        AsynPsManager asynPsManager = AsynPsManagerBuilder.INSTANCE.getAsynPsManager();

        // Cleared before the pay screen opens, so a flag left set by an earlier order cannot end
        // the wait below at once.
        asynPsManager.clearInAuth();  //清除正在鉴权的标志

        that.startPayActivity(authParam);

        try {
            // Polls every 500 ms with no time limit; the timeout parameter applies only to the
            // local auth call. An interrupt ends the wait and the current result is returned
            // anyway.
            while (!asynPsManager.isInAuth()) {       //等待订购返回
                Thread.sleep(500);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        res = asynPsManager.getResult();
        return res;
    }

    @Override
    @AnnoPayManagerOrder
    public BesTVResult order(AuthParam inParam, int timeout) {
        // Builds the runtime join point with this as both this and target and the boxed timeout as
        // the second argument.
        JoinPoint joinPoint = Factory.makeJP(orderJoinPoint,
                this, this, inParam, Conversions.intObject(timeout));

        PayManagerAspectj aspectPayManager = PayManagerAspectj.getInstance();
        // The state array order (manager, param, boxed timeout, join point) is what
        // OrderInvoker.run unpacks; the aspect's return value is the order result.
        BesTVResult result = (BesTVResult) aspectPayManager.aroundPayOrder(
                new OrderInvoker(new Object[]{this, inParam, Conversions.intObject(timeout), joinPoint}).
                        linkClosureAndJoinPoint(69648)
        );

        return (BesTVResult) result;
    }


    /**
     * Callers of doOrder get this shape when login, the local auth result or the local auth call
     * fails.
     */
    public BesTVResult buildOrderFailResult() {
        LogUtils.showLog("PayManager", "buildOrderFailResult in", new Object[0]);
        BesTVResult res = new BesTVResult();
        AuthResult ret = new AuthResult();
        ret.setReturnCode(-1);
        res.setFailedReturn();
        res.setResultObj(ret);
        return res;
    }

    public void startPayActivity(AuthParam inParam) {
        Context ctx = EnvOttContext.getInstance().getContext2();
        // The parameter travels as JSON under the AuthParam key; NEW_TASK is required because the
        // context is not necessarily an Activity.
        Intent intent = new Intent("bestv.ott.action.pay");
        intent.putExtra("AuthParam", JsonUtils.ObjToJson(inParam));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uiutils.startActivitySafely(ctx, intent);
    }

    //这个方法在本地鉴权前调用，子类可以用于修改AuthParam
    public AuthParam prepareParam(AuthParam inParam) {
        return inParam;
    }

    //这个方法在需要登录的情况下调用，子类可启动登录的Activity并等待其结束，返回0表示登录成功，其他值表示失败
    public int waitForLogin() {
        return 0;
    }

    //当前是否已经登录的判断方法，子类根据情况修改
    public boolean isLoggedIn() {
        return true;
    }
}
