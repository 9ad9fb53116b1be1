package com.lanvezo.ott.launcher.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.data.entity.player.BitRateData;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.playerengine.player.Events;
import com.lanvezo.playerengine.player.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.helper.BitRateSource;
import app.helper.BitRateSwitch;
import app.player3.PlayerType;
import datasource.UrlPlayerOptions;
import player.view.PlayerView;

/**
 * One movie of the home player (PlaybackController): an engine Player for the PlayInfo, its events passed on as
 * PlaybackListener calls, and a 1 s timer that stops at the try-see time of an item that is not ordered (onSkipped).
 */
public class PlayerWrapper {
    private static final String TAG = "PlayerWrapper";
    private static final long PROGRESS_INTERVAL_MS = 1000L;

    private final Context context;
    private final PlaybackController.PlayInfo movieInfo;
    private final Player player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<PlaybackController.PlaybackListener> listeners = new ArrayList<>();
    private int volume = 100;
    private boolean prepared = false;
    private boolean buffering = false;
    private boolean completed = false;
    private boolean trySeeReached = false;
    private boolean released = false;

    private final Events.PlayerEventListener events = new Events.EventListenerAdapter() {
        @Override
        public void onPrepared() {
            prepared = true;
            for (PlaybackController.PlaybackListener l : snapshot()) {
                l.onPrepared();
            }
            long skipHeader = movieInfo.getSkipHeaderTime();
            if (skipHeader > 0 && !movieInfo.isLive()) {
                player.seekTo(skipHeader);
            }
        }

        /** The listener's onProgress is the first-frame call (PlayerMediator: onFirstFrame + one live try-see view). */
        @Override
        public void onFirstFramePlay() {
            int position = getCurrentPosition();
            for (PlaybackController.PlaybackListener l : snapshot()) {
                l.onProgress(position);
            }
        }

        @Override
        public void onPlayed() {
            for (PlaybackController.PlaybackListener l : snapshot()) {
                l.onStarted();
            }
        }

        @Override
        public void onBuffering() {
            buffering = true;
            for (PlaybackController.PlaybackListener l : snapshot()) {
                l.onBufferStart();
                l.onBufferingChanged(true);
            }
        }

        @Override
        public void onBufferEnd() {
            buffering = false;
            for (PlaybackController.PlaybackListener l : snapshot()) {
                l.onBufferingChanged(false);
                l.onBufferEnd();
            }
        }

        @Override
        public void onSeekCompleted() {
            for (PlaybackController.PlaybackListener l : snapshot()) {
                l.onSeekComplete();
                l.onSeekingChanged(false);
            }
        }

        @Override
        public void onCompleted() {
            completed = true;
            for (PlaybackController.PlaybackListener l : snapshot()) {
                l.onCompletion();
            }
        }

        @Override
        public void onError(int what, int extra, Bundle extras) {
            for (PlaybackController.PlaybackListener l : snapshot()) {
                l.onError(what, extra);
            }
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (released) {
                return;
            }
            if (player.isPlaying()) {
                int position = getCurrentPosition();
                int trySeeMs = PlaybackController.PlayInfo.trySeeTimeOf(movieInfo) * 1000;
                if (movieInfo.isTrySee() && trySeeMs > 0 && position >= trySeeMs && !trySeeReached) {
                    LogUtils.debug(TAG, "[progress] try-see time reached at " + position);
                    trySeeReached = true;
                    player.pause();
                    for (PlaybackController.PlaybackListener l : snapshot()) {
                        l.onSkipped();
                    }
                }
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public PlayerWrapper(Context context, PlaybackController.PlayInfo info) {
        this.context = context;
        this.movieInfo = info;
        PlayerType type = info.getPlayerType() != null ? info.getPlayerType() : PlayerType.PLAYER_TYPE_SYSTEM;
        this.player = new Player.Builder(context, type).build();
        player.setEventListener(events);
    }

    private List<PlaybackController.PlaybackListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public void setListeners(List<PlaybackController.PlaybackListener> listeners) {
        this.listeners = listeners;
    }

    /** The view the movie is drawn into. */
    public void setPlayDataProvider(PlayerView view) {
        if (view != null) {
            player.setPlayerView(view);
        }
    }

    /** Opens the movie's URL (with its headers and options) and starts it; progress is reported every second. */
    public void startProgressTimer() {
        Bundle extras = new Bundle();
        if (movieInfo.getOptions() != null) {
            extras.putAll(movieInfo.getOptions());
        }
        // As the full-screen player does: with the bit-rate switch on, the variants are read for the home bit-rate menu
        // (getBitRateData / refreshProgress) and the chosen one is played.
        if (BitRateSwitch.INSTANCE.resolveSwitch()) {
            extras.putBoolean("enable_definition", true);
            extras.putString("definition", BitRateSource.INSTANCE.getSelectDefinition());
        }
        Map<String, String> headers = movieInfo.headers;
        if (headers != null && !headers.isEmpty()) {
            Bundle headerBundle = new Bundle();
            for (Map.Entry<String, String> e : headers.entrySet()) {
                headerBundle.putString(e.getKey(), e.getValue());
            }
            extras.putBundle("headers", headerBundle);
        }
        player.setDataSource(new UrlPlayerOptions(movieInfo.getUrl(), movieInfo.isLive()), extras);
        player.start();
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    public PlaybackController.PlayInfo getMovieInfo() {
        return movieInfo;
    }

    public BitRateData getBitRateData() {
        BitRateData data = new BitRateData();
        data.setBitRateEntityList(BitRateSource.INSTANCE.getBitrateEntities(player));
        data.setSelectBitRate(BitRateSource.INSTANCE.getCurrentDefinition(player));
        return data;
    }

    public String getCurrentDefinition() {
        String url = player.getPlayerQuery().getUrl();
        return url != null ? url : "";
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentTime();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    /** Prepared: the movie can be played. */
    public boolean isSupported() {
        return prepared;
    }

    /** Paused while buffering. */
    public boolean isPaused() {
        return buffering;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Played to the end. */
    public boolean isStopped() {
        return completed;
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    /** Plays on after a pause: the controller's stop(), which PlayerMediator.startPlayback calls to unpause. */
    public void resume() {
        player.start();
    }

    /** Switches to another definition (bit rate) of the movie. */
    public void refreshProgress(String url) {
        player.getPlayerQuery().selectTrack(url);
    }

    /** Arms the try-see stop again (after a restart from the beginning). */
    public void enableTrySee() {
        trySeeReached = false;
        completed = false;
    }

    public void seekTo(int msec) {
        for (PlaybackController.PlaybackListener l : snapshot()) {
            l.onSeekingChanged(true);
        }
        player.seekTo(msec);
    }

    /**
     * The play speed in percent (1..200, 100 = normal): PlaybackController.setVolume, which the home player's speed
     * menu reaches through PlayerMediator.getPlayerOption(speed). Kept by the engine and applied after each start/seek.
     */
    public Object setVolume(int value) {
        volume = value;
        return player.invokeEngine(4097, value);
    }

    public void release() {
        released = true;
        handler.removeCallbacks(progressTask);
        player.removeEventListener(events);
        player.release();
    }
}
