/*
 * Runs a recommendation page-flow screen that hosts one PersonalRecmdFragment and drives it from
 * the launching intent, network changes, keys and marketing popups. onCreate sends a shortcut
 * intent without page parameters to another action. Otherwise it restores or adds the fragment and
 * waits for the loader, after which refreshPageFlow readies the fragment, parses the intent's
 * '|'-separated param and creates the audio layer. A parsed page code triggers requests for a type
 * 10 (enter) and a type 11 (exit) market rule. Each rule that arrives builds a MarketDialog: the
 * enter one is shown after a delay, the exit one on Back. Throttle and screensaver hosts read
 * playback state through isPlaybackActive and the two throttle intervals.
 */
package com.lanvezo.ott.personal;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.audio.floor.AudioFollowViewModel;
import app.audio.floor.PlaybackState;
import app.audio.floor.SharedLiveData;
import app.cache.MarketDataCache;
import app.countdown.ConfirmDialog;
import app.event.EventManager;
import app.event.EventTarget;
import app.loader.LoaderProxy;
import app.market.MarketDialog;
import app.mode.ModeProxy;
import app.provider.PlayerService;
import app.screensaver.ScreenSaverController;
import stream.EventListener;
import observer.AudioLayer;
import epg.callback.DoneListener;
import epg.callback.ValueListener;
import launcher.simplerecommend.PersonalRecmdFragment;
import widget.PlayableView;
import widget.TipHost;

import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.launcher.view.AudioPlayLayout;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.model.ActionConfig;
import com.lanvezo.ott.ui.model.PersonalParam;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

public class PersonalizedPageFlowActivity extends BesTVBaseActivity implements PlayerService.PlayerListener, DoneListener, TipHost, EventListener, Observer<PlaybackState>, ScreenSaverController.PlaybackStateHost {
    /**
     * Created once and registered in onCreate; unregisterNetworkReceiver only unregisters it when
     * it is non-null.
     */
    public NetworkChangeReceiver networkReceiver;
    /**
     * Either restored from saved state under the key "recmd" or created in addRecommendFragment;
     * most key, back and intent handling calls into it.
     */
    public PersonalRecmdFragment recommendFragment;
    public ScreenSaverController inactivityMonitor;
    public Toast toast;
    /**
     * Minutes-style interval used while the guide video stream is ready; 60 unless
     * TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN holds another non-zero value.
     */
    public int shortThrottleTime;
    /**
     * Interval used for background play or when the guide stream is not ready; 300 unless
     * TM_THROTTLE_VIDEO_WAIT_IN_MIN overrides it.
     */
    public int normalThrottleTime;
    /**
     * First code of the parsed PersonalParam, passed with both market rule requests; stays empty
     * until an intent parses.
     */
    public String pageCode = "";
    public MarketDialog exitMarketDialog;
    public MarketDialog enterMarketDialog;
    /**
     * Becomes true right after the exit dialog is shown, so the next Back reaching
     * showExitMarketDialogOrExit leaves instead of showing it again. It is cleared when the
     * fragment consumes Back or the screen exits.
     */
    public boolean canExit = false;
    /**
     * Null until refreshPageFlow creates it, which is why onStop and onDestroy check it before
     * dismissing.
     */
    public AudioLayer audioLayer;
    /**
     * Kept beside its dialog so MarketDataCache can be asked whether the rule may show and told
     * when it did; enterMarketRule plays the same part for the enter dialog.
     */
    public MarketRule exitMarketRule;
    public MarketRule enterMarketRule;

    /**
     * Called from onLoaded or from the runnable posted in onCreate, and always run on the UI
     * thread. The fragment is told the loader is ready before parseIntent hands it page
     * parameters.
     */
    public final void refreshPageFlow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recommendFragment.onLoaderReady();
                parseIntent(getIntent());
                createAudioLayer();
            }
        });
    }

    @Override
    public boolean isNotInPlaying() {
        return !isPlaybackActive();
    }

    public final void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onReset() {
        audioLayer.dismiss(this);
    }

    @Override
    public void onDone() {
        // Market data changed, so both rules are requested again. This is skipped once the
        // activity is destroyed, because the callbacks would build dialogs on a dead context.
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[onMarketDataChange]", new Object[0]);
        if (ImageUtils.isContextDestroyed(this)) {
            LogUtils.debug("Market:PersonalizedPageFlowActivity", "[onMarketDataChange], activity finished", new Object[0]);
            return;
        }
        requestMarketData();
    }

    @Override
    public boolean allowThrottle() {
        // In child mode the parent-control setting decides; in any other mode throttling is
        // allowed.
        if(ModeProxy.INSTANCE.isChildMode()) {
            return ParentControlManager.getInstance().shouldShowThrottle();
        }
        return true;
    }

    @Override
    public boolean canShowDialog() {
        if(ModeProxy.INSTANCE.isChildMode()) {
            // A dialog needs active playback in every mode, plus the parent-control setting in
            // child mode.
            return ParentControlManager.getInstance().shouldShowThrottle()  && isPlaybackActive();
        }
        return isPlaybackActive();
    }

    @Override
    public void onEvent(int eventID, Object[] eventArgs) {
        // A null audioLayer fails instanceof, so events arriving before refreshPageFlow are
        // dropped.
        if (audioLayer instanceof EventTarget) {
            ((EventTarget) audioLayer).dispatch(eventID, eventArgs);
        }
    }

    @Override
    public int getThrottleIntervalMin() {
        LogUtils.debug("PersonalizedPageFlowActivity", "normalTime= " + this.normalThrottleTime + ",shortTime=" + this.shortThrottleTime, new Object[0]);
        // The first check wins: a focused view playing in the background gives the normal interval
        // even when the guide stream is ready. The short interval is used only when neither
        // background play nor a missing or unready stream applies.
        View submit = getCurrentFocus();
        LogUtils.debug("PersonalizedPageFlowActivity", "throttle currentfocus=" + submit, new Object[0]);
        if (submit instanceof PlayableView && ((PlayableView) submit).isBackgroundPlaying()) {
            LogUtils.debug("PersonalizedPageFlowActivity", "backgroundPlay, throttle use normalTime.", new Object[0]);
            return this.normalThrottleTime;
        } else if (this.recommendFragment == null || !this.recommendFragment.isVideoStreamReady()) {
            LogUtils.debug("PersonalizedPageFlowActivity", "throttle use normal", new Object[0]);
            return this.normalThrottleTime;
        } else {
            LogUtils.debug("PersonalizedPageFlowActivity", "throttle use short", new Object[0]);
            return this.shortThrottleTime;
        }
    }

    public final void addRecommendFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment restored in onCreate is reused and only added to android.R.id.content when
        // not already added, so a restored fragment is not attached twice.
        if (recommendFragment == null) {
            recommendFragment = new PersonalRecmdFragment();
        }
        if (!recommendFragment.isAdded()) {
            fragmentManager.beginTransaction().add(android.R.id.content, recommendFragment).commit();
        }
    }

    @Override
    public void showToast(CharSequence msg) {
        if (this.toast == null) {
            // One toast is reused, so a new message replaces the text instead of queueing another
            // toast.
            this.toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(msg);
            this.toast.setDuration(Toast.LENGTH_SHORT);
        }
        this.toast.show();
    }

    public final boolean isPlaybackActive() {
        // Playback counts as active when the guide video stream is ready or when the focused view
        // is a PlayableView playing in the background.
        boolean guidePlaying = recommendFragment != null && recommendFragment.isVideoStreamReady();
        LogUtils.debug("PersonalizedPageFlowActivity", "guideplaying=" + guidePlaying, new Object[0]);
        if (guidePlaying) {
            LogUtils.debug("PersonalizedPageFlowActivity", "throttle prepare showDialog", new Object[0]);
            return true;
        }
        View currentFocus = getCurrentFocus();
        if (currentFocus instanceof PlayableView && ((PlayableView) currentFocus).isBackgroundPlaying()) {
            LogUtils.debug("PersonalizedPageFlowActivity", "backgroundPlay, throttle prepare showDialog.", new Object[0]);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug("PersonalizedPageFlowActivity", "onCreate", new Object[0]);
        // A shortcut launch that was forwarded elsewhere ends here, before any receiver, fragment
        // or observer is set up.
        if(handleShortcutIntent(getIntent())) {
            finish();
        } else {
            inactivityMonitor = new ScreenSaverController(this);
            registerNetworkReceiver();
            // The fragment saved under "recmd" by onSaveInstanceState is restored before
            // addRecommendFragment, which then finds it already added.
            if (savedInstanceState != null) {
                recommendFragment = (PersonalRecmdFragment) getSupportFragmentManager().getFragment(savedInstanceState, "recmd");
                if (recommendFragment != null) {
                    LogUtils.debug("PersonalizedPageFlowActivity", "mrecmdfragment save." + recommendFragment.isAdded(), new Object[0]);
                } else {
                    LogUtils.debug("PersonalizedPageFlowActivity", "mrecmdfragment isnull.", new Object[0]);
                }
            }
            addRecommendFragment();

            // If the loader is still busy, onLoaded later calls refreshPageFlow. Otherwise the
            // refresh is posted to the decor view so it runs on a later main-loop turn rather than
            // inside onCreate.
            if (!LoaderProxy.getInstance().isPlaying()) {
                LoaderProxy.getInstance().registerListener(this);
            } else {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPageFlow();
                    }
                });
            }
            loadThrottleConfig();
            // Observes shared playback state with this activity as lifecycle owner; each update
            // reaches onChanged.
            SharedLiveData.Companion.getInstance().observe(this,this);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("PersonalizedPageFlowActivity", "onDestroy", new Object[0]);
        // Releases the receiver, both market dialogs with their web views, and the audio layer
        // before the base teardown.
        unregisterNetworkReceiver();
        dismissMarketDialogs();
        if (audioLayer != null) {
            audioLayer.dismiss(this);
        }
        super.onDestroy();
    }

    @Override
    public void onError(int nErrorCode, String strMessage) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // The fragment gets the key first, and onKeyPressed fires whenever the fragment is
        // visible, even if it consumed the key. The activity's own handling runs only when the
        // fragment did not handle it.
        boolean handle = this.recommendFragment.onKeyDown(getCurrentFocus(), keyCode, msg);
        if (this.recommendFragment.isVisible()) {
            this.recommendFragment.onKeyPressed();
        }
        if (handle || super.onKeyDown(keyCode, msg)) {
            return true;
        }
        return false;
    }

    @Override
    public void onLoaded(Object result) {
        // Loader callback registered in onCreate; it starts the same refresh that the posted
        // runnable would.
        refreshPageFlow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("PersonalizedPageFlowActivity", "onNewIntent", new Object[0]);
        // A reused activity re-parses the new intent against its existing fragment without
        // recreating it.
        parseIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns true only for the shortcut action when the param lacks a non-empty fourth field. For
     * example "a|b|c|" splits into four fields with an empty last one, so it is forwarded;
     * "a|b|c|x" is not, and the page opens normally.
     */
    public final boolean handleShortcutIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        if (!"bestv.ott.action.launcher.qcxj.shortcut".equals(intent.getAction())) {
            return false;
        }

        String param = intent.getStringExtra("param");
        String[] params = null;
        if (param != null) {
            // The -1 limit keeps trailing empty fields, so "a|b|c|" yields four elements instead
            // of three.
            params = param.split("\\|", -1);
        }
        if (params != null && params.length >= 4 && !TextUtils.isEmpty(params[3])) {
            return false;
        }
        // The forwarded intent copies every extra of the original, so the target receives the same
        // param.
        Intent newIntent = new Intent("bestv.ott.action.launcher.qcxj");
        newIntent.putExtras(intent);
        startActivity(newIntent);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "recmd", the key onCreate reads back.
        if (recommendFragment != null) {
            getSupportFragmentManager().putFragment(outState, "recmd", recommendFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        LogUtils.debug("PersonalizedPageFlowActivity", "onSaveInstanceState", new Object[0]);
        if (recommendFragment != null) {
            getSupportFragmentManager().putFragment(outState, "recmd", recommendFragment);
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The audio layer is dismissed whenever the screen stops, not only on destroy.
        if (audioLayer != null) {
            audioLayer.dismiss(this);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each user interaction restarts the screensaver controller's delayed inactivity check.
        if (inactivityMonitor != null) {
            inactivityMonitor.postDelayedCheck();
        }
    }

    @Override
    public void onInfo(int infoCode, String message) {
    }

    /**
     * Type 10 builds the enter dialog and type 11 the exit dialog; any other type is only logged.
     * Each dialog starts loading its market page at once, because both show paths require
     * isPageLoadFinished.
     */
    public final void initMarketDialog(MarketRule marketRule, final int type, String pageCode) {
        LogUtils.debug("Market:PersonalizedPageFlowActivity",
                "[initMarketingDialog], type = " + type + ", rule = " + marketRule, new Object[0]);
        if (type == 10) {
            // A previous dialog of the same type is dismissed and its web view destroyed before
            // replacement, so repeated market refreshes do not leave web views behind.
            releaseMarketDialog(enterMarketDialog);
            enterMarketDialog = new MarketDialog(this);
            enterMarketRule = marketRule;
            enterMarketDialog.setMarketRule(marketRule);
            enterMarketDialog.setTabCode(pageCode);
            enterMarketDialog.loadMarketUrl();
            // Only the enter dialog is shown automatically; the exit dialog waits for Back.
            scheduleEnterDialogDismiss();
        } else if (type == 11) {
            releaseMarketDialog(exitMarketDialog);
            exitMarketDialog = new MarketDialog(this);
            exitMarketRule = marketRule;
            exitMarketDialog.setMarketRule(marketRule);
            exitMarketDialog.setTabCode(pageCode);
            exitMarketDialog.loadMarketUrl();
        } else {
            LogUtils.debug("Market:PersonalizedPageFlowActivity",
                    "[initMarketingDialog], unsupported type: " + type, new Object[0]);
        }
    }

    private void releaseMarketDialog(MarketDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.destroyWebView();
        }
    }

    /**
     * Reads both intervals from the local module service. Empty or "0" keeps the defaults of 60
     * and 300; other values are trimmed and parsed, so " 120 " becomes 120. A non-numeric value
     * throws NumberFormatException from Integer.parseInt.
     */
    public final void loadThrottleConfig() {
        int shortThrottleTime = Integer.parseInt("60");
        int normalThrottleTime = Integer.parseInt("300");
        String shortTime = AuthenProxy.getInstance().getLocalModuleService("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN");
        String longTime = AuthenProxy.getInstance().getLocalModuleService("TM_THROTTLE_VIDEO_WAIT_IN_MIN");
        if (!TextUtils.isEmpty(shortTime) && !"0".equals(shortTime)) {
            shortThrottleTime = Integer.parseInt(shortTime.trim());
        }
        if (!TextUtils.isEmpty(longTime) && !"0".equals(longTime)) {
            normalThrottleTime = Integer.parseInt(longTime.trim());
        }
        this.shortThrottleTime = shortThrottleTime;
        this.normalThrottleTime = normalThrottleTime;
        LogUtils.debug("PersonalizedPageFlowActivity",
                "normalTime= " + this.normalThrottleTime + ",shortTime="
                        + this.shortThrottleTime,
                new Object[0]);
    }

    @Override
    public void onChanged(PlaybackState audioState) {
        // hand the new playlist over to the shared audio view model
        Application mApp = this.getApplication();
        // With this activity as owner, get returns the same AudioFollowViewModel on every change,
        // so each playlist update goes to one instance.
        ViewModelProvider mVmp = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(mApp));
        String pl = audioState.getPlaylistJson();
        AudioFollowViewModel audioFollowViewModel = mVmp.get(AudioFollowViewModel.class);
        audioFollowViewModel.parsePlaylistJson(pl);
    }


    public final void setRecommendPlaying(boolean visible) {
        // Connectivity changes reach the fragment only while it is visible.
        if (recommendFragment.isVisible())
            recommendFragment.onConnectivityChanged((visible));
    }

    public final void parseIntent(Intent intent) {

        // Resets the fragment's shown state before new parameters are applied.
        recommendFragment.onShown(-1, false, false, null, null);

        String action = intent.getAction();
        boolean bRankAction = "bestv.ott.action.flowpages.rank".equals(action);
        String paramStr = intent.getStringExtra("param");
        LogUtils.debug("Market:PersonalizedPageFlowActivity",
                "[parseIntent], action: " + action + ", paramStr: " + paramStr, new Object[0]);
        String[] params = null;
        if (paramStr != null) {
            params = paramStr.split("\\|", -1);
        }
        // Page data is read when there are at least four fields and either the action is the rank
        // action or the fourth field is non-empty. Anything else, including a missing param, shows
        // the parameter error dialog.
        if (params != null && params.length >= 4 && (bRankAction || !TextUtils.isEmpty(params[3]))) {
            // the page parameters start at the fourth '|'-separated field
            int index = 0;
            // Shifts fields from the fourth onward to the front. For "x|y|z|c1,c2|t|u|cfg",
            // newParams begins c1,c2 / t / u / cfg, so the codes are c1 and c2, the rank flag is 1
            // only for the rank action, and pageCode becomes c1.
            String[] newParams = new String[params.length];
            for (int i = 3; i < params.length; i++) {
                newParams[index++] = params[i];
            }
            PersonalParam pp = new PersonalParam(newParams[0].split(","), newParams[1], newParams[2],
                    new ActionConfig(newParams[3]), bRankAction ? 1 : 0);
            recommendFragment.applyPersonalParam(pp);
            String[] codes = pp.getCodes();
            // Market rules are requested only when at least one code exists; otherwise pageCode
            // keeps its previous value.
            if (codes != null && codes.length >= 1) {
                pageCode = StringUtils.safeString(codes[0]);
                requestMarketData();
            }
            return;
        }

        showParamErrorDialog();
    }

    public final void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        // The receiver listens for the connectivity-change broadcast only; onReceive checks the
        // same action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Drops the dialog and rule for one type after a failed rule request, so the show paths treat
     * that dialog as absent. The old dialog is not dismissed here.
     */
    public final void resetMarketDialog(int type) {
        if (type == 10) {
            enterMarketDialog = null;
            enterMarketRule = null;
        } else if (type == 11) {
            exitMarketDialog = null;
            exitMarketRule = null;
        } else {
            LogUtils.debug("Market:PersonalizedPageFlowActivity",
                    "[resetMarketingDialog], unsupported type: " + type, new Object[0]);
        }
    }

    public final void scheduleEnterDialogDismiss() {
        // Despite the name, this shows the enter dialog 3000 ms later, which gives its market page
        // time to finish loading before showEnterMarketDialog checks it.
        Handler autoExitHandler = new Handler();
        autoExitHandler.postDelayed(new Runnable() {
            public void run() {
                showEnterMarketDialog();
            }
        }, 3000L);
    }

    public final void showEnterMarketDialog() {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[showEnterPageFlowMarketDialog]", new Object[0]);
        if (ImageUtils.isContextDestroyed(this)) {
            LogUtils.debug("Market:PersonalizedPageFlowActivity", "[showEnterPageFlowMarketDialog], activity finished", new Object[0]);
            return;
        }
        // The dialog is shown only if it exists, is not already showing and has finished loading.
        // A page still loading after the delay means it is not shown at all.
        if (enterMarketDialog != null && !enterMarketDialog.isShowing()
                && enterMarketDialog.isPageLoadFinished()) {
            // Both the dialog's own check and the cache's per-rule check must pass; showing is
            // then reported so the cache can count it.
            if (enterMarketDialog.shouldShow() && MarketDataCache.INSTANCE.shouldShowMarkRule(enterMarketRule)) {
                enterMarketDialog.show();
                MarketDataCache.INSTANCE.notifyShowMarketRule(enterMarketRule);
            }
        }
    }

    public final void showParamErrorDialog() {
        // Either button closes the dialog and finishes the activity; reportListener additionally
        // starts log recording and upload with the parameter error's mapping code.
        ConfirmDialog.OnClickListener exitListener = new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                DialogFacade.getInstance().dismiss();
                finish();
            }
        };
        ConfirmDialog.OnClickListener reportListener = new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                WelteNixInfo info = ErrorCodeUtils.getErrorInfoWithArg(PersonalizedPageFlowActivity.this,
                        ErrorCodeUtils.ErrorType.ERROR_PERSONALITY_PARAM_ERROR, 0, "");
                DiagnosisLogUtils.startRecordAndUploadLogService(PersonalizedPageFlowActivity.this, info.MappingCode);
                DialogFacade.getInstance().dismiss();
                finish();
            }
        };
        ErrorDlgConfig config = new ErrorDlgConfig.Builder(this)
                .setErrorType(ErrorCodeUtils.ErrorType.ERROR_PERSONALITY_PARAM_ERROR)
                .setConfirmListener(reportListener)
                .setCancelListener(exitListener)
                .build();
        DialogFacade.getInstance().showErrorDialogByConfig(config);
    }

    /**
     * Dismisses each existing dialog and destroys its web view but keeps the references, so it is
     * meant for teardown.
     */
    public final void dismissMarketDialogs() {
        if (enterMarketDialog != null) {
            if (enterMarketDialog.isShowing()) {
                enterMarketDialog.dismiss();
            }
            enterMarketDialog.destroyWebView();
        }
        if (exitMarketDialog != null) {
            if (exitMarketDialog.isShowing()) {
                exitMarketDialog.dismiss();
            }
            exitMarketDialog.destroyWebView();
        }
    }

    public final void requestMarketData() {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[getMarketingData], mPageCode: " + pageCode, new Object[0]);
        // Both rule types use the same page code; each result arrives separately through its own
        // callback.
        requestMarketRule(10, pageCode);
        requestMarketRule(11, pageCode);
    }

    public final void requestMarketRule(final int type, final String pageCode) {
        LogUtils.debug("Market:PersonalizedPageFlowActivity",
                "[getMarketingRule], type = " + type + ", pageCode: " + pageCode, new Object[0]);
        // The type and pageCode captured here, not the current fields, decide which dialog the
        // result builds.
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, pageCode, "", new ValueListener<MarketRule>() {
            @Override
            public void onStatus(int errorType) {
                LogUtils.error("Market:PersonalizedPageFlowActivity",
                        "[onReceiveMarketDataFail], errorType: " + errorType, new Object[0]);
                // A failed request clears any dialog of that type, so an older rule is not shown.
                resetMarketDialog(type);
            }

            @Override
            public void onValue(MarketRule rule) {
                LogUtils.debug("Market:PersonalizedPageFlowActivity", "[onReceiveMarketDataSuccess]", new Object[0]);
                if (rule != null) {
                    // A null rule on success leaves any existing dialog of that type in place.
                    initMarketDialog(rule, type, pageCode);
                } else {
                    LogUtils.debug("Market:PersonalizedPageFlowActivity",
                            "[onReceiveMarketDataSuccess], receive market rule, but rule is null !!", new Object[0]);
                }
            }
        }, this);
    }

    public final void createAudioLayer() {
        audioLayer = new AudioPlayLayout(this);
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[onBackPressed]", new Object[0]);
        // The fragment gets Back first, for example to leave an inner view. Consuming it clears
        // canExit, so a later Back can show the exit dialog again.
        boolean consumed = recommendFragment.onBackKeyDown();
        LogUtils.debug("PersonalizedPageFlowActivity", "[onBackPressed], consumed: " + consumed, new Object[0]);
        if (!consumed) {
            showExitMarketDialogOrExit();
        } else {
            canExit = false;
        }
    }

    public final void showExitMarketDialogOrExit() {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[showExitPageFlowMarketDialogIfNeeded], mCanExit: " + canExit, new Object[0]);
        // The exit dialog is considered only when it exists, is not showing and has finished
        // loading; otherwise the screen exits at once.
        if (exitMarketDialog != null && !exitMarketDialog.isShowing()
                && exitMarketDialog.isPageLoadFinished()) {
            // The screen exits when the dialog or cache declines or when canExit is already set.
            // For example, the first Back shows the dialog and sets canExit, and the next
            // unconsumed Back takes this branch and leaves.
            if (!exitMarketDialog.shouldShow() || !MarketDataCache.INSTANCE.shouldShowMarkRule(exitMarketRule) || canExit) {
                LogUtils.debug("Market:Launcher", "[showExitMarketDialogIfNeeded], not show market dialog", new Object[0]);
                canExit = false;
                // On an inside-lite device, when the fragment asks for it, the launcher home
                // action is started before the activity closes.
                if(OemUtils.isInsideLite() && recommendFragment.shouldReturnToLauncher()) {
                    launchLauncherHome();
                }
                super.onBackPressed();
            } else {
                LogUtils.debug("Market:Launcher", "[showExitMarketDialogIfNeeded], show market dialog", new Object[0]);
                exitMarketDialog.show();
                canExit = true;
                MarketDataCache.INSTANCE.notifyShowMarketRule(exitMarketRule);
            }
        } else {
            LogUtils.debug("Market:Launcher", "[showExitMarketDialogIfNeeded], not show market dialog", new Object[0]);
            canExit = false;
            if(OemUtils.isInsideLite() && recommendFragment.shouldReturnToLauncher()) {
                launchLauncherHome();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onDispatch(EventManager eventManager, Object firstArg, Object secondArg, Object thirdArg) {
        // The audio layer is shown before its data is set; note that the first and second
        // arguments are passed to setData in swapped order.
        audioLayer.show(this);
        audioLayer.setData(eventManager, secondArg, firstArg, thirdArg);
    }
    /**
     * Inner class, so it uses the activity's system service and forwards the network state into
     * setRecommendPlaying.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        public NetworkChangeReceiver() {
        }

        public boolean isNetworkAvailable() {
            NetworkInfo networkInfo = null;
            ConnectivityManager connectivity = (ConnectivityManager)
                    getSystemService(CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                networkInfo = connectivity.getActiveNetworkInfo();
            }
            // Only an active network that is both available and connected counts; a missing
            // ConnectivityManager or no active network counts as no network.
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                return false;
            }
            return true;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                setRecommendPlaying(isNetworkAvailable());
            }
        }
    }

    public final void launchLauncherHome() {
        Intent intent = new Intent("bestv.ott.action.launcher.qcxj");
        // NEW_TASK is added because the start goes through RecommendViewJumpBuilder's
        // startActivitySafely instead of this activity's own startActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startActivitySafely(intent);
    }

}
