package epay;

import com.lanvezo.ott.epay.service.PayCallback;

/**
 * 功能：epay回调基类
 */
public abstract class EpayCallbackBase extends PayCallback.PayCallbackStub {
}
