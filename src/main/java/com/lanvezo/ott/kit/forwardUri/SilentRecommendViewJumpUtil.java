/*
 * Sends third-app jumps in silent mode through the shared SilentDownloadJumpAppUtil for the
 * requested package. The first request adds an InstallResultImpl listener and starts the download;
 * later ones only show the waiting dialog again. On a successful install the listener opens the
 * target, either a forward URI string or an IntentMessage turned into an Intent.
 */
package com.lanvezo.ott.kit.forwardUri;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.beans.IntentMessage;
import com.lanvezo.ott.kit.utils.SearchIntentJumpUtils;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 安静模式下的推荐页面跳转
 */
public class SilentRecommendViewJumpUtil extends RecommendViewJumpUtil {
    private static final String TAG = "Silent:RecommendViewJumpUtil";

    /**
     * 安静模式下，跳转第三方app的逻辑
     */
    @Override
    public <T> void startThirdAppByDownloadInfo(String[] uriParams, String downloadInfo,
                                                T info) {
        LogUtils.debug(TAG, "startThirdAppByDownloadInfo", new Object[0]);
        startThirdAppByDownloadListener(uriParams, downloadInfo,
                new InstallResultImpl<>(uriParams, info));
    }

    @Override
    public void startThirdAppByDownloadListener(String[] uriParams, String downloadInfo,
                                                DownloadJumpAppUtil.InstallResult listener) {
        // 安静模式下，如果没有启动过安装，就使用新的 dialog 让用户等待。
        SilentDownloadJumpAppUtil appUtil =
                SilentDownloadJumpAppUtil.Factory.getInstance().getAppUtil(uriParams, downloadInfo);
        // The listener is added only before the download starts, so repeated taps during a
        // download queue no extra jumps; the first request's info decides the target.
        if (!appUtil.isStarted()) {
            LogUtils.debug(TAG, "startThirdAppByDownloadListener, addInstallResultListener", new Object[0]);
            appUtil.addInstallResultListener(listener);
        }
        // A null context is passed because the util shows its dialog with its own global context.
        appUtil.showDownloadProgressDialog(null, uriParams, downloadInfo);
    }


    /**
     * 安装成功后执行跳转
     */
    public class InstallResultImpl<T> implements DownloadJumpAppUtil.InstallResult {
        private final T info;
        public final String[] uriParams;

        private InstallResultImpl(final String[] uriParams, T info) {
            this.uriParams = uriParams;
            this.info = info;
        }

        @Override
        public void onCallback(boolean success) {
            // A failed install does nothing here, and info of any other type is ignored.
            if (success) {
                LogUtils.debug(TAG, "startThirdAppByDownloadInfo, do jump", new Object[0]);

                if (info instanceof String) {
                    String forwardUri = (String) info;
                    if (!TextUtils.isEmpty(forwardUri)) {
                        startApp(forwardUri, uriParams);
                    }
                } else if (info instanceof IntentMessage) {
                    // 将意图消息转为 Intent 对象
                    Intent intent = SearchIntentJumpUtils.CombineIntent((IntentMessage) info);
                    if (null == intent) {
                        return;
                    }
                    // setFlags replaces any flags the combined Intent already had.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivitySafely(intent);

                }
            }
        }
    }
}
