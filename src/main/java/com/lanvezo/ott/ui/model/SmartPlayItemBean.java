/*
 * Holds everything needed to start and steer playback of one item: its place in the channel and
 * program pages, the program and its detail, authentication output, and playback control flags
 * with a numeric stage. Three static copy helpers build on each other. The basic copy takes
 * location and content fields, the state copy adds control flags while clearing auth and detail,
 * and the full copy restores auth, detail and recommend, all by sharing object references.
 * checkParamsValid gates playback with numeric error codes, while switchToNextEp and
 * isPlayingLastEp walk the detail's clip list to advance multi-episode play.
 */
package com.lanvezo.ott.ui.model;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.Rating;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.LogUtils;

import com.google.gson.Gson;

public class SmartPlayItemBean {
    /**
     * Success result of checkParamsValid; the negative codes below are its failures, returned one
     * at a time for the first check that fails.
     */
    public static final int PLAY_PARAM_CHECK_SUCCESS = 0;
    public static final int ERROR_LIVE_CHANNEL_CODE_EMPTY = -1001;
    public static final int ERROR_CHANNEL_PACKAGE_CODE_EMPTY = -1002;         // ChannelPackage code
    public static final int ERROR_ILLEGAL_CHANNEL_PAGE_INDEX = -1003;         // channel page index
    public static final int ERROR_CHANNEL_CODE_EMPTY = -1004;                 // channel code
    public static final int ERROR_ILLEGAL_PROGRAM_PAGE_INDEX = -1005;         // program page index
    public static final int ERROR_ILLEGAL_PROGRAM_INDEX = -1006;              // program index in page
    public static final int ERROR_PROGRAM_NULL = -1007;                       // program null
    public static final int ERROR_PROGRAM_CODE_EMPTY = -1008;                 // program code
    public static final int ERROR_CHANNEL_TEMPLATE_CODE_EMPTY = -1009;        // ChannelTemplate code
    public static final int ERROR_PLAY_ITEM_NULL = -1010;
    public static final int ERROR_NORMAL_RECOMMEND_VOD_PARAM_EMPTY = -1011;
    public static final int ERROR_NORMAL_RECOMMEND_LIVE_PARAM_EMPTY = -1012;
    public static final int ERROR_NORMAL_RECOMMEND_JX_PARAM_EMPTY = -1013;


    private static final String TAG = "SmartPlayItemBean";

    /**
     * Tested by isLiveChannel; any other value goes through the full page and program checks in
     * checkParamsValid.
     */
    public int playType = 1;

    public String channelTemplCode = "";   // channel template code
    public String channelName = "";        // 频道名称
    public String channelCode = "";        // 频道 code
    public String channelMainImage;        // 频道 mainImage
    /**
     * Page indexes are 1-based, because checkParamsValid rejects anything below 1, while
     * programListIndexInPage is 0-based and only negatives are rejected.
     */
    public int channelPageIndex = 1;
    public int programPageIndex = 1;
    public int programListIndexInPage = 0;

    /**
     * Starts as an empty Program so a fresh bean can be read by isMultiVodType and myInfoStr; the
     * copy helpers share this reference rather than cloning it.
     */
    public Program program = new Program();
    public Recommend recommend;

    /**
     * Filled from outside; the constructor and getStateSmartPlayItemBean leave these cleared, and
     * only getCopySmartPlayItemBean carries them over from a source bean.
     */
    public AuthResult authResult;
    public String authOrigenalResultJson;

    public ProgramDetail programDetail;
    public String programTitle = "";

    public String playVideoClipCode = ""; // if program mulitvod  mulitvod 用于标识正在播放分集videoid  非多集节目为空
    public String playNextVideoClipCode = ""; // if program mulitvod  mulitvod 用于标识正在播放分集videoid 下一集videoid 非多集节目为空

    /**
     * Puts the per-playback state at an idle starting point; the constructor calls it, so every
     * new bean, including each copy before its fields are overwritten, starts here.
     */
    private void initControlStateVar() {
        isSkipSpotFlag = false;
        isPlayFrom0 = false;
        isResumeFlag = false;
        mPlayStage = 24; // idle stage
        authResult = null;
        authOrigenalResultJson = "";
        programDetail = null;
        mPlaySpotLight = null;

    }

    public SmartPlayItemBean() {
        initControlStateVar();
    }

    /**
     * Full copy: takes the state copy, then puts back the auth result, its raw JSON and the
     * program detail that the state copy cleared. Returns null for null input. Fields are assigned
     * by reference, so copy and source share program, detail and auth objects.
     */
    public static SmartPlayItemBean getCopySmartPlayItemBean(SmartPlayItemBean fromBean) {
        if (null == fromBean) {
            return fromBean;
        }

        SmartPlayItemBean toBean = getStateSmartPlayItemBean(fromBean);
        toBean.authResult = fromBean.authResult;
        toBean.authOrigenalResultJson = fromBean.authOrigenalResultJson;
        toBean.programDetail = fromBean.programDetail;

        toBean.mPlayStage = fromBean.mPlayStage;
        toBean.mPlaySpotLight = fromBean.mPlaySpotLight;
        toBean.recommend = fromBean.recommend;

        return toBean;
    }

    /**
     * Basic copy plus control flags, stage and spotlight; auth data and program detail are
     * cleared, so a caller must fill them again before formatItemDetail or episode switching can
     * use them. Returns null for null input.
     */
    public static SmartPlayItemBean getStateSmartPlayItemBean(SmartPlayItemBean fromBean) {
        if (null == fromBean) {
            return fromBean;
        }

        SmartPlayItemBean toBean = getBasicSmartPlayItemBean(fromBean);
        toBean.isSkipSpotFlag = fromBean.isSkipSpotFlag;
        toBean.isResumeFlag = fromBean.isResumeFlag;
        toBean.isPlayFrom0 = fromBean.isPlayFrom0;
        toBean.mPlayStage = fromBean.mPlayStage;
        toBean.mPlaySpotLight = fromBean.mPlaySpotLight;

        toBean.authResult = null;
        toBean.authOrigenalResultJson = "";
        toBean.programDetail = null;

        return toBean;
    }

    /**
     * Copies channel location, indexes, program, recommend, title and episode codes into a new
     * bean whose control state comes from the constructor's idle defaults. Returns null for null
     * input.
     */
    public static SmartPlayItemBean getBasicSmartPlayItemBean(SmartPlayItemBean fromBean) {
        if (null == fromBean) {
            return fromBean;
        }

        SmartPlayItemBean toBean = new SmartPlayItemBean();
        toBean.playType = fromBean.playType;

        toBean.channelTemplCode = fromBean.channelTemplCode;
        toBean.channelName = fromBean.channelName;
        toBean.channelCode = fromBean.channelCode;
        toBean.channelPageIndex = fromBean.channelPageIndex;
        toBean.programPageIndex = fromBean.programPageIndex;
        toBean.programListIndexInPage = fromBean.programListIndexInPage;
        toBean.program = fromBean.program;
        toBean.recommend = fromBean.recommend;
        toBean.programTitle = fromBean.programTitle;
        toBean.playVideoClipCode = fromBean.playVideoClipCode;
        toBean.playNextVideoClipCode = fromBean.playNextVideoClipCode;
        toBean.channelMainImage = fromBean.channelMainImage;

        return toBean;
    }

    /**
     * Builds a one-line debug description; program and authResult are serialized to JSON with a
     * new Gson on each call, so it costs more than plain string joining.
     */
    public String myInfoStr() {
        return "channelTemplCode "
                + channelTemplCode
                + ";  channelName "
                + channelName
                + ";  channelCode "
                + channelCode
                + ";  channelPageIndex "
                + channelPageIndex
                + ";  programPageIndex "
                + programPageIndex
                + ";  playVideoClipCode"
                + playVideoClipCode
                + ";  programName "
                + ((program == null) ? "" : program.getName())
                + ";  programTitle "
                + ((program == null) ? "" : programTitle)
                + ";  programCode "
                + ((program == null) ? "" : program.getCode())
                + ";  programType "
                + ((program == null) ? "" : program.getType())
                + ";  programContentType "
                + ((program == null) ? "" : program.getContentType())
                + ";  program "
                + ((program == null) ? "" : new Gson().toJson(program, Program.class))
                + ";  authResult "
                + ((authResult == null) ? "authResult is null" : new Gson().toJson(authResult, AuthResult.class))
                + ";  isSkipSpotFlag "
                + isSkipSpotFlag
                + "; isPlayFrom0 "
                + isPlayFrom0
                + "; mPlayStage "
                + mPlayStage
                + "; playType "
                + playType
                + "; channelMainImage "
                + channelMainImage
                + ";startPlayAction "
                + startPlayAction;
    }

    // ------------------------------APIs about state of playing control-----------------------
    public boolean isSkipSpotFlag;
    /**
     * Playback control flags, cleared by initControlStateVar and resetControlFlags and carried
     * over by the state and full copies.
     */
    public boolean isPlayFrom0;
    public boolean isResumeFlag;
    /**
     * Stage code read by the isStage methods: 24 is set at construction and tested by isStageIDLE,
     * 25 by isStageSpot, 26 by isStageTrySee, 26 and 27 by isStageFilmOrTrySee, and 28 by
     * isStageStop.
     */
    public int mPlayStage;
    public SpotLight mPlaySpotLight;

    /**
     * Clears only the three flags; mPlayStage and mPlaySpotLight keep their values.
     */
    public void resetControlFlags() {
        LogUtils.debug("SmartPresenter", "[resetControlFlags]");
        isResumeFlag = false;
        isSkipSpotFlag = false;
        isPlayFrom0 = false;
    }

    public boolean isStageStop() {
        return (mPlayStage == 28);
    }

    public boolean isStageIDLE() {
        return (mPlayStage == 24);
    }

    public boolean isStageSpot() {
        return (mPlayStage == 25);
    }

    public boolean isStageFilmOrTrySee() {
        return (mPlayStage == 27 ||
                mPlayStage == 26);
    }

    public boolean isStageTrySee() {
        return (mPlayStage == 26);
    }

    /**
     * Maps the program detail into an ItemDetail, taking most values from its base section but the
     * media asset marks from program. Requires programDetail, its base and its length to be
     * non-null; the length is narrowed with intValue. The rating is wrapped in a new Rating that
     * holds only the level.
     */
    public ItemDetail formatItemDetail() {
        ItemDetail intent = new ItemDetail();
        intent.setCode(programDetail.getBase().getCode());
        intent.setCpCode(programDetail.getSourceCode());
        intent.setName(programDetail.getBase().getName());
        intent.setSubtitle(programDetail.getBase().getSubtitle());
        intent.setType(programDetail.getBase().getType());
        intent.setContentType(programDetail.getBase().getContentType());
        intent.setEpisodeNum(programDetail.getBase().getEpisodeNum());
        intent.setUpdateEpisodeNum(programDetail.getBase().getUpdateEpisodeNum());
        intent.setUpdateEpisodeTitle(programDetail.getBase().getUpdateEpisodeTitle());
        intent.setLength(programDetail.getLength().intValue());
        intent.setDirector(programDetail.getBase().getDirector());
        intent.setActor(programDetail.getBase().getActor());
        intent.setIssueYear(programDetail.getIssueYear());
        intent.setRegion(programDetail.getRegion());
        intent.setLanguage(programDetail.getLanguage());
        intent.setProgramType(programDetail.getBase().getGenre());
        Rating rating = new Rating();
        rating.setLevel(programDetail.getBase().getRating());
        intent.setRating(rating);
        intent.setThumbnail(programDetail.getThumbnail());
        intent.setPoster(programDetail.getBase().getPoster());
        intent.setMarkPosition(programDetail.getBase().getMarkPos());
        intent.setMarkImageUrl(programDetail.getBase().getMarkUrl());
        intent.setCustom(programDetail.getBase().getCustom());
        intent.setStars(programDetail.getStars());
        intent.setSpotlights(programDetail.getBase().getSpotlights());
        intent.setFullProgram(programDetail.getBase().getFullProgram());
        intent.setEpisodeMarks(programDetail.getEpisodeMarks());
        intent.setMediaAssetsMarks(program.getMediaAssetsMarks());
        intent.setTemplateType(programDetail.getBase().getTemplateType());
        intent.setFullScreenPoster(programDetail.getBase().getFullScreenPoster());
        intent.setPageFlowCode(programDetail.getBase().getPageFlowCode());
        intent.setCpDisplayName(programDetail.getCpDisplayName());
        intent.setDisplayImage(programDetail.getDisplayImage());
        intent.setVideoClips(programDetail.getVideoClips());
        intent.setOriginalID(programDetail.getBase().getOriginalID());
        intent.setIsFinished(programDetail.getBase().isFinished());
        return intent;
    }

    /**
     * Live channels need only a channel code. Others are checked in a fixed order and the first
     * failure wins: for example, channelPageIndex 0 with an empty channelCode returns -1003, not
     * -1004.
     */
    public int checkParamsValid() {
        if (isLiveChannel()) {
            if (TextUtils.isEmpty(channelCode)) {
                return ERROR_LIVE_CHANNEL_CODE_EMPTY;
            } else {
                return PLAY_PARAM_CHECK_SUCCESS;
            }
        }

        if (channelPageIndex < 1) {
            return ERROR_ILLEGAL_CHANNEL_PAGE_INDEX;
        } else if (TextUtils.isEmpty(channelCode)) {
            return ERROR_CHANNEL_CODE_EMPTY;
        } else if (programPageIndex < 1) {
            return ERROR_ILLEGAL_PROGRAM_PAGE_INDEX;
        } else if (programListIndexInPage < 0) {
            return ERROR_ILLEGAL_PROGRAM_INDEX;
        } else if (program == null) {
            return ERROR_PROGRAM_NULL;
        } else if (TextUtils.isEmpty(program.getCode())) {
            return ERROR_PROGRAM_CODE_EMPTY;
        } else {
            return PLAY_PARAM_CHECK_SUCCESS;
        }
    }

    public boolean isLiveChannel() {
        // play type 3 is a live channel
        return (playType == 3);
    }

    /**
     * Reads program without a null check, so callers need program set.
     */
    public boolean isMultiVodType() {
        // program type 1 is a multi-episode video
        return program.getType() == 1;
    }

    /**
     * Included in myInfoStr; it defaults to 0, and nothing else in this class reads or writes it.
     */
    public int startPlayAction;

    /**
     * True only when the recommend has at least one item and its first item asks for the
     * background picture; later items are not consulted.
     */
    public boolean isForceShowPoster() {
        return recommend != null && recommend.getItems() != null && !recommend.getItems().isEmpty() &&
                recommend.getItems().get(0).isForceShowBgPic();
    }

    /**
     * Advances to the clip after the current one and recomputes the one after that. With clips A,
     * B, C: playing A gives B with next C, and playing B gives C with next empty. Playing C never
     * matches, because the loop stops before the last index, so it returns false. It also returns
     * false, changing nothing, if the current code is empty or not found, or the program is not
     * multi-episode.
     */
    public boolean switchToNextEp() {
        if (isMultiVodType() && !TextUtils.isEmpty(playVideoClipCode)
                && programDetail != null && programDetail.getVideoClips() != null
                && programDetail.getVideoClips().size() > 0) {
            for (int i = 0; i < programDetail.getVideoClips().size() - 1; i++) {
                if (TextUtils.equals(playVideoClipCode, programDetail.getVideoClips().get(i).getVideoCode())) {
                    playVideoClipCode = programDetail.getVideoClips().get(i + 1).getVideoCode();
                    // The next episode is recorded only when i + 2 is still a valid index,
                    // otherwise it becomes empty.
                    playNextVideoClipCode = (i + 2) <= programDetail.getVideoClips().size() - 1 ?
                            programDetail.getVideoClips().get(i + 2).getVideoCode() : "";
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Treats a missing detail, an empty clip list or a null last clip as being on the last
     * episode; otherwise compares the playing code with the last clip's code.
     */
    public boolean isPlayingLastEp() {
        if (programDetail != null && programDetail.getVideoClips() != null &&
                programDetail.getVideoClips().size() > 0) {
            VideoClip videoClip = programDetail.getVideoClips().get(programDetail.getVideoClips().size() - 1);
            if (videoClip != null) {
                return TextUtils.equals(playVideoClipCode, videoClip.getVideoCode());
            } else {
                return true;
            }
        }
        return true;
    }
}
