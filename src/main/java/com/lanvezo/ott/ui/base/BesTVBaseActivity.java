/*
 * Base activity that ties each lifecycle step to shared app services: voice controllers, an
 * optional throttle handler and screen-saver delegate, the activity stack, a home-key watcher and
 * a database observer. It records when the page starts and stops, and reports key pages to a stats
 * service. On resume it forces landscape and may start a forced-upgrade service. The allow hooks
 * return false here, so throttle and screen-saver calls stay off unless a subclass enables them,
 * and a "next" URI from the launching intent is opened on finish only after a back press was
 * recorded.
 */
package com.lanvezo.ott.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.activity.ActivityStack;

import com.lanvezo.ott.annotation.hbyd.HbydLauncherAnnotation;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PagePathLogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.VoiceSceneListenerRegistry;
import com.lanvezo.ott.voice.VoiceSceneRegistry;

import app.config.ConfigManager;

import app.countdown2.ActivityLifecycleHandler;
import app.countdown2.HisOrFavObserver;

import app.ui.focus.PersonalTagsProvider;
import app.ui.focus.VoiceController;

import app.input.KeyUtil;

import java.util.List;

import app.lifecycle.ActivityLifecycleDelegate;

import com.therouter.TheRouter;

import app.provider.StatsService;

import evnorio.QosLogger;

import voice.DefaultVoiceScene;
import voice.VoiceTag2;

public class BesTVBaseActivity extends AppCompatActivity implements ActivityLifecycleHandler.ActivityHost, PersonalTagsProvider, HomeKeyWatcher.OnHomePressedListener {
    private static final String TAG = "BesTVBaseActivity";

    // next页面的URI
    public static final String INTENT_KEY_NEXT = "next";
    /**
     * Filled only while still empty, so the first non-empty "next" extra seen in onCreate or
     * onNewIntent is kept.
     */
    private String mNextUri = "";
    // 返回按钮事件
    private boolean mhasPressBack = false;
    //进入当前页面的时间
    public long mEnterCurPageTime;
    //离开当前页面的时间
    public long mLeaveCurPageTime;

    /**
     * Created and started in onCreate and stopped in onDestroy; its callbacks arrive in
     * onHomePressed and onHomeLongPressed.
     */
    private HomeKeyWatcher mHomeKeyWatcher;

    //语音相关
    private List<VoiceController> mSceneListeners;
    private DefaultVoiceScene mVoiceScene;


    /**
     * Attaches every controller from the listener registry or, when it returns none, the single
     * default scene; the notify methods below check both fields, so whichever path was attached
     * gets the lifecycle calls and the other is skipped.
     */
    private void initVoice() {
        mSceneListeners = VoiceSceneListenerRegistry.INSTANCE.getVoiceSceneListeners();
        if(mSceneListeners!=null && mSceneListeners.size()>0){
            for(VoiceController voice:mSceneListeners){
                voice.attach(this,this);
            }
        }else{
            mVoiceScene = VoiceSceneRegistry.INSTANCE.getVoiceInstancs();
            mVoiceScene.attach(this,this);
        }
    }

    /**
     * Run from onResume; it calls release on the attached controllers.
     */
    private void notifyVoiceSceneOnResume(){
        if(mSceneListeners!=null && mSceneListeners.size()>0){
            for(VoiceController voice:mSceneListeners){
                voice.release();
            }
        }
        if(mVoiceScene!=null){
            mVoiceScene.release();
        }
    }

    private void notifyVoiceSceneonPause(){
        if(mSceneListeners!=null && mSceneListeners.size()>0){
            for(VoiceController voice:mSceneListeners){
                voice.onPause();
            }
        }
        if(mVoiceScene!=null){
            mVoiceScene.onPause();
        }
    }

    private void notifyVoiceSceneonStart(){
        if(mSceneListeners!=null && mSceneListeners.size()>0){
            for(VoiceController voice:mSceneListeners){
                LogUtils.debug(TAG,"notifyVoiceSceneonStart",new Object[0]);
                voice.hide();
            }
        }
        if(mVoiceScene!=null){
            mVoiceScene.hide();
        }
    }

    private void notifyVoiceSceneonStop(){
        if(mSceneListeners!=null && mSceneListeners.size()>0){
            for(VoiceController voice:mSceneListeners){
                voice.onStop();
            }
        }
        if(mVoiceScene!=null){
            mVoiceScene.onStop();
        }
    }

    /**
     * Hands the dialog to whichever voice path initVoice attached; with neither attached it does
     * nothing.
     */
    public void setVoiceDialog(Dialog dialog){
        if(mSceneListeners!=null && mSceneListeners.size()>0){
            for(VoiceController voice:mSceneListeners){
                voice.showDialog(dialog);
            }
        }
        if(mVoiceScene!=null){
            mVoiceScene.showDialog(dialog);
        }
    }

    /**
     * disposeIntent:解析Intent，获取传递过来的uri
     *
     * @param intent
     */
    private void disposeIntent(Intent intent) {
        // A null intent throws here; the catch prints it and leaves mNextUri unchanged.
        try {
            if (TextUtils.isEmpty(mNextUri)) {
                mNextUri = intent.getStringExtra(INTENT_KEY_NEXT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        try {
            // Forwarding needs both a non-empty next URI and a recorded back press, e.g. a
            // home-key finish with no earlier back press just closes; super.finish runs even when
            // forwarding throws.
            if (!TextUtils.isEmpty(mNextUri)) {
                if (mhasPressBack) {
                    // 如果mNextUri不为空且按过返回键，则进入mNextUri指向的页面
                    uiutils.uriForward(this, mNextUri);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.finish();
    }

    public void markPressBack() {
        // Lets callers outside key dispatch make finish forward to the next URI.
        mhasPressBack = true;
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    /**
     * 获取数据上报的代理类，未获取到时使用默认实现
     */
    private StatsService getQosManagerProxy() {
        StatsService qosManager = app.provider.ServiceLocator.getInstance().getStatsService();
        // Falls back to the QosLogger singleton when the service locator has no stats service.
        if (qosManager == null) {
            qosManager = QosLogger.getInstance();
        }
        return qosManager;
    }

    public void checkToSendPagePathLog() {
        // 页面跳转日志统计
        String pageName = this.getClass().getCanonicalName();
        // Only pages whose canonical class name is in the key page list are reported, with the
        // enter time that onStart has just set.
        if (!PagePathLogUtils.isInKeyPageList(pageName)) {
            return;
        }
        getQosManagerProxy().reportEvent(PagePathLogUtils.getFormatEnterTimeSec(mEnterCurPageTime), pageName);
    }

    public void sendPageVisitedEvnoRio() {

    }

    // ActivityLifecycleHandler
    public boolean allowThrottle() {
        // Returning false skips every throttle call in the lifecycle methods; a subclass returns
        // true to enable them.
        return false;
    }

    public boolean allowScreenSaver() {
        // False skips the screen-saver delegate calls in onUserInteraction, onPause and onResume.
        return false;
    }

    public ActivityLifecycleHandler getThrottle() {
        // Looked up through TheRouter on each call; callers null-check one lookup and then look it
        // up again.
        return TheRouter.get(ActivityLifecycleHandler.class);
    }

    @Override
    public int getThrottleIntervalMin() {
        return 0;
    }

    public int getThrottleIntervalMinByKey(String key, String defaultTime) {
        // The default string is parsed first and replaced by the module service value for the key
        // when that is non-empty and not "0", e.g. default "30" with " 15 " gives 15, and with "0"
        // stays 30.
        int throttleInterval = StringUtils.stringToInt(defaultTime);
        String appackStatus = AuthenProxy.getInstance().getLocalModuleService(key);
        if (!TextUtils.isEmpty(appackStatus) && !"0".equals(appackStatus)) {
            throttleInterval = StringUtils.stringToInt(appackStatus.trim());
        }

        LogUtils.debug(TAG,
                "throttleInterval = " + throttleInterval);

        return throttleInterval;
    }

    public int allowMaxCount() {
        return -1;
    }


    @Override
    public boolean canShowDialog() {
        return false;
    }

    @Override
    public Activity getAttach() {
        return this;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (allowScreenSaver()) {
            ActivityLifecycleDelegate.getInstance().onUserIntraction();
        }
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onUserIntraction();
        }
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // A new intent cannot replace a next URI that is already set.
        disposeIntent(paramIntent);

        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityNewIntent();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityRestart();
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @HbydLauncherAnnotation(value = "onPause")
    public void onPause() {
        // The activity is attached to the screen-saver delegate while paused and detached again in
        // onResume; the delegate and throttle hear of the pause before super.onPause, the voice
        // controllers after it.
        if (allowScreenSaver()) {
            ActivityLifecycleDelegate.getInstance().attachActivity(this);
        }
        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityPause();
        }
        super.onPause();
        notifyVoiceSceneonPause();
    }

    @Override
    public void stopPlay() {

    }

    public void resumePlay() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Override
    public void onResume() {
        super.onResume();

        // Requested only when different, so each resume does not ask for landscape again.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        int insideUpgradeMode = uiutils.getPreferenceKeyIntValue("insideUpgradeMode", 0);

        // A stored insideUpgradeMode of 1 starts the forced-upgrade service; a failure is printed
        // and the rest of onResume still runs.
        if (insideUpgradeMode == 1) {
            try {
                uiutils.startInternalService(this, new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force"));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        notifyVoiceSceneOnResume();
        if (allowScreenSaver()) {
            ActivityLifecycleDelegate.getInstance().detachActivity(this);
        }

        if (allowThrottle() && getThrottle() != null) {
            // The callback is set again on every resume and cleared in onDestroy.
            getThrottle().setCallback(this);
            getThrottle().onActivityResume();
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        super.onStart();
        // Set before the page-path report so checkToSendPagePathLog uses this start's time.
        mEnterCurPageTime = System.currentTimeMillis();
        notifyVoiceSceneonStart();
        checkToSendPagePathLog();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // The leave time is set before sendPageVisitedEvnoRio, which subclasses override to report
        // the visit.
        mLeaveCurPageTime = System.currentTimeMillis();
        sendPageVisitedEvnoRio();
        super.onStop();
        notifyVoiceSceneonStop();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The next URI is read and voice attached before the throttle is told of the creation; the
        // activity is then pushed onto ActivityStack and popped again in onDestroy.
        disposeIntent(getIntent());
        initVoice();

        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityCreate();
        }
        ActivityStack.getInstance().pushActivity(this);
        initHomeWatcher();

        HisOrFavObserver.Companion.getInstance().observeDatabases(this);

    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // super.onDestroy runs first, then the throttle callback is cleared and the activity
        // leaves the stack.
        super.onDestroy();

        if (allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityDestroy();
            getThrottle().clearCallback(this);
        }
        ActivityStack.getInstance().popActivity(this);
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
    }

    @Override
    public void onHomePressed() {
        LogUtils.debug(TAG, String.format("onHomePressed activity=%s", getClass().getSimpleName()));
        // A home press finishes the page; finish forwards to the next URI only if a back press was
        // recorded before.
        finish();
    }

    @Override
    public void onHomeLongPressed() {
        LogUtils.debug(TAG, String.format("onHomeLongPressed activity=%s", getClass().getSimpleName()));
    }

    public void initHomeWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(this);
        mHomeKeyWatcher.startWatch();
    }

    public void ProcessGlobalKey(KeyEvent event) {
        final int appMode = ConfigManager.getInstance().getOttMode();
        // Global keys reach KeyUtil only when the OTT mode value is 1 or 10; otherwise this does
        // nothing.
        if (appMode == 1 || appMode == 10) {
            KeyUtil.getInstance().postKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back flag is set on both down and up events; mute keys return false before reaching
        // super, so they skip ProcessGlobalKey and normal dispatch, while every other key goes
        // through both.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mhasPressBack = true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MUTE ||
                event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }
        ProcessGlobalKey(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public VoiceTag2 onRegisterPersonalTags() {
        return null;
    }
}
