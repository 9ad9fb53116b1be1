/*
 * Connects the voice framework to a web page. Spoken commands go to typed handlers. The onVoice
 * methods below then send a numeric event code and string parameters to the page through a JS
 * callback. Each returns the executed flag and feedback text read from BesTVJSVoice. initView must
 * run first, because it creates the handlers, stores the callback and registers the command set
 * with a VoiceManager. getPersonalTags adds commands that the page declared itself as JSON, and
 * sends any match to the page as a generic command event.
 */
package com.lanvezo.ott.web.voice;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvezo.ott.annotation.dxss.VoicePageIndexAnnotation;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.web.BesTVJSCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.voice.command.VoiceEpisodeHandler;
import app.voice.command.VoiceEpisodeListener;
import app.voice.command.VoicePageHandler;
import app.voice.command.VoicePageListener;
import app.voice.command.VoicePageNavHandler;
import app.voice.command.VoicePageNavigation;
import app.voice.command.VoicePlaybackHandler;
import app.voice.command.VoicePlaybackListener;
import app.voice.command.VoicePreparedProvider;
import app.voice.command.VoiceSelectHandler;
import app.voice.command.VoiceSelectListener;
import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;
import com.google.gson.reflect.TypeToken;
import voice.VoiceExecutor;
import voice.VoiceRegBag;
import voice.VoiceResult;
import voice.VoiceTag2;
import app.voice.VoiceCommandBuilder;

import static com.lanvezo.ott.web.voice.WebVoiceConstant.*;

/**
 * Serves as both provider and listener for all five handlers it creates: each handler is built
 * with this instance in both constructor arguments.
 */
public class WebVoice implements VoicePreparedProvider, VoicePlaybackListener,VoiceEpisodeListener,VoicePageNavigation,VoiceSelectListener,VoicePageListener {

    private static final String TAG = "WebVoice";

    /**
     * Boolean preference key read by onVoicePlay and onVoicePause, default false. When it is true
     * they send the DSJX control codes instead of the plain play/pause codes.
     */
    public static final String WEBLIVE_KEY = "weblive";

    /**
     * initView fills these once and keeps them on later calls. It fills them before it registers
     * the click listener that dispatches to them.
     */
    private VoicePlaybackHandler mVoicePlayProxy = null;
    private VoiceEpisodeHandler mVoiceEpisodeProxy = null;
    private VoicePageNavHandler mVoicePageProxy = null;
    private VoicePageHandler mVoiceFLPageProxy = null;
    private VoiceSelectHandler mVoiceSelectProxy = null;

    /**
     * initView replaces this on every call, and every onVoice method pushes its event through it.
     */
    private BesTVJSCallBack mJsCallback;
    private Context mContext;

    /**
     * Blocks the calling thread for a fixed 100 ms between notifying the page and reading
     * BesTVJSVoice, so the result is whatever state holds after that wait. An exception during the
     * sleep is only printed, and the method returns early.
     */
    private void awaitLoadJs() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges playback, episode, last-episode, page, select and first/last-page commands into one
     * bag for the manager. It also installs a listener that routes a spoken command to the handler
     * whose command set contains it.
     */
    private void initSurfaceviewVoiceTag(final Context appContext, VoiceManager voiceManager) {
        VoiceRegBag voicesTag = VoiceCommandBuilder.getInstance().buildPlaybackCommands(appContext.getApplicationContext(), true);
        voicesTag.putAllRaw(VoiceCommandBuilder.getInstance().buildEpisodeCommands(appContext.getApplicationContext()).getCommands());
        voicesTag.putAllRaw(VoiceCommandBuilder.getInstance().buildEpisodeLastSelfCommands(appContext.getApplicationContext()).getCommands());
        voicesTag.putAllRaw(VoiceCommandBuilder.getInstance().buildPageCommands(appContext.getApplicationContext()).getCommands());
        voicesTag.putAllRaw(VoiceCommandBuilder.getInstance().buildSelectCommands(appContext.getApplicationContext()).getCommands());
        voicesTag.putAllRaw(VoiceCommandBuilder.getInstance().buildLastFirstPageCommands(GlobalContext.getInstance().getContext()).getCommands());
        LogUtils.showLog(TAG, "initVoiceView: initSurfaceviewVoiceTag");
        voiceManager.setVoiceRegBag(voicesTag);
        voiceManager.setVoiceClickListener(new OnVoiceClickListener() {
            @Override
            public VoiceResult onClick(View view, String cmd, Intent intent) {
                LogUtils.showLog(TAG, "setVoiceClickListener command:" + cmd);
                Context context = appContext;
                VoiceCommandBuilder mBuilder = VoiceCommandBuilder.getInstance();
                // The command sets are rebuilt on every click and checked in this fixed order, so
                // a phrase found in several sets goes only to the first match. For example, a
                // phrase in both the playback and page sets reaches mVoicePlayProxy.
                if (mBuilder.buildPlaybackCommands(context, true).getCommands().containsKey(cmd)) {
                    return mVoicePlayProxy.onVoice(cmd, intent);
                } else if (mBuilder.buildEpisodeCommands(context).getCommands().containsKey(cmd)) {
                    return mVoiceEpisodeProxy.onVoice(cmd, intent);
                } else if (VoiceCommandBuilder.getInstance().buildEpisodeLastSelfCommands(context).getCommands().containsKey(cmd)) {
                    // "last episode" is sent to the episode handler as an index request with index -1
                    Intent indexIntent = new Intent();
                    // The caller's intent is dropped in this branch, and the episode handler
                    // receives only these two extras.
                    indexIntent.putExtra("_action", "INDEX");
                    indexIntent.putExtra("index", -1);
                    return mVoiceEpisodeProxy.onVoice(cmd, indexIntent);
                } else if (mBuilder.buildPageCommands(context).getCommands().containsKey(cmd)) {
                    return mVoicePageProxy.onVoice(cmd, intent);
                } else if (mBuilder.buildSelectCommands(context).getCommands().containsKey(cmd)) {
                    return mVoiceSelectProxy.onVoice(cmd, intent);
                } else if (mBuilder.buildLastFirstPageCommands(context).getCommands().containsKey(cmd)) {
                    return mVoiceFLPageProxy.onVoice(cmd, intent);
                }
                // A command found in none of the sets gives a failed result that carries the
                // command text.
                return VoiceResult.ofText(false, cmd);
            }
        });
    }

    /**
     * Clears the page-declared command JSON held by BesTVJSVoice. initView calls this as its last
     * step, after registration.
     */
    public void clearVoiceCmd() {
        BesTVJSVoice.clearVoiceCmd();
    }

    /**
     * A null manager is ignored, and nothing is changed.
     */
    public void enableVodVoiceCtrl(VoiceManager voiceManager,boolean enable) {
        LogUtils.showLog(TAG, "enableVodVoiceCtrl:" + enable);
        if (voiceManager != null) {
            voiceManager.setVoiceEnable(enable);
        }
    }

    /**
     * Parses the stored JSON as a map from command key to spoken phrases and builds a VoiceTag2
     * from it. The tag's executor sends any match to the page as an ES_VOICE_CMD event with the
     * key as first parameter. Returns null when the stored JSON is absent, or when parsing or
     * building throws, for example on malformed JSON.
     */
    public VoiceTag2 getPersonalTags() {

        VoiceTag2 personalVoiceRegBag = null;
        HashMap<String, ArrayList<String>> voiceCommands = null;

        if (StringUtils.isNotNull(BesTVJSVoice.getVoiceCmd())) {
            LogUtils.debug(TAG, "getPersonalTags:" + BesTVJSVoice.getVoiceCmd());
            try {
                voiceCommands = (HashMap<String, ArrayList<String>>) JsonUtils.ObjFromJson(BesTVJSVoice.getVoiceCmd(), new TypeToken<HashMap<String, ArrayList<String>>>() {}.getType());
                VoiceRegBag bag = new VoiceRegBag();
                Set<String> keys = voiceCommands.keySet();
                for (String key : keys) {
                    // For the EXIT key, the built-in exit phrases from resources come first and
                    // the page's phrases are appended. For example, a page list [a] becomes the
                    // resource phrases followed by a, so the standard exit words stay registered.
                    if (key.equals("EXIT")){
                        List<String> exits = new ArrayList<>(Arrays.asList(GlobalContext.getInstance().getContext().getResources().getStringArray(R.array.voices_exit)));
                        exits.addAll(voiceCommands.get(key));
                        bag.putInternal(key,exits,false);
                    }else{
                        bag.putInternal(key,voiceCommands.get(key),false);
                    }
                }
                personalVoiceRegBag = new VoiceTag2(bag, null, null);
                personalVoiceRegBag.setExecutor(new VoiceExecutor() {
                    @Override
                    public VoiceResult onVoice(String command, Intent intent) {
                        BesTVJSVoice.resetFeedback();
                        // getParam2 yields an empty string for every command, so the second
                        // parameter is always empty.
                        mJsCallback.notifyVoiceEvent(ES_VOICE_CMD,command,getParam2(command,intent));
                        WebVoice.this.awaitLoadJs();
                        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
                    }
                });
                return personalVoiceRegBag;
            } catch (Exception e) {
                LogUtils.debug(TAG, "onRegisterPersonalTags error " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    @VoicePageIndexAnnotation
    private String getParam2(String command,Intent intent){
        return "";
    }

    /**
     * Handlers are created only when absent, so repeated calls keep the same handlers. Each call
     * still replaces the callback and context, re-registers the bag on the given manager, and
     * clears the stored page commands. Handlers must exist before the click listener can dispatch
     * to them.
     */
    public void initView(Context context, VoiceManager voiceManager, BesTVJSCallBack voiceJsCallBack) {
        LogUtils.showLog(TAG, "initVoiceView: initVoiceView");
        if (mVoicePlayProxy == null)
            mVoicePlayProxy = new VoicePlaybackHandler(this,this);
        if (mVoiceEpisodeProxy == null)
            mVoiceEpisodeProxy = new VoiceEpisodeHandler(this,this);
        if (mVoicePageProxy == null)
            mVoicePageProxy = new VoicePageNavHandler(this,this);
        if (mVoiceFLPageProxy == null)
            mVoiceFLPageProxy = new VoicePageHandler(this,this);
        if (mVoiceSelectProxy == null)
            mVoiceSelectProxy = new VoiceSelectHandler(this,this);
        this.mJsCallback = voiceJsCallBack;
        this.mContext = context.getApplicationContext();
        initSurfaceviewVoiceTag(context.getApplicationContext(), voiceManager);
        clearVoiceCmd();
    }

    /**
     * Always reports ready with empty text, so this provider never holds back a command.
     */
    @Override
    public VoiceResult isVoicePrepared() {
        return VoiceResult.ofText(true,"");
    }

    /**
     * Every onVoice method follows the same sequence: reset feedback, notify the page, wait 100
     * ms, then return the executed flag and feedback. Resetting first means each read starts from
     * a reset state. Here the step amount is the first parameter as decimal text, e.g. 30 becomes
     * "30".
     */
    @Override
    public VoiceResult onVoiceBackward(int value) {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_PLAY_BACKWARD, String.valueOf(value), "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceEpisodeIndex(int value) {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_PLAY_EPISODE_INDEX, String.valueOf(value), "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceEpisodeNext() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_TURN_ITEM, ES_VOICE_TURN_ITEM_NEXT, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceEpisodePrev() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_TURN_ITEM, ES_VOICE_TURN_ITEM_PREV, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceExit() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_CTRL, ES_VOICE_CTRL_EXIT, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceForward(int value) {
        BesTVJSVoice.resetFeedback();
        // The forward amount goes as decimal text, mirroring onVoiceBackward.
        mJsCallback.notifyVoiceEvent(ES_VOICE_PLAY_FORWARD, String.valueOf(value), "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceFullScreenPlay() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_CTRL, ES_VOICE_CTRL_FULLSCREEN, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoicePageFirst() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_TURN_PAGE, ES_VOICE_PAGE_FIRST, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoicePageLast() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_TURN_PAGE, ES_VOICE_PAGE_LAST, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoicePageNext() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_TURN_PAGE, ES_VOICE_PAGE_NEXT, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoicePagePrev() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_TURN_PAGE, ES_VOICE_PAGE_PREV, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoicePause() {
        BesTVJSVoice.resetFeedback();
        if(uiutils.getPreferenceKeyBooleanValue(WEBLIVE_KEY,false)){
            mJsCallback.notifyVoiceEvent(ES_VOICE_CTRL, ES_VOICE_CTRL_PAUSE_DSJX, "");
        }else{
            mJsCallback.notifyVoiceEvent(ES_VOICE_CTRL, ES_VOICE_CTRL_PAUSE, "");
        }
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoicePlay() {
        BesTVJSVoice.resetFeedback();
        if(uiutils.getPreferenceKeyBooleanValue(WEBLIVE_KEY,false)){
            mJsCallback.notifyVoiceEvent(ES_VOICE_CTRL,ES_VOICE_CTRL_PLAY_DSJX,"");
        }else{
            mJsCallback.notifyVoiceEvent(ES_VOICE_CTRL, ES_VOICE_CTRL_PLAY, "");
        }
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceRestart() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_CTRL, ES_VOICE_CTRL_RESTART, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceSeek(int value) {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_PLAY_SEEK, String.valueOf(value), "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceSelect(int page, int value) {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_SELECT_INDEX, String.valueOf(page), String.valueOf(value));
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceShowEpisodeUi() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_CTRL, ES_VOICE_CTRL_EPI, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceResult onVoiceSmallScreenPlay() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(ES_VOICE_CTRL, ES_VOICE_CTRL_SMALLSCREEN, "");
        awaitLoadJs();
        return VoiceResult.ofText(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }
}
