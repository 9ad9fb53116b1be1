/*
 * Bridges a web page's JavaScript to a native Player: each @JavascriptInterface method either
 * answers a query directly or posts its player work to a main-thread Handler, and player events
 * come back to the page as numbered codes through JsMediaPlayerCallback. A play request flows from
 * setPlayParams or setPlayUrl through optional time-shift URL rewriting to setDataSourceEntry.
 * That step rebuilds the Player and its PlayerView, passes the URL with a header Bundle, and
 * reports play-log data to PlayLogAspectJ. initMediaPlayer must run first, because the context,
 * web container and size fields it stores are read by every later step. mPlayer, mPlayerView,
 * mPlayParams, bookMark and the ratio fields are state shared between the JavaScript-facing calls
 * and the main-thread runnables.
 */
package com.lanvezo.ott.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Pair;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.lanvezo.ott.annotation.AnnoBesTVJSMediaPlayerHidePlayerView;
import com.lanvezo.ott.annotation.AnnoBesTVJSMediaPlayerShowPlayerView;
import com.lanvezo.ott.annotation.AnnoBestvJsMediaPlayerSetPlayUrl;
import com.lanvezo.ott.annotation.AnnoCanReusePlayer;
import com.lanvezo.ott.annotation.hbyd.HbydPlayerOnErrorAnnotation;
import com.lanvezo.ott.aspectj.acquision.pointcuts.PlayLogAspectJ;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation;
import com.lanvezo.ott.data.annotation.PlaySceneType;
import com.lanvezo.ott.data.annotation.SetPlayData;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.ErrorEvnoRioExtUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.web.bean.PlayParams;
import com.lanvezo.ott.web.bean.VideoPlayLogItemInfo;
import com.lanvezo.playerengine.player.Events;
import com.lanvezo.playerengine.player.Player;
import com.lanvezo.playerengine.ui.base.RatioType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.player3.PlayerStatus;
import app.player3.PlayerType;

import app.qos.log.ErrorEvnoRio;

import player.view.PlayerView;
import player.view.PlayerViewFactory;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@PlayActionTypeAnnotation("BesTVJSMediaPlayer")
public class BesTVJSMediaPlayer {

    /**
     * Log tag for every message in this class.
     */
    private static final String TAG = "BesTVJSMediaPlayer";
    /**
     * Set by initMediaPlayer; used for the wake lock, player and view construction, broadcasts and
     * error-message lookup.
     */
    private Context mContext;
    /**
     * Current engine instance; null before the first source is set and again after resetPlayer,
     * because the reuse check returns false.
     */
    private Player mPlayer;
    /**
     * Container in the web page layer that receives the player view and is moved or resized by
     * setMediaPlayerWin.
     */
    private BesTVWebPlayerView mWebPlayerView;
    /**
     * Native view size, used as the numerator when page coordinates are scaled to view
     * coordinates.
     */
    private Point mViewSize;
    /**
     * Page coordinate space that JavaScript window rectangles are given in; setFullScreen also
     * uses it as the full-window size.
     */
    private Point mPageSize;
    /**
     * Bound to the main looper; nearly all player calls from JavaScript are posted here instead of
     * running on the caller's thread.
     */
    private Handler mHandler;
    /**
     * Created lazily by acquireWakeLock and then kept for reuse; releaseWakeLock only releases it
     * and never clears the field.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Receives event codes 0 to 9; every sender checks it for null first, so events are dropped
     * until setJsMediaPlayerCallback is called.
     */
    private JsMediaPlayerCallback mJsMediaPlayerCallback;
    /**
     * Chosen again by ensurePlayerType for each new source; it decides which error mapping and
     * which extra header fields apply.
     */
    private PlayerType playerType = PlayerType.PLAYER_TYPE_SYSTEM;
    /**
     * Parameters of the current source, stored by setPlayUrlInner or setMultiPlayUrl before the
     * player is built, so that ensurePlayerType can read fid and vid.
     */
    private PlayParams mPlayParams;
    /**
     * Start position in milliseconds that onPrepared seeks to when it is above zero; for example,
     * a bookmark of 90 from setPlayParams becomes 90000.
     */
    private int bookMark = 0;

    /**
     * Play-log item data, taken from setItemInfo or from the item map in setPlayParams; it is
     * cleared on stop and is required for every play-log report and the info broadcast.
     */
    private VideoPlayLogItemInfo videoPlayLogItemInfo;
    /**
     * Holds the view across player rebuilds; it is only replaced when the player type changes or
     * isRecreateView is set.
     */
    private PlayerView mPlayerView;
    /**
     * Aspect ratio requested while no player or view existed; initPlayerWithView applies it to the
     * next view, and releaseRatioData clears it.
     */
    private RatioType ratioType;
    /**
     * Flag passed with a ratio request; getVideoRatioSetting makes it false for entries whose
     * third field is "1".
     */
    private boolean useWidthForAim = true;
    /**
     * Entries from the last getVideoRatioSetting parse, each a ratio number with its width flag,
     * indexed by setVideoRatioPosition.
     */
    private ArrayList<Pair<Integer, Boolean>> supportRatios = new ArrayList<>();

    //是否需要重新创建播放器View.true，创建；false则不重新创建.
    private boolean isRecreateView = false;
    /**
     * Recomputed by checkPlayerTypeChange on each source set; it is true whenever no view exists
     * yet, so the first source always creates a view.
     */
    private boolean isPlayerTypeChange = false;//是否播放器类型发生改变

    /**
     * Only creates the main-thread Handler, so construction works on any thread; initMediaPlayer
     * must follow before playback.
     */
    public BesTVJSMediaPlayer() {
        LogUtils.debug(TAG, "enter BesTVJSMediaPlayer.");
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The wake lock keeps the screen bright during playback; it is acquired from play and released
     * by stop and uninitMediaPlayer.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock(Context context) {
        // With no context or no PowerManager, the method returns without a lock and playback goes
        // on without one.
        if (mWakeLock == null) {
            if (context == null) {
                return;
            }

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                return;
            }

            mWakeLock = powerManager
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BesTVJSMediaPlayer");
            mWakeLock.acquire();
        } else {
            // Acquiring only when the lock is not held keeps the reference count at one, so a
            // single release in releaseWakeLock frees it.
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }

    }

    /**
     * Only stores references; no player is built until a source is set, and a null webPlayerView
     * or context fails later in initPlayerWithView.
     */
    public void initMediaPlayer(Context context, BesTVWebPlayerView webPlayerView, Point viewSize, Point pageSize) {
        LogUtils.debug(TAG, "enter initMediaPlayer(" + context + ", " + webPlayerView + ").");
        this.mContext = context;
        this.mWebPlayerView = webPlayerView;
        this.mViewSize = viewSize;
        this.mPageSize = pageSize;
        LogUtils.debug(TAG, "leave initMediaPlayer.");
    }

    // 进度回调间隔（毫秒）
    public static final int LOAD_CALLBACK_DELAY_MILLIS = 400;

    /**
     * Progress loop on the main thread that reports about every 400 ms and reposts itself only
     * while the player is playing, so it stops by itself once playback pauses or ends.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mJsMediaPlayerCallback == null || mPlayer == null) {
                LogUtils.debug(TAG, "mJsMediaPlayerCallback or mPlayer is null");
                return;
            }

            // Playing but not yet playable is reported as code 2, the same code onBuffering sends,
            // with both parameters zero.
            if ((mPlayer.isPlaying() && !mPlayer.isPlayable())) {
                mJsMediaPlayerCallback.onJsMediaPlayerEvent(2, 0, 0);
                mHandler.postDelayed(progressRunnable, LOAD_CALLBACK_DELAY_MILLIS);
            } else if (mPlayer.isPlaying()) {
                // Code 3 carries the total time first and then the current time, each rounded to
                // seconds; for example, 125400 ms and 61600 ms give 125 and 62.
                int currentTime = (int) mPlayer.getCurrentTime();
                int totalTime = (int) mPlayer.getDuration();
                mJsMediaPlayerCallback.onJsMediaPlayerEvent(3,
                        TransMSToSec(totalTime),
                        TransMSToSec(currentTime));

                mHandler.postDelayed(progressRunnable, LOAD_CALLBACK_DELAY_MILLIS);
            }
        }
    };

    /**
     * Translates engine callbacks into page event codes: idle 0, preparing 1, playing 3, paused 4,
     * stopped 5, completed 6, error 9. Code 7 is added whenever the player reports itself stopped.
     */
    private Events.PlayerEventListener listener = new Events.EventListenerAdapter() {
        @Override
        public void onStatusChanged(PlayerStatus status) {
            LogUtils.info(TAG, "onStatusChanged==" + status);
            if (status == null) {
                return;
            }
            if(mJsMediaPlayerCallback != null)
            {
                // STATUS_ERROR sends nothing here; error codes reach the page only through onError
                // as code 9.
                if (PlayerStatus.STATUS_IDLE == status) {
                    mJsMediaPlayerCallback.onJsMediaPlayerEvent(0, 0, 0);
                } else if (PlayerStatus.STATUS_PREPARING == status) {
                    mJsMediaPlayerCallback.onJsMediaPlayerEvent(1, 0, 0);
                } else if (PlayerStatus.STATUS_PLAYING == status) {
                    int currentTime = (int) mPlayer.getCurrentTime();
                    int totalTime = (int) mPlayer.getDuration();
                    // Like progressRunnable, these two values go out as seconds through
                    // TransMSToSec.
                    mJsMediaPlayerCallback.onJsMediaPlayerEvent(3, TransMSToSec(totalTime), TransMSToSec(currentTime));
                    // Removing before posting keeps a single progress loop running when the
                    // playing status arrives more than once.
                    mHandler.removeCallbacks(progressRunnable);
                    mHandler.post(progressRunnable);
                } else if (PlayerStatus.STATUS_PAUSED == status) {
                    mJsMediaPlayerCallback.onJsMediaPlayerEvent(4, 0, 0);
                } else if (PlayerStatus.STATUS_STOPPED == status) {
                    mJsMediaPlayerCallback.onJsMediaPlayerEvent(5, 0, 0);
                } else if (PlayerStatus.STATUS_COMPLETED == status) {
                    mJsMediaPlayerCallback.onJsMediaPlayerEvent(6, 0, 0);
                } else if (PlayerStatus.STATUS_ERROR == status) {
                }
                // Checked after the status code on every status change, so a stop can send 5 and
                // then 7 in the same callback.
                if(mPlayer!=null && mPlayer.isStopped())
                {
                    mJsMediaPlayerCallback.onJsMediaPlayerEvent(7, 0, 0);
                }
            }
        }

        @Override
        public void onBuffering() {
            LogUtils.info(TAG, "onBuffering...");
            if(mJsMediaPlayerCallback == null)
                return;
            mJsMediaPlayerCallback.onJsMediaPlayerEvent(2, 0, 0);
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            // Seeks only for a positive bookmark; zero or negative values leave the engine at its
            // own start position.
            if(bookMark>0)
            {
                playFromBookmark();
            }

        }

        @Override
        public void onError(int what, int extra, Bundle bundle) {
            if(mJsMediaPlayerCallback == null)
                return;
            if (playerType == PlayerType.PLAYER_TYPE_SYSTEM) {
                mJsMediaPlayerCallback.onJsMediaPlayerEvent(9, what, extra);
                sendPlayErrorEvnoRio(what, extra);
            } else if (playerType == PlayerType.PLAYER_YOUKU_SDK) {
                mJsMediaPlayerCallback.onJsMediaPlayerEvent(9, what, extra);
                sendPlayErrorEvnoRio(what, extra);
            }
            onErrorResetHook(what,extra);
        }
    };

    /**
     * Runs after each error that gets past the callback check; its body here is empty.
     */
    @HbydPlayerOnErrorAnnotation
    public void onErrorResetHook(int what, int extra) {
        //onError钩子方法，默认不做处理

    }

    /**
     * The order matters: initPlayerWithView sets playerType, which appendPlayParams reads, and
     * mPlayer must exist before the URL is set.
     */
    private void setDataSourceEntry(String url, Bundle httpHeadersBundle, boolean isLive) {
        initPlayerWithView();
        appendPlayParams(httpHeadersBundle, isLive);
        if (httpHeadersBundle != null) {
            mPlayer.setUriWithParams(url, httpHeadersBundle);
        } else {
            mPlayer.setUriWithParams(url, null);
        }
        checkPlayLogUpload(url, httpHeadersBundle);
    }

    /**
     * Adds fields to the bundle only for the PLAYER_YOUKU_SDK type with parameters present; it
     * writes into the caller's bundle, which every caller here creates as non-null.
     */
    private void appendPlayParams(Bundle httpHeader, boolean isLive) {
        LogUtils.info(TAG, "appendPlayParams mPlayParams=" + mPlayParams);
        if (mPlayParams != null) {

            if (playerType == PlayerType.PLAYER_YOUKU_SDK) {
                httpHeader.putString("vid", mPlayParams.getVid());
                httpHeader.putString("fid", mPlayParams.getFid());
                // The type field is 2 for live sources and 0 otherwise.
                httpHeader.putInt("type", isLive ? 2 : 0);
                httpHeader.putString("itemCode", mPlayParams.getItemInfo() != null ? mPlayParams.getItemInfo().get("itemCode") : null);

                HashMap<String, String> youkuInfo = mPlayParams.getYoukuInfo();
                if (youkuInfo != null && !youkuInfo.isEmpty()) {
                    if (youkuInfo.containsKey("startPosition")) {
                        // A non-numeric or missing startPosition value is stored as 0 through
                        // convertStringToInt.
                        int sp = convertStringToInt(youkuInfo.get("startPosition"));
                        httpHeader.putInt("startPosition", sp);
                    }
                    if (youkuInfo.containsKey("title")) {
                        httpHeader.putString("title", youkuInfo.get("title"));
                    }
                }

            }
        }
    }


    /**
     * Returns 0 on any parse failure, including null input; for example, "12" gives 12 and "12s"
     * gives 0.
     */
    private static int convertStringToInt(String str) {
        int num = 0;
        try {
            num = Integer.parseInt(str);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Posts start to the main thread, so the player starts after any source-setting runnables
     * already queued there.
     */
    private void checkPlay() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.start();
                }
            }
        });
    }

    /**
     * Besides starting, it takes the wake lock and broadcasts the current item; the broadcast is
     * skipped when no item info is set.
     */
    @JavascriptInterface
    public void play() {
        LogUtils.debug(TAG, "enter play mPlayer = " + mPlayer);
        acquireWakeLock(mContext);
        checkPlay();
        sendCurrentPlayInfoBroadcast(videoPlayLogItemInfo);
        LogUtils.debug(TAG, "leave play.");
    }

    /**
     * The autoPlay value is ignored; unlike play(), this path takes no wake lock and sends no item
     * broadcast.
     */
    @JavascriptInterface
    @Deprecated
    public void play(int autoPlay) {
        LogUtils.debug(TAG, "enter play : autoPlay = " + autoPlay);

        checkPlay();

        LogUtils.debug(TAG, "leave play.");
    }

    /**
     * Posted, so the pause happens after earlier queued player work; with no player it does
     * nothing.
     */
    @JavascriptInterface
    public void pause() {
        LogUtils.debug(TAG, "enter pause : mPlayer = " + mPlayer);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            }
        });
        LogUtils.debug(TAG, "leave pause.");
    }

    /**
     * Resumes with start on the main thread; a player that was never prepared gets the same start
     * call.
     */
    @JavascriptInterface
    public void unpause() {
        LogUtils.debug(TAG, "enter unpause : mPlayer = " + mPlayer);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.start();
                }
            }
        });
        LogUtils.debug(TAG, "leave unpause.");
    }

    /**
     * The wake lock, end broadcast and item clearing happen at once on the calling thread, while
     * the engine stop runs later on the main thread.
     */
    @JavascriptInterface
    public void stop() {
        LogUtils.debug(TAG, "enter stop : mPlayer = " + mPlayer);
        releaseWakeLock();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.stop();
                    if (canReusePlayer()) {
                        // Reset runs only when reuse is allowed; with the false result here, the
                        // stopped player stays until the next source or uninit releases it.
                        mPlayer.reset();
                    }
                }

            }
        });
        sendCurrentPlayEndBroadcast();
        // Clearing the item means later play-log reports and info broadcasts are skipped until new
        // item info arrives.
        videoPlayLogItemInfo = null;
        LogUtils.debug(TAG, "leave stop.");
    }

    /**
     * Same as close, including the play error log upload.
     */
    @JavascriptInterface
    public void release() {
        LogUtils.debug(TAG, "enter release : mPlayer = " + mPlayer);
        close();
        LogUtils.debug(TAG, "leave release.");
    }

    /**
     * Tears down the player and then uploads the collected play error log through ErrorCodeUtils.
     */
    @JavascriptInterface
    public void close() {
        LogUtils.debug(TAG, "enter close : mPlayer = " + mPlayer);
        uninitMediaPlayer();
        ErrorCodeUtils.sendPlayErrorLog();
        LogUtils.debug(TAG, "leave close.");
    }

    /**
     * Tears down like close but does not upload the play error log.
     */
    @JavascriptInterface
    public void destroy() {
        LogUtils.debug(TAG, "enter destroy : mPlayer = " + mPlayer);
        uninitMediaPlayer();
        LogUtils.debug(TAG, "leave destroy : mPlayer = " + mPlayer);
    }

    @JavascriptInterface
    public void setSeekTimeEx(final int seekSec) {
        LogUtils.debug(TAG, "enter setSeekTimeEx(" + seekSec + ") : mPlayer = " + mPlayer);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.seekTo(seekSec * 1000);
                    if (mPlayer.isPaused()) {
                        mPlayer.start();
                    }
                }
            }
        });
        LogUtils.debug(TAG, "leave setSeekTimeEx.");
    }

    @JavascriptInterface
    public void setSeekTime(String timeStr) {
        LogUtils.debug(TAG, "enter setSeekTime : time = " + timeStr + ", mPlayer = " + mPlayer);

        // Expects a fixed "HH:MM:SS" layout; for example, "01:02:03" gives 3600 + 120 + 3 = 3723
        // seconds and seekTo(3723000). Shorter or non-numeric input throws before anything is
        // posted.
        int hour = Integer.parseInt(timeStr.substring(0, 2));
        int min = Integer.parseInt(timeStr.substring(3, 5));
        int sec = Integer.parseInt(timeStr.substring(6, 8));
        final int seekSec = hour * 3600 + min * 60 + sec;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.seekTo(seekSec * 1000);
                    if (mPlayer.isPaused()) {
                        mPlayer.start();
                    }
                }
            }
        });
        LogUtils.debug(TAG, "leave setSeekTime.");
    }

    /**
     * Only logs; the position is not used.
     */
    @Deprecated
    @JavascriptInterface
    public void setSeekPosition(int position) {

        LogUtils.debug(TAG, "call setSeekPosition(" + position + ") - not support");
    }

    /**
     * Returns 0 once the JSON parses and has at least one URL, before the source is actually set
     * on the main thread. Empty input, parse errors, a null URL list or an empty URL list all
     * return -1.
     */
    @JavascriptInterface
    public int setPlayParams(String playParamsJson) {
        LogUtils.debug(TAG, "enter setPlayParams");
        try {
            if (StringUtils.isNotNull(playParamsJson)) {
                LogUtils.debug(TAG, "enter setPlayParams:" + playParamsJson);
                final PlayParams playParams = JsonUtils.ObjFromJson(playParamsJson, PlayParams.class);
                if (playParams != null && playParams.getUrls().size() >= 1) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPlayParamsInner(playParams);
                        }
                    });
                    return 0;
                } else {
                    return -1;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The bookmark is in seconds and becomes milliseconds; for example, 45 gives 45000, which is
     * stored in bookMark and sought to in onPrepared.
     */
    private void setPlayParamsInner(PlayParams playParams) {
        int startPosition = 0;
        if (playParams.getBookmark() > 0) {
            LogUtils.debug(TAG, "play from bookmark: " + playParams.getBookmark());
            startPosition = playParams.getBookmark() * 1000;
        }

        // The item map is converted to VideoPlayLogItemInfo with a Gson JSON round trip, replacing
        // any item set earlier by setItemInfo.
        if (playParams.getItemInfo() != null && !playParams.getItemInfo().isEmpty()) {
            Gson gson = new Gson();
            String itemInfoStr = gson.toJson(playParams.getItemInfo());
            LogUtils.debug(TAG, "found the item json string: " + itemInfoStr);
            this.videoPlayLogItemInfo = gson.fromJson(itemInfoStr, VideoPlayLogItemInfo.class);
        }
        setPlayUrl(playParams, startPosition);
    }

    /**
     * One URL goes through setPlayUrlInner with headers converted back to JSON; two or more go
     * through setMultiPlayUrl with the header map as it is. Both use the time-shift overloads
     * without item details.
     */
    @AnnoBestvJsMediaPlayerSetPlayUrl
    private void setPlayUrl(PlayParams playParams, int startPosition) {
        if (playParams.getUrls().size() == 1) {
            String url = getTimeShiftUrl(playParams.getUrls().get(0), playParams.getTimeShift());
            setPlayUrlInner(url,
                    JsonUtils.ObjToJson(playParams.getHttpHeader()),
                    playParams.getLive(),
                    startPosition,
                    playParams);
        } else {
            ArrayList<String> urls = getTimeShiftUrl(playParams.getUrls(), playParams.getTimeShift());
            setMultiPlayUrl(urls,
                    playParams.getHttpHeader(),
                    playParams.getLive(),
                    startPosition, playParams);
        }
    }

    /**
     * With no extra parameters the input list itself is returned; otherwise each URL is rewritten
     * in order into a new list.
     */
    public ArrayList<String> getTimeShiftUrl(ArrayList<String> urls, HashMap<String, String> extParamStr) {
        if (extParamStr == null) {
            LogUtils.debug(TAG, "no time shift offset return");
            return urls;
        }
        ArrayList<String> newUrls = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            newUrls.add(getTimeShiftUrl(urls.get(i), extParamStr));
        }
        return newUrls;
    }

    /**
     * Same as the overload above, but each URL lookup also carries the item type and code from
     * playParams.
     */
    public ArrayList<String> getTimeShiftUrl(ArrayList<String> urls, HashMap<String, String> extParamStr, PlayParams playParams) {
        if (extParamStr == null) {
            LogUtils.debug(TAG, "no time shift offset return");
            return urls;
        }
        ArrayList<String> newUrls = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            newUrls.add(getTimeShiftUrl(urls.get(i), extParamStr, playParams));
        }
        return newUrls;
    }

    /**
     * 对SDK取时移的调用
     */
    public String getTimeShiftUrl(String inPlayUrl, HashMap<String, String> extParamStr) {
        // Asks AuthenProxy for a time-shifted URL built from the input URL and the extra
        // parameters as JSON. Any exception, null result or empty URL falls back to the input URL,
        // since the finally block sets the fallback before the return.
        if (extParamStr == null || StringUtils.isNull(inPlayUrl)) {
            LogUtils.debug(TAG, "no time shift offset return");
            return inPlayUrl;
        }

        String newPlayUrl = null;
        try {
            AuthParam authParam = new AuthParam();
            authParam.setInputPlayUrl(inPlayUrl);
            authParam.setExtParamStr(JsonUtils.ObjToJson(extParamStr));

            AuthenProxy authenProxy = AuthenProxy.getInstance();
            AuthResult authResult = authenProxy.getTimeShiftUrl(authParam);

            if (authResult != null) {
                newPlayUrl = authResult.getPlayURL();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            newPlayUrl = StringUtils.isNull(newPlayUrl) ? inPlayUrl : newPlayUrl;

            LogUtils.debug(TAG, "getTimeShiftUrl(" + inPlayUrl + ", " + extParamStr + ") return " + newPlayUrl);
        }
        return newPlayUrl;
    }

    /**
     * Like the overload above, but it first tries to add the item type and code from the item map;
     * a missing or non-numeric playType skips those fields and the lookup goes on without them.
     */
    public String getTimeShiftUrl(String inPlayUrl, HashMap<String, String> extParamStr, PlayParams playParams) {
        if (extParamStr == null || StringUtils.isNull(inPlayUrl)) {
            LogUtils.debug(TAG, "no time shift offset return");
            return inPlayUrl;
        }

        String newPlayUrl = null;
        try {
            AuthParam authParam = new AuthParam();
            try {
                authParam.setItemType(Integer.parseInt(playParams.getItemInfo().get("playType")));
                authParam.setItemCode(playParams.getItemInfo().get("itemCode"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            authParam.setInputPlayUrl(inPlayUrl);
            authParam.setExtParamStr(JsonUtils.ObjToJson(extParamStr));

            AuthResult authResult = AuthenProxy.getInstance().getTimeShiftUrl(authParam);

            if (authResult != null) {
                newPlayUrl = authResult.getPlayURL();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            newPlayUrl = StringUtils.isNull(newPlayUrl) ? inPlayUrl : newPlayUrl;
            LogUtils.debug(TAG, "getTimeShiftUrl(" + inPlayUrl + ", " + extParamStr + ") return " + newPlayUrl);
        }
        return newPlayUrl;
    }

    @JavascriptInterface
    public int setPlayUrl(String playUrl) {
        return setPlayUrl(playUrl, "");
    }

    @JavascriptInterface
    public int setPlayUrl(String playUrl, String headerJson) {
        return setPlayUrl(playUrl, headerJson, false);
    }

    @JavascriptInterface
    public int setPlayUrl(String playUrl, String headerJson, boolean isLive) {
        LogUtils.debug(TAG, "enter setPlayUrl : url = " + playUrl + ", mPlayer = " + mPlayer + ", headerJson = " + headerJson + ", isLive = " + isLive);
        if (StringUtils.isNull(playUrl)) {
            return -1;
        }
        final String url = playUrl;
        final String header = headerJson;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPlayUrlInner(url, header, isLive, 0, new PlayParams());
            }
        });
        return 0;
    }

    /**
     * The first URL is the main URI and the full list is passed under "urls"; an empty list throws
     * at get(0). The isMediaSort argument is stored as the live flag.
     */
    public int setMultiPlayUrl(ArrayList<String> playUrls, Map<String, String> headerInfo, boolean isMediaSort, int nMultiPlayFrom, PlayParams playParams) {
        LogUtils.debug(TAG, "enter setMultiPlayUrl. mPlayer = " + mPlayer + ", headerJson = " + headerInfo + ", isLive = " + isMediaSort);
        String playUrl = playUrls.get(0);
        this.bookMark = nMultiPlayFrom;
        this.mPlayParams = playParams;
        Bundle httpHeadersBundle = new Bundle();
        httpHeadersBundle.putBundle("headers", stringMapToBundle(headerInfo));
        httpHeadersBundle.putBoolean("isLive", isMediaSort);
        httpHeadersBundle.putStringArrayList("urls", playUrls);
        setDataSourceEntry(playUrl, httpHeadersBundle, isMediaSort);
        LogUtils.debug(TAG, "leave setMultiPlayUrl.");
        return 0;
    }

    /**
     * Invalid header JSON is caught and leaves headerInfo null, which gives an empty headers
     * bundle. Only parsed headers are copied into playParams, where checkPlayLogUpload looks for
     * its UploadLog setting.
     */
    public int setPlayUrlInner(String url, String headerJson, boolean isMediaSort, int nMultiPlayFrom, PlayParams playParams) {
        HashMap<String, String> headerInfo = null;
        try {
            if (StringUtils.isNotNull(headerJson)) {
                Type headerInfoType = new TypeToken<HashMap<String, String>>() {
                }.getType();

                headerInfo = (HashMap<String, String>) JsonUtils.ObjFromJson(headerJson, headerInfoType);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.bookMark = nMultiPlayFrom;
        this.mPlayParams = playParams;
        if (headerInfo != null) {
            playParams.setHttpHeader(headerInfo);
        }
        Bundle httpHeadersBundle = new Bundle();
        httpHeadersBundle.putBundle("headers", stringMapToBundle(headerInfo));
        httpHeadersBundle.putBoolean("isLive", isMediaSort);

        setDataSourceEntry(url, httpHeadersBundle, isMediaSort);
        return 0;
    }


    /**
     * Copies each entry as a string; a null or empty map gives an empty Bundle rather than null.
     */
    private Bundle stringMapToBundle(Map<String, String> stringMap) {
        Bundle b = new Bundle();
        if (stringMap != null && !stringMap.isEmpty()) {
            for (String key : stringMap.keySet()) {
                String value = stringMap.get(key);
                b.putString(key, value);
            }
        }

        return b;
    }

    /**
     * The wake lock is released at once, while the player teardown and clearing of bookmark and
     * parameters are posted and happen only when a player exists.
     */
    private void uninitMediaPlayer() {
        LogUtils.debug(TAG, "enter uninitMediaPlayer : mPlayer = " + mPlayer);
        releaseWakeLock();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    resetPlayer();
                    resetValues();
                }
            }
        });
        LogUtils.debug(TAG, "leave uninitMediaPlayer.");
    }

    /**
     * Returns false, so resetPlayer always releases and clears mPlayer, and initPlayerWithView
     * always builds a new Player.
     */
    @AnnoCanReusePlayer
    private boolean canReusePlayer() {
        return false;
    }


    /**
     * The listener is detached before stop, so this player no longer drives page callbacks; ratio
     * data is also cleared so that a stored request is not reapplied to the next view.
     */
    private void resetPlayer() {
        mPlayer.removeEventListener(listener);
        mPlayer.stop();
        if (!canReusePlayer()) {
            mPlayer.release();
            mPlayer = null;
        }

        releaseRatioData();
    }

    /**
     * Resets the stored ratio request to no ratio with width flag true, and empties the parsed
     * ratio list so the setting is read again when next needed.
     */
    private void releaseRatioData() {
        this.ratioType = null;
        this.useWidthForAim = true;
        this.supportRatios.clear();
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

    }

    /**
     * Called for each new source: any old player is torn down, the type is chosen, the view is
     * created only when needed, and the player is attached to the view and web container. mContext
     * and mWebPlayerView must already be set.
     */
    private void initPlayerWithView() {
        if (mPlayer != null) {
            LogUtils.info(TAG, "initPlayerWithView release the last one");
            resetPlayer();
        }

        ensurePlayerType();//确认播放器类型
        LogUtils.info(TAG, "initPlayerWithView playerType=" + playerType);
        LogUtils.info(TAG, "initPlayerWithView isPlayerTypeChange=" + isPlayerTypeChange);
        LogUtils.info(TAG, "initPlayerWithView isRecreateView=" + isRecreateView);

        if (isPlayerTypeChange || isRecreateView) {
            mPlayerView = PlayerViewFactory.INSTANCE.createView(mContext, playerType);
        }

        // Applies a ratio that setVideoRatio stored while no player existed; mPlayerView is
        // non-null here because the first call always creates a view.
        if (ratioType != null) {
            mPlayerView.onTypeChanged(ratioType, useWidthForAim);
        }

        //播放器是否能复用，若无法复用需要重新生成播放器
        if (mPlayer == null || !canReusePlayer()) {
            mPlayer = new Player.Builder(mContext, playerType).build();
        }

        mWebPlayerView.setPlayerView(mPlayerView.getView());
        mPlayer.setPlayerView(mPlayerView);
        mPlayer.setEventListener(listener);
    }


    /**
     * With item info present, an outer-scene report with isUploadBI false is always sent. The
     * JavaScript-scene report is then sent unless the UploadLog header is "0". A value other than
     * empty, "1" or "0" sends neither it nor the skip log.
     */
    private void checkPlayLogUpload(String urlStr, Bundle bundle) {
        LogUtils.info(TAG, "checkPlayLogUpload");

        if (videoPlayLogItemInfo != null) {
            videoPlayLogItemInfo.playUrl = urlStr;
            videoPlayLogItemInfo.isUploadBI = false;
            Bundle playBundle = preparePlaylogParams(bundle, videoPlayLogItemInfo);
            // The call join point is built before the method runs, and the handler in the finally
            // block still runs when setOuterPlayDataForLog throws.
            JoinPoint joinPoint = Factory.makeJP(outerPlayDataCallPoint, this, this, playBundle);
            try {
                setOuterPlayDataForLog(playBundle);
            } finally {
                PlayLogAspectJ.getInstance().handleOuterJsMediaPlayer(joinPoint);
            }
        }

        if (mPlayParams == null) {
            checkPlayLogItemInfo(urlStr, bundle);
            return;
        }

        HashMap<String, String> httpHeader = mPlayParams.getHttpHeader();
        if (httpHeader == null || httpHeader.isEmpty() || !httpHeader.containsKey(UPLOAD_LOG_KEY)) {
            checkPlayLogItemInfo(urlStr, bundle);
            return;
        }

        String uploadLog = httpHeader.get(UPLOAD_LOG_KEY);
        if (StringUtils.isNull(uploadLog) || "1".equalsIgnoreCase(uploadLog)) {
            checkPlayLogItemInfo(urlStr, bundle);
        } else if ("0".equalsIgnoreCase(uploadLog)) {
            LogUtils.info(TAG, "checkPlayLogUpload not need to upload log for native");
        }
    }

    /**
     * Header key read from the current parameters to decide whether the JavaScript-scene play log
     * is sent.
     */
    private static final String UPLOAD_LOG_KEY = "UploadLog";


    /**
     * Marks the shared item with the URL and isUploadBI true, then reports it as the JavaScript
     * scene; without item info it only logs.
     */
    private void checkPlayLogItemInfo(String urlStr, Bundle bundle) {
        if (videoPlayLogItemInfo != null) {
            videoPlayLogItemInfo.playUrl = urlStr;
            videoPlayLogItemInfo.isUploadBI = true;
            Bundle playBundle = preparePlaylogParams(bundle, videoPlayLogItemInfo);
            JoinPoint joinPoint = Factory.makeJP(playDataCallPoint, this, this, playBundle);
            try {
                setPlayDataForLog(playBundle);
            } finally {
                PlayLogAspectJ.getInstance().handleJsMediaPlayer(joinPoint);
            }
        } else {
            LogUtils.debug(TAG, "checkPlayLogItemInfo videoPlayLogItemInfo is null");
        }
    }

    /**
     * Builds the log bundle from the item fields. isYouku is true only when the header bundle has
     * both fid and vid, which appendPlayParams adds only for PLAYER_YOUKU_SDK. The item must not
     * be null.
     */
    public Bundle preparePlaylogParams(Bundle httpHeadersBundle, VideoPlayLogItemInfo videoPlayLogItemInfo) {
        LogUtils.debug(TAG, "preparePlaylogParams=" + httpHeadersBundle + ",payLogItemInfo=" + videoPlayLogItemInfo);

        String fid = httpHeadersBundle.getString("fid");
        String vid = httpHeadersBundle.getString("vid");

        Bundle playLogBundle = new Bundle();
        boolean isYouku = false;
        if (StringUtils.isNotNull(fid) && StringUtils.isNotNull(vid)) {
            isYouku = true;
        }
        playLogBundle.putBoolean("isYouku", isYouku);
        // Keys are written exactly as spelled here, because readers of the bundle look values up
        // by these names.
        playLogBundle.putString("itemCode", videoPlayLogItemInfo.itemCode);
        playLogBundle.putString("videoClipCode", videoPlayLogItemInfo.videoClipCode);
        playLogBundle.putString("shimCode", videoPlayLogItemInfo.shimCoe);
        playLogBundle.putString("taskID", videoPlayLogItemInfo.taskID);
        playLogBundle.putString("channelName", videoPlayLogItemInfo.channelName);
        playLogBundle.putString("channelCode", videoPlayLogItemInfo.channelCode);
        playLogBundle.putString("playUrl", videoPlayLogItemInfo.playUrl);
        playLogBundle.putString("startDuration", videoPlayLogItemInfo.startDuration);
        playLogBundle.putString("endDuration", videoPlayLogItemInfo.endDuration);
        playLogBundle.putString("categroyCode", videoPlayLogItemInfo.categroyCode);

        playLogBundle.putString("recommendID", videoPlayLogItemInfo.recommendID);
        playLogBundle.putInt("playType", videoPlayLogItemInfo.playType);
        playLogBundle.putString("playSource", videoPlayLogItemInfo.playSource);
        playLogBundle.putString("programmId", videoPlayLogItemInfo.programmId);
        playLogBundle.putString("programmName", videoPlayLogItemInfo.programmName);
        playLogBundle.putString("appCodeSource", videoPlayLogItemInfo.appCodeSource);
        playLogBundle.putString("isOrder", videoPlayLogItemInfo.isOrder);
        playLogBundle.putString("productCode", videoPlayLogItemInfo.productCode);

        playLogBundle.putInt("itemType", videoPlayLogItemInfo.itemType);
        playLogBundle.putInt("isPay", videoPlayLogItemInfo.isPay);
        playLogBundle.putString("channelID", videoPlayLogItemInfo.channelID);
        playLogBundle.putString("recInfo", videoPlayLogItemInfo.recInfo);
        playLogBundle.putInt("epsiodeIndex",videoPlayLogItemInfo.epsiodeIndex);
        return playLogBundle;
    }

    /**
     * Static join point descriptors made once when the class loads; the call points are used in
     * the report methods above and the execution points inside the two log methods below.
     */
    private static JoinPoint.StaticPart outerPlayDataCallPoint;
    private static JoinPoint.StaticPart playDataCallPoint;
    private static JoinPoint.StaticPart playDataExecutionPoint;
    private static JoinPoint.StaticPart outerPlayDataExecutionPoint;

    static {
        initJoinPoints();
    }

    /**
     * Each descriptor records its kind, the method signature taking one Bundle, and a fixed
     * number; the AspectJ runtime Factory keeps these for later makeJP calls.
     */
    private static void initJoinPoints() {
        Factory targetJoinPointFactory = new Factory("BesTVJSMediaPlayer.java", BesTVJSMediaPlayer.class);
        outerPlayDataCallPoint = targetJoinPointFactory.makeSJP("method-call",
                targetJoinPointFactory.makeMethodSig("1", "setOuterPlayDataForLog", "com.lanvezo.ott.web.BesTVJSMediaPlayer",
                        "android.os.Bundle", "playBundle", "", "void"), 285);
        playDataCallPoint = targetJoinPointFactory.makeSJP("method-call",
                targetJoinPointFactory.makeMethodSig("1", "setPlayDataForLog", "com.lanvezo.ott.web.BesTVJSMediaPlayer",
                        "android.os.Bundle", "playBundle", "", "void"), 324);
        playDataExecutionPoint = targetJoinPointFactory.makeSJP("method-execution",
                targetJoinPointFactory.makeMethodSig("1", "setPlayDataForLog", "com.lanvezo.ott.web.BesTVJSMediaPlayer",
                        "android.os.Bundle", "playBundle", "", "void"), 375);
        outerPlayDataExecutionPoint = targetJoinPointFactory.makeSJP("method-execution",
                targetJoinPointFactory.makeMethodSig("1", "setOuterPlayDataForLog", "com.lanvezo.ott.web.BesTVJSMediaPlayer",
                        "android.os.Bundle", "playBundle", "", "void"), 383);
    }


    /**
     * PlayLogAspectJ sees each outer-scene report twice: once through the call join point from
     * checkPlayLogUpload and once through this execution join point.
     */
    @SetPlayData(sceneType = PlaySceneType.OUTER_JS_MEDIA_PLAYER)
    public void setOuterPlayDataForLog(Bundle playBundle) {
        JoinPoint joinPoint = Factory.makeJP(outerPlayDataExecutionPoint, this, this, playBundle);
        try {
            LogUtils.debug(TAG, "setOuterPlayDataForLog=" + playBundle);
        } finally {
            PlayLogAspectJ.getInstance().handleOuterJsMediaPlayer(joinPoint);
        }
    }

    /**
     * Same double reporting as the outer-scene method, with the call join point from
     * checkPlayLogItemInfo and the JavaScript-scene handler.
     */
    @SetPlayData(sceneType = PlaySceneType.JS_MEDIA_PLAYER)
    public void setPlayDataForLog(Bundle playBundle) {
        JoinPoint joinPoint = Factory.makeJP(playDataExecutionPoint, this, this, playBundle);
        try {
            LogUtils.debug(TAG, "setPlayDataForLog=" + playBundle);
        } finally {
            PlayLogAspectJ.getInstance().handleJsMediaPlayer(joinPoint);
        }
    }

    /**
     * bookMark is already in milliseconds here; for example, a bookmark of 30 seconds seeks to
     * 30000 and then starts playback.
     */
    private void playFromBookmark() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.seekTo(bookMark);
                    mPlayer.start();
                }
            }
        });
    }

    /**
     * Run only from the posted teardown, so a later onPrepared for the same player no longer
     * seeks.
     */
    private void resetValues() {
        bookMark = 0;
        mPlayParams = null;
    }

    /**
     * Sent by every stop, whether or not any item was playing.
     */
    private void sendCurrentPlayEndBroadcast() {
        Intent intent = new Intent("bestv.ott.action.sendCurrentPlayEnd");
        uiutils.sendInternalBroadcast(mContext, intent);
    }

    /**
     * The itemType extra carries the item's playType value, not its itemType field.
     */
    private void sendCurrentPlayInfoBroadcast(VideoPlayLogItemInfo itemInfo) {
        if (itemInfo == null) {
            LogUtils.debug(TAG, "sendCurrentPlayInfoBroadcast itemInfo=null");
            return;
        }

        LogUtils.debug(TAG, "sendCurrentPlayInfoBroadcast itemCode: " + itemInfo.itemCode);
        Intent intent = new Intent("bestv.ott.action.sendCurrentPlayInfo");
        Bundle bundle = new Bundle();
        bundle.putString("itemCode", itemInfo.itemCode);
        bundle.putInt("itemType", itemInfo.playType);
        intent.putExtras(bundle);
        uiutils.sendInternalBroadcast(mContext, intent);
    }

    /**
     * Maps engine error codes to a report: system errors use getErrorInfoByCode and
     * PLAYER_YOUKU_SDK errors use getYoukuErrorInfo. When no mapping is found, the raw what value
     * as text and a generic play-failure message are used. It needs both a player and a context.
     */
    private void sendPlayErrorEvnoRio(int what, int extra) {
        String itemCode = "";
        String url = "";

        if (mPlayer == null || mContext == null) {
            return;
        }

        WelteNixInfo welteNixInfo = null;

        if (videoPlayLogItemInfo != null) {
            itemCode = videoPlayLogItemInfo.itemCode;
        }
        url = mPlayer.getStatistics().getPlayUrl();

        if (playerType == PlayerType.PLAYER_TYPE_SYSTEM) {
            welteNixInfo = ErrorCodeUtils.getErrorInfoByCode(mContext, what, extra);
        } else if (playerType == PlayerType.PLAYER_YOUKU_SDK) {
            welteNixInfo = ErrorCodeUtils.getYoukuErrorInfo(mContext, what);
        }

        ErrorEvnoRio errorEvnoRio = ErrorEvnoRioExtUtils.createErrorEvnoRio();

        if (welteNixInfo != null) {
            errorEvnoRio.setErrorCode(welteNixInfo.MappingCode);
            errorEvnoRio.setErrorMsg(welteNixInfo.Message);
        } else {
            errorEvnoRio.setErrorCode(what + "");
            errorEvnoRio.setErrorMsg(mContext.getString(R.string.err_msg_play_vod_fail));
        }

        errorEvnoRio.setErrorType(1);
        errorEvnoRio.setUrl(url);
        errorEvnoRio.setItemCode(itemCode);

        ErrorCodeUtils.reportPlayError(errorEvnoRio);
    }

    /**
     * Returns the stored start position in milliseconds, or 0 with no player; sources from
     * setPlayUrl always store 0.
     */
    @JavascriptInterface
    public int getBookMark() {
        if (mPlayer != null) {
            return this.bookMark;
        }
        return 0;
    }

    /**
     * Only logs; the type is not used.
     */
    @JavascriptInterface
    public void set3DMode(int type) {
        LogUtils.debug(TAG, "enter set3DMode : type = " + type);
        LogUtils.debug(TAG, "leave set3DMode.");
    }

    /**
     * Rounds to the nearest second with half going up; for example, 1499 gives 1, 1500 gives 2,
     * and 0 gives 0.
     */
    public static int TransMSToSec(int nMS) {
        return (int) Math.round((double) nMS / (double) 1000);
    }

    /**
     * Reports whether the playback controller is looping; false with no player.
     */
    @JavascriptInterface
    public boolean ifAD() {
        if (mPlayer != null) {
            return mPlayer.getPlaybackController().isLooping();
        } else {
            return false;
        }
    }

    /**
     * The engine time is cast to int milliseconds and then rounded to seconds; 0 with no player.
     */
    @JavascriptInterface
    public int getCurrentTime() {
        LogUtils.debug(TAG, "enter getCurrentTime : mPlayer = " + mPlayer);
        int cur_time = 0;
        if (mPlayer != null) {
            cur_time = (int) mPlayer.getCurrentTime();
        }
        LogUtils.debug(TAG, "leave getCurrentTime : cur_time = " + cur_time);
        return TransMSToSec(cur_time);
    }

    /**
     * Same conversion as getCurrentTime applied to the duration; 0 with no player.
     */
    @JavascriptInterface
    public int getTotalTime() {
        LogUtils.debug(TAG, "enter getTotalTime : mPlayer = " + mPlayer);
        int total_time = 0;
        if (mPlayer != null) {
            total_time = (int) mPlayer.getDuration();
        }
        LogUtils.debug(TAG, "leave getTotalTime : total_time = " + total_time);
        return TransMSToSec(total_time);
    }

    /**
     * Uses the same codes as onStatusChanged; an unlisted status is resolved from flags instead,
     * giving 2 when playing but not playable, 7 when stopped, and otherwise 0.
     */
    @JavascriptInterface
    public int getPlayState() {
        LogUtils.debug(TAG, "enter getPlayState");

        int ret = 0;

        if (mPlayer != null) {
            PlayerStatus status = mPlayer.getPlayerStatus();
            if (PlayerStatus.STATUS_IDLE == status) {
                ret = 0;
            } else if (PlayerStatus.STATUS_PREPARING == status) {
                ret = 1;
            } else if (PlayerStatus.STATUS_PLAYING == status) {
                ret = 3;
            } else if (PlayerStatus.STATUS_PAUSED == status){
                ret = 4;
            } else if (PlayerStatus.STATUS_STOPPED == status) {
                ret = 5;
            } else if (PlayerStatus.STATUS_COMPLETED== status) {
                ret = 6;
            } else if (PlayerStatus.STATUS_ERROR == status) {
                ret = 9;
            } else {
                //未知
                ret = -1;
            }

            if(ret == -1){
                if((mPlayer.isPlaying() && !mPlayer.isPlayable())){
                    ret = 2;
                }else if(mPlayer.isStopped()){
                    ret = 7;
                }else{
                    ret = 0;
                }
            }
        } else {
            LogUtils.debug(TAG, "enter getPlayState mPlayer is null");
        }

        LogUtils.debug(TAG, "leave getPlayState : ret = " + ret);
        return ret;
    }

    /**
     * Never returns null: an empty string is returned when there is no player or no URL.
     */
    @JavascriptInterface
    public String getUrl() {
        LogUtils.debug(TAG, "enter getUrl.");
        String url = null;
        if (mPlayer != null){
            url = mPlayer.getStatistics().getPlayUrl();
        }

        if (url == null) {
            url = "";
        }

        LogUtils.debug(TAG, "leave getUrl : return " + url);
        return url;
    }

    /**
     * The value returned is the player's buffer-speed statistic, truncated to int; 0 with no
     * player.
     */
    @JavascriptInterface
    public int getBufferPercent() {
        LogUtils.debug(TAG, "enter getBufferPercent : mPlayer = " + mPlayer);
        int percent = 0;
        if (mPlayer != null) {
            percent = (int) mPlayer.getStatistics().getBufferSpeed();
        }

        LogUtils.debug(TAG, "leave getBufferPercent.");
        return percent;
    }

    @JavascriptInterface
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Parses the "TM_PLAY_RATIO_SETTING" value as entries joined by "|", each "name&ratio&flag".
     * Only ratios 0 to 4 are kept, and the list is rebuilt on every call. For example,
     * "Wide&2&1|Odd&7" keeps only the first entry, returns "Wide&2&1" and stores (2, false).
     */
    @JavascriptInterface
    public String getVideoRatioSetting() {
        StringBuilder builder = new StringBuilder();
        String ratiosInfo = AuthenProxy.getInstance().getLocalModuleService("TM_PLAY_RATIO_SETTING");
        LogUtils.debug(TAG, "getVideoRatioSetting,ratiosInfo:" + ratiosInfo);
        this.supportRatios.clear();
        if (StringUtils.isNotNull(ratiosInfo)) {
            String[] infos = ratiosInfo.split("\\|");
            for (String info : infos) {
                String[] detailInfos = info.split("&");
                if (detailInfos.length >= 2 && !StringUtils.isNull(detailInfos[1])) {
                    // A non-numeric ratio field throws out of this method and leaves supportRatios
                    // partly filled.
                    int ratio = Integer.parseInt(detailInfos[1]);
                    if (ratio >= 0 && ratio <= 4) {
                        // A missing third field counts as "0", so that entry uses the width flag
                        // true.
                        String appointInfo = "0";
                        if (detailInfos.length > 2) {
                            appointInfo = detailInfos[2];
                        }
                        this.supportRatios.add(new Pair<>(ratio, !"1".equals(appointInfo)));
                        builder.append(getRatioName(ratio, detailInfos[0]));
                        builder.append("&");
                        builder.append(ratio);
                        builder.append("&");
                        builder.append(appointInfo);
                        builder.append("|");
                    }
                }
            }
        }
        int len = builder.length();
        if (len > 0) {
            // Removes the trailing "|" that every kept entry adds.
            builder.deleteCharAt(len - 1); //删除最后的一个字符;
            String ratios = builder.toString();
            LogUtils.debug(TAG, "getVideoRatioSetting,builder:" + ratios);
            return ratios;
        } else {
            return "";
        }
    }

    /**
     * A URL-encoded display name is decoded as UTF-8; when it is empty or cannot be decoded, a
     * built-in name for ratios 0 to 4 is used, and any other ratio gets an empty string.
     */
    private String getRatioName(int ratio, String showName) {
        if (StringUtils.isNotNull(showName)) {
            try {
                return URLDecoder.decode(showName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ratio == 0) {
            return "全屏";
        } else if (1 == ratio) {
            return "原画";
        } else if (2 == ratio) {
            return "16:9";
        } else if (3 == ratio) {
            return "4:3";
        } else if (4 == ratio) {
            return "等比缩放";
        }
        return "";
    }

    /**
     * Ratio 0 and every value outside 1 to 4 map to RATIO_FULL.
     */
    private RatioType getRatioType(int ratio) {
        RatioType ratioType = RatioType.RATIO_FULL;
        if (1 == ratio) {
            ratioType = RatioType.RATIO_MV;
        } else if (2 == ratio) {
            ratioType = RatioType.RATIO_169;
        } else if (3 == ratio) {
            ratioType = RatioType.RATIO_43;
        } else if (4 == ratio) {
            ratioType = RatioType.RATIO_SCALE;
        }
        return ratioType;
    }

    /**
     * Loads the ratio list on first use; a negative or out-of-range position is ignored without
     * error.
     */
    @JavascriptInterface
    public void setVideoRatioPosition(int position) {
        if (supportRatios.isEmpty()) {
            getVideoRatioSetting();
        }
        if (position >= 0 && supportRatios.size() > position) {
            Pair<Integer, Boolean> pair = supportRatios.get(position);
            setVideoRatio(pair.first, pair.second);
        }
    }

    /**
     * With a live player and view, the ratio is applied on the main thread and not stored;
     * otherwise it is stored and applied by the next initPlayerWithView.
     */
    @JavascriptInterface
    public void setVideoRatio(final int ratio, final boolean useWidthForAim) {
        LogUtils.debug(TAG, "setVideoRatio,ratio:" + ratio + ",useWidth:" + useWidthForAim);
        if (mPlayer != null && mPlayerView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlayerView.handleRequest(getRatioType(ratio), useWidthForAim);
                }
            });
        } else {
            ratioType = getRatioType(ratio);
            this.useWidthForAim = useWidthForAim;
        }
    }

    /**
     * Replaces the play-log item; empty input or JSON that does not parse keeps the previous item.
     */
    @JavascriptInterface
    public void setItemInfo(String itemInfoJson) {
        LogUtils.debug(TAG, "enter setItemInfo:" + itemInfoJson);

        if (StringUtils.isNotNull(itemInfoJson)) {
            try {
                videoPlayLogItemInfo = JsonUtils.ObjFromJson(itemInfoJson, VideoPlayLogItemInfo.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag stays in effect for every later source until it is changed, so true rebuilds the
     * view on each new source.
     */
    @JavascriptInterface
    public void setRecreateView(boolean recreateView) {
        LogUtils.debug(TAG, "setRecreateView:" + recreateView);
        isRecreateView = recreateView;
    }

    /**
     * Must run before playerType is updated, because it compares the old type with the new one.
     */
    private void checkPlayerTypeChange(PlayerType type) {
        if (mPlayerView == null) {
            isPlayerTypeChange = true;
        } else {
            if (playerType != type) {
                isPlayerTypeChange = true;
            } else {
                isPlayerTypeChange = false;
            }
        }

        LogUtils.debug(TAG, "checkPlayerTypeChange: " + isPlayerTypeChange);
    }

    /**
     * fid and vid must both be non-empty to choose PLAYER_YOUKU_SDK; otherwise the system player
     * is used.
     */
    private void ensurePlayerType() {
        PlayerType pt = PlayerType.PLAYER_TYPE_SYSTEM;
        if (mPlayParams != null && StringUtils.isNotNull(mPlayParams.getFid()) && StringUtils.isNotNull(mPlayParams.getVid())) {
            pt = PlayerType.PLAYER_YOUKU_SDK;
        }
        checkPlayerTypeChange(pt);
        playerType = pt;
    }

    /**
     * Uses page coordinates, which setMediaPlayerWin scales to the view; it does nothing before
     * initMediaPlayer has supplied a page size.
     */
    @JavascriptInterface
    public void setFullScreen() {
        if (mPageSize != null) {
            setMediaPlayerWin(0, 0, mPageSize.x, mPageSize.y);
        }
    }

    /**
     * Makes the web container visible; it does nothing before initMediaPlayer has set it.
     */
    @AnnoBesTVJSMediaPlayerShowPlayerView
    private void showPlayerView() {
        LogUtils.debug(TAG, "showPlayerView");
        if (mWebPlayerView != null)
            mWebPlayerView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE also removes the container from layout, not only from view.
     */
    @AnnoBesTVJSMediaPlayerHidePlayerView
    private void hidePlayerView() {
        LogUtils.debug(TAG, "hidePlayerView");
        if (mWebPlayerView != null)
            mWebPlayerView.setVisibility(View.GONE);
    }

    /**
     * eventType is one of the codes from the listener and progress loop; the two parameters are 0
     * except for code 3, which carries total and current seconds, and code 9, which carries the
     * engine's what and extra values.
     */
    public interface JsMediaPlayerCallback {
        void onJsMediaPlayerEvent(int eventType, int eventParam0, int eventParam1);
    }

    public void setJsMediaPlayerCallback(JsMediaPlayerCallback jsMediaPlayerCallback) {
        this.mJsMediaPlayerCallback = jsMediaPlayerCallback;
    }

    /**
     * Scales page coordinates to view coordinates with integer division. For example, with a
     * 1280x720 page and a 1920x1080 view, x=100 and w=640 give 150 and 960. Nothing happens while
     * no player exists.
     */
    @JavascriptInterface
    public void setMediaPlayerWin(final int x, final int y, final int w, final int h) {
        LogUtils.debug(TAG, "enter setMediaPlayerWin : x = " + x + ", y = " + y + ", w = " + w + ", h = " + h);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    int newx = x;
                    int newy = y;
                    int neww = w;
                    int newh = h;
                    if (mViewSize != null && mPageSize != null) {
                        // A zero page dimension throws ArithmeticException, which is caught, so
                        // the unscaled values are used instead.
                        try {
                            newx = x * mViewSize.x / mPageSize.x;
                            newy = y * mViewSize.y / mPageSize.y;
                            neww = w * mViewSize.x / mPageSize.x;
                            newh = h * mViewSize.y / mPageSize.y;
                            LogUtils.debug(TAG, "new win : newx = " + newx + ", newy = " + newy + ", neww = " + neww + ", newh = " + newh);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    Rect rect = new Rect();
                    rect.left = newx;
                    rect.top = newy;
                    rect.right = newx + neww;
                    rect.bottom = (newy + newh);
                    setMediaPlayerWin(rect);
                }
            }
        });
        LogUtils.debug(TAG, "leave setMediaPlayerWin.");
    }

    /**
     * The container's layout params must be FrameLayout.LayoutParams, since margins set the
     * position and width and height set the size.
     */
    private void setMediaPlayerWin(Rect rect) {
        if (rect != null) {
            LogUtils.debug(TAG, "enter setMediaPlayerWin : Rect.left = " + rect.left + ", Rect.top = " + rect.top + ", Rect.width = " + rect.width() + ",Rect.height = " + rect.height());
            if (mWebPlayerView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWebPlayerView.getLayoutParams();

                lp.leftMargin = rect.left;
                lp.topMargin = rect.top;

                // On Android P and above, a 1x1 rectangle at (1,1) gets margins of -1 instead of
                // 1.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    //Android P 及以上，位于(1,1)的1x1窗口将边距设为-1
                    if(rect.left == rect.top && rect.left == 1 && rect.width() == rect.height() && rect.width() == 1){
                        lp.leftMargin = -1;
                        lp.topMargin = -1;
                    }
                }

                lp.width = rect.width();
                lp.height = rect.height();

                LogUtils.debug(TAG, "call setLayoutParams : " + lp + ", rect=" + rect);
                mWebPlayerView.setLayoutParams(lp);
            }
        }
    }
}
