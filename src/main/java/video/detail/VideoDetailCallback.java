/*
 * Declares the notifications a video detail screen can receive: playback and lifecycle changes,
 * loaded data such as details, covers, posters, floors, products and recommendations, auth and
 * market results, navigation requests and layout changes. EmptyVideoDetailCallback supplies empty
 * bodies for all of them, so code can subclass it rather than implement each method.
 */
package video.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.lanvezo.online.model.ProductInfo;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailInputParam;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

import app.licence.Licences;
import stream.VideoStreamViewData;
import admodel.AdContent;

public interface VideoDetailCallback {
    void onPlayStart();

    void onCancel();

    void resetFakeFocusBackground();

    void onCodeReceived(int code);

    void onProductsLoaded(List<ProductInfo> products);

    /**
     * The parameter is named licences here but licence in EmptyVideoDetailCallback; Java ignores
     * parameter names when matching overrides.
     */
    void onAdLoaded(Licences licences);

    void onCoverLoaded(Bitmap bitmap);

    void onTitleChanged(String title);

    void onSwitchSource(String source, String text, int len);

    void onPause2();

    void onContentSelected(AdContent content);

    void onReset();

    void onTextChanged(String text);

    void onPlayerEvent(int what, boolean play, String msg, int id, int pos);

    /**
     * getHandler is the only member that returns a value; every other method is void, so
     * implementations report nothing back through these calls.
     */
    Handler getHandler();

    void onDetailLoaded(ItemDetail detail, int index);

    void onPosterLoaded(Bitmap bitmap);

    void onPositionChanged(LitePosition position);

    void onIntentReceived(Intent intent);

    void onWarning(String msg);

    void onRefresh();

    void onFullscreenChanged(boolean full);

    void onProgress(int progress);

    /**
     * Delivers the row beans and floor collections in one call together with two string ids, so
     * both lists arrive at the same time.
     */
    void onFloorsLoaded(String id, List<VideoDetailRowBean> rows, String pageId, List<FloorCollection> floors);

    void onMarketRule(int kind, MarketRule rule, String ref, String id);

    void onInputReady(VideoDetailInputParam param, ItemDetail detail);

    /**
     * Recommendations and their view data come as two separate lists; nothing in the signature
     * ties their sizes together.
     */
    void onRecommendsLoaded(List<Recommend> recomends, List<VideoStreamViewData> videoStreamViewData);

    void onNetworkChanged();

    void onSizeChanged(int width, int height);

    void onRecommendSelected(Recommend stream, VideoStreamViewData parent);

    void resumePlay();

    void onStart2();

    void onNavigate(Intent intent, int requestCode, boolean start);

    void onAuthResult(int code, AuthResult result, List<AdContent> contents, int len);

    void onHide();

    void onPlayOptionSelected(ErrorCodeUtils.ErrorType type, int len, String ref, String id, String cmsId);

    void onIndexChanged(int index);

    void onDescriptionReady(VideoDetailInputParam param, ItemDetail detail, VideoDetailDescBean desc);
}
