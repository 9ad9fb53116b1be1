/*
 * Keeps two recommendation fragments attached to the activity content and shows one at a time:
 * simplePoolView for the plain home page and allTabPoolView for a mode page. bind creates and adds
 * both. Later calls to navigate, navigateToPage and navigateToChannel use the action and its param
 * to decide whether to switch mode, refresh the channel list, or first ask for parent validation
 * in child mode. Mode state is shared with the global ModeProxy, and currentModeCode,
 * currentEducation and currentPoolView change together inside the two switch methods. Shortcut
 * updates fill modeCodes, which limits which modes switchToModeByAction may enter.
 */
package app.nav;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.countdown2.GlideUtils;
import app.helper.ModeActionUtils;
import app.home.callback.ShortcutVisibilityListener;
import app.mode.ModeProxy;
import app.play.HomeView;
import app.play.NameListSource;
import app.recommend.RecommendPoolPresenter;
import app.settings.dialog.ParentValidatorDialog;
import launcher.config.LauncherConfig;
import launcher.simplerecommend.SimpleRecommendPoolFragment;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.launcher.fragment.RecommendPoolFragment;
import com.lanvezo.ott.ui.model.ActionConfig;
import com.lanvezo.ott.ui.model.NavParam;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import playerview.ChannelListView;
import playerview.NavigationController;
import playerview.PlayerCallback;
import playerview.PlayerController;
import playerview.SmartPlayControl;

public class RecommendPoolViewControllerImpl implements NavigationController, ShortcutVisibilityListener,
        PageNavigator, NameListSource {

    private static final String TAG = "RecommendPoolViewControllerImpl";

    /**
     * Holds each code once, in first-seen order. getNames hands out this list itself, so it is
     * cleared and refilled in place rather than replaced.
     */
    public List<String> mFilterCodes = new ArrayList<>();

    /**
     * The fragment on screen. It is one of the two fragment fields below, or null before bind.
     * Player callbacks, report forwarding and channel-list calls go to it.
     */
    public ChannelListView currentPoolView;
    /**
     * Mode code of the shown mode page. It is null after switchToAllTabMode, so an empty value
     * means the home page is shown.
     */
    public String currentModeCode;
    /**
     * Education flag of the current mode page, reset to false on the home page; isPageFocused
     * returns it.
     */
    public boolean currentEducation;
    /**
     * Mode codes resolved from the latest shortcut list. When it is empty, switchToModeByAction
     * lets any non-empty resolved mode through.
     */
    public final List<String> modeCodes = new ArrayList<>();
    public final List<ShortcutItem> shortcutItems = new ArrayList<>();

    /**
     * One presenter shared by both fragments through setPresenter in bind.
     */
    public final HomeView presenter = new RecommendPoolPresenter();

    /**
     * Created in bind and set to null by release, so any use after release must check for null.
     */
    public RecommendPoolFragment simplePoolView;
    public SimpleRecommendPoolFragment allTabPoolView;

    /**
     * Set by start and read by isPageVisible; false until start runs.
     */
    public boolean guideFinished = false;

    /**
     * Hands itself to the presenter through showErrorPage as soon as the object is built, before
     * bind has created any fragment.
     */
    public RecommendPoolViewControllerImpl() {
        presenter.showErrorPage(this);
    }

    /**
     * Turns each non-null shortcut with a non-empty URL into a mode code: ModeActionUtils splits
     * the URL into a prefix and a second part, and those are resolved to a mode value. Other items
     * are skipped, duplicates are kept, and a null or empty input gives an empty list.
     */
    public final List<String> toModeCodes(List<ShortcutItem> shortcutItems) {
        List<String> modeCodes = new ArrayList<>();
        if (shortcutItems != null) {
            for (ShortcutItem item : shortcutItems) {
                if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                    String packageName = item.getUrl();
                    String actionPrefix = ModeActionUtils.getActionPrefix(packageName);
                    String actionSuffix = ModeActionUtils.getSecondPart(packageName);
                    String modeCode = ModeActionUtils.resolveModeValue(actionPrefix, actionSuffix);
                    modeCodes.add(modeCode);
                }
            }
        }
        return modeCodes;
    }

    /**
     * Rebuilds mFilterCodes from parseFilterCodes, adding each code once so that a repeated code
     * keeps only its first place.
     */
    public final void initFilterCodes(String action, String param) {
        clearFilterCodes();
        String[] codes = parseFilterCodes(action, param);
        for (String code : codes) {
            if (!mFilterCodes.contains(code)) {
                mFilterCodes.add(code);
            }
        }

        LogUtils.debug(TAG, "initFilterCodes codes = " + codes + " mFilterCodes = " + mFilterCodes);
    }

    /**
     * Used by the navigate methods once any parent check has passed. A non-empty resolved mode
     * code that modeCodes allows leads to the mode page. Anything else resets to the home page and
     * applies filter and floor codes.
     */
    public final void switchToModeByAction(FragmentActivity activity, String action, String param, NavParam navParam) {
        String streamId = ModeActionUtils.getTargetId(action, param);
        String modeCode = ModeActionUtils.resolveModeValue(action, param);
        // Example: with modeCodes empty, any non-empty code passes; with modeCodes ["A"], a code
        // "B" falls to the home branch.
        if (!TextUtils.isEmpty(modeCode) && (modeCodes.isEmpty() || modeCodes.contains(modeCode))) {
            // 模式跳转，显示模式界面
            ModeProxy.INSTANCE.setMode(param);
            // Read after setMode(param), so the flags describe the new mode, not the one being
            // left.
            boolean childMode = ModeProxy.INSTANCE.isChildMode();
            boolean modeChoose = ModeProxy.INSTANCE.isEducationMode();
            ActionConfig actionConfig = ModeActionUtils.parseActionConfig(param);
            switchToSimpleModeByModeCode(activity, modeCode, streamId, childMode, modeChoose, actionConfig);
            // 自动跳转
            if (navParam != null && !TextUtils.isEmpty(navParam.getNavUrl()) && !ModeProxy.INSTANCE.isEducationMode()) {
                // The auto switch dialog is skipped while education mode is on.
                allTabPoolView.showAutoSwitchNavDialog(navParam);
            }
        } else {
            // 普通跳转，显示首页
            initFilterCodes(action, param);
            ModeProxy.INSTANCE.setMode("");
            switchToAllTabMode(activity);
            // Filter codes are rebuilt before the switch so the home page has them when shown.
            // This call must follow switchToAllTabMode, because dispatchFloorCode acts on
            // currentPoolView, which that call has just set to simplePoolView.
            dispatchFloorCode(action, param);
            if (navParam != null && !TextUtils.isEmpty(navParam.getNavUrl())) {
                simplePoolView.handleNavParam(navParam);
            }
        }
    }

    /**
     * Reached directly or after parent validation in navigateToPage. Unlike switchToModeByAction,
     * it takes the child and education flags from the action and param rather than ModeProxy, and
     * it does not check modeCodes. It does nothing when the target already matches what is shown.
     */
    public final void performSwitchToMode(FragmentActivity activity, final String action, final String param, NavParam navParam) {
        String streamId = ModeActionUtils.getTargetId(action, param);
        boolean childMode = ModeActionUtils.isChildModeOne(action, param);
        boolean modeChoose = ModeActionUtils.isChildModeTwo(action, param);
        String toModeCode = ModeActionUtils.resolveModeValue(action, param);
        LogUtils.debug(TAG, "[performSwitchToMode] now is from "
                + currentModeCode + " to " + toModeCode + " action: " + action);
        LogUtils.debug("Market:" + TAG, "[performSwitchToMode], action: " + action
                + ", targetModeCode: " + toModeCode + ", isChild: " + childMode
                + ", isEducation: " + modeChoose + ", params: " + param);

        // With no target mode, this only leaves a mode page. If currentModeCode is already empty,
        // the home page is showing and nothing happens.
        if (TextUtils.isEmpty(toModeCode)) {
            if (!TextUtils.isEmpty(currentModeCode)) { // 非模式跳转首页
                clearFilterCodes();
                ModeProxy.INSTANCE.setMode("");

                switchToAllTabMode(activity);
                if (simplePoolView != null) {
                    simplePoolView.requestMarketingRule(12, action);
                }
                if (simplePoolView != null && navParam != null && !TextUtils.isEmpty(navParam.getNavUrl())) {
                    simplePoolView.handleNavParam(navParam);
                }
            }
        } else if (!toModeCode.equals(currentModeCode) || modeChoose != currentEducation) { // 模式跳转
            // Example: currentModeCode "A" with currentEducation false and a target "A" with
            // modeChoose true still switches, since the education flag differs. The same code and
            // the same flag leave everything as it is.
            ModeProxy.INSTANCE.setMode(param);
            ActionConfig actionConfig = ModeActionUtils.parseActionConfig(param);
            switchToSimpleModeByModeCode(activity, toModeCode, streamId, childMode, modeChoose, actionConfig);
            if (allTabPoolView != null) {
                allTabPoolView.requestMarketingRule(12);
            }
            if (allTabPoolView != null && navParam != null && !TextUtils.isEmpty(navParam.getNavUrl()) && !modeChoose) {
                allTabPoolView.showAutoSwitchNavDialog(navParam);
            }
        }
    }

    /**
     * Pushes the stored shortcut list to whichever fragments exist; the async flag is passed on
     * unchanged.
     */
    public final void refreshShortcutItems(boolean async) {
        if (simplePoolView != null) {
            simplePoolView.bindShortcuts(shortcutItems, async);
        }
        if (allTabPoolView != null) {
            allTabPoolView.bindShortcuts(shortcutItems, async);
        }
    }

    /**
     * Shows the home page. It clears mode state, moves allTabPoolView to position 0 and pauses its
     * requests, then resumes the requests of simplePoolView.
     */
    public final void switchToAllTabMode(FragmentActivity activity) {
        LogUtils.debug(TAG, "switchToAllTabMode");
        ModeProxy.INSTANCE.setMode("");
        currentModeCode = null;
        currentEducation = false;
        if (allTabPoolView != null) {
            allTabPoolView.onPosition(0);
            if (allTabPoolView.getView() != null) {
                // Pausing is posted to the view's queue, so it runs after the current work. The
                // field and its activity are checked again inside, because release may have
                // cleared the field by then.
                allTabPoolView.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (allTabPoolView != null && allTabPoolView.getActivity() != null) {
                            GlideUtils.with(allTabPoolView).pauseRequests();
                        }
                    }
                });
            }
        }
        // Set before show, so any callback during show already finds simplePoolView as the current
        // view.
        currentPoolView = simplePoolView;
        if (simplePoolView != null) {
            simplePoolView.show(activity);
            if (simplePoolView.getActivity() != null) {
                GlideUtils.with(simplePoolView).resumeRequests();
            }
        }
    }

    /**
     * Mirror of switchToAllTabMode for a mode page. simplePoolView goes to position 1 and has its
     * requests paused, while allTabPoolView becomes current, is configured and is shown.
     */
    public final void switchToSimpleModeByModeCode(FragmentActivity activity, String modeCode, String streamId,
                                                   boolean isChild, boolean modeChoose, ActionConfig actionConfig) {
        LogUtils.debug(TAG, "switchToSimpleModeByModeCode targetModeCode = " + modeCode + " isEducation = " + modeChoose);
        if (simplePoolView != null) {
            simplePoolView.onPosition(1);
            if (simplePoolView.getView() != null) {
                simplePoolView.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (simplePoolView != null && simplePoolView.getActivity() != null) {
                            GlideUtils.with(simplePoolView).pauseRequests();
                        }
                    }
                });
            }
        }
        // State is updated before the fragment is shown, so getPageTag and isPageFocused report
        // the new mode while it appears.
        currentModeCode = modeCode;
        currentEducation = modeChoose;
        currentPoolView = allTabPoolView;
        // currentPoolView equals allTabPoolView here, so this is a null check on that field.
        if (currentPoolView != null) {
            allTabPoolView.setIsEducation(modeChoose);
            if (allTabPoolView.getActivity() != null) {
                GlideUtils.with(allTabPoolView).resumeRequests();
            }
            // All settings go in before show, so the fragment is configured when it appears.
            allTabPoolView.setFirstTabCode(streamId);
            allTabPoolView.setModeCode(currentModeCode);
            allTabPoolView.setChildMode(isChild);
            allTabPoolView.setConfigParam(actionConfig);
            allTabPoolView.show(activity);
        }
    }

    /**
     * Detaches the player controller from both fragments and drops them. currentPoolView is left
     * pointing at whichever fragment was shown.
     */
    @Override
    public void release() {
        if (simplePoolView != null) {
            simplePoolView.setController(null);
            simplePoolView = null;
        }

        if (allTabPoolView != null) {
            allTabPoolView.setController(null);
            allTabPoolView = null;
        }
    }

    /**
     * True when a current view exists and is either hidden or has loaded its data; false before
     * bind.
     */
    @Override
    public boolean isReady() {
        if (currentPoolView != null && (!currentPoolView.isVisible() || currentPoolView.isDataLoaded())) {
            return true;
        }
        return false;
    }

    /**
     * The log names this the guide finishing. It marks guideFinished before asking the presenter
     * to show loading.
     */
    @Override
    public void start() {
        LogUtils.debug(TAG, "onGuideFinished");
        guideFinished = true;
        presenter.showLoading();
    }

    /**
     * Null or empty while the home page is shown.
     */
    @Override
    public String getPageTag() {
        return currentModeCode;
    }

    /**
     * Passes the configured launcher layout style, with a null first argument, to the presenter.
     */
    @Override
    public void refresh() {
        LogUtils.debug(TAG, "onPreloadLauncherDate");
        int layoutStyle = LauncherConfig.getInstance().getLauncherLayoutStyle();
        presenter.showFloorAt(null, layoutStyle);
    }

    /**
     * Forwards the three values only while simplePoolView is the current view; on a mode page they
     * are dropped.
     */
    @Override
    public void onReport(String data1, String data2, String data3) {
        LogUtils.debug(TAG, "showLiveProgramName mCurrentPoolView=" + currentPoolView);
        if (currentPoolView == simplePoolView) {
            simplePoolView.showLiveProgramName(data1, data2, data3);
        }
    }

    /**
     * Returns the live list, so a later initFilterCodes or clearFilterCodes changes what the
     * caller holds.
     */
    @Override
    public List<String> getNames() {
        return mFilterCodes;
    }

    /**
     * Returns the education flag of the shown mode page, which the navigate methods compare with
     * the target flag.
     */
    @Override
    public boolean isPageFocused() {
        return currentEducation;
    }

    /**
     * Creates both fragments from the mode stored in ModeProxy. The fragment that will not be
     * shown is added and hidden first, and the one to show is added last.
     * executePendingTransactions runs the commits at once, so both fragments are attached when
     * bind returns.
     */
    @Override
    public void bind(PlayerController playerController,
                              SmartPlayControl smartPlayControl, FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        String toModeParam = ModeProxy.INSTANCE.getModeStr();
        currentModeCode = ModeProxy.INSTANCE.getModeCode();
        // The stream id is taken with the fixed mode choose action, whatever action led here.
        final String streamId = ModeActionUtils.getTargetId("bestv.ott.action.modechoose", toModeParam);
        LogUtils.debug(TAG, "onNewIntent toModeCode = " + currentModeCode + " toModeParam = " + toModeParam);
        ActionConfig actionConfig = ModeActionUtils.parseActionConfig(toModeParam);
        // A stored mode code starts on the mode page with allTabPoolView fully configured;
        // otherwise the home page with simplePoolView is shown.
        if (!TextUtils.isEmpty(currentModeCode)) {
            simplePoolView = new RecommendPoolFragment();
            simplePoolView.setPresenter(presenter);
            simplePoolView.setController(playerController);
            simplePoolView.setFragmentCallback(smartPlayControl);
            simplePoolView.setModeInfo(this);
            fm.beginTransaction().add(android.R.id.content, simplePoolView).commit();
            fm.beginTransaction().hide(simplePoolView).commit();
            allTabPoolView = new SimpleRecommendPoolFragment();
            allTabPoolView.setPresenter(presenter);
            allTabPoolView.setController(playerController);
            allTabPoolView.setFragmentCallback(smartPlayControl);
            allTabPoolView.setModeInfo(this);
            allTabPoolView.setIsEducation(ModeProxy.INSTANCE.isEducationMode());
            allTabPoolView.setFirstTabCode(streamId);
            allTabPoolView.setModeCode(currentModeCode);
            allTabPoolView.setChildMode(ModeProxy.INSTANCE.isChildMode());
            allTabPoolView.setConfigParam(actionConfig);
            fm.beginTransaction().add(android.R.id.content, allTabPoolView).commit();
            fm.executePendingTransactions();

            currentPoolView = allTabPoolView;
        } else {
            allTabPoolView = new SimpleRecommendPoolFragment();
            allTabPoolView.setPresenter(presenter);
            allTabPoolView.setController(playerController);
            allTabPoolView.setFragmentCallback(smartPlayControl);
            allTabPoolView.setModeInfo(this);
            fm.beginTransaction().add(android.R.id.content, allTabPoolView).commit();
            fm.beginTransaction().hide(allTabPoolView).commit();
            simplePoolView = new RecommendPoolFragment();
            simplePoolView.setPresenter(presenter);
            simplePoolView.setController(playerController);
            simplePoolView.setFragmentCallback(smartPlayControl);
            simplePoolView.setModeInfo(this);
            fm.beginTransaction().add(android.R.id.content, simplePoolView).commit();
            fm.executePendingTransactions();
            currentPoolView = simplePoolView;
        }
        LogUtils.debug(TAG, "initFragments");
    }

    /**
     * Hands itself to the presenter through showFocusItem.
     */
    @Override
    public void stop() {
        presenter.showFocusItem(this);
    }

    /**
     * With child mode on and a current view, a mode choose prefix whose target differs in code or
     * education flag needs parent validation first; on failure nothing changes. Any other action
     * only refreshes the channel list. Without child mode, the switch always goes ahead.
     */
    @Override
    public void navigate(FragmentActivity activity, String action, String actionPrefix, String param, NavParam navParam) {
        LogUtils.debug(TAG, "setCurrentRecommendPoolViewByAction action = " + action + " param = " + param);

        boolean childMode = ModeProxy.INSTANCE.isChildMode();
        LogUtils.debug(TAG, "[switchToMode] now is from: " + currentModeCode + " action: " + action + ", childMode: " + childMode);

        // This local shadows the field with the same value, read through getPageTag.
        String currentModeCode = getPageTag();
        // The target is resolved with the fixed mode choose action, regardless of the action
        // passed in.
        String toModeCode = ModeActionUtils.resolveModeValue("bestv.ott.action.modechoose", param);
        boolean modeChoose = ModeActionUtils.isChildModeTwo("bestv.ott.action.modechoose", param);
        if (childMode && currentPoolView != null) {
            if ("bestv.ott.action.modechoose".equals(actionPrefix)
                    && (!TextUtils.equals(currentModeCode, toModeCode) || isPageFocused() != modeChoose)) {
                ParentValidatorDialog dialog = new ParentValidatorDialog(activity);
                dialog.setTitleResId(R.string.child_mode_switch_title);
                final NavParam pendingNavParam = navParam;
                dialog.setCallback(new ParentValidatorDialog.ValidationCallback() {
                    @Override
                    public void onFailed() {
                        LogUtils.debug(TAG, "validate, onFailed");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.debug(TAG, "validate, onSuccess");
                        switchToModeByAction(activity, action, param, pendingNavParam);
                    }
                });
                dialog.show();
            } else {
                currentPoolView.refreshChannelList();
            }
        } else {
            // When the target equals what is shown, the nav param is dropped, so no dialog or nav
            // handling follows the switch.
            if (TextUtils.equals(currentModeCode, toModeCode) && isPageFocused() == modeChoose) {
                navParam = null;
            }
            switchToModeByAction(activity, action, param, navParam);
        }
    }

    /**
     * In child mode, a caller that has not validated gets a parent check. Success runs
     * performSwitchToMode, and failure is passed to the caller's callback if one was given; that
     * callback's onSuccess is never called here. A validated caller, or any caller outside child
     * mode, switches at once.
     */
    @Override
    public void navigateToPage(final FragmentActivity activity, final String action, final String params,
                               final NavParam navParam, boolean validated, ParentValidatorDialog.ValidationCallback callback) {
        boolean childMode = ModeProxy.INSTANCE.isChildMode();
        LogUtils.debug(TAG, "[switchToMode] now is from: " + currentModeCode + " action: " + action + ", childMode: " + childMode);
        LogUtils.debug(TAG, "[switchToMode] params: " + params);
        if (childMode && !validated) {
            ParentValidatorDialog dialog = new ParentValidatorDialog(activity);
            dialog.setTitleResId(R.string.child_mode_switch_title);
            ParentValidatorDialog.ValidationCallback validationCallback = new ParentValidatorDialog.ValidationCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.debug(TAG, "validate, onSuccess");
                    performSwitchToMode(activity, action, params, navParam);
                }

                @Override
                public void onFailed() {
                    LogUtils.debug(TAG, "validate, onFailed");
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            };
            dialog.setCallback(validationCallback);
            dialog.show();
        } else {
            performSwitchToMode(activity, action, params, navParam);
        }
    }

    /**
     * Checks education mode first, then child mode. Example: in education mode with current code
     * "A", a target "A" flagged as education drops the nav param and switches without any check.
     * In child mode, validation is asked for when the action itself is mode choose and the target
     * code differs or is education; other actions only refresh the list.
     */
    @Override
    public void navigateToChannel(FragmentActivity activity, String action, String param, NavParam navParam) {
        LogUtils.debug(TAG, "setCurrentRecommendPoolViewByAction action = " + action + " param = " + param);

        boolean childMode = ModeProxy.INSTANCE.isChildMode();
        boolean modeChoose = ModeProxy.INSTANCE.isEducationMode();
        LogUtils.debug(TAG, "[switchToMode] now is from: " + currentModeCode + " action: " + action + ", childMode: " + childMode + ",isModeChoose: " + modeChoose);

        String currentModeCode = getPageTag();
        String toModeCode = ModeActionUtils.resolveModeValue("bestv.ott.action.modechoose", param);
        boolean toIsEducation = ModeActionUtils.isChildModeTwo("bestv.ott.action.modechoose", param);
        if (modeChoose) {
            if (TextUtils.equals(currentModeCode, toModeCode) && toIsEducation) {
                navParam = null;
            }
            switchToModeByAction(activity, action, param, navParam);
        } else if (childMode && currentPoolView != null) {
            if ("bestv.ott.action.modechoose".equals(action)
                    && (!TextUtils.equals(currentModeCode, toModeCode) || toIsEducation)) {
                ParentValidatorDialog dialog = new ParentValidatorDialog(activity);
                dialog.setTitleResId(R.string.child_mode_switch_title);
                final NavParam pendingNavParam = navParam;
                dialog.setCallback(new ParentValidatorDialog.ValidationCallback() {
                    @Override
                    public void onFailed() {
                        LogUtils.debug(TAG, "validate, onFailed");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.debug(TAG, "validate, onSuccess");
                        switchToModeByAction(activity, action, param, pendingNavParam);
                    }
                });
                dialog.show();
            } else {
                currentPoolView.refreshChannelList();
            }
        } else {
            // Outside both modes, the nav param is dropped when the code matches and the target is
            // not education.
            if (TextUtils.equals(currentModeCode, toModeCode) && !toIsEducation) {
                navParam = null;
            }
            switchToModeByAction(activity, action, param, navParam);
        }
    }

    @Override
    public ChannelListView getChannelListView() {
        return currentPoolView;
    }

    @Override
    public void onLoadingCompleted() {
        presenter.showFocusState(this, true);
    }

    /**
     * Always simplePoolView, whichever view is current.
     */
    @Override
    public ChannelListView getSubChannelListView() {
        return simplePoolView;
    }

    /**
     * The player reports to the pool view that is showing.
     */
    @Override
    public PlayerCallback getPlayerCallback() {
        return currentPoolView;
    }

    /**
     * False until start has run.
     */
    @Override
    public boolean isPageVisible() {
        return guideFinished;
    }

    /**
     * The list is kept only when some shortcut URL contains the launcher action; otherwise both
     * the stored shortcuts and modeCodes become empty. The fragments are then rebound, and
     * couldShowPoolView decides whether the current view's channel list is shown or hidden.
     */
    @Override
    public void onShortcutsChanged(List<ShortcutItem> shortcutItems, boolean async) {
        boolean hasStandardMode = false;
        if (shortcutItems != null) {
            for (ShortcutItem one : shortcutItems) {
                if (one != null && !TextUtils.isEmpty(one.getUrl())) {
                    if (one.getUrl().contains("bestv.ott.action.launcher.qcxj")) {
                        hasStandardMode = true;
                        break;
                    }
                }
            }
        }
        LogUtils.debug(TAG, "checkFunMenuUpdate hasStandardMode = " + hasStandardMode);
        this.shortcutItems.clear();
        modeCodes.clear();
        if (hasStandardMode) {
            // The list is copied as given, null entries included; toModeCodes skips those.
            this.shortcutItems.addAll(shortcutItems);
            modeCodes.addAll(toModeCodes(shortcutItems));
        }
        refreshShortcutItems(async);
        if (currentPoolView != null) {
            // Example: modeCodes ["A"] with currentModeCode "B" hides the list, while a null
            // currentModeCode shows it.
            if (!couldShowPoolView(currentModeCode, modeCodes)) {
                currentPoolView.hideChannelList();
            } else {
                currentPoolView.showChannelList();
            }
        }
    }

    /**
     * Expects currentPoolView to be set. A floor code from the param switches the channel. Without
     * one, the main action or the launcher action refreshes the list, and any other action does
     * nothing.
     */
    public final void dispatchFloorCode(String action, String param) {
        String floorCode = parseFloorCode(param);
        LogUtils.debug(TAG, "onNewIntent action:" + action);
        LogUtils.debug(TAG, "floorCode:" + floorCode);
        if (!TextUtils.isEmpty(floorCode)) {
            currentPoolView.switchChannel(floorCode);
        } else if (!TextUtils.isEmpty(action) && (
                TextUtils.equals(action, Intent.ACTION_MAIN) ||
                        TextUtils.equals(action, "bestv.ott.action.launcher.qcxj"))) {
            currentPoolView.refreshChannelList();
        }
    }

    public final void clearFilterCodes() {
        mFilterCodes.clear();
    }

    /**
     * Shows unless a non-empty code is missing from a non-null list. Example: an empty list with
     * code "A" gives false, while a null list or an empty code gives true.
     */
    public final boolean couldShowPoolView(String toModeCode, List<String> codes) {
        boolean show = true;
        if (!TextUtils.isEmpty(toModeCode) && codes != null && !codes.contains(toModeCode)) {
            show = false;
        }

        LogUtils.debug(TAG, "couldShowCurrentRecommendPoolView toModeCode = " + toModeCode
                + " couldShow = " + show + " codes = " + codes);
        return show;
    }

    /**
     * Picks a part of the pipe-separated param: the only part if there is one, the second if there
     * are two, and the third if there are three or more. Example: "a|b|c|d" gives "c" and "a|b"
     * gives "b". String.split drops trailing empty parts, so "x|" gives "x", and "||" gives an
     * empty array and so null.
     */
    public final String parseFloorCode(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }

        // The pipe is escaped because split takes a regular expression.
        String[] arr = param.split("\\|");
        if (arr.length <= 0) {
            return null;
        } else if (arr.length <= 1) {
            return arr[0];
        } else if (arr.length <= 2) {
            return arr[1];
        }

        return arr[2];
    }

    /**
     * Returns an empty array for any input, so initFilterCodes leaves mFilterCodes empty.
     */
    public final String[] parseFilterCodes(String action, String param) {
        return new String[0];
    }
}
