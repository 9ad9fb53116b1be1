/*
 * Plays a guide video with the system player in a view that fills the activity's root layout. On
 * create it attaches the player view and reads the intent, taking play_url as is or resolving
 * channel_code to a URL through an asynchronous play-item request. Playback follows the lifecycle:
 * onResume and resumePlay open the video, and onPause and stopPlay release the player. A URL that
 * arrives from the request starts playback only while resumedState is true. Authentication
 * failures and missing URLs show an error dialog.
 */
package com.lanvezo.ott.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.playerengine.player.Player;

import epg.callback.EpgVarargsListener;

import app.order.OttDataManager;

import io.reactivex.functions.Consumer;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.mode.ModeProxy;

import app.player3.PlayerType;

import player.view.PlayerView;
import player.view.PlayerViewFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

public class GuideVideoPlayerActivity extends BesTVBaseActivity {

    /**
     * Current player, or null once released; openVideo releases any existing one before building
     * another.
     */
    public Player player;
    public PlayerView playerView;

    /**
     * URL to play; openVideo does nothing while it is empty.
     */
    public String playUrl;
    public String channelCode;

    private Disposable playUrlDisposable;
    /**
     * True between onResume and onPause, so a URL that arrives asynchronously starts playback only
     * while the activity is resumed.
     */
    private boolean resumedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_video_player_activity);
        addPlayerView();
        parseIntent();
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public boolean allowThrottle() {
        // In child mode the parent-control manager decides whether throttling applies; otherwise
        // it is always allowed.
        if (ModeProxy.INSTANCE.isChildMode()) {
            return ParentControlManager.getInstance().shouldShowThrottle();
        }
        return true;
    }

    @Override
    public int getThrottleIntervalMin() {
        // The interval comes from the named setting, with 300 as the default.
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "300");
    }

    public final void addPlayerView() {
        playerView = PlayerViewFactory.INSTANCE.createView(this, PlayerType.PLAYER_TYPE_SYSTEM);
        View view = playerView.getView();

        // The layout must contain a FrameLayout with id root_view, which the player view fills.
        FrameLayout rootView = (FrameLayout) findViewById(R.id.root_view);
        rootView.addView(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.error("GuideVideoPlayer", "[parseIntent] intent is null");
            return;
        }

        boolean isLive = intent.getBooleanExtra("is_live", false);
        String playUrl = intent.getStringExtra("play_url");
        channelCode = intent.getStringExtra("channel_code");

        LogUtils.debug("GuideVideoPlayer", "[parseIntent] playUrl " + playUrl + "  mChannelCode " + channelCode);

        // With no play_url, the first onResume finds playUrl empty and returns. Playback then
        // starts only when the request delivers a URL while the activity is resumed.
        if (TextUtils.isEmpty(playUrl)) {
            requestPlayUrl(channelCode);

        } else {
            this.playUrl = playUrl;
        }
    }

    public final void onAuthError(String traceId, String errorUrl) {
        LogUtils.error("GuideVideoPlayer", "[onAuthError] do auth failed");

        ErrorDlgConfig config = new ErrorDlgConfig.Builder(this)
                .setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL)
                .setTraceId(traceId)
                .setErrorUrl(errorUrl)
                .build();

        DialogFacade.getInstance().showErrorDialogByConfig(config);
    }

    public final void requestPlayUrl(final String channelCode) {
        // Runs the play-item request on an io thread and handles results on the main thread; the
        // disposable is kept so onDestroy can stop delivery.
        playUrlDisposable = Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(final ObservableEmitter<BesTVResult> emitter) {
                if (TextUtils.isEmpty(channelCode)) {
                    // An empty channel code fails at once, and the error consumer shows the auth
                    // error dialog with no trace id or URL.
                    emitter.onError(new IllegalArgumentException("channel code is empty"));
                    return;
                }
                OttDataManager.INSTANCE.playItem("", channelCode, "", "1", 2, "", null, new EpgVarargsListener() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result, Object... resultExt) {
                        emitter.onNext(result);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) {
                        if (result == null) {
                            onAuthError(null, null);
                            return;
                        }

                        AuthResult authResult = (AuthResult) result.getResultObj();
                        // A null object, an unsuccessful result, an empty URL list or an empty
                        // first URL all show the same dialog with the result's trace id and
                        // request URL.
                        if (authResult == null || !result.isSuccessed()) {
                            onAuthError(result.getTraceId(), result.getRequestUrl());
                            return;
                        }

                        List<String> urls = authResult.getPlayURLs();
                        if (urls == null || urls.size() <= 0) {
                            onAuthError(result.getTraceId(), result.getRequestUrl());
                            return;
                        }

                        // Only the first URL is used.
                        String playUrl = urls.get(0);

                        if (TextUtils.isEmpty(playUrl)) {
                            onAuthError(result.getTraceId(), result.getRequestUrl());

                        } else {
                            GuideVideoPlayerActivity.this.playUrl = playUrl;

                            // If the URL arrives while paused, the next onResume opens it, since
                            // playUrl is already set.
                            if (resumedState) {
                                openVideo();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onAuthError(null, null);
                    }
                });
    }


    /**
     * Unbinds and releases any current player, then builds a new system player on the shared
     * playerView. Calling it twice therefore restarts playback instead of running two players.
     */
    public final void openVideo() {
        LogUtils.debug("GuideVideoPlayer", ">> @ openVideo, mPlayUrl = " + playUrl);

        if (TextUtils.isEmpty(playUrl)) {
            LogUtils.error("GuideVideoPlayer", ">> @ openVideo, mPlayUrl is null !!!");
            return;
        }

        LogUtils.debug("GuideVideoPlayer", ">> @ openVideo ...");

        // release previous player
        if (player != null) {
            ParentControlManager.getInstance().unbindPlayer(player);
            player.release();
        }

        Player.Builder builder = new Player.Builder(this, PlayerType.PLAYER_TYPE_SYSTEM);
        player = builder.build();
        player.setPlayerView(playerView);

        player.setUriWithParams(playUrl);
        player.start();
    }

    public final void releasePlayer() {
        // Setting player to null lets repeated calls, and a later stopPlay, skip the release.
        if (player != null) {
            ParentControlManager.getInstance().unbindPlayer(player);
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        // The player is released on every pause, so playback never runs in the background and is
        // rebuilt by openVideo on resume.
        resumedState = false;
        releasePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        resumedState = true;
        openVideo();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Disposing keeps a late request result from reaching the consumer after the activity is
        // destroyed.
        if (playUrlDisposable != null) {
            playUrlDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void resumePlay() {
        openVideo();
    }

    @Override
    public void stopPlay() {
        // Same steps as releasePlayer, leaving resumedState unchanged.
        if (player != null) {
            ParentControlManager.getInstance().unbindPlayer(player);
            player.release();
            player = null;
        }
    }

}
