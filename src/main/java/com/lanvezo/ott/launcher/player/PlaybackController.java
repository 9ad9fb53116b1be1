/*
 * Wraps at most one PlayerWrapper at a time and forwards playback commands and queries to it,
 * returning fallback values (-1, false, an empty string or a new BitRateData) while none exists.
 * startPlay builds the wrapper from a PlayInfo, hands it the listener list, the PlayerView
 * callback and the stored volume, then starts its progress timer. Listeners, callback and volume
 * should therefore be set before startPlay to reach that player. release drops the wrapper until
 * the next startPlay. PlaybackListener is the callback contract, and PlayInfo describes one stream
 * keyed by the hash of its URL.
 */
package com.lanvezo.ott.launcher.player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.player.BitRateData;
import com.lanvezo.ott.utils.LogUtils;

import app.player3.PlayerType;
import player.view.PlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlaybackController {
    public static final String TAG = "a";

    public Context context;
    /**
     * Null until startPlay and again after release; every forwarding method below checks it before
     * use.
     */
    public PlayerWrapper player;
    /**
     * Passed to each new player in startPlay; starts with capacity 1 since usually one listener is
     * registered.
     */
    public List<PlaybackListener> listeners;
    /**
     * Last accepted volume (1 to 200, default 100), reapplied to every player that startPlay
     * creates, so it survives switching streams.
     */
    public int volume = 100;

    public PlayerView callback;

    public static String getTag() {
        return TAG;
    }

    public PlaybackController(Context context) {
        this.context = context;
        this.listeners = new ArrayList<>(1);
    }

    /**
     * Adding the same listener twice keeps a single entry, as judged by equals.
     */
    public void addListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public BitRateData getBitRate() {
        if (player != null) {
            return player.getBitRateData();
        }
        return new BitRateData();
    }

    public String getCurrentUrl() {
        if (player != null) {
            return player.getCurrentDefinition();
        }
        return "";
    }

    /**
     * -1 means no player exists, which callers can tell apart from a real position of 0.
     */
    public int getCurrentPosition() {
        LogUtils.debug(TAG, "[getCurrentPosition] " + (player == null));
        if (player == null) {
            return -1;
        }
        return player.getCurrentPosition();
    }

    public int getDuration() {
        if (player == null) {
            return -1;
        }
        return player.getDuration();
    }

    public int getTrySeeTimeMsec() {
        LogUtils.debug(TAG, "[getTrySeeTimeMsec] ");
        // trySeeTime is scaled by 1000, e.g. a value of 30 gives 30000 ms; with no player the
        // result is 0.
        return player != null ? PlayInfo.trySeeTimeOf(player.getMovieInfo()) * 1000 : 0;
    }

    public boolean isPrepared() {
        if (player == null) {
            return false;
        }
        return player.isSupported();
    }

    public boolean isBuffering() {
        if (player == null) {
            return false;
        }
        return player.isPaused();
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    public boolean isCompleted() {
        if (player == null) {
            return false;
        }
        return player.isStopped();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void play(String url) {
        if (player != null) {
            player.refreshProgress(url);
        }
    }

    public void restartPlay() {
        if (player == null) {
            LogUtils.warn(TAG, "[restartPlay] set play info first");
            return;
        }

        // Needs a player created by startPlay; it reuses that player, turning try-see back on and
        // seeking to the start instead of building a new wrapper.
        player.enableTrySee();
        player.seekTo(0);
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    /**
     * 设置音量, 超出范围时返回 -1
     *
     * @param value 声音大小 (1-200)
     */
    public Object setVolume(int value) {
        // Only 1..200 is accepted: e.g. 150 with no player stores 150 and returns null, while 0 or
        // 201 leave the stored volume unchanged and return -1.
        if (value > 0 && value <= 200) {
            volume = value;
            Object object = null;
            if (player != null) {
                object = player.setVolume(value);
            }
            return object;
        }
        return -1;
    }

    /**
     * Only stored here; it reaches a player as its play-data provider when startPlay creates one,
     * so a later call does not affect the current player.
     */
    public void setCallback(PlayerView callback) {
        this.callback = callback;
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void startPlay(PlayInfo playInfo) {

        if (playInfo == null) {
            LogUtils.warn("[startPlay] info is null");
            return;
        }

        LogUtils.debug(TAG, "[startPlay] key=" + playInfo.getKey() + " current state = "
                + isPlaying());

        if (player != null) {
            // Keys come from url.hashCode, so the same URL gives the same key; only a matching key
            // that is still playing aborts, while a paused or finished one is released and
            // rebuilt.
            if (player.getMovieInfo().getKey() == playInfo.getKey()) {
                if (isPlaying()) {
                    LogUtils.warn(TAG, "[startPlay] movie is playing now, abort");
                    return;
                }
            }

            // The old wrapper is released and cleared before the new one is built, so this
            // controller holds one player at a time.
            player.release();
            player = null;
        }

        player = new PlayerWrapper(context, playInfo);
        player.setListeners(listeners);
        player.setPlayDataProvider(callback);

        // Applies the volume remembered by setVolume, including values set while no player
        // existed.
        player.setVolume(volume);

        player.startProgressTimer();
    }

    public void stop() {
        if (player != null) {
            player.resume();
        }
    }

    public void release() {
        if (player != null) {
            // After this, queries return their fallbacks until startPlay creates a new player.
            player.release();
            player = null;
        }
    }

    /**
     * 播放器监听回调
     */
    public interface PlaybackListener {

        /**
         * 播放器缓冲状态回调
         *
         * @param buffering true 开始缓冲, false 缓冲结束
         */
        void onBufferingChanged(boolean buffering);

        void onBitRateChanged(int curBitrate, int maxWidth, int maxHeight,
                              int percent, boolean auto, int width, ArrayList supportBitrate);

        /**
         * 播放完成的回调
         */
        void onCompletion();

        /**
         * 播放出错的回调
         *
         * @param what  错误类型
         * @param extra 具体的错误码
         */
        void onError(int what, int extra);

        /**
         * 准备完成的回调
         */
        void onPrepared();

        /**
         * Seek 完成的回调
         */
        void onSeekComplete();

        /**
         * seek的状态回调, true seeking 开始, false seeking 结束
         */
        void onSeekingChanged(boolean seeking);

        void onSkipped();

        /**
         * 开始缓冲的回调
         */
        void onBufferStart();

        /**
         * 播放位置的回调
         *
         * @param playPosition 实时的定位信息
         */
        void onProgress(int playPosition);

        /**
         * 播放器视频大小已发生变化
         *
         * @param width  视频宽
         * @param height 视频高
         */
        void onVideoSizeChanged(int width, int height, int screenMode);

        void onStarted();

        void onBufferEnd();
    }

    /**
     * Only url, key, live and encrypted are fixed at construction; try-see flag, try-see time and
     * skip times start at false or 0 and are changed through setters afterwards.
     */
    public static class PlayInfo {
        public final String url;
        public final int key;
        public final boolean live;
        public final boolean encrypted;
        public boolean trySee;
        public long skipHeaderTime;
        public long skipTrailerTime;
        public int trySeeTime;
        public int lastPosition;
        public PlayerType playerType;
        public Bundle extras;
        public Map<String, String> headers;
        public Bundle options;

        /**
         * Static accessor used by getTrySeeTimeMsec; passing null throws NullPointerException.
         */
        public static int trySeeTimeOf(PlayInfo info) {
            return info.trySeeTime;
        }

        public PlayInfo(String url, boolean live, boolean encrypted, PlayerType type, Bundle extras, Bundle options) {
            // TextUtils.isEmpty rejects both null and an empty string, so every PlayInfo has a URL
            // from which a key can be computed.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url is empty");
            }

            this.trySee = false;

            this.url = url;
            // String.hashCode is deterministic, so equal URLs get equal keys, but two different
            // URLs can share a key.
            this.key = url.hashCode();
            this.live = live;
            this.encrypted = encrypted;
            this.trySeeTime = 0;
            this.skipHeaderTime = 0L;
            this.skipTrailerTime = 0L;
            this.playerType = type;
            this.extras = extras;
            this.options = options;
        }


        public Bundle getExtras() {
            return extras;
        }

        public int getKey() {
            return key;
        }

        public PlayerType getPlayerType() {
            return playerType;
        }

        public long getSkipHeaderTime() {
            return skipHeaderTime;
        }

        public long getSkipTrailerTime() {
            return skipTrailerTime;
        }

        public int getTrySeeTime() {
            return trySeeTime;
        }

        public String getUrl() {
            return url;
        }

        public Bundle getOptions() {
            return options;
        }

        public boolean isLive() {
            return live;
        }

        public boolean isEncrypted() {
            return encrypted;
        }

        public boolean isTrySee() {
            return trySee;
        }

        public void setSkipHeaderTime(long skipHeaderTime) {
            this.skipHeaderTime = skipHeaderTime;
        }

        public void setSkipTrailerTime(long skipTrailerTime) {
            LogUtils.debug(getTag(), "setSkipTrailerTime skipTrailerTime=" + skipTrailerTime);
            this.skipTrailerTime = skipTrailerTime;
        }

        public void setTrySee(boolean trySee) {
            this.trySee = trySee;
        }

        public void setTrySeeTime(int trySeeTime) {
            this.trySeeTime = trySeeTime;
        }

        @Override
        public String toString() {
            // Omits live, encrypted, extras, headers and options, so two logged entries can look
            // alike while differing in those fields.
            return "[" +
                    "key=" + key +
                    ", url=" + url +
                    ", trySeeTime=" + trySeeTime +
                    ", last position=" + lastPosition +
                    ", mPlayerType=" + playerType +
                    ", skipHeaderTime=" + skipHeaderTime +
                    ", skipTrailerTime=" + skipTrailerTime +
                    ", isTrySee=" + trySee +
                    ']';
        }
    }
}
