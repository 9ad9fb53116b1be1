/*
 * Collects play-reporting data from intercepted calls in players, recommendation views and
 * screens, and feeds it to one shared PlayLogger. One group of handlers turns call arguments into
 * ProgramInfo or JsPlayLogData records and caches them by item code; handleSetPlayData reads the
 * SetPlayData annotation and routes a call to one of these by scene type. handleAuthResult then
 * records the play start with the resolved URL and charging details. Engine callbacks for prepare,
 * buffering, pause, seek, position, bitrate, completion, error and release are forwarded as
 * events. Most handlers catch and print their own exceptions, and the rest run inside
 * handleSetPlayData's catch.
 */
package com.lanvezo.ott.aspectj.acquision.pointcuts;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.FieldSignature;
import org.aspectj.lang.reflect.MethodSignature;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.playback.PlayControllerImp;
import app.playback.PlayInfoCache;
import app.playback.PlayLogger;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.annotation.EngineAnnotation;
import com.lanvezo.ott.data.annotation.PlaySceneType;
import com.lanvezo.ott.data.annotation.SetPlayData;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.utils.OrderTextUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.widget.video.VideoStreamView;

import app.playback.data.JsPlayLogData;

import com.therouter.TheRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugin.IntentHandler;
import plugin.ObjectAdapter;

import player.PlayerEngine;

import player.api.PlayerOptions;
import player.api.VideoPlayer;

import recommend.model.ProgramInfo;
import recommend.model.ProgramItem;
import recommend.model.Titled;

import stream.PlayRequest;
import stream.VideoStreamViewData;

import datasource.UrlDataSource;

/**
 * 视频采集 切面
 */
public class PlayLogAspectJ {

    /**
     * Log tag passed to every LogUtils.debug call here and returned by getTag.
     */
    public static final String TAG = "PlayLogAspectJ";

    /**
     * The only logger the handlers write to; it is made once by the constructor and shared through
     * INSTANCE.
     */
    public PlayLogger playLogger;


    public PlayLogAspectJ() {
        playLogger = new PlayLogger();
    }

    /**
     * Returns the single instance made during class loading. If that construction threw, every
     * call throws NoAspectBoundException with the stored initError, never a null instance.
     */
    public static PlayLogAspectJ getInstance() {
        if (INSTANCE == null)
            throw new NoAspectBoundException("com.lanvezo.ott.aspectj.acquision.pointcuts.PlayLogAspectJ", initError);
        return INSTANCE;
    }

    /**
     * Keeps the Throwable thrown while building INSTANCE during class loading, so getInstance can
     * report it; stays null when construction succeeded.
     */
    public static Throwable initError;
    /**
     * Set once by initInstance from the static initializer; left null if the constructor threw.
     */
    public static PlayLogAspectJ INSTANCE;

    static {
        // Any Throwable here is stored rather than rethrown, so the class still loads and the
        // failure shows up on the first getInstance call.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }

    }

    public static void initInstance() {
        INSTANCE = new PlayLogAspectJ();
    }

    public static String getTag() {
        return TAG;
    }

    // static accessors used from the around advices
    public static PlayLogger getPlayLogger(PlayLogAspectJ aspect) {
        return aspect.playLogger;
    }

    /**
     * Static bridge to recordPlayInfo, used by handleRecommendShown.
     */
    public static void callRecordPlayInfo(PlayLogAspectJ aspect, VideoStreamViewData streamData, int type, String reportPkg) {
        aspect.recordPlayInfo(streamData, type, reportPkg);
    }

    /**
     * Forwards the reported bandwidth with an empty second argument; the join point is not read.
     */
    public void onBandwidthUpdate(final JoinPoint joinPoint, long bandwidth) {
        try {
            playLogger.onBandwidthUpdate(bandwidth, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The intercepted call's first two arguments must both be Strings. A shorter argument list or
     * other types throw inside the try and are only printed.
     */
    public void recordUrl(final JoinPoint joinPoint) {
        try {
            PlayInfoCache.INSTANCE.addUrl((String) joinPoint.getArgs()[0], (String) joinPoint.getArgs()[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For a UrlDataSource, scans the items in index order and returns the URL of the first item
     * whose type is 1, so types [2, 1, 1] give item 1's URL. A source with no type-1 item gives
     * "", which handleSetDataSource treats as an advert. Any other PlayerOptions gives its own
     * getUrl.
     */
    public final String resolveUrl(PlayerOptions playerOptions) {
        LogUtils.debug(TAG, "setDataSource=" + playerOptions);

        if (playerOptions instanceof UrlDataSource) {
            UrlDataSource urlDataSource = (UrlDataSource) playerOptions;
            int count = urlDataSource.getCount();
            for (int i = 0; i < count; i++) {
                UrlDataSource.Item surlItem = urlDataSource.getItem(i);
                if (surlItem != null && surlItem.getType() == 1) {
                    return StringUtils.safeString(surlItem.getUrl());
                }
            }
            return "";
        }

        return StringUtils.safeString(playerOptions.getUrl());
    }


    /**
     * Expects a method join point whose method carries SetPlayData; dataIndex picks which argument
     * becomes the play data. It is called from handleSetPlayData's SMART case, which has already
     * checked that the index fits the argument list.
     */
    public final void recordSmartPlayData(final JoinPoint joinPoint) {
        LogUtils.debug(TAG, "getSmartPlayData=" + joinPoint);

        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        SetPlayData annotation = methodSignature.getMethod().getAnnotation(SetPlayData.class);
        LogUtils.debug(TAG, "getSmartPlayData annotation=" + annotation.dataIndex());

        Bundle bundle = new Bundle();
        // reportPkg is the intercepted object's class name, as in the other handlers that build a
        // bundle.
        bundle.putString("reportPkg", joinPoint.getTarget().getClass().getName());

        ProgramInfo logData = PlayControllerImp.INSTANCE.createPlayController(joinPoint.getArgs()[annotation.dataIndex()], bundle);
        playLogger.cacheDataByOwnKey(logData);
    }


    /**
     * Returns before doing anything if no ObjectAdapter service is registered. The adapter is
     * first given the intercepted object. The first argument must be a Recommend and the second an
     * Integer view position; anything else skips logging. release runs after the try, whether or
     * not the try threw an Exception.
     */
    public void recordRecommendItem(final JoinPoint joinPoint) throws Throwable {
        ObjectAdapter objectAdapter = TheRouter.getService(ObjectAdapter.class);
        if (objectAdapter == null) return;
        objectAdapter.put(null, joinPoint.getTarget());

        try {
            Object streamItemObj = joinPoint.getArgs()[0];
            if (streamItemObj instanceof Recommend) {
                Recommend streamItem = (Recommend) streamItemObj;
                Object viewPosObj = joinPoint.getArgs()[1];
                if (viewPosObj instanceof Integer) {
                    int viewPos = (int) viewPosObj;
                    // contains yields the adapter's item for this Recommend, or null, which ends
                    // the lookup.
                    Object itemObj = objectAdapter.contains(streamItem);
                    if (itemObj != null) {
                        Object showDataObj = objectAdapter.insert(itemObj, viewPos);
                        if (showDataObj != null && showDataObj instanceof VideoStreamViewData) {
                            VideoStreamViewData streamData = (VideoStreamViewData) showDataObj;
                            // The show type reported is the item's index as given by the adapter.
                            int showType = objectAdapter.indexOf(itemObj);
                            recordPlayInfo(streamData, showType, joinPoint.getTarget().getClass().getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        objectAdapter.release();
    }

    /**
     * Does nothing for null view data or when createPlayController returns null. Otherwise the
     * record is cached under its item code, and the same code is linked to the view data's
     * "videoCode" extra as its clip code.
     */
    public final void recordPlayInfo(VideoStreamViewData streamData, int type, String reportPkg) {
        if (streamData != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("showType", type);
            bundle.putString("reportPkg", reportPkg);

            ProgramInfo logData = PlayControllerImp.INSTANCE.createPlayController(streamData, bundle);
            if (logData != null) {
                playLogger.cacheData(logData.getItemCode(), logData);
                String vdsVideoCode = streamData.getExtra("videoCode");
                playLogger.setClipCode(logData.getItemCode(), StringUtils.safeString(vdsVideoCode));
            }
        }
    }


    /**
     * Takes the Intent from the first argument when there is one (the new-intent path). Otherwise
     * it reads the target's own Intent, which needs the target to be an Activity. The
     * IntentHandler must be launched before it is asked for the record, action, request code, type
     * and package name, and it is released last. A null Intent or a missing service logs nothing.
     */
    public final void playFullScreenDirect(final JoinPoint joinPoint) {
        LogUtils.debug(TAG, "playFullScreenDirect=" + joinPoint);

        Intent intent;
        if (joinPoint.getArgs().length > 0
                && joinPoint.getArgs()[0] instanceof Intent) {
            LogUtils.debug(TAG, "playFullScreenDirect onnewintent");
            intent = (Intent) joinPoint.getArgs()[0];
        } else {
            LogUtils.debug(TAG, "playFullScreenDirect oncreate");
            intent = ((Activity) joinPoint.getTarget()).getIntent();
        }

        if (intent == null) return;

        IntentHandler intentHandler = TheRouter.getService(IntentHandler.class);
        if (intentHandler != null) {
            intentHandler.launch(intent, joinPoint.getTarget().getClass().getName());
            ProgramInfo logData = intentHandler.resolve(intent, joinPoint.getTarget().getClass().getName());
            playLogger.cacheDataByOwnKey(logData);
            playLogger.updateItemInfo(intentHandler.getAction(), intentHandler.getRequestCode(), StringUtils.safeString(intentHandler.getType()));
            playLogger.setClipCode(intentHandler.getAction(), StringUtils.safeString(intentHandler.getPackageName()));

            intentHandler.release();
        }
    }


    // dispatches by the type given in the engine annotation
    public void handleEngineAction(JoinPoint joinPoint, EngineAnnotation engineAnnotation) {
        if (engineAnnotation != null) {
            try {
                EngineAnnotation.Type type = engineAnnotation.type();
                if (type == EngineAnnotation.Type.PAUSE) {
                    this.handlePause(joinPoint);
                } else if (type == EngineAnnotation.Type.UNPAUSE) {
                    this.handleUnpause(joinPoint);
                } else if (type == EngineAnnotation.Type.RELEASE) {
                    this.handleRelease(joinPoint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a pause; no exception is caught here, but the call from handleEngineAction is inside
     * a try.
     */
    public final void handlePause(JoinPoint joinPoint) {
        LogUtils.debug(TAG, "pause");
        playLogger.onPause("");
    }

    /**
     * Reports that the player is preparing.
     */
    public void handlePrepare(JoinPoint joinPoint) {
        try {
            LogUtils.debug(TAG, "playPrepare2");
            playLogger.onPrepare("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A player release is reported to the logger as a stop.
     */
    public final void handleRelease(JoinPoint joinPoint) {
        LogUtils.debug(TAG, "release");

        playLogger.onStop("");
    }

    /**
     * The target must be a VideoPlayer. A UrlDataSource with no type-1 item is reported as an
     * advert with a null URL. Any other PlayerOptions first argument is reported with the URL
     * resolveUrl gives. A first argument of another type reports nothing.
     */
    public void handleSetDataSource(JoinPoint joinPoint) {
        try {

            VideoPlayer videoPlayer = (VideoPlayer) joinPoint.getTarget();
            // An advert source is a UrlDataSource without a content (type 1) item.
            if ((videoPlayer != null) && (joinPoint.getArgs()[0] instanceof UrlDataSource)
                    && resolveUrl((PlayerOptions) joinPoint.getArgs()[0]).isEmpty()) {
                LogUtils.debug(TAG, "isAdvert=");
                playLogger.onSetDataSource(null);
                return;
            }

            LogUtils.debug(TAG, "not advert");
            // A UrlDataSource that does have a type-1 item also reaches this branch and is
            // reported with that item's URL.
            if (joinPoint.getArgs()[0] instanceof PlayerOptions) {
                Object playerOptions = joinPoint.getArgs()[0];

                LogUtils.debug(TAG, "setDataSource=" + playerOptions);
                LogUtils.debug(TAG, "setDataSource=" + playerOptions);
                playLogger.onSetDataSource(resolveUrl((PlayerOptions) playerOptions));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call to joinPoint.proceed() runs before any logging, and its result is returned even when
     * logging fails, because every Throwable from the logging part is caught. Logging needs a
     * PlayRequest first argument, non-null extras and at least one recommend item.
     */
    public Object handleSpotlight(ProceedingJoinPoint joinPoint) throws Throwable {
        Object aroundResult = joinPoint.proceed();

        try {
            Object object = joinPoint.getArgs()[0];
            if (object instanceof PlayRequest) {
                PlayRequest request = (PlayRequest) object;
                // A null Recommend or item list throws here; the catch below swallows it, and the
                // result from proceed is still returned.
                Recommend recommendData = request.getRecommend();
                List<RecommendItem> recommendItems = recommendData.getItems();

                if (recommendItems.size() > 0) {
                    // Only the first recommend item is read, and only its title is used as a
                    // fallback.
                    RecommendItem query = recommendItems.get(0);
                    if (request.getParams() != null) {
                        String spotlightCategoryPath = request.getParams().getString("spotlightCategoryPath");
                        String spotlightCode = request.getParams().getString("spotlightCode");
                        String titleFromExtras = request.getParams().getString("title");
                        String title = StringUtils.safeString(query.getTitle());
                        // A non-empty "title" extra takes precedence over the item's title.
                        if (!TextUtils.isEmpty(titleFromExtras)) {
                            title = titleFromExtras;
                        }
                        // The record's item code comes from the spotlightCode extra, and its
                        // source is the package of the intercepted class rather than the class
                        // name.
                        ProgramInfo logData = new ProgramItem(
                                StringUtils.safeString(spotlightCode),
                                spotlightCategoryPath,
                                "",
                                title,
                                3,
                                1,
                                joinPoint.getTarget().getClass().getPackage().getName(),
                                true);

                        // Cached under the record's own item code, so a later spotlight with the
                        // same code replaces this one.
                        getPlayLogger(this).cacheData(logData.getItemCode(), logData);
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return aroundResult;
    }

    /**
     * Runs the intercepted method first, and any exception from it propagates unchanged. Logging
     * needs the ObjectAdapter service and a non-null result. The adapter maps the result to its
     * shown data and then to its stream data. A record is written only when these are a Recommend
     * and a VideoStreamViewData. With no adapter or a null result, nothing is put or released.
     */
    public Object handleRecommendShown(ProceedingJoinPoint joinPoint) throws Throwable {
        Object aroundResult = joinPoint.proceed();
        ObjectAdapter objectAdapter = TheRouter.getService(ObjectAdapter.class);
        if (objectAdapter != null && aroundResult != null) {
            objectAdapter.put(aroundResult, joinPoint.getTarget());

            try {
                Object showDataObject = objectAdapter.get(aroundResult);
                if (showDataObject != null) {
                    Object streamDataObj = objectAdapter.remove(showDataObject);
                    if (streamDataObj != null && streamDataObj instanceof VideoStreamViewData
                            && showDataObject instanceof Recommend) {
                        VideoStreamViewData streamData = (VideoStreamViewData) streamDataObj;
                        // The show type comes from the Recommend itself, unlike
                        // recordRecommendItem, which uses the adapter's index.
                        int showType = ((Recommend) showDataObject).getShowType();
                        callRecordPlayInfo(this, streamData, showType, joinPoint.getTarget().getClass().getName());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Inside the adapter check, so release runs only after a matching put.
            objectAdapter.release();
        }

        return aroundResult;
    }


    /**
     * The call to joinPoint.proceed() runs first and its result is always returned unchanged. Each group
     * contributes only its first stream data (position 0), and entries are gathered into two maps
     * keyed by item code, so a repeated code keeps the later group. For example, groups with codes
     * "x", "y", "x" give two entries, and "x" holds the third group's data.
     */
    public Object handleListGuideItems(ProceedingJoinPoint joinPoint) throws Throwable {
        LogUtils.debug(getTag(), "====setListGuideItem");
        Object aroundResult = joinPoint.proceed();

        ObjectAdapter objectAdapter = TheRouter.getService(ObjectAdapter.class);
        // With no ObjectAdapter service, the intercepted result is returned without any logging or
        // release.
        if (objectAdapter == null) return aroundResult;
        try {
            // Only an ArrayList result is walked; the adapter is given it with no owner.
            if (aroundResult instanceof ArrayList) {
                objectAdapter.put(aroundResult, null);

                Map<String, ProgramInfo> recommendLogDatas = new HashMap<>();
                Map<String, String> vdsVideoCodes = new HashMap<>();

                // size() is read again on each pass, so the loop follows the adapter's current
                // count.
                for (int i = 0; i < objectAdapter.size(); i++) {
                    Object showDataObj = objectAdapter.getAt(i);
                    if (showDataObj != null) {
                        Bundle bundle = new Bundle();
                        // Each entry's show type is its index in the adapter.
                        int showType = objectAdapter.indexOf(showDataObj);
                        bundle.putInt("showType", showType);
                        bundle.putString("reportPkg", joinPoint.getTarget().getClass().getName());

                        // Asks for stream data at position 0 of the group.
                        Object streamDataObj = objectAdapter.insert(showDataObj, 0);
                        if (streamDataObj != null && streamDataObj instanceof VideoStreamViewData) {
                            VideoStreamViewData streamData = (VideoStreamViewData) streamDataObj;
                            String vdsVideoCode = streamData.getExtra("videoCode");
                            ProgramInfo logData = PlayControllerImp.INSTANCE.createPlayController(streamData, bundle);
                            if (logData != null) {
                                recommendLogDatas.put(logData.getItemCode(), logData);
                                vdsVideoCodes.put(logData.getItemCode(), StringUtils.safeString(vdsVideoCode));
                            }
                        }
                    }
                }
                // Called once after the loop, even when both maps are empty.
                playLogger.cacheDataMap(recommendLogDatas, vdsVideoCodes);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Runs whether or not the result was an ArrayList or the loop threw.
        objectAdapter.release();

        return aroundResult;
    }


    public final void handleUnpause(JoinPoint joinPoint) {
        LogUtils.debug(TAG, "unPause");
        playLogger.onResume("");
    }

    /**
     * The result must carry an AuthResult; a null or other object throws and is only printed. The
     * URL is the first multi-CDN entry when that list is non-empty, so ["a", "b"] gives "a";
     * otherwise it is the single play URL. enableFocus is true for return code 1 or 2. notFree is
     * true only when the item is not free, not limited-free and not a paid programme. The play
     * start is recorded only when the first argument is an AuthParam, which supplies the item and
     * clip codes.
     */
    public void handleAuthResult(JoinPoint joinPoint, BesTVResult result) {
        try {

            AuthResult authResult = (AuthResult) result.getResultObj();

            String playURL;
            if (authResult.getPlayURLMultyCDN().isEmpty()) {
                playURL = authResult.getPlayURL();

            } else {
                playURL = authResult.getPlayURLMultyCDN().get(0);
            }
            int chargingType = authResult.getChargeType();
            boolean enableFocus = authResult.getReturnCode() == 2 || authResult.getReturnCode() == 1;

            String productCodes = OrderTextUtils.getProductCodes(authResult);

            boolean notFree = !authResult.isFree() && !authResult.isLimitedFree() && !authResult.isPaidProgramme();

            Object[] args = joinPoint.getArgs();
            if (args.length > 0 && args[0] instanceof AuthParam) {
                playLogger.recordPlayStart(
                        ((AuthParam) args[0]).getItemCode(),
                        ((AuthParam) args[0]).getClipCode(),
                        playURL,
                        chargingType,
                        enableFocus,
                        productCodes,
                        notFree);
            }

            LogUtils.debug(TAG, "afterAuth playURL=" + playURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports the end of a buffering period.
     */
    public void handleBufferEnd(JoinPoint joinPoint) {
        LogUtils.debug(TAG, "bufferEnd");
        try {
            playLogger.onBufferingEnd("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the start of a buffering period.
     */
    public void handleBuffering(JoinPoint joinPoint) {
        LogUtils.debug(TAG, "buffering");
        try {
            playLogger.onBufferingStart("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Completion is always reported with 0 as its first argument.
     */
    public void handleCompleted(JoinPoint joinPoint) {
        try {
            LogUtils.debug(TAG, "completed");
            playLogger.onPlayCompleted(0, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The error code is the second argument, unboxed from Integer; a null, missing or non-Integer
     * value throws and is only printed.
     */
    public void handleError(JoinPoint joinPoint) {
        try {
            LogUtils.debug(TAG, "error");
            playLogger.onPlayError((Integer) joinPoint.getArgs()[1], "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Argument 0 is the play data and argument 1 must be an Integer indicator. There is no local
     * catch, so a bad argument surfaces in handleSetPlayData's catch.
     */
    public final void handleAudioFollow(JoinPoint joinPoint) {
        Bundle bundle = new Bundle();
        bundle.putString("reportPkg", joinPoint.getTarget().getClass().getName());
        bundle.putInt("indicator", (Integer) joinPoint.getArgs()[1]);
        playLogger.cacheDataByOwnKey(PlayControllerImp.INSTANCE.createPlayController(joinPoint.getArgs()[0], bundle));
    }


    /**
     * Selects the clip at the given position; failures are printed.
     */
    public void handleEpisodeIndex(int curPosition) {
        LogUtils.debug(TAG, "findEpisodeIndex=" + curPosition);
        try {
            playLogger.selectClipByIndex(curPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs at least three arguments: the category code, the recommend QoS string and the play
     * data, in that order. With only two arguments it returns before reading any of them.
     */
    public final void handleFindItemDetail(JoinPoint jp) {
        if (jp.getArgs().length < 3) return;
        LogUtils.debug(TAG, "findItemDetailAndInputParam=" + jp.getArgs()[0]);

        String categoryCode = (String) jp.getArgs()[0];
        String recommendQos = (String) jp.getArgs()[1];
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", categoryCode);
        bundle.putString("recommendQos", recommendQos);
        bundle.putString("reportPkg", jp.getTarget().getClass().getName());

        ProgramInfo logData = PlayControllerImp.INSTANCE.createPlayController(jp.getArgs()[2], bundle);
        playLogger.cacheDataByOwnKey(logData);
    }

    /**
     * Writes reportPkg into the caller's own Bundle, not a copy, as "YOUKU" when isYouku is set,
     * otherwise as the target class name. It is cached under "itemCode", or "" when that key is
     * absent. The true flag is what separates this from handleOuterJsMediaPlayer.
     */
    public final void handleJsMediaPlayer(JoinPoint joinPoint) {
        LogUtils.debug(TAG, "findJsMediaPlayerLogData joinPoint");

        Object[] objs = joinPoint.getArgs();
        if (objs == null || objs.length == 0) {
            return;
        }

        if (objs[0] == null) {
            return;
        }

        if (objs[0] instanceof Bundle) {
            Bundle logItemBundle = (Bundle) objs[0];
            LogUtils.debug(TAG, "findJsMediaPlayerLogData logItemBundle=" + logItemBundle);

            if (logItemBundle.getBoolean("isYouku", false)) {
                logItemBundle.putString("reportPkg", "YOUKU");
            } else {
                logItemBundle.putString("reportPkg", joinPoint.getTarget().getClass().getName());
            }

            String itemCode = logItemBundle.getString("itemCode", "");
            playLogger.cacheData(itemCode, new JsPlayLogData(logItemBundle, true));
        }
    }

    /**
     * A non-empty activityName limits handling to targets whose simple class name equals it; an
     * empty name accepts any target. The target must be Titled, and its getTitle2 value is stored
     * under "categorycode" only when it is non-empty.
     */
    public final void handleNewsItem(JoinPoint joinPoint, Item newsItem, String activityName) {
        LogUtils.debug(TAG, "findNewsCurIndex=" + joinPoint.getTarget());

        if (!TextUtils.isEmpty(activityName)
                && !joinPoint.getTarget().getClass().getSimpleName().equals(activityName))
            return;

        if (newsItem == null) return;

        Bundle bundle = new Bundle();
        String recommendType = ((Titled) joinPoint.getTarget()).getTitle2();
        if (!TextUtils.isEmpty(recommendType)) {
            bundle.putString("categorycode", recommendType);
        }

        bundle.putString("reportPkg", joinPoint.getTarget().getClass().getName());
        ProgramInfo logData = PlayControllerImp.INSTANCE.createPlayController(newsItem, bundle);
        playLogger.cacheDataByOwnKey(logData);
    }

    /**
     * Same as handleJsMediaPlayer except that the record is built with the flag false.
     */
    public final void handleOuterJsMediaPlayer(JoinPoint joinPoint) {
        LogUtils.debug(TAG, "findOuterJsMediaPlayerLogData joinPoint");

        Object[] objs = joinPoint.getArgs();
        if (objs == null || objs.length == 0
                || objs[0] == null) {
            return;
        }

        if (objs[0] instanceof Bundle) {
            Bundle logItemBundle = (Bundle) objs[0];
            LogUtils.debug(TAG, "findOuterJsMediaPlayerLogData logItemBundle=" + logItemBundle);

            if (logItemBundle.getBoolean("isYouku", false)) {
                logItemBundle.putString("reportPkg", "YOUKU");
            } else {
                logItemBundle.putString("reportPkg", joinPoint.getTarget().getClass().getName());
            }

            String itemCode = logItemBundle.getString("itemCode", "");
            playLogger.cacheData(itemCode, new JsPlayLogData(logItemBundle, false));
        }
    }


    /**
     * An Item gets a fresh bundle holding reportPkg. A Bundle gets reportPkg written into itself
     * and is passed as the data with a null bundle. Any other type is ignored.
     */
    public final void handleTipsFull(JoinPoint joinPoint, int index) {
        Object data = joinPoint.getArgs()[index];
        if (data == null) return;

        if (data instanceof Item) {
            Bundle bundle = new Bundle();
            bundle.putString("reportPkg", joinPoint.getTarget().getClass().getName());

            playLogger.cacheDataByOwnKey(PlayControllerImp.INSTANCE.createPlayController(data, bundle));
        } else if (data instanceof Bundle) {
            ((Bundle) data).putString("reportPkg", joinPoint.getTarget().getClass().getName());

            playLogger.cacheDataByOwnKey(PlayControllerImp.INSTANCE.createPlayController(data, null));
        }

    }


    /**
     * A null album item is skipped; otherwise it is cached with the target class name as
     * reportPkg.
     */
    public final void handleTopicNews(JoinPoint jp, AlbumItem albumItem) {
        if (albumItem == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("reportPkg", jp.getTarget().getClass().getName());
        playLogger.cacheDataByOwnKey(PlayControllerImp.INSTANCE.createPlayController(albumItem, bundle));
    }

    /**
     * Reads view data and show type from the intercepted VideoStreamView. A null view data results
     * in no record, because recordPlayInfo skips it.
     */
    public final void handleVideoStreamViewPlay(JoinPoint jp) {
        LogUtils.debug(TAG, "findVideoStreamViewPlayData joinPoint");

        if (jp.getThis() instanceof VideoStreamView) {
            VideoStreamView streamView = (VideoStreamView) jp.getTarget();
            VideoStreamViewData streamData = streamView.getViewData();
            int showType = streamView.getRecommendBean().getShowType();
            recordPlayInfo(streamData, showType, jp.getTarget().getClass().getName());
        }
    }


    /**
     * Requires a Bundle first argument, and creates a record only when both "vid" and "fid" are
     * non-empty. videoType and playType default to 1 when absent. The source is "YOUKU", and the
     * record is cached under the item code.
     */
    public final void handleYoukuPlay(JoinPoint jp) {
        LogUtils.debug(TAG, "setYoukuPlayInfo bundle");

        Object[] objects = jp.getArgs();
        if (objects == null
                || objects.length <= 0
                || objects[0] == null
                || !(objects[0] instanceof Bundle))
            return;

        Bundle bundle = (Bundle) objects[0];
        LogUtils.debug(TAG, "setYoukuPlayInfo bundle=" + bundle);

        String videoId = bundle.getString("vid");
        String freeFlag = bundle.getString("fid");
        if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(freeFlag)) {
            LogUtils.debug(TAG, "youku play item");
            String programId = bundle.getString("itemCode");
            String columnId = bundle.getString("categoryCode");
            String name = bundle.getString("title");
            int programType = bundle.getInt("videoType", 1);
            int seriesType = bundle.getInt("playType", 1);
            ProgramInfo logData = new ProgramItem(
                    StringUtils.safeString(programId),
                    StringUtils.safeString(columnId),
                    "",
                    StringUtils.safeString(name),
                    programType,
                    seriesType,
                    "YOUKU",
                    true);
            playLogger.cacheData(StringUtils.safeString(programId), logData);
        }
    }


    /**
     * Reports that the first frame was shown.
     */
    public void handleFirstFrame(JoinPoint jp) {
        try {
            LogUtils.debug(TAG, "firstFramePlay");
            playLogger.onFirstFramePlay("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The annotation is read from the method for a method-execution join point and from the field
     * for a field-set join point; any other kind returns. dataIndex must be less than the argument
     * count, so dataIndex 2 with two arguments returns. A field-set join point has one argument,
     * the new value, so only index 0 passes.
     */
    public void handleSetPlayData(JoinPoint jp) {
        try {
            Signature ajcSignature = jp.getSignature();
            SetPlayData annotation = null;

            if (ajcSignature instanceof MethodSignature &&
                    "method-execution".equals(jp.getKind())) {

                MethodSignature methodSignature = (MethodSignature) jp.getSignature();
                annotation = methodSignature.getMethod().getAnnotation(SetPlayData.class);
            } else if (ajcSignature instanceof FieldSignature &&
                    "field-set".equals(jp.getKind())) {

                FieldSignature fieldSignature = (FieldSignature) ajcSignature;
                annotation = fieldSignature.getField().getAnnotation(SetPlayData.class);
            }

            if (annotation == null) return;
            int dataIndex = annotation.dataIndex();
            if (jp.getArgs().length <= dataIndex) return;

            PlaySceneType sceneType = annotation.sceneType();
            String activityName = annotation.activityName();

            // Only the NEWS, TOPIC_NEWS and TIPS_FULL cases use dataIndex; the others read fixed
            // argument positions. The surrounding catch covers the handlers that have no catch of
            // their own.
            switch (sceneType) {
                case DETAIL:
                    handleFindItemDetail(jp);
                    break;
                case SMART:
                    recordSmartPlayData(jp);
                    break;
                case NEWS:
                    handleNewsItem(jp, (Item) jp.getArgs()[dataIndex], activityName);
                    break;
                case TOPIC_NEWS:
                    handleTopicNews(jp, (AlbumItem) jp.getArgs()[dataIndex]);
                    break;
                case TIPS_FULL:
                    handleTipsFull(jp, dataIndex);
                    break;
                case DETAIL_FULLSCREEN:
                    playFullScreenDirect(jp);
                    break;
                case YOUKU_PLAY:
                    handleYoukuPlay(jp);
                    break;
                case JS_MEDIA_PLAYER:
                    handleJsMediaPlayer(jp);
                    break;
                case OUTER_JS_MEDIA_PLAYER:
                    handleOuterJsMediaPlayer(jp);
                    break;
                case AUDIO_FOLLOW:
                    handleAudioFollow(jp);
                    break;
                case VIDEO_STREAM_VIEW_PLAY:
                    handleVideoStreamViewPlay(jp);
                    break;
                default:
                    break;
            }

            // Logged after any case, including the default, which does nothing.
            LogUtils.debug(TAG, "findItemDetailAndInputParam annotation=" + annotation.sceneType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target must be a PlayerEngine. Missing definition bundles or an empty current definition
     * report a bitrate of 0. When the current definition has no bundle, nothing is reported. When
     * the bundle has no "bitrate" key, getInt gives 0.
     */
    public void handleBitrate(JoinPoint joinPoint) {
        try {

            Object targretObject = joinPoint.getTarget();
            PlayerEngine playerEngine = (PlayerEngine) targretObject;

            Map<String, Bundle> definitionBundles = playerEngine.getDefinitionBundles();
            String definition = playerEngine.getCurrentDefinition();
            if (definitionBundles == null || TextUtils.isEmpty(definition)) {
                playLogger.onBitrate(0, "");
                return;
            }

            Bundle bundle = definitionBundles.get(definition);
            if (bundle != null) {
                int bitRate = bundle.getInt("bitrate");
                playLogger.onBitrate(bitRate, "");
                LogUtils.debug(TAG, "bitRate=" + bitRate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a method marked with PlayActionAnnotation; its (itemCode, videoCode) arguments name the
     * clip that starts playing.
     */
    public void afterPlayAction(JoinPoint joinPoint) {
        try {
            Object[] args = joinPoint.getArgs();
            // Both of the first two arguments must be Strings; a null value fails the check, and
            // nothing is recorded.
            if (args != null && args.length >= 2 && args[0] instanceof String && args[1] instanceof String) {
                LogUtils.debug(TAG, "afterPlayAction itemCode=" + args[0] + ", videoCode=" + args[1]);
                playLogger.setClipCode((String) args[0], (String) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the seek target position.
     */
    public void handleSeek(JoinPoint joinPoint, long position) {
        try {
            playLogger.onSeek(position, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards the new playback position; failures are printed and not rethrown.
     */
    public void handlePositionChanged(JoinPoint joinPoint, long position) {
        try {
            playLogger.onPositionChanged(position, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
