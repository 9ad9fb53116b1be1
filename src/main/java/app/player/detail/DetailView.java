/*
 * Contract a presenter uses to drive a detail playback screen: loading and tip display, pause,
 * resume and seek, an ad overlay, on-screen controls, episode position and count, and release of
 * resources. Its boolean queries let the caller choose state-dependent handling, such as for back
 * or key events.
 */
package app.player.detail;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;

import base.IBaseView;

public interface DetailView extends IBaseView {

    void showLoading();

    void showTip(String content);

    void hideLoading();

    void onPlayStart();

    void setAd(Drawable ad);

    void pausePlayback();

    boolean isPlaying();

    boolean handleKeyEvent(KeyEvent keyEvent);

    void resumePlayback();

    boolean isAdShowing();

    void hideAd();

    boolean isFullScreen();

    void releaseResources();

    void showControls();

    void setDetailButtonVisible(boolean visible);

    void setDetailButtonClickListener(View.OnClickListener listener);

    void setCrtEpisode(int episodeIndex);


    boolean isControlsVisible();

    void hideControls();

    void setTotalEpisode(ItemDetail itemDetail);

    void seekTo(int progress);

    void onBackPressed();
}
