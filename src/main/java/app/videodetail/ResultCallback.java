/*
 * Callback for delivered results, for selection of error entries (optionally with video, channel
 * and segment ids) and for completion.
 */
package app.videodetail;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

public interface ResultCallback {
    void onSelectItem(ErrorCodeUtils.ErrorType errorType);
    void onSelectItemDetail(ErrorCodeUtils.ErrorType errorType,String videoId,String channelId,String segmentId);
    void onResultReceived(final BesTVResult result);
    void onFinish();
    void onBesTVResult(BesTVResult result);
}
