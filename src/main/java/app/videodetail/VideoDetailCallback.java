package app.videodetail;

import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.proxy.authen.AuthResult;

/**
 * video list and detail page callback
 */
public interface VideoDetailCallback {
    /**
     * 请求结果回调
     *
     * @param result 请求结果
     */
    void onItemResult(ItemResult result);

    //加载错误
    void onLoadError(String code, String message);

    /**
     * 鉴权结果回调
     */
    void onAuthResult(AuthResult result, String message);

    //鉴权接口未返回播放url的提示
    public void onPlayUrlFailed(String errorCode,String errorMessage);

    // 记录用户播放行为
    void onRecordPlayInfo(int type, String playInfo, String programInfo, String positionInfo);
}
