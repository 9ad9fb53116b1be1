/*
 * A singleton that chooses the payment implementation. A class registered through
 * setPayInterfaceClass is instantiated reflectively and init'd. If no class is registered, or
 * instantiation fails, a CommonActivityPayment is used instead.
 */
package app.payment;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

/**
 * 支付构建器
 */
public enum PaymentExecuterBuilder {

    INSTANCE;

    /**
     * Static and shared; only the first non-null registration takes effect, and later calls are
     * ignored.
     */
    public static Class payInterfaceClass = null;

    public PaymentExecuter BuildPaymentExecuter(Context context) {
        LogUtils.info("PaymentExecuterBuilder", "BuildPaymentExecuter,ConfigProxy.getInstance().getLocalConfig().getTargetOEM()=" + ConfigManager.getInstance().getLocalConfig().getTargetOEM());

        PaymentExecuter executer = createPaymentExecuter(context);

        if (null == executer) {
            executer = new CommonActivityPayment();
        }

        if (executer != null) {
            LogUtils.info("PaymentExecuterBuilder", "PaymentInterface use " + executer.getClass().getSimpleName());
        }

        return executer;
    }

    public final PaymentExecuter createPaymentExecuter(Context context) {
        PaymentExecuter executer = null;
        if (payInterfaceClass != null) {
            try {
                // This needs an accessible no-arg constructor. A class that is not a
                // PaymentExecuter, or one that fails to construct or init, is caught and yields
                // null, which triggers the fallback.
                executer = (PaymentExecuter) payInterfaceClass.newInstance();
                executer.init(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return executer;
    }

    /**
     * 设置由外部实现的支付功能类，只在尚未设置时生效。
     *
     * @param obj 实现 PaymentExecuter 的支付功能类
     */
    public void setPayInterfaceClass(Class obj) {
        if (obj != null && payInterfaceClass == null) {
            payInterfaceClass = obj;
        }
    }
}
