package app.videodetail;

import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.proxy.authen.AuthResult;
import admodel.AdContent;

import java.util.List;

/**
 * video list and detail page callback
 */
public interface VideoDetailListener {
    /**
     * 请求结果回调
     *
     * @param result 请求结果
     */
    void onItemResult(ItemResult result);

    /**
     * 鉴权结果回调
     *
     * @param result     鉴权结果
     * @param errMsg     错误信息
     * @param adContents 广告内容
     * @param isClip     是否是剧集
     */
    void onAuthResultWithList(AuthResult result, String errMsg, List<AdContent> adContents, boolean isClip);

    /**
     * 播放状态变化
     *
     * @param videoCode  视频code
     * @param hint       提示信息
     */
    void onPlayStateChanged(String videoCode, String hint);


    //更新标签时更新
    public void onCategorySelected(CategoryItem item);

    //播放失败之后，错误消息通知
    void onPlayError(String code, String message);

    //加载出错
    void onLoadError(String code, String message);

    //订购行为统计
    void onFeeReport(int type, String columnId, String serviceId, String contentId);

    //收藏行为统计
    void onBookmarkReport(int type, String columnId, String serviceId, String contentId);

    //播放行为统计
    void onPlayReport(int type, String columnId, String serviceId, String contentId);
}
