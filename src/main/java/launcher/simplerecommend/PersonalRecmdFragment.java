/*
 * Runs a TV-style personalised recommendation page: a header with tabs, a merged title, a status
 * bar and logos sits above a switchable list of floors, and a MultiFloorView scrolls between the
 * two. onCreateView builds the views once and connects them to a PersonalPresenter;
 * applyPersonalParam or onLoaderReady then asks that presenter for data, and its results return
 * through listener callbacks such as onNavPageFlowsLoaded, which bind the tab row and the floors.
 * Integer-coded events pass through eventDispatcher: process moves them to the main thread and
 * sends them to the floors, an optional EventTarget and the host activity, while dispatch turns
 * requests into presenter calls or dialogs. onKeyDown, onBackKeyDown and interceptFocusSearch
 * share lastFocusView, pendingFocusView and two edge flags to move focus between the menu, status
 * bar, tabs and floors. Lifecycle callbacks register and unregister the receiver and observers in
 * pairs, and pause or resume the stream controller.
 */
package launcher.simplerecommend;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.play.HomeFocusView;

import floor.ContentSwitchListener;
import floor.FloorFocusChangedListener;
import focus.FocusSearchInterceptor;
import app.recommend.PersonalPresenter;
import app.recommend.RankTabContentPresenter;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.floor.SmartFloorAndTabBean;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.fragment.ContentViewImpl;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.ui.model.ActionConfig;
import com.lanvezo.ott.ui.model.PersonalParam;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.ListUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.CenterFocusTabViewGroup;
import com.lanvezo.widget.FrontAnimationImageView;
import com.lanvezo.widget.MultiFloorView;
import com.lanvezo.widget.StatusBarView;
import com.lanvezo.widget.cell.FocusChangeCellView;
import com.lanvezo.widget.cell.SimpleRecommendView;
import com.lanvezo.widget.function.LogoViewParent;
import com.lanvezo.widget.function.RecommendPoolBgView;

import playerview.PlayerCallback;

import app.player2.PlayerListener;

import app.error.RecommendClickUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.recommend3.VideoPermissionStrategy;
import app.recommend3.VideoStreamData;

import app.channellist.TabAdapter;

import observer.CodeListener;
import observer.FloorDataListener;

import app.home.callback.NavPageFlowListener;
import app.home.callback.RecommendActionListener;
import app.home.callback.TabPageListener;

import app.event.EventManager;
import app.event.EventProcessor;
import app.event.EventTarget;

import app.callback.CompletionListener;
import app.util.time.ChildInfoObserverUtils;

import app.countdown.ConfirmDialog;
import app.countdown.CountDownDialog2;

import app.helper.DisplayUtil;
import app.helper.MessageCache;

import app.launcher.content.ContentSwitchView;
import app.launcher.content.ContentSwitchViewImpl;

import app.media.Tracer;

import app.menu.ShortcutMenu;

import exposure.ExposureHelper;
import exposure.MenuItemReporter;

import stream.EventListener;
import stream.PlayRequest;
import stream.VideoStreamViewData;

import widget.PlayableView;
import widget.TipHost;

/**
 * The fragment implements the presenter, floor, focus, scroll and logo callback interfaces itself,
 * so initView and requestFloorData pass the same instance as each of those listeners.
 */
public class PersonalRecmdFragment extends Fragment
        implements PlayerListener,
        NavPageFlowListener,
        CodeListener,
        ContentSwitchListener,
        LogoViewParent.LogoListener,
        MultiFloorView.ScrollIndexChangeListener,
        FocusSearchInterceptor,
        FloorFocusChangedListener,
        FloorDataListener {

    private static final String TAG = "PersonalRecmdFragment";

    /**
     * Message codes for SwitchTabHandler. Each edge direction has its own timer message, so
     * resetSwitchTabLock can tell which of the two edge flags to re-arm.
     */
    private static final int SWITCH_TAB_FROM_LEFT = 4;
    private static final int SWITCH_TAB_FROM_RIGHT = 5;

    /**
     * Root of the inflated page. It is non-null after the first onCreateView, and that is what
     * keeps later onCreateView calls from building the views a second time. process also posts to
     * it when called off the main thread.
     */
    public RelativeLayout rootLayout;

    public FrontAnimationImageView frontImage;
    public RecommendPoolBgView bgView;
    public HomeFocusView homeFocusView;


    /**
     * Header view added as the first child of floorView. showSingleTab, setFloorHeight and
     * applyTabLayout rewrite its height to fit the tabs, the merged title or neither, and
     * checkFocusTriggersTab reads that height as a scroll offset.
     */
    public View normalFloorView;
    /**
     * Created once in onCreateView and reused by showConfirmDialog, which sets a new title, new
     * listeners and a new countdown before every show.
     */
    public CountDownDialog2 autoJumpDialog;
    public ShortcutMenu menuController;
    public RecommendViewJumpUtil jumpUtil;

    public int screenWidth;

    public CenterFocusTabViewGroup tabHolder;
    public ContentSwitchView floorAdapter;
    public TabAdapter tabAdapter;
    public MultiFloorView floorView;

    public LogoViewParent topLogo;
    public LogoViewParent bottomLogo;

    public TextView mergeTitle;

    public StatusBarView statusBar;

    /**
     * Focus to return to after the menu closes, after a hide/show cycle, or after a key press.
     * showPersonalMenu, onKeyDown, onKeyPressed and hideFragment set it. restoreLastFocus and
     * onShown consume it, and onShown also clears it.
     */
    public View lastFocusView;
    /**
     * The view that took the first edge press in interceptFocusSearch. A second press from this
     * same view before the timer fires switches tabs; a press from any other view counts as a new
     * first press.
     */
    public View pendingFocusView;
    public Toast switchTabToast;
    public List<ShortcutItem> shortcuts;

    public int tabIndex = -1;
    /**
     * Scroll indices of floorView. initView adds the header first and the floor content second,
     * and onBackKeyDown, focusToTab, focusToNormalFloor and isPositionVisible compare
     * floorView.getScrollIndex() with these two values.
     */
    public int normalFloorIndex = 1;
    public int tabFloorIndex = 0;

    /**
     * Delivers the 3000 ms edge-press timeouts posted by interceptFocusSearch back to
     * resetSwitchTabLock.
     */
    public final SwitchTabHandler switchHandler = new SwitchTabHandler(this);

    public PersonalParam personalParam;
    public MessageCache messageController;

    /**
     * Edge flags, one per direction. True means the next edge press that way is a first press that
     * only shows the hint. interceptFocusSearch clears a flag on a first press, re-arms the
     * opposite flag whenever it handles an edge, and resetSwitchTabLock re-arms a flag when its
     * timer fires.
     */
    public AtomicBoolean leftSwitchEnabled = new AtomicBoolean(true);
    public AtomicBoolean rightSwitchEnabled = new AtomicBoolean(true);

    /**
     * Holds the fragment through a WeakReference, so a delayed timer message still queued for up
     * to 3 s does not keep a discarded fragment reachable. A message that arrives after the
     * fragment was collected is dropped.
     */
    public static class SwitchTabHandler extends Handler {

        public final WeakReference<PersonalRecmdFragment> fragmentRef;

        public SwitchTabHandler(PersonalRecmdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_TAB_FROM_LEFT:
                case SWITCH_TAB_FROM_RIGHT:
                    if (fragmentRef != null) {
                        PersonalRecmdFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.resetSwitchTabLock(msg.what);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stream controller whose listener onCreate sets to eventDispatcher. dispatch cases 1003 and
     * 1004 call into it, and onHiddenChanged, onPause and onResume pause and resume it.
     */
    public final VideoPermissionStrategy streamController = new VideoPermissionStrategy();

    /**
     * Event hub for this page. process is the entry point for broadcasting an id with its
     * arguments; dispatch handles ids that this fragment must act on itself.
     */
    public final EventProcessor eventDispatcher = new EventProcessor() {

        @Override
        public void process(int id, Object... args) {
            LogUtils.debug(TAG, "[PersonalizedRecmdFragment.notifyEvent] id=" + id);

            // Keeps postProcess on the main thread. A call from another thread is re-posted
            // through rootLayout, so it runs later, after any work already queued on the main
            // looper, and the calling thread does not wait for it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                postProcess(id, args);
            } else {
                EventProcessor self = this;
                rootLayout.post(() -> processOnMainThread(id, args));
            }
        }

        private void processOnMainThread(int id, Object[] args) {
            postProcess(id, args);
        }

        @Override
        public void dispatch(int id, Object... args) {
            // Nothing can be dispatched before onCreateView has created the presenter. Each case
            // below checks its argument count and types and returns silently on a mismatch, so a
            // malformed event has no effect.
            if (homeFocusView == null) {
                return;
            }

            switch (id) {
                case 1003: {
                    if (args.length != 3) {
                        return;
                    }

                    if (!(args[0] instanceof Integer)) {
                        return;
                    }

                    if (!(args[1] instanceof Integer)) {
                        return;
                    }

                    if (!(args[2] instanceof Integer)) {
                        return;
                    }

                    // Argument order for 1003 is generation, tab index, then floor index, all
                    // three handed straight to onNewVideoRequest.
                    int thisGeneration = (int) args[0];
                    int requestTabIndex = (int) args[1];
                    int floorIndex = (int) args[2];
                    streamController.onNewVideoRequest(thisGeneration, requestTabIndex, floorIndex);
                    break;
                }
                case 1004: {
                    if (args.length != 1 || !(args[0] instanceof Integer)) {
                        return;
                    }

                    // Only the generation is passed on; releaseIfCurrent receives it unchanged.
                    int generation = (int) args[0];
                    streamController.releaseIfCurrent(generation);
                    break;
                }
                case 2001: {
                    // 2001 and 2013 accept extra trailing arguments and do nothing when the first
                    // argument is not a Recommend.
                    if (args.length > 0 && args[0] instanceof Recommend) {
                        Recommend recommend = (Recommend) args[0];
                        homeFocusView.showRecommendPreview(recommend, PersonalRecmdFragment.this);
                    }
                    break;
                }
                case 2003: {
                    if (args.length < 2) {
                        return;
                    }

                    if (!(args[0] instanceof Recommend)) {
                        return;
                    }

                    if (!(args[1] instanceof Integer)) {
                        return;
                    }

                    Recommend recommend = (Recommend) args[0];
                    int index = (int) args[1];
                    homeFocusView.showRecommendAt(recommend, index, PersonalRecmdFragment.this);
                    break;
                }
                case 2005: {
                    if (args.length != 2) {
                        return;
                    }

                    if (!(args[0] instanceof Recommend)) {
                        return;
                    }

                    if (!(args[1] instanceof Integer)) {
                        return;
                    }

                    Recommend recommend = (Recommend) args[0];
                    int indicator = (int) args[1];
                    homeFocusView.updateRecommend(recommend, indicator);
                    break;
                }
                case 2013: {
                    if (args.length > 0 && args[0] instanceof Recommend) {
                        Recommend recommend = (Recommend) args[0];
                        homeFocusView.showRecommendDetail(recommend, PersonalRecmdFragment.this);
                    }
                    break;
                }
                case 4003: {
                    if (args.length > 0 && args[0] instanceof Recommend) {
                        Recommend recommend = (Recommend) args[0];

                        // The timestamp stays -1 when the second argument is missing or is not a
                        // Long. It is copied into a final local so the anonymous listener can
                        // capture it and return it as the last argument of the 4005 and 4004
                        // events.
                        long timestamp = -1L;
                        if (args.length > 1 && args[1] instanceof Long) {
                            timestamp = (long) args[1];
                        }

                        final long timestampCopy = timestamp;

                        homeFocusView.showRecommendDialog(recommend, new RecommendActionListener() {
                            @Override
                            public void onRecommendAction(Recommend recommend, String tagCode) {
                                eventDispatcher.process(4005, recommend, timestampCopy);
                            }

                            @Override
                            public void onRecommendUpdate(Recommend recommend, PlayRequest playRequest) {
                                eventDispatcher.process(4004, recommend, playRequest, timestampCopy);
                            }
                        });
                    }
                    break;
                }
                case 5001: {
                    // 5001 expects exactly one argument, the recommend list, which is handed to
                    // the presenter together with this fragment as the callback.
                    if (args.length != 1) {
                        return;
                    }

                    List<Recommend> recommends = (List<Recommend>) args[0];
                    homeFocusView.showRecommendList(recommends, PersonalRecmdFragment.this);
                    break;
                }
                case 5003: {
                    if (args.length != 2) {
                        return;
                    }

                    final List<Recommend> panelRecommends = (List<Recommend>) args[0];
                    int posGlobal = (int) args[1];
                    homeFocusView.showRecommendGrid(panelRecommends, posGlobal, PersonalRecmdFragment.this);
                    break;
                }
                case 5005: {
                    if (args.length != 2) {
                        return;
                    }

                    if (!(args[0] instanceof List)) {
                        return;
                    }

                    if (!(args[1] instanceof Integer)) {
                        return;
                    }

                    List<Recommend> recommends = (List<Recommend>) args[0];
                    int posGlobal = (int) args[1];

                    homeFocusView.showRecommendSlice(recommends, posGlobal);
                    break;
                }
                case 6001: {
                    notifyChildModeUnlocked();
                    break;
                }
                case 3007: {
                    if (args.length > 0 && args[0] instanceof Recommend) {
                        Recommend recommend = (Recommend) args[0];
                        homeFocusView.showRecommendHint(recommend, PersonalRecmdFragment.this);
                    }
                    break;
                }
                case 3008: {
                    // 3008 is sent back through process, so it reaches postProcess's listeners on
                    // the main thread.
                    eventDispatcher.process(3008);
                    break;
                }
                case 1007:
                    if (args.length != 4) {
                        return;
                    }

                    if (!(args[0] instanceof Integer)) {
                        return;
                    }

                    if (!(args[1] instanceof Recommend)) {
                        return;
                    }

                    if (!(args[2] instanceof VideoStreamViewData)) {
                        return;
                    }

                    if (!(args[3] instanceof PlayRequest)) {
                        return;
                    }

                    int itemPos = (int) args[0];
                    // The recommend, view data and play request go to the activity together with
                    // eventManager only when the activity implements EventListener; otherwise 1007
                    // ends here.
                    if (getActivity() instanceof EventListener) {
                        ((EventListener) getActivity())
                                .onDispatch(eventManager, args[1], args[2], args[3]);
                    }
                    break;
                case 1008: {
                    if (getActivity() instanceof EventListener) {
                        ((EventListener) getActivity()).onReset();
                    }
                    break;
                }
                case 1009: {
                    if (args.length < 4) {
                        return;
                    }

                    if (!(args[0] instanceof Integer)) {
                        return;
                    }

                    if (!(args[1] instanceof String)) {
                        return;
                    }

                    if (!(args[2] instanceof PlayRequest)) {
                        return;
                    }

                    // The first integer becomes the dialog's countdown time, the string its title,
                    // and the trailing Boolean decides whether the confirm button starts focused.
                    int confirmResourceId = (int) args[0];
                    String title = (String) args[1];
                    PlayRequest playRequest = (PlayRequest) args[2];
                    Boolean isContinue = (Boolean) args[3];
                    showConfirmDialog(confirmResourceId, title, playRequest, isContinue);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // Sends every event, in this order, to the floors, then to notifyListener when one is set,
        // then to the activity when it implements EventListener.
        public final void postProcess(int id, Object... args) {
            LogUtils.debug(TAG, "postProcessor,id:" + id);
            floorAdapter.dispatch(id, args);

            if (notifyListener != null) {
                notifyListener.dispatch(id, args);
            }

            if (getActivity() instanceof EventListener) {
                ((EventListener)getActivity()).onEvent(id, args);
            }
        }
    };

    /**
     * Wraps eventDispatcher. initView hands it to floorAdapter, and case 1007 passes it on to the
     * activity.
     */
    public final EventManager eventManager = new EventManager(eventDispatcher);
    /**
     * Optional extra event target; postProcess skips it while it is null.
     */
    public EventTarget notifyListener;

    /**
     * Any broadcast matching the filter registered in onCreate clears the video stream cache; the
     * intent's contents are not read.
     */
    public final BroadcastReceiver orderEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "[orderEventReceiver] receive order event, clear video stream cache");
            clearVideoStreamCache();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stream controller's listener is set before the activity check, so it is set even
        // when onCreate runs without an activity. The receiver is registered only when an activity
        // exists, and onDestroy unregisters it under the same condition.
        streamController.setListener(eventDispatcher);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("bestv.ott.action.auth.order.end");
        activity.registerReceiver(orderEventReceiver, filter);
    }

    /**
     * Shared focus listener for the floor cells. It drives the front-image animation and decides
     * whether the header should scroll into view.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG, "normal focus change " + hasFocus + " v = ");

            if (v instanceof SimpleRecommendView) {
                SimpleRecommendView recommendView = (SimpleRecommendView) v;
                // Only a SimpleRecommendView whose isShowTypeThirty is true reports its focus
                // state, as event 3012 with hasFocus.
                if (recommendView.isShowTypeThirty()) {
                    eventDispatcher.process(3012, hasFocus);
                }
            }

            // A FocusChangeCellView animates the front image in or out; any other view resets the
            // front image.
            if (v instanceof FocusChangeCellView) {
                frontImage.triggerFocusAnimation((FocusChangeCellView) v, hasFocus);
            } else {
                frontImage.reset();
            }

            if (hasFocus) {
                checkFocusTriggersTab(v);
            }
        }
    };

    /**
     * Handles floor clicks. The back-to-top button goes to the tabs when they are showing,
     * otherwise to the first floor, and is reported under its string. Any other view is treated as
     * a shortcut item stored under the shortcut_tag tag, reported with 7 and -1, and opened
     * through RecommendClickUtils with the current tab code.
     */
    public View.OnClickListener floorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.function_back_to_top_button) {
                if (isTabShowing()) {
                    requestTabFocus();
                } else {
                    floorAdapter.focusFirstFloorAfterLayout();
                }

                MenuItemReporter.INSTANCE.reportMenuItem(
                        getResources().getString(R.string.back_to_top),
                        7,
                        -1);
            } else {
                ShortcutItem item = (ShortcutItem) v.getTag(R.id.shortcut_tag);
                MenuItemReporter.INSTANCE.reportMenuItem(item, 7, -1);
                RecommendClickUtils.onNormalFloorItemClick(v, jumpUtil, floorAdapter.getCurrentTabCode());
            }
        }
    };

    public final TabAdapter.TabFocusListener tabFocusListener = new TabAdapter.TabFocusListener() {
        @Override
        public void onTabVoiceClick(View focusShiftView) {
            int index = tabHolder.getSelectedPosition();
            selectTab(index);
        }

        // A click opens the clicked tab's own URL when its tag is a NavPageFlow with a non-empty
        // URL. The index argument is not used.
        @Override
        public void onTabClick(int index, View v) {
            Object tagObject = v.getTag();
            LogUtils.debug(TAG, "onTabClick tagObject = " + tagObject);
            if (tagObject instanceof NavPageFlow) {
                NavPageFlow bean = (NavPageFlow) tagObject;
                String url = bean.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    jumpUtil.jump(url);
                }
            }
        }

        @Override
        public void onTabFocusChange(int tabIndex, boolean hasFocus) {
            LogUtils.debug(TAG, "onTabFocusChanged: tabIndex = " + tabIndex);
            // A tab that gains focus first scrolls the header back into view and then switches the
            // floors to that tab.
            if (hasFocus) {
                focusToTab();
                selectTab(tabIndex);
            }
        }
    };

    /**
     * While the floors scroll, both logos are hidden. Once scrolling settles, exposure reporting
     * is debounced and the logos are re-evaluated.
     */
    public RecyclerView.OnScrollListener
            scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtils.debug(TAG, "floor newstate=" + newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ExposureHelper.INSTANCE.debounceRecyclerView(recyclerView);
                refreshTopLogo();
            } else {
                setLogoVisibility(false, false);
            }

            // After scrolling settles away from scroll index 0, the focused view is checked again,
            // so the header comes back when focus has ended up at the top of the floors.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && floorView.getScrollIndex() != 0) {
                View currentFocusView = getActivity().getCurrentFocus();
                checkFocusTriggersTab(currentFocusView);
            }
        }
    };

    /**
     * Shortcut menu clicks are only reported, with 5 and -1; the menu itself handles the
     * navigation.
     */
    public View.OnClickListener shortcutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShortcutItem item = (ShortcutItem) v.getTag(R.id.shortcut_tag);
            MenuItemReporter.INSTANCE.reportMenuItem(item, 5, -1);
        }
    };

    /**
     * Child-info observer, registered in onResume and unregistered in onPause. Each completion is
     * broadcast as event 6002.
     */
    public final CompletionListener statusListener = new CompletionListener() {

        @Override
        public void onCompleted() {
            eventDispatcher.process(6002);
        }
    };

    /**
     * The order of steps matters. floorAdapter is fully configured before its content view goes
     * into floorView. tabAdapter must exist before initMergeTitle reads its text padding, size and
     * height. screenWidth, which onCreateView sets before calling this, is needed by initTabHolder
     * and initStatusBar.
     */
    public final void initView(LayoutInflater inflater, int screenHeight) {
        LogUtils.debug(TAG, "initView: ");

        normalFloorView = inflater.inflate(
                        R.layout.personal_pool_normal_floor_layout, rootLayout, false);

        floorAdapter = new ContentSwitchViewImpl(inflater.getContext());
        floorAdapter.setEventManager(eventManager);
        floorAdapter.setListeners(this, this, scrollListener, this, this);
        floorAdapter.setProgramInterface(homeFocusView);
        floorAdapter.setFloorDataListener(this);
        floorAdapter.setShouldShowBackground(false);
        floorAdapter.setFloorsFocusable(true);

        // Header height scales with the screen height from a 1080 reference: 249 px on 1080, and
        // 720*249/1080 = 166 px on 720.
        floorView.addView(normalFloorView, screenHeight * 249 / 1080);
        floorView.addView(floorAdapter.getContentView(), -1);
        floorView.setSecondFloorPadding(0);

        tabHolder = (CenterFocusTabViewGroup) normalFloorView.findViewById(R.id.tab_holder);
        statusBar = (StatusBarView) normalFloorView.findViewById(R.id.status_bar);
        // The status bar starts hidden. The one-shot layout listener in onNavPageFlowsLoaded shows
        // it for multi-tab pages, and notifyFloorDataReceived shows it for single-tab pages.
        statusBar.refreshItems(true);
        statusBar.setVisibility(View.GONE);
        topLogo = (LogoViewParent) normalFloorView.findViewById(R.id.top_logo_parent);
        tabAdapter = new TabAdapter(inflater.getContext());
        tabAdapter.setTabFocusChangedListener(tabFocusListener);

        tabHolder.setAdapter(tabAdapter);
        initMergeTitle();
        floorAdapter.setOnFocusListener(focusChangeListener);
        floorAdapter.setOnClickListener(floorClickListener);
        floorView.setScrollIndexChangeListener(this);

        initTabHolder();
        initStatusBar();
        setupLogos();
    }

    /**
     * onShown calls this while shortcuts is still null, so the presenter is refreshed on every
     * show until onShortcutsLoaded has stored a list.
     */
    public final void initProgramData() {
        homeFocusView.onPageRefreshed(this);
    }

    public final void initTabHolder(){
        // Sizes scale with the screen width from a 1920 reference: padding 59, height 66 and
        // divider 6 px at 1920 wide. At 1280 wide they become 39, 44 and 4, because integer
        // division truncates.
        int horizontalPadding = screenWidth * 59 / 1920;
        int tabHeight = screenWidth * 66 / 1920;
        tabHolder.getLayoutParams().height = tabHeight;

        tabHolder.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // Multiplication happens before division: at 1280 wide, 1280 * -100 = -128000, and -128000
        // / 1920 truncates toward zero to -66.
        int scrollOffset = screenWidth * -100 / 1920;//负数，往左偏移
        tabHolder.setScrollOffset(scrollOffset);

        int dividerSize = screenWidth * 6 / 1920;
        tabHolder.setDividerSize(dividerSize);
    }

    public final void initMergeTitle() {
        mergeTitle = normalFloorView.findViewById(R.id.merge_tab_title);
        mergeTitle.setPadding(tabAdapter.getTextPadding(), 0, tabAdapter.getTextPadding(), 0);

        mergeTitle.setSelected(false);
        // The merged title uses 1.5 times the tab text size, so 24 px tab text gives 36 px. The
        // double result is cast back to float for setTextSize in pixels.
        mergeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tabAdapter.getTextSize()*1.5));

        // Side margins use the same 59/1920 scale as the tab padding so the title lines up with
        // the tabs; the bottom margin is 45 px at 1920 wide.
        int margin = screenWidth * 59 / 1920;
        int bottomMargin = screenWidth * 45 / 1920;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mergeTitle.getLayoutParams();
        lp.height = tabAdapter.getTabHeight();
        lp.bottomMargin = bottomMargin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
    }

    /**
     * 初始化Logo
     */
    public final void setupLogos() {
        LogUtils.debug(TAG, "setupLogos");
        topLogo.setLogoListener(this);
        // Top margin of the top logo is 38/1080 of the screen height: 38 px on 1080, and
        // 720*38/1080 = 25 px on 720.
        int topMargin = DisplayUtils.getScreenHeight(getActivity()) * 38 / 1080;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)topLogo.getLayoutParams();
        lp.topMargin = topMargin;
        // The bottom logo is looked up only once, when the field is still null; later calls only
        // adjust the top logo.
        if (null == bottomLogo) {
            bottomLogo = (LogoViewParent) rootLayout.findViewById(R.id.launcher_bottom_logo);
            bottomLogo.setPos(1);
            bottomLogo.setLogoListener(this);
            RelativeLayout.LayoutParams bottomLp
                    = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
    }

    /**
     * Needs rootLayout, so onCreateView calls it after initView. The menu's clicks go to
     * shortcutClickListener.
     */
    public final void initMenuController() {
        menuController = new ShortcutMenu(rootLayout, false,
                "PersonalPage",  null, shortcutClickListener);
    }

    public final void attachMessageListener() {
        // 消息滚动条单独处理，
        // 在view依附到window的时候设置消息通知监听者
        statusBar.getMessageView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                messageController = MessageCache.Companion.getInstance();
                messageController.addObserver(statusBar.getMessageView());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

    }

    public final void initStatusBar() {
        // Status bar padding at 1920 wide is 44 px on the sides and 48 px on top, scaled by width
        // like the tab row.
        int horizontalPadding = screenWidth * 44 / 1920;
        int topPadding = screenWidth * 48 / 1920;
        statusBar.setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tagObject = v.getTag();

                LogUtils.debug(TAG, "onStatusBarClickListener onClick tagObject = " + tagObject);
                // A String tag is opened directly as a URL; a ShortcutItem tag is opened through
                // its own URL. Both are reported with 8, and views with any other tag do nothing.
                if (tagObject instanceof String) {
                    String url = (String) tagObject;

                    jumpUtil.jump(url);
                    MenuItemReporter.INSTANCE.reportMenuItem(v, 8, -1);
                } else if (tagObject instanceof ShortcutItem) {
                    String url = ((ShortcutItem) tagObject).getUrl();
                    jumpUtil.jump(url);
                    MenuItemReporter.INSTANCE.reportMenuItem(tagObject, 8, -1);
                }
            }
        };
        statusBar.setStatusBarItemClickListener(itemClickListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Visibility is the only state used here: showSingleTab makes the tab row visible, and
     * setFloorHeight hides it.
     */
    public final boolean isTabShowing() {
        return tabHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * Used when there is more than one tab. It shows the tab row and sets the header to 204/1080
     * of the screen height, 204 px on 1080.
     */
    public final void showSingleTab() {
        tabHolder.setVisibility(View.VISIBLE);
        int screenHeight = DisplayUtils.getScreenHeight(getActivity());
        normalFloorView.getLayoutParams().height = screenHeight * 204 / 1080;
        normalFloorView.requestLayout();
    }

    /**
     * Hides the tab row and sets the header height: 204/1080 when a merged title is shown,
     * 138/1080 when it is not.
     */
    public final void setFloorHeight(boolean showMergeTitle) {
        tabHolder.setVisibility(View.GONE);
        int screenHeight = DisplayUtils.getScreenHeight(getActivity());
        if (showMergeTitle) {
            normalFloorView.getLayoutParams().height = screenHeight * 204 / 1080;
        } else {
            normalFloorView.getLayoutParams().height = screenHeight * 138 / 1080;
        }
        normalFloorView.requestLayout();
    }

    @Override
    public boolean isPositionVisible(int pos) {
        boolean visible = false;
        switch (pos) {
            case 0:
                visible = floorView.getScrollIndex() == tabFloorIndex;
                break;
            case 1:
                visible = floorView.getScrollIndex() > tabFloorIndex
                        && floorAdapter.isAtBottom();
                break;
            default:
                break;
        }
        LogUtils.debug(TAG, "logo show " + pos + "," + visible);
        return visible & isLogosVisible();
    }

    public void refreshMessages() {
        MessageCache.Companion.getInstance().updateMessageList();
    }

    /**
     * 是否开启了top logo
     */
    @Override
    public boolean isLogosVisible() {
        // Config bit 3 gates the logos here and in logoRefresher. A page with no PersonalParam yet
        // shows no logos.
        return personalParam != null && personalParam.getConfig().checkOnOff(3);
    }

    public boolean isConfigFlagEnabled() {
        return personalParam != null && personalParam.getConfig().checkOnOff(0);
    }

    @Override
    public void onLogoChanged(List<Logo> logosList) {
        LogUtils.debug(TAG, "onLogoChanged mtabindex=" + tabIndex);
        Pair<SparseArray<String>, SparseArray<String>> logoArrayPair
                = LogoViewParent.parseLogos(logosList);

        // The parsed logos are applied only when either logo view differs from its parsed half,
        // which avoids reloading identical images.
        boolean same = topLogo.isSameLogos(logoArrayPair.first)
                && bottomLogo.isSameLogos(logoArrayPair.second);
        if (!same) {
            setLogos(logosList);
        }
    }

    public final void setLogos(List<Logo> logosList) {
        Pair<SparseArray<String>, SparseArray<String>> logoArrayPair
                = LogoViewParent.parseLogos(logosList);
        topLogo.setLogos(logoArrayPair.first);
        bottomLogo.setLogos(logoArrayPair.second);
    }

    public boolean isFloorViewReady() {
        return floorView != null;
    }

    @Override
    public void onScrollIndexChanged(int index, int direction) {
        // Index 2 refreshes the background and the logos. At index 0, direction 1 re-checks the
        // focused view before the floors are told about the scroll. Every index then reaches the
        // floors and is broadcast as event 3002 with Boolean.TRUE.
        if(index == 2) {
            refreshBgState();
            refreshTopLogo();
        }
        if(index == 0){
            LogUtils.debug(TAG, "===onScrollIndexChange");
            if(direction==1) {
                View currentFocusView = getActivity().getCurrentFocus();
                checkFocusTriggersTab(currentFocusView);
            }
        }

        floorAdapter.onFloorScroll(index, normalFloorIndex);
        this.eventDispatcher.process(3002, index, Boolean.TRUE);
    }

    /**
     * Opens only when a PersonalParam exists and its config bit 1 is on. The current focus is
     * saved first so restoreLastFocus can return to it, and the menu is told whether the header is
     * the visible floor.
     */
    public final void showPersonalMenu(){
        if(personalParam!=null) {
            ActionConfig config = personalParam.getConfig();
            if(config.checkOnOff(1)) {
                lastFocusView = getActivity().getCurrentFocus();
                menuController.onStateChanged(floorView.getScrollIndex() == 0);
                menuController.loadShortcuts();
            }
        }
    }


    /**
     * Returns true when the key was consumed. The menu state is checked first; after that, the key
     * is routed by where focus sits: a tab, the status bar, the top of the first floor, or the
     * bottom of the floors.
     */
    public boolean onKeyDown(View focusedView, int keyCode, KeyEvent event) {
        if (!menuController.isShowing()) {
            // With the menu closed, MENU starts the mode-choose activity of this same package in a
            // new task through jumpUtil and remembers the focus.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                Intent intent
                        = new Intent("bestv.ott.action.modechoose.menu");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("show_mode", false);
                intent.setPackage(getActivity().getPackageName());
                jumpUtil.startActivitySafely(intent);
                lastFocusView = getActivity().getCurrentFocus();
                return true;
            }
        } else {
            // With the menu open, DOWN closes it and restores focus, and UP on the menu's focused
            // child is handed to the menu. Every other key returns false without the routing
            // below.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                restoreLastFocus();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    && focusedView == menuController.getFocusedChild2()) {
                menuController.handleKeyEvent(focusedView, keyCode, event);
                return true;
            }
            return false;
        }

        if (tabHolder.indexOfChild(focusedView) >= 0) {
            // From a tab, UP goes to the status bar when it is visible and has a mode item or a
            // focusable child, and otherwise opens the menu. DOWN moves into the floors.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if(statusBar.getVisibility()==View.VISIBLE
                        && (statusBar.isModeItemVisible()||statusBar.hasFocusableChild()))
                    requestStatusBarFocus();
                else
                    showPersonalMenu();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                floorAdapter.requestFocus();
                return true;
            }
        } else if (statusBar.indexOfChild(focusedView) >= 0) {
            // From the status bar, UP opens the menu. DOWN goes to the tabs when they are showing
            // and otherwise into the floors.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                showPersonalMenu();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if(isTabShowing()){
                    requestTabFocus();
                }else {
                    floorAdapter.requestFocus();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && focusedView != null
                && floorAdapter.getSelectFloorPosition() == 0) {
            View currentChild = floorAdapter.getContentView();
            // UP from the first floor climbs out only when the content view reports the focused
            // view as its tab-row view. The target is the tabs, then the status bar, then the
            // menu, in that order of availability.
            if (currentChild instanceof TabPageListener
                    && ((TabPageListener)currentChild).onTabViewFocused(focusedView)) {
                if (isTabShowing()) {
                    requestTabFocus();
                } else {
                    LogUtils.debug(TAG, "onKeyDown DPAD_UP mStatusBar.isModeItemVisible() = " + statusBar.isModeItemVisible()
                            + " mStatusBar.hasFocusableChildView() = " + statusBar.hasFocusableChild());
                    if(statusBar.getVisibility()==View.VISIBLE
                            && (statusBar.isModeItemVisible()||statusBar.hasFocusableChild()))
                    requestStatusBarFocus();
                        else
                        showPersonalMenu();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isFocusAtBottom()) {
            // DOWN at the bottom shows the reach-bottom hint but still returns false, so the key
            // keeps propagating.
            CharSequence toastText = getText(R.string.reach_bottom_toast);
            showHintToast(toastText);
        }
        return false;
    }

    public final boolean isFocusAtBottom() {
        //当前聚焦位置为落底位置的判断条件：
        // 1.楼层index大于0，即不是第一楼层
        // 2.焦点在floor佛容器之上，或者分类等floor中
        // 3.焦点下方无local view
        boolean isFocusAtBottom = floorView.getScrollIndex() > tabFloorIndex
                && floorAdapter.isViewInFloorList(getActivity().getCurrentFocus())
                && FocusFinder.getInstance().findNextFocus((ViewGroup) floorAdapter.getContentView(), getActivity().getCurrentFocus(), View.FOCUS_DOWN) == null;
        return isFocusAtBottom;
    }

    public final void showHintToast(CharSequence text) {
        Fragment fragment = this;
        FragmentActivity activity = fragment.getActivity();
        // Only an activity that implements TipHost can show the hint; otherwise nothing is shown.
        if (activity instanceof TipHost) {
            TipHost tipHost = (TipHost) activity;
            tipHost.showTip(text);
        }
    }

    public boolean onBackKeyDown() {
        LogUtils.debug("onBackKeyDown", "onBackKeyDown " + floorView.getScrollIndex());

        // Back is consumed in three cases. An open menu closes and restores focus. On the floors,
        // focus goes to the tabs, or to the first floor when there are no tabs. On the header, an
        // unfocused tab row takes focus. False, including when a tab already has focus, leaves the
        // key to the activity.
        if (menuController.isShowing()) {
            restoreLastFocus();
            return true;
        } else if (floorView.getScrollIndex() == normalFloorIndex) {
            if (isTabShowing()) {
                requestTabFocus();
            } else {
                floorAdapter.focusFirstFloorAfterLayout();
            }
            return true;
        } else if (floorView.getScrollIndex() == tabFloorIndex
                && isTabShowing()) {
            if (isTabFocused()) {
                return false;
            } else {
                requestTabFocus();
                return true;
            }
        } else {
            return false;
        }
    }

    public final void restoreLastFocus() {
        if (menuController != null) {
            menuController.hide();
        }
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
        }
    }

    public final void requestTabFocus() {
        LogUtils.debug(TAG, "requestTabFocus " + tabHolder.getFocusedChild());
        // Requests focus only when no tab has it yet, so a focused tab keeps focus instead of
        // jumping to the row's default.
        if (tabHolder.getFocusedChild() == null) {
            tabHolder.requestFocus();
        }
    }
    public final void requestStatusBarFocus() {
        LogUtils.debug(TAG, "requestStatusBarFocus");
        statusBar.requestDefaultFocus();
    }

    public final boolean isTabFocused() {
        return tabHolder != null && tabHolder.getFocusedChild() != null
                && isTabShowing();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * menuController must already exist, so this needs onCreateView to have run. The tab index is
     * reset and the menu closed before the new parameters trigger a data request.
     */
    public void applyPersonalParam(PersonalParam param) {
        this.tabIndex = -1;
        menuController.hide();
        personalParam = param;
        requestFloorData();
    }

    public final void requestFloorData(){
        if(personalParam==null)
            return;

        // Personal type 0 loads recommends by code and does nothing when the code array is empty.
        // Any other type loads channels and switches the floors to rank-tab content when the
        // adapter exists.
        if(personalParam.getPersonalType()== 0){
            if(personalParam.getCodes().length>0)
                homeFocusView.onRecommendsLoaded(this, personalParam.getCodes());
        }else {
            homeFocusView.onChannelLoaded(this);
            if(floorAdapter!=null)
                floorAdapter.setContentPresenter(new RankTabContentPresenter());
        }
    }
    
    public void applySmartFloorState(boolean existSmart){
        // existSmart is only logged; both values lead to the same two calls.
        LogUtils.debug(TAG, "setViewStatusBySmartExisted smart existed = " + existSmart);
        floorView.setFirstFloorCouldOpenOnly(false);

        floorView.setBackgroundDrawable(null);
    }

    @Override
    public void onError(Throwable throwable) {
        // The throwable is not read; every call shows the same error dialog. Both buttons dismiss
        // all dialogs and finish the activity, and confirm first starts log recording and upload
        // with the error's mapping code.
        ErrorDlgConfig errorConfig = null;

        final ConfirmDialog.DialogCallback cancelCallback = new ConfirmDialog.DialogCallback() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                // 初始化页面加载错误弹框退出按钮回调
                DialogFacade.getInstance().dismissAll();
                getActivity().finish();
            }
        };
        final ConfirmDialog.DialogCallback confirmCallback = new ConfirmDialog.DialogCallback() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                // 弹框确定回调
                WelteNixInfo welteNix = ErrorCodeUtils.getErrorInfoWithArg(getActivity(),
                        ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                        0, "");
                DiagnosisLogUtils.startRecordAndUploadLogService(getActivity(), welteNix.MappingCode);
                DialogFacade.getInstance().dismissAll();
                getActivity().finish();
            }
        };
        errorConfig = new ErrorDlgConfig.Builder(getActivity())
                .setErrorType(ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL)
                .setConfirmListener(confirmCallback)
                .setCancelListener(cancelCallback)
                .build();

        DialogFacade.getInstance().showErrorDialogByConfig(errorConfig);
    }

    @Override
    public void onNavPageFlowsLoaded(List<NavPageFlow> tabFlows) {
        LogUtils.debug("Market:" + TAG, "[bindSmartFloorAndFirstTab]");
        // With no tabs the page cannot be built, so the error dialog is shown instead.
        if (tabFlows == null || tabFlows.isEmpty()) {
            onError(null);
            return;
        }
        LogUtils.debug(TAG, "bindSmartFloorAndFirstTab: tabs = " + tabFlows);
        bindTabData(tabFlows);

        applyTabLayout(tabFlows);
        applySmartFloorState(false);
        // With more than one tab, the tab given by the parameter's focus code is selected, or the
        // first tab when the code is empty or does not match.
        if (tabFlows.size() > 1 && personalParam != null) {//只存在一个tab时，不需要设置选中该tab
            selectFocusTab(personalParam.getFocusCode());
        }

        applyStatusBarConfig();
        // One-shot listener. On the tab row's first layout after applyTabLayout, a multi-tab page
        // puts focus on the tabs and shows the status bar; the listener then removes itself.
        tabHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtils.debug(TAG, "setToFloorCode");
                if (isTabShowing() && tabAdapter.getCount() > 1) {
                    requestTabFocus();
                    statusBar.setVisibility(View.VISIBLE);
                }
                tabHolder.removeOnLayoutChangeListener(this);
            }
        });
        // The floors start in the header-visible scroll state, matching index 0.
        floorAdapter.onFloorScroll(0, normalFloorIndex);
        onFloorsReady();
    }

    public final void applyStatusBarConfig() {
        // Bit 4 is only logged. Bits 6, 7 and 5 are passed to the status bar in that order, and
        // personalParam must be non-null here.
        LogUtils.debug(TAG, "showstatus=" + personalParam.getConfig().checkOnOff(4));
            statusBar.applyVisibility(
                    personalParam.getConfig().checkOnOff(6)
                    , personalParam.getConfig().checkOnOff(7)
                    , personalParam.getConfig().checkOnOff(5));
    }

    public final void applyTabLayout(List<NavPageFlow> tabFlows) {
        if(personalParam==null ||tabFlows==null)
            return;

        // More than one tab shows the tab row with a 204/1080 header. Otherwise exactly one tab is
        // selected at once, and the header is 204/1080 with a merged title or 102/1080 without
        // one.
        if (tabFlows.size() > 1) {
            showSingleTab();
            mergeTitle.setVisibility(View.GONE);
            floorAdapter.updateAdapter(false, 0);
        } else {
            if (tabFlows.size() == 1) {
                selectTab(0);
            }

            if (!TextUtils.isEmpty(personalParam.getMergeTitle())) {
                setFloorHeight(true);
                mergeTitle.setVisibility(View.VISIBLE);
                mergeTitle.setText(personalParam.getMergeTitle());
                floorAdapter.updateAdapter(false, 0);
                floorAdapter.requestFocus();
            } else {
                // setFloorHeight has already requested layout, but the pass has not run yet, so
                // the height set next replaces its 138/1080. On 1080 that gives a 102 px header,
                // and the floors are updated with 65 px.
                setFloorHeight(false);
                mergeTitle.setVisibility(View.GONE);
                int screenHeight = DisplayUtils.getScreenHeight(getActivity());
                normalFloorView.getLayoutParams().height = screenHeight * 102 / 1080;
                floorAdapter.updateAdapter(true, screenHeight * 65 / 1080);
                floorAdapter.requestFocus();
            }
        }
    }

    public final void onFloorsReady() {
    }

    public boolean isVideoStreamReady() {
        // Reports whether the stream controller holds a current play.
        return streamController.hasCurrentPlay();
    }

    public final void bindTabData(List<NavPageFlow> tabs) {
        LogUtils.debug(TAG, "set tab bindTabData");
        // The tab adapter receives the list before the floors initialise one page per tab, so the
        // tab index lookups done later resolve against the same list.
        tabAdapter.setTabs(tabs);

        floorAdapter.initAllTabs(tabs, -1);
    }

    public void applySmartFloorAndTab() {}

    /**
     * The personalised page has no smart floor: the presenter's floor and smart-tab results are
     * not used here.
     */
    @Override
    public void onFloorLoaded(Floor floor, List<NavPageFlowPair> navPageFlowPairList, String navCode) {
    }

    @Override
    public void onSmartFloorAndTabLoaded(SmartFloorAndTabBean smartFloorAndTabBean) {
    }

    @Override
    public SmartFloorAndTabBean getSmartFloorAndTab() {
        return null;
    }

    public final void refreshBgState() {
        // The background counts as visible only when the floor view exists and bgView already
        // holds a drawable. Otherwise the tinted default image is applied.
        boolean bgVisible = isFloorViewReady()
                && bgView != null && bgView.getDrawable() != null;

        updateBgVisibility(bgVisible);
    }

    public final void updateBgVisibility(boolean bgVisible) {
        LogUtils.debug(TAG, "onClassifyBgShow show = " + bgVisible);

        if (bgView != null && !bgVisible) {
            ImageUtils.setTintedResource(R.drawable.bg_one_whole_default, bgView);
        }
    }

    public final void refreshTopLogo() {
        // Runs on the calling thread right away; the same Runnable object is reused for every
        // refresh.
        logoRefresher.run();
    }

    @Override
    public void onTopLogoLoaded() {
        refreshTopLogo();
    }

    public Runnable logoRefresher = new Runnable() {
        @Override
        public void run() {
            // Logo visibility is worked out first. Then, only while the header is showing, the
            // status bar's right edge is adjusted.
            setLogoVisibility(isPositionVisible(0),
                    isPositionVisible(1));

            if (floorView.getScrollIndex() == tabFloorIndex) {
                int rightMargin = topLogo.getTopRightLogoMargin();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)statusBar.getLayoutParams();
                // Example: a top-right logo margin of 30 px with bit 3 on drops the right
                // alignment and uses a 30 px right margin. A margin of 0 keeps the bar aligned
                // right with no margin. setLayoutParams applies the change.
                if(rightMargin >0 && personalParam.getConfig().checkOnOff(3)){
                    //logo去掉系统设置的右margin，以模块设置的为优先
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.rightMargin = rightMargin;
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = 0;
                }

                statusBar.setLayoutParams(lp);
            }
        }
    };

    public void setLogoVisibility(boolean topLogoVisible, boolean bottomLogoVisible) {
        topLogo.setLogosVisible(topLogoVisible);
        bottomLogo.setLogosVisible(bottomLogoVisible);
    }

    public final void setBackgroundImage(String code, String url) {
        LogUtils.debug(TAG, "background image view setBackgroundImageView background image url = " + url);

        if (bgView != null) {
            bgView.setTabBackground(code, url);
        }
    }

    public void selectFocusTab(String focusTabCode) {
        if(tabAdapter==null || tabAdapter.getTabBeans().isEmpty())
            return;

        // An empty code selects the first tab; a code with no matching tab also falls back to 0
        // through findTabIndexByCode.
        if(!TextUtils.isEmpty(focusTabCode)) {
            int tabIndex = findTabIndexByCode(focusTabCode, tabAdapter.getTabBeans());
            tabHolder.selectTab(tabIndex);
        }else {
            tabHolder.selectTab(0);
        }
    }

    @Override
    public void onCode(int tabIndex) {
        // Ignored while the tab row is hidden, that is, on single-tab pages.
        if (!isTabShowing()) {
            return;
        }

        tabHolder.selectTab(tabIndex);
        NavPageFlow tabBean = tabAdapter.getTabBean(tabIndex);
        if (tabBean != null) {
            for (int i = 0; i < tabHolder.getChildCount(); i++) {
                View tabView = tabHolder.getChildAt(i);
                // The tab view is matched by identity (==) with the adapter's NavPageFlow, not by
                // equals. The first match is marked selected.
                if ((tabView.getTag() instanceof NavPageFlow)
                        && tabBean == tabView.getTag()) {
                    tabAdapter.setSelectedTab(tabView);
                    break;
                }
            }

            // Unlike switchToTabIndex, this sets the background even when the tab's background
            // picture is empty.
            setBackgroundImage(tabBean.getCode(), tabBean.getBgPic());
        }

        refreshTopLogo();
    }

    public final void selectTab(int tabIndex) {
        // Selecting always goes through switchToTabIndex with isScroll false.
        switchToTabIndex(tabIndex, false);
    }

    public final void switchToTabIndex(int targetTabIndex, boolean isScroll) {
        LogUtils.debug(TAG, "set tab switchTab this.tabIndex = " + tabIndex + " to " + targetTabIndex);

        floorAdapter.switchToTab(targetTabIndex);

        NavPageFlow tabBean = tabAdapter.getTabBean(targetTabIndex);
        // The background changes only when the target tab has a background picture, so a tab
        // without one keeps the previous image.
        if (tabBean != null && !TextUtils.isEmpty(tabBean.getBgPic())) {
            setBackgroundImage(tabBean.getCode(), tabBean.getBgPic());
        }
    }

    /**
     * 根据楼层切换背景图片
     */
    public final void setBackgroundImageByFloor(Floor floor, String url, boolean showDefault, boolean isFocus) {
        // The image is set under the floors' current tab code, so it is attached to the tab being
        // shown.
        String tabCode = floorAdapter.getCurrentTabCode();

        LogUtils.debug(TAG, "setBackgroundImageViewByFloor showDefault = "
                + showDefault + " floorBackgroundImageUrl = " + url +
                " tabCode = " + tabCode +
                " isFocus = " + isFocus);

        bgView.setFloorBackgroundUnderTab(tabCode, floor, url, showDefault, isFocus);
    }

    public final void checkFocusTriggersTab(View focusView) {
        // The content view is cast to ContentViewImpl, the only content type created in initView.
        final boolean isTop = ((ContentViewImpl) floorAdapter.getContentView()).shouldShowTopForFocus(focusView);
        int offsetY = 0;
        // While the floors are the visible floor (index 1), the header height is used as an offset
        // when judging whether the focused view is fully shown. With the multi-tab header on 1080
        // that offset is 204 px.
        if(floorView.getScrollIndex() == 1){
            ViewGroup.LayoutParams params = normalFloorView.getLayoutParams();
            offsetY = params.height;
        }

        final boolean isScrollTop = ((ContentViewImpl) floorAdapter.getContentView()).isScrolledToTop();
        final boolean isFullDisplay = DisplayUtil.isFullyDisplayedAfterScroll(focusView, offsetY);

        LogUtils.debug(TAG, "checkIfFocusShouldTriggerTabShow isTop = " + isTop
                + " isFocusViewFullDisplay = " + isFullDisplay);

        // The header comes back when the content says the focus belongs at the top, or when the
        // floors are scrolled to their top and the focused view is fully visible. Otherwise the
        // view moves to the floors.
        if (isTop || (isScrollTop && isFullDisplay)) {
                focusToTab();
        } else {
            focusToNormalFloor();
        }
    }


    public final void focusToNormalFloor() {
        LogUtils.debug(TAG, "focusToNormalFloor");
        // The floor view's background is cleared before each scroll, here and in focusToTab.
        this.floorView.setBackgroundDrawable(null);
        this.floorView.scrollToIndex(this.normalFloorIndex);
    }

    public final void focusToTab() {
        LogUtils.debug(TAG, "focusToTab");
        floorView.setBackgroundDrawable(null);
        // The floors are reset to their first item before the header comes back, so the tab row
        // and the first floor line up.
        floorAdapter.scrollToFirst();
        floorView.scrollToIndex(tabFloorIndex);
    }

    @Override
    public View interceptFocusSearch(final View focused, ViewGroup parent, int focusDirection) {
        // Switching tabs by pushing past the screen edge needs two presses. The first press at an
        // edge shows a hint and starts a 3 s timer. A second press from the same view before the
        // timer fires moves to the neighbouring tab. The method always returns null; any tab
        // switch happens as a side effect.
        if (tabAdapter.getCount() > 1) {
            if (focusDirection == View.FOCUS_LEFT) {
                View nextLeftView = FocusFinder.getInstance().findNextFocus(parent, focused, focusDirection);

                LogUtils.debug(TAG, "onFocusIntercept tab current index = " + tabHolder.getSelectedPosition()
                        + " nextLeftView = " + nextLeftView);

                // A left switch needs focus at the left edge (nothing to the left) and a selected
                // tab that is not the first one.
                if (nextLeftView != null || tabHolder.getSelectedPosition() <= 0) {
                    return null;
                }
                rightSwitchEnabled.set(true);

                // Trace: the first press finds the left flag true, stores the view, clears the
                // flag and posts a message for 3000 ms. A second press from the same view finds
                // the flag false and the view equal, so it falls through to the switch. If the
                // timer fires first, resetSwitchTabLock re-arms the flag and the next press is a
                // first press again.
                if (leftSwitchEnabled.get() || pendingFocusView != focused) {
                    pendingFocusView = focused;
                    leftSwitchEnabled.set(false);
                    // 显示提示
                    showEdgeSwitchToast(focusDirection);

                    // 开始计时
                    switchHandler.removeMessages(SWITCH_TAB_FROM_LEFT);
                    // Both pending timers are cleared before the new one is posted, so only the
                    // latest edge press can expire.
                    switchHandler.removeMessages(SWITCH_TAB_FROM_RIGHT);
                    switchHandler.sendEmptyMessageDelayed(SWITCH_TAB_FROM_LEFT, 3000);

                    return null;
                }

                // 第二次按键，切换tab
                pendingFocusView = null;
                leftSwitchEnabled.set(true);

                if (switchTabToast != null) {
                    switchTabToast.cancel();
                    switchTabToast = null;
                }

                // 切换tab
                moveTabFocus(focusDirection);

                // 复位
                resetSwitchTabLock(SWITCH_TAB_FROM_LEFT);
            } else if (focusDirection == View.FOCUS_RIGHT) {
                View nextRightView = FocusFinder.getInstance().findNextFocus(parent, focused, focusDirection);

                LogUtils.debug(TAG, "onFocusIntercept tab current index = " + tabHolder.getSelectedPosition()
                        + " nextRightView = " + nextRightView);

                // A right switch needs no further focusable view on the right, or the finder
                // returning the focused view itself, and a selected tab before the last child.
                if ((nextRightView == null || nextRightView == focused)
                        && tabHolder.getSelectedPosition() < tabHolder.getChildCount() - 1) {
                    leftSwitchEnabled.set(true);

                    if (rightSwitchEnabled.get() || pendingFocusView != focused) {
                        pendingFocusView = focused;
                        rightSwitchEnabled.set(false);
                        // 显示提示
                        showEdgeSwitchToast(focusDirection);

                        // 开始计时
                        switchHandler.removeMessages(SWITCH_TAB_FROM_LEFT);
                        switchHandler.removeMessages(SWITCH_TAB_FROM_RIGHT);
                        switchHandler.sendEmptyMessageDelayed(SWITCH_TAB_FROM_RIGHT, 3000);

                        return null;
                    }

                    // 第二次按键，切换tab
                    pendingFocusView = null;
                    rightSwitchEnabled.set(true);

                    // 切换
                    moveTabFocus(focusDirection);

                    // 复位
                    resetSwitchTabLock(SWITCH_TAB_FROM_RIGHT);
                }
            }
        }

        return null;
    }

    // 在屏幕左/右边缘显示切换tab的提示
    public final void showEdgeSwitchToast(int direction) {
        // Any hint still showing is cancelled first, so at most one edge hint is on screen.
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
            // The hint is a custom TextView: about three ems wide, white 20sp text with a shadow,
            // centred horizontally, shown for Toast.LENGTH_LONG.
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

        // The hint sits vertically centred at the screen edge of the press direction.
        if (direction == View.FOCUS_LEFT) {
            textView.setText(R.string.tab_left_edge_hint);
            switchTabToast.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0);
        } else if (direction == View.FOCUS_RIGHT) {
            textView.setText(R.string.tab_right_edge_hint);
            switchTabToast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);
        }

        LogUtils.debug(TAG, "showEdgeSwitchTab mSwitchTabToast.show");
        switchTabToast.show();
    }

    public final void moveTabFocus(int direction) {
        LogUtils.debug(TAG, "switchToTab");

        // Relies on interceptFocusSearch's bounds checks: the index moves one step from the
        // selected tab and stays within 0..childCount-1. Focusing that tab view lets
        // tabFocusListener switch the floors.
        int index = tabHolder.getSelectedPosition();
        if (direction == View.FOCUS_LEFT) {
            index -= 1;
        } else if (direction == View.FOCUS_RIGHT) {
            index += 1;
        }

        View tabView = tabHolder.getChildAt(index);
        tabView.requestFocus();

        floorAdapter.scrollToFirst();
    }

    public final void resetSwitchTabLock(int from) {
        // Called by SwitchTabHandler when the timer expires, and directly after a completed
        // switch. Either way the pending view is dropped, the given direction is re-armed and the
        // hint is hidden.
        pendingFocusView = null;

        // 恢复双击事件
        if (from == SWITCH_TAB_FROM_LEFT) {
            leftSwitchEnabled.set(true);
        } else if (from == SWITCH_TAB_FROM_RIGHT) {
            rightSwitchEnabled.set(true);
        }

        // 取消提示
        if (switchTabToast != null) {
            switchTabToast.cancel();
            switchTabToast = null;
        }

        LogUtils.debug(TAG, "resetSwitchTabLock mSwitchTabToast.cancel");
    }

    @Override
    public void onFloorFocusChange(View fromChild, View fromFloorView, Floor fromFloor,
                                   View toChild, View toFloorView, Floor toFloor) {
        LogUtils.debug(TAG, "onFloorFocusChange fromChild = " + fromChild
                + " fromFloorView = " + fromFloorView + " fromFloor = " + fromFloor);

        LogUtils.debug(TAG, "onFloorFocusChange toChild = " + toChild
                + " toFloorView = " + toFloorView + " toFloor = " + toFloor);

        // A playable child with a background play item counts as having no floor background for
        // the "from" side.
        String fromFloorBackgroundImageUrl = (fromChild instanceof PlayableView
                && ((PlayableView)fromChild).hasBackgroundPlayItem()) ? null :
                (fromFloor == null ? null : fromFloor.getBackgroundImage());

        String toFloorBackgroundImageUrl = null;
        // For the "to" side, a playable child uses the big image of its first background item;
        // otherwise the floor's own background image is used, or null when there is no floor.
        if (toChild instanceof PlayableView
                && ((PlayableView)toChild).hasBackgroundPlayItem()) {
            Recommend recommend = ((PlayableView)toChild).getBackgroundPlayItem();
            if (recommend != null && !ListUtils.isEmpty(recommend.getItems())) {
                toFloorBackgroundImageUrl = recommend.getItems().get(0).getBigImage();
            }
        } else if (toFloor != null) {
            toFloorBackgroundImageUrl = toFloor.getBackgroundImage();
        }

        LogUtils.debug(TAG, "onFloorFocusChange fromFloorBackgroundImageUrl = " + fromFloorBackgroundImageUrl
                + " toFloorBackgroundImageUrl = " + toFloorBackgroundImageUrl);

        // Nothing changes when both URLs are empty or when they are equal. Example: leaving a
        // floor with "A" for a plain floor with "B" first resets A's floor (default shown, not
        // focused), then sets B with the default shown and focused. A playable target passes false
        // for both flags instead.
        if (!TextUtils.isEmpty(fromFloorBackgroundImageUrl) ||
                !TextUtils.isEmpty(toFloorBackgroundImageUrl)) {
            if (!TextUtils.equals(fromFloorBackgroundImageUrl, toFloorBackgroundImageUrl)) {
                setBackgroundImageByFloor(fromFloor, fromFloorBackgroundImageUrl, true, false);
                if (toChild instanceof PlayableView
                        && ((PlayableView)toChild).hasBackgroundPlayItem()) {
                    setBackgroundImageByFloor(toFloor, toFloorBackgroundImageUrl, false, false);
                } else {
                    setBackgroundImageByFloor(toFloor, toFloorBackgroundImageUrl, true, true);
                }
            }
        }
    }

    public final void showConfirmDialog(int countDownTime, String title, final PlayRequest playRequest, Boolean isContinue){
        // Without a dialog nothing happens. The focus at show time is captured for the dismiss
        // listener, so closing the dialog returns focus there.
        if(autoJumpDialog!=null) {
            autoJumpDialog.setTitle(title);
            autoJumpDialog.setConfirmFocused(isContinue);
            autoJumpDialog.setConfirmListener((v) -> onConfirmClicked(playRequest, v));
            autoJumpDialog.setCancelListener((v) -> onCancelClicked(playRequest, v));
            View focusView = getActivity().getCurrentFocus();
            autoJumpDialog.setOnDismissListener(((dialog) ->
                    onDialogDismissed(focusView, dialog)));
            autoJumpDialog.setCountDownTime(countDownTime);
            autoJumpDialog.show();
        }
    }

    /**
     * Confirm and cancel both dismiss the dialog and send the same play request back, as 1010 or
     * 1011.
     */
    private void onConfirmClicked(PlayRequest playRequest, View view){
        autoJumpDialog.dismiss();
        LogUtils.debug(TAG, "send confirm event to VideoAutoJumpHelper");
        eventDispatcher.process(1010, playRequest);
    }

    private void onCancelClicked(PlayRequest playRequest, View view){
        autoJumpDialog.dismiss();
        LogUtils.debug(TAG, "send cancel event to VideoAutoJumpHelper");
        eventDispatcher.process(1011, playRequest);
    }

    private void onDialogDismissed(View focusView, DialogInterface dialog){
        // When nothing was focused at show time, focus falls back to the tab row.
        if(focusView!=null){
            focusView.requestFocus();
        }else{
            tabHolder.requestFocus();
        }
    }

    public final void clearVideoStreamCache() {
        // Runs on the order broadcast and on every onResume. It hides the presenter's loading
        // state and broadcasts 2006 and 5006 to the floors and listeners.
        if (homeFocusView != null) {
            homeFocusView.hideLoading();
        }

        eventDispatcher.process(2006);
        eventDispatcher.process(5006);
    }

    public final void notifyChildModeUnlocked() {
        LogUtils.debug(TAG, "[RecommendPoolFragment.notifyChildModeUnlocked]");
        // dispatch case 6001 lands here and sends 6001 on through process, so it reaches
        // postProcess's listeners on the main thread.
        eventDispatcher.process(6001);
    }

    public final int findTabIndexByCode(String code, final List<NavPageFlow> tabs) {
        // Returns the index of the first tab whose code equals the given code, and 0 when the code
        // is empty or unmatched. Example: codes [a, b, c] and "b" give 1, while "z" gives 0.
        if (TextUtils.isEmpty(code)) {
            return 0;
        } else {
            for (NavPageFlow tab : tabs) {
                if (code.equals(tab.getCode())) {
                    return tabs.indexOf(tab);
                }
            }
            return 0;
        }
    }

    public void onConnectivityChanged(boolean connected) {
        LogUtils.debug(TAG, "onConnectivityChanged " + connected);
        // Only a regained connection does anything: the floors reload and the logos and background
        // are re-evaluated. Losing the connection only logs.
        if (connected) {
            refreshContent();
            refreshTopLogo();
            refreshBgState();
        }
    }

    public final void refreshContent() {
        if (floorAdapter != null) {
            floorAdapter.reloadFloors();
        }
    }

    @Override
    public void notifyFloorDataReceived(String tabCode, List<? extends FloorCollection> floors) {
        String currentTabCode = floorAdapter.getCurrentTabCode();
        LogUtils.debug(TAG, "notifyFloorDataReceived current tab is " + currentTabCode
                + " tabCode = " + tabCode + " floors = " + floors);
        // Only single-tab pages react, and only to data for the tab the floors currently show;
        // multi-tab pages are left to floorAdapter.
        if (TextUtils.equals(currentTabCode, tabCode) && tabAdapter.getCount() == 1) {
            ((ContentViewImpl) floorAdapter.getContentView()).reloadFloors();
            statusBar.setVisibility(View.VISIBLE);
            // applyTabLayout asks for the floors' focus before they have arrived; while nothing
            // holds focus, the first floor takes it once laid out.
            if (getActivity() != null && getActivity().getCurrentFocus() == null) {
                floorAdapter.focusFirstFloorAfterLayout();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtils.debug(TAG, "[onHiddenChanged] hidden=" + hidden);

        // Floors are active exactly while the page is visible. The background and logos are
        // refreshed in both directions.
        notifyGuideVideo(!hidden);

        refreshBgState();
        refreshTopLogo();

        // Hiding pauses focus playback and broadcasts 3006; showing resumes it and broadcasts
        // 3005.
        if (hidden) {
            streamController.pauseFocus();
            eventDispatcher.process(3006);
        } else {
            streamController.resumeFocus();
            eventDispatcher.process(3005);
        }
    }

    /**
     * Called by the host activity once its loader (open/login) is done: the page data is requested
     * now (nothing happens until a PersonalParam has been applied).
     */
    public void onLoaderReady() {
        requestFloorData();
    }

    /**
     * Called by the host activity after every key while the page is visible: outside the menu the
     * focused view is remembered, so closing the menu later returns there.
     */
    public void onKeyPressed() {
        Activity activity = getActivity();
        if (activity != null && !menuController.isShowing() && activity.getCurrentFocus() != null) {
            lastFocusView = activity.getCurrentFocus();
        }
    }

    /**
     * True when nothing of the app lies behind this page (it was started on its own, e.g. from a
     * shortcut), so leaving it should bring up the launcher.
     */
    public boolean shouldReturnToLauncher() {
        Activity activity = getActivity();
        return activity != null && activity.isTaskRoot();
    }

    public final void notifyGuideVideo(boolean foreground) {
        LogUtils.debug(TAG, "[notifyGuideVideo] " + foreground);

        floorAdapter.setFloorsActive(foreground);
    }

    @Override
    public void onPause() {
        // Mirrors onResume in reverse: the observer is removed, 3003 is broadcast, the stream is
        // paused and the floors go inactive, all before super.onPause.
        ChildInfoObserverUtils.Companion.getInstance().unregisterChildInfoObserver(statusListener);

        eventDispatcher.process(3003);
        streamController.pauseForeground();
        notifyGuideVideo(false);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Floors are activated and the stream cache is cleared on every resume, then the stream
        // resumes and 3004 is broadcast. The logo listeners removed in onStop are restored, and
        // the child-info observer is registered again.
        notifyGuideVideo(true);
        clearVideoStreamCache();

        streamController.resumeForeground();
        eventDispatcher.process(3004);

        topLogo.setLogoListener(this);
        bottomLogo.setLogoListener(this);

        ChildInfoObserverUtils.Companion.getInstance().registerChildInfoObserver(statusListener);
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "[onStop]");

        // Logo callbacks stop while stopped; onResume sets them again.
        topLogo.setLogoListener(null);
        bottomLogo.setLogoListener(null);

        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView: ");

        // Views are built only on the first call; later calls return the same rootLayout with its
        // state kept. The container's context is used, so this first call needs a non-null
        // container.
        if (rootLayout == null) {
            final int screenHeight;

            jumpUtil = RecommendViewJumpBuilder
                    .INSTANCE
                    .getRecommendViewJumpInstance();

            autoJumpDialog = new CountDownDialog2(container.getContext());

            homeFocusView = new PersonalPresenter();

            rootLayout = (RelativeLayout) inflater.inflate(R.layout.recommend_pool_fragment,
                    container, false);
            frontImage = rootLayout.findViewById(R.id.recommend_pool_front_image);
            floorView = rootLayout.findViewById(R.id.multi_floor_view);

            bgView = rootLayout.findViewById(R.id.launcher_background);

            View backgroundView = rootLayout.findViewById(R.id.launcher_play_bg);
            backgroundView.setBackgroundDrawable(null);

            // screenWidth must be set before initView, whose sizing helpers read it.
            screenWidth = DisplayUtils.getScreenWidth(container.getContext());

            screenHeight = DisplayUtils.getScreenHeight(container.getContext());

            initView(inflater, screenHeight);

            initMenuController();
            attachMessageListener();
        }
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity != null) {
            // Mirrors onCreate: the receiver is unregistered only when an activity is present.
            activity.unregisterReceiver(orderEventReceiver);
        }

        super.onDestroy();
    }

    public void onError(int errCode, String reserve) {

    }

    public void onFirstFramePlay() {

    }

    /**
     * Playback callbacks from PlayerListener have no body on this page.
     */
    @Override
    public void onMediaStarted(Tracer tracer) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onMediaPrepared(Tracer tracer) {

    }

    @Override
    public void onMediaFinished(Tracer tracer) {

    }

    @Override
    public void onMediaChanged(Tracer tracer, boolean ready) {

    }

    @Override
    public void onRecommendLoaded(Recommend recommend, VideoStreamData videoStreamData) {
        LogUtils.debug(TAG, "[RecommendPoolFragment.bindVideoStreamData] recommend=" + recommend
                + ", data=" + videoStreamData);

        // Presenter results are relayed as events, so floors, notifyListener and the activity
        // receive them on the main thread: 2014 here, 2002, 5002, 5004 and 2004 below.
        eventDispatcher.process(2014, recommend, videoStreamData);
    }

    @Override
    public void onRecommendItemLoaded(Recommend recommend, VideoStreamViewData videoStreamViewData) {
        LogUtils.debug(TAG, "[PersonalizedRecmdFragment.bindVideoStreamViewData] recommend=" + recommend
                + ", data=" + videoStreamViewData);

        eventDispatcher.process(2002, recommend, videoStreamViewData);
    }

    @Override
    public void onRecommendListLoaded(List<Recommend> recommends, List<VideoStreamViewData> videoStreamListViewData) {
        LogUtils.debug(TAG, "[PersonalizedRecmdFragment.bindListVideoStreamViewData] recommends=" + recommends
                + ", dataList=" + videoStreamListViewData);

        eventDispatcher.process(5002, recommends, videoStreamListViewData);
    }

    @Override
    public void onRecommendPageLoaded(List<Recommend> recommends, int indicator, PlayRequest playRequest) {
        LogUtils.debug(TAG, "[PersonalizedRecmdFragment.bindListVideoAuthData] recommends=" + recommends
                + ", indicator=" + indicator + ", data=" + playRequest);

        eventDispatcher.process(5004, recommends, indicator, playRequest);
    }

    @Override
    public void onRecommendDetailLoaded(Recommend recommend, PlayRequest playRequest) {
        LogUtils.debug(TAG, "[PersonalizedRecmdFragment.bindVideoStreamAuthData] recommend=" + recommend
                + ", data=" + playRequest);

        eventDispatcher.process(2004, recommend, playRequest);
    }

    public void hideFragment(int toCodePos) {
        // Focus is saved before hiding so onShown can return to it. requireActivity throws when
        // detached, and the activity's onReset runs only when the activity implements
        // EventListener.
        FragmentActivity ac = getActivity();
        if (ac != null) {
            lastFocusView = getActivity().getCurrentFocus();
            LogUtils.debug(TAG, "hide lastFocusView = " + lastFocusView);
        }
        FragmentManager fm
                = requireActivity().getSupportFragmentManager();
        fm.beginTransaction().hide(this).commit();
        if (ac instanceof EventListener) {
            ((EventListener) getActivity()).onReset();
        }
    }

    public void onShown(int codePos, boolean firstShow, boolean reload, String code, String extra) {
        long start = System.currentTimeMillis();
        // The presenter is refreshed on each show until shortcuts have arrived.
        if (shortcuts == null) {
            initProgramData();
        }

        if (getActivity() != null) {
            LogUtils.debug(TAG, "show: isAdded = " + isAdded());
            if (isAdded()) {
                FragmentManager fm
                        = requireActivity().getSupportFragmentManager();
                fm.beginTransaction().show(this).commit();
            }
        }

        // Focus saved by hideFragment, the menu or a key press is restored once and then cleared,
        // so a later show does not reuse it.
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
            lastFocusView = null;
        }
    }

    @Override
    public void onShortcutsLoaded(List<ShortcutItem> shortcuts) {
        // A non-null list stops onShown from refreshing the presenter again.
        this.shortcuts = shortcuts;
    }
}
