/*
 * Exit overlay for video playback, built on VideoExitOpView for Program items. The favorite toggle
 * removes or inserts a favorite record for the current play item through DataProxy and updates the
 * favorite view. Close and recommendation clicks go to the Callback, and each recommendation click
 * is also logged. setPlayBean must be called before onFavorite, which reads the item's program.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.smart.log.PageEventType;
import com.lanvezo.ott.smart.log.RecommendEvnoRioUtil;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.widget.player.VideoExitOpView;

import java.util.List;

public class ExitOpView extends VideoExitOpView<Program> {
    private Callback callback;
    private SmartPlayItemBean playItem;
    /**
     * Starts false, so the first onFavorite call inserts a favorite.
     */
    private boolean favorited;
    private List<Program> programs;
    private String source;

    /**
     * Host actions for the overlay; isLive decides whether a recommendation click is logged as a
     * live quit or a video quit.
     */
    public interface Callback {
        void onFavoriteAdded(SmartPlayItemBean playItem);

        void onFavoriteRemoved(SmartPlayItemBean playItem);

        void onProgramSelected(Program program, String source);

        void onClose();

        boolean isLive();
    }

    public ExitOpView(Context context) {
        super(context);
    }

    public ExitOpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitOpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initViews(Context context, AttributeSet attrs, int defStyle) {
        super.initViews(context, attrs, defStyle);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPlayBean(SmartPlayItemBean bean) {
        playItem = bean;
    }

    @Override
    public void onFavorite() {
        if (favorited) {
            // Removal is keyed by the program's code and type; listeners are told before the local
            // flag and icon change.
            DataProxy.getInstance().deleteFavorite(playItem.program.getCode(), playItem.program.getType());
            notifyFavoriteRemoved();
            favorited = false;
            favoriteView.showUnfavorited();
        } else {
            Favorite favorite = new Favorite();
            favorite.setType(playItem.program.getType());
            // The poster path is turned into a full URL before it is stored as the favorite's
            // icon.
            favorite.setBigIcon(ImageUtils.toFullUrl(playItem.program.getPoster()));
            favorite.setItemTitle(playItem.program.getName());
            favorite.setCategoryCode(playItem.program.getCategoryCode());
            favorite.setItemCode(playItem.program.getCode());
            favorite.setUri(playItem.program.onlineUri());
            favorite.setContentType(playItem.program.getContentType());
            DataProxy.getInstance().insertFavorite(favorite);
            favorited = true;
            favoriteView.showFavorited();
            notifyFavoriteAdded();
        }
    }

    @Override
    public void onExit() {
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public void onRecommendClick(int position) {
        // Nothing happens without a callback or a recommendation list, or when position is at or
        // past the end of the list.
        if (callback != null && programs != null && programs.size() > position) {
            callback.onProgramSelected(programs.get(position), source);
            // The click goes to the callback first; the log is then sent with the list size, the
            // position and the source.
            RecommendEvnoRioUtil.INSTANCE.sendRecommendClickLog(programs.get(position), callback.isLive() ? PageEventType.LIVE_QUIT : PageEventType.VIDEO_QUIT, programs.size(), position, source);
        }
    }

    public void notifyFavoriteAdded() {
        if (callback != null) {
            callback.onFavoriteAdded(playItem);
        }
    }

    public void notifyFavoriteRemoved() {
        if (callback != null) {
            callback.onFavoriteRemoved(playItem);
        }
    }
}
