package app.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import app.veltatra.MiPayment;

import com.lanvezo.ott.authagent.jsinterface.PayProxyInterface;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

/**
 * <pre>
 *
 *     desc   : 自定义PayProxy，实现定制版扫码支付、获取支付渠道信息等功能。
 *
 * </pre>
 */
public class PayProxy extends PayProxyInterface {

    public PayProxy() {
        LogUtils.debug("TocPayProxy", "[TocPayProxy]", new Object[0]);
    }

    @Override
    @JavascriptInterface
    public String getExtendInfo(String code) {
        String ret = "";

        // Both keys are matched case-insensitively. Any other code goes to the parent class and is
        // not logged here.
        if ("TOC_GET_PAY_ORIGINAL".equalsIgnoreCase(code)) {
            ret = getPayOriginal();

        } else if ("TOC_GET_PACKAGE_LABEL".equalsIgnoreCase(code)) {
            ret = getPackageLabel();

        } else {
            return super.getExtendInfo(code);
        }

        LogUtils.debug("TocPayProxy", "[getExtendInfo] key=" + code + ", ret=" + ret, new Object[0]);

        return ret;
    }

    @JavascriptInterface
    public String getQrCodePay(String originalPayType, String orderNo, String money) {

        LogUtils.debug("TocPayProxy", "[getQrCodePay] payOriginal=" + originalPayType
                        + ", orderTransNo=" + orderNo + ", payDetail=" + money,
                new Object[0]);
        PayChannel targetPay = PayChannel.findPayOriginal(originalPayType);

        // Every channel except XIAOMI, including unknown or null codes, gets an empty string
        // instead of a QR key.
        if (targetPay != PayChannel.XIAOMI) {
            return "";
        }

        Context context = GlobalContext.getInstance().getContext();
        String qrCode;

        // A new MiPayment is created and initialised on each call.
        MiPayment miPayment = new MiPayment();
        miPayment.init(context);
        qrCode = miPayment.createShortKey(context, orderNo, money);

        LogUtils.debug("TocPayProxy", "[getQrCodePay] shortKey=" + qrCode, new Object[0]);
        return qrCode;
    }

    public final String getPayOriginal() {

        String ret = "";

        return ret;
    }

    /**
     * Never returns null. Gives an empty string when the package manager, application info or
     * label is missing.
     */
    public final String getPackageLabel() {
        Context appContext = GlobalContext.getInstance().getContext();
        PackageManager packageManager = appContext.getPackageManager();
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();

        CharSequence applicationLabel = null;
        if (packageManager != null && applicationInfo != null) {
            applicationLabel = packageManager.getApplicationLabel(applicationInfo);
        }

        String label = null;
        if (applicationLabel != null) {
            label = applicationLabel.toString();
        }

        if (label == null) {
            label = "";
        }
        return label;
    }
}
