package app.play;

import com.lanvezo.ott.proxy.authen.AuthResult;

/**
 * 功能：订购鉴权回调接口
 */
public interface OrderEpgListener {
    /**
     * 订购成功
     */
    void onOrderSuccess(String productId, AuthResult authResult);

    /**
     * 订购失败
     */
    void onOrderError(int errCode, String errDesc);
}
