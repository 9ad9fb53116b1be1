/*
 * Shows a TV launcher page made of a row of mode tabs above a vertical list of recommendation
 * floors, and steers D-pad focus, dialogs and player events between them. A HomeView presenter
 * loads the data and calls back into this fragment. onNavPagesLoaded builds the tab row from the
 * wanted mode codes, switchToTab and loadTabsForCode ask for one tab's floors, and onNavDataLoaded
 * binds those floors to the VariableFloorAdapter. Floor, player and helper events pass through
 * eventDispatcher, which moves them onto the main thread and sends each id to the adapter,
 * recommendHelper and the host activity. MultiFloorView stacks the tab holder over the floor list,
 * and its scroll index (0 at the top) decides whether the status bar, logos and floating tab row
 * show. The views are built once in onCreateView, so setPresenter and setModeInfo must be called
 * before data can flow.
 */
package launcher.simplerecommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import floor.FloorFocusChangedListener;
import focus.FloorFocusListener;
import focus.FloorHolder;
import focus.FocusSearchInterceptor;
import app.countdown.ConfirmDialog;
import app.countdown.CountDownDialog2;
import countdown.CountDownDialogs;

import app.settings.dialog.ParentValidatorDialog;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.SmartFloorAndTabBean;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.mode.ModeMenuResult;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.view.ChooseTabMenuView;
import com.lanvezo.ott.launcher.view.TabGroupHorizontalGridView;
import com.lanvezo.ott.parentcenter.RoleAddGuideActivity;
import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.proxy.data.UpdateSchedule;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.ui.model.ActionConfig;
import com.lanvezo.ott.ui.model.NavParam;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.ListUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.LauncherPrefs;
import com.lanvezo.widget.FrontAnimationImageView;
import com.lanvezo.widget.HintUpdateToastViewV2;
import com.lanvezo.widget.MultiFloorView;
import com.lanvezo.widget.StatusBarView;
import com.lanvezo.widget.TabBlockLayoutManager;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.cell.FocusChangeCellView;
import com.lanvezo.widget.cell.SimpleRecommendView;
import com.lanvezo.widget.floor.FloorViewWithTitle;
import com.lanvezo.widget.floor.TabFloorViewGroup;
import com.lanvezo.widget.floor.VideoListFloorView;
import com.lanvezo.widget.floor.title.AdjustTitleView;
import com.lanvezo.widget.function.LogoViewParent;
import com.lanvezo.widget.function.RecommendPoolBgView;
import com.lanvezo.widget.video.CellVideoView;

import app.play.HomeView;
import app.callback.CompletionListener;
import app.util.time.ChildInfoObserverUtils;
import app.error.RecommendClickUtils;
import app.helper.DisplayUtil;
import app.helper.MessageCache;
import app.helper.ModeActionUtils;
import app.event.EventManager;
import app.event.EventProcessor;
import app.event.EventTarget;
import app.channellist.ItemEventListener;
import app.channellist.VariableFloorAdapter;
import app.shine.view.FloorSpacingDecoration;
import app.countdown2.IcpCertificateUtils;
import app.countdown2.ShakeFocusUtil;
import app.menu.ShortcutMenu;
import app.cache.MarketDataCache;
import app.market.MarketDialog;
import app.nav.PageNavigator;
import app.recommend3.VideoPermissionStrategy;
import app.recommend3.VideoStreamData;
import app.launcher.content.Marker;
import app.home.callback.HomeActionListener;
import app.home.callback.ModeMenuListener;
import app.home.callback.NavDataListener;
import app.home.callback.TabSuspendController;
import app.home.callback.RecommendActionListener;
import handler.LauncherHandler;
import focus.cell.FocusCellTypeHolder;
import epg.callback.ValueListener;
import exposure.ExposureHelper;
import exposure.MenuItemReporter;
import design.DesignConstants;
import stream.EventListener;
import stream.PlayRequest;
import stream.VideoStreamViewData;
import playerview.ChannelListView;
import playerview.PlayerController;
import playerview.SmartPlayControl;

import widget.PlayableView;
import cell.BindableFloor;
import cell.CellView;
import cell.FloorPlayAware;
import cell.PageVisibilityInterface;
import widget.TipHost;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The fragment is its own focus, click, logo, floor-focus, drawing-order, tab-choice and mode-menu
 * callback, so most view wiring in onCreateView passes `this` rather than separate listener
 * objects.
 */
public class SimpleRecommendPoolFragment extends Fragment implements ChannelListView, NavDataListener, HomeActionListener, View.OnFocusChangeListener
        , View.OnClickListener, LogoViewParent.LogoListener, TabBlockLayoutManager.FocusInterceptor
        , FloorFocusChangedListener, RecyclerView.ChildDrawingOrderCallback
        , ChooseTabMenuView.TabChooseCallback
        , ModeMenuListener {

    private static final String TAG = "SimpleRecommendPoolFragment";

    /**
     * Delayed message that hides the arrow tip 15 seconds after showArrowTipTimed shows it.
     */
    private static final int MESSAGE_HIDE_ARROW = 1;
    /**
     * Delayed message that tries to show the marketing dialog 3 seconds after initMarketingDialog,
     * or 3 seconds again while an EPG marketing dialog is still up.
     */
    private static final int MESSAGE_LOAD_ENTER_DIALOG = 2;

    /**
     * Timeout messages for the two-press edge tab switch: 3 seconds after a first edge press, each
     * one re-arms the lock for its direction through resetSwitchTabLock.
     */
    private static final int MESSAGE_EDGE_LEFT = 4;
    private static final int MESSAGE_EDGE_RIGHT = 5;

    /**
     * Child flag pushed into the floor adapter by setChildMode and onNavDataLoaded; when true it
     * also lets showChildRoleAddGuide launch the role guide.
     */
    public boolean childMode;

    /**
     * Shortcut menu built by initFunMenu on the root layout; onKeyDown, goHome and
     * handleBackPressed dereference it, so it must exist before key events arrive.
     */
    public ShortcutMenu funMenu;

    /**
     * When this list is non-empty, onNavPagesLoaded starts the one-time arrow tip after a
     * successful tab bind.
     */
    public List<ShortcutItem> shortcutItems;

    /**
     * Top logos are created in setupLogos and inserted just below the status bar; the bottom logos
     * come from the layout and are switched to position 1.
     */
    public LogoViewParent topLogoView;
    public LogoViewParent bottomLogoView;

    public RecommendViewJumpUtil jumpUtil;

    /**
     * Focus saved before a menu or the fragment's hiding takes it away; focusToLastFocusView
     * restores it once and then clears it, and hideChooseTab and justHideFunMenu clear it without
     * restoring.
     */
    public View lastFocusView;

    public TextView arrowUpTip;

    /**
     * Set when the first error dialog of a load is shown, so later errors use the variant whose
     * cancel button goes back through refreshChannelList; cleared when floors bind and when the
     * mode code changes.
     */
    public boolean errorDialogShown;

    public MarketDialog marketDialog;

    public MarketRule marketRule;

    /**
     * While true, showEnterSwitchModeMarketDialogNow does not show the marketing dialog and
     * instead schedules another attempt 3 seconds later.
     */
    public boolean epgMarketDialogVisible;

    /**
     * Numbered on/off switches read through checkOnOff; a null config makes every canShow… check
     * and isPositionVisible return false.
     */
    public ActionConfig actionConfig;

    /**
     * Assigned when the status bar's message view attaches to the window; showChannelList calls
     * updateMessageList on it when there are no floors yet.
     */
    public MessageCache messageListManager;

    public EventTarget recommendHelper;

    public HintUpdateToastViewV2 updateToastView;
    /**
     * Recorded by setLowEndDevice and not read anywhere in this class.
     */
    public boolean lowEndDevice;
    /** Set by the player when the user paused playback; read back by isPlayPaused. */
    public boolean userPaused;

    /**
     * Focusable mask shown and focused during the first multi-tab bind so focus has a place to
     * stay while the tab row is rebuilt; hidden again after the tab row's next layout.
     */
    public View firstFocusMask;

    /**
     * Created once in onCreateView and reused for every auto-jump countdown;
     * showAutoJumpDialogWithFocus does nothing before it exists.
     */
    public CountDownDialog2 autoJumpDialog;

    /**
     * Container inflated by initTabHolder that holds the tab row; its height is rescaled by
     * adjustTabHolderHeight and read by checkIfFocusShouldTriggerTabShow.
     */
    public View tabHolderParent;

    public TabGroupHorizontalGridView tabGridView;

    /**
     * Centred text added by addLoadingText; it is invisible while loading and becomes the
     * empty-tab hint when a tab returns no floors but other tabs exist.
     */
    public TextView loadingFloorText;

    /**
     * The view that received the first edge press; a second press only switches tabs when it comes
     * from this same view while the direction's lock is still open.
     */
    public View pendingFocusView;

    /**
     * At most one edge-switch toast is kept; each new one cancels the previous, and
     * resetSwitchTabLockState cancels and clears it.
     */
    public Toast switchTabToast;

    /**
     * Player control reset whenever the fragment is shown and used by setPlayItem to start an
     * item; it stays null until setFragmentCallback is called.
     */
    public SmartPlayControl fragmentCallback;

    public PlayerController playerController;

    public RelativeLayout rootLayout;

    public FrontAnimationImageView frontImageView;

    public ProgressBar loadingProgress;

    public ChooseTabMenuView chooseTabMenuView;

    /**
     * Launch URI of the tab set chosen in education mode; with showModeId it is restored from
     * LauncherPrefs in setModeCode and saved in onChooseTabReturn.
     */
    public String showModeCodeUri;

    /**
     * Two-section scroller: index 0 shows the tab holder at the top, index 1 scrolls it away so
     * the floor list fills the screen.
     */
    public MultiFloorView multiFloorView;

    public TvRecyclerView floorRecyclerView;
    public TabBlockLayoutManager tabLayoutManager;

    public VariableFloorAdapter floorAdapter;

    public FloorSpacingDecoration floorDecoration;

    public StatusBarView statusBarView;

    public TextView icpInfoText;

    /**
     * Floating copy of the tab row shown while the floor list is scrolled past the top and more
     * than one tab exists; hideFloorIndicator hides it.
     */
    public TabSuspendController tabSwitchHelper;

    public HomeView recommendPresenter;

    public RecommendPoolBgView bgView;

    /**
     * Source of the current page tag (mode code), the focused flag used as the child or lock
     * state, and the visibility gate checked by isRecommendPoolEnabled.
     */
    public PageNavigator modeInfo;

    /**
     * Mode code last accepted by setModeCode; an empty value makes queryTabData report a mode
     * error, and equal codes short-circuit setModeCode.
     */
    public String allModeCodeParams;
    /**
     * Comma-separated tab codes to show; when empty, onNavPagesLoaded falls back to firstTabCode
     * alone.
     */
    public String showModeCodeParams;
    public String showModeId;
    /**
     * Tab to select after the first bind and the target of the back key; only the setter that
     * matches the current isEducation value may change it.
     */
    public String firstTabCode;
    /**
     * Code of the tab whose floors are wanted; onNavDataLoaded and notifyFloorError ignore results
     * for any other code, which drops replies from tabs the user has already left.
     */
    public String currentTabCode;

    /**
     * Edge-switch locks: true means no first press is pending, false means one edge press happened
     * and a second press on the same view within 3 seconds switches tabs.
     */
    public AtomicBoolean switchTabLeftLock = new AtomicBoolean(true);
    public AtomicBoolean switchTabRightLock = new AtomicBoolean(true);

    /**
     * Tab pairs in the order of the wanted codes, rebuilt from scratch on every onNavPagesLoaded
     * call.
     */
    public final List<NavPageFlowPair> tabPageFlows = new ArrayList<>();

    /**
     * Holds only a weak reference to this fragment, so delayed messages still queued do not keep
     * the fragment reachable.
     */
    public final MessageHandler handler = new MessageHandler(this);

    /**
     * Lets the arrow tip show only once; after that, showArrowTipTimed always hides it.
     */
    public boolean arrowTipPending = true;

    /**
     * Video permission and playback strategy; onCreate sets eventDispatcher as its listener, and
     * the lifecycle methods pause and resume it.
     */
    public final VideoPermissionStrategy eventHelper = new VideoPermissionStrategy();

    /**
     * Focusing a status bar item reloads the background image of the current tab, so the tab
     * background shows again after a floor background.
     */
    public final View.OnFocusChangeListener statusBarFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // getCurrentChannelNo returns currentTabCode, so this reloads only the background
                // of the tab whose floors are wanted.
                getBgView(SimpleRecommendPoolFragment.this).reloadFloorBackgroundIfTab(SimpleRecommendPoolFragment.this.getCurrentChannelNo());
            }
        }
    };

    /**
     * Central event hub: dispatch handles requests aimed at the presenter or helpers, and process
     * broadcasts notifications to the adapter, recommendHelper and host activity on the main
     * thread.
     */
    public final EventProcessor eventDispatcher = new EventProcessor() {

        // Runs on the main thread from the Runnable posted by process; it only forwards to
        // postProcess.
        private void dispatchOnMain(int id, Object[] params) {
            postProcess(id, params);
        }

        @Override
        public void dispatch(int id, Object... params) {
            // Every case needs the presenter or runs after it exists, so without a presenter all
            // ids are dropped.
            if (getSmartFloorPresenter(SimpleRecommendPoolFragment.this) == null) {
                return;
            }
            switch (id) {
                case 1003: {
                    // Id 1003 needs exactly three Integer params, read as row, column and mode for
                    // the video strategy; any other count or type drops the event without error.
                    if (params.length != 3) {
                        return;
                    }
                    if (!(params[0] instanceof Integer)) {
                        return;
                    }
                    if (!(params[1] instanceof Integer)) {
                        return;
                    }
                    if (!(params[2] instanceof Integer)) {
                        return;
                    }
                    int row = (int) params[0];
                    int col = (int) params[1];
                    int mode = (int) params[2];
                    getEventHelper(SimpleRecommendPoolFragment.this).onNewVideoRequest(row, col, mode);
                    break;
                }
                case 1004: {
                    // Id 1004 releases the video at the given row, but only if that row's video is
                    // the current one.
                    if (params.length != 1 || !(params[0] instanceof Integer)) {
                        return;
                    }
                    int row = (int) params[0];
                    getEventHelper(SimpleRecommendPoolFragment.this).releaseIfCurrent(row);
                    break;
                }
                case 1007: {
                    // Id 1007 needs an Integer, a Recommend, view data and a play request in that
                    // order; the last three go to the host activity together with this fragment's
                    // EventManager.
                    if (params.length != 4) {
                        return;
                    }
                    if (!(params[0] instanceof Integer) || !(params[1] instanceof Recommend) || !(params[2] instanceof VideoStreamViewData) || !(params[3] instanceof PlayRequest)) {
                        return;
                    }
                    int newRow = (int) params[0];
                    if (getActivity() instanceof EventListener) {
                        ((EventListener) getActivity()).onDispatch(getRecommendEventHelper(SimpleRecommendPoolFragment.this), params[1], params[2], params[3]);
                    }
                    break;
                }
                // Id 1008 asks the host activity to reset when it listens for events; it carries
                // no params.
                case 1008:
                    if (getActivity() instanceof EventListener) {
                        ((EventListener) getActivity()).onReset();
                    }
                    break;
                case 1009: {
                    // Id 1009 needs at least four params: countdown seconds, title, play request
                    // and whether the confirm button starts focused; extra params are ignored.
                    if (params.length < 4) {
                        return;
                    }
                    if (!(params[0] instanceof Integer)) {
                        return;
                    }
                    if (!(params[1] instanceof String)) {
                        return;
                    }
                    if (!(params[2] instanceof PlayRequest)) {
                        return;
                    }
                    if (!(params[3] instanceof Boolean)) {
                        return;
                    }
                    int countTime = (int) params[0];
                    String recommendName = (String) params[1];
                    PlayRequest data = (PlayRequest) params[2];
                    boolean shouldFocusConfirm = (boolean) params[3];
                    showAutoJumpDialog(SimpleRecommendPoolFragment.this, countTime, recommendName, data, shouldFocusConfirm);
                    break;
                }
                case 2001: {
                    // Ids 2001, 2013 and 3007 each need a Recommend first and hand it to a
                    // different presenter call with this fragment as the callback; without one
                    // they do nothing.
                    if (params.length > 0 && params[0] instanceof Recommend) {
                        Recommend recommend = (Recommend) params[0];
                        getSmartFloorPresenter(SimpleRecommendPoolFragment.this).showRecommendPreview(recommend, SimpleRecommendPoolFragment.this);
                    }
                    break;
                }
                case 2003: {
                    // Id 2003 needs a Recommend and an Integer index; the presenter answers
                    // through this fragment's callbacks.
                    if (params.length < 2) {
                        return;
                    }
                    if (!(params[0] instanceof Recommend)) {
                        return;
                    }
                    if (!(params[1] instanceof Integer)) {
                        return;
                    }
                    Recommend recommendAt = (Recommend) params[0];
                    int indexAt = (int) params[1];
                    getSmartFloorPresenter(SimpleRecommendPoolFragment.this).showRecommendAt(recommendAt, indexAt, SimpleRecommendPoolFragment.this);
                    break;
                }
                case 2005: {
                    // Id 2005 needs exactly a Recommend and an Integer, which ask the presenter to
                    // update the item at that index.
                    if (params.length != 2) {
                        return;
                    }
                    if (!(params[0] instanceof Recommend)) {
                        return;
                    }
                    if (!(params[1] instanceof Integer)) {
                        return;
                    }
                    Recommend recommendForUpdate = (Recommend) params[0];
                    int indexForUpdate = (int) params[1];
                    getSmartFloorPresenter(SimpleRecommendPoolFragment.this).updateRecommend(recommendForUpdate, indexForUpdate);
                    break;
                }
                case 2013: {
                    if (params.length > 0 && params[0] instanceof Recommend) {
                        Recommend recommend = (Recommend) params[0];
                        getSmartFloorPresenter(SimpleRecommendPoolFragment.this).showRecommendDetail(recommend, SimpleRecommendPoolFragment.this);
                    }
                    break;
                }
                case 3007: {
                    if (params.length > 0 && params[0] instanceof Recommend) {
                        Recommend recommend = (Recommend) params[0];
                        getSmartFloorPresenter(SimpleRecommendPoolFragment.this).showRecommendHint(recommend, SimpleRecommendPoolFragment.this);
                    }
                    break;
                }
                case 3008:
                    // Re-sent through process so that the adapter, recommendHelper and activity
                    // all receive 3008 on the main thread.
                    getEventDispatcher(SimpleRecommendPoolFragment.this).process(3008);
                    break;
                case 4007:
                    // a flow video finished: its floor (UnScrollFloorView) replays it
                    getEventDispatcher(SimpleRecommendPoolFragment.this).process(4007, params);
                    break;
                case 4003: {
                    // The optional second param is a Long time, and -1 is used when it is missing;
                    // either dialog result re-broadcasts that time with the chosen recommend.
                    if (params.length > 0 && params[0] instanceof Recommend) {
                        Recommend recommend = (Recommend) params[0];
                        final long time = params.length > 1 && params[1] instanceof Long ? (long) params[1] : -1L;
                        getSmartFloorPresenter(SimpleRecommendPoolFragment.this).showRecommendDialog(recommend, new RecommendActionListener() {

                            @Override
                            public void onRecommendAction(Recommend resultRecommend, String validationCode) {
                                // An action result goes out as 4005 carrying the recommend and
                                // time, and the validation code is not forwarded.
                                getEventDispatcher(SimpleRecommendPoolFragment.this).process(4005, resultRecommend, time);
                            }

                            @Override
                            public void onRecommendUpdate(Recommend resultRecommend, PlayRequest data) {
                                // An update result goes out as 4004 with its play request and the
                                // same time.
                                getEventDispatcher(SimpleRecommendPoolFragment.this).process(4004, resultRecommend, data, time);
                            }
                        });
                    }
                    break;
                }
                case 5001: {
                    // Id 5001 checks only the param count; the single param is cast to a list of
                    // recommends, so callers must pass one.
                    if (params.length != 1) {
                        return;
                    }
                    List<Recommend> list = (List<Recommend>) params[0];
                    getSmartFloorPresenter(SimpleRecommendPoolFragment.this).showRecommendList(list, SimpleRecommendPoolFragment.this);
                    break;
                }
                case 5003: {
                    // Id 5003 casts both params without type checks: a list of recommends and an
                    // Integer indicator.
                    if (params.length != 2) {
                        return;
                    }
                    List<Recommend> recommends = (List<Recommend>) params[0];
                    int indicator = (int) params[1];
                    getSmartFloorPresenter(SimpleRecommendPoolFragment.this).showRecommendGrid(recommends, indicator, SimpleRecommendPoolFragment.this);
                    break;
                }
                case 5005: {
                    // Id 5005 checks both the count and the types before asking the presenter for
                    // the sub-list at the given index.
                    if (params.length != 2) {
                        return;
                    }
                    if (!(params[0] instanceof List)) {
                        return;
                    }
                    if (!(params[1] instanceof Integer)) {
                        return;
                    }
                    List<Recommend> recommendSubList = (List<Recommend>) params[0];
                    int indexSubList = (int) params[1];
                    getSmartFloorPresenter(SimpleRecommendPoolFragment.this).showRecommendSlice(recommendSubList, indexSubList);
                    break;
                }
                // Id 6001 comes back here from notifyChildModeUnlockedEvent, which sends it
                // through process so every listener hears it.
                case 6001:
                    notifyChildModeUnlocked(SimpleRecommendPoolFragment.this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void process(final int id, final Object... params) {
            LogUtils.debug(TAG, "[SimpleRecommendPoolFragment.notifyEvent] id=" + id, new Object[0]);

            if (Looper.myLooper() == Looper.getMainLooper()) {
                postProcess(id, params);
            } else {
                getRootLayout(SimpleRecommendPoolFragment.this).post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchOnMain(id, params);
                    }
                });
            }
        }

        public final void postProcess(int id, Object... params) {
            LogUtils.debug(TAG, "postProcessor,id:" + id, new Object[0]);
            // Delivery order is the floor adapter first, then recommendHelper when set, then the
            // host activity when it is an EventListener.
            getFloorAdapter(SimpleRecommendPoolFragment.this).dispatch(id, params);
            if (getRecommendHelper(SimpleRecommendPoolFragment.this) != null) {
                getRecommendHelper(SimpleRecommendPoolFragment.this).dispatch(id, params);
            }
            if (getActivity() instanceof EventListener) {
                ((EventListener) getActivity()).onEvent(id, params);
            }
        }
    };

    /**
     * Registered in onCreate for the order-end broadcast and unregistered in onDestroy; each
     * broadcast re-sends the refresh events through refreshData.
     */
    public final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "[orderEventReceiver] receive order event, clear video stream cache", new Object[0]);
            refreshTabAndRequests(SimpleRecommendPoolFragment.this);
        }
    };

    /**
     * Wraps eventDispatcher and is given to the floor adapter and to 1007 listeners, so floor
     * cells raise events through the same hub.
     */
    public final EventManager recommendEventHelper = new EventManager(eventDispatcher);

    /**
     * True until a tab bind has used the first-bind path; compareAndSet(true, false) in
     * onNavPagesLoaded makes that path run once, and initTabData arms it again.
     */
    public AtomicBoolean tabInitialized = new AtomicBoolean(true);

    /**
     * In education mode the tab set comes from a chosen tab entry (showModeId and showModeCodeUri)
     * and the config and first-tab setters swap which of them take effect.
     */
    public boolean isEducation = false;

    public final ItemEventListener tabClickListener = new ItemEventListener() {
        @Override
        public void onItemClick(View v) {
            // A click on a tab loads the floors of whatever position the grid reports as selected.
            int selectedPosition = getTabGridView(SimpleRecommendPoolFragment.this).getSelectedPosition();
            switchToTabIndex(SimpleRecommendPoolFragment.this, selectedPosition);
        }

        @Override
        public void onItemFocus(int position, View view) {
            Object tagObject = view.getTag();
            LogUtils.debug(TAG, "onTabClick tagObject = " + tagObject, new Object[0]);
            // Only a NavPageFlow tag with a non-empty URL triggers a jump; other tags are just
            // logged.
            if (tagObject instanceof NavPageFlow) {
                String navUrl = ((NavPageFlow) tagObject).getUrl();
                if (!TextUtils.isEmpty(navUrl)) {
                    getJumpUtil(SimpleRecommendPoolFragment.this).jump(navUrl);
                }
            }
        }

        @Override
        public void onItemSelected(int position, boolean hasFocus) {
            LogUtils.debug(TAG, "onTabFocusChanged: tabIndex = " + position, new Object[0]);
            // Selection without focus does nothing; with focus the floor list returns to the top,
            // then the logos and status bar are updated for that position.
            if (hasFocus) {
                LogUtils.debug(TAG, "Tab switch event onFocus time = " + System.currentTimeMillis(), new Object[0]);
                refreshLogoPositionOf(SimpleRecommendPoolFragment.this);
                refreshStatusBar(SimpleRecommendPoolFragment.this);
                scrollFloorToTop(SimpleRecommendPoolFragment.this);
            }
        }

        @Override
        public void onPageChanged(int page) {
            LogUtils.debug(TAG, "Tab switch event onFocus time = " + System.currentTimeMillis(), new Object[0]);
            // A page change in the tab grid loads that page's floors, the same way a click does.
            switchToTabIndex(SimpleRecommendPoolFragment.this, page);
        }
    };

    public RecyclerView.OnScrollListener floorScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtils.debug(TAG, "onScrollStateChanged newState = " + newState, new Object[0]);
            // Once scrolling stops, exposure reporting runs and status bar and logos come back;
            // while moving, both are hidden so they do not overlap moving floors.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ExposureHelper.INSTANCE.debounceRecyclerView(recyclerView);
                refreshStatusBar(SimpleRecommendPoolFragment.this);
                refreshLogoPositionOf(SimpleRecommendPoolFragment.this);
            } else {
                hideStatusAndMessageViews(SimpleRecommendPoolFragment.this);
                SimpleRecommendPoolFragment.this.setLogosVisible(false, false);
            }
            // The second idle check asks checkIfFocusShouldTriggerTabShow whether the focused view
            // now needs the tab holder scrolled away or brought back.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LogUtils.debug(TAG, "checkIfFocusShouldTriggerTabShow newState idle", new Object[0]);
                // getActivity is not checked here, so this assumes scroll callbacks only arrive
                // while the fragment is attached.
                View focusChild = SimpleRecommendPoolFragment.this.getActivity().getCurrentFocus();
                requestFocusForView(SimpleRecommendPoolFragment.this, focusChild);
                refreshStatusBar(SimpleRecommendPoolFragment.this);
                refreshLogoPositionOf(SimpleRecommendPoolFragment.this);
            }
        }
    };

    public MultiFloorView.ScrollIndexChangeListener floorIndexListener = new MultiFloorView.ScrollIndexChangeListener() {
        @Override
        public void onScrollIndexChanged(int index, int subIndex) {
            // Index 2 refreshes status bar and logos; every index change is also broadcast as 3002
            // with TRUE.
            if (index == 2) {
                refreshStatusBar(SimpleRecommendPoolFragment.this);
                refreshLogoPositionOf(SimpleRecommendPoolFragment.this);
            }
            getEventDispatcher(SimpleRecommendPoolFragment.this).process(3002, index, Boolean.TRUE);
            // Reaching section 0 with sub-index 0 re-runs the focus check on the current focus.
            if (index == 0 && subIndex == 0) {
                requestFocusForView(SimpleRecommendPoolFragment.this, SimpleRecommendPoolFragment.this.getActivity().getCurrentFocus());
            }
        }
    };

    public View.OnClickListener shortcutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The menu closes first, which gives focus back, and then the click is reported with
            // type 5 using the item stored under the shortcut tag.
            dismissFunMenu(SimpleRecommendPoolFragment.this);
            MenuItemReporter.INSTANCE.reportMenuItem((ShortcutItem) v.getTag(R.id.shortcut_tag), 5, -1);
        }
    };

    public View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works only for shortcut items while the navigator and activity exist; clicks are
            // ignored otherwise.
            if (getModeInfo(SimpleRecommendPoolFragment.this) != null && getActivity() != null && v.getTag() instanceof ShortcutItem) {
                ShortcutItem item = (ShortcutItem) v.getTag();
                String url = item.getUrl();
                // The URL is split into an action prefix and a second part, and the mode code is
                // resolved from both; a mode-choose action that resolves to no code shows a toast
                // and stops before reporting.
                String action = ModeActionUtils.getActionPrefix(url);
                String param = ModeActionUtils.getSecondPart(url);
                String modeCode = ModeActionUtils.resolveModeValue(action, param);
                if (TextUtils.equals("bestv.ott.action.modechoose", action) && TextUtils.isEmpty(modeCode)) {
                    Toast.makeText(getActivity(), R.string.shortcut_mode_code_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                MenuItemReporter.INSTANCE.reportMenuItem(item, 6, -1);
                // Choosing the mode already shown with the same child flag only closes the menu;
                // any other choice also hides the choose-tab menu and navigates, with both
                // validation callbacks left empty.
                boolean isChildMode = ModeActionUtils.isChildMode(action, param);
                if (TextUtils.equals(getModeInfo(SimpleRecommendPoolFragment.this).getPageTag(), modeCode)
                        && isChildMode == getModeInfo(SimpleRecommendPoolFragment.this).isPageFocused()) {
                    dismissFunMenu(SimpleRecommendPoolFragment.this);
                } else {
                    dismissFunMenu(SimpleRecommendPoolFragment.this);
                    hideChooseTabOf(SimpleRecommendPoolFragment.this);
                    getModeInfo(SimpleRecommendPoolFragment.this).navigateToPage(getActivity(), action,
                            param, new NavParam(item.getNavTitle(), item.getNavUrl(), item.getTitle(), item.getPic()), false, new ParentValidatorDialog.ValidationCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                }
            }
        }
    };

    // Shows or hides the logos and moves the status bar aside for the top-right logo
    public Runnable logoLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleRecommendPoolFragment fragment = SimpleRecommendPoolFragment.this;
            fragment.setLogosVisible(fragment.isPositionVisible(0), SimpleRecommendPoolFragment.this.isPositionVisible(1));
            // With a top-right logo the status bar is detached from the parent's right edge and
            // moved left by the logo's margin, for example 120 pixels; without one it is aligned
            // right with no margin again.
            int topRightLogoMargin = getLogoView(SimpleRecommendPoolFragment.this).getTopRightLogoMargin();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getStatusBarView(SimpleRecommendPoolFragment.this)
                    .getLayoutParams();
            if (topRightLogoMargin > 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.rightMargin = topRightLogoMargin;
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.rightMargin = 0;
            }
            getStatusBarView(SimpleRecommendPoolFragment.this).setLayoutParams(layoutParams);
        }
    };

    /**
     * Set while an automatic navigation countdown is pending; showAutoSwitchNavDialog and
     * initMarketingDialog both return early while it is true.
     */
    public boolean inAutoSwitch = false;

    /**
     * Registered in onResume and unregistered in onPause; each completion is broadcast as event
     * 6002.
     */
    public final CompletionListener screenStateListener = new CompletionListener() {
        @Override
        public void onCompleted() {
            getEventDispatcher(SimpleRecommendPoolFragment.this).process(6002);
        }
    };

    /**
     * The static helpers below let the anonymous listeners reach private state through one call
     * each; every one only reads, writes or forwards to the member with the matching role.
     */
    public static StatusBarView getStatusBarView(SimpleRecommendPoolFragment fragment) {
        return fragment.statusBarView;
    }

    public static TvRecyclerView getFloorRecyclerView(SimpleRecommendPoolFragment fragment) {
        return fragment.floorRecyclerView;
    }

    public static EventTarget getRecommendHelper(SimpleRecommendPoolFragment fragment) {
        return fragment.recommendHelper;
    }

    public static void hideStatusAndMessageViews(SimpleRecommendPoolFragment fragment) {
        fragment.hideMessageAndStatusBarView();
    }

    public static void requestFocusForView(SimpleRecommendPoolFragment fragment, View currentFocus) {
        fragment.checkIfFocusShouldTriggerTabShow(currentFocus);
    }

    public static ShortcutMenu getFunMenu(SimpleRecommendPoolFragment fragment) {
        return fragment.funMenu;
    }

    public static void notifyFloorsBoundOf(SimpleRecommendPoolFragment fragment) {
        fragment.notifyFloorsBound();
    }

    public static void reloadTabData(SimpleRecommendPoolFragment fragment) {
        fragment.initTabData();
    }

    public static View getTabHolderMask(SimpleRecommendPoolFragment fragment) {
        return fragment.firstFocusMask;
    }

    public static String getFirstFocusModeCode(SimpleRecommendPoolFragment fragment) {
        return fragment.firstTabCode;
    }

    public static boolean isFloorListEmpty(SimpleRecommendPoolFragment fragment) {
        return fragment.isFloorListEmpty();
    }

    public static String getFirstFocusModeCodeParam(SimpleRecommendPoolFragment fragment) {
        return fragment.currentTabCode;
    }

    public static void dismissFunMenu(SimpleRecommendPoolFragment fragment) {
        fragment.hideFunMenu();
    }

    public static HomeView getSmartFloorPresenter(SimpleRecommendPoolFragment fragment) {
        return fragment.recommendPresenter;
    }

    public static PageNavigator getModeInfo(SimpleRecommendPoolFragment fragment) {
        return fragment.modeInfo;
    }

    public static void hideChooseTabOf(SimpleRecommendPoolFragment fragment) {
        fragment.hideChooseTab();
    }

    public static LogoViewParent getLogoView(SimpleRecommendPoolFragment fragment) {
        return fragment.topLogoView;
    }

    public static void exitArrowTip(SimpleRecommendPoolFragment fragment) {
        fragment.hideArrowTip();
    }

    public static void showEnterSwitchModeMarketDialog(SimpleRecommendPoolFragment fragment) {
        fragment.showEnterSwitchModeMarketDialogNow();
    }

    public static RecommendPoolBgView getBgView(SimpleRecommendPoolFragment fragment) {
        return fragment.bgView;
    }

    public static void applyMarketRule(SimpleRecommendPoolFragment fragment, MarketRule rule, int type) {
        fragment.initMarketingDialog(rule, type);
    }

    public static RelativeLayout getRootLayout(SimpleRecommendPoolFragment fragment) {
        return fragment.rootLayout;
    }

    public static void resetMarketDialog(SimpleRecommendPoolFragment fragment, int type) {
        fragment.resetMarketingDialog(type);
    }

    public static boolean hasVisibleTabsOf(SimpleRecommendPoolFragment fragment) {
        return fragment.hasVisibleTabs();
    }

    /**
     * Returns the value it stored, so it can be used inside an expression.
     */
    public static boolean setInAutoSwitch(SimpleRecommendPoolFragment fragment, boolean inAutoSwitch) {
        fragment.inAutoSwitch = inAutoSwitch;
        return inAutoSwitch;
    }

    public static void refreshTabAndRequests(SimpleRecommendPoolFragment fragment) {
        fragment.refreshData();
    }

    public static VideoPermissionStrategy getEventHelper(SimpleRecommendPoolFragment fragment) {
        return fragment.eventHelper;
    }

    public static void switchToTabIndex(SimpleRecommendPoolFragment fragment, int page) {
        fragment.switchToTab(page);
    }

    public static EventManager getRecommendEventHelper(SimpleRecommendPoolFragment fragment) {
        return fragment.recommendEventHelper;
    }

    public static TabGroupHorizontalGridView getTabGridView(SimpleRecommendPoolFragment fragment) {
        return fragment.tabGridView;
    }

    public static EventProcessor getEventDispatcher(SimpleRecommendPoolFragment fragment) {
        return fragment.eventDispatcher;
    }

    public static void refreshLogoPositionOf(SimpleRecommendPoolFragment fragment) {
        fragment.refreshLogoPosition();
    }

    public static void refreshStatusBar(SimpleRecommendPoolFragment fragment) {
        fragment.refreshStatusBarState();
    }

    public static void notifyChildModeUnlocked(SimpleRecommendPoolFragment fragment) {
        fragment.notifyChildModeUnlockedEvent();
    }

    public static void scrollFloorToTop(SimpleRecommendPoolFragment fragment) {
        fragment.scrollFloorToTopAndReset();
    }

    public static void showAutoJumpDialog(SimpleRecommendPoolFragment fragment, int countTime, String recommendName, PlayRequest data, boolean shouldFocusConfirm) {
        fragment.showAutoJumpDialogWithFocus(countTime, recommendName, data, shouldFocusConfirm);
    }

    public static RecommendViewJumpUtil getJumpUtil(SimpleRecommendPoolFragment fragment) {
        return fragment.jumpUtil;
    }

    public static void showFunMenuFromStatusBar(SimpleRecommendPoolFragment fragment, boolean fromStatusBar) {
        fragment.showFunMenu(fromStatusBar);
    }

    public static AtomicBoolean getSwitchRightLock(SimpleRecommendPoolFragment fragment) {
        return fragment.switchTabRightLock;
    }

    public static AtomicBoolean getSwitchLeftLock(SimpleRecommendPoolFragment fragment) {
        return fragment.switchTabLeftLock;
    }

    public static VariableFloorAdapter getFloorAdapter(SimpleRecommendPoolFragment fragment) {
        return fragment.floorAdapter;
    }

    public static View getPendingFocusView(SimpleRecommendPoolFragment fragment) {
        return fragment.pendingFocusView;
    }

    /**
     * Like setInAutoSwitch, it returns what it stored.
     */
    public static View setPendingFocusView(SimpleRecommendPoolFragment fragment, View focusView) {
        fragment.pendingFocusView = focusView;
        return focusView;
    }

    public static void showEdgeSwitchToast(SimpleRecommendPoolFragment fragment, int direction) {
        fragment.showEdgeSwitchToast(direction);
    }

    public static MessageHandler getSwitchHandler(SimpleRecommendPoolFragment fragment) {
        return fragment.handler;
    }

    public static Toast getSwitchTabToast(SimpleRecommendPoolFragment fragment) {
        return fragment.switchTabToast;
    }

    /**
     * Left at the first tab or right at the last tab shakes the focused tab and keeps focus on it;
     * otherwise the neighbouring tab is returned, and other directions return null so normal focus
     * search runs.
     */
    private View onTabFocusSearch(View view, int direction) {
        if (direction == View.FOCUS_LEFT) {
            int tabIndex = tabGridView.getTabIndex(view);
            if (tabIndex == 0) {
                ShakeFocusUtil.shakeFocus(view, KeyEvent.KEYCODE_DPAD_LEFT);
                return view;
            }
            return tabGridView.getFocusableChildAt(tabIndex - 1);
        }
        if (direction == View.FOCUS_RIGHT) {
            int tabIndex = tabGridView.getTabIndex(view);
            if (tabIndex == tabGridView.getTabList().size() - 1) {
                ShakeFocusUtil.shakeFocus(view, KeyEvent.KEYCODE_DPAD_RIGHT);
                return view;
            }
            return tabGridView.getFocusableChildAt(tabIndex + 1);
        }
        return null;
    }

    public static Toast setSwitchTabToast(SimpleRecommendPoolFragment fragment, Toast toast) {
        fragment.switchTabToast = toast;
        return toast;
    }

    public static void switchTabByKeyOf(SimpleRecommendPoolFragment fragment, int direction) {
        fragment.switchTabByKey(direction);
    }

    /**
     * Floors are compared by identity, so a move between two cells of the same floor does not
     * reach onFloorFocusChange or change the background.
     */
    private void onGlobalFocusChange(View oldFocus, View newFocus) {
        View oldFloorView = findFloorChildOfList(oldFocus);
        View newFloorView = findFloorChildOfList(newFocus);
        Floor oldFloor = findFloorOfView(oldFocus, oldFloorView);
        Floor newFloor = findFloorOfView(newFocus, newFloorView);
        if (oldFloor != newFloor) {
            LogUtils.debug(TAG, "floorView floor focus change old = " + oldFloor + " new = " + newFloor, new Object[0]);
            onFloorFocusChange(oldFocus, oldFloorView, oldFloor, newFocus, newFloorView, newFloor);
        }
    }

    public static void resetSwitchTabLock(SimpleRecommendPoolFragment fragment, int what) {
        fragment.resetSwitchTabLockState(what);
    }

    private void onAutoJumpConfirm(PlayRequest data, View v) {
        // The dialog closes before the confirmation is broadcast as 1010 with the same play
        // request.
        autoJumpDialog.dismiss();
        LogUtils.debug(TAG, "send confirm event to VideoAutoJumpHelper", new Object[0]);
        eventDispatcher.process(1010, data);
    }

    public static MultiFloorView getMultiFloorView(SimpleRecommendPoolFragment fragment) {
        return fragment.multiFloorView;
    }

    private void onAutoJumpCancel(PlayRequest data, View v) {
        // Cancelling also closes the dialog first and then broadcasts 1011 with the play request.
        autoJumpDialog.dismiss();
        LogUtils.debug(TAG, "send cancel event to VideoAutoJumpHelper", new Object[0]);
        eventDispatcher.process(1011, data);
    }

    public static MessageCache getMessageListManager(SimpleRecommendPoolFragment fragment) {
        return fragment.messageListManager;
    }

    private void restoreFocusOnDismiss(View focusView, DialogInterface dialog) {
        // Focus returns to the view that had it when the dialog opened; if there was none, the tab
        // row takes it.
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            tabGridView.requestFocus();
        }
    }

    public static MessageCache setMessageListManager(SimpleRecommendPoolFragment fragment, MessageCache messageCache) {
        fragment.messageListManager = messageCache;
        return messageCache;
    }

    /**
     * force skips the visibility check, for callers that show the fragment and need focus before
     * isVisible turns true; either way the saved view is used only once.
     */
    public final void focusToLastFocusView(boolean force) {
        LogUtils.debug(TAG, "focusToLastFocusView lastFocusView = " + lastFocusView + " isVisible = " + isVisible(), new Object[0]);
        if (lastFocusView != null && (force || isVisible())) {
            lastFocusView.requestFocus();
            lastFocusView = null;
        }
    }

    public final void queryFloorsForTab(String modeCode) {
        loadTabsForCode(modeCode, false);
    }

    public final void showArrowTipTimed() {
        // Only the first eligible call shows the tip and starts its 15-second timer; every later
        // call, or one made while switch 1 is off, cancels the timer and hides the tip.
        if (arrowTipPending && canShowArrowTip()) {
            arrowUpTip.setVisibility(View.VISIBLE);
            handler.removeMessages(MESSAGE_HIDE_ARROW);
            handler.sendEmptyMessageDelayed(MESSAGE_HIDE_ARROW, 15000L);
            arrowTipPending = false;
        } else {
            handler.removeMessages(MESSAGE_HIDE_ARROW);
            hideArrowTip();
        }
    }

    @Override
    public void onMenuClosed() {
        LogUtils.debug(TAG, "notifyMenuError", new Object[0]);
        bgView.clearImage();
        showErrorDialog(false, ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_CHOOSE_MENU_ERROR);
    }

    public final void loadTabsForCode(String modeCode, boolean isForce) {
        // Reloads when the code changes, when isForce is set or when no floors are bound; for
        // example, asking for the current tab "A" with 5 floors bound does nothing, while asking
        // for "B" loads page 0 of "B".
        if (!TextUtils.equals(modeCode, currentTabCode) || isForce || floorAdapter.getItemCount() == 0) {
            // The empty-tab hint belongs to the old tab, so it is hidden only when the code
            // actually changes.
            if (!TextUtils.equals(modeCode, currentTabCode)) {
                hideTabLoadingText();
            }
            currentTabCode = modeCode;
            recommendPresenter.loadChannelItems(modeCode, 0, this);
        }
    }

    public final void switchToTab(int tabIndex) {
        String modeCode;
        // An index outside the tab list gives a null code, so nothing is loaded and the background
        // stays unchanged.
        if (tabIndex >= 0 && tabIndex < tabGridView.getTabList().size()) {
            NavPageFlow pageFlow = tabGridView.getTabList().get(tabIndex);
            modeCode = pageFlow.getCode();
            // The tab background is set before the floors arrive, so it changes as soon as the tab
            // changes.
            setBackgroundImageView(modeCode, pageFlow.getBgPic());
        } else {
            modeCode = null;
        }
        // A tab that is already current with floors bound is not reloaded, and before a new
        // request any floor loads still running are cancelled.
        if (!TextUtils.isEmpty(modeCode) && (!modeCode.equals(getCurrentChannelNo()) || floorAdapter.getItemCount() <= 0)) {
            cancelFloorLoading();
            if (TextUtils.isEmpty(modeCode)) {
                return;
            }
            LogUtils.debug(TAG, "delayLoad do queryFloorPageByTabAndIndex " + modeCode, new Object[0]);
            LogUtils.debug(TAG, "Tab switch event do query floor request time = " + System.currentTimeMillis(), new Object[0]);
            queryFloorsForTab(modeCode);
        }
    }

    public final void scrollFloorToTopAndReset() {
        // Both the list position and the MultiFloorView section go back to the top; the status bar
        // is forced visible and the floating tab row is hidden.
        TvRecyclerView recyclerView = floorRecyclerView;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        multiFloorView.scrollToIndex(0);
        statusBarView.setVisibility(View.VISIBLE);
        hideFloorIndicator();
    }

    public final void showToast(CharSequence text) {
        // Tips are shown only through a host activity that implements TipHost; other hosts show
        // nothing.
        FragmentActivity activity = getActivity();
        if (activity instanceof TipHost) {
            ((TipHost) activity).showTip(text);
        }
    }

    public final void switchTabByKey(int direction) {
        LogUtils.debug(TAG, "switchToTab", new Object[0]);
        // There is no bounds check here; the edge interceptor calls this only when a neighbouring
        // tab exists on that side.
        int selectedItemPosition = tabGridView.getSelectedPosition();
        if (direction == View.FOCUS_LEFT) {
            selectedItemPosition -= 1;
        } else if (direction == View.FOCUS_RIGHT) {
            selectedItemPosition += 1;
        }
        tabGridView.getFocusableChildAt(selectedItemPosition).requestFocus();
        // Clearing the floors empties the list until the new tab binds, and an empty adapter also
        // makes loadTabsForCode reload even for the same code.
        floorAdapter.clearFloors();
    }

    @Override
    public void setDialogShowing(boolean epgMarketVisible) {
        epgMarketDialogVisible = epgMarketVisible;
    }

    public void requestMarketingRule(final int type) {
        LogUtils.debug("Market:SimpleRecommendPoolFragment", "[getMarketingRule], type = " + type, new Object[0]);
        // The rule is looked up for the current tab code; a failure resets the dialog state for
        // the type, and a null rule is only logged.
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, currentTabCode, "", new ValueListener<MarketRule>() {

            @Override
            public void onStatus(int status) {
                LogUtils.error("Market:SimpleRecommendPoolFragment", "[onReceiveMarketDataFail], errorType: " + status, new Object[0]);
                resetMarketDialog(SimpleRecommendPoolFragment.this, type);
            }

            @Override
            public void onValue(MarketRule rule) {
                LogUtils.debug("Market:SimpleRecommendPoolFragment", "[onReceiveMarketDataSuccess]", new Object[0]);
                if (rule != null) {
                    applyMarketRule(SimpleRecommendPoolFragment.this, rule, type);
                } else {
                    LogUtils.debug("Market:SimpleRecommendPoolFragment", " receive market rule, but rule is null !!", new Object[0]);
                }
            }

        }, null);
    }

    public final void setFloorChildVisibility(boolean visible) {
        // Only floors currently attached to the RecyclerView are updated; floors laid out later
        // are not touched here.
        for (int i = 0; i < floorRecyclerView.getChildCount(); i++) {
            View view = floorRecyclerView.getChildAt(i);
            if (view instanceof FloorPlayAware) {
                ((FloorPlayAware) view).setVisibleToUser(visible);
            }
        }
    }

    public final void bindFirstFocusListener() {
        // A cell type of -1 means no cell was asked to take first focus, so no listener is added.
        int defaultFocusRecommendCellType = FocusCellTypeHolder.Companion.getInstance().getCellType();
        LogUtils.debug(TAG, "bindSmartFloorAndFirstTab defaultFocusRecommendCellType = " + defaultFocusRecommendCellType, new Object[0]);
        if (defaultFocusRecommendCellType != -1) {
            floorRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    FocusCellTypeHolder.Companion companion = FocusCellTypeHolder.Companion;
                    int cellType = companion.getInstance().getCellType();
                    LogUtils.debug(TAG, "onLayoutChange firstFocusModeCode = " + getFirstFocusModeCode(SimpleRecommendPoolFragment.this) + " defaultFocusRecommendCellType = " + cellType, new Object[0]);
                    // The listener stays registered across layouts until floors exist, and then it
                    // runs once: it focuses the requested cell only if the current tab is the
                    // first tab, then clears the request and removes itself.
                    if (!isFloorListEmpty(SimpleRecommendPoolFragment.this)) {
                        if (TextUtils.equals(getFirstFocusModeCodeParam(SimpleRecommendPoolFragment.this),
                                getFirstFocusModeCode(SimpleRecommendPoolFragment.this)) && cellType != -1) {
                            SimpleRecommendPoolFragment.this.requestFocusOnFloorChild(cellType);
                        }
                        companion.getInstance().resetCellType();
                        getFloorRecyclerView(SimpleRecommendPoolFragment.this).removeOnLayoutChangeListener(this);
                    }
                }
            });
        }
    }

    public final int findTabIndexByCode(String modeCode, List<NavPageFlowPair> pageFlows) {
        // Searches the flattened tab list built by getNavPageFlows; an empty or unknown code gives
        // index 0, so callers always get a usable position.
        if (!TextUtils.isEmpty(modeCode)) {
            List<NavPageFlow> allNavPageFlow = app.util.ImageUtils.getNavPageFlows(pageFlows);
            for (NavPageFlow pageFlow : allNavPageFlow) {
                if (modeCode.equals(pageFlow.getCode())) {
                    return allNavPageFlow.indexOf(pageFlow);
                }
            }
            return 0;
        }
        return 0;
    }

    public final void notifyChildModeUnlockedEvent() {
        LogUtils.debug(TAG, "[SimpleRecommendPoolFragment.notifyChildModeUnlocked]", new Object[0]);
        eventDispatcher.process(6001);
    }

    public void requestFocusOnFloorChild(int recommendItemIndex) {
        // Only the first attached floor is searched, and only when it is a FloorViewWithTitle; a
        // missing view leaves focus where it is.
        View view = floorRecyclerView.getChildAt(0);
        LogUtils.debug(TAG, "tryRequestJxFocus firstFloor = " + view, new Object[0]);
        if (view instanceof FloorViewWithTitle) {
            View recommendView = ((FloorViewWithTitle) view).findRecommendViewByShowType(recommendItemIndex);
            if (recommendView != null) {
                recommendView.requestFocus();
            }
        }
    }

    @Override
    public void onModeMenuResult(ModeMenuResult menuResult, boolean isPrepare) {
        LogUtils.debug(TAG, "bindMenu preload = " + isPrepare + " menuResult = " + menuResult.info(), new Object[0]);
        // A result without menu types is treated as a failure and goes to onMenuClosed.
        if (menuResult.getMenuTypes() != null && !menuResult.getMenuTypes().isEmpty()) {
            if (isPrepare) {
                chooseTabMenuView.preloadMenu(menuResult);
            } else {
                // Focus is saved before the menu opens so it can be restored when the menu closes;
                // preloading does not touch focus.
                lastFocusView = getActivity().getCurrentFocus();
                LogUtils.debug(TAG, "bindMenu lastFocusView = " + lastFocusView, new Object[0]);
                chooseTabMenuView.showMenu();
            }
            chooseTabMenuView.bindMenu(menuResult);
            chooseTabMenuView.setShowModeId(showModeId);
        } else {
            onMenuClosed();
        }
    }

    /**
     * Confirm uploads diagnosis logs for the mapped error code and reloads tab data; cancel also
     * reloads on the first undiagnosed error, but goes back through refreshChannelList once an
     * error dialog was already shown or when isCheckDiagnostic is true.
     */
    public final void showErrorDialog(boolean isCheckDiagnostic, final ErrorCodeUtils.ErrorType errorType) {
        ConfirmDialog.DialogCallback confirmDialogCallback = new ConfirmDialog.DialogCallback() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                WelteNixInfo mappingInfo = ErrorCodeUtils.getErrorInfoWithArg(SimpleRecommendPoolFragment.this.getActivity(), errorType, 0, "");
                DiagnosisLogUtils.startRecordAndUploadLogService(SimpleRecommendPoolFragment.this.getActivity(), mappingInfo.MappingCode);
                reloadTabData(SimpleRecommendPoolFragment.this);
                dialog.close();
            }
        };

        if (!errorDialogShown && !isCheckDiagnostic) {
            errorDialogShown = true;
            showErrorDialogWithRetryAction(errorType, confirmDialogCallback, new ConfirmDialog.DialogCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    reloadTabData(SimpleRecommendPoolFragment.this);
                    dialog.close();
                }
            });
        } else {
            showErrorDialogWithRetry(errorType, confirmDialogCallback, new ConfirmDialog.DialogCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    SimpleRecommendPoolFragment.this.refreshChannelList();
                    dialog.close();
                }
            });
        }
    }

    public final int findTabIndexInList(List<NavPageFlowPair> pageFlows, String modeCode) {
        // Unlike findTabIndexByCode, this returns -1 for an unknown code, and switchToTab treats
        // that as out of range.
        List<NavPageFlow> allNavPageFlow = app.util.ImageUtils.getNavPageFlows(pageFlows);
        for (NavPageFlow pageFlow : allNavPageFlow) {
            if (pageFlow != null && TextUtils.equals(pageFlow.getCode(), modeCode)) {
                return allNavPageFlow.indexOf(pageFlow);
            }
        }
        return -1;
    }

    @Override
    public void onRecommendLoaded(Recommend recommend, VideoStreamData data) {
        LogUtils.debug(TAG, "[RecommendPoolFragment.bindVideoStreamData] recommend=" + recommend + ", data=" + data, new Object[0]);
        // Broadcast as 2014 so floors, recommendHelper and the activity receive the loaded stream
        // data.
        eventDispatcher.process(2014, recommend, data);
    }

    public final void hideChooseTabUi() {
        // Focus is restored before the menu hides; hideChooseTab alone clears the saved focus
        // without restoring it.
        LogUtils.debug(TAG, "hideChooseTabUi lastFocusView.requestFocus", new Object[0]);
        restoreLastFocusView();
        ChooseTabMenuView menuView = chooseTabMenuView;
        if (menuView != null) {
            menuView.hideChooseTab();
        }
    }

    public final void showAutoJumpDialogWithFocus(int countTime, String recommendName, final PlayRequest data, boolean shouldFocusConfirm) {
        CountDownDialog2 dialog = autoJumpDialog;
        if (dialog != null) {
            dialog.setTitle(recommendName);
            autoJumpDialog.setConfirmFocused(shouldFocusConfirm);
            // Listeners are replaced on each show so that confirm and cancel carry this request's
            // data.
            autoJumpDialog.setConfirmListener(view -> SimpleRecommendPoolFragment.this.onAutoJumpConfirm(data, view));
            autoJumpDialog.setCancelListener(view -> SimpleRecommendPoolFragment.this.onAutoJumpCancel(data, view));
            // The focus at show time is captured so that dismissing the dialog returns focus
            // there.
            final View focusView = getActivity().getCurrentFocus();
            autoJumpDialog.setOnDismissListener(dialogInterface -> SimpleRecommendPoolFragment.this.restoreFocusOnDismiss(focusView, dialogInterface));
            autoJumpDialog.setCountDownTime(countTime);
            autoJumpDialog.show();
        }
    }

    public final void hideFunMenu() {
        // Restores the saved focus before hiding the menu; justHideFunMenu hides it and discards
        // the saved focus instead.
        LogUtils.debug(TAG, "hideFunMenu lastFocusView requestFocus", new Object[0]);
        restoreLastFocusView();
        ShortcutMenu menu = funMenu;
        if (menu != null) {
            menu.hide();
        }
    }

    public void notifyFloorError(String modeCode, boolean checkNet, ErrorCodeUtils.ErrorType errorType) {
        // Errors for a tab other than currentTabCode are ignored, and with floors already shown
        // only the empty-tab hint appears, with no dialog.
        if (!TextUtils.isEmpty(currentTabCode) && currentTabCode.equals(modeCode)) {
            LogUtils.debug(TAG, "notifyFloorError", new Object[0]);
            if (floorAdapter.getItemCount() != 0) {
                showEmptyTextHint();
                return;
            }

            final ErrorCodeUtils.ErrorType et = errorType;
            ConfirmDialog.DialogCallback confirmDialogCallback = new ConfirmDialog.DialogCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    WelteNixInfo mappingInfo = ErrorCodeUtils.getErrorInfoWithArg(SimpleRecommendPoolFragment.this.getActivity(), et, 0, "");
                    DiagnosisLogUtils.startRecordAndUploadLogService(SimpleRecommendPoolFragment.this.getActivity(), mappingInfo.MappingCode);
                    reloadTabData(SimpleRecommendPoolFragment.this);
                    dialog.close();
                }
            };

            // Same dialog choice as showErrorDialog: the first error without a network check
            // reloads on cancel, and later ones return through refreshChannelList.
            if (!errorDialogShown && !checkNet) {
                errorDialogShown = true;
                showErrorDialogWithRetryAction(et, confirmDialogCallback, new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        reloadTabData(SimpleRecommendPoolFragment.this);
                        dialog.close();
                    }
                });
            } else {
                showErrorDialogWithRetry(et, confirmDialogCallback, new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        SimpleRecommendPoolFragment.this.refreshChannelList();
                        dialog.close();
                    }
                });
            }
        }
    }

    public final void notifyActivityReady() {
        // Signals the host activity only when it implements Marker.
        FragmentActivity activity = getActivity();
        if (activity instanceof Marker) {
            ((Marker) activity).onTrigger();
        }
    }

    @Override
    public void hideChannelList() {
        LogUtils.debug(TAG, "notifyTabError", new Object[0]);
        bgView.clearImage();
        showErrorDialog(false, ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_NOT_EXIST_MODE_CODE);
    }

    public final void hideLoadingView() {
        LogUtils.debug(TAG, "hideLoadingView", new Object[0]);
        ProgressBar progressBar = loadingProgress;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void notifyModeError() {
        // Passing true as the diagnostic flag makes showErrorDialog always use the variant whose
        // cancel button goes through refreshChannelList.
        LogUtils.debug(TAG, "notifyModeError", new Object[0]);
        bgView.clearImage();
        showErrorDialog(true, ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_NOT_EXIST_MODE_CODE);
    }

    /**
     * The presenter's answer when the mode's tab page could not be loaded (showChannelBanner).
     */
    @Override
    public void onNavDataStart() {
        notifyModeError();
    }

    public void showAutoSwitchNavDialog(NavParam naviParams) {
        LogUtils.debug(TAG, "inSwitch=" + inAutoSwitch + "," + rootLayout, new Object[0]);
        // No new switch starts while one is pending or before the views exist; child mode with a
        // pending role guide, education mode and an empty navigation URL also end here.
        if (inAutoSwitch || rootLayout == null) {
            return;
        }
        if (childMode && RoleAddGuideActivity.shouldShowGuide()) {
            return;
        }
        if (isEducation) {
            return;
        }

        final String navUrl = naviParams.getNavUrl();
        if (TextUtils.isEmpty(navUrl)) {
            return;
        }

        // The flag is set before the countdown decision, so concurrent calls are already blocked
        // while it is made.
        inAutoSwitch = true;
        // Config switch 8 chooses between a countdown dialog and jumping at once.
        boolean isShowCountdown = actionConfig != null && actionConfig.checkOnOff(8);
        LogUtils.debug(TAG, "trySwitchNav needCountDown=" + isShowCountdown, new Object[0]);
        if (isShowCountdown) {
            if (CellVideoView.VideoAutoJumpHelper.Companion.isAutoJumpEnabled()) {
                LogUtils.debug(TAG, "trySwitchNav liveVideoAutoJumpSwitch is on, return.", new Object[0]);
                return;
            }
            // Confirm jumps to the navigation URL, cancel puts focus back on the tab row or the
            // floor list, and dismissal clears inAutoSwitch so later switches can run.
            Dialog dialog = new CountDownDialogs.Builder(getActivity())
                    .setNavTitle(naviParams.getNavTitle())
                    .setPreview(naviParams.getTitle(), naviParams.getPic())
                    .setLinkUri(navUrl)
                    .setOnConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(navUrl);
                        }
                    })
                    .setOnCancel(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (hasVisibleTabsOf(SimpleRecommendPoolFragment.this)) {
                                getTabGridView(SimpleRecommendPoolFragment.this).requestFocus();
                            } else {
                                getFloorRecyclerView(SimpleRecommendPoolFragment.this).requestFocus();
                            }
                        }
                    }).build();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setInAutoSwitch(SimpleRecommendPoolFragment.this, false);
                }
            });
            dialog.show();
        } else {
            // Without a countdown the jump happens at once, so the flag is cleared right away.
            inAutoSwitch = false;
            RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(navUrl);
        }
    }

    @Override
    public View onInterceptFocusSearch(LinearLayoutManager manager, View view, int direction) {
        View targetView;
        // Up uses plain focus search inside the floor list; directions other than up and down
        // return null so the layout manager keeps its default behaviour.
        if (direction == View.FOCUS_UP) {
            targetView = FocusFinder.getInstance().findNextFocus(floorRecyclerView, view, direction);
        } else if (direction == View.FOCUS_DOWN) {
            targetView = FocusFinder.getInstance().findNextFocus(floorRecyclerView, view, direction);
            // With nothing below, the focused view shakes and keeps focus.
            if (targetView == null) {
                ShakeFocusUtil.shakeFocus(view, KeyEvent.KEYCODE_DPAD_DOWN);
                targetView = view;
            } else {
                View nextFocusChild = findRecyclerChild(targetView);
                // Only a move into a different floor is redirected: into a tab floor to its last
                // focused tab, or into a FloorFocusListener floor to its first focus view when it
                // has one.
                if (findRecyclerChild(view) != nextFocusChild) {
                    if (nextFocusChild instanceof TabFloorViewGroup) {
                        targetView = ((TabFloorViewGroup) nextFocusChild).getLastFocusTab();
                    } else if (nextFocusChild instanceof FloorFocusListener) {
                        View tryFocusToFirst = ((FloorFocusListener) nextFocusChild).getFirstFocusView();
                        LogUtils.debug(TAG, "onInterceptFocusSearch tryFocusToFirst = " + tryFocusToFirst, new Object[0]);
                        if (tryFocusToFirst != null) {
                            targetView = tryFocusToFirst;
                        }
                    }
                }
                LogUtils.debug(TAG, "onInterceptFocusSearch focusView = " + targetView, new Object[0]);
            }
        } else {
            targetView = null;
        }
        LogUtils.debug(TAG, "onInterceptFocusSearch focused = " + view + " next = " + targetView, new Object[0]);
        return targetView;
    }

    public final void hideMessageAndStatusBarView() {
        LogUtils.debug(TAG, "hideMessageAndStatusBarView", new Object[0]);
        // Hides the status bar, arrow tip and ICP certificate text together.
        statusBarView.setVisibility(View.GONE);
        arrowUpTip.setVisibility(View.GONE);
        IcpCertificateUtils.toggleIcpInfoView(icpInfoText, false);
    }

    public final void queryTabsIfNeeded() {
        // Differs from queryTabDataFromCache only in the boolean passed to loadSubPage; it needs
        // the floor views and a mode code.
        if (multiFloorView != null && !TextUtils.isEmpty(allModeCodeParams)) {
            recommendPresenter.loadSubPage(allModeCodeParams, true, this);
        }
    }

    public final void setFloorLogos(List<Logo> logoList) {
        // Logos are parsed into top and bottom sets, and both views are reset whenever either set
        // changed, which avoids reloading unchanged logos.
        Pair pairLogos = LogoViewParent.parseLogos(logoList);
        boolean result = topLogoView.isSameLogos((SparseArray) pairLogos.first) && bottomLogoView.isSameLogos((SparseArray) pairLogos.second);
        if (!result) {
            topLogoView.setLogos((SparseArray) pairLogos.first);
            bottomLogoView.setLogos((SparseArray) pairLogos.second);
        }
    }

    public final void hideTabLoadingText() {
        loadingFloorText.setVisibility(View.INVISIBLE);
    }

    public final void queryTabData() {
        // With views built but no mode code, this reports a mode error before checking anything
        // else.
        if (rootLayout != null && TextUtils.isEmpty(allModeCodeParams)) {
            notifyModeError();
            return;
        }
        if (recommendPresenter != null && rootLayout != null && isRecommendPoolEnabled()) {
            // Education mode without a chosen tab id loads the sub-page from cache; with an id,
            // the mode code is taken from the chosen URI and an empty result is a mode error.
            if (isEducation) {
                LogUtils.debug(TAG, "queryTabData showModeCodeUri = " + showModeCodeUri + " showModeCodeId = " + showModeId, new Object[0]);
                if (TextUtils.isEmpty(showModeId)) {
                    queryTabDataFromCache();
                    return;
                }
                String modeCode = ModeActionUtils.getTargetFromAction(showModeCodeUri);
                if (TextUtils.isEmpty(modeCode)) {
                    notifyModeError();
                    return;
                }
                // The chosen URI's mode code becomes the wanted tab list, and the tab id is what
                // the presenter is asked to show.
                setModeCodeParams(modeCode, showModeId);
                recommendPresenter.showChannelBanner(this, showModeId);
                queryTabsIfNeeded();
            } else {
                // Outside education mode the whole mode code becomes the wanted tab list.
                setModeCodeParams(allModeCodeParams, null);
                recommendPresenter.showChannelList(this);
            }
        }
    }

    public final void hideArrowTip() {
        arrowUpTip.setVisibility(View.INVISIBLE);
    }

    public final void refreshLogoPosition() {
        // When the bottom logos may show, the layout update is delayed 200 ms and earlier pending
        // updates are removed, so a burst of calls runs it once after the list settles.
        if (isPositionVisible(1)) {
            rootLayout.removeCallbacks(logoLayoutRunnable);
            rootLayout.postDelayed(logoLayoutRunnable, 200L);
        } else {
            logoLayoutRunnable.run();
        }
    }

    public final void refreshStatusBarState() {
        // The status bar shows only at MultiFloorView section 0.
        if (isScrollAtTop()) {
            showMessageAndStatusBarView();
        } else {
            hideMessageAndStatusBarView();
        }
    }

    public final void initFunMenu() {
        // Created on the root layout with the two click listeners; the channel key and lock come
        // from the navigator when one is set.
        ShortcutMenu menu = funMenu = new ShortcutMenu(rootLayout, true, "LauncherSimplePage", navClickListener, shortcutClickListener);
        PageNavigator navigator = modeInfo;
        if (navigator != null) {
            menu.setChannelKey(navigator.getPageTag());
            funMenu.setLocked(modeInfo.isPageFocused());
        }
    }

    public final void requestTabFocus() {
        // The floor list returns to the top first so the tab row is on screen.
        TvRecyclerView recyclerView = floorRecyclerView;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        LogUtils.debug(TAG, "requestTabFocus " + tabGridView.getFocusedChild(), new Object[0]);
        // Focus is requested only if no tab already holds it, so an already-focused tab keeps its
        // position.
        if (tabGridView.getFocusedChild() == null) {
            tabGridView.requestFocus();
        }
        hideFloorIndicator();
    }

    @Override
    public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyDown keyCode = " + keyCode, new Object[0]);
        // handleKeyEvent currently consumes nothing, so checks go on to the menu key and D-pad
        // rules below.
        if (handleKeyEvent(keyCode, event)) {
            return true;
        }
        // With the function menu closed, the menu key opens the mode-choose menu activity in a new
        // task and saves focus for the return.
        if (!funMenu.isShowing() && keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent("bestv.ott.action.modechoose.menu");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setPackage(getActivity().getPackageName());
            jumpUtil.startActivitySafely(intent);
            lastFocusView = getActivity().getCurrentFocus();
            LogUtils.debug(TAG, "onKeyDown lastFocusView = " + lastFocusView, new Object[0]);
            return true;
        }
        if (funMenu.isShowing()) {
            // With the function menu open, down closes it when focus is on its items and otherwise
            // lets the menu handle the key; up is passed on only from the menu's focused child.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (funMenu.isFocusOnItems()) {
                    hideFunMenu();
                } else {
                    funMenu.handleKeyEvent(null, keyCode, event);
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && v == funMenu.getFocusedChild2()) {
                funMenu.handleKeyEvent(v, keyCode, event);
                return true;
            }
        } else if (!funMenu.isShowing() && keyCode == KeyEvent.KEYCODE_DPAD_UP && isFocusViewIsChildAndNextFocusUpViewEmpty(v)) {
            if (hasVisibleTabs()) {
                requestTabFocus();
                return true;
            }
            if (statusBarView.getVisibility() == View.VISIBLE && statusBarView.hasFocusableChild()) {
                statusBarView.requestDefaultFocus();
                return true;
            }
            if (canShowArrowTip() && floorRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                showFunMenu(false);
                return true;
            }
        } else if (tabGridView.getTabIndex(v) >= 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (statusBarView.getVisibility() == View.VISIBLE && statusBarView.hasFocusableChild()) {
                    statusBarView.requestDefaultFocus();
                } else if (canShowArrowTip() && floorRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    showFunMenu(false);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                floorRecyclerView.requestFocus();
                return true;
            }
        } else if (statusBarView.indexOfChild(v) >= 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (canShowArrowTip()) {
                    showFunMenu(true);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (hasVisibleTabs()) {
                    requestTabFocus();
                    return true;
                }
                floorRecyclerView.requestFocus();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isLastFloorAtBottom()) {
            showToast(getText(R.string.reach_bottom_toast));
        }
        return false;
    }

    public boolean goHome() {
        LogUtils.debug(TAG, "goHome", new Object[0]);
        // Returns true when the key was consumed; a fragment that is not attached and visible also
        // returns true, so the home key does nothing here.
        if (getActivity() != null && isAdded() && isVisible()) {
            LogUtils.debug(TAG, "goHome hideFunMenu funMenu = " + funMenu.isShowing() + " floorView.getSelectedPosition() = " + floorRecyclerView.getSelectedPosition(), new Object[0]);
            // The choose-tab menu closes first: fully when a chosen tab entry exists, otherwise
            // only its menu.
            if (chooseTabMenuView.getVisibility() == View.VISIBLE) {
                LogUtils.debug(TAG, "goHome hideFunMenu", new Object[0]);
                if (!TextUtils.isEmpty(showModeCodeUri) && !TextUtils.isEmpty(showModeId)) {
                    hideChooseTab();
                } else {
                    chooseTabMenuView.hideMenu();
                }
                return true;
            }
            if (funMenu.isShowing()) {
                hideFunMenu();
                LogUtils.debug(TAG, "goHome hideFunMenu", new Object[0]);
                return true;
            }
            // In the scrolled section, home goes to the tab row when tabs show but none is
            // focused, otherwise back to the top of the floors.
            if (multiFloorView.getScrollIndex() == 1) {
                if (hasVisibleTabs() && tabGridView.getFocusedChild() == null) {
                    requestTabFocus();
                } else {
                    backToTop();
                }
                // On devices where OemUtils.isHbyd() holds, the floor list takes focus afterwards
                // in every case.
                if (OemUtils.isHbyd()) {
                    ViewGroup recyclerView = floorRecyclerView;
                    if (recyclerView != null) {
                        recyclerView.requestFocus();
                    }
                }
                return true;
            }
            // At the top section, a focused tab lets the key pass; otherwise focus moves to the
            // tab row or, when needed, into the floor list, and the key is still not consumed.
            if (multiFloorView.getScrollIndex() == 0 && getActivity() != null && (!hasVisibleTabs() || tabGridView.getFocusedChild() == null)) {
                if (hasVisibleTabs() && tabGridView.getFocusedChild() == null) {
                    requestTabFocus();
                } else {
                    View focusedView = getActivity().getCurrentFocus();
                    LogUtils.debug(TAG, "goHome focusChild = " + focusedView + " floor child = " + floorRecyclerView.getFocusedChild(), new Object[0]);
                    if (focusedView == null || floorRecyclerView.getFocusedChild() == null) {
                        floorRecyclerView.requestFocus();
                    }
                }
            }
            return false;
        }
        LogUtils.debug(TAG, "goHome simple fragment is not prepared", new Object[0]);
        return true;
    }

    public final void cancelFloorLoading() {
        // Cancels loading in every attached FloorHolder and then in the adapter itself.
        if (floorRecyclerView != null) {
            for (int i = 0; i < floorRecyclerView.getChildCount(); i++) {
                View child = floorRecyclerView.getChildAt(i);
                if (child != null && child instanceof FloorHolder) {
                    ((FloorHolder) child).cancelLoading();
                }
            }
        }
        floorAdapter.cancelLoading();
    }

    @Override
    public void onPosition(int type) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            hideChooseTab();
            justHideFunMenu();
            if (isVisible()) {
                lastFocusView = getActivity().getCurrentFocus();
            }
            LogUtils.debug(TAG, "hide lastFocusView = " + lastFocusView, new Object[0]);
            activity.getSupportFragmentManager().beginTransaction().hide(this).commit();
            LogUtils.debug(TAG, "hide isAdded = " + isAdded() + ",isVisible=" + isVisible(), new Object[0]);
            // This check reads isVisible after the hide was committed, and commit runs later, so
            // the activity reset can still happen here.
            if (isAdded() && isVisible() && activity instanceof EventListener) {
                ((EventListener) getActivity()).onReset();
            }
            // The floor area is also hidden; onChannelPlay and show make it visible again.
            if (rootLayout != null) {
                multiFloorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshChannelList() {
        // Clears all mode, tab and floor state and asks the navigator for its default page,
        // forced, with no validation callback.
        if (modeInfo != null && getActivity() != null) {
            hideFunMenu();
            hideChooseTabUi();
            hideChooseTab();
            allModeCodeParams = null;
            setModeCodeParams(null, null);
            isEducation = false;
            bgView.clearImage();
            floorAdapter.clearFloors();
            modeInfo.navigateToPage(getActivity(), null, null, null, true, null);
        }
    }

    public final void resetMarketingDialog(int type) {
        // Only type 12 is handled, matching initMarketingDialog.
        if (type == 12) {
            marketDialog = null;
            marketRule = null;
        } else {
            LogUtils.debug("Market:SimpleRecommendPoolFragment", "[resetMarketingDialog], unsupported type: " + type, new Object[0]);
        }
    }

    public final void notifyFloorsBound() {
        for (int i = 0; i < floorRecyclerView.getChildCount(); i++) {
            View child = floorRecyclerView.getChildAt(i);
            if (child instanceof BindableFloor) {
                ((BindableFloor) child).setBound(true);
            }
        }
    }

    public final void resetSwitchTabLockState(int what) {
        // Re-arms one direction, drops the pending view and cancels any edge toast; called after a
        // switch and when the 3-second timeout fires.
        pendingFocusView = null;
        if (what == MESSAGE_EDGE_LEFT) {
            switchTabLeftLock.set(true);
        } else if (what == MESSAGE_EDGE_RIGHT) {
            switchTabRightLock.set(true);
        }
        Toast toast = switchTabToast;
        if (toast != null) {
            toast.cancel();
            switchTabToast = null;
        }
        LogUtils.debug(TAG, "resetSwitchTabLock mSwitchTabToast.cancel", new Object[0]);
    }

    public final void addLoadingText() {
        FragmentActivity activity = getActivity();
        // Centred in the root layout and invisible until showEmptyTextHint.
        loadingFloorText = new TextView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loadingFloorText.setText(R.string.loading_floor);
        loadingFloorText.setVisibility(View.INVISIBLE);
        loadingFloorText.setTextAppearance(activity, R.style.text_style_loading_floor);
        rootLayout.addView(loadingFloorText, params);
    }

    public final void initMarketingDialog(MarketRule rule, int type) {
        LogUtils.debug("Market:SimpleRecommendPoolFragment",
                "[initMarketingDialog], type = " + type + ", rule = " + rule + ",inautoSwitch=" + inAutoSwitch, new Object[0]);
        // No marketing dialog is prepared while an automatic navigation is pending.
        if (inAutoSwitch) {
            return;
        }
        if (type == 12) {
            // A previous dialog is dismissed and its web view destroyed before the new one
            // replaces it.
            if (marketDialog != null) {
                if (marketDialog.isShowing()) {
                    marketDialog.dismiss();
                }
                marketDialog.destroyWebView();
            }
            MarketDialog dialog = marketDialog = new MarketDialog(getActivity());
            marketRule = rule;
            dialog.setMarketRule(rule);
            // The page starts loading now, and showing is tried 3 seconds later, when
            // showEnterSwitchModeMarketDialogNow also needs the page to have finished.
            marketDialog.loadMarketUrl();
            delayToShowEnterModeSwitchMarketDialog();
        } else {
            LogUtils.debug("Market:SimpleRecommendPoolFragment", "[initMarketingDialog], unsupported type: " + type, new Object[0]);
        }
    }

    public final void backToTop() {
        // The scroll only takes effect at the next layout, so the refresh and focus request run
        // from a one-shot layout listener.
        floorRecyclerView.scrollToPosition(0);
        floorRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getFloorRecyclerView(SimpleRecommendPoolFragment.this).removeOnLayoutChangeListener(this);
                refreshStatusBar(SimpleRecommendPoolFragment.this);
                refreshLogoPositionOf(SimpleRecommendPoolFragment.this);
                getFloorRecyclerView(SimpleRecommendPoolFragment.this).requestFocus();
            }
        });
    }

    @Override
    public void onTopLogoLoaded() {
        refreshLogoPosition();
    }

    public final void attachMessageViewListener() {
        // The message cache observer is attached when the message view enters the window;
        // detaching does nothing.
        statusBarView.getMessageView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                setMessageListManager(SimpleRecommendPoolFragment.this, MessageCache.Companion.getInstance());
                getMessageListManager(SimpleRecommendPoolFragment.this).addObserver(getStatusBarView(SimpleRecommendPoolFragment.this).getMessageView());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public final void focusTabByCode(String modeCode, boolean justScrollNotFocus) {
        // An unknown code leaves index 0, so the first tab is selected.
        int tabIndex = 0;
        for (NavPageFlow pageFlow : tabGridView.getTabList()) {
            if (TextUtils.equals(pageFlow.getCode(), modeCode)) {
                tabIndex = tabGridView.getTabList().indexOf(pageFlow);
                break;
            }
        }
        focusTabByIndex(tabIndex, justScrollNotFocus);
    }

    public final void focusTabByIndex(int tabIndex, boolean justScrollNotFocus) {
        LogUtils.debug(TAG, "set tab bindTabData toTabIndex = " + tabIndex + " justScrollNotFocus = " + justScrollNotFocus, new Object[0]);
        // The grid scrolls and the floors load for the index; the tab is then either only marked
        // selected or also focused.
        tabGridView.scrollToPosition(tabIndex);
        switchToTab(tabIndex);
        View view = tabGridView.getFocusableChildAt(tabIndex);
        if (view != null) {
            if (justScrollNotFocus) {
                tabGridView.setSelectedTab(view);
            } else {
                view.requestFocus();
            }
        }
    }

    @Override
    public String getCurrentChannelNo() {
        return currentTabCode;
    }

    @Override
    public void onScheduleUpdated(List<UpdateSchedule> updateSchedules, List<LiveSchedule> liveSchedules) {
        HintUpdateToastViewV2 toastView = updateToastView;
        // New schedules show the hint view; onScheduleHintReset hides it again.
        if (toastView != null) {
            toastView.setUpdateSchedules(updateSchedules, liveSchedules);
            updateToastView.setVisibility(View.VISIBLE);
        }
    }

    public final View findRecyclerChild(View view) {
        // Walks up the parents until it reaches the direct child of the floor list; null input
        // returns null.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent == floorRecyclerView) {
                return view;
            }
            return findRecyclerChild((View) parent);
        }
        return null;
    }

    @Override
    public boolean onKeyUp(View view, int keyCode, KeyEvent event) {
        // Releasing left or right on a view performs a long click on it; the key is never
        // consumed.
        if (view != null && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            view.performLongClick();
        }
        return false;
    }

    public final void setBackgroundImageView(String tabCode, String imageUrl) {
        LogUtils.debug(TAG, "background image view setBackgroundImageView background image url = " + imageUrl, new Object[0]);
        // The background is keyed by tab code so that floor backgrounds can later be set under the
        // same tab.
        bgView.setTabBackground(tabCode, imageUrl);
    }

    @Override
    public void onFloorFocusChange(View fromChild, View fromFloorView, Floor fromFloor, View toChild, View toFloorView, Floor toFloor) {
        if (fromFloor == null) {
            LogUtils.debug(TAG, "onFloorFocusChange fromChild = " + fromChild + " fromFloorView = " + fromFloorView + " fromFloor = null", new Object[0]);
        } else {
            LogUtils.debug(TAG, "onFloorFocusChange fromChild = " + fromChild + " fromFloorView = " + fromFloorView + " fromFloor = "
                    + fromFloor.getBackgroundImage(), new Object[0]);
        }
        if (toFloor == null) {
            LogUtils.debug(TAG, "onFloorFocusChange toChild = " + toChild + " toFloorView = " + toFloorView + " toFloor = null", new Object[0]);
        } else {
            LogUtils.debug(TAG, "onFloorFocusChange toChild = " + toChild + " toFloorView = " + toFloorView + " toFloor = "
                    + toFloor.getBackgroundImage(), new Object[0]);
        }
        // A cell with a playing background video has no floor image to leave, so the from-URL
        // becomes null in that case.
        boolean fromIsBackgroundCell = fromChild instanceof PlayableView;
        String toImageUrl = null;
        String fromImageUrl;
        if (fromIsBackgroundCell && ((PlayableView) fromChild).isBackgroundPlaying() || fromFloor == null) {
            fromImageUrl = null;
        } else {
            fromImageUrl = fromFloor.getBackgroundImage();
        }
        boolean toIsBackgroundCell = toChild instanceof PlayableView;
        PlayableView backgroundCell;
        // Moving onto a playing background cell uses the big image of its first item; otherwise
        // the target floor's background image is used.
        if (toIsBackgroundCell && (backgroundCell = (PlayableView) toChild).isBackgroundPlaying()) {
            Recommend backgroundPlayItem = backgroundCell.getBackgroundPlayItem();
            if (backgroundPlayItem != null && !ListUtils.isEmpty(backgroundPlayItem.getItems())) {
                toImageUrl = backgroundPlayItem.getItems().get(0).getBigImage();
            }
        } else if (toFloor != null) {
            toImageUrl = toFloor.getBackgroundImage();
        }
        LogUtils.debug(TAG, "onFloorFocusChange fromFloorBackgroundImageUrl = " + fromImageUrl + " toFloorBackgroundImageUrl = " + toImageUrl, new Object[0]);
        // Nothing changes when both URLs are empty or equal; for example "a.jpg" to "a.jpg" is
        // skipped, while "a.jpg" to null clears from the old floor and applies the target with the
        // default image shown.
        if ((!TextUtils.isEmpty(fromImageUrl) || !TextUtils.isEmpty(toImageUrl)) && !TextUtils.equals(fromImageUrl, toImageUrl)) {
            setBackgroundImageViewByFloor(fromFloor, fromImageUrl, true, false);
            // A playing target cell gets its image without the default or target-floor flags.
            if (toIsBackgroundCell && ((PlayableView) toChild).isBackgroundPlaying()) {
                setBackgroundImageViewByFloor(toFloor, toImageUrl, false, false);
            } else {
                setBackgroundImageViewByFloor(toFloor, toImageUrl, true, true);
            }
        }
    }

    public final void applyScreenPadding() {
        // Padding is scaled from a 1920-pixel-wide design; on a 1280-wide screen, 44 becomes 29
        // and 48 becomes 32 after integer division.
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int horizontalPadding = screenWidth * 44 / 1920;
        int topPadding = screenWidth * 48 / 1920;
        statusBarView.setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
    }

    public void setConfigParam(ActionConfig config) {
        LogUtils.debug(TAG, "setConfigParam isEducation = " + isEducation + " funShow = " + config, new Object[0]);
        // Ignored in education mode, where setEducationConfigParam provides the config.
        if (!isEducation) {
            actionConfig = config;
            if (rootLayout != null) {
                refreshStatusBarState();
            }
        }
    }

    public final void initTabData() {
        LogUtils.debug(TAG, "initTabData isEducation = " + isEducation + " allModeCodeParams = " + allModeCodeParams + " showModeCodeParams = " + showModeCodeParams, new Object[0]);
        // Re-arms the first-bind path before querying, so the next tab bind reselects the first
        // tab.
        if (recommendPresenter != null && rootLayout != null && isRecommendPoolEnabled()) {
            tabInitialized.set(true);
            queryTabData();
        }
    }

    public final void setEducationConfigParam(ActionConfig config) {
        LogUtils.debug(TAG, "setEducationConfigParam isEducation = " + isEducation + " funShow = " + config, new Object[0]);
        if (isEducation) {
            actionConfig = config;
            if (rootLayout != null) {
                refreshStatusBarState();
            }
        }
    }

    public final void initTabHolder(int screenHeight) {
        // Heights scale from a 1080-pixel-high design: at 720 the top padding is 12 and the holder
        // is 136 + 12 = 148, while the floor list gets the full screen height below it.
        View view = tabHolderParent = View.inflate(getActivity(), R.layout.recommend_pool_normal_floor_layout, null);
        int topPadding = screenHeight * 18 / 1080;
        multiFloorView.addView(view, screenHeight * 204 / 1080 + topPadding);
        multiFloorView.addView(floorRecyclerView, screenHeight);
        (tabGridView = (TabGroupHorizontalGridView) tabHolderParent.findViewById(R.id.tab_holder)).setVisibility(View.INVISIBLE);
        tabGridView.setOnFocusSearchListener((focused, direction) -> SimpleRecommendPoolFragment.this.onTabFocusSearch(focused, direction));
        tabGridView.setTabFocusChangedListener(tabClickListener);
        setupTabHolderSize(screenHeight);
    }

    public void setFirstTabCode(String tabCode) {
        // Ignored in education mode, where setEducationFirstTabCode provides the first tab.
        if (!isEducation) {
            firstTabCode = tabCode;
        }
    }

    public void setEducationFirstTabCode(String tabCode) {
        if (isEducation) {
            firstTabCode = tabCode;
        }
    }

    public final void setBackgroundImageViewByFloor(Floor floor, String floorImageUrl, boolean showDefault, boolean isTargetFloor) {
        // The current tab code is passed so that the background view tracks floor images per tab.
        String tabCode = getCurrentChannelNo();
        LogUtils.debug(TAG, "setBackgroundImageViewByFloor showDefault = " + showDefault + " floorBackgroundImageUrl = " + floorImageUrl + " tabCode = "
                + tabCode, new Object[0]);
        bgView.setFloorBackgroundUnderTab(tabCode, floor, floorImageUrl, showDefault, isTargetFloor);
    }

    public final void setupTabHolderSize(int screenHeight) {
        // At 1080 the row is 66 + 2 × 18 = 102 high with 59 side padding and 6 spacing; at 720
        // these become 68, 39 and 4.
        int horizontalPadding = screenHeight * 59 / 1080;
        int topPadding = screenHeight * 18 / 1080;
        ((RelativeLayout.LayoutParams) tabGridView.getLayoutParams()).height = screenHeight * 66 / 1080 + topPadding * 2;
        tabGridView.setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
        tabGridView.setHorizontalSpacing(screenHeight * 6 / 1080);
    }

    public void setChildMode(boolean isChild) {
        // The adapter is updated only on a real change, but the role guide check runs on every
        // call.
        if (childMode != isChild) {
            childMode = isChild;
            VariableFloorAdapter adapter = floorAdapter;
            if (adapter != null) {
                adapter.setChildMode(isChild);
            }
        }
        showChildRoleAddGuide();
    }

    public final void initFloorView(int screenWidth) {
        // Title height scales from 1920 width, so it is 137 pixels at 1920 and 91 at 1280.
        int titleHeight = screenWidth * 137 / 1920;
        FloorSpacingDecoration decoration = floorDecoration = new FloorSpacingDecoration(titleHeight);
        floorRecyclerView.addItemDecoration(decoration);
        floorRecyclerView.setItemTitleHeight(titleHeight);
        // Side padding is 120 design pixels minus half the focus frame, scaled to screen width, so
        // the focus frame stays inside the list.
        int horizontalPadding = (120 - DesignConstants.focusFrameSize / 2) * screenWidth / 1920;
        floorRecyclerView.setCenterFocus(true);
        floorRecyclerView.setClipChildren(false);
        floorRecyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        floorRecyclerView.addOnScrollListener(floorScrollListener);
        multiFloorView.setScrollIndexChangeListener(floorIndexListener);
        setupLogos();
        // A global focus listener on the floor list's view tree drives floor background changes
        // through onGlobalFocusChange.
        floorRecyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> SimpleRecommendPoolFragment.this.onGlobalFocusChange(oldFocus, newFocus));
    }

    public void setIsEducation(boolean education) {
        // Leaving education mode closes the choose-tab menu and restores focus before the flag
        // changes.
        if (!education) {
            hideChooseTabUi();
        }
        isEducation = education;
        LogUtils.debug(TAG, "setIsEducation " + education, new Object[0]);
        StatusBarView barView = statusBarView;
        if (barView != null) {
            barView.setIsEducation(education);
        }
    }

    @Override
    public void setLiveSchedules(List<LiveSchedule> liveSchedules, Long time) {
        HintUpdateToastViewV2 toastView = updateToastView;
        if (toastView != null) {
            toastView.setLiveSchedules(liveSchedules, time);
        }
    }

    public void setLogosVisible(boolean showTop, boolean showBottom) {
        // Both positions also need logo switch 3, whatever the caller asks for.
        topLogoView.setLogosVisible(canShowLogos() && showTop);
        bottomLogoView.setLogosVisible(canShowLogos() && showBottom);
    }

    @Override
    public boolean handleBackPressed() {
        // Back closes, in order: the choose-tab menu, the function menu, the scrolled section,
        // then moves to the tab row and to the first tab; only when none applies does the key
        // pass.
        if (chooseTabMenuView.getVisibility() == View.VISIBLE) {
            LogUtils.debug(TAG, "onBackKeyDown chooseModeMenuView VISIBLE uri = " + showModeCodeUri + " showModeCodeId = " + showModeId, new Object[0]);
            // With a chosen tab entry, the whole choose-tab UI closes; without one, only its menu
            // hides.
            if (!TextUtils.isEmpty(showModeCodeUri) && !TextUtils.isEmpty(showModeId)) {
                hideChooseTabUi();
            } else {
                chooseTabMenuView.hideMenu();
            }
            return true;
        }
        if (funMenu.isShowing()) {
            hideFunMenu();
            return true;
        }
        if (multiFloorView.getScrollIndex() == 1) {
            if (hasVisibleTabs()) {
                requestTabFocus();
            } else {
                backToTop();
            }
            return true;
        }
        if (hasVisibleTabs()) {
            if (tabGridView.getFocusedChild() == null) {
                requestTabFocus();
                return true;
            }
            // From any tab other than the first, back focuses the first tab and consumes the key.
            if (!isFocusToFirstTab()) {
                focusTabByCode(firstTabCode, false);
                return true;
            }
        }
        return false;
    }

    public final boolean isFloorListEmpty() {
        // Empty when either the adapter has no items or no floor is attached yet; for example 8
        // items not yet laid out still count as empty.
        return Math.min(floorRecyclerView.getChildCount(), floorAdapter.getItemCount()) == 0;
    }

    public void setFragmentCallback(SmartPlayControl callback) {
        fragmentCallback = callback;
    }

    public void onStatusBarVisibleChanged(boolean visible) {
        refreshStatusBarState();
        refreshLogoPosition();
    }

    @Override
    public boolean isPositionVisible(int position) {
        boolean show;
        // Position 0 is shown at the top section; position 1 only when scrolled, with the last
        // floor visible and no more downward scroll.
        if (position == 0) {
            show = isScrollAtTop();
        } else if (position == 1) {
            int lastVisiblePosition = floorRecyclerView.getLastVisiblePosition();
            boolean canScrollVertically = floorRecyclerView.canScrollVertically(1);
            show = multiFloorView.getScrollIndex() > 0 && lastVisiblePosition >= floorRecyclerView.getItemCount() - 1 && !canScrollVertically;
        } else {
            show = false;
        }
        ActionConfig config = actionConfig;
        // Both positions also need logo switch 3; a null config hides them.
        boolean result = (config != null && config.checkOnOff(3)) & show;
        LogUtils.debug(TAG, "logo show " + position + "," + result, new Object[0]);
        return result;
    }

    public final boolean isScrollAtTop() {
        // Section 0 of MultiFloorView counts as the top, whatever the floor list's own scroll
        // offset is.
        return multiFloorView.getScrollIndex() == 0;
    }

    @Override
    public void onShortcutsLoaded(List<ShortcutItem> items) {
        bindShortcuts(items, false);
    }

    public void bindShortcuts(List<ShortcutItem> items, boolean needCheckNav) {
        // The arrow tip mentions modes only when shortcuts exist.
        if (items != null && !items.isEmpty()) {
            arrowUpTip.setText(R.string.recommend_up_arrow_and_mode_tips);
        } else {
            arrowUpTip.setText(R.string.recommend_up_arrow_tips);
        }
        ShortcutMenu menu = funMenu;
        if (menu != null) {
            PageNavigator navigator = modeInfo;
            if (navigator != null) {
                menu.setChannelKey(navigator.getPageTag());
                funMenu.setLocked(modeInfo.isPageFocused());
            }
        }
        // The first shortcut matching the current page tag and child flag provides the action
        // config, and when needCheckNav is set it also may start the automatic navigation; later
        // matches are ignored.
        if (items != null) {
            for (ShortcutItem item : items) {
                String url = item.getUrl();
                String modeCode = ModeActionUtils.getModeCode(url);
                boolean isChild = ModeActionUtils.isChildModeUrl(url);
                if (modeCode != null && modeCode.equals(modeInfo.getPageTag()) && isChild == modeInfo.isPageFocused()) {
                    ActionConfig config = ModeActionUtils.parseActionConfig(url);
                    setConfigParam(config);
                    if (needCheckNav) {
                        LogUtils.debug("tmpdebug", "============needchecknav" + needCheckNav + ",actionconfig=" + config.checkOnOff(8), new Object[0]);
                        showAutoSwitchNavDialog(new NavParam(item.getNavTitle(), item.getNavUrl(), item.getTitle(), item.getPic()));
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onNavDataLoaded(String tabCode, List<FloorCollection> floors, List<Logo> logos) {
        LogUtils.debug(TAG, "bindFloors tabCode = " + tabCode + " currentTabCode = " + currentTabCode + " showModeCodeParams = " + showModeCodeParams, new Object[0]);
        // Floors for a tab other than currentTabCode are not bound, but logos, the ready signal
        // and marketing data below still run.
        if (!TextUtils.isEmpty(tabCode) && tabCode.equals(currentTabCode)) {
            boolean isFloorHadChanged = true;
            // With no floors, a single or absent tab row means a floor error dialog; with more
            // tabs only the empty hint shows.
            if (floors == null || floors.isEmpty()) {
                if (tabGridView.getAdapter().getItemCount() <= 1) {
                    onFloorError(tabCode);
                } else {
                    showEmptyTextHint();
                }
                return;
            }
            hideTabLoadingText();
            errorDialogShown = false;
            List<FloorCollection> oldFloors = floorAdapter.getFloors();
            // Floors are compared pairwise from the end by content; for example 5 old and 5 new
            // floors with equal contents skip the rebind, while any difference, null or size
            // change rebinds.
            if (!oldFloors.isEmpty() && floors.size() == oldFloors.size()) {
                isFloorHadChanged = false;
                for (int i = floors.size() - 1; i >= 0; i--) {
                    if (floors.get(i) == null || oldFloors.get(i) == null
                            || !floors.get(i).content().equals(oldFloors.get(i).content())) {
                        isFloorHadChanged = true;
                        break;
                    }
                }
            }
            LogUtils.debug(TAG, "bindFloors isFloorHadChanged = " + isFloorHadChanged, new Object[0]);
            if (isFloorHadChanged) {
                floorAdapter.setFloors(floors);
                floorAdapter.setChildMode(childMode);
                // After the rebind lays out, one listener run reports exposure, gives focus to the
                // list if nothing has focus and the menu is closed, refreshes the status bar and
                // logos, marks floors bound, then removes itself.
                floorRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        ExposureHelper.INSTANCE.debounceRecyclerView(getFloorRecyclerView(SimpleRecommendPoolFragment.this));
                        if (!getFunMenu(SimpleRecommendPoolFragment.this).isShowing() && SimpleRecommendPoolFragment.this.getActivity().getCurrentFocus() == null) {
                            getFloorRecyclerView(SimpleRecommendPoolFragment.this).requestFocus();
                        }
                        if (getStatusBarView(SimpleRecommendPoolFragment.this) != null) {
                            getStatusBarView(SimpleRecommendPoolFragment.this).refresh();
                        }
                        refreshStatusBar(SimpleRecommendPoolFragment.this);
                        refreshLogoPositionOf(SimpleRecommendPoolFragment.this);
                        notifyFloorsBoundOf(SimpleRecommendPoolFragment.this);
                        getFloorRecyclerView(SimpleRecommendPoolFragment.this).removeOnLayoutChangeListener(this);
                    }
                });
            }
        }
        setFloorLogos(logos);
        // The activity is told it is ready only when live video auto-jump is off.
        if (!CellVideoView.VideoAutoJumpHelper.Companion.isAutoJumpEnabled()) {
            notifyActivityReady();
        }
        // Marketing data is asked for 5 seconds later through the host activity's handler.
        loadEpgMarketingData();
    }

    public SimpleRecommendPoolFragment setPresenter(HomeView presenter) {
        // Must be called before onCreateView, because the floor adapter is built with this
        // presenter.
        recommendPresenter = presenter;
        return this;
    }

    public final boolean isFloorViewNotScroll() {
        // Reports whether the floor list itself has not scrolled; used with MultiFloorView's
        // section to decide on the tab holder.
        int verticalScrollOffset = floorRecyclerView.computeVerticalScrollOffset();
        LogUtils.debug(TAG, "isFocusViewIsChildAndShouldShowTop verticalScrollOffset = " + verticalScrollOffset, new Object[0]);
        return verticalScrollOffset == 0;
    }

    public void setModeCode(String modeCode) {
        LogUtils.debug(TAG, "toModeCode = " + modeCode + " allModeCodeParams = " + allModeCodeParams, new Object[0]);
        // An empty code reports a mode error only once views exist.
        if (TextUtils.isEmpty(modeCode)) {
            if (rootLayout != null) {
                notifyModeError();
            }
        } else {
            ShortcutMenu menu = funMenu;
            if (menu != null) {
                menu.setChannelKey(modeCode);
                funMenu.setLocked(isEducation);
            }
            // The same code only updates the menu, so repeated calls do not reload.
            if (modeCode.equals(allModeCodeParams)) {
                LogUtils.debug(TAG, "setModeCode mode code is same", new Object[0]);
                return;
            }
            allModeCodeParams = modeCode;
            // With views built, the old tabs, floors and menus are cleared and the loading view
            // shows while the new mode loads.
            if (rootLayout != null) {
                hideChooseTab();
                hideFloorIndicator();
                tabGridView.setTabs(new ArrayList<>());
                floorAdapter.clearFloors();
                showLoadingView();
            }
            RecommendPoolBgView backgroundView = bgView;
            if (backgroundView != null) {
                backgroundView.clearImage();
            }
            errorDialogShown = false;
            if (isEducation) {
                // The saved pair holds the chosen tab id first and its launch URI second; without
                // one, both are cleared.
                Pair pair = LauncherPrefs.getChooseTab(allModeCodeParams);
                if (pair != null) {
                    showModeId = (String) pair.first;
                    showModeCodeUri = (String) pair.second;
                } else {
                    showModeId = null;
                    showModeCodeUri = null;
                }
                LogUtils.debug(TAG, "toModeCode = " + modeCode + " id = " + showModeId + " uri = " + showModeCodeUri, new Object[0]);
                // A saved URI also supplies the first tab and the action config for education
                // mode.
                if (!TextUtils.isEmpty(showModeCodeUri)) {
                    setEducationFirstTabCode(ModeActionUtils.getTargetIdFromAction(showModeCodeUri));
                    setEducationConfigParam(ModeActionUtils.parseActionConfig(showModeCodeUri));
                }
            }
            initTabData();
            LogUtils.debug(TAG, "isVisible = " + isVisible(), new Object[0]);
            // The host activity resets only when the fragment is visible.
            if (isAdded() && isVisible() && getActivity() instanceof EventListener) {
                ((EventListener) getActivity()).onReset();
            }
        }
    }

    @Override
    public boolean isModeSwitchShowing() {
        Dialog dialog = marketDialog;
        // Only the marketing dialog is checked.
        return dialog != null && dialog.isShowing();
    }

    public final boolean isFocusToFirstTab() {
        List<NavPageFlowPair> allTabs = tabGridView.getAllTabs();
        // An unknown first-tab code counts as index 0.
        int firstTabIndex = Math.max(0, findTabIndexByCode(firstTabCode, allTabs));
        int selectedPosition = tabGridView.getSelectedPosition();
        LogUtils.showLog(TAG, "isFocusToFirstTab mFirstTabCode = " + firstTabCode + " firstTabIndex = " + firstTabIndex + " currentFocusTabIndex = "
                + selectedPosition, new Object[0]);
        return firstTabIndex == selectedPosition;
    }

    public void setModeInfo(PageNavigator navigator) {
        modeInfo = navigator;
    }

    public final boolean canShowFunMenu() {
        ActionConfig config = actionConfig;
        // Switch 6 controls the function menu entry in the status bar.
        boolean funShow = config != null && config.checkOnOff(6);
        LogUtils.debug(TAG, "canShowFucMenu funShow = " + funShow, new Object[0]);
        return funShow;
    }

    public final boolean isFocusViewIsChildAndNextFocusUpViewEmpty(View view) {
        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty selectedPosition = " + floorRecyclerView.getSelectedPosition(), new Object[0]);
        boolean result;
        // Only when the list's selected position is 0 and the view lies inside the first child
        // with no upward target inside it; all other cases are false.
        if (floorRecyclerView.getSelectedPosition() == 0) {
            ViewGroup firstChild = (ViewGroup) floorRecyclerView.getChildAt(0);
            boolean isFocusedViewIsChild = isViewInGroup(view, firstChild);
            LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty focusedView isFocusedViewIsChild = " + isFocusedViewIsChild, new Object[0]);
            result = isFocusedViewIsChild && FocusFinder.getInstance().findNextFocus(firstChild, view, View.FOCUS_UP) == null;
        } else {
            result = false;
        }
        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty isFocusViewIsChildAndNextFocusUpViewEmpty = " + result, new Object[0]);
        return result;
    }

    public final void setModeCodeParams(String modeCodeParams, String modeId) {
        // Sets the wanted tab list and tab id together; passing nulls makes onNavPagesLoaded fall
        // back to firstTabCode.
        showModeCodeParams = modeCodeParams;
        showModeId = modeId;
    }

    @Override
    public void onChannelPlay(int type, boolean first, boolean second, String modeCode, String modeId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LogUtils.debug(TAG, "show: isAdded = " + isAdded(), new Object[0]);
            if (isAdded()) {
                activity.getSupportFragmentManager().beginTransaction().show(this).commit();
                // The floor area reappears only when a mode page tag exists.
                if (rootLayout != null && isCurrentModeValid()) {
                    multiFloorView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Restores the saved focus only if the fragment already counts as visible.
        restoreLastFocusView();
        SmartPlayControl callback = fragmentCallback;
        if (callback != null) {
            callback.reset();
        }
        StatusBarView barView = statusBarView;
        if (barView != null) {
            barView.refresh();
        }
    }

    public boolean showChooseTab() {
        // Always consumed: education mode reloads the sub-page from cache, other modes show a
        // toast that choosing tabs is not supported.
        if (isEducation) {
            hideTabLoadingText();
            queryTabDataFromCache();
        } else {
            Toast.makeText(getActivity(), R.string.current_mode_dont_support_choose_tab, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    public final boolean canShowArrowTip() {
        ActionConfig config = actionConfig;
        // Switch 1 controls the arrow tip and the menu opened from the top edge.
        return config != null && config.checkOnOff(1);
    }

    public final boolean isFocusViewIsChildAndShouldShowTop(View view) {
        LogUtils.debug(TAG, "isFocusViewIsChildAndShouldShowTop selectedPosition = " + floorRecyclerView.getSelectedPosition(), new Object[0]);
        View firstChild = floorRecyclerView.getChildAt(0);
        int position = floorRecyclerView.getChildAdapterPosition(firstChild);
        boolean result = true;
        // Only the first adapter position counts; any later floor, or a view outside it, means the
        // tabs should not be shown.
        if (position <= 0) {
            ViewGroup group = (ViewGroup) firstChild;
            boolean isFocusedViewIsChild = isViewInGroup(view, group);
            LogUtils.debug(TAG, "isFocusViewIsChildAndShouldShowTop focusedView isFocusedViewIsChild = " + isFocusedViewIsChild, new Object[0]);
            if (isFocusedViewIsChild) {
                // A video list floor always counts as top; a tab floor counts unless an upward
                // target exists in its floor view; other floors count unless the upward target is
                // something other than a title view.
                if (!(firstChild instanceof VideoListFloorView)) {
                    if (firstChild instanceof TabFloorViewGroup) {
                        TabFloorViewGroup tabFloor = (TabFloorViewGroup) firstChild;
                        if (isViewInGroup(view, tabFloor.getFloorView())
                                && FocusFinder.getInstance().findNextFocus(tabFloor.getFloorView(), view, View.FOCUS_UP) != null) {
                            result = false;
                        }
                    } else {
                        View nextFocusUpChildView = FocusFinder.getInstance().findNextFocus(group, view, View.FOCUS_UP);
                        LogUtils.debug(TAG, "isFocusViewIsChildAndShouldShowTop nextFocusUpChildView = " + nextFocusUpChildView, new Object[0]);
                        if (nextFocusUpChildView != null && !(nextFocusUpChildView instanceof AdjustTitleView)) {
                            result = false;
                        }
                    }
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty isFocusViewIsChildAndShouldShowTop = " + result, new Object[0]);
        return result;
    }

    public final void adjustTabHolderHeight(boolean isSingleMode) {
        View holder = tabHolderParent;
        if (holder != null) {
            // A single tab gets a 138/1080 holder with the row hidden, more tabs get 204/1080 with
            // the row shown; at 1080 those are 138 and 204 pixels.
            int screenHeight = DisplayUtil.getScreenHeight(holder.getContext());
            ViewGroup.LayoutParams layoutParams = tabHolderParent.getLayoutParams();
            if (isSingleMode) {
                layoutParams.height = screenHeight * 138 / 1080;
                multiFloorView.requestLayout();
                tabGridView.setVisibility(View.GONE);
            } else {
                layoutParams.height = screenHeight * 204 / 1080;
                multiFloorView.requestLayout();
                tabGridView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onFloorError(String tabCode) {
        // A floor failure is reported as a recommend-pool failure without a network check.
        notifyFloorError(tabCode, false, ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL);
    }

    public final boolean canShowSmartEntry() {
        ActionConfig config = actionConfig;
        // Switch 7 controls the smart entry in the status bar.
        return config != null && config.checkOnOff(7);
    }

    public final boolean isViewInGroup(View view, ViewGroup group) {
        if (view != null && group != null) {
            // Searches every descendant depth first; null view or group returns false.
            if (group.indexOfChild(view) >= 0) {
                return true;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ViewGroup && isViewInGroup(view, (ViewGroup) child)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final void hideFloorIndicator() {
        tabSwitchHelper.hide();
    }

    @Override
    public void onRecommendListLoaded(List<Recommend> recommends, List<VideoStreamViewData> dataList) {
        LogUtils.debug(TAG, "[SimpleRecommendPoolFragment.bindListVideoStreamViewData] recommends=" + recommends + ", dataList=" + dataList, new Object[0]);
        // Broadcast as 5002 with the recommends and their view data.
        eventDispatcher.process(5002, recommends, dataList);
    }

    public final boolean canShowLogos() {
        // Switch 3, the same one isPositionVisible and isLogosVisible check.
        ActionConfig config = actionConfig;
        return config != null && config.checkOnOff(3);
    }

    public final boolean isRecommendPoolEnabled() {
        PageNavigator navigator = modeInfo;
        // Loads are only made while a navigator exists and reports the page visible.
        return navigator != null && navigator.isPageVisible();
    }

    public final void setupLogos() {
        LogUtils.debug(TAG, "setupLogos", new Object[0]);
        if (topLogoView == null) {
            (topLogoView = new LogoViewParent(getActivity(), 0)).setLogoListener(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.getScreenHeight(getActivity()) * 38 / 1080;
            RelativeLayout layout = rootLayout;
            // Adding the top logos at the status bar's index places them below it, so the status
            // bar is drawn above them.
            layout.addView(topLogoView, layout.indexOfChild(statusBarView), params);
        }
        if (bottomLogoView == null) {
            (bottomLogoView = (LogoViewParent) rootLayout.findViewById(R.id.launcher_bottom_logo)).setPos(1);
            bottomLogoView.setLogoListener(this);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
    }

    @Override
    public void onChooseTabReturn(String modeId, String launchUri) {
        // The launch URI gives the tab to focus, the tab codes to show and the action config.
        String focusTabCode = ModeActionUtils.getTargetIdFromAction(launchUri);
        String modeCodes = ModeActionUtils.getTargetFromAction(launchUri);
        ActionConfig config = ModeActionUtils.parseActionConfig(launchUri);
        LogUtils.debug(TAG, "chooseTabReturn focusTabCode = " + focusTabCode + " modeCodes = " + modeCodes + " ID= " + modeId + " showModeCodeUri = "
                + launchUri, new Object[0]);
        setEducationConfigParam(config);
        setEducationFirstTabCode(focusTabCode);
        // Choosing the same id and URI again only restores focus and reloads nothing.
        if (TextUtils.equals(showModeId, modeId) && TextUtils.equals(showModeCodeUri, launchUri)) {
            restoreLastFocusView();
            return;
        }
        floorRecyclerView.scrollToPosition(0);
        floorAdapter.clearFloors();
        setModeCodeParams(modeCodes, modeId);
        showModeCodeUri = launchUri;
        // The choice is saved under the current mode code so that setModeCode can restore it
        // later.
        LauncherPrefs.saveChooseTab(allModeCodeParams, modeId, launchUri);
        initTabData();
    }

    public final boolean canShowStatusBarOption() {
        ActionConfig config = actionConfig;
        return config != null && config.checkOnOff(5);
    }

    public final boolean hasVisibleTabs() {
        // Tabs count as visible only if the row is visible and has at least one child view.
        return tabGridView.getVisibility() == View.VISIBLE && tabGridView.getChildCount() > 0;
    }

    public void show(FragmentActivity activity) {
        LogUtils.debug(TAG, "show: isAdded = " + isAdded(), new Object[0]);
        if (rootLayout != null && isCurrentModeValid()) {
            multiFloorView.setVisibility(View.VISIBLE);
        }
        if (isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().show(this).commit();
        }
        SmartPlayControl callback = fragmentCallback;
        if (callback != null) {
            callback.reset();
        }
        // Focus is restored forcibly, since the fragment may not count as visible yet.
        focusToLastFocusView(true);
        StatusBarView barView = statusBarView;
        if (barView != null) {
            barView.refresh();
        }
        bindLayout(rootLayout, getActivity());
    }

    @Override
    public void onClick(View v) {
        // The back-to-top button acts like the back key and is reported with type 7.
        if (v.getId() == R.id.function_back_to_top_button) {
            handleBackPressed();
            MenuItemReporter.INSTANCE.reportMenuItem(getResources().getString(R.string.back_to_top), 7, -1);
            return;
        }
        MenuItemReporter.INSTANCE.reportMenuItem((ShortcutItem) v.getTag(R.id.shortcut_tag), 7, -1);
        RecommendClickUtils.onNormalFloorItemClick(v, jumpUtil, getCurrentChannelNo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // eventHelper must send its events to the hub before any play starts.
        eventHelper.setListener(eventDispatcher);
        Activity activity = getActivity();
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("bestv.ott.action.auth.order.end");
            activity.registerReceiver(orderReceiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only on the first call; later calls return the same root layout, which
        // keeps all state.
        if (rootLayout == null) {
            firstFocusMask = (rootLayout = (RelativeLayout) inflater.inflate(R.layout.recommend_simple_pool_fragment, null))
                    .findViewById(R.id.launcher_block_focus_view);
            autoJumpDialog = new CountDownDialog2(container.getContext());
            frontImageView = (FrontAnimationImageView) rootLayout.findViewById(R.id.recommend_pool_front_image);
            (chooseTabMenuView = (ChooseTabMenuView) rootLayout.findViewById(R.id.choose_tab_menu_view)).setTabChooseCallback(this);
            chooseTabMenuView.setVisibilityCallBack(new ChooseTabMenuView.VisibilityCallBack() {
                @Override
                public void onShown() {
                    getEventHelper(SimpleRecommendPoolFragment.this).resumeFocus();
                    getEventDispatcher(SimpleRecommendPoolFragment.this).process(3005);
                }

                @Override
                public void onHidden() {
                    getEventHelper(SimpleRecommendPoolFragment.this).pauseFocus();
                    getEventDispatcher(SimpleRecommendPoolFragment.this).process(3006);
                }
            });
            updateToastView = (HintUpdateToastViewV2) rootLayout.findViewById(R.id.hint_update_toast_view);
            jumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
            (floorRecyclerView = new TvRecyclerView(rootLayout.getContext())).setChildDrawingOrderCallback(this);
            (multiFloorView = (MultiFloorView) rootLayout.findViewById(R.id.multi_floor_view)).setVisibility(isCurrentModeValid() ? View.VISIBLE : View.GONE);
            loadingProgress = (ProgressBar) rootLayout.findViewById(R.id.launcher_simple_mode_loading_view);
            (statusBarView = (StatusBarView) rootLayout.findViewById(R.id.status_bar)).refresh();
            LogUtils.debug(TAG, "onCreateView init statusBarView", new Object[0]);
            View.OnClickListener statusBarClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tagObject = v.getTag();
                    LogUtils.debug(TAG, "onStatusBarClickListener onClick tagObject = " + tagObject, new Object[0]);
                    // A String tag is a logo URL to jump to, a shortcut tag jumps to its URL, and
                    // the mode item opens the function menu from the status bar.
                    if (tagObject instanceof String) {
                        String logoUrl = (String) tagObject;
                        getJumpUtil(SimpleRecommendPoolFragment.this).jump(logoUrl);
                        MenuItemReporter.INSTANCE.reportMenuItem(v, 8, -1);
                    } else if (tagObject instanceof ShortcutItem) {
                        String navUrl = ((ShortcutItem) tagObject).getUrl();
                        getJumpUtil(SimpleRecommendPoolFragment.this).jump(navUrl);
                        MenuItemReporter.INSTANCE.reportMenuItem(tagObject, 8, -1);
                    } else if (v.getId() == R.id.stautsbar_item_mode) {
                        showFunMenuFromStatusBar(SimpleRecommendPoolFragment.this, true);
                    }
                }
            };
            statusBarView.setStatusBarItemClickListener(statusBarClickListener);
            statusBarView.setStatusBarItemFocusChangeListener(statusBarFocusListener);
            (arrowUpTip = (TextView) rootLayout.findViewById(R.id.recommend_arrow_up_tip)).setVisibility(View.GONE);
            bgView = (RecommendPoolBgView) rootLayout.findViewById(R.id.simple_mode_background);
            (tabLayoutManager = new TabBlockLayoutManager(container.getContext())).setFocusInterceptor(this);
            floorRecyclerView.setLayoutManager(tabLayoutManager);
            // An empty anonymous implementation, so every method of the interface uses its
            // default.
            PageVisibilityInterface pageVisibilityInterface = new PageVisibilityInterface() {
            };
            // Pressing left/right at a floor edge twice within 3 seconds switches to the neighbouring tab
            FocusSearchInterceptor focusInterceptor = new FocusSearchInterceptor() {
                @Override
                public View interceptFocusSearch(View focusView, ViewGroup parent, int direction) {
                    if (direction == View.FOCUS_LEFT) {
                        View nextLeftView;
                        if (focusView instanceof AdjustTitleView) {
                            nextLeftView = focusView;
                        } else {
                            nextLeftView = FocusFinder.getInstance().findNextFocus(parent, focusView, direction);
                        }
                        LogUtils.debug(TAG, "onFocusIntercept tab current index = " + getTabGridView(SimpleRecommendPoolFragment.this).getSelectedPosition()
                                + " nextLeftView = " + nextLeftView, new Object[0]);
                        // A left edge with a tab on the left starts or completes the two-press
                        // switch; the right lock is re-armed so presses in opposite directions
                        // never combine.
                        if ((nextLeftView == null || nextLeftView == focusView) && getTabGridView(SimpleRecommendPoolFragment.this).getSelectedPosition() > 0
                                && getTabGridView(SimpleRecommendPoolFragment.this).getTabList().size() > 1) {
                            getSwitchRightLock(SimpleRecommendPoolFragment.this).set(true);
                            LogUtils.debug(TAG, "onFocusIntercept switchTabLeftLock = " + getSwitchLeftLock(SimpleRecommendPoolFragment.this).get(), new Object[0]);
                            // A second press from the same view while the left lock is open
                            // switches tabs; for example, pressing left twice within 3 seconds on
                            // the same cell moves from tab 2 to tab 1.
                            if (!getSwitchLeftLock(SimpleRecommendPoolFragment.this).get() && getPendingFocusView(SimpleRecommendPoolFragment.this) == focusView) {
                                setPendingFocusView(SimpleRecommendPoolFragment.this, null);
                                getSwitchLeftLock(SimpleRecommendPoolFragment.this).set(true);
                                if (getSwitchTabToast(SimpleRecommendPoolFragment.this) != null) {
                                    getSwitchTabToast(SimpleRecommendPoolFragment.this).cancel();
                                    setSwitchTabToast(SimpleRecommendPoolFragment.this, null);
                                }
                                switchTabByKeyOf(SimpleRecommendPoolFragment.this, direction);
                                resetSwitchTabLock(SimpleRecommendPoolFragment.this, MESSAGE_EDGE_LEFT);
                            } else {
                                // A first press records the view, opens the lock, shows the edge
                                // toast and starts a 3-second timeout that re-arms it.
                                setPendingFocusView(SimpleRecommendPoolFragment.this, focusView);
                                getSwitchLeftLock(SimpleRecommendPoolFragment.this).set(false);
                                showEdgeSwitchToast(SimpleRecommendPoolFragment.this, direction);
                                getSwitchHandler(SimpleRecommendPoolFragment.this).removeMessages(MESSAGE_EDGE_LEFT);
                                getSwitchHandler(SimpleRecommendPoolFragment.this).removeMessages(MESSAGE_EDGE_RIGHT);
                                getSwitchHandler(SimpleRecommendPoolFragment.this).sendEmptyMessageDelayed(MESSAGE_EDGE_LEFT, 3000L);
                            }
                        }
                    } else if (direction == View.FOCUS_RIGHT && getTabGridView(SimpleRecommendPoolFragment.this).getTabList().size() > 1) {
                        View nextRightView;
                        if (focusView instanceof AdjustTitleView) {
                            nextRightView = focusView;
                        } else {
                            nextRightView = FocusFinder.getInstance().findNextFocus(parent, focusView, direction);
                        }
                        LogUtils.debug(TAG, "onFocusIntercept tab current index = " + getTabGridView(SimpleRecommendPoolFragment.this).getSelectedPosition()
                                + " nextRightView = " + nextRightView, new Object[0]);
                        if ((nextRightView == null || nextRightView == focusView)
                                && getTabGridView(SimpleRecommendPoolFragment.this).getSelectedPosition() < getTabGridView(SimpleRecommendPoolFragment.this).getTabList().size() - 1) {
                            getSwitchLeftLock(SimpleRecommendPoolFragment.this).set(true);
                            if (!getSwitchRightLock(SimpleRecommendPoolFragment.this).get() && getPendingFocusView(SimpleRecommendPoolFragment.this) == focusView) {
                                setPendingFocusView(SimpleRecommendPoolFragment.this, null);
                                getSwitchRightLock(SimpleRecommendPoolFragment.this).set(true);
                                switchTabByKeyOf(SimpleRecommendPoolFragment.this, direction);
                                resetSwitchTabLock(SimpleRecommendPoolFragment.this, MESSAGE_EDGE_RIGHT);
                            } else {
                                setPendingFocusView(SimpleRecommendPoolFragment.this, focusView);
                                getSwitchRightLock(SimpleRecommendPoolFragment.this).set(false);
                                showEdgeSwitchToast(SimpleRecommendPoolFragment.this, direction);
                                getSwitchHandler(SimpleRecommendPoolFragment.this).removeMessages(MESSAGE_EDGE_LEFT);
                                getSwitchHandler(SimpleRecommendPoolFragment.this).removeMessages(MESSAGE_EDGE_RIGHT);
                                getSwitchHandler(SimpleRecommendPoolFragment.this).sendEmptyMessageDelayed(MESSAGE_EDGE_RIGHT, 3000L);
                            }
                        }
                    }
                    // Always returns null, so normal focus search runs after any switch handling.
                    return null;
                }
            };
            (floorAdapter = new VariableFloorAdapter(recommendPresenter, pageVisibilityInterface, focusInterceptor)).setOnItemFocusListener(this);
            floorAdapter.setOnItemClickListener(this);
            floorAdapter.setEventManager(recommendEventHelper);
            floorAdapter.setHasStableIds(true);
            floorRecyclerView.setAdapter(floorAdapter);
            addLoadingText();
            bindLayout(rootLayout, inflater.getContext());
            int screenWidth = DisplayUtil.getScreenWidth(container.getContext());
            initTabHolder(DisplayUtil.getScreenHeight(container.getContext()));
            initFloorView(screenWidth);
            initFunMenu();
            applyScreenPadding();
            attachMessageViewListener();
            TabSuspendController suspendController = tabSwitchHelper = new TabSuspendController(getActivity(), tabGridView, new TabSuspendController.TabShowCallback() {
                @Override
                public kotlin.Pair<Integer, Integer> getMarginRange() {
                    // The floating row's horizontal range comes from the tab row's focus
                    // rectangle.
                    return new kotlin.Pair<>(getTabGridView(SimpleRecommendPoolFragment.this).getFocusRect().left, getTabGridView(SimpleRecommendPoolFragment.this).getFocusRect().right);
                }

                @Override
                public boolean isTabVisible() {
                    LogUtils.debug("tmpdebug", "could show invoke + " + getTabGridView(SimpleRecommendPoolFragment.this).getTabList().size(), new Object[0]);
                    // It shows only with more than one tab and the list scrolled past section 0.
                    return getTabGridView(SimpleRecommendPoolFragment.this).getTabList().size() > 1 && getMultiFloorView(SimpleRecommendPoolFragment.this) != null
                            && getMultiFloorView(SimpleRecommendPoolFragment.this).getScrollIndex() > 0;
                }

                @Override
                public boolean canShowShadow() {
                    return false;
                }
            });
            // Placed just under the choose-tab menu so that menu stays above it; a missing or
            // first-position menu puts it at index 0.
            rootLayout.addView(suspendController.getContainer(), Math.max(0, rootLayout.indexOfChild(chooseTabMenuView) - 1));
            icpInfoText = (TextView) rootLayout.findViewById(R.id.icpcertificate_info);
        }
        LogUtils.debug(TAG, "onCreateView " + rootLayout, new Object[0]);
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(orderReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus inside the floor list drives animation, events and tab logic; other views are
        // only logged.
        if (isViewInGroup(view, floorRecyclerView)) {
            LogUtils.debug(TAG, "onFocusChange hasFocus = " + hasFocus + " next up focus view = "
                    + FocusFinder.getInstance().findNextFocus(floorRecyclerView, view, View.FOCUS_UP), new Object[0]);
            // Cells of show type thirty broadcast their focus state as 3012.
            if (view instanceof SimpleRecommendView && ((SimpleRecommendView) view).isShowTypeThirty()) {
                eventDispatcher.process(3012, hasFocus);
            }
            if (view instanceof FocusChangeCellView) {
                frontImageView.triggerFocusAnimation((FocusChangeCellView) view, hasFocus);
            } else {
                frontImageView.reset();
            }
            // With the function menu open, focus changes in the floors do not move the tabs or
            // status bar.
            if (hasFocus) {
                if (funMenu.isShowing()) {
                    return;
                }
                if (isViewInGroup(view, floorRecyclerView)) {
                    LogUtils.debug(TAG, "checkIfFocusShouldTriggerTabShow onFocusChange", new Object[0]);
                    checkIfFocusShouldTriggerTabShow(view);
                    refreshStatusBarState();
                    refreshLogoPosition();
                }
            }
        } else {
            LogUtils.debug(TAG, "onFocusChange hasFocus = " + hasFocus + " v = " + view, new Object[0]);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG, "[onHiddenChanged] hidden=" + hidden, new Object[0]);
        // Floor play visibility, exposure, status bar and logos follow the hidden state once views
        // exist.
        if (rootLayout != null) {
            setFloorChildVisibility(!hidden);
            if (!hidden) {
                ExposureHelper.INSTANCE.debounceRecyclerView(floorRecyclerView);
            }
            refreshStatusBarState();
            refreshLogoPosition();
        }
        // Hiding pauses focus-driven play and broadcasts 3006; showing resumes it and broadcasts
        // 3005.
        if (hidden) {
            eventHelper.pauseFocus();
            eventDispatcher.process(3006);
        } else {
            eventHelper.resumeFocus();
            eventDispatcher.process(3005);
        }
    }

    @Override
    public void onPause() {
        // Playback is paused and the 3003 broadcast goes out before the fragment itself pauses.
        ChildInfoObserverUtils.Companion.getInstance().unregisterChildInfoObserver(screenStateListener);
        eventDispatcher.process(3003);
        eventHelper.pauseForeground();
        if (rootLayout != null) {
            setFloorChildVisibility(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes data first and then resumes playback; the logo listeners removed in
        // onStop are set again, so views must exist.
        refreshData();
        eventHelper.resumeForeground();
        eventDispatcher.process(3004);
        topLogoView.setLogoListener(this);
        bottomLogoView.setLogoListener(this);
        if (rootLayout != null && isVisible()) {
            setFloorChildVisibility(true);
        }
        refreshStatusBarState();
        ChildInfoObserverUtils.Companion.getInstance().registerChildInfoObserver(screenStateListener);
        View currentFocus = getActivity().getCurrentFocus();
        // The focused cell gets its focus handling again, because focus did not change while
        // paused.
        if (currentFocus instanceof CellView) {
            onFocusChange(currentFocus, true);
        }
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "onStop...", new Object[0]);
        LogoViewParent topLogo = topLogoView;
        // Logo listeners are removed so that stopped logo loads do not call back, and the
        // marketing dialog is released.
        if (topLogo != null) {
            topLogo.setLogoListener(null);
        }
        LogoViewParent bottomLogo = bottomLogoView;
        if (bottomLogo != null) {
            bottomLogo.setLogoListener(null);
        }
        releaseMarketDialog();
        super.onStop();
    }

    @Override
    public void onRecommendItemLoaded(Recommend recommend, VideoStreamViewData data) {
        LogUtils.debug(TAG, "[SimpleRecommendPoolFragment.bindVideoStreamViewData] recommend=" + recommend + ", data=" + data, new Object[0]);
        // Broadcast as 2002 with the recommend and its view data.
        eventDispatcher.process(2002, recommend, data);
    }

    @Override
    public void onNavPagesLoaded(List<NavPageFlowPair> oldPages, List<NavPageFlowPair> newPages) {
        boolean isInit = tabInitialized.get();
        String targetCode = null;
        String currentSelectCode;
        int currentSelectTabIndex;
        // Only after the first bind is the last focused tab's code and index remembered, so the
        // selection can survive a rebuild.
        if (!isInit && tabGridView.getLastFocusTab() != null) {
            currentSelectCode = tabGridView.getLastFocusTab().getCode();
            List<NavPageFlow> allTabModeCode = tabGridView.getTabList();
            currentSelectTabIndex = -1;
            if (!TextUtils.isEmpty(currentSelectCode)) {
                for (NavPageFlow pageFlow : allTabModeCode) {
                    if (TextUtils.equals(currentSelectCode, pageFlow.getCode())) {
                        currentSelectTabIndex = allTabModeCode.indexOf(pageFlow);
                    }
                }
            }
        } else {
            currentSelectCode = null;
            currentSelectTabIndex = -1;
        }
        tabPageFlows.clear();
        LogUtils.debug(TAG, "bindTab showModeCodeParams = " + showModeCodeParams + " isInit = " + tabInitialized.get() + " currentSelectCode = " + currentSelectCode
                + " currentSelectTabIndex = " + currentSelectTabIndex, new Object[0]);
        List<String> wantedModeCodes = new ArrayList<>();
        // Wanted codes keep their order with duplicates removed; for example "a,b,a" gives [a, b],
        // and an empty list falls back to firstTabCode.
        if (!TextUtils.isEmpty(showModeCodeParams)) {
            String[] modeCodes = showModeCodeParams.split(",");
            if (modeCodes.length > 0) {
                for (int i = 0; i < modeCodes.length; i++) {
                    if (!wantedModeCodes.contains(modeCodes[i])) {
                        wantedModeCodes.add(modeCodes[i]);
                    }
                }
            }
        } else {
            wantedModeCodes.add(firstTabCode);
        }
        LogUtils.debug(TAG, "bindTab wantedModeCodes size = " + wantedModeCodes.size(), new Object[0]);
        // Pairs are keyed by code; new pages override old ones with the same code.
        Map<String, NavPageFlowPair> allPageFlowDataMap = new HashMap<>();
        if (oldPages != null) {
            for (NavPageFlowPair entry : oldPages) {
                if (entry != null) {
                    allPageFlowDataMap.put(entry.getCode(), entry);
                }
            }
        }
        LogUtils.debug(TAG, "bindTab wantedModeCodes size = " + wantedModeCodes.size() + " allPageFlows size = " + tabPageFlows.size(), new Object[0]);
        if (newPages != null) {
            for (NavPageFlowPair entry : newPages) {
                if (entry != null) {
                    allPageFlowDataMap.put(entry.getCode(), entry);
                }
            }
        }
        // Only logs each pair's kind; nothing is changed.
        for (NavPageFlowPair value : allPageFlowDataMap.values()) {
            String key = value.getCode();
            if (value.getPageFlowGroup() != null) {
                LogUtils.debug(TAG, "bindTab: key = " + key + " value = " + value.getPageFlowGroup().getTabGroupName(), new Object[0]);
                continue;
            }
            if (value.getPageFlow() != null) {
                LogUtils.debug(TAG, "bindTab: key = " + key + " value = " + value.getPageFlow().getName(), new Object[0]);
                continue;
            }
            LogUtils.debug(TAG, "bindTab: key = " + key + " value is empty", new Object[0]);
        }
        // Only wanted codes with a known pair are kept, in wanted order; unknown codes are
        // skipped.
        for (String code : wantedModeCodes) {
            if (allPageFlowDataMap.containsKey(code) && !tabPageFlows.contains(allPageFlowDataMap.get(code))) {
                tabPageFlows.add(allPageFlowDataMap.get(code));
            }
        }
        LogUtils.debug(TAG, "bindTab allPageFlows size = " + tabPageFlows.size(), new Object[0]);
        // No usable tab means a mode error, and the loading view stays up.
        if (tabPageFlows.size() == 0) {
            notifyModeError();
            return;
        }
        hideLoadingView();
        List<ShortcutItem> items = shortcutItems;
        if (items != null && items.size() > 0) {
            showArrowTipTimed();
        }
        // Single mode is one pair that is either a single page or a group of exactly one page.
        boolean isSingleMode = tabPageFlows.size() == 1 && (tabPageFlows.get(0).getPageFlow() != null
                || tabPageFlows.get(0).getPageFlowGroup() != null && tabPageFlows.get(0).getPageFlowGroup().getNavPageFlowSize() == 1);
        LogUtils.debug(TAG, "bindTab allPageFlows isSingleMode = " + isSingleMode, new Object[0]);
        adjustTabHolderHeight(isSingleMode);
        floorAdapter.setFirstItemFlag(isSingleMode);
        if (isSingleMode) {
            tabGridView.setTabs(tabPageFlows);
            tabGridView.scrollToPosition(0);
            NavPageFlowPair pageFlowPair = tabPageFlows.get(0);
            NavPageFlow targetPageFlow;
            if (pageFlowPair.getPageFlow() != null) {
                targetPageFlow = pageFlowPair.getPageFlow();
            } else if (pageFlowPair.getPageFlowGroup() != null && pageFlowPair.getPageFlowGroup().getNavPageFlowSize() > 0) {
                targetPageFlow = pageFlowPair.getPageFlowGroup().getPageFlows().get(0);
            } else {
                targetPageFlow = null;
            }
            if (targetPageFlow != null) {
                targetCode = targetPageFlow.getCode();
            }
            LogUtils.debug(TAG, "bindTab allPageFlows targetCode = " + targetCode + " targetPageFlow = " + targetPageFlow, new Object[0]);
            // The single tab's floors are force-loaded and its background set right away.
            loadTabsForCode(targetCode, true);
            bgView.setTabBackground(targetPageFlow.getCode(), targetPageFlow.getBgPic());
            if (statusBarView.getFocusedChild() != null) {
                bgView.loadTabBackground(true);
            }
            // Only the first bind sets up first focus.
            if (tabInitialized.compareAndSet(true, false)) {
                bindFirstFocusListener();
            }
        } else {
            LogUtils.debug(TAG, "bindTab isInitTab = " + tabInitialized.get(), new Object[0]);
            if (tabInitialized.compareAndSet(true, false)) {
                // Focus that was on the tab row is held by the mask while the row is rebuilt, then
                // returns to the row after layout.
                final boolean isFocusOnTab = isTabViewFocused();
                if (isFocusOnTab) {
                    firstFocusMask.setVisibility(View.VISIBLE);
                    firstFocusMask.requestFocus();
                }
                final int toTabIndex = findTabIndexInList(tabPageFlows, firstTabCode);
                LogUtils.debug(TAG, "bindTab mTabHolder toTabIndex = " + toTabIndex + " isFocusOnTab = " + isFocusOnTab, new Object[0]);
                // The first tab is scrolled to and loaded after the new row lays out; the listener
                // removes itself.
                tabGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (getTabGridView(SimpleRecommendPoolFragment.this) != null) {
                            LogUtils.debug(TAG, "bindTab onLayoutChange mTabHolder toTabIndex = " + toTabIndex, new Object[0]);
                            getTabGridView(SimpleRecommendPoolFragment.this).scrollToPosition(toTabIndex);
                            switchToTabIndex(SimpleRecommendPoolFragment.this, toTabIndex);
                            if (isFocusOnTab) {
                                getTabGridView(SimpleRecommendPoolFragment.this).requestFocus();
                            }
                            getTabHolderMask(SimpleRecommendPoolFragment.this).setVisibility(View.GONE);
                            getTabGridView(SimpleRecommendPoolFragment.this).removeOnLayoutChangeListener(this);
                        }
                    }
                });
                tabGridView.setTabs(tabPageFlows);
                bindFirstFocusListener();
            } else {
                List<NavPageFlowPair> pageFlows = tabPageFlows;
                // Tabs are compared as JSON, so a rebuild happens only when the tab data changed.
                boolean tabHasSomeChange = pageFlows != null && !TextUtils.equals(JsonUtils.ObjToJson(pageFlows), JsonUtils.ObjToJson(tabGridView.getAllTabs()));
                LogUtils.debug(TAG, "bindTab isTabHasSomeChange = " + tabHasSomeChange, new Object[0]);
                if (tabHasSomeChange) {
                    int currentFocusTabIndex;
                    // The old selection is kept by code; if it is gone, the old index is clamped,
                    // for example index 3 with 2 new tabs gives 1.
                    if (currentSelectCode != null && currentSelectTabIndex > 0) {
                        List<NavPageFlow> allPageFlow = app.util.ImageUtils.getNavPageFlows(tabPageFlows);
                        currentFocusTabIndex = -1;
                        for (NavPageFlow pageFlow : allPageFlow) {
                            if (TextUtils.equals(pageFlow.getCode(), currentSelectCode)) {
                                currentFocusTabIndex = allPageFlow.indexOf(pageFlow);
                            }
                        }
                        if (currentFocusTabIndex == -1) {
                            currentFocusTabIndex = Math.min(currentSelectTabIndex, allPageFlow.size() - 1);
                        }
                    } else {
                        currentFocusTabIndex = 0;
                    }
                    LogUtils.debug(TAG, "bindTab currentFocusTabIndex = " + currentFocusTabIndex, new Object[0]);
                    View currentFocusView = getActivity().getCurrentFocus();
                    // Focus that was on a tab moves to the target tab after layout; otherwise the
                    // row only scrolls there.
                    final boolean isCurrentFocusOnTab = tabGridView.getTabIndex(currentFocusView) >= 0;
                    tabGridView.setTabs(tabPageFlows);
                    final int targetTabIndex = currentFocusTabIndex;
                    tabGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (getTabGridView(SimpleRecommendPoolFragment.this) != null) {
                                View targetTabView = getTabGridView(SimpleRecommendPoolFragment.this).getFocusableChildAt(targetTabIndex);
                                LogUtils.debug(TAG, "bindTab targetTabView = " + targetTabView + " isCurrentFocusOnTab = " + isCurrentFocusOnTab, new Object[0]);
                                if (isCurrentFocusOnTab && targetTabView != null && !targetTabView.isFocused()) {
                                    targetTabView.requestFocus();
                                } else {
                                    getTabGridView(SimpleRecommendPoolFragment.this).scrollToPosition(targetTabIndex);
                                }
                                switchToTabIndex(SimpleRecommendPoolFragment.this, targetTabIndex);
                                getTabGridView(SimpleRecommendPoolFragment.this).removeOnLayoutChangeListener(this);
                            }
                        }
                    });
                }
            }
        }
    }

    public final boolean isLastFloorAtBottom() {
        // The last floor must be visible, the list unable to scroll down and no focus target
        // below; an exception during the search counts as having a target.
        int lastVisiblePosition = floorRecyclerView.getLastVisiblePosition();
        boolean canScrollVertically = floorRecyclerView.canScrollVertically(1);
        boolean noNextFocus;
        try {
            noNextFocus = FocusFinder.getInstance().findNextFocus(floorRecyclerView, getActivity().getCurrentFocus(), View.FOCUS_DOWN) == null;
        } catch (Exception e) {
            noNextFocus = false;
        }
        return lastVisiblePosition >= floorRecyclerView.getItemCount() - 1 && !canScrollVertically && noNextFocus;
    }

    public final boolean isTabViewFocused() {
        // A focused child of the row counts, and so does the activity's current focus when it is a
        // tab.
        View focusedChild = tabGridView.getFocusedChild();
        boolean focused = focusedChild != null;
        if (!focused) {
            View currentFocus = requireActivity().getCurrentFocus();
            boolean isTabViewFocus = tabGridView.getTabIndex(currentFocus) >= 0;
            LogUtils.debug(TAG, "isTabViewFocus = " + isTabViewFocus + " view = " + currentFocus, new Object[0]);
            focused = isTabViewFocus;
        }
        return focused;
    }

    public final void showErrorDialogWithRetry(ErrorCodeUtils.ErrorType errorType, ConfirmDialog.DialogCallback confirmCallback, ConfirmDialog.DialogCallback cancelCallback) {
        // Adds a "back to normal mode" cancel text; the facade shows the dialog.
        ErrorDlgConfig dialog = new ErrorDlgConfig.Builder(getActivity()).setErrorType(errorType).setConfirmListener(confirmCallback).setCancelListener(cancelCallback)
                .setCancelText(getActivity().getString(R.string.back_to_normal_mode)).build();
        DialogFacade.getInstance().showErrorDialogByConfig(dialog);
    }

    @Override
    public void onRecommendPageLoaded(List<Recommend> recommends, int indicator, PlayRequest data) {
        LogUtils.debug(TAG, "[SimpleRecommendPoolFragment.bindListVideoAuthData] recommends=" + recommends + ", indicator=" + indicator
                + ", data=" + data, new Object[0]);
        // Broadcast as 5004 with the recommends, indicator and play request.
        eventDispatcher.process(5004, recommends, indicator, data);
    }

    public final void hideChooseTab() {
        LogUtils.debug(TAG, "justHideChooseTabUi", new Object[0]);
        ChooseTabMenuView menuView = chooseTabMenuView;
        if (menuView != null) {
            menuView.hideChooseTab();
        }
        // Clears the saved focus, so a later restore does nothing.
        lastFocusView = null;
    }

    public final void checkIfFocusShouldTriggerTabShow(View view) {
        boolean isFocusInTab = tabGridView.getTabIndex(view) >= 0;
        boolean isTop = isFocusViewIsChildAndShouldShowTop(view);
        // The holder height counts only when already scrolled to section 1.
        int tabHolderHeight = multiFloorView.getScrollIndex() == 1 ? tabHolderParent.getLayoutParams().height : 0;
        boolean isFloorViewNotScroll = isFloorViewNotScroll();
        boolean isFocusViewFullDisplay = DisplayUtil.isFullyDisplayedAfterScroll(view, tabHolderHeight);
        LogUtils.debug(TAG, "checkIfFocusShouldTriggerTabShow isFocusInTab = " + isFocusInTab + " isTop = " + isTop + " isFloorViewNotScroll = "
                + isFloorViewNotScroll + " isFocusViewFullDisplay = " + isFocusViewFullDisplay, new Object[0]);
        // Focus outside the tabs and below the top moves to section 1 when the list has scrolled
        // or the view would not fully show; otherwise everything returns to the top.
        if (!isFocusInTab && !isTop && (!isFloorViewNotScroll || !isFocusViewFullDisplay)) {
            multiFloorView.scrollToIndex(1);
            // The floating row shows only with more than one tab.
            if (tabGridView.getAdapter().getItemCount() > 1) {
                tabSwitchHelper.show();
            }
            multiFloorView.setBackgroundDrawable(null);
        } else {
            scrollFloorToTopAndReset();
        }
    }

    @Override
    public boolean isGuidePlaying() {
        return eventHelper.hasCurrentPlay();
    }

    public final void showChildRoleAddGuide() {
        LogUtils.debug(TAG, "[showChildRoleAddGuideIfNeeded], isChild: " + childMode, new Object[0]);
        // The guide starts only in child mode, when needed and while attached.
        if (childMode && RoleAddGuideActivity.shouldShowGuide() && getActivity() != null) {
            RoleAddGuideActivity.launch(getActivity());
        }
    }

    @Override
    public void onRecommendDetailLoaded(Recommend recommend, PlayRequest data) {
        LogUtils.debug(TAG, "[SimpleRecommendPoolFragment.bindVideoStreamAuthData] recommend=" + recommend + ", data=" + data, new Object[0]);
        // Broadcast as 2004 with the recommend and play request.
        eventDispatcher.process(2004, recommend, data);
    }

    public final boolean isCurrentModeValid() {
        // Without a navigator every mode counts as valid.
        if (modeInfo != null) {
            LogUtils.debug(TAG, "checkIsCurrentMode current mode code = " + modeInfo.getPageTag(), new Object[0]);
            return !TextUtils.isEmpty(modeInfo.getPageTag());
        }
        return true;
    }

    public final void justHideFunMenu() {
        LogUtils.debug(TAG, "justHideFunMenu", new Object[0]);
        ShortcutMenu menu = funMenu;
        if (menu != null) {
            menu.hide();
        }
        // Clears the saved focus instead of restoring it.
        lastFocusView = null;
    }

    public final void queryTabDataFromCache() {
        if (multiFloorView != null && !TextUtils.isEmpty(allModeCodeParams)) {
            // Same as queryTabsIfNeeded but passes false.
            recommendPresenter.loadSubPage(allModeCodeParams, false, this);
        }
    }

    // Draws the focused floor last so it stays on top of its neighbours
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // For example, with 4 children and focus at 1, draw indices 0, 1, 2, 3 map to 0, 2, 3, 1.
        View focusedChild = floorRecyclerView.getFocusedChild();
        if (focusedChild != null) {
            int indexOfChild = floorRecyclerView.indexOfChild(focusedChild);
            if (indexOfChild >= 0) {
                if (i == childCount - 1) {
                    i = indexOfChild;
                } else if (i >= indexOfChild) {
                    i++;
                }
            }
        }
        return i;
    }

    public final void refreshData() {
        HomeView presenter = recommendPresenter;
        if (presenter != null) {
            // Hides the presenter's loading state and broadcasts 2006 and 5006.
            presenter.hideLoading();
        }
        eventDispatcher.process(2006);
        eventDispatcher.process(5006);
    }

    public final void showEdgeSwitchToast(int direction) {
        // Any earlier toast is cancelled, and a new one is built each time.
        Toast toast = switchTabToast;
        if (toast != null) {
            toast.cancel();
            switchTabToast = null;
        }
        Toast currentToast = switchTabToast;
        TextView textView;
        if (currentToast == null) {
            switchTabToast = new Toast(getActivity());
            textView = new TextView(getActivity());
            textView.setEms(3);
            textView.setBackgroundResource(R.drawable.toast_frame);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
            textView.setShadowLayer(2.75F, 0.0F, 0.0F, Color.parseColor("#BB000000"));
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            switchTabToast.setView(textView);
            switchTabToast.setDuration(Toast.LENGTH_LONG);
        } else {
            textView = (TextView) currentToast.getView();
        }
        // Left hints sit at the left edge, right hints at the right.
        if (direction == View.FOCUS_LEFT) {
            textView.setText(R.string.tab_left_edge_hint);
            switchTabToast.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
        } else if (direction == View.FOCUS_RIGHT) {
            textView.setText(R.string.tab_right_edge_hint);
            switchTabToast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        }
        LogUtils.debug(TAG, "showEdgeSwitchTab mSwitchTabToast.show", new Object[0]);
        switchTabToast.show();
    }

    public final void delayToShowEnterModeSwitchMarketDialog() {
        LogUtils.debug("Market:SimpleRecommendPoolFragment", "[delayToShowEnterModeSwitchMarketDialog]", new Object[0]);
        // Any pending attempt is replaced, so only the latest is shown 3 seconds later.
        if (handler.hasMessages(MESSAGE_LOAD_ENTER_DIALOG)) {
            handler.removeMessages(MESSAGE_LOAD_ENTER_DIALOG);
        }
        Message message = Message.obtain();
        message.what = MESSAGE_LOAD_ENTER_DIALOG;
        handler.sendMessageDelayed(message, 3000L);
    }

    public final void showEnterSwitchModeMarketDialogNow() {
        LogUtils.debug("Market:SimpleRecommendPoolFragment",
                "[showEnterSwitchModeMarketDialog], mEpgMarketDialogVisible: " + epgMarketDialogVisible, new Object[0]);
        // A destroyed activity stops the attempt.
        if (ImageUtils.isContextDestroyed(getActivity())) {
            LogUtils.debug("Market:SimpleRecommendPoolFragment", "[showEnterSwitchModeMarketDialog], activity finished", new Object[0]);
            return;
        }
        if (epgMarketDialogVisible) {
            delayToShowEnterModeSwitchMarketDialog();
            return;
        }
        Dialog dialog = marketDialog;
        // Shows only when not showing, page loaded, the dialog agrees and the cache allows this
        // rule; showing is then recorded.
        if (dialog != null && !dialog.isShowing() && marketDialog.isPageLoadFinished() && marketDialog.shouldShow()) {
            MarketDataCache cache = MarketDataCache.INSTANCE;
            if (cache.shouldShowMarkRule(marketRule)) {
                marketDialog.setTabCode(allModeCodeParams);
                marketDialog.show();
                cache.notifyShowMarketRule(marketRule);
            }
        }
    }

    public final void releaseMarketDialog() {
        Dialog dialog = marketDialog;
        // Dismisses the dialog, destroys its web view and drops it.
        if (dialog != null) {
            if (dialog.isShowing()) {
                marketDialog.dismiss();
            }
            marketDialog.destroyWebView();
            marketDialog = null;
        }
    }

    public final void showErrorDialogWithRetryAction(ErrorCodeUtils.ErrorType errorType, ConfirmDialog.DialogCallback confirmCallback, ConfirmDialog.DialogCallback cancelCallback) {
        // The dialog has no custom cancel text.
        ErrorDlgConfig dialog = new ErrorDlgConfig.Builder(getActivity()).setErrorType(errorType).setConfirmListener(confirmCallback).setCancelListener(cancelCallback).build();
        DialogFacade.getInstance().showErrorDialogByConfig(dialog);
    }

    @Override
    public void showChannelList() {
        LogUtils.debug(TAG, "notifyCouldShow", new Object[0]);
        VariableFloorAdapter adapter = floorAdapter;
        // With no floors, the message list updates and tab data loads; otherwise a full update
        // runs.
        if (adapter == null || adapter.getItemCount() == 0) {
            messageListManager.updateMessageList();
            initTabData();
        } else {
            doRealUpdate();
        }
    }

    public final void doRealUpdate() {
        LogUtils.debug(TAG, "doRealUpdate", new Object[0]);
        // Skipped while the choose-tab menu is visible.
        if (recommendPresenter != null && chooseTabMenuView.getVisibility() != View.VISIBLE) {
            queryTabData();
            refreshData();
        }
    }

    public final void showFunMenu(boolean fromStatusBar) {
        PageNavigator navigator = modeInfo;
        if (navigator != null) {
            funMenu.setChannelKey(navigator.getPageTag());
            funMenu.setLocked(modeInfo.isPageFocused());
        }
        // Focus is saved so that closing the menu can restore it.
        lastFocusView = getActivity().getCurrentFocus();
        LogUtils.debug(TAG, "showFunMenu lastFocusView = " + lastFocusView, new Object[0]);
        funMenu.loadShortcuts();
    }

    @Override
    public boolean isLogosVisible() {
        ActionConfig config = actionConfig;
        // Same switch 3 as canShowLogos.
        return config != null && config.checkOnOff(3);
    }

    public final Floor findFloorOfView(View focusView, View floorView) {
        // Tab floors find the floor by child view; others use the first floor of the collection at
        // their adapter position.
        if (floorView instanceof TabFloorViewGroup) {
            return ((TabFloorViewGroup) floorView).getFloorByChildView(focusView);
        }
        int floorIndex = floorRecyclerView.getChildAdapterPosition(floorView);
        FloorCollection floorCollection = floorAdapter.getFloor2(floorIndex);
        if (floorCollection != null && floorCollection.getFloors() != null && !floorCollection.getFloors().isEmpty()) {
            return floorCollection.getFloors().get(0);
        }
        return null;
    }

    public final void showLoadingView() {
        LogUtils.debug(TAG, "showLoadingView", new Object[0]);
        ProgressBar progressBar = loadingProgress;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public final View findFloorChildOfList(View focusView) {
        if (focusView == null) {
            return null;
        }
        ViewParent parent = focusView.getParent();
        // Stops when a parent is not a ViewGroup.
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        if (parent == floorRecyclerView) {
            return focusView;
        }
        return findFloorChildOfList((View) parent);
    }

    public final void showMessageAndStatusBarView() {
        LogUtils.debug(TAG, "showMessageAndStatusBarView", new Object[0]);
        statusBarView.setIsEducation(isEducation);
        // Status bar items follow switches 6, 7 and 5.
        statusBarView.applyVisibility(canShowFunMenu(), canShowSmartEntry(), canShowStatusBarOption());
        IcpCertificateUtils.toggleIcpInfoView(icpInfoText, true);
    }

    public final void restoreLastFocusView() {
        focusToLastFocusView(false);
    }

    public final void loadEpgMarketingData() {
        LogUtils.debug("Market:SimpleRecommendPoolFragment", "[loadEpgMarketingData]", new Object[0]);
        // The host handler gets message 1 after 5 seconds, replacing a pending one; without
        // LauncherHandler.Marker nothing is sent.
        Message message = Message.obtain();
        message.what = 1;
        if (getActivity() instanceof LauncherHandler.Marker) {
            Handler hostHandler = ((LauncherHandler.Marker) getActivity()).getLauncherHandler();
            if (hostHandler.hasMessages(1)) {
                hostHandler.removeMessages(1);
            }
            hostHandler.sendMessageDelayed(message, 5000L);
        }
    }

    public final void showEmptyTextHint() {
        // The loading text doubles as the empty-tab hint.
        loadingFloorText.setVisibility(View.VISIBLE);
    }

    public void onOrderFocusViewMarker() {
    }

    @Override
    public SmartFloorAndTabBean getSmartFloorAndTab() {
        return null;
    }

    /**
     * The presenter staged a refreshed smart floor and tabs: it binds them through
     * onSmartFloorAndTabLoaded.
     */
    @Override
    public void onHomeRefresh() {
        recommendPresenter.showFloorData(this);
    }

    public void setModeVisible(boolean visible) {
    }

    public void onPlayerReleased() {
    }

    @Override
    public void onFloorLoaded(Floor floor, List<NavPageFlowPair> pageFlows, String modeCode) {
    }

    public final void bindLayout(RelativeLayout layout, Context context) {
    }

    @Override
    public void setController(PlayerController controller) {
        // Used by onError to show play errors.
        playerController = controller;
    }

    /**
     * The presenter's item for the smart channel chosen on this view: the home player starts it
     * from the pool (stage 1).
     */
    @Override
    public void setPlayItem(SmartPlayItemBean bean, int position) {
        if (fragmentCallback != null) {
            fragmentCallback.playItem(bean, false, false, 1, position);
        }
    }

    /**
     * A play error while this view is the player's current view shows the error toast.
     */
    @Override
    public void onError(int errorType, String errorMsg) {
        if (playerController != null && isVisible()) {
            playerController.init(getActivity(), errorType);
        }
    }

    @Override
    public void setChannelData(Map<String, kotlin.Pair<Program, ProgramPage>> programMap, Map<String, kotlin.Pair<Channel, ChannelPage>> channelMap) {
    }

    @Override
    public boolean isPlayPaused() {
        return userPaused;
    }

    // The rest of ChannelListView / PlayerCallback: the simple pool shows its floors in place, with
    // no channel or programme list overlay, small window or full-screen player of its own.

    @Override
    public boolean isChannelListShowing() {
        return false;
    }

    @Override
    public boolean isProgramListShowing() {
        return false;
    }

    /**
     * Scrolls the floor list to the floor whose code is floorCode (the "floor" parameter of a
     * launcher intent); an unknown code leaves the list as it is.
     */
    @Override
    public void switchChannel(String floorCode) {
        List<FloorCollection> floors = floorAdapter != null ? floorAdapter.getFloors() : null;
        if (floors == null || TextUtils.isEmpty(floorCode)) {
            return;
        }
        // A code inside a multi-floor collection scrolls to that collection's position.
        for (int i = 0; i < floors.size(); i++) {
            FloorCollection collection = floors.get(i);
            if (collection != null && collection.getFloors() != null) {
                for (Floor floor : collection.getFloors()) {
                    if (floor != null && floorCode.equals(floor.getCode())) {
                        floorRecyclerView.scrollToPosition(i);
                        return;
                    }
                }
            }
        }
    }

    /** The function menu or the choose-tab menu is open. */
    @Override
    public boolean isMenuShowing() {
        return (funMenu != null && funMenu.isShowing())
                || (chooseTabMenuView != null && chooseTabMenuView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void hideMenu() {
        hideFunMenu();
    }

    /** The arrow tip above the floors is shown. */
    @Override
    public boolean isTipShowing() {
        return arrowUpTip != null && arrowUpTip.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isDataLoaded() {
        // Loaded only when floors exist and are laid out.
        return !isFloorListEmpty();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setShowSmallWindow(boolean isShowSmallWindow) {
    }

    /** Locked while the current mode is the child (education) mode. */
    @Override
    public boolean isLocked() {
        return modeInfo != null && modeInfo.isPageFocused();
    }

    @Override
    public void setUserPause(boolean userPause) {
        userPaused = userPause;
    }

    @Override
    public boolean hasFocusedItem() {
        // True when the floor list holds focus.
        return floorRecyclerView != null && floorRecyclerView.hasFocus();
    }

    @Override
    public void onVisibility(boolean flag) {
    }

    @Override
    public void onStart3() {
    }

    public boolean isPlayingVideo() {
        return false;
    }

    public void onVideoComplete() {
    }

    @Override
    public boolean isPlayViewVisible() {
        return true;
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onHomeExit() {
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onFirstFramePlay() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Low-end devices keep the floors without background video: the flag is read by the floor
     * cells through the device utilities, so here it is only recorded.
     */
    @Override
    public void setLowEndDevice(boolean lowEndDevice) {
        this.lowEndDevice = lowEndDevice;
    }

    /**
     * The cell videos read the refreshed auto-jump parameters from CellVideoView's helper when they
     * next start; nothing is cached here.
     */
    @Override
    public void onAutoJumpConfigUpdated() {
        LogUtils.debug(TAG, "onAutoJumpConfigUpdated", new Object[0]);
    }

    /**
     * Ends the schedule-update hint window opened by onScheduleUpdated.
     */
    @Override
    public void onScheduleHintReset() {
        if (updateToastView != null) {
            updateToastView.setVisibility(View.GONE);
        }
    }

    /**
     * A regained connection reloads the tab when its floors never arrived.
     */
    @Override
    public void onNetworkChanged(boolean available) {
        if (available && isFloorListEmpty()) {
            initTabData();
            refreshData();
        }
    }

    /**
     * Consumes nothing, so onKeyDown always goes on.
     */
    public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onSmartFloorAndTabLoaded(SmartFloorAndTabBean floorAndTabBean) {
    }

    @Override
    public void onNavCodeChanged(String modeCode) {
    }

    /**
     * Handler() with no looper uses the looper of the thread that builds the fragment.
     */
    public static class MessageHandler extends Handler {

        public final WeakReference<SimpleRecommendPoolFragment> fragmentRef;

        public MessageHandler(SimpleRecommendPoolFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_HIDE_ARROW: {
                    WeakReference<SimpleRecommendPoolFragment> ref = fragmentRef;
                    if (ref != null) {
                        // A collected fragment drops the message.
                        SimpleRecommendPoolFragment fragment = ref.get();
                        if (fragment != null) {
                            exitArrowTip(fragment);
                        }
                    }
                    break;
                }
                case MESSAGE_LOAD_ENTER_DIALOG: {
                    SimpleRecommendPoolFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        // The market dialog attempt runs with its own checks.
                        showEnterSwitchModeMarketDialog(fragment);
                    }
                    break;
                }
                case MESSAGE_EDGE_LEFT:
                case MESSAGE_EDGE_RIGHT: {
                    WeakReference<SimpleRecommendPoolFragment> ref = fragmentRef;
                    if (ref != null) {
                        SimpleRecommendPoolFragment fragment = ref.get();
                        if (fragment != null) {
                            // Re-arms the lock named by the message.
                            resetSwitchTabLock(fragment, message.what);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
