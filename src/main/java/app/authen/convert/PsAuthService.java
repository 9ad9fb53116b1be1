/*
 * Declares the authorization calls a play-service manager offers. Each takes an AuthParam and a
 * timeout and returns a BesTVResult; OfflinePsManager implements them against local video files.
 */
package app.authen.convert;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;

public interface PsAuthService {

    BesTVResult authSingleItem(AuthParam param, int timeout);

    BesTVResult authUnsupported(AuthParam param, int timeout);

    /**
     * OfflinePsManager answers this by forwarding to authItemList.
     */
    BesTVResult authMultiItems(AuthParam param, int timeout);

    BesTVResult authPlayUrls(AuthParam param, int timeout);

    BesTVResult authItemList(AuthParam param, int timeout);

    BesTVResult authNotApplicable(AuthParam param, int timeout);

    /**
     * 根据输入的影片ID返回播放URL，默认值为“1”。
     */
    BesTVResult auth(AuthParam param, int timeout);

    /**
     * In OfflinePsManager this returns code 1, or 0 when order products exist without an order
     * list.
     */
    BesTVResult authLocal(AuthParam param, int timeout);

    BesTVResult authItemUrl(AuthParam param, int timeout);

    BesTVResult authDisabled(AuthParam param, int timeout);

    /**
     * 根据输入的影片ID和播放URL返回播放URL到播放器。
     */
    BesTVResult authInputUrl(AuthParam param, int timeout);

    /**
     * 直接返回正常状态码的鉴权结果。
     * @return 返回含有AuthResult的BesTVResult
     */
    BesTVResult authReturnOk(AuthParam param, int timeout);
}
