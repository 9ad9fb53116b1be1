/*
 * Message handler that waits for a resolved web address and then asks the activity to load it. It
 * also shows the service-code error dialog or closes the activity when asked. The activity is held
 * only weakly, so each path checks that it still exists. The stored url and the urlReceived flag
 * carry state between message 0 (address ready) and message 1 (surface ready).
 */
package webapp.support;

import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.web.env.OttContext;
import com.lanvezo.ott.webapp.WebActivity;

import java.lang.ref.WeakReference;

/**
 * 地址解析完成且页面可用后加载地址
 */
public class WebHandler extends Handler {
    public WeakReference<WebActivity> activityRef;
    /**
     * Set only by message 0; until then loadPendingUrl does nothing, whatever surface messages
     * arrive.
     */
    public boolean urlReceived = false;
    public String url = "";

    public WebHandler(WebActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Loads only when a URL has been received and the activity still exists; a last URL held by
     * OttContext takes precedence over the received one.
     */
    public void loadPendingUrl() {
        if(urlReceived && activityRef.get() != null) {
            if (StringUtils.isNull(OttContext.getInstance().getLastUrl())) {
                activityRef.get().initAndLoad(url);
            } else {
                activityRef.get().initAndLoad(OttContext.getInstance().getLastUrl());
            }
        }
    }

    public void postMessage(int what, Object obj) {
        this.sendMessage(this.obtainMessage(what, obj));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            // 地址解析成功
            case 0:
                url = (String)msg.obj;
                urlReceived = true;
                LogUtils.debug("WebHandler", "into WebHandler mbGetUrl is true", new Object[0]);
                // Messages 0 and 1 both call loadPendingUrl, so loading runs on whichever arrives
                // once the URL is stored, and again on any later one.
                loadPendingUrl();
                break;
            // Surface 已创建
            case 1:
                LogUtils.debug("WebHandler", "into WebHandler  mbSurfaceCreated is true", new Object[0]);
                loadPendingUrl();
                break;
            // 服务码解析失败
            case 3: {
                // WebUrlParser sends this code when a service address lookup returns null; a code
                // rejected by StringUtils.isNotNull selects the fallback message resource.
                String code = (String)msg.obj;
                if (activityRef.get() == null)
                    return;
                String strCode = StringUtils.isNotNull(code) ? String.format(activityRef.get().getString(R.string.webapp_code), code) : activityRef.get().getString(R.string.webapp_code_null);
                ErrorDlgConfig dialog = new ErrorDlgConfig
                        .Builder(activityRef.get())
                        .setErrorType(ErrorCodeUtils.ErrorType.ERROR_WEB_GET_URL_ERROR)
                        .setErrorMsg(strCode)
                        .build();
                DialogFacade.getInstance().showErrorDialogByConfig(dialog);
                break;
            }
            // 关闭页面
            case 9:
                if (activityRef.get() == null)
                    return;
                activityRef.get().finish();
                break;
            default:
                break;
        }
    }
}
