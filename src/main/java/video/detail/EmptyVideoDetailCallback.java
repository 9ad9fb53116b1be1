/*
 * Implements every VideoDetailCallback method with an empty body and returns null from getHandler,
 * so an instance reacts to no event and keeps no state.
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

/**
 * A class that extends this one can override just the callbacks it needs and inherit silent no-ops
 * for the rest, instead of implementing the whole interface.
 */
public class EmptyVideoDetailCallback implements VideoDetailCallback {

    /**
     * Notifications like this one change nothing, so repeated calls or calls in any order leave
     * the object as it was.
     */
    @Override
    public void onPlayStart() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void resetFakeFocusBackground() {

    }

    @Override
    public void onCodeReceived(int code) {

    }

    @Override
    public void onProductsLoaded(List<ProductInfo> products) {

    }

    @Override
    public void onAdLoaded(Licences licence) {

    }

    @Override
    public void onCoverLoaded(Bitmap bitmap) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onSwitchSource(String source, String text, int len) {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onContentSelected(AdContent content) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onTextChanged(String text) {

    }

    /**
     * All five player event arguments are discarded; no value is checked, so out-of-range ids or
     * positions are accepted.
     */
    @Override
    public void onPlayerEvent(int what, boolean play, String msg, int id, int pos) {

    }

    @Override
    public Handler getHandler() {
        // The only method here that returns a value gives null, so a caller that posts work
        // through the returned Handler must check for null first or it will throw
        // NullPointerException.
        return null;
    }

    @Override
    public void onDetailLoaded(ItemDetail detail, int index) {

    }

    @Override
    public void onPosterLoaded(Bitmap bitmap) {

    }

    @Override
    public void onPositionChanged(LitePosition position) {

    }

    /**
     * The Intent is ignored, so nothing is launched or read from it.
     */
    @Override
    public void onIntentReceived(Intent intent) {

    }

    @Override
    public void onWarning(String msg) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onFullscreenChanged(boolean full) {

    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Neither list is read, so null or empty lists pass without error.
     */
    @Override
    public void onFloorsLoaded(String id, List<VideoDetailRowBean> rows, String pageId, List<FloorCollection> floors) {

    }

    @Override
    public void onMarketRule(int kind, MarketRule rule, String ref, String id) {

    }

    @Override
    public void onInputReady(VideoDetailInputParam param, ItemDetail detail) {

    }

    @Override
    public void onRecommendsLoaded(List<Recommend> recomends, List<VideoStreamViewData> videoStreamViewData) {

    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onRecommendSelected(Recommend stream, VideoStreamViewData parent) {

    }

    @Override
    public void resumePlay() {

    }

    @Override
    public void onStart2() {

    }

    /**
     * Navigation requests are swallowed: no activity starts, whatever the requestCode or start
     * flag.
     */
    @Override
    public void onNavigate(Intent intent, int requestCode, boolean start) {

    }

    /**
     * Authentication results and ad contents are dropped; the code, result and list are neither
     * stored nor forwarded.
     */
    @Override
    public void onAuthResult(int code, AuthResult result, List<AdContent> contents, int len) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onPlayOptionSelected(ErrorCodeUtils.ErrorType type, int len, String ref, String id, String cmsId) {
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onDescriptionReady(VideoDetailInputParam param, ItemDetail detail, VideoDetailDescBean desc) {

    }
}
