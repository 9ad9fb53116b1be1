package com.lanvezo.online.presenter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import ad.tools.AdTools;

import app.advert.AdLoadCallback;
import app.advert.AdProxy;

import admodel.AdContent;
import admodel.AdError;
import admodel.AdType;

import recommend.RecDisplayListener;

import app.videodetail.VideoDetailLoadTask;

import com.lanvezo.online.aop.AISource;
import com.lanvezo.online.model.DetailObserver;
import com.lanvezo.online.model.ProductInfo;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailFlow;
import com.lanvezo.online.model.VideoDetailInputParam;
import com.lanvezo.online.model.VideoDetailModel;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.view.RowViewFactory;
import com.lanvezo.online.view.ScrollRowView;
import com.lanvezo.ott.annotation.AnnoVDPisNeedCheckAuth;
import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.hbyd.HbydDetailRecommendsAnnotation;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.aspect.VideoDetailPresenterAspectj;
import com.lanvezo.ott.aspectj.acquision.pointcuts.PlayLogAspectJ;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.annotation.PlayActionAnnotation;
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation;
import com.lanvezo.ott.data.annotation.custom.ThirdAiRecommendClick;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.FloorPageBean;
import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.data.entity.licences.ProgramLicences;
import com.lanvezo.ott.data.entity.licences.RecmdLicencesHelper;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.BatchSearchResult;
import com.lanvezo.ott.data.entity.onlinevideo.FullProgram;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.LiteAlbum;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.onlinevideo.MediaAssetMark;
import com.lanvezo.ott.data.entity.onlinevideo.ProgramExt;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.BatchSearchParams;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.ParamForQos;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramKt;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.launcher.video.VideoStreamRepository;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.DiscountInfo;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.ValtaRiaStatus;
import com.lanvezo.ott.proxy.data.Schedule;
import com.lanvezo.ott.ui.utils.AiRecommendUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.LauncherPrefs;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.action.AuthResultUtils;
import common.CheckUtils;
import app.action.ImageUrlUtils;

import video.detail.EmptyVideoDetailCallback;
import video.detail.PlayerView;
import video.detail.VideoDetailCallback;

import app.recommend2.ExtraDataSource;
import app.recommend2.LinkInfo;

import app.helper.JxParamUtils;
import app.helper.StackBlur;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import app.licence.Licences;

import epg.callback.DoneListener;
import epg.callback.ValueListener;

import app.cache.MarketDataCache;

import io.reactivex.Observable;

import app.order.current.CloseableOrderView;
import app.order.current.CurrentOrderManager;

import app.preview.ProgramPreviewEpgCallback;

import app.qos.log.FavoriteClickEvnoRio;
import app.qos.log.PageVisitedEvnoRio;
import app.qos.log.PositionClickEvnoRio;

import app.data.manager.DataManagerHolder;

import app.order.OttDataManager;

import app.provider.ServiceLocator;

import stream.VideoStreamViewData;

import io.reactivex.functions.Function3;
import io.reactivex.functions.Function;

import app.util.TimeCounter;

import voice.VoiceExecutor;
import voice.VoiceRegBag;
import voice.VoiceResult;
import voice.VoiceTag2;

@PlayActionTypeAnnotation("VideoDetailPresenter")
public class VideoDetailPresenter implements PlayerView, VideoDetailDescBean.OpChangeListener, VideoDetailDescBean.OnDescAdLoadedListener, VideoDetailDescBean.OnFeeDescribeChangeListener, View.OnClickListener, RecDisplayListener, DoneListener {

    private static final String TAG = "DetailPresenter2-WANCG1";
    /**
     * Used only by the log line in sendFavoriteEvnoRio.
     */
    private static final String TAG_QOS = "Qos:" + VideoDetailPresenter.class.getSimpleName();

    /**
     * The real callback target. dispose sets it to null, and getView() stops returning it once
     * released is true, so callback code goes through getView(); setSource and submitOrder read
     * this field directly.
     */
    public VideoDetailCallback view;
    /**
     * Created lazily by showRecommend, showRecommendList or playRecommend on first use, then
     * reused by their io-thread work.
     */
    public VideoStreamRepository streamRepository;
    /**
     * Holds all page state: input param, item detail, auth result, clips, bookmarks, ad lists and
     * the built flow. dispose sets it to null, so code that may run after release depends on its
     * own released or null checks.
     */
    public VideoDetailModel model;
    /**
     * An EmptyVideoDetailCallback that getView() hands out when view is missing or the presenter
     * is released. dispose clears it, and getView() creates a new one on demand.
     */
    public VideoDetailCallback fallbackView;

    /**
     * pageEnterTime is stamped by resumePlayback and pageLeaveTime by hideLoading; showControls
     * sends both in the page-visited event, so both are expected to be set before it runs.
     */
    public long pageEnterTime;
    public long pageLeaveTime;

    /**
     * Set by dispose and never cleared in this class. It is volatile because it is read on io
     * threads (fetchFavHistory calls authProgram there) as well as in main-thread callbacks.
     */
    public volatile boolean released = false;
    /**
     * Set by handleAuthInfo after an auth error is posted. While it is true, authProgram,
     * handleAuthInfo and checkDetailResult all return early, and no method in this class resets
     * it.
     */
    public volatile boolean errorHandled = false;
    /**
     * Handed to each DetailObserver constructor; refresh and dispose dispose it, cancelling the
     * detail, auth, flow, order and poster subscriptions registered with it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Raised by the voice episode commands before setSpeed, reported by isFullscreen, and
     * overwritten with any value by setMuted.
     */
    public boolean switchingEpisode = false;
    /**
     * Written by setLocked and cleared by a successful order in submitOrder; when it is true,
     * isPlaying returns true even without a paid, unlimited auth result.
     */
    public boolean trySeeUnlocked = false;
    /**
     * Makes prepare run its recommendation or flow load at most once per presenter instance.
     */
    public boolean recommendLoaded = false;

    /**
     * Static join-point descriptors filled by initJoinPoints. isNeedCheckAuth,
     * setPlayActionAnnotation and nextEpisode wrap them in JoinPoint objects for the aspect
     * singletons.
     */
    public static org.aspectj.lang.JoinPoint.StaticPart JP_IS_NEED_CHECK_AUTH_EXEC;
    public static org.aspectj.lang.JoinPoint.StaticPart JP_SET_PLAY_ACTION_CALL;
    public static org.aspectj.lang.JoinPoint.StaticPart JP_SET_PLAY_ACTION_EXEC;

    //支持的，需要走内嵌页的楼层类型
    public static final List<Integer> INCLUDED_FLOOR_TYPES;

    static {
        // Runs in the static initializer so the descriptors exist before any instance can call
        // isNeedCheckAuth or nextEpisode.
        initJoinPoints();
        // filterFloorPageBean, reached through subscribeFlowAndFloors, compares these values with
        // Recommend.getShowType(); a collection survives only when every recommend in its single
        // floor has one of these show types.
        INCLUDED_FLOOR_TYPES = new ArrayList<>(Arrays.asList(6, 11, 12));
    }

    /**
     * Describes the execution of isNeedCheckAuth and the call and execution of
     * setPlayActionAnnotation to the AspectJ reflect Factory. Each descriptor carries the
     * signature strings the aspects see: modifiers, declaring type, parameter types and names, and
     * return type.
     */
    public static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("VideoDetailPresenter.java", VideoDetailPresenter.class);
        JP_IS_NEED_CHECK_AUTH_EXEC = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isNeedCheckAuth", "com.lanvezo.online.presenter.VideoDetailPresenter", "", "", "", "boolean"), 275);
        JP_SET_PLAY_ACTION_CALL = factory.makeSJP("method-call", factory.makeMethodSig("2", "setPlayActionAnnotation", "com.lanvezo.online.presenter.VideoDetailPresenter", "java.lang.String:java.lang.String", "itemCode:videoCode", "", "void"), 2513);
        JP_SET_PLAY_ACTION_EXEC = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setPlayActionAnnotation", "com.lanvezo.online.presenter.VideoDetailPresenter", "java.lang.String:java.lang.String", "itemCode:videoCode", "", "void"), 2520);
    }

    //播放内嵌页广告资源加载结果回调
    public final AdLoadCallback adLoadListener = new AdLoadCallback() {
        // Receives the results of the ad requests made by requestAdResource. A failure clears the
        // stored list for that ad type, so an earlier list of the same type is not used
        // afterwards.
        @Override
        public void onLoadAdFail(AdType adType, AdError adError) {
            LogUtils.debug(TAG, "adLoadListener,onLoadAdFail,adtype=" + adType, new Object[0]);
            clearAdResources(adType);
        }

        // Pre-roll results are only stored; startVideoPlay later passes model.mVideoAdResourceList
        // to onAuthResult. Pause results are stored and their first entry goes to the view at
        // once, so get(0) needs a non-empty list.
        @Override
        public void onLoadAdSuccess(AdType adType, List<AdContent> mVideoAdResourceList) {
            LogUtils.debug(TAG, "adLoadListener,onLoadAdSuccess,adtype=" + adType, new Object[0]);
            if (adType == AdType.VIDEO_PRE) {
                model.mVideoAdResourceList = mVideoAdResourceList;
            } else if (adType == AdType.VIDEO_PAUSE) {
                model.mImageAdResourceList = mVideoAdResourceList;
                getView().onContentSelected(mVideoAdResourceList.get(0));
            }
        }

    };

    /**
     * view and appContext must be non-null, and each null check carries its own message. A null
     * intent is allowed and skips input parsing; launchIntent can supply the parameters later.
     */
    public VideoDetailPresenter(VideoDetailCallback view, Context appContext, Intent intent) {
        this.view = CheckUtils.requireNonNull(view, "view can not be null.");
        CheckUtils.requireNonNull(appContext, "appContext can not be null.");

        this.model = new VideoDetailModel(appContext);

        if (intent != null) {
            if (intent.getExtras() != null) {
                LogUtils.debug(TAG, "inputIntent = " + intent.getExtras().toString(), new Object[0]);
            }
            VideoDetailInputParam param = VideoDetailInputParam.exact(intent);
            LogUtils.debug(TAG, "inputParam = " + param.toString(), new Object[0]);
            model.setInputParam(param);
        }
    }

    public static final boolean isAuthBypassed(VideoDetailPresenter object, org.aspectj.lang.JoinPoint joinPoint) {
        return false;
    }

    /**
     * Adds at most two recommendation blocks to flow, each built by buildProgramBlock with up to 2
     * rows. When hubeiMode is not "1" and both lists are non-empty, the first list gets the
     * detail_video_recommand_title title and hasOtherRecommend is set, so the second list gets no
     * block of its own. Otherwise the first list uses video_detail_recommend_title, and the second
     * list is added under detail_video_recommand_title unless aiSource is "1". hubeiMode must be
     * non-null whenever recommends is non-empty, and aiSource must be non-null whenever
     * otherRecommends is non-empty.
     */
    @HbydDetailRecommendsAnnotation
    private void buildRecommendsAndOther(String categoryCode, String hubeiMode, List<Program> recommends, String aiSource, List<Program> otherRecommends, VideoDetailFlow flow) {
        String recTitle;
        int hasOtherRecommend = 0;

        if (!CheckUtils.isEmpty(recommends)) {
            if (!hubeiMode.equals("1") && !CheckUtils.isEmpty(otherRecommends)) {
                recTitle = getStringById(R.string.detail_video_recommand_title);
                hasOtherRecommend = 1;
            } else {
                recTitle = getStringById(R.string.video_detail_recommend_title);
            }

            buildProgramBlock(categoryCode, recTitle, recommends, 2, flow);
        }

        if (!CheckUtils.isEmpty(otherRecommends)) {
            if (hasOtherRecommend == 0 && !aiSource.equals("1")) {
                buildProgramBlock(categoryCode, getStringById(R.string.detail_video_recommand_title), otherRecommends, 2, flow);
            }
        }
    }

    /**
     * Forwards a failed auth check to the view; handleAuthInfo posts this on the view's Handler
     * instead of calling it inline.
     */
    private void showAuthError(AuthResultUtils.PlayResult result, String traceId, String requestUrl) {
        getView().onPlayOptionSelected(result.errorType, result.returnCode, result.returnDesc, traceId, requestUrl);
    }

    /**
     * checkDetailResult posts this on the view's Handler when the detail request did not succeed;
     * it passes through the server code, message, trace id and request URL.
     */
    private void reportDetailError(BesTVResult result) {
        getView().onPlayOptionSelected(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL, result.getResultCode(), result.getResultMsg(), result.getTraceId(), result.getRequestUrl());
    }

    /**
     * Reports a detail whose clip list is null or empty, using code 0 and empty text because there
     * is no server error to relay.
     */
    private void reportEmptyVideoClip(String traceId, String requestUrl) {
        getView().onPlayOptionSelected(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY, 0, "", traceId, requestUrl);
    }

    /**
     * Wraps the VIDEO_DETAIL source string from AiRecommendUtils in a list. loadMixedFlow branches
     * on the list size, and loadAiRecommend reads element 0.
     */
    @AISource
    private ArrayList<String> getAiSource() {
        String aiStr = AiRecommendUtils.Companion.getAiSource(AiRecommendUtils.AiSourceType.VIDEO_DETAIL);

        ArrayList<String> aiSources = new ArrayList<>();
        aiSources.add(aiStr);

        return aiSources;
    }

    /**
     * Subscribe body for the io-thread observable started by loadFavHistory. The order of steps
     * matters: the local status (favorite flag and history bookmark) must be applied before
     * prepareAutoBookmark reads the history bookmark, and both must finish before
     * authProgram(false) reads the model. The single empty-string emission only signals that the
     * steps have run.
     */
    private void fetchFavHistory(ObservableEmitter<Object> e) throws Exception {
        long loadFavHistoryTime = TimeCounter.getInstance().now();
        ValtaRiaStatus valtaRiaStatus = DataProxy.getInstance().queryStatus(model.getCategoryCode(), model.getItemCode());
        //从本地加载历史记录，收藏等信息
        long handleValtaRiaStatusTime = TimeCounter.getInstance().now();
        handleValtaRiaStatus(valtaRiaStatus);
        prepareAutoBookmark();
        TimeCounter.getInstance().logStepEnd("handleValtaRiaStatus cost:", handleValtaRiaStatusTime);
        TimeCounter.getInstance().logStepEnd("loadFavHistory cost:", loadFavHistoryTime);
        authProgram(false);
        e.onNext("");
    }

    /**
     * Reports a click on a recommended program to the stats service. The recommendation ids come
     * from the program's ParamForQos, and the recommendation id is used for both setRecId and
     * setRecTransNo. onClick calls this only for programs flagged as coming from a recommendation
     * that also have a non-empty event parameter.
     */
    @ThirdAiRecommendClick
    private void sendRecProgramClickEvnoRio(Program clickProgram) {
        LogUtils.debug(TAG, "==> sendRecProgramClickEvnoRio: " + clickProgram.getName(), new Object[0]);
        PositionClickEvnoRio positionClickEvnoRio = new PositionClickEvnoRio();
        positionClickEvnoRio.setEpgVersion("AlphaTV");
        positionClickEvnoRio.setTabType("normal");

        positionClickEvnoRio.setShowType(String.valueOf(11));
        positionClickEvnoRio.setItemType(1);
        positionClickEvnoRio.setPositionCode(clickProgram.getCode());
        positionClickEvnoRio.setItemName(clickProgram.getName());
        positionClickEvnoRio.setItemUri(clickProgram.onlineUri());
        positionClickEvnoRio.setLinkValueCode(clickProgram.getCode());
        positionClickEvnoRio.setLinkCategoryCode(clickProgram.getCategoryCode());

        ParamForQos paramForQos = clickProgram.getRecommendStatus().paramForQos();
        positionClickEvnoRio.setSceneCode(paramForQos.getSceneID());
        positionClickEvnoRio.setRecId(paramForQos.getRecmdID());
        positionClickEvnoRio.setRecTransNo(paramForQos.getRecmdID());
        positionClickEvnoRio.setStrategyId(paramForQos.getStrategyId());
        positionClickEvnoRio.setRetrieveId(paramForQos.getRetrieveId());
        positionClickEvnoRio.setExpId(paramForQos.getExpId());

        ServiceLocator.getInstance().getStatsService().sendEvnoRio(positionClickEvnoRio);
        LogUtils.debug(TAG, "<== sendRecProgramClickEvnoRio.", new Object[0]);
    }

    /**
     * Builds the execution join point for this call, with the item and clip codes as arguments,
     * and hands it to PlayLogAspectJ.afterPlayAction. nextEpisode calls afterPlayAction again with
     * the call-site join point after this method returns.
     */
    @PlayActionAnnotation(startAction = 4, value = "DetailPresenter2-WANCG1")
    private void setPlayActionAnnotation(String itemCode, String videoCode) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(JP_SET_PLAY_ACTION_EXEC, this, this, itemCode, videoCode);
        PlayLogAspectJ.getInstance().afterPlayAction(joinPoint);
    }

    /**
     * Voice handler for "play episode N". clipsSize is the episode index of the last clip, not the
     * list length, and a negative N counts back from it: with clips indexed 1 to 40, N = -1
     * becomes 40 and N = -2 becomes 39. An out-of-range N only sets the feedback. A valid N that
     * is not already playing switches episode through setSpeed.
     */
    @Override
    public VoiceResult getPlaybackInfo(int episodeNum) {
        VoiceResult result = VoiceResult.notSupported();
        result.setExecuted(true);
        List<VideoClip> clips = model.mItemDetail.getVideoClip();
        int clipsSize;

        if (clips != null) {
            // The last clip's episode index is the upper bound. A null list gives 0, and with 0
            // every N ends in one of the two error feedbacks below.
            clipsSize = clips.get(clips.size() - 1).getEpisodeIndex();
        } else {
            clipsSize = 0;
        }

        if (episodeNum < 0) {
            // 负数表示从最后一集倒数
            episodeNum = episodeNum + clipsSize + 1;
        }

        if (episodeNum > clipsSize) {
            result.setFeedbackFromRes(R.string.voice_epi_gtt);
        } else if (episodeNum <= 0) {
            result.setFeedbackFromRes(R.string.voice_epi_lt0);
        } else {
            // The clip is looked up at list position N - 1. With clips indexed 1..40 in order, N =
            // 5 selects the clip whose episode index is 5.
            List<VideoClip> videoClips = getDetail().getVideoClip();
            VideoClip clip = videoClips.get(episodeNum - 1);
            int index = clip.getEpisodeIndex();
            if (model.getCrtVideoIndex() == index) {
                result.setFeedback(String.format(model.mAppContext.getResources().getString(R.string.voice_epi_index_current), episodeNum));
            } else {
                // switchingEpisode is raised and onCancel is called before setSpeed starts the
                // asynchronous auth for the new clip.
                switchingEpisode = true;
                getView().onCancel();
                setSpeed(getDetail().getVideoClip().get(episodeNum - 1).getEpisodeIndex());
                result.setFeedback(String.format(model.mAppContext.getResources().getString(R.string.voice_command_format_epi), episodeNum));
            }
        }

        return result;
    }

    /**
     * 刷新-重新请求详情
     */
    public final void refresh() {
        LogUtils.debug(TAG, "==> refresh.", new Object[0]);
        TimeCounter.getInstance().logStep("presenter refresh start");
        // Cancels everything registered in disposables, so responses from the previous load cannot
        // reach the view once the reload starts.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        // Without an item code no request can be made, so the page goes straight to the
        // item-detail failure state.
        if (TextUtils.isEmpty(model.getItemCode())) {
            getView().onPlayOptionSelected(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL, 0, "", null, null);
            return;
        }

        getView().onRefresh();
        TimeCounter.getInstance().logStep("presenter refresh showProgresss");

        // Clears the refresh flag so that the next start() takes the auth path or returns false
        // instead of reloading again.
        model.setNeedRefresh(false);

        loadDetail(model.getItemCode());
        LogUtils.debug(TAG, "<== refresh.", new Object[0]);
    }

    /**
     * Replaces the page input with the parameters of a new intent. The model is cleaned first so
     * the previous item's state is not mixed with the new input. Nothing is loaded here; a later
     * refresh or start does the loading.
     */
    @Override
    public void launchIntent(Intent intent) {
        if (intent != null) {
            model.clean();
            VideoDetailInputParam param = VideoDetailInputParam.exact(intent);
            LogUtils.debug(TAG, "inputParam = " + param.toString(), new Object[0]);
            model.setInputParam(param);
        }
    }

    /**
     * Requests the play URL and auth result for one clip. showProgress true is the resume path
     * from start(): it authenticates the current clip, and handleAuthInfo then resumes the player.
     * showProgress false is the first-load path from fetchFavHistory, on an io thread: it picks
     * the record-or-first episode, makes that clip current, starts playback on success and also
     * loads licences.
     */
    public final void authProgram(final boolean showProgress) {
        LogUtils.debug(TAG, "==> authProgram.", new Object[0]);
        TimeCounter.getInstance().logStep("authProgram start");
        TimeCounter.getInstance().logRelativeStart("详情页鉴权Auth");

        // After dispose, without a model, or once an auth error has been handled, the view only
        // receives onStart2 and no request is sent.
        if (released || model == null || errorHandled) {
            getView().onStart2();
            return;
        }

        int authEpisodeIndex;
        VideoClip clip;
        if (showProgress) {
            clip = model.getCrtVideoClip();
            if (clip != null) {
                authEpisodeIndex = clip.getEpisodeIndex();
            } else {
                // This value is only logged: clip is still null here, so this path ends in the
                // empty-clip error below.
                authEpisodeIndex = 1;
            }
        } else {
            authEpisodeIndex = model.getRecordOrFirstEpisodeIndex();
            clip = model.getVideoClip(authEpisodeIndex);
        }

        LogUtils.debug(TAG, "authEpisodeIndex =" + authEpisodeIndex, new Object[0]);
        if (clip == null) {
            if (!released) {
                getView().onPlayOptionSelected(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY, 0, "", null, null);
            }
            return;
        }

        // The clip becomes current before the request, so getCrtVideoClip() below and later
        // callbacks see it even if the auth fails.
        model.setCrtVideoClip(clip);

        // itemCode is captured now so the callbacks can tell, through isCurrentItem, whether the
        // page moved to another item while the request was in flight.
        final String itemCode = model.getItemCode();
        final long authProgramTime = TimeCounter.getInstance().now();
        // Results are observed on the main thread because handleAuthInfo updates the view. The
        // episode index is sent as a string, for example "3".
        OttDataManager.INSTANCE.getPlayUrl(model.getCategoryCode(),
                model.getItemCode(),
                StringUtils.safeString(model.getCrtVideoClip().getVideoCode()),
                model.mItemDetail.getServiceCodes(),
                model.mItemDetail.getType(),
                "" + authEpisodeIndex
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new DetailObserver<BesTVResult>(disposables) {
            @Override
            public void onNext(BesTVResult result) {
                TimeCounter.getInstance().logStepEnd("authProgram receive data from server,authProgram cost:", authProgramTime);
                handleAuthInfo(result, itemCode, showProgress);
                TimeCounter.getInstance().logRelativeEnd("详情页鉴权Auth");
            }

            @Override
            public void onError2(Throwable exp) {
                if (!released && isCurrentItem(itemCode)) {
                    getView().onPlayOptionSelected(ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_FAIL, 0, "", null, null);
                }
            }
        });

        // Only the first-load path loads licences here; authVideo loads them itself on each
        // episode switch.
        if (!showProgress) {
            loadLicences(itemCode);
        }
        LogUtils.debug(TAG, "<== authProgram.", new Object[0]);
    }

    /**
     * Delivers the built row flow, and optionally a page of floors, to the view. With a floor
     * observable, the two are zipped so the view gets rows and filtered floors in one
     * onFloorsLoaded call, and a failure calls onFloorsLoaded with null rows and floors. Without
     * one, only the rows are delivered and errors are just printed. A null flowObservable, which
     * loadMixedFlow passes when no ai-source branch applied, means nothing is subscribed.
     * loadMixedFlow passes its tab code as categoryCode, and this method forwards it unchanged.
     */
    public final void subscribeFlowAndFloors(final String categoryCode, Observable<FloorPageBean> floorObservable, final String itemCode, Observable<VideoDetailFlow> flowObservable) {
        if (flowObservable == null) {
            return;
        }

        if (floorObservable != null) {
            // zip emits only after both sources have emitted. The sources built by loadMixedFlow
            // turn server failures into fallback values before they reach zip, so onError2 below
            // handles other exceptions, such as ones thrown inside the zip functions.
            Observable<Boolean> mixedObservable = Observable.zip(flowObservable, floorObservable, new BiFunction<VideoDetailFlow, FloorPageBean, Boolean>() {
                @Override
                public Boolean apply(VideoDetailFlow flow, FloorPageBean floorPageBean) {
                    // Results for a released presenter or a stale item are dropped here, but the
                    // function still returns true so the stream completes normally.
                    if (!released && isCurrentItem(itemCode) && getView() != null) {
                        TimeCounter.getInstance().logStep("load page floor from server");

                        //接入新楼层
                        getView().onPositionChanged(flow.getAdOpPosition());
                        // Keeps only single-floor collections whose recommends all use a show type
                        // in INCLUDED_FLOOR_TYPES.
                        FloorPageBean bean = filterFloorPageBean(floorPageBean, INCLUDED_FLOOR_TYPES);
                        getView().onFloorsLoaded(itemCode, flow.getRows(), categoryCode, bean.getFloorCollections());
                        TimeCounter.getInstance().logStep("update flows ui end");
                        MarketDataCache.INSTANCE.tryUpdateMarketRules();
                        TimeCounter.getInstance().logStep("tryUpdateMarketRules end");
                    }
                    return true;
                }
            });
            if (mixedObservable != null) {
                mixedObservable.subscribe(new DetailObserver<Boolean>(disposables) {
                    @Override
                    public void onNext(Boolean value) {
                        LogUtils.debug(TAG, "==> mixedFlowObservable onNext value =" + value, new Object[0]);
                    }

                    @Override
                    public void onError2(Throwable t) {
                        t.printStackTrace();
                        LogUtils.debug(TAG, "==> mixedFlowObservable onError2 error =" + t.toString(), new Object[0]);
                        //楼层数据获取失败
                        getView().onFloorsLoaded(itemCode, null, categoryCode, null);
                    }

                });
            }
        } else {
            // Rows arrive on the main thread because loadProgramExt, batchSearch and
            // loadIntelRecommend each end with observeOn(mainThread) before loadMixedFlow zips
            // them.
            flowObservable.subscribe(new DetailObserver<VideoDetailFlow>(disposables) {
                @Override
                public void onNext(VideoDetailFlow flow) {
                    if (!released && isCurrentItem(itemCode)) {
                        TimeCounter.getInstance().logStep("load page floor from server");
                        getView().onPositionChanged(flow.getAdOpPosition());
                        getView().onFloorsLoaded(itemCode, flow.getRows(), categoryCode, null);
                        TimeCounter.getInstance().logStep("update flows ui end");
                        MarketDataCache.INSTANCE.tryUpdateMarketRules();
                        TimeCounter.getInstance().logStep("tryUpdateMarketRules end");
                    }
                }

                @Override
                public void onError2(Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * 获取优惠信息
     */
    @Override
    public ArrayList<String> getHistoryIds() {
        // Returns the promotion info of the first ordered product as built by buildPromotionInfo:
        // [product price, discount price, remaining seconds]. It returns null when there is no
        // auth result, no ordered product, no discount info, or an inactive discount.
        if (model.getAuthResult() != null && model.getAuthResult().getOrderProduct().size() > 0) {
            Product product = model.getAuthResult().getOrderProduct().get(0);
            DiscountInfo discountInfo = product.getDiscountInfo();
            if (discountInfo == null) {
                return null;
            }
            return buildPromotionInfo(discountInfo, product.getPrice());
        }
        return null;
    }

    /**
     * 切换鉴权剧集
     */
    public void authVideo(int switchToEpisode) {
        // Switches to another episode by authenticating its clip. Only when the check passes does
        // that clip become current and play from 0 s; on a failure the previous clip stays current
        // and the error is shown. Licences are requested at once, without waiting for the auth
        // response.
        if (released) {
            return;
        }

        TimeCounter.getInstance().logRelativeStart("详情页鉴权Auth");
        LogUtils.debug(TAG, "authVideo:" + switchToEpisode, new Object[0]);
        // A missing clip for this episode index reports the empty-clip error and sends no request.
        // onIndexChanged(1) has not been called yet on this path, so there is no switch signal to
        // end.
        final VideoClip videoClip = model.getVideoClip(switchToEpisode);
        if (videoClip == null) {
            if (!released) {
                getView().onPlayOptionSelected(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY, 0, "", null, null);
            }
            return;
        }

        String videoCode = videoClip.getVideoCode();
        final String itemCode = model.getItemCode();

        if (!released && isCurrentItem(itemCode)) {
            // Switching is signalled before the request. Every outcome below ends it with
            // onIndexChanged(0).
            getView().onIndexChanged(1);
        }

        OttDataManager.INSTANCE.getPlayUrl(model.getCategoryCode(),
                model.getItemCode(),
                StringUtils.safeString(videoCode),
                model.mItemDetail.getServiceCodes(),
                model.mItemDetail.getType(),
                String.valueOf(videoClip.getEpisodeIndex())
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new DetailObserver<BesTVResult>(disposables) {
            @Override
            public void onNext(BesTVResult result) {
                // Stale responses (a released presenter, or a page that moved to another item) are
                // ignored entirely, including the onIndexChanged(0) reset.
                if (!released && isCurrentItem(itemCode)) {
                    TimeCounter.getInstance().logRelativeEnd("详情页鉴权Auth");
                    TimeCounter.getInstance().logStep("start handle auth info");
                    // model.check returns null for a playable result, or a PlayResult carrying the
                    // error type, code and text to show.
                    AuthResultUtils.PlayResult error = model.check(result);
                    if (error == null) {
                        model.updateAuthRet(result);
                        model.setCrtVideoClip(videoClip);
                        getView().onIndexChanged(0);

                        TimeCounter.getInstance().logStep("end handle auth info");
                        // An episode switch starts the new clip at 0 seconds, not at a stored
                        // record time.
                        startVideoPlay(0);
                    } else {
                        getView().onIndexChanged(0);
                        getView().onPlayOptionSelected(error.errorType, error.returnCode, error.returnDesc,
                                result != null ? result.getTraceId() : null,
                                result != null ? result.getRequestUrl() : null);
                    }
                }
            }

            @Override
            public void onError2(Throwable exp) {
                if (!released && isCurrentItem(itemCode)) {
                    getView().onIndexChanged(0);
                    getView().onPlayOptionSelected(ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_FAIL, 0, "", null, null);
                }
            }
        });

        loadLicences(itemCode);
    }

    /**
     * Fetches display data for the channel and category aliases collected from a floor page and
     * stores it in the ExtraDataSource singleton. The pending id lists are published first, and
     * each is cleared when its map arrives, so a list that stays non-null marks a request that has
     * not completed. mergeDelayError lets one request finish even if the other fails; if both
     * fail, the errors arrive together as a CompositeException and each one is logged.
     */
    public final void loadChannelAndCategoryMaps(List<String> pendingChannelIds, List<String> pendingCategoryIds) {
        if (pendingChannelIds != null) {
            LogUtils.debug(TAG, "channlesize=" + pendingChannelIds.size(), new Object[0]);
        }
        if (pendingCategoryIds != null) {
            LogUtils.debug(TAG, "catesize=" + pendingCategoryIds.size(), new Object[0]);
        }

        ExtraDataSource.getInstance().pendingCategoryIds = pendingCategoryIds;
        ExtraDataSource.getInstance().pendingChannelIds = pendingChannelIds;

        // A null or empty id list gives Observable.empty() for that side, so only the other side
        // emits.
        Observable<JxChannelMap> channelObservable = queryJxChannelMap(pendingChannelIds);
        Observable<JxCategoryMap> categoryObservable = queryJxCategoryMap(pendingCategoryIds);

        // Results are consumed on an io thread, not the main thread.
        Observable.mergeDelayError(channelObservable, categoryObservable).observeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                LogUtils.debug(TAG, "merge Thread=" + Thread.currentThread(), new Object[0]);
                if (o instanceof JxChannelMap) {
                    ExtraDataSource.getInstance().setChannelData((JxChannelMap) o);
                    ExtraDataSource.getInstance().pendingChannelIds = null;
                } else if (o instanceof JxCategoryMap) {
                    ExtraDataSource.getInstance().setCategoryData((JxCategoryMap) o);
                    ExtraDataSource.getInstance().pendingCategoryIds = null;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (throwable instanceof CompositeException) {
                    List<Throwable> exceptions = ((CompositeException) throwable).getExceptions();
                    if (exceptions != null && !exceptions.isEmpty()) {
                        for (Throwable exception : exceptions) {
                            LogUtils.error(TAG, exception);
                        }
                    }
                } else {
                    LogUtils.error(TAG, throwable);
                }
            }
        });
    }

    /**
     * Searches for related programs by content type, tags and actors; the result feeds both the
     * actor row (getStarUniquePrograms) and the per-tag rows in buildFlow. A null categoryCode or
     * empty content type, an unsuccessful response, and an error all yield an empty
     * BatchSearchResult, so this source never fails the zip in loadMixedFlow. itemDetail must be
     * non-null.
     */
    public final Observable<BatchSearchResult> batchSearch(String categoryCode, ItemDetail itemDetail) {
        LogUtils.debug(TAG, "==> batchSearch: ", new Object[0]);

        if (categoryCode == null || TextUtils.isEmpty(itemDetail.getContentType())) {
            return Observable.just(new BatchSearchResult());
        }

        BatchSearchParams params = new BatchSearchParams(categoryCode, itemDetail.getContentType(), itemDetail.getTags(), itemDetail.getActors());
        return OttDataManager.INSTANCE.batchSearch(params).map(new Function<BesTVResult, BatchSearchResult>() {
            @Override
            public BatchSearchResult apply(BesTVResult resp) {
                if (resp != null && resp.isSuccessed() && resp.getResultObj() instanceof BatchSearchResult) {
                    return (BatchSearchResult) resp.getResultObj();
                }
                LogUtils.debug(TAG, "==> apply: batchSearch is not successful.", new Object[0]);
                return new BatchSearchResult();
            }
        }).onErrorReturn(new Function<Throwable, BatchSearchResult>() {
            @Override
            public BatchSearchResult apply(Throwable throwable) {
                LogUtils.debug(TAG, "==> apply: exception occurs in batch search. exception = " + throwable.getMessage(), new Object[0]);
                return new BatchSearchResult();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Empties the stored list for the given ad type in place. Any holder of the same list object,
     * such as the view that received it through onAuthResult, therefore sees it empty too. Other
     * ad types, and a null model after dispose, are ignored.
     */
    public final void clearAdResources(AdType adType) {
        if (model == null) {
            return;
        }
        if (adType == AdType.VIDEO_PRE) {
            if (model.mVideoAdResourceList != null) {
                model.mVideoAdResourceList.clear();
            }
        } else if (adType == AdType.VIDEO_PAUSE) {
            if (model.mImageAdResourceList != null) {
                model.mImageAdResourceList.clear();
            }
        }
    }

    /**
     * Spotlight poster row for buildFlow. It is null when the item has no spotlights, so callers
     * check hasSpotlights first, as buildFlow does.
     */
    @Override
    public VideoDetailRowBean getVideoDetailRow() {
        if (!hasSpotlights()) {
            return null;
        }
        return new VideoDetailRowBean(model.mItemDetail.getSpotlights(), RowViewFactory.PosterRowType.SPOTLIGHT, this);
    }

    /**
     * Assembles the page rows in display order: the rec2 1x2 row (or else the recommend3 1x1 row),
     * spotlights (skipped for the blockbuster template), full programs, stars, recommendation
     * blocks, the actor-movies block, up to three albums, then one single-row block per item tag.
     * buildProgramBlock records each program it places in flow, so an earlier block claims a
     * program and later blocks skip it. batchSearchResult must be non-null, because its star and
     * tag maps feed the last blocks.
     */
    public final VideoDetailFlow buildFlow(final String categoryCode, ProgramExt ext, String requestProgramCode, List<Program> recommendPrograms, String aiSource, List<Program> recommendProgramsOther, BatchSearchResult batchSearchResult) {
        LogUtils.debug(TAG, "==> buildFlow: ", new Object[0]);
        VideoDetailFlow flow = new VideoDetailFlow();

        if (ext != null) {
            List<LitePosition> litePositions = ext.getRec2();
            if (!CheckUtils.isEmpty(litePositions)) {
                flow.addRow(new VideoDetailRowBean(litePositions, RowViewFactory.PosterRowType.POSITION_1X2, this));
            } else if (ext.getRecommend3() != null) {
                flow.addRow(new VideoDetailRowBean(ext.getRecommend3(), RowViewFactory.PosterRowType.POSITION_1X1, this));
            }

            // The recommend1 position is not a row; subscribeFlowAndFloors sends it to the view
            // through onPositionChanged.
            flow.setAdOpPosition(ext.getRecommend1());
        }

        if (hasSpotlights() && !model.isBlockBusterTemple()) {
            flow.addRow(new VideoDetailRowBean(getCurrentUrl(), RowViewFactory.PosterRowType.TITLE, this));
            flow.addRow(getVideoDetailRow());
        }
        if (model != null && model.mItemDetail != null && !CheckUtils.isEmpty(model.mItemDetail.getFullProgram())) {
            flow.addRow(new VideoDetailRowBean(getStringById(R.string.detail_video_fullprogram), RowViewFactory.PosterRowType.TITLE, this));
            flow.addRow(new VideoDetailRowBean(model.mItemDetail.getFullProgram(), RowViewFactory.PosterRowType.FULLPROGRAM, this));
        }

        if (model.mItemDetail != null && !CheckUtils.isEmpty(model.mItemDetail.getStars())) {
            // The stars title row holds a one-element list with the literal title. The star row
            // that follows also registers this presenter for onRecDisplay.
            flow.addRow(new VideoDetailRowBean(Arrays.asList("明星"), RowViewFactory.PosterRowType.TITLE, this));

            VideoDetailRowBean starsRow = new VideoDetailRowBean(model.mItemDetail.getStars(), RowViewFactory.PosterRowType.STAR, this);
            starsRow.setRecDisplayListener(this);
            flow.addRow(starsRow);
        }

        buildRecommendsAndOther(categoryCode, requestProgramCode, recommendPrograms, aiSource, recommendProgramsOther, flow);

        // Actor movies come after the recommendation blocks, so programs already placed there are
        // dropped by buildProgramBlock. The block gets at most 12 candidates and 2 rows.
        ArrayList<Program> results = getStarUniquePrograms(categoryCode, batchSearchResult);
        String actorMoviesTitle = getStringById(R.string.detail_video_actor_movies);
        buildProgramBlock(categoryCode, actorMoviesTitle, results, 2, flow);

        if (ext != null && !CheckUtils.isEmpty(ext.getAlbums())) {
            flow.addRow(new VideoDetailRowBean(getStringById(R.string.detail_video_album), RowViewFactory.PosterRowType.TITLE, null));
            List<LiteAlbum> albums = ext.getAlbums();
            // Only the first three albums are shown; subList returns a view of the ext list, not a
            // copy.
            if (albums.size() > 3) {
                albums = albums.subList(0, 3);
            }
            flow.addRow(new VideoDetailRowBean(albums, RowViewFactory.PosterRowType.ALBUM, this));
        }

        if (model != null && model.mItemDetail != null) {
            List<String> keyList = model.mItemDetail.getTags();
            HashMap<String, List<Program>> tagsProgramsMap = batchSearchResult.getTagPrograms();
            if (!CheckUtils.isEmpty(keyList) && tagsProgramsMap != null) {
                for (String key : keyList) {
                    List<Program> tagPrograms = tagsProgramsMap.get(key);
                    // Each tag gets its own titled block of at most one row of six. A tag with no
                    // entry in the map passes null, which buildProgramBlock ignores.
                    buildProgramBlock(categoryCode, key, tagPrograms, 1, flow);
                }
            }
        }

        LogUtils.debug(TAG, "<== buildFlow.", new Object[0]);
        return flow;
    }

    /**
     * Reports a favorite toggle to the stats service. pausePlayback passes the state from before
     * the toggle, so removeFromFavorite is true when an existing favorite was just deleted.
     * Category, content code and name are set only when non-empty; otherwise the event keeps its
     * defaults.
     */
    public final void sendFavoriteEvnoRio(final boolean removeFromFavorite) {
        LogUtils.debug(TAG_QOS, "sendFavoriteClickEvnoRio", new Object[0]);

        FavoriteClickEvnoRio favoriteClickEvnorio = new FavoriteClickEvnoRio();

        favoriteClickEvnorio.setCollectTime(System.currentTimeMillis());
        // 0 删除; 1 收藏;
        favoriteClickEvnorio.setFavoriteStatus(removeFromFavorite ? 0 : 1);

        if (model != null) {
            String categoryCode = model.getCategoryCode();
            if (!TextUtils.isEmpty(categoryCode)) {
                favoriteClickEvnorio.setCategoryCode(categoryCode);
            }
            String itemCode = model.getItemCode();
            if (!TextUtils.isEmpty(itemCode)) {
                favoriteClickEvnorio.setContentCode(itemCode);
            }
            if (model.mItemDetail != null) {
                String itemName = model.mItemDetail.getName();
                if (!TextUtils.isEmpty(itemName)) {
                    favoriteClickEvnorio.setContentName(itemName);
                }
            }
        }

        favoriteClickEvnorio.setFavoriteType(1);
        favoriteClickEvnorio.setAppCode("");
        favoriteClickEvnorio.setRecId("");

        ServiceLocator.getInstance().getStatsService().sendEvnoRio(favoriteClickEvnorio);
    }

    /**
     * Returns the spotlight section title string, not a URL, when spotlights exist, and null
     * otherwise; buildFlow uses it for the spotlight title row.
     */
    @Override
    public String getCurrentUrl() {
        if (!hasSpotlights()) {
            return null;
        }
        return getStringById(R.string.detail_video_spotlight);
    }

    /**
     * Turns a program list into an optional title row plus rows of up to six posters, with at most
     * maxVideoRows rows. Candidates exclude null programs, empty codes, a code equal to
     * categoryCode, and codes already placed in flow. A chunk shorter than four is skipped, so
     * leftovers never form a short row. Example: 15 candidates with maxVideoRows 2 give rows [0,6)
     * and [6,12); 9 candidates give only [0,6), because [6,9) has three.
     */
    public void buildProgramBlock(String categoryCode, String subTitle, List<Program> programs, int maxVideoRows, VideoDetailFlow flow) {
        //节目列表过滤条件：去掉当前节目或者去掉已经在其他行出现过的节目
        LogUtils.debug(TAG, "==> buildProgramBlock:", new Object[0]);

        if (programs == null) {
            return;
        }
        LogUtils.debug(TAG, "==> buildProgramBlock:title = " + subTitle + ",rowCount = " + maxVideoRows + ",programs.size = " + programs.size(), new Object[0]);

        List<Program> tempPrograms = new ArrayList<Program>();

        for (Program program : programs) {
            if (program != null && !TextUtils.isEmpty(program.getCode()) && !program.getCode().equals(categoryCode) && !flow.containsProgram(program.getCode())) {
                tempPrograms.add(program);
            }
        }

        LogUtils.debug(TAG, "==> buildProgramBlock:title = " + subTitle + ",rowCount = " + maxVideoRows + ",candidatePrograms.size = " + tempPrograms.size(), new Object[0]);

        // Four candidates are enough for the first row, so with a maxVideoRows of at least 1, as
        // every caller here passes, a title is never added without a row under it.
        if (tempPrograms.size() >= 4 && !TextUtils.isEmpty(subTitle)) {
            flow.addRow(new VideoDetailRowBean(subTitle, RowViewFactory.PosterRowType.TITLE, this));
        }

        int totalGeneratedRows = 0;
        int startIndex = 0;
        int endIndex;
        int rowSize;

        while (startIndex < tempPrograms.size() && totalGeneratedRows < maxVideoRows) {
            endIndex = startIndex + 6;
            if (endIndex > tempPrograms.size()) {
                endIndex = tempPrograms.size();
            }

            rowSize = endIndex - startIndex;
            if (rowSize >= 4) {
                List<Program> videoList = tempPrograms.subList(startIndex, endIndex);
                VideoDetailRowBean recRow = new VideoDetailRowBean(videoList, RowViewFactory.PosterRowType.PROGRAM, this);
                // Rows whose first program came from a recommendation report their display to this
                // presenter through onRecDisplay.
                if (videoList.get(0) != null && videoList.get(0).getRecommendStatus().getFromRecommend()) {
                    recRow.setRecDisplayListener(this);
                }
                flow.addRow(recRow);

                // Only programs that made it into a row are recorded; skipped leftovers stay
                // available to later blocks.
                for (Program program : videoList) {
                    flow.addProgramCode(program.getCode());
                }

                totalGeneratedRows++;
            }

            startIndex = endIndex;
        }
    }

    public final void clearHistoryBookmark() {
        model.setHistoryBookmark(null);
    }

    /**
     * Delegates to OttDataManager, which reports to callback; no presenter state is touched.
     */
    @Override
    public void loadProgramPreview(String programCode, int episodeNum, ProgramPreviewEpgCallback callback) {
        LogUtils.debug(TAG, "[loadProgramPreviewImages], programCode: " + programCode + ", episodeNum: " + episodeNum, new Object[0]);
        OttDataManager.INSTANCE.getProgramStatus(programCode, episodeNum, callback);
    }

    /**
     * 开始播放
     */
    public final void startVideoPlay(int validPlayRecordSec) {
        // Hands the view what it needs to play the current clip: its episode index, the auth
        // result, the pre-roll ad list and the start position in seconds. AdTools.waitForAdLoading
        // is called first so adLoadListener can fill the pre-roll list before it is passed.
        // handleAuthInfo passes the record time, authVideo passes 0, and submitOrder passes the
        // saved progress.
        TimeCounter.getInstance().logStep("checkVideoPreAdLoading");
        AdTools.INSTANCE.waitForAdLoading();

        TimeCounter.getInstance().logStep("startVideoPlay start");

        getView().onAuthResult(model.getCrtVideoIndex(), model.getAuthResult(), model.mVideoAdResourceList, validPlayRecordSec);

        TimeCounter.getInstance().logStep("startVideoPlay end");
    }

    /**
     * Queries licences on an io thread and shows them on the main thread through showLicences.
     */
    public final void loadLicences(String programCode) {
        RecmdLicencesHelper helper = new RecmdLicencesHelper();
        helper.queryLicencesObservable(programCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ProgramLicences>() {
            @Override
            public void accept(ProgramLicences programLicences) {
                showLicences(programLicences);
            }
        });
    }

    /**
     * Toggles the item's local schedule record. An existing record is deleted; otherwise a
     * Schedule built from the detail, with the first clip's URI and the CP name when present, is
     * inserted. The model flag then flips and the schedule op bean is rebuilt.
     */
    @Override
    public void stopPlayback() {
        if (model == null || model.mItemDetail == null) {
            return;
        }

        final boolean isSchedule = model.getSchedule();
        ItemDetail remoteItem = model.mItemDetail;
        if (isSchedule) {
            DataProxy.getInstance().deleteSchedule(model.getItemCode());
        } else {
            Schedule schedule = new Schedule();
            schedule.setUpdateEpisodeIndex(remoteItem.getUpdateEpisodeNum());
            schedule.setRelease(0);
            schedule.setFinish(remoteItem.getIsFinished());
            schedule.setType(remoteItem.getType());
            schedule.setBigIcon(ImageUtils.toFullUrl(remoteItem.getPoster()));
            schedule.setItemTitle(remoteItem.getName());
            schedule.setCategoryCode(model.getCategoryCode());
            schedule.setItemCode(remoteItem.getCode());
            schedule.setContentType(remoteItem.getContentType());
            if (remoteItem.getVideoClip() != null && remoteItem.getVideoClip().get(0) != null) {
                schedule.setUri(remoteItem.getVideoClip().get(0).getUri());
            }
            if (null != remoteItem.getCpDisplayName() && !remoteItem.getCpDisplayName().isEmpty()) {
                schedule.setCpName(remoteItem.getCpDisplayName());
            }
            DataProxy.getInstance().insertSchedule(schedule);
        }

        model.setSchedule(!isSchedule);
        refreshScheduleOperation();
    }

    /**
     * Hides the selector for a missing detail, a single-video item or the blockbuster template.
     * Otherwise it passes the detail and the record-or-first episode index to onDetailLoaded.
     */
    public final void showEpisodeSelector() {
        if (getDetail() == null || getDetail().isSingle() || (model != null && model.isBlockBusterTemple())) {
            getView().onHide();
        } else {
            getView().onDetailLoaded(getDetail(), model.getRecordOrFirstEpisodeIndex());
        }
    }

    /**
     * 加载本地播放历史
     */
    public final void storeHistoryBookmark(ValtaRiaStatus valtaRiaStatus) {
        // Stores the local status as the model's history bookmark (offset as play time, item index
        // as episode) only when isValidHistory accepts it. Otherwise any earlier history bookmark
        // is removed, so prepareAutoBookmark does not resume from an invalid record.
        LogUtils.debug(TAG, "==> storeHistoryBookmark. status = " + valtaRiaStatus, new Object[0]);
        if (valtaRiaStatus == null) {
            clearHistoryBookmark();
            return;
        }

        if (isValidHistory(valtaRiaStatus)) {
            Bookmark bookmark = new Bookmark();
            bookmark.setPlayTime(valtaRiaStatus.getOffset());
            bookmark.setEpisodeIndex(valtaRiaStatus.getItemIndex());
            model.setHistoryBookmark(bookmark);
        } else {
            clearHistoryBookmark();
        }
    }

    /**
     * Toggles the favorite: it deletes the favorite when the item is already favorited, and
     * otherwise inserts a Favorite built from the detail. The model flag then flips, the favorite
     * op bean is rebuilt, and the stats event receives the state from before the toggle.
     */
    @Override
    public void pausePlayback() {
        if (model == null || model.mItemDetail == null) {
            return;
        }
        final boolean isFavorited = model.isFavorited();
        final ItemDetail remoteItemDetail = model.mItemDetail;
        if (isFavorited) {
            DataProxy.getInstance().deleteFavorite(model.getItemCode(), remoteItemDetail.getType());
        } else {
            Favorite favorite = new Favorite();
            favorite.setType(remoteItemDetail.getType());
            favorite.setBigIcon(ImageUtils.toFullUrl(remoteItemDetail.getPoster()));
            favorite.setItemTitle(remoteItemDetail.getName());
            favorite.setCategoryCode(model.getCategoryCode());
            favorite.setItemCode(remoteItemDetail.getCode());
            favorite.setEpisodeIndex(remoteItemDetail.getEpisodeNum());
            favorite.setContentType(remoteItemDetail.getContentType());
            if (remoteItemDetail.getVideoClip() != null
                    && remoteItemDetail.getVideoClip().get(0) != null) {
                favorite.setUri(remoteItemDetail.getVideoClip().get(0).getUri());
            }
            if (null != remoteItemDetail.getCpDisplayName() && !remoteItemDetail.getCpDisplayName().isEmpty()) {
                favorite.setCpName(remoteItemDetail.getCpDisplayName());
            }
            DataProxy.getInstance().insertFavorite(favorite);
        }
        model.setFavorited(!isFavorited);
        refreshFavOperation();

        sendFavoriteEvnoRio(isFavorited);
    }

    /**
     * Returns a new FloorPageBean with the same page index, floors and logos, but only the floor
     * collections the detail page can show. A collection stays only if it has exactly one floor
     * and every recommend in that floor has a show type in includedTypes. Example with 6, 11, 12:
     * a one-floor collection of types 6 and 11 stays, one with types 6 and 7 is dropped, and any
     * two-floor collection is dropped. A null collection list returns the input unchanged, and a
     * null floor counts as included. floorPageBean must be non-null.
     */
    public final FloorPageBean filterFloorPageBean(FloorPageBean floorPageBean, List<Integer> includedTypes) {
        LogUtils.debug(TAG, "filterFloorPageBean floorPageBean=" + floorPageBean.toString()
                + ", includedTypes=" + includedTypes.toString(), new Object[0]);
        List<FloorCollection> floorCollections = floorPageBean.getFloorCollections();
        if (floorCollections == null) {
            return floorPageBean;
        }
        List<FloorCollection> tempFloorCollections = new ArrayList<>();
        for (FloorCollection floorCollection : floorCollections) {
            // 仅保留单个楼层且楼层内推荐位类型都在支持范围内的楼层集合
            boolean isFilterFloor = true;
            List<Floor> floors = floorCollection.getFloors();
            Floor floor;
            if (floors != null && floors.size() == 1) {
                floor = floors.get(0);
                boolean isIncludedFloor = true;
                if (floor != null) {
                    List<Recommend> recommendList = floor.getRecmds();
                    for (Recommend recommend : recommendList) {
                        if (!includedTypes.contains(recommend.getShowType())) {
                            isIncludedFloor = false;
                            break;
                        }
                    }
                }
                if (isIncludedFloor) {
                    isFilterFloor = false;
                }
            }
            if (!isFilterFloor) {
                tempFloorCollections.add(floorCollection);
            }
        }
        LogUtils.debug(TAG, "filterFloorPageBean floorCollections =" + tempFloorCollections.toString(), new Object[0]);
        return new FloorPageBean(floorPageBean.getPageIndex(), floorPageBean.getFloors(), tempFloorCollections, floorPageBean.getLogos());
    }

    /**
     * Refreshes the UI after a successful auth: the op beans, a one-time view reset on first
     * entry, and then the fee description on a freshly built desc bean with this presenter as its
     * fee listener.
     */
    public final void updateAuthInfoUi() {
        updateOpBeans();
        if (model.isFirstEnter()) {
            getView().onReset();
            // Clearing firstEnter keeps later handleAuthInfo successes, such as on the resume
            // path, from resetting the view again.
            model.setFirstEnter(false);
        }
        VideoDetailDescBean descBean = model.buildDescBean(this);
        TimeCounter.getInstance().logStep("authProgram updateFeeViewInfo");
        updateFeeDesc(descBean, this);
    }

    /**
     * True when the auth result is paid and not limited with no trial time left, or when
     * trySeeUnlocked is set; a null model or auth result gives false.
     */
    @Override
    public boolean isPlaying() {
        return model != null && model.getAuthResult() != null
                && ((AuthResultUtils.isPaidAndNotLimited(model.getAuthResult()) && model.getAuthResult().getTrySeeTime() <= 0)
                || trySeeUnlocked);
    }

    /**
     * 根据持久化索引查找playIndex<br>
     *
     * @return 查找到剧集视频则返回剧集在原集合中的索引，查找不到返回0，表示播放第一个视频
     */
    public final int findEpisodeClipPosition(int crtVideoIndex) {
        // Linear search by episode index. Example: with clips indexed 1, 2, 4, 5, crtVideoIndex 4
        // gives position 2, while index 3 is absent and gives 0, the same value as a match on the
        // first clip.
        List<VideoClip> videoClips = getDetail().getVideoClip();
        int playIndex = 0;

        for (int i = 0; i < videoClips.size(); i++) {
            if (crtVideoIndex == videoClips.get(i).getEpisodeIndex()) {
                playIndex = i;
                break;
            }
        }

        return playIndex;
    }

    /**
     * Fills the page once a valid detail is stored. Template, input and description come first,
     * then model op beans and product marks, then the poster (the full-screen variant for the
     * blockbuster template), the schedule flag, the episode selector, both ad requests and the
     * market rules. It runs on the main thread right after loadFavHistory has queued its io work,
     * so it is not ordered relative to fetchFavHistory or the auth that starts.
     */
    public final void onDetailLoaded(ItemDetail itemDetail) {
        getView().onCodeReceived(model.getTemple());
        getView().onInputReady(model.getInputParam(), model.mItemDetail);

        VideoDetailDescBean descBean = model.buildDescBean(this);
        getView().onDescriptionReady(model.getInputParam(), itemDetail, descBean);

        // The full, spotlight and selection op beans are built first. updateOpBeans then adds the
        // auth-dependent ones, but skips them until an auth result exists.
        model.updateFullOpBean();
        model.updateSpotlightBean();
        model.updateSelectionBean();

        updateOpBeans();

        buildProductMarks(itemDetail);

        if (model.isBlockBusterTemple()) {
            loadFullScreenPoster(itemDetail);
        } else {
            loadPoster(itemDetail);
        }
        loadSchedule();
        showEpisodeSelector();

        // Both ad types are requested for the current or default episode; requestAdResource needs
        // mItemDetail, which checkDetailResult has already set.
        requestAdResource(AdType.VIDEO_PRE);
        requestAdResource(AdType.VIDEO_PAUSE);

        loadMarketRules();
    }

    /**
     * Calls getVideoStreamData for the recommend on an io thread and does not use any return
     * value. On completion, on the main thread, it chains into playRecommend, which delivers the
     * play info to recommendListener.
     */
    @Override
    public void showRecommend(final Recommend recommend, final VideoDetailCallback recommendListener) {
        LogUtils.debug(TAG, "[nextVideoStreamViewData] recommend=" + recommend, new Object[0]);

        if (streamRepository == null) {
            streamRepository = new VideoStreamRepository();
        }

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                streamRepository.getVideoStreamData(recommend);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        playRecommend(recommend, recommendListener);
                    }
                }).subscribe();
    }

    /**
     * Picks the recommendation request for the first ai source: "1" uses the cf retrieve id, and
     * anything else uses item_base. It returns null, not an empty observable, when the source
     * list, the detail or the item code is missing or the first source is empty. loadMixedFlow
     * then stops without subscribing, and loadRecommendOnly skips its load.
     */
    public final Observable<List<Program>> loadAiRecommend(ArrayList<String> aiSources, String categoryCode,
                                                     String itemCode, ItemDetail itemDetail) {
        if (aiSources == null || itemDetail == null || TextUtils.isEmpty(itemCode)) {
            return null;
        }
        if (aiSources.size() <= 0) {
            return null;
        }

        String aiSource = aiSources.get(0);
        if (aiSource == null || aiSource.isEmpty()) {
            LogUtils.debug(TAG, "==> aiSource is null", new Object[0]);
            return null;
        }

        Observable<List<Program>> recommendObservable;
        if (aiSource.equalsIgnoreCase("1")) {
            recommendObservable = loadIntelRecommend(categoryCode, itemCode, itemDetail.getContentType(), "cf", aiSource);
        } else {
            recommendObservable = loadIntelRecommend(categoryCode, itemCode, itemDetail.getContentType(), "item_base", aiSource);
        }

        return recommendObservable;
    }

    public final void refreshFavOperation() {
        model.updateFavOpBean();
    }

    /**
     * Loads one floor page of a tab from the current data manager, on io, with results on the main
     * thread. Each page goes through handleFloorPageTabSwitch, which trims positions and starts
     * the channel and category lookups. Errors become a placeholder bean with page index -1 and no
     * floors. A null observable from the data manager is returned as null, so
     * subscribeFlowAndFloors delivers rows only.
     */
    public final Observable<FloorPageBean> queryFloorPageByTab(String tabCode, int floorPageIndex) {
        LogUtils.debug(TAG, "getFloorPageByTabAndIndexObservable: tabCode = " + tabCode + " floorPageIndex = " + floorPageIndex, new Object[0]);
        Observable<FloorPageBean> floorPageBeanObservable = DataManagerHolder.CURRENT.getDataManager().queryFloorPagesByTabAndIndex(tabCode, floorPageIndex);
        Observable<FloorPageBean> floorPageObservable = floorPageBeanObservable;
        if (floorPageBeanObservable != null) {
            floorPageObservable = floorPageBeanObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<FloorPageBean, FloorPageBean>() {
                @Override
                public FloorPageBean apply(FloorPageBean floorPageBean) {
                    return handleFloorPageTabSwitch(floorPageBean);
                }
            }).onErrorReturn(new Function<Throwable, FloorPageBean>() {
                @Override
                public FloorPageBean apply(Throwable throwable) throws Exception {
                    LogUtils.debug(TAG, "queryFloorPagesByTabAndIndex is empty", new Object[0]);
                    return new FloorPageBean(-1, null, null);
                }
            });
        }
        return floorPageObservable;
    }

    /**
     * Attaches the fee listener only when the bean has none, so an existing listener is not
     * replaced; then it sets the order-valid fee value on the bean.
     */
    public final void updateFeeDesc(VideoDetailDescBean videoDetailDescBean, VideoDetailDescBean.OnFeeDescribeChangeListener feeDescChangeListener) {
        if (videoDetailDescBean == null) {
            return;
        }

        if (videoDetailDescBean.getOnFeeDescChangeListener() == null && feeDescChangeListener != null) {
            videoDetailDescBean.setOnFeeDescChangeListener(feeDescChangeListener);
        }

        videoDetailDescBean.setVideoFee(model.getOrderValid());
    }

    /**
     * Stores the given seconds as the model's video progress. After a successful order,
     * submitOrder resumes from this value, or from the play record time when it is 0 or less.
     */
    @Override
    public void setVolume(int seekTime) {
        LogUtils.debug(TAG, "saveStatusWhenOrder =" + seekTime, new Object[0]);
        model.setVideoProgressSecs(seekTime);
    }

    /**
     * Returns Observable.empty() for a null or empty id list, so mergeDelayError in
     * loadChannelAndCategoryMaps completes that side without emitting.
     */
    public final Observable queryJxCategoryMap(List categoryIds) {
        if (categoryIds != null && !categoryIds.isEmpty()) {
            return OttDataManager.INSTANCE.getJxCategoryMapDefault(categoryIds).map(new Function<BesTVResult, JxCategoryMap>() {
                @Override
                public JxCategoryMap apply(BesTVResult besTVResult) {
                    if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof JxCategoryMap) {
                        return (JxCategoryMap) besTVResult.getResultObj();
                    } else {
                        return null;
                    }
                }
            });
        } else {
            return Observable.empty();
        }
    }

    /**
     * Needs both the detail and an auth result, so before the first auth response it does nothing;
     * handleAuthInfo calls it again through updateAuthInfoUi once the result is stored.
     */
    public final void updateOpBeans() {
        if (model.mItemDetail == null || model.getAuthResult() == null) {
            return;
        }

        model.updateOpBeans();
        model.updateScheduleOpBean();
    }

    /**
     * Reports switchingEpisode.
     */
    @Override
    public boolean isFullscreen() {
        return switchingEpisode;
    }

    /**
     * Same contract as queryJxCategoryMap; the true flag is passed straight to getJxChannelMap.
     */
    public final Observable queryJxChannelMap(final List channelIds) {
        if (channelIds != null && !channelIds.isEmpty()) {
            return OttDataManager.INSTANCE.getJxChannelMap(channelIds, true).map(new Function<BesTVResult, JxChannelMap>() {
                @Override
                public JxChannelMap apply(BesTVResult besTVResult) {
                    if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof JxChannelMap) {
                        return (JxChannelMap) besTVResult.getResultObj();
                    } else {
                        return null;
                    }
                }
            });
        } else {
            return Observable.empty();
        }
    }

    public final void refreshOrderOperation() {
        model.updateOrderOpBean();
    }

    /**
     * Scans recommends whose first item has link type 16 and parses the alias from that item's
     * URI. Link-info type 1 adds the alias to channelIds and type 2 adds it to categoryIds; other
     * types are ignored. Recommends with no items are skipped. Both lists are filled in place for
     * loadChannelAndCategoryMaps.
     */
    public final void collectAiSources(List<Recommend> recommends, List<String> channelIds, List<String> categoryIds) {
        for (Recommend recommend : recommends) {
            List<RecommendItem> items = recommend.getItems();
            if (items.size() <= 0) {
                continue;
            }
            if (items.get(0).getLinkType() != 16) {
                continue;
            }
            LinkInfo linkInfo = JxParamUtils.parseExtAlias(items.get(0).getUri());
            String aiAlias = null;
            if (linkInfo != null) {
                aiAlias = linkInfo.getAlias();
            }
            if (aiAlias != null) {
                if (linkInfo.getType() == 1) {
                    channelIds.add(aiAlias);
                } else if (linkInfo.getType() == 2) {
                    categoryIds.add(aiAlias);
                }
            }
        }
    }

    /**
     * Runs on the main thread inside the map in queryFloorPageByTab and mutates the bean in place.
     * Positions whose left column is at or beyond the floor's column count are removed; then ai
     * aliases are collected from the remaining positions and their lookups are started. Example: a
     * floor with col 3 and recommends at left 0, 1, 2, 3 loses the one at 3.
     */
    public final FloorPageBean handleFloorPageTabSwitch(FloorPageBean floorPageBean) {
        LogUtils.debug(TAG, "Tab switch event deal floorPageBean begin request time = " + System.currentTimeMillis(), new Object[0]);
        if (floorPageBean == null) {
            return null;
        }
        LogUtils.debug(TAG, "queryFloorPageByTabAndIndex apply floorPageBean = " + floorPageBean, new Object[0]);
        List<String> channelIds = new ArrayList<>();
        List<String> categoryIds = new ArrayList<>();
        for (FloorCollection collection : floorPageBean.getFloorCollections()) {
            for (Floor floor : collection.getFloors()) {
                List<Recommend> recommends = floor.getRecmds();
                int recommendSize = recommends.size();
                int leftSize = floor.getCol();
                // Iterating from the end lets remove(i) run without shifting recommends that have
                // not been visited yet.
                for (int i = recommendSize - 1; i >= 0; i--) {
                    Recommend recommend = recommends.get(i);
                    int leftIndex = recommend.getLeft();
                    if (leftIndex >= leftSize) {
                        //过滤size大于楼层size的位置
                        recommends.remove(i);
                    }
                }
                collectAiSources(recommends, channelIds, categoryIds);
            }
        }
        loadChannelAndCategoryMaps(channelIds, categoryIds);
        LogUtils.debug(TAG, "Tab switch event deal floorPageBean finish request time = " + System.currentTimeMillis(), new Object[0]);
        return floorPageBean;
    }

    /**
     * Opens another program. A program that needs a third-party app goes to the jump helper.
     * Otherwise the timing counter is reset, and a detail intent with the category, the item code
     * and, for recommended programs, their event parameter is handed to the view. Does nothing
     * once released.
     */
    @Override
    public void playProgram(Program program) {
        if (!released) {
            if (RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().needJumpThirdApp(program)) {
                RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jumpWithThirdInfoApp(program);
            } else {
                TimeCounter.getInstance().reset();
                TimeCounter.getInstance().logStep("======>statistics start");

                final Intent intent = new Intent("com.lanvezo.online.detail");
                intent.putExtra("CategoryCode", program.getCategoryCode());
                intent.putExtra("ItemCode", program.getCode());
                if (program.getRecommendStatus().getFromRecommend()) {
                    intent.putExtra("RecommendQosParam", program.getRecommendStatus().getEvnoRioParam());
                }
                // NEW_TASK together with MULTIPLE_TASK asks Android to start the detail page in a
                // new task even if one for it already exists.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                getView().onIntentReceived(intent);
            }
        }
    }

    /**
     * Returns -1 without a model. -9999, the marker prepareAutoBookmark stores for a launcher
     * episode of Integer.MAX_VALUE, is replaced by model.getMaxAvailEpisodeIndex().
     */
    public final int getEpisodeIndexOrDefault() {
        if (model == null) {
            return -1;
        }
        final VideoDetailModel localDetail = model;
        int recordIndex = localDetail.getRecordOrFirstEpisodeIndex();
        if (recordIndex == -9999) {
            recordIndex = model.getMaxAvailEpisodeIndex();
        }
        return recordIndex;
    }

    public final void refreshScheduleOperation() {
        model.updateScheduleOpBean();
    }

    /**
     * Returns "" rather than null when the model or its context is gone, so titles built after
     * release are empty strings.
     */
    public String getStringById(int resId) {
        String result = "";
        if (model != null && model.mAppContext != null) {
            result = model.mAppContext.getString(resId);
        }
        return result;
    }

    /**
     * Voice handler for "next episode": it finds the current clip's list position and switches to
     * the next position. Example: current at position 6 of 10 switches to position 7, and the
     * feedback says episode 8, because feedback numbers are the 1-based list position. Single
     * items (type 0) and the last clip only return feedback.
     */
    @Override
    public VoiceResult getVoiceResult() {
        VoiceResult result = VoiceResult.notSupported();
        result.setExecuted(true);

        if (getDetail().getType() == 0) {
            LogUtils.showLog(TAG, "onEpisodePlayEnd,TYPE_EPISODE_SINGLE", new Object[0]);
            return result;
        }

        final int currentPlayClipIndex = findEpisodeClipPosition(model.getCrtVideoIndex());
        if (currentPlayClipIndex < (getDetail().getVideoClip().size() - 1)) {
            int nextPlayClipIndex = currentPlayClipIndex + 1;
            LogUtils.showLog(TAG, "onEpisodePlayEnd,nextPlayClipIndex=" + nextPlayClipIndex, new Object[0]);

            switchingEpisode = true;
            getView().onCancel();
            setSpeed(getDetail().getVideoClip().get(nextPlayClipIndex).getEpisodeIndex());
            result.setFeedback(String.format(model.mAppContext.getResources().getString(R.string.voice_command_format_epi), (nextPlayClipIndex + 1)));
        } else {
            result.setFeedbackFromRes(R.string.voice_epi_gtt);
        }

        return result;
    }

    /**
     * Merges the per-star program lists round-robin. Pass count takes the count-th program of each
     * star in map order, skipping nulls, duplicates and the code equal to categoryCode, until 12
     * programs are collected or no star has a program at position count. Example: star A [p1, p2]
     * and star B [p2, p3] give p1, p2, then p3 (A's p2 is a duplicate), and then the loop stops. A
     * null categoryCode adds nothing, but the loop still terminates.
     */
    public final ArrayList<Program> getStarUniquePrograms(String categoryCode, BatchSearchResult batchSearchResult) {
        LogUtils.debug(TAG, "==> getStarUniquePrograms: ", new Object[0]);

        ArrayList<Program> resultList = new ArrayList<>();
        Set<String> ignoredIds = new HashSet<String>();
        LinkedHashMap<String, List<Program>> starsPrograms = batchSearchResult.getStarPrograms();
        int count = 0;

        while (true) {
            boolean hasShift = false;
            for (String key : starsPrograms.keySet()) {
                List<Program> values = starsPrograms.get(key);
                if (count >= values.size()) {
                    continue;
                }
                if (!hasShift) {
                    hasShift = true;
                }
                Program program = values.get(count);

                if (program != null && categoryCode != null && !categoryCode.equals(program.getCode()) && !(ignoredIds.contains(program.getCode()))) {
                    resultList.add(program);
                    ignoredIds.add(program.getCode());
                    if (resultList.size() == 12) {
                        // This break leaves only the star loop; the size check below then ends the
                        // outer loop.
                        break;
                    }
                }
            }

            if (hasShift) {
                count++;
            }
            if (!hasShift || resultList.size() >= 12) {
                break;
            }
        }

        LogUtils.debug(TAG, "<== getStarUniquePrograms." + "starProgramsSet.size = " + resultList.size(), new Object[0]);

        return resultList;
    }

    @Override
    public void seekTo(long millisec) {
    }

    /**
     * Sends the page-visited event with the times stamped by resumePlayback and hideLoading.
     * Content fields are filled only while a detail is loaded and the presenter is not released.
     */
    @Override
    public void showControls() {
        LogUtils.debug(TAG, "==> sendPageVisitedEvnoRio: ", new Object[0]);
        PageVisitedEvnoRio pageVisitedEvnoRio = new PageVisitedEvnoRio();

        pageVisitedEvnoRio.setPageName("VideoDetailPage");
        pageVisitedEvnoRio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_PROGRAMME_DETAIL);
        // 99 - 其他
        if (hasItemDetail()) {
            pageVisitedEvnoRio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_OTHER);
            pageVisitedEvnoRio.setContentCode(model.getItemCode());
            pageVisitedEvnoRio.setContentName(model.mItemDetail.getName());
            pageVisitedEvnoRio.setContentCategory(model.getCategoryCode());
        }
        pageVisitedEvnoRio.setEnterTime(pageEnterTime);
        pageVisitedEvnoRio.setLeaveTime(pageLeaveTime);

        ServiceLocator.getInstance().getStatsService().sendEvnoRio(pageVisitedEvnoRio);
        LogUtils.debug(TAG, "<== sendPageVisitedEvnoRio: ", new Object[0]);
    }

    /**
     * Callback code uses this rather than view. Once released, or when view is null, it returns a
     * lazily created EmptyVideoDetailCallback, so late async results after dispose are delivered
     * to that object instead of dereferencing null.
     */
    public final VideoDetailCallback getView() {
        VideoDetailCallback realView = null;

        if (view != null && !released) {
            realView = view;
        } else {
            if (fallbackView == null) {
                fallbackView = new EmptyVideoDetailCallback();
            }

            realView = fallbackView;
        }

        return realView;
    }

    /**
     * Switches episode: authVideo starts the asynchronous auth for episodeIndex, onPlayStart
     * resets the player UI at once, and both ad types are requested again. onPlayStart and the ad
     * requests run before the auth response arrives.
     */
    @Override
    public void setSpeed(int episodeIndex) {
        TimeCounter.getInstance().logStep("playNewVideo start");
        // 选集
        authVideo(episodeIndex);
        TimeCounter.getInstance().logStep("playNewVideo end authVideo");

        getView().onPlayStart();
        TimeCounter.getInstance().logStep("playNewVideo end resetMediaViewUi");

        //开始加载新的广告
        setContentRef(AdType.VIDEO_PRE);
        setContentRef(AdType.VIDEO_PAUSE);
        TimeCounter.getInstance().logStep("playNewVideo end requestAdContent");
    }

    /**
     * 加载Detail之后需要进行的鉴权操作
     */
    public final void handleAuthInfo(final BesTVResult result, final String itemCode, final boolean resumePlaying) {
        // Applies an auth response from authProgram; stale responses (released presenter, error
        // already handled, other item) are dropped. On success, the result is stored and the UI is
        // updated. The resume path then calls resumePlay; the first-load path starts playback at
        // the play record time and schedules prepare() 1.5 s later on the view's Handler, so the
        // rows load after playback has begun. On failure, the error is posted to the Handler and
        // errorHandled is set, which blocks later auth handling for this presenter.
        final long authIndexTime = TimeCounter.getInstance().now();
        TimeCounter.getInstance().logStep("handleAuthInfo start thread id =" + Thread.currentThread().getId());
        if (released || errorHandled || !isCurrentItem(itemCode)) {
            return;
        }

        //鉴权处理， 该鉴权处理不是鉴权接口调用， 而是解析鉴权结果并处理结果， 如免费/付费/订购/错误码等解析
        final AuthResultUtils.PlayResult error = model.check(result);
        if (error == null) {
            getView().onStart2();
            model.updateAuthRet(result);
            updateAuthInfoUi();
            TimeCounter.getInstance().logStepEnd("handleAuthInfo authIndex cost", authIndexTime);
            if (resumePlaying) {
                getView().resumePlay();
            } else {
                TimeCounter.getInstance().logStep("authProgram checkAd2Play");
                startVideoPlay(model.getPlayRecordTime());
                TimeCounter.getInstance().logStep("authProgram checkAd2Play end");
                // Without a handler, prepare() is not scheduled here, so this path does not load
                // the rows or recommendations.
                final Handler handler = getView().getHandler();
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prepare();
                        }
                    }, 1500L);
                }
            }
        } else {
            final String traceId = result != null ? result.getTraceId() : null;
            final String requestUrl = result != null ? result.getRequestUrl() : null;
            // Posting defers the error UI to the Handler's thread, while errorHandled is set at
            // once, before the posted task runs.
            getView().getHandler().post(() -> showAuthError(error, traceId, requestUrl));
            errorHandled = true;
        }
    }

    /**
     * Requests ads of one type again; setSpeed calls this for both types after an episode switch.
     */
    @Override
    public void setContentRef(AdType adType) {
        requestAdResource(adType);
    }

    /**
     * Computes the episode and seek position for an auto-play or launcher-episode entry and stores
     * them as the model's auto bookmark; it runs in fetchFavHistory after the history bookmark is
     * set. Nothing is stored when the entry requests neither, or when no usable episode or
     * non-negative seek time results.
     */
    public final void prepareAutoBookmark() {
        if (model == null || model.mInputParam == null || (!model.mInputParam.isAutoPlay() && !model.mInputParam.isLauncherEpisodeNum())) {
            return;
        }

        final BaseDatabaseEntity entity = model.getHistoryBookmark();
        int index = -1;
        int seekTime = -1;
        boolean autoPlay = model.mInputParam.isAutoPlay();

        if (autoPlay) {
            index = model.mInputParam.getAutoPlayIndex();
            seekTime = model.mInputParam.getAutoPlaySeekTime();
        } else if (model.mInputParam.isLauncherEpisodeNum()) {
            index = model.mInputParam.getLauncherEpisodeNum();
            // Integer.MAX_VALUE from the launcher becomes the -9999 marker, which the checks below
            // accept as an episode even though it is not positive.
            if (index == Integer.MAX_VALUE) {
                index = -9999;
            }

            // The history position is reused only for the same episode: launcher episode 3 with
            // history at episode 3, 120 s gives seek 120, while history at episode 2 gives 0.
            if (entity != null && entity.getEpisodeIndex() == index) {
                seekTime = entity.getPlayTime();
            } else {
                seekTime = 0;
            }
        }

        List<VideoClip> videoClips = model.getVideoClips();
        // With no positive episode, the fallback is the history bookmark, then the first clip from
        // 0 s, and finally -1/-1, which is rejected below.
        if (index <= 0 && index != -9999) {
            if (null != entity) {
                index = entity.getEpisodeIndex();
                seekTime = entity.getPlayTime();
            } else if (videoClips != null && videoClips.size() > 0) {
                index = videoClips.get(0).getEpisodeIndex();
                seekTime = 0;
            } else {
                index = -1;
                seekTime = -1;
            }
        } else {
            // A negative auto-play seek takes the history play time, even when that history
            // belongs to another episode; without history it takes 0.
            if (seekTime < 0) {
                if (null != entity) {
                    seekTime = entity.getPlayTime();
                } else {
                    seekTime = 0;
                }
            } else if (hasItemDetail() && getDetail().isSingle()) {
                if (getDetail().getLength() > 0) {
                    if (seekTime >= getDetail().getLength()) {
                        seekTime = 0;
                    }
                }
            }
        }

        if (index <= 0 && index != -9999) {
            return;
        }
        if (seekTime < 0) {
            return;
        }
        Bookmark bookmark = new Bookmark();
        bookmark.setEpisodeIndex(index);
        bookmark.setPlayTime(seekTime);
        model.setAutoBookmark(bookmark);
    }

    /**
     * Only stamps the page entry time for the page-visited event; nothing else is resumed here.
     */
    @Override
    public void resumePlayback() {
        pageEnterTime = System.currentTimeMillis();
    }

    /**
     * 检查获取的的详情页数据
     * 1、ItemDetail获取失败
     * 2、视频列表为空
     */
    public final boolean checkDetailResult(final BesTVResult result, final String itemCode) {
        // Validates a detail response on the main thread and stores it. It returns true only for a
        // successful response for the current item with at least one clip, after setting the
        // detail on the model. Failures for the current item are posted as errors; a null result
        // object returns false silently. getResultObj() must be an ItemDetail or null.
        if (released || errorHandled) {
            return false;
        }
        // A failed response for another item skips this branch and returns false further down
        // without a report.
        if (!result.isSuccessed() && isCurrentItem(itemCode)) {
            getView().getHandler().post(() -> reportDetailError(result));
            return false;
        }

        ItemDetail itemDetail = (ItemDetail) result.getResultObj();
        LogUtils.debug(TAG, "result string =" + result.getHttpResponse(), new Object[0]);
        if (itemDetail != null && isCurrentItem(itemCode)) {
            LogUtils.debug(TAG, "ItemDetail =" + itemDetail.toString(), new Object[0]);
            if (itemDetail.getVideoClip() == null || itemDetail.getVideoClip().size() == 0) {
                final String traceId = result.getTraceId();
                final String requestUrl = result.getRequestUrl();
                getView().getHandler().post(() -> reportEmptyVideoClip(traceId, requestUrl));
            } else {
                model.setItemDetail(itemDetail);
                return true;
            }
        }

        return false;
    }

    /**
     * Builds stream view data for a whole recommend list on an io thread. It then calls
     * recommendListener.onRecommendsLoaded on the main thread in both outcomes: with the data, or
     * with null when building failed or returned null.
     */
    @Override
    public void showRecommendList(final List<Recommend> recommendList, final VideoDetailCallback recommendListener) {
        LogUtils.debug(TAG, "[queryListVideoStreamViewData] recommends=" + recommendList, new Object[0]);
        if (streamRepository == null) {
            streamRepository = new VideoStreamRepository();
        }

        Observable.fromCallable(new Callable<List<VideoStreamViewData>>() {
            @Override
            public List<VideoStreamViewData> call() throws Exception {
                List<VideoStreamViewData> viewDataList = streamRepository.getListVideoViewData(recommendList);
                if (viewDataList == null) {
                    throw new Exception("get view data error");
                }
                return viewDataList;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoStreamViewData>>() {
                    @Override
                    public void accept(List<VideoStreamViewData> viewDataList) {
                        recommendListener.onRecommendsLoaded(recommendList, viewDataList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        recommendListener.onRecommendsLoaded(recommendList, null);
                    }
                });
    }

    /**
     * A null status means there is no local record: the item counts as not favorited and has no
     * history bookmark.
     */
    public final void handleValtaRiaStatus(ValtaRiaStatus data) {
        LogUtils.debug(TAG, "==> handleValtaRiaStatus. status = " + data, new Object[0]);
        model.setFavorited(data != null && data.isFavorite());
        storeHistoryBookmark(data);
    }

    /**
     * Voice handler for the "previous episode" command: it moves to the list position before the
     * current clip. Position 0 only gets the first-episode feedback, and single items (type 0)
     * return without switching.
     */
    @Override
    public VoiceResult getNextInfo() {
        VoiceResult result = VoiceResult.notSupported();
        result.setExecuted(true);
        if (getDetail().getType() == 0) {
            LogUtils.showLog(TAG, "onEpisodePlayEnd,TYPE_EPISODE_SINGLE", new Object[0]);
            return result;
        }

        final int currentPlayClipIndex = findEpisodeClipPosition(model.getCrtVideoIndex());
        if (currentPlayClipIndex >= 1) {
            final int nextPlayClipIndex = currentPlayClipIndex - 1;
            LogUtils.showLog(TAG, "playPrevVideoByVoice,prevPlayClipIndex=" + nextPlayClipIndex, new Object[0]);

            switchingEpisode = true;
            getView().onCancel();
            setSpeed(getDetail().getVideoClip().get(nextPlayClipIndex).getEpisodeIndex());
            result.setFeedback(String.format(model.mAppContext.getResources().getString(R.string.voice_command_format_epi), (nextPlayClipIndex + 1)));
        } else {
            LogUtils.showLog(TAG, "playPrevVideoByVoice failed ,currentPlayClipIndex=" + currentPlayClipIndex, new Object[0]);
            if (currentPlayClipIndex == 0) {
                result.setFeedbackFromRes(R.string.voice_epi_first);
            } else {
                result.setFeedbackFromRes(R.string.voice_epi_lt0);
            }
        }
        return result;
    }

    /**
     * Returns false once released, even if the model still holds a detail.
     */
    public final boolean hasItemDetail() {
        return !released && model != null && model.mItemDetail != null;
    }

    /**
     * 判断本地记录是否合法
     */
    public final boolean isValidHistory(ValtaRiaStatus statusData) {
        // Accepts a local record only when its episode index is positive and its offset is
        // non-negative. Without a loaded detail, the record is accepted as it is. For a single
        // video the offset must be below a positive length, so offset 5400 of length 5400 is
        // rejected. For a series the index must match some clip's episode index.
        if (statusData == null || statusData.getItemIndex() <= 0 || statusData.getOffset() < 0) {
            return false;
        }
        if (!hasItemDetail()) {
            return true;
        }
        if (model.mItemDetail.isSingle()) {
            if (model.mItemDetail.getLength() > 0 && statusData.getOffset() >= model.mItemDetail.getLength()) {
                return false;
            }
            return true;
        }

        if (model.getVideoClips() == null) {
            return false;
        }
        int index = statusData.getItemIndex();
        for (int i = 0; i < model.getVideoClips().size(); i++) {
            VideoClip videoClip = model.getVideoClips().get(i);
            if (videoClip != null && index == videoClip.getEpisodeIndex()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback from MarketDataCache, which receives this presenter in loadMarketRule; it reloads
     * all three market rule types.
     */
    @Override
    public void onDone() {
        loadMarketRules();
    }

    /**
     * Reports a click on a cloud recommendation position. Unlike sendRecProgramClickEvnoRio, there
     * is no recommendation QoS data, so the scene is "1", the recommendation id fields are empty,
     * and the caller's search event id is attached.
     */
    @Override
    public void savePosition(LitePosition position, String searchEventId) {
        LogUtils.debug(TAG, "==> sendCloudRecPositionClickEvnoRio: " + position.getTitle() + "eventID=" + searchEventId, new Object[0]);
        PositionClickEvnoRio positionClickEvnoRio = new PositionClickEvnoRio();

        positionClickEvnoRio.setEpgVersion("AlphaTV");
        positionClickEvnoRio.setTabType("normal");
        positionClickEvnoRio.setShowType(String.valueOf(11));
        positionClickEvnoRio.setItemType(position.getLinkType());
        positionClickEvnoRio.setItemName(position.getTitle());
        positionClickEvnoRio.setItemUri(position.getUri());

        positionClickEvnoRio.setSceneCode("1");
        positionClickEvnoRio.setPositionCode(position.getRecommendCode());
        positionClickEvnoRio.setRecId("");
        positionClickEvnoRio.setRecTransNo("");
        positionClickEvnoRio.setStrategyId("");
        positionClickEvnoRio.setRetrieveId("");
        positionClickEvnoRio.setExpId("");
        positionClickEvnoRio.setPageName("VideoDetailPage");
        positionClickEvnoRio.setSearchEventId(searchEventId);

        ServiceLocator.getInstance().getStatsService().sendEvnoRio(positionClickEvnoRio);
        LogUtils.debug(TAG, "<== sendRecProgramClickEvnoRio.", new Object[0]);
    }

    /**
     * Guard for async callbacks: a response captured for item "A" is discarded once the model
     * holds "B", and an empty code never matches.
     */
    public final boolean isCurrentItem(String itemCode) {
        return !TextUtils.isEmpty(itemCode) && model != null && itemCode.equals(model.getItemCode());
    }

    @Override
    public String getCurrentId() {
        return model.getItemCode();
    }

    /**
     * VideoDetailPresenterAspectj makes the decision; it receives this presenter and the execution
     * join point wrapped in a VideoDetailLoadTask closure. When the result is true, start() calls
     * authProgram(true).
     */
    @AnnoVDPisNeedCheckAuth
    public boolean isNeedCheckAuth() {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(JP_IS_NEED_CHECK_AUTH_EXEC, this, this);
        VideoDetailPresenterAspectj aspectj = VideoDetailPresenterAspectj.getInstance();
        Object[] args = new Object[]{this, joinPoint};
        return aspectj.isNeedCheckAuth(new VideoDetailLoadTask(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Registers the voice commands this page understands, keyed by command string, each with its
     * list of phrases; the item name is formatted into the last-episode and favorite phrases. The
     * executor maps each recognized command to a handler: episode N, last episode via
     * getPlaybackInfo(-1), previous via getNextInfo, next via getVoiceResult, and favorite or
     * unfavorite via pausePlayback. It returns an empty tag when the presenter is released or has
     * no context.
     */
    @Override
    public VoiceTag2 getVoiceTag() {
        VoiceTag2 tag = new VoiceTag2();
        LogUtils.debug(TAG, "getPersonalVoiceTag", new Object[0]);

        if (!released && model != null) {
            VoiceRegBag bag = new VoiceRegBag();
            Context mAppContext = model.mAppContext;

            if (mAppContext == null) {
                return tag;
            }

            bag.put(mAppContext.getString(R.string.voice_command_exit), new ArrayList<String>());
            final String episodeExpresssion = mAppContext.getString(R.string.voice_command_episode);
            bag.put(episodeExpresssion, Arrays.asList(mAppContext.getResources().getStringArray(R.array.voices_episode)));

            final String episodeLastSelf = mAppContext.getString(R.string.voice_command_episode_last_self);
            final String episodePrevSelf = mAppContext.getString(R.string.voice_command_episode_prev_self);
            final String episodeNextSelf = mAppContext.getString(R.string.voice_command_episode_next_self);
            final String favoriteSelf = mAppContext.getString(R.string.voice_command_favorite_with_program);
            final String cancelFavoriteSelf = mAppContext.getString(R.string.voice_command_cancel_favorite_with_program);
            String mName = "";
            if (model.mItemDetail != null) {
                mName = model.mItemDetail.getName();
            }

            bag.put(episodeLastSelf, VoiceRegBag.formatAll(mAppContext.getResources().getStringArray(R.array.voices_episode_last_self), mName));
            bag.put(episodePrevSelf, Arrays.asList(mAppContext.getResources().getStringArray(R.array.voices_episode_prev_self)));
            bag.put(episodeNextSelf, Arrays.asList(mAppContext.getResources().getStringArray(R.array.voices_episode_next_self)));
            bag.put(favoriteSelf, VoiceRegBag.formatAll(mAppContext.getResources().getStringArray(R.array.voices_fav_with_program), mName));
            bag.put(cancelFavoriteSelf, VoiceRegBag.formatAll(mAppContext.getResources().getStringArray(R.array.voices_fav_cancel_with_program), mName));
            tag.setExecutor(new VoiceExecutor() {
                @Override
                public VoiceResult onVoice(String command, Intent intent) {
                    LogUtils.debug(TAG, "getPersonalVoiceTag onVoice command=" + command, new Object[0]);
                    VoiceResult result = VoiceResult.notSupported();
                    result.setExecuted(true);
                    if (episodeExpresssion.equals(command)) {
                        if (released) {
                            return result;
                        }
                        // Single-video items ignore the episode command; the intent's "index"
                        // extra defaults to 1.
                        if (model != null && model.mItemDetail.isSingle()) {
                            return result;
                        }
                        int episodeIndex = intent.getIntExtra("index", 1);
                        return getPlaybackInfo(episodeIndex);
                    } else if (episodeLastSelf.equals(command)) {
                        return getPlaybackInfo(-1);
                    } else if (episodePrevSelf.equals(command)) {
                        return getNextInfo();
                    } else if (episodeNextSelf.equals(command)) {
                        return getVoiceResult();
                    } else if (favoriteSelf.equals(command)) {
                        // isBuffering reports the favorite flag here, so the favorite command
                        // toggles only when the item is not yet favorited, and the cancel command
                        // only when it is; the feedback text is set either way.
                        if (isBuffering()) {
                            result.setExecuted(false);
                        } else {
                            pausePlayback();
                            result.setExecuted(true);
                        }
                        result.setFeedbackFromRes(R.string.voice_command_voices_fav_feedback);
                    } else if (cancelFavoriteSelf.equals(command)) {
                        if (isBuffering()) {
                            pausePlayback();
                            result.setExecuted(true);
                        } else {
                            result.setExecuted(false);
                        }
                        result.setFeedbackFromRes(R.string.voice_command_voices_cancel_fav_feedback);
                    }
                    return result;

                }
            });
            tag.setRegBag(bag);
        }

        return tag;
    }

    /**
     * Starts an order for the current clip. It builds an OrderParam from the detail, the current
     * clip, the product list and the original auth JSON and hands it to submitOrder. Without a
     * current clip the empty-clip error is shown; without a detail nothing happens.
     */
    @Override
    public void release() {
        LogUtils.debug(TAG, "==> order: ", new Object[0]);
        if (model != null && model.mItemDetail != null) {
            final VideoClip videoClip = model.getCrtVideoClip();
            if (videoClip == null) {
                LogUtils.debug(TAG, "==> order: videoClip is empty.", new Object[0]);
                getView().onPlayOptionSelected(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY, 0, "", null, null);
            } else {
                final ItemDetail detailEntity = model.mItemDetail;
                final int episodeIndex = videoClip.getEpisodeIndex();
                final OrderParam orderParam = new OrderParam();
                orderParam.setCategoryCode(model.getCategoryCode())
                        .setItemCode(model.getItemCode())
                        .setItemName(detailEntity.getName())
                        .setClipCode(videoClip.getVideoCode())
                        .setType(detailEntity.getType())
                        .setProductList(model.getProductList())
                        .setActor(detailEntity.getActor())
                        .setDirector(detailEntity.getDirector())
                        .setDesc(detailEntity.getDesc())
                        .setEpisodeNum(episodeIndex)
                        .setAuthOrigenalResult(model.getAuthOriginalJson());
                LogUtils.debug(TAG, "==> order: begin order.", new Object[0]);
                submitOrder(model.getItemCode(), orderParam);
            }
        }
        LogUtils.debug(TAG, "<== order: ", new Object[0]);
    }

    /**
     * True only with a model, a detail and a non-empty spotlight list.
     */
    public final boolean hasSpotlights() {
        return !(model == null || model.mItemDetail == null || CheckUtils.isEmpty(model.mItemDetail.getSpotlights()));
    }

    /**
     * Final call. released is set first so callbacks still in flight drop their results; then the
     * references are cleared, the subscriptions in disposables are cancelled, and the market data
     * listener is removed.
     */
    @Override
    public void dispose() {
        released = true;
        view = null;
        model = null;
        fallbackView = null;

        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        disposables = null;
        MarketDataCache.INSTANCE.removeMarketDataListener(this);
    }

    /**
     * Opens a full-program entry as another detail page, using its category path as the category
     * code. Does nothing once released.
     */
    public final void openFullProgram(FullProgram fullProgram) {
        if (released) {
            return;
        }
        final Intent intent = new Intent("com.lanvezo.online.detail");
        intent.putExtra("CategoryCode", fullProgram.getCategoryPath());
        intent.putExtra("ItemCode", fullProgram.getCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        getView().onIntentReceived(intent);

    }

    /**
     * Draws the drawable into an ARGB_8888 bitmap of its intrinsic size and blurs it with
     * StackBlur on the computation scheduler; the same bitmap then goes to onCoverLoaded and
     * onPosterLoaded on the main thread. A drawable without an intrinsic size reports -1, which
     * Bitmap.createBitmap rejects; that error reaches onError2, which resets the background.
     */
    public final void setPosterBackground(Drawable drawable) {
        // 将Drawable绘制成Bitmap后进行模糊
        Observable.just(drawable).map(new Function<Drawable, Bitmap>() {
            @Override
            public Bitmap apply(Drawable drawable) throws Exception {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                return StackBlur.blur(bitmap);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DetailObserver<Bitmap>(disposables) {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (!released) {
                            getView().onCoverLoaded(bitmap);
                            getView().onPosterLoaded(bitmap);
                        }
                    }

                    @Override
                    public void onError2(Throwable t) {
                        if (!released) {
                            getView().onPause2();
                            getView().resetFakeFocusBackground();
                        }
                    }
                });
    }

    /**
     * Reports the end of a pre-roll ad with the given id and title for the current item and
     * category; it needs a loaded detail.
     */
    @Override
    public void updateTitle(String title, String adId) {
        LogUtils.showLog(TAG, "onAdPlayFinished,contentCode=" + adId, new Object[0]);
        AdProxy.INSTANCE.reportAdPlayEnd(AdType.VIDEO_PRE, adId, model.mItemDetail.getCode(), model.getCategoryCode(), title, "2");
    }

    /**
     * Forwards a source switch to the view, with the detail's content type name.
     */
    @Override
    public void setSource(String type, int index) {
        LogUtils.debug(TAG, "onDetailTagClicked contentNameType=" + getDetail().getContentTypeName(), new Object[0]);
        view.onSwitchSource(getDetail().getContentTypeName(), type, index);
    }

    /**
     * Reports the start of a pre-roll ad display for the current item.
     */
    @Override
    public void showWarning(String adId) {
        LogUtils.showLog(TAG, "onAdPlayStart,contentCode=" + adId, new Object[0]);
        AdProxy.INSTANCE.reportAdDisplay(AdType.VIDEO_PRE, adId, getDetail().getCode(), model.getCategoryCode());
    }

    /**
     * Loads the lower part of the page once. For an auto-play entry (isLive) it loads only the
     * recommendation list; otherwise it loads the full row flow from floor page 0 of the page-flow
     * tab. It is skipped when a flow already exists, and recommendLoaded is set even when the load
     * returned early.
     */
    @Override
    public void prepare() {
        if (model != null && !recommendLoaded && !released && model.getFlow() == null) {
            if (isLive()) {
                loadRecommendOnly();
            } else {
                loadMixedFlow(model.getPageFlowCode(), 0);
            }
            recommendLoaded = true;
        }
    }

    /**
     * Builds the ad code string and requests ads of one type after clearing the old list. For a
     * series (type 1) the code is item#episode#clip duration, taken from the current clip, or from
     * the default episode's clip when none is current; otherwise it is item#NULL#length. Example:
     * item A123, episode 5 of 2700 s gives "A123#5#2700".
     */
    public final void requestAdResource(AdType adType) {
        LogUtils.debug(TAG, "loadAdResource,adtype=" + adType, new Object[0]);
        String itemCode = model.getItemCode();
        String adCodes;
        if (getDetail().getType() == 1) {
            VideoClip clip = model.getCrtVideoClip();
            if (clip == null) {
                int episodeIndex = getEpisodeIndexOrDefault();
                clip = model.getVideoClip(episodeIndex);
            }
            adCodes = itemCode + "#" + clip.getEpisodeIndex() + "#" + clip.getDuration();
        } else {
            adCodes = itemCode + "#NULL#" + getDetail().getLength();
        }
        clearAdResources(adType);
        AdProxy.INSTANCE.loadAdContent(adType, adLoadListener, model.getCategoryCode(), adCodes, model.mItemDetail.getName(), model.mItemDetail.getContentType());
    }

    /**
     * Saves a local bookmark for the current clip; negative times or a missing detail are ignored.
     * duration2 is the item length for a single video (type 0) and the current clip's duration
     * otherwise. Near the end, meaning all finished or 1 to 2 s left against duration2, the
     * position is normalised: a single video is saved at its total time, and a series episode at
     * total minus 10 s.
     */
    @Override
    public void setProgress(int curPlayTimeSec, int totalTimeSec, boolean isAllFinished) {
        LogUtils.debug(TAG, "onUpdateBookMark crtPlayTime : " + curPlayTimeSec + "   totalPlayTime : " + totalTimeSec + "isAllFinished : " + isAllFinished, new Object[0]);
        if (curPlayTimeSec < 0 || totalTimeSec < 0)
            return;

        final ItemDetail itemEntity = getDetail();
        if (itemEntity == null)
            return;

        int duration2;
        if (itemEntity.getType() == 0) {
            duration2 = itemEntity.getLength();
        } else {
            duration2 = model.getCrtVideoClip().getDuration();
        }
        int remianTime = duration2 - curPlayTimeSec;
        // Example: episode duration 2700 and position 2698 leave 2 s, so with total 2700 the saved
        // position becomes 2690, while position 2000 is saved unchanged.
        if (isAllFinished || (remianTime < 3 && remianTime > 0)) {
            if (totalTimeSec != duration2 && duration2 > 0) { // fix totalTimeSec is 0 or -1 or -2
                LogUtils.debug(TAG, "totalPlayTime : " + totalTimeSec + "   detailTotalTime : " + duration2, new Object[0]);
                totalTimeSec = duration2;
            }
            if (itemEntity.getType() == 0) {
                curPlayTimeSec = totalTimeSec;
            } else if (itemEntity.getType() == 1) {
                curPlayTimeSec = totalTimeSec - 10;
            }
        }

        Bookmark bookmark = new Bookmark();
        bookmark.setCategoryCode(model.getCategoryCode());
        bookmark.setItemCode(model.getItemCode());
        bookmark.setUri(model.getCrtVideoClip().getUri());
        bookmark.setEpisodeIndex(model.getCrtVideoClip().getEpisodeIndex());
        bookmark.setPlayTime(curPlayTimeSec);
        bookmark.setBigIcon(ImageUrlUtils.buildImageUrl(itemEntity.getPoster()));
        bookmark.setType(itemEntity.getType());
        bookmark.setItemTitle(itemEntity.getName());
        bookmark.setLength(duration2);
        bookmark.setContentType(itemEntity.getContentType());
        if (null != itemEntity.getCpDisplayName() && !itemEntity.getCpDisplayName().isEmpty()) {
            bookmark.setCpName(itemEntity.getCpDisplayName());
        }
        LogUtils.debug(TAG, String.format(Locale.getDefault(), "insertBookmark onUpdateBookMark crtPlayTime=%d, totalPlayTime=%d, episodeIndex=%d, name=%s",
                curPlayTimeSec, totalTimeSec, bookmark.getEpisodeIndex(), itemEntity.getName()), new Object[0]);

        DataProxy.getInstance().insertBookmark(bookmark);
    }

    /**
     * Fallback source for loadIntelRecommend: the first 20 items of the category, converted to
     * Program and shuffled. A failure or an unsuccessful response gives an empty list.
     */
    public final Observable<List<Program>> loadCategoryPrograms(final String categoryCode, final String requestProgramCode) {
        LogUtils.debug(TAG, "==> loadCategoryPrograms: ", new Object[0]);
        return OttDataManager.INSTANCE.getCategoryRecord(categoryCode, 1, 20)
                .map(new Function<BesTVResult, List<Program>>() {
                    @Override
                    public List<Program> apply(BesTVResult resp) {
                        if (resp != null && resp.isSuccessed() && resp.getResultObj() instanceof ItemResult) {
                            ItemResult result = (ItemResult) resp.getResultObj();
                            List<Program> programs = new ArrayList<Program>();
                            List<Item> items = result.getItems();
                            if (items != null) {
                                for (Item item : items) {
                                    programs.add(ProgramKt.convertFromProgramItem(item));
                                }
                            }

                            LogUtils.debug(TAG, "loadCategoryPrograms:size = " + programs.size(), new Object[0]);

                            // 打乱顺序
                            Collections.shuffle(programs);
                            return programs;
                        }
                        LogUtils.debug(TAG, "apply: categoryPrograms is not successful.", new Object[0]);
                        return new ArrayList<Program>();
                    }
                }).onErrorReturn(new Function<Throwable, List<Program>>() {
                    @Override
                    public List<Program> apply(Throwable throwable) {
                        LogUtils.debug(TAG, "==> apply: exception occurs in request categoryPrograms. exception = " + throwable.getMessage(), new Object[0]);
                        return new ArrayList<Program>();
                    }
                });
    }

    /**
     * Reports ad display progress: force true reports the start of a display and false reports its
     * end, both for the current item.
     */
    @Override
    public void playContent(AdType adType, String adid, boolean force) {
        LogUtils.showLog(TAG, "onReportAdDisplay,adType=" + adType + ",adId=" + adid + ",reportMiddle=" + force, new Object[0]);

        if (force) {
            AdProxy.INSTANCE.reportAdDisplayStart(adType, adid, model.getItemCode(), model.getCategoryCode(), true);
        } else {
            AdProxy.INSTANCE.reportAdEnd(adType, adid, model.getItemCode(), model.getCategoryCode());
        }
    }

    /**
     * Requests the item detail for the model's category and item code, then validates it against
     * detailItemCode on the main thread. On success, the local favorite and history load, which
     * ends in the first auth, is started in the background before onDetailLoaded fills the page. A
     * request error shows the detail failure.
     */
    public final void loadDetail(final String detailItemCode) {
        final long loadingTime = TimeCounter.getInstance().now();
        TimeCounter.getInstance().logStep("presenter getDetail start");
        TimeCounter.getInstance().logRelativeStart("获取详情信息");
        Observable<BesTVResult> itemStatusObservable = OttDataManager.INSTANCE.getItemStatus(model.getCategoryCode(), model.getItemCode());

        itemStatusObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new DetailObserver<BesTVResult>(disposables) {
            @Override
            public void onNext(BesTVResult result) {
                TimeCounter.getInstance().logStepEnd("presenter getDetail get data from server,loadDetail cost:", loadingTime);
                if (!checkDetailResult(result, detailItemCode)) {
                    return;
                }
                TimeCounter.getInstance().logRelativeEnd("获取详情信息");

                TimeCounter.getInstance().logStep("presenter loadDetail loadFavHistory start");
                loadFavHistory();
                TimeCounter.getInstance().logStep("presenter loadDetail loadFavHistory end");
                onDetailLoaded(model.mItemDetail);
            }

            @Override
            public void onError2(Throwable throwable) {
                LogUtils.debug(TAG, "==> getDetail, onError2. " + throwable.getLocalizedMessage(), new Object[0]);
                getView().onPlayOptionSelected(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL, 0, "", null, null);
            }
        });
    }

    /**
     * Display callback from rows that registered this presenter; it only logs, and only for star
     * rows shown in a ScrollRowView.
     */
    @Override
    public void onRecDisplay(final View view, final VideoDetailRowBean bean) {
        LogUtils.debug(TAG, "==> onViewAttachedToWindow: ", new Object[0]);
        if (bean != null && bean.mType == RowViewFactory.PosterRowType.STAR) {
            if (view != null && view instanceof ScrollRowView) {
                LogUtils.debug(TAG, "onViewAttachedToWindow notifyDataSetChanged", new Object[0]);
            }
        }
    }

    /**
     * 加载详情之后需要进行的操作
     * 1、获取本地播放记录, 收藏
     * 2、鉴权
     */
    public final void loadFavHistory() {
        // Runs fetchFavHistory on an io thread; the plain subscribe() call only starts the work.
        LogUtils.debug(TAG, "loadFavHistory.", new Object[0]);
        if (released || model == null) {
            return;
        }

        Observable historyObservable = Observable.create(this::fetchFavHistory).subscribeOn(Schedulers.io());//订阅过程在异步线程中执行
        historyObservable.subscribe();
    }


    /**
     * Called at the end of a clip to move on. For a single video or the last clip, end is set and
     * the view gets onNetworkChanged; nextPlayClipIndex stays 0, so the switch below goes to the
     * first clip in the list. Otherwise the next list position is used. The play action is logged
     * through both join points before setSpeed starts the switch.
     */
    @Override
    public void nextEpisode() {
        boolean end = false;
        int nextPlayClipIndex = 0;
        if (getDetail().getType() == 0) {
            end = true;
            LogUtils.showLog(TAG, "onEpisodePlayEnd,TYPE_EPISODE_SINGLE", new Object[0]);
        } else {
            int currentPlayClipIndex = findEpisodeClipPosition(model.getCrtVideoIndex());
            if (currentPlayClipIndex < (getDetail().getVideoClip().size() - 1)) {
                nextPlayClipIndex = currentPlayClipIndex + 1;
                LogUtils.showLog(TAG, "onEpisodePlayEnd,nextPlayClipIndex=" + nextPlayClipIndex, new Object[0]);
            } else {
                end = true;
            }
        }

        if (end) {
            getView().onNetworkChanged();
        }
        getView().onCancel();
        final String videoCode = getDetail().getCode();
        String clipVideoCode = getDetail().getVideoClip().get(nextPlayClipIndex).getVideoCode();
        // The call-site join point is built before the call and reported in finally, so
        // afterPlayAction runs for it even if setPlayActionAnnotation throws;
        // setPlayActionAnnotation reports its own execution join point inside.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(JP_SET_PLAY_ACTION_CALL, this, this, videoCode, clipVideoCode);
        try {
            setPlayActionAnnotation(videoCode, clipVideoCode);
        } finally {
            PlayLogAspectJ.getInstance().afterPlayAction(joinPoint);
        }
        setSpeed(getDetail().getVideoClip().get(nextPlayClipIndex).getEpisodeIndex());
    }

    /**
     * 加载大视频封面图
     */
    public final void loadFullScreenPoster(ItemDetail itemDetail) {
        // Poster for the blockbuster template: the full-screen poster URL goes to onTextChanged,
        // and the regular poster is loaded and blurred as the background. Without a full-screen
        // poster, the background is reset and onTextChanged gets null; without a regular poster,
        // the view only gets onPause2.
        if (itemDetail == null || TextUtils.isEmpty(itemDetail.getFullScreenPoster())) {
            if (!released) {
                getView().resetFakeFocusBackground();
                getView().onTextChanged(null);
            }
            return;
        }

        getView().onTextChanged(itemDetail.getFullScreenPoster());

        if (TextUtils.isEmpty(itemDetail.getPoster())) {
            if (!released) {
                getView().onPause2();
            }
            return;
        }

        Observable.just(itemDetail.getPoster()).subscribe(new DetailObserver<String>(disposables) {
            @Override
            public void onNext(String imageUrl) {
                // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is requested at
                // its own size, which setPosterBackground then uses for the bitmap.
                ImageUtils.loadImageWithPlaceholderDrawable(model.mAppContext, imageUrl, new com.bumptech.glide.request.target.SimpleTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onLoadFailed(Drawable drawable) {
                                if (!released) {
                                    getView().onPause2();
                                }
                            }

                            @Override
                            public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                LogUtils.debug(TAG, "==> onResourceReady.", new Object[0]);
                                if (!released) {
                                    setPosterBackground(drawable);
                                }
                            }
                        },
                        null);
            }

            @Override
            public void onError2(Throwable throwable) {
                LogUtils.debug(TAG, "==>loadPoster onError2: " + throwable.getLocalizedMessage(), new Object[0]);
                if (!released) {
                    getView().onPause2();
                    getView().resetFakeFocusBackground();
                }
            }
        });
    }

    /**
     * Writes switchingEpisode, the flag that isFullscreen reports.
     */
    @Override
    public void setMuted(boolean close) {
        switchingEpisode = close;
    }

    /**
     * Requests market rules of types 17, 3 and 4 in that order; loadMarketRule delivers each
     * result to the view separately.
     */
    public void loadMarketRules() {
        LogUtils.debug(TAG, "==> loadMarket", new Object[0]);

        loadMarketRule(17);
        loadMarketRule(3);
        loadMarketRule(4);
    }

    /**
     * Fetches play info for one recommend on an io thread, then calls
     * recommendListener.onRecommendSelected on the main thread in both outcomes, with null when
     * the info could not be built.
     */
    @Override
    public void playRecommend(final Recommend recommend, final VideoDetailCallback recommendListener) {
        LogUtils.debug(TAG, "[queryVideoStreamViewData] recommend=" + recommend, new Object[0]);
        if (streamRepository == null) {
            streamRepository = new VideoStreamRepository();
        }

        Observable.fromCallable(new Callable<VideoStreamViewData>() {
            @Override
            public VideoStreamViewData call() throws Exception {
                VideoStreamViewData viewData = streamRepository.getPlayInfo(recommend);
                if (viewData == null) {
                    throw new Exception("get view data error");
                }
                return viewData;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoStreamViewData>() {
                    @Override
                    public void accept(VideoStreamViewData viewData) {
                        recommendListener.onRecommendSelected(recommend, viewData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        recommendListener.onRecommendSelected(recommend, null);
                    }
                });

    }

    /**
     * Asks MarketDataCache for a rule of this type for the current category and item. Success goes
     * to onMarketRule together with the codes; failure goes to onSizeChanged with the type and
     * error code. The presenter is also passed as the DoneListener, and dispose removes it again.
     */
    public final void loadMarketRule(int type) {
        LogUtils.debug(TAG, "==> loadMarketRule. type = " + type, new Object[0]);
        final int marketType = type;
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, model.getCategoryCode(), model.getItemCode(), new ValueListener<MarketRule>() {
            @Override
            public void onStatus(int code) {
                LogUtils.error(TAG, ">> @ onReceiveMarketDataFail of movie pause, type: " + marketType + ", errorType = " + code, new Object[0]);
                getView().onSizeChanged(marketType, code);
            }

            @Override
            public void onValue(MarketRule rule) {
                LogUtils.debug(TAG, "[onReceiveMarketDataSuccess]. type = " + marketType, new Object[0]);
                getView().onMarketRule(marketType, rule, model.getCategoryCode(), model.getItemCode());
            }
        }, this);
    }

    /**
     * Forwards an ad position to the view.
     */
    @Override
    public void onAdPositionLoaded(LitePosition adPosition) {
        LogUtils.debug(TAG, "==> onAdPositionLoaded: adPosition = " + adPosition, new Object[0]);
        getView().onPositionChanged(adPosition);
        LogUtils.debug(TAG, "<== onAdPositionLoaded.", new Object[0]);
    }

    /**
     * Dispatches a click by the view's tag type. Positions report a click and open their URI,
     * spotlights start playback, and programs report recommendation clicks and open their detail.
     * Stars and albums are passed to the view, full programs open a detail page, and any other tag
     * is only logged.
     */
    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.VIDEO_DETAIL_PRESENTER_VIEW_CLICK)
    @Override
    public void onClick(View view) {
        LogUtils.debug(TAG, "==> onClick: view = " + view, new Object[0]);

        Object tag = view.getTag();
        if (tag instanceof LitePosition) {
            LitePosition adPosition = (LitePosition) tag;
            LogUtils.debug(TAG, "==> onClick: LitePosition click. name = " + adPosition.getTitle(), new Object[0]);
            savePosition(adPosition, "OTT_DETAIL_CLOUD_NRBP");
            getView().onTitleChanged(adPosition.getUri());
            return;
        }

        if (tag instanceof SpotLight) {
            SpotLight spotLight = (SpotLight) tag;
            LogUtils.debug(TAG, "==> onClick: Spotlight click. name = " + spotLight.getTitle(), new Object[0]);
            playSpotlight(spotLight);
            return;
        }

        if (tag instanceof Program) {
            Program program = (Program) tag;
            LogUtils.debug(TAG, "==> onClick: Program click. name = " + program.getName(), new Object[0]);
            if (program.getRecommendStatus().getFromRecommend() && !TextUtils.isEmpty(program.getRecommendStatus().getEvnoRioParam())) {
                sendRecProgramClickEvnoRio(program);
            } else {
                LogUtils.debug("MST:" + TAG, "==> onClick: not rec program", new Object[0]);
            }
            playProgram(program);
            return;
        }

        if (tag instanceof Star) {
            Star star = (Star) tag;
            LogUtils.debug(TAG, "==> onClick: Star click. name = " + star.getName(), new Object[0]);
            getView().onProgress(star.getId());
            return;
        }

        if (tag instanceof LiteAlbum) {
            LiteAlbum album = (LiteAlbum) tag;
            LogUtils.debug(TAG, "==> onClick: LiteAlbum click. name = " + album.getName(), new Object[0]);
            getView().onTitleChanged(album.getUri());
            return;
        }

        if (tag instanceof FullProgram) {
            FullProgram fullProgram = (FullProgram) tag;
            LogUtils.debug(TAG, "==> onClick: FullProgram click. name = " + fullProgram.getTitle(), new Object[0]);
            openFullProgram(fullProgram);
            return;
        }

        LogUtils.debug(TAG, "==>onClick. can not handle the view's onClick event.", new Object[0]);
    }

    /**
     * Fee description text from the desc bean, shown through onWarning.
     */
    @Override
    public void onFeeDescChange(String content) {
        LogUtils.debug(TAG, "==> onFeeDescChange: feeDesc = " + content, new Object[0]);
        getView().onWarning(content);
    }

    /**
     * Forwards the operation bean's type, visibility, title and image resources to the view; only
     * the first argument is read.
     */
    @Override
    public void onOpChange(VideoDetailDescBean.OperationBean oldOpBean, VideoDetailDescBean.OperationBean opVal) {
        LogUtils.debug(TAG, "==> onOpChange: isShow = " + oldOpBean.mIsShow + ", title = " + oldOpBean.mTitle, new Object[0]);
        getView().onPlayerEvent(oldOpBean.mOpType, oldOpBean.mIsShow, oldOpBean.mTitle, oldOpBean.mImgResId, oldOpBean.mFocusResId);

        LogUtils.debug(TAG, "<== onOpChange:", new Object[0]);
    }

    /**
     * Builds the row flow for the current item. Program extras, batch search and ai
     * recommendations are requested in parallel and zipped into buildFlow; the result is stored on
     * the model and sent, with the optional floor page, through subscribeFlowAndFloors. One ai
     * source zips three streams. Two or more sources use the first two, which must include one "1"
     * source (cf) and one other source (item_base); otherwise nothing is loaded. Example: sources
     * ["5", "1"] load item_base for "5" and cf for "1".
     */
    public final void loadMixedFlow(final String tabCode, final int floorIndex) {
        if (released || model == null || TextUtils.isEmpty(model.getItemCode()) || model.mItemDetail == null) {
            return;
        }

        TimeCounter.getInstance().logStep("loadMixedFlow start");

        final ItemDetail remoteItemDetail = model.mItemDetail;
        final String requestProgramCode = model.getItemCode();
        final String categoryCode = model.getCategoryCode();

        Observable<ProgramExt> flowObservable = loadProgramExt(requestProgramCode, categoryCode);
        Observable<BatchSearchResult> batchSearchObservable = batchSearch(categoryCode, remoteItemDetail);
        Observable<FloorPageBean> page2Observable = null;
        if (!TextUtils.isEmpty(tabCode)) {
            page2Observable = queryFloorPageByTab(tabCode, floorIndex);
        }

        Observable<VideoDetailFlow> mixedFlowObservable = null;
        final ArrayList<String> aiSources = getAiSource();
        int sourcesSize = aiSources.size();

        if (sourcesSize == 1) {
            Observable<List<Program>> recommendObservable = loadAiRecommend(aiSources, categoryCode, requestProgramCode, remoteItemDetail);

            if (recommendObservable == null) {
                return;
            }

            mixedFlowObservable = Observable.zip(flowObservable, recommendObservable, batchSearchObservable,
                    new Function3<ProgramExt, List<Program>, BatchSearchResult, VideoDetailFlow>() {
                        @Override
                        public VideoDetailFlow apply(ProgramExt ext, List<Program> programs, BatchSearchResult batchSearchResult) {
                            // The raw recommendation list is stored for getProgramList before the
                            // flow is built.
                            model.setRecommendProgramList(programs);

                            // buildFlow receives the item code as its categoryCode argument and
                            // the first ai source as its requestProgramCode argument, which
                            // buildRecommendsAndOther then compares with "1".
                            VideoDetailFlow mixedFlow = buildFlow(requestProgramCode, ext, aiSources.get(0), programs, "", null, batchSearchResult);

                            TimeCounter.getInstance().logStep("load normal floor from server");
                            model.setFlow(mixedFlow);
                            return mixedFlow;
                        }
                    });
        } else if (sourcesSize >= 2) {
            Observable<List<Program>> recommendObservable;
            Observable<List<Program>> thridRecommendObservable;
            String aiSource = aiSources.get(0);
            String aiSourceOther = aiSources.get(1);
            if (aiSource == null || aiSource.isEmpty() || aiSourceOther == null || aiSourceOther.isEmpty()) {
                LogUtils.debug(TAG, "==> aiSource or aiSourceOther is null", new Object[0]);
                return;
            }
            recommendObservable = null;
            thridRecommendObservable = null;
            // If both sources are "1", or neither is, one of the two observables stays null and
            // the check below stops the load.
            for (int i = 0; i < 2; i++) {
                String source = aiSources.get(i);
                if (source.equalsIgnoreCase("1")) {
                    recommendObservable = loadIntelRecommend(categoryCode, requestProgramCode, remoteItemDetail.getContentType(), "cf", source);
                } else {
                    thridRecommendObservable = loadIntelRecommend(categoryCode, requestProgramCode, remoteItemDetail.getContentType(), "item_base", source);
                }
            }

            if (recommendObservable == null || thridRecommendObservable == null) {
                LogUtils.debug(TAG, "==> recommendObservable or thridRecommendObservable is null", new Object[0]);
                return;
            }

            mixedFlowObservable = Observable.zip(flowObservable, recommendObservable, thridRecommendObservable, batchSearchObservable,
                    new Function4<ProgramExt, List<Program>, List<Program>, BatchSearchResult, VideoDetailFlow>() {
                        @Override
                        public VideoDetailFlow apply(ProgramExt ext, List<Program> programs, List<Program> recommendProgramsOther, BatchSearchResult batchSearchResult) {
                            model.setRecommendProgramList(programs);

                            VideoDetailFlow mixedFlow = buildFlow(requestProgramCode, ext, aiSources.get(0), programs, aiSources.get(1), recommendProgramsOther, batchSearchResult);

                            TimeCounter.getInstance().logStep("load normal floor from server");
                            model.setFlow(mixedFlow);
                            return mixedFlow;
                        }
                    });
        }

        // tabCode is passed as the categoryCode argument of subscribeFlowAndFloors and comes back
        // in onFloorsLoaded.
        subscribeFlowAndFloors(tabCode, page2Observable, requestProgramCode, mixedFlowObservable);
    }

    /**
     * True only for an auto-play entry; prepare then loads recommendations without the row flow.
     */
    @Override
    public boolean isLive() {
        if (model != null && model.mInputParam != null) {
            return model.mInputParam.isAutoPlay();
        }
        return false;
    }

    /**
     * Standard poster: the URL goes to onTextChanged, and the image is loaded with Glide and
     * blurred into the background through setPosterBackground. A missing poster or a failed load
     * resets the background.
     */
    public final void loadPoster(ItemDetail itemDetail) {
        if (itemDetail == null || TextUtils.isEmpty(itemDetail.getPoster())) {
            if (!released) {
                getView().onPause2();
                getView().resetFakeFocusBackground();
                getView().onTextChanged(null);
            }
            return;
        }

        getView().onTextChanged(itemDetail.getPoster());

        // Observable.just emits synchronously on the calling thread here; it ties the image load
        // to a DetailObserver and its error path.
        Observable.just(itemDetail.getPoster()).subscribe(new DetailObserver<String>(disposables) {
            @Override
            public void onNext(String imageUrl) {
                ImageUtils.loadImageWithPlaceholderDrawable(model.mAppContext, imageUrl, new com.bumptech.glide.request.target.SimpleTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                            @Override
                            public void onLoadFailed(Drawable drawable) {
                                if (!released) {
                                    getView().onPause2();
                                    getView().resetFakeFocusBackground();
                                }
                            }

                            @Override
                            public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                LogUtils.debug(TAG, "==> onResourceReady.", new Object[0]);
                                if (!released) {
                                    setPosterBackground(drawable);
                                }
                            }
                        },
                        null);
            }

            @Override
            public void onError2(Throwable throwable) {
                LogUtils.debug(TAG, "==>loadPoster onError2: " + throwable.getLocalizedMessage(), new Object[0]);
                if (!released) {
                    getView().onPause2();
                    getView().resetFakeFocusBackground();
                }
            }
        });
    }

    /**
     * Reports the favorite flag; getVoiceTag uses it to decide whether a favorite command toggles.
     */
    @Override
    public boolean isBuffering() {
        return model != null && model.isFavorited();
    }

    /**
     * Collects corner marks for the view: the detail's own mark first, when its URL is non-empty,
     * then each media asset mark in order. getMarkImageUrl() must not return null.
     */
    public final void buildProductMarks(ItemDetail detail) {
        if (detail == null) {
            return;
        }

        List<ProductInfo> result = new ArrayList<>();
        if (!detail.getMarkImageUrl().isEmpty()) {
            result.add(new ProductInfo(detail.getMarkImageUrl(), detail.getMarkPosition(), ""));
        }

        List<MediaAssetMark> mediaAssetMarks = detail.getMediaAssetsMarks();
        int markSize = mediaAssetMarks == null ? 0 : mediaAssetMarks.size();
        for (int i = 0; i < markSize; i++) {
            result.add(new ProductInfo(mediaAssetMarks.get(i).getMarkUrl(), mediaAssetMarks.get(i).getMarkPos(), ""));
        }

        getView().onProductsLoaded(result);
    }

    /**
     * Reads the local module setting TM_SKIP_HEADER_SWITCH; only the exact value "1" gives true.
     */
    @Override
    public boolean isFinished() {
        // 是否开启跳过片头
        return "1".equals(AuthenProxy.getInstance().getLocalModuleService("TM_SKIP_HEADER_SWITCH"));
    }

    /**
     * Requests the item status and keeps it only when the result object is a ProgramExt. Anything
     * else, including an error, yields an empty ProgramExt, so the zip in loadMixedFlow still
     * proceeds.
     */
    public final Observable<ProgramExt> loadProgramExt(final String requestProgramCode, final String categoryCode) {
        LogUtils.debug(TAG, "==> loadProgramExt: ", new Object[0]);
        return OttDataManager.INSTANCE.getItemStatus(categoryCode, requestProgramCode).map(new Function<BesTVResult, ProgramExt>() {
            @Override
            public ProgramExt apply(BesTVResult resp) {
                if (resp != null && resp.isSuccessed() && resp.getResultObj() instanceof ProgramExt) {
                    ProgramExt ext = (ProgramExt) resp.getResultObj();

                    return ext;
                }

                LogUtils.debug(TAG, "==> apply: ext is not successful.", new Object[0]);
                return new ProgramExt();
            }
        }).onErrorReturn(new Function<Throwable, ProgramExt>() {
            @Override
            public ProgramExt apply(Throwable throwable) {
                LogUtils.debug(TAG, "==> apply: exception occurs in request ext." + throwable.getMessage(), new Object[0]);
                return new ProgramExt();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Called when the page starts. A pending refresh reloads everything; otherwise, when the
     * aspect says auth must be checked again, the current clip is reauthorised on the resume path.
     * It returns false when neither applies.
     */
    @Override
    public boolean start() {
        LogUtils.debug(TAG, "==> start: ", new Object[0]);
        TimeCounter.getInstance().logStep("presenter start");
        if (model.isNeedRefresh()) {
            refresh();
        } else if (isNeedCheckAuth()) {
            authProgram(true);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the recommendation list stored by loadMixedFlow or loadRecommendOnly.
     */
    @Override
    public List<Program> getProgramList() {
        return model.getRecommendProgramList();
    }

    /**
     * Requests ai recommendations and always ends with a list. A result of four or more programs
     * is used as it is; a shorter one falls back to loadCategoryPrograms, unless aiSource is
     * "100", which gives an empty list. Each stage has an onErrorReturn, so errors become an empty
     * list, and the stream emits on the main thread.
     */
    public final Observable<List<Program>> loadIntelRecommend(final String categoryCode, final String requestProgramCode, String contentType, String retrieveId, final String aiSource) {
        LogUtils.debug(TAG, "==> loadRecommend:aiSource=" + aiSource + " recmdMethod=" + retrieveId, new Object[0]);
        Observable<BesTVResult> intelAiObservable = OttDataManager.INSTANCE.getRecommendPrograms(requestProgramCode, contentType, "1", retrieveId, aiSource);
        return intelAiObservable.map(new Function<BesTVResult, List<Program>>() {
            @Override
            public List<Program> apply(BesTVResult resp) {
                if (resp != null && resp.isSuccessed() && (resp.getResultObj() instanceof RecommendProgram)) {
                    RecommendProgram result = (RecommendProgram) resp.getResultObj();
                    List<Program> programs = result.getPrograms();
                    if (programs != null) {
                        LogUtils.debug(TAG, "loadIntelRecommend:size = " + programs.size(), new Object[0]);
                    }
                    return programs;
                }
                LogUtils.debug(TAG, "==> apply: loadIntelRecommend is not successful.", new Object[0]);
                return new ArrayList<Program>();
            }
        }).onErrorReturn(new Function<Throwable, List<Program>>() {
            @Override
            public List<Program> apply(Throwable throwable) {
                LogUtils.debug(TAG, "==> apply: exception occurs in request loadIntelRecommend. exception = " + throwable.getMessage(), new Object[0]);
                return new ArrayList<Program>();
            }
        }).flatMap(new Function<List<Program>, Observable<List<Program>>>() {
            @Override
            public Observable<List<Program>> apply(List<Program> programs) {
                // Four is also the minimum row size in buildProgramBlock, so a shorter list could
                // not form a row anyway.
                if (programs != null && programs.size() >= 4) {
                    Observable<List<Program>> programsObservable = Observable.just(programs);
                    LogUtils.debug(TAG, "Observable.just(intelPrograms)", new Object[0]);
                    return programsObservable;
                } else if (!aiSource.equalsIgnoreCase("100")) {
                    LogUtils.debug(TAG, "loadCategoryPrograms", new Object[0]);
                    return loadCategoryPrograms(categoryCode, requestProgramCode);
                } else {
                    List<Program> emptyList = new ArrayList<Program>();
                    LogUtils.debug(TAG, "Observable.just(emptyList)", new Object[0]);
                    return Observable.just(emptyList);
                }
            }
        }).onErrorReturn(new Function<Throwable, List<Program>>() {
            @Override
            public List<Program> apply(Throwable throwable) {
                LogUtils.debug(TAG, "==> apply: exception occurs in loadRecommend. exception = " + throwable.getMessage(), new Object[0]);
                return new ArrayList<Program>();
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the model without a null check, so it must not be called after dispose.
     */
    @Override
    public ItemDetail getDetail() {
        return model.mItemDetail;
    }

    /**
     * Auto-play variant of loadMixedFlow: only the recommendations for the first ai source are
     * loaded and stored for getProgramList. No rows are built and no flow is stored.
     */
    public final void loadRecommendOnly() {
        if (released || model == null || TextUtils.isEmpty(model.getItemCode()) || model.mItemDetail == null) {
            return;
        }

        TimeCounter.getInstance().logStep("loadRecommendDataOnly start");

        final ItemDetail remoteItemDetail = model.mItemDetail;
        final String requestProgramCode = model.getItemCode();
        final String categoryCode = model.getCategoryCode();

        ArrayList<String> aiSources = getAiSource();
        Observable<List<Program>> recommendObservable = loadAiRecommend(aiSources, categoryCode, requestProgramCode, remoteItemDetail);

        if (recommendObservable != null) {
            recommendObservable.subscribe(new DetailObserver<List<Program>>(disposables) {
                @Override
                public void onNext(List<Program> programs) {
                    if (programs != null) {
                        model.setRecommendProgramList(programs);
                    }
                }

                @Override
                public void onError2(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    @Override
    public void showPlayer() {
        // Toggles the stored skip-header setting.
        LauncherPrefs.setSkipVideoHeader(!isPreview());
    }

    /**
     * Sets the model's schedule flag from whether a local schedule record exists for the item; it
     * runs on the calling thread, which is the main thread when reached from onDetailLoaded.
     */
    public final void loadSchedule() {
        if (!hasItemDetail()) {
            return;
        }
        final long loadScheduleTime = TimeCounter.getInstance().now();
        final Schedule scheduleResult = DataProxy.getInstance().querySchedule(model.getItemCode());
        model.setSchedule(scheduleResult != null);
        TimeCounter.getInstance().logStepEnd("loadSchedule cost:", loadScheduleTime);
    }

    /**
     * Stamps the page leave time for showControls.
     */
    @Override
    public void hideLoading() {
        pageLeaveTime = System.currentTimeMillis();
    }

    /**
     * Wraps the licences and passes them to the view's onAdLoaded.
     */
    public final void showLicences(ProgramLicences licences) {
        Licences licences1 = new Licences(licences);
        getView().onAdLoaded(licences1);
    }

    /**
     * Reads the stored skip-header preference that showPlayer toggles.
     */
    @Override
    public boolean isPreview() {
        return LauncherPrefs.isSkipVideoHeader();
    }

    /**
     * Sends the order request on io and handles the answer on the main thread. The view is first
     * registered with CurrentOrderManager as the closeable order view, so it must implement
     * CloseableOrderView. For the current item, a valid response with order status 2 refreshes the
     * order op and fee text and starts playback from the saved progress or the record time. Any
     * other status, or a check error, calls onIndexChanged(1), and onStart2 follows in every case.
     */
    public final void submitOrder(final String requestProgramCode, final OrderParam orderParam) {
        CurrentOrderManager.getInstance().setCloseMethod((CloseableOrderView) view);
        LogUtils.debug(TAG, "==> order: orderParam = " + orderParam, new Object[0]);
        final Observable<BesTVResult> orderObservable = OttDataManager.INSTANCE.getOrderObservable(orderParam);
        orderObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DetailObserver<BesTVResult>(disposables) {
            @Override
            public void onNext(BesTVResult result) {
                LogUtils.debug(TAG, "==> onOrder call. requestProgramCode = " + requestProgramCode + ",result code = " + result.getRetCode(), new Object[0]);

                if (!released && isCurrentItem(requestProgramCode)) {
                    getView().onRefresh();

                    AuthResultUtils.PlayResult error = model.check(result);
                    if (error == null) {
                        model.updateAuthRet(result);
                        if (model.getOrderStatus() == 2) {
                            refreshOrderOperation();
                            VideoDetailDescBean descBean = model.buildDescBean(VideoDetailPresenter.this);
                            updateFeeDesc(descBean, VideoDetailPresenter.this);

                            int seekTime = model.getVideoProgressSecs();
                            LogUtils.debug(TAG, "==>onOrder seekTime =" + seekTime, new Object[0]);
                            // Progress saved by setVolume takes precedence; 0 or less falls back
                            // to the play record time, so 0 with a record at 300 s starts at 300.
                            if (seekTime <= 0) {
                                seekTime = model.getPlayRecordTime();
                            }
                            trySeeUnlocked = false;
                            startVideoPlay(seekTime);
                        } else {
                            LogUtils.debug(TAG, "==>onOrder call.order fail.", new Object[0]);
                            getView().onIndexChanged(1);
                            // An order status other than 2 also writes a bookmark at position 0
                            // through setProgress.
                            setProgress(0, 0, false);
                        }
                    } else {
                        LogUtils.debug(TAG, "==>onOrder call.order error.", new Object[0]);
                        getView().onIndexChanged(1);
                    }

                    getView().onStart2();
                }

                LogUtils.debug(TAG, "<== onOrder call finish.", new Object[0]);
            }

            @Override
            public void onError2(Throwable throwable) {
                LogUtils.debug(TAG, "<== onError2: onOrder Call. onError2 : " + throwable.getLocalizedMessage(), new Object[0]);
            }
        });
    }

    /**
     * Writes trySeeUnlocked, which isPlaying reads.
     */
    @Override
    public void setLocked(boolean lockSwitchEpisode) {
        trySeeUnlocked = lockSwitchEpisode;
    }

    /**
     * Returns [product price, discount price, seconds left] as strings when the discount price is
     * positive and the current time lies between start and end, both inclusive; otherwise it
     * returns null. Example: price 30.0, discount 19.9 and an end 3600000 ms after the current
     * time give ["30.0", "19.9", "3600"].
     */
    public final ArrayList<String> buildPromotionInfo(DiscountInfo discountInfo, float productPrice) {
        LogUtils.debug(TAG, "parsePromotionInfo discountInfo=" + discountInfo, new Object[0]);
        if (discountInfo == null) {
            return null;
        }

        if (discountInfo.getPrice() <= 0) {
            return null;
        }

        Date startDate = discountInfo.getStartTime();
        Date endDate = discountInfo.getEndTime();
        Date current = discountInfo.getCurrentTime();
        if ((startDate == null) || (endDate == null) || (current == null)) {
            return null;
        }
        if (current.compareTo(startDate) < 0 || current.compareTo(endDate) > 0) {
            return null;
        }

        ArrayList<String> promotionInfoList = new ArrayList<>();
        promotionInfoList.add(Float.toString(productPrice));
        promotionInfoList.add(Float.toString(discountInfo.getPrice()));

        // 剩余时间（秒）
        long seconds = (endDate.getTime() - current.getTime()) / 1000;
        // The seconds value comes from integer division by 1000, which drops partial seconds, so
        // 1999 ms left gives 1.
        promotionInfoList.add(Long.toString(seconds));

        LogUtils.debug(TAG, "parsePromotionInfo promotionInfoList=" + promotionInfoList.toString(), new Object[0]);
        return promotionInfoList;
    }

    /**
     * False only for the currently playing episode of a series (type 1); every other index, and
     * any index for other types, is available.
     */
    @Override
    public boolean isEpisodeAvailable(int episodeIndex) {
        return !(episodeIndex == model.getCrtVideoIndex() && 1 == getDetail().getType());
    }

    /**
     * Plays a spotlight directly instead of opening a detail page. The movie-play intent carries
     * the spotlight's category and code, a fromDetail flag and a minimal ItemDetail of type 0 with
     * only the name set, and it is passed to onNavigate.
     */
    public final void playSpotlight(final SpotLight spotLight) {
        final Intent intent = new Intent("bestv.ott.action.movieplay");
        intent.putExtra("CategoryCode", spotLight.getCategoryPath());
        intent.putExtra("ItemCode", spotLight.getCode());
        intent.putExtra("fromDetail", true);
        final ItemDetail videoDetailEntity = new ItemDetail();
        videoDetailEntity.setType(0);
        videoDetailEntity.setName(spotLight.getTitle());
        intent.putExtra("detail", videoDetailEntity);
        intent.putExtra("PlayType", 1005);
        getView().onNavigate(intent, 0, true);
    }
}
