/*
 * Hosts one tab's floors: a vertical TvRecyclerView of floor rows, with a progress bar and a
 * "loading" text layered above it. switchTab records the tab code, clears old floors and calls
 * loadFloorPage. loadFloorPage hands contentPresenter the tab, the page index, floorBindCallback
 * for failures and floorMeasurer for grid geometry. Results come back through onTabDataLoaded,
 * which drops replies for another tab or for a detached view before filling floorAdapter. Along
 * the way, FloorFocusInterceptor steers D-pad moves between floors, a global focus listener
 * reports changes of focused floor, and program queries are forwarded to programInterface.
 */
package com.lanvezo.ott.launcher.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import floor.ContentSwitchListener;
import floor.FloorFocusChangedListener;
import focus.FloorFocusListener;
import focus.FloorHolder;
import focus.FocusSearchInterceptor;

import app.recommend.TabContentPresenter;

import app.play.PlayCallback;

import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.FloorCollectionType;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.MeasureFloorParams;
import com.lanvezo.ott.data.entity.stream.MeasuredRecommendParams;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.TabBlockLayoutManager;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.cell.SimpleRecommendView;
import com.lanvezo.widget.floor.FloorScrollView;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.FloorViewWithTitle;
import com.lanvezo.widget.floor.TabFloorViewGroup;
import com.lanvezo.widget.floor.VideoListFloorView;
import com.lanvezo.widget.floor.title.AdjustTitleView;

import app.home.callback.TabPageListener;

import app.channellist.VariableFloorAdapter;

import app.helper.DisplayUtil;

import app.event.EventManager;
import app.event.EventTarget;

import app.util.FloorMeasurer;

import observer.FloorDataListener;
import observer.WeakObserver;

import exposure.ExposureHelper;

import kotlin.Pair;

import app.countdown2.LowMemoryChecker;
import app.countdown2.ShakeFocusUtil;

import app.shine.view.FloorSpacingDecoration;

import app.batch.ScheduleProgramCustomer;

import cell.FloorCell;
import cell.PageVisibilityInterface;
import widget.PlayableView;
import program.ProgramEvent;
import program.ProgramInterface;
import content.ProgramProvider;

import design.DesignConstants;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContentViewImpl extends RelativeLayout implements TabPageListener, View.OnClickListener, View.OnFocusChangeListener, EventTarget, ProgramProvider, PageVisibilityInterface, RecyclerView.ChildDrawingOrderCallback, FocusSearchInterceptor {

    private static final String TAG = "ContentViewImpl";
    public final TvRecyclerView floorList;
    public final VariableFloorAdapter floorAdapter;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    public TabBlockLayoutManager layoutManager;
    public String tabCode;
    public int tabIndex;
    public int pageIndex;
    public View.OnFocusChangeListener onItemFocusChangeListener;
    public View.OnClickListener onItemClickListener;
    public FocusSearchInterceptor focusSearchInterceptor;
    public FloorFocusChangedListener floorFocusChangedListener;
    public ProgramInterface programInterface;
    public boolean visible;
    public FloorDataListener floorDataListener;
    public ContentSwitchListener contentSwitchListener = null;
    public boolean floorLoadPending = false;
    public final FloorSpacingDecoration spacingDecoration;
    /**
     * Kept in a field so that onDetachedFromWindow removes the same listener instance that
     * onAttachedToWindow added. A fresh method reference would not match the registered one.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener = this::dispatchFocusChange;

    public ContentViewImpl(Context context) {
        this(context, null);
    }

    public ContentViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the list, its recycled pool, spacing, layout manager and loading views in that order.
     * setupFloorList needs layoutManager and floorAdapter to exist already, and the loading views
     * are added after the list so they draw above it.
     */
    public ContentViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With clipping off, scaled or framed focused cells can draw past this layout's bounds
        // instead of being cut at the edge.
        setClipChildren(false);
        floorList = new TvRecyclerView(getContext());
        floorList.setCenterFocus(true);
        // Routes drawing order through onGetChildDrawingOrder, which draws the focused floor last
        // so it overlaps its neighbours.
        floorList.setChildDrawingOrderCallback(this);
        addView(floorList, new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        layoutManager = new TabBlockLayoutManager(context);
        // The adapter receives this view three times, as the partner that item focus, click and
        // other callbacks are wired back to.
        floorAdapter = new VariableFloorAdapter(this, this, this);
        floorList.setAdapter(floorAdapter);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // On low-memory devices each listed floor view type may keep zero recycled views. Floors
        // scrolled off screen are then dropped rather than cached, trading rebinding cost for
        // memory.
        if (LowMemoryChecker.isLowMemory()) {
            pool.setMaxRecycledViews(FloorCollectionType.NONE.getType(), 0);
            pool.setMaxRecycledViews(FloorCollectionType.SINGLE.getType(), 0);
            pool.setMaxRecycledViews(FloorCollectionType.TAB.getType(), 0);
            pool.setMaxRecycledViews(FloorCollectionType.LIST_VIDEO.getType(), 0);
        }

        floorList.setRecycledViewPool(pool);

        int width = DisplayUtil.getScreenWidth(context);
        // Gap between floors scales with screen width against a 1920 design. At 1920 px it is 137
        // px; at 1280 px it is 1280*137/1920 = 91 after integer division.
        spacingDecoration = new FloorSpacingDecoration(width * 137 / 1920);
        floorList.addItemDecoration(spacingDecoration);
        setupFloorList(context, width);

        initLoadingView(context);

        // Scroll state changes are passed on to the adapter, so floors can react to the list
        // starting or stopping its scroll.
        floorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                floorAdapter.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    /**
     * Resolves both the old and new focus to their floor item view and their Floor entry. The
     * listener is told only when the Floor differs, so moves between cells of the same floor stay
     * silent.
     */
    private void dispatchFocusChange(View oldFocus, View newFocus) {
        if (floorFocusChangedListener != null) {
            View newFloorViewGroup = findFloorView(newFocus);
            View oldFloorViewGroup = findFloorView(oldFocus);
            Floor newFloor = findFloor(newFocus, newFloorViewGroup);
            Floor oldFloor = findFloor(oldFocus, oldFloorViewGroup);
            if (oldFloor == newFloor) {
                return;
            }
            LogUtils.debug(TAG, "floorView floor focus change old = " + oldFloor + " new = " + newFloor, new Object[0]);
            floorFocusChangedListener.onFloorFocusChange(oldFocus, oldFloorViewGroup, oldFloor, newFocus, newFloorViewGroup, newFloor);

        }
    }

    /**
     * For a tab floor group, the group itself maps the focused child to one of its floors. Any
     * other item is looked up by adapter position, and the first Floor of that collection is
     * returned. The result is null when the collection is missing or holds no floors.
     */
    public final Floor findFloor(View view, View floorViewGroup) {
        if (floorViewGroup instanceof TabFloorViewGroup) {
            return ((TabFloorViewGroup) floorViewGroup).getFloorByChildView(view);
        } else {
            int position = floorList.getChildAdapterPosition(floorViewGroup);
            FloorCollection collection = floorAdapter.getFloor2(position);
            if (collection == null || collection.getFloors() == null || collection.getFloors().isEmpty()) {
                return null;
            } else {
                return collection.getFloors().get(0);
            }
        }
    }

    /**
     * Climbs the parent chain until the parent is floorList and returns that direct list item, the
     * floor row containing the focus. It returns null for a null view or when the chain reaches a
     * parent that is not a ViewGroup, as it does above the view hierarchy's root.
     */
    public final View findFloorView(View focus) {
        if (focus == null) {
            return null;
        }
        ViewParent viewGroup = focus.getParent();
        if (!(viewGroup instanceof ViewGroup)) {
            return null;
        }
        if (viewGroup == floorList) {
            return focus;
        }
        return findFloorView((View) viewGroup);
    }


    /**
     * True only when the last visible adapter position is the final item and the list cannot
     * scroll further down. Seeing the last row is not enough if part of it is still below the
     * edge.
     */
    public boolean isAtBottom() {

        int lastVisiblePosition = floorList.getLastVisiblePosition();
        boolean bottom = floorList.canScrollVertically(1);

        return lastVisiblePosition >= floorList.getItemCount() - 1 && !bottom;
    }

    /**
     * Decides whether the focused view sits on the top edge of the content. That requires the
     * first attached row to be adapter position 0 or below, and nothing focusable above the view
     * within that row.
     */
    public boolean shouldShowTopForFocus(View focusedView) {
        LogUtils.debug(TAG, "isFocusViewIsChildAndShouldShowTop selectedPosition = " + floorList.getSelectedPosition(), new Object[0]);
        View firstView = floorList.getChildAt(0);
        int firstPosition = floorList.getChildAdapterPosition(firstView);
        // A position of 0 or less counts, which also admits RecyclerView.NO_POSITION (-1) for a
        // child not yet bound.
        boolean isFirstFloor = firstPosition <= 0;

        boolean shouldShowTop;

        if (isFirstFloor) {
            ViewGroup firstViewGroup = (ViewGroup) firstView;

            boolean isFocusViewIsChild = isFocusedViewChild(focusedView, firstViewGroup);
            LogUtils.debug(TAG, "isFocusViewIsChildAndShouldShowTop focusedView isFocusedViewIsChild = " + isFocusViewIsChild, new Object[0]);

            if (!isFocusViewIsChild) {
                shouldShowTop = false;
            } else if (firstView instanceof VideoListFloorView) {
                shouldShowTop = true;
            } else if (firstView instanceof TabFloorViewGroup) {
                TabFloorViewGroup group = (TabFloorViewGroup) firstView;
                // Inside a tab floor group, only focus within its floor view is checked for
                // anything above it. Focus elsewhere in the group, such as its tabs, is treated as
                // already at the top.
                if (isFocusedViewChild(focusedView, group.getFloorView())) {
                    View next = FocusFinder.getInstance().findNextFocus(group.getFloorView(), focusedView, View.FOCUS_UP);
                    shouldShowTop = next == null;
                } else {
                    shouldShowTop = true;
                }
            } else {
                View topFocusedView = FocusFinder.getInstance().findNextFocus(firstViewGroup, focusedView, View.FOCUS_UP);
                LogUtils.debug(TAG, "isFocusViewIsChildAndShouldShowTop nextFocusUpChildView = " + topFocusedView, new Object[0]);
                // A title view found above still counts as top, since titles are not cells the
                // user moves into.
                shouldShowTop = topFocusedView == null || topFocusedView instanceof AdjustTitleView;
            }
        } else {
            shouldShowTop = false;
        }

        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty isFocusViewIsChildAndShouldShowTop = " + shouldShowTop, new Object[0]);

        return shouldShowTop;
    }

    /**
     * Depth-first search: it checks the direct children first, then recurses into each child
     * ViewGroup and stops at the first hit. A null argument gives false, and a view is not
     * reported as its own child.
     */
    public final boolean isFocusedViewChild(View focusedView, ViewGroup parentView) {
        if (focusedView == null || parentView == null) {
            return false;
        }
        int childIndex = parentView.indexOfChild(focusedView);
        if (childIndex >= 0) {
            return true;
        }
        boolean result = false;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View tmpFocusedView = parentView.getChildAt(i);
            if (tmpFocusedView instanceof ViewGroup) {
                result = isFocusedViewChild(focusedView, (ViewGroup) tmpFocusedView);
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only the highlight flag reaches the adapter; position is not used.
     */
    public void updateAdapter(boolean isActiveOfFocus, int position) {
        floorAdapter.setHighlighted(isActiveOfFocus);
    }

    /**
     * One-shot: focus is requested on the list's next layout pass, once children exist to take it.
     * The listener then removes itself so later layouts do not pull focus back.
     */
    public void focusRecyclerAfterLayout() {
        floorList.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                floorList.requestFocus();
                floorList.removeOnLayoutChangeListener(this);
            }
        });
    }


    /**
     * An empty adapter restarts loading from page 0. If the adapter holds data but no rows are
     * attached, it forces a rebind instead of fetching again.
     */
    public void reloadFloors() {

        if (floorAdapter == null) {
            return;
        }
        LogUtils.debug(TAG, "flooradatpter=" + floorAdapter.getItemCount() + "," + floorList.getChildCount(), new Object[0]);


        if (floorAdapter.getItemCount() == 0) {
            pageIndex = 0;
            loadFloorPage();
        } else {

            if (floorList.getChildCount() == 0) {
                floorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Order matters: the adapter resets its floors, then each attached row that is a FloorHolder
     * resets its own state, and only then is the adapter's data cleared.
     */
    public final void resetContentView() {
        LogUtils.debug(TAG, "resetContentView", new Object[0]);
        floorAdapter.resetFloors();
        if (floorList != null) {
            for (int i = 0; i < floorList.getChildCount(); i++) {
                View view = floorList.getChildAt(i);
                if (view != null && view instanceof FloorHolder) {
                    ((FloorHolder) view).resetFloor();
                }
            }
        }
        floorAdapter.clearFloors();
    }

    /**
     * 设置ContentView是否可见
     */
    public void setVisible(boolean visible) {
        // Hiding cancels any floor load. Visibility is then pushed to attached FloorCell rows
        // only, because rows outside the list are not reached here.
        this.visible = visible;
        if (!visible) {
            cancelFloorLoad();
        }
        for (int i = 0; i < floorList.getChildCount(); i++) {
            View child = floorList.getChildAt(i);
            if (child instanceof FloorCell) {
                ((FloorCell) child).setContentVisible(this.visible);
            }
        }

        // Becoming visible while a load is still pending calls showLoading again, so the pending
        // state is shown when the page comes back.
        if (visible && floorLoadPending) {
            showLoading();
        }
    }

    public final void showLoading() {
        LogUtils.debug(TAG, "showLoading:" + tabCode, new Object[0]);
    }

    public final void dismissLoading() {
        LogUtils.debug(TAG, "dismissLoading:" + tabCode, new Object[0]);
        // The listener only logs on the next layout and then removes itself; the load is cancelled
        // straight away.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                LogUtils.debug(TAG, "dismissLoading addOnLayoutChangeListener:" + tabCode, new Object[0]);
                removeOnLayoutChangeListener(this);
            }
        });
        cancelFloorLoad();
    }

    public final void showLoadingText() {
        loadingText.setVisibility(View.VISIBLE);
    }

    public final void hideLoadingText() {
        // INVISIBLE rather than GONE, so the text keeps its place in the layout.
        loadingText.setVisibility(View.INVISIBLE);
    }

    /**
     * 按showtype取焦点
     */
    public void requestFocusAt(int showType) {
        // Only the first attached row is searched, and only when it is a FloorViewWithTitle.
        // Nothing is focused when no cell matches showType.
        View view = floorList.getChildAt(0);
        if (view instanceof FloorViewWithTitle) {
            View childAt = ((FloorViewWithTitle) view).findRecommendViewByShowType(showType);
            if (childAt != null) {
                childAt.requestFocus();
            }
        }
    }

    public void setContentPresenter(PlayCallback presenter) {
        contentPresenter = presenter;
    }

    /**
     * Defaults to a TabContentPresenter; setContentPresenter must replace it before loadFloorPage
     * for another presenter to be used.
     */
    public PlayCallback contentPresenter = new TabContentPresenter();

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemFocusChangeListener(View.OnFocusChangeListener onItemFocusChangeListener) {
        this.onItemFocusChangeListener = onItemFocusChangeListener;
    }

    public void setFloorsFocusable(boolean focusable) {
        floorAdapter.setItemsFocusable(focusable);
    }

    @Override
    public void setEventManager(EventManager eventManager) {
        floorAdapter.setEventManager(eventManager);
    }

    public void setProgramInterface(ProgramInterface programInterface) {
        this.programInterface = programInterface;
    }

    public void setShouldShowBackground(boolean should) {
        shouldShowBackground = should;
    }

    /**
     * Passed to the presenter with every page request in loadFloorPage.
     */
    public boolean shouldShowBackground = true;

    public final void setupFloorList(Context context, int width) {
        // FloorView 左右边距120px，第一个列表要包含在焦点内（焦点框大于焦点缩放元素）
        int space = width * (120 - (DesignConstants.focusFrameSize / 2)) / 1920;
        floorList.setClipChildren(false);
        floorList.setPadding(space, 0, space, 0);
        LogUtils.debug(TAG, "init floorView width = " + (width - space * 2) + " h padding = " + space, new Object[0]);
        // The interceptor is set before the layout manager is attached, so the first focus search
        // already goes through it.
        layoutManager.setFocusInterceptor(new FloorFocusInterceptor());
        // Item focus and clicks are routed to this view, which forwards them to the listeners set
        // through the public setters.
        floorAdapter.setOnItemFocusListener(this);
        floorAdapter.setOnItemClickListener(this);
        floorList.setLayoutManager(layoutManager);
    }

    /**
     * Adds the progress bar and the loading text as children on top of floorList. The bar starts
     * GONE and the text starts INVISIBLE.
     */
    public final void initLoadingView(Context context) {
        LogUtils.debug(TAG, "initLoadingView " + this.toString(), new Object[0]);
        loadingProgress = new ProgressBar(context);
        loadingProgress.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_round));
        loadingProgress.setIndeterminate(true);
        int size = context.getResources().getDimensionPixelSize(R.dimen.px120);
        LayoutParams lp = new LayoutParams(size, size);
        DisplayUtil.getScreenWidth(context);
        int height = DisplayUtil.getScreenHeight(context);
        // Centers the bar vertically, then lifts it by 249/1080 of the screen height. At height
        // 1080 with bar size S, the margin is (1080-S)/2 - 249.
        lp.topMargin = (height - size) / 2 - 249 * height / 1080;
        lp.addRule(CENTER_HORIZONTAL);
        loadingProgress.setVisibility(GONE);
        addView(loadingProgress, lp);

        loadingText = new TextView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT, TRUE);
        // Bottom padding of 276/1080 of the height, 276 px at 1080, moves the centered text
        // upward.
        loadingText.setPadding(0, 0, 0, DisplayUtil.getScreenHeight(context) * 276 / 1080);
        loadingText.setText(R.string.loading_floor);
        loadingText.setVisibility(View.INVISIBLE);
        loadingText.setTextAppearance(context, R.style.text_style_loading_floor);
        addView(loadingText, lp);

    }

    /**
     * Loaded once floors are laid out and the adapter holds floor data.
     */
    @Override
    public boolean isLoaded() {
        return !isFloorEmpty();
    }

    public boolean isFloorEmpty() {
        if (floorList != null) {
            LogUtils.debug(TAG, "isFloorEmpty floor size = " + floorList.getChildCount() + " adapter size = " + floorAdapter.getItemCount(), new Object[0]);
            // Both counts must be non-zero. An adapter holding five floors with no rows laid out
            // yet still counts as empty.
            return Math.min(floorList.getChildCount(), floorAdapter.getItemCount()) == 0;
        } else {
            return true;
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setContentSwitchListener(ContentSwitchListener listener) {
        this.contentSwitchListener = listener;
    }

    @Override
    public String getTabCode() {
        return tabCode;
    }

    public int getSelectFloorType() {
        // Returns the adapter view type of the currently selected position.
        return floorAdapter.getItemViewType(floorList.getSelectedPosition());
    }

    public void scrollToFirst() {
        if (floorList != null) {
            floorList.scrollToPosition(0);
        }
    }

    public int getScrollState() {
        return floorList.getScrollState();
    }

    public void setFloorDataListener(FloorDataListener listener) {
        floorDataListener = listener;
    }

    public void setFloorScrollListener(RecyclerView.OnScrollListener listener) {
        floorList.addOnScrollListener(listener);
    }

    /**
     * Only rows currently attached that are PlayableView receive the flag; rows bound later are
     * not reached here.
     */
    public void setFloorsActive(boolean active) {
        for (int i = 0; i < floorList.getChildCount(); i++) {
            View child = floorList.getChildAt(i);
            if (child instanceof PlayableView) {
                PlayableView floor = (PlayableView) child;
                floor.setPlayActive(active);
            }
        }
    }

    public FloorCollection getFirstFloorCollection() {
        return floorAdapter.getFloor2(0);
    }

    public View getFirstFloorView() {
        if (floorList.getChildCount() > 0) {
            return floorList.getChildAt(0);
        }
        return null;
    }

    public void setOnFloorFocusChangedListener(FloorFocusChangedListener listener) {
        this.floorFocusChangedListener = listener;
    }

    /**
     * Installed on the layout manager to replace its focus search. The next view is searched
     * across the whole floorList rather than inside the current row.
     */
    public class FloorFocusInterceptor implements TabBlockLayoutManager.FocusInterceptor {

        public FloorFocusInterceptor() {
        }

        @Override
        public View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction) {
            View next = null;
            switch (direction) {
                // With no target to the left or right, the focused view shakes and focus stays put
                // by returning it. Returning null could let focus leave the list.
                case View.FOCUS_LEFT:
                    next = FocusFinder.getInstance().findNextFocus(floorList, focused, direction);
                    if (next == null) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                        next = focused;
                    }
                    break;
                case View.FOCUS_RIGHT:
                    next = FocusFinder.getInstance().findNextFocus(floorList, focused, direction);
                    if (next == null) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                        next = focused;
                    }
                    break;
                case View.FOCUS_UP:
                    next = FocusFinder.getInstance().findNextFocus(floorList, focused, direction);
                    // Moving up onto a recommend view that asks for redirection sends focus to the
                    // last focused view of its FloorScrollView parent. Up never shakes; a null
                    // result is returned as is.
                    if (next instanceof SimpleRecommendView && ((SimpleRecommendView) next).shouldRedirectToLastFocus()) {
                        ViewGroup parent = (ViewGroup) next.getParent();
                        if (parent instanceof FloorScrollView) {
                            next = ((FloorScrollView) parent).getLastFocusView();
                        }
                    }
                    break;
                case View.FOCUS_DOWN:
                    next = FocusFinder.getInstance().findNextFocus(floorList, focused, direction);
                    if (next != null) {
                        // Only a move into a different floor row is rewritten. Tab floors resume
                        // at their last focused tab, and rows implementing FloorFocusListener
                        // start at their first focus view when they offer one.
                        View parent = findFloorChildOf(ContentViewImpl.this, next);
                        if (findFloorChildOf(ContentViewImpl.this, focused) != parent) {
                            if (parent instanceof TabFloorViewGroup) {
                                TabFloorViewGroup floor = (TabFloorViewGroup) parent;
                                next = floor.getLastFocusTab();
                            } else if (parent instanceof FloorFocusListener) {
                                FloorFocusListener listener = (FloorFocusListener) parent;
                                View tryFocusToFirst = listener.getFirstFocusView();
                                LogUtils.debug(TAG, "onInterceptFocusSearch tryFocusToFirst = " + tryFocusToFirst, new Object[0]);
                                if (tryFocusToFirst != null) {
                                    next = tryFocusToFirst;
                                }
                            }
                        }
                        LogUtils.debug(TAG, "onInterceptFocusSearch focusView = " + next, new Object[0]);
                    }
                    // No row below: the view shakes for DPAD_DOWN and keeps focus.
                    if (next == null) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN);
                        next = focused;
                    }
                    break;
            }
            // Directions other than the four D-pad ones fall through with next still null.
            LogUtils.debug(TAG, "onInterceptFocusSearch focused = " + focused + " next = " + next, new Object[0]);
            return next;
        }
    }


    /**
     * Static bridge used by the inner interceptor to run findFloorChild on the given instance.
     */
    private static View findFloorChildOf(ContentViewImpl itemView, View view) {
        return itemView.findFloorChild(view);
    }

    /**
     * Same upward walk as findFloorView, returning the direct child of floorList that holds the
     * view. Null input gives null.
     */
    public final View findFloorChild(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent == floorList) {
                return view;
            } else {
                return findFloorChild((View) parent);
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(view);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (onItemFocusChangeListener != null) {
            onItemFocusChangeListener.onFocusChange(view, b);
        }
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor interceptor) {
        this.focusSearchInterceptor = interceptor;
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the pending flag and cancels loading before detaching, and unregisters the global
        // focus listener that onAttachedToWindow registered.
        LogUtils.debug(TAG, "removeLoadFloorTask ", new Object[0]);
        floorLoadPending = false;
        cancelFloorLoad();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        // The global focus listener is registered on each attach and removed on each detach, so
        // attach and detach calls stay paired.
        super.onAttachedToWindow();
        LogUtils.debug(TAG, "onAttachedToWindow ", new Object[0]);
        getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusListener);
    }

    @Override
    public View interceptFocusSearch(View focused, ViewGroup parent, int direction) {
        if (focusSearchInterceptor != null) {
            return focusSearchInterceptor.interceptFocusSearch(focused, parent, direction);
        } else {
            return null;
        }
    }

    /**
     * An empty code is ignored, and the same code is ignored unless forceReload. When reloading
     * the same tab, the loading text is left as it was; it is only hidden for a real change. Then
     * old floors are cleared, paging restarts at 0 and the load is marked pending before it is
     * requested.
     */
    public void switchTab(String targetTabCode, int tabIndex, boolean forceReload) {

        LogUtils.debug(TAG, "request floor set tab switchToTab = " + targetTabCode + " oldTab = " + tabCode + " force = " + forceReload, new Object[0]);
        if (TextUtils.isEmpty(targetTabCode)) {
            return;
        }
        if (!forceReload && TextUtils.equals(targetTabCode, tabCode)) {
            return;
        }
        if (!TextUtils.equals(tabCode, targetTabCode)) {
            hideLoadingText();
        }
        tabCode = targetTabCode;
        this.tabIndex = tabIndex;
        resetContentView();
        pageIndex = 0;
        showLoading();
        floorLoadPending = true;
        loadFloorPage();
    }

    public final void cancelFloorLoad() {
    }

    /**
     * Does nothing without a tab code. The presenter receives floorBindCallback to report failures
     * and floorMeasurer to size floors, while floor data arrives in onTabDataLoaded.
     */
    public final void loadFloorPage() {
        if (TextUtils.isEmpty(tabCode)) {
            return;
        }
        LogUtils.debug(TAG, "delayLoad do queryFloorPageByTabAndIndex " + tabCode, new Object[0]);
        LogUtils.debug(TAG, "Tab switch event do query floor request time = " + System.currentTimeMillis(), new Object[0]);
        contentPresenter.onPlayResult(tabCode, pageIndex, floorBindCallback, floorMeasurer, shouldShowBackground);
    }

    @Override
    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.HOME_RECOMMEND_BIND_FLOORS)
    public void onTabDataLoaded(String tabCode, List<FloorCollection> floors, List<Logo> recommends) {
        LogUtils.debug("StartTracer", "ContentViewImpl bindFloors start tabCode = " + tabCode, new Object[0]);
        LogUtils.debug(TAG, "bindFloors current tab is " + this.tabCode + " but query return tab is " + tabCode, new Object[0]);
        if (!TextUtils.isEmpty(this.tabCode) && !this.tabCode.equals(tabCode)) {
            return;
        }
        if (getParent() == null) { // 页面已经离开
            LogUtils.debug(TAG, "bindFloors getParent() == null)," + "current tab is " + this.tabCode, new Object[0]);
            return;
        }
        if (floors == null || floors.isEmpty()) {
            showLoadingText(); // 无数据
        } else {
            hideLoadingText();
            floorLoadPending = false;
            dismissLoading();
            if (this.contentSwitchListener != null) {
                this.contentSwitchListener.onLogoChanged(recommends);
            }
            floorAdapter.setFloors(floors);
            if (floorDataListener != null) {
                floorDataListener.notifyFloorDataReceived(tabCode, floors);
            }
        }
    }

    /**
     * Only failures act here. They end the pending state, but the loading text is shown only if
     * the failed tab is still the current one, so a late failure from an earlier tab does not
     * overwrite the new page.
     */
    public WeakObserver floorBindCallback = new WeakObserver() {
        @Override
        public void notifyChanged(String tabCode, boolean success) {
            LogUtils.debug(TAG, "notifyFloorBindIfError " + tabCode + "," + success, new Object[0]);
            if (!success) {
                floorLoadPending = false;
                cancelFloorLoad();
                if (TextUtils.equals(tabCode, ContentViewImpl.this.tabCode)) {
                    showLoadingText();
                }
            }
        }

        @Override
        public WeakReference<TabPageListener> getObserver() {
            // Hands out a new weak reference to this view on each call rather than a strong one.
            return new WeakReference<>(ContentViewImpl.this);
        }
    };

    /**
     * Turns each floor's grid description into pixel sizes and offsets for the floor and every
     * recommend cell in it. screenWidth is read when this field is initialized during
     * construction.
     */
    public final FloorMeasurer floorMeasurer = new FloorMeasurer() {
        public int screenWidth = DisplayUtils.getScreenWidth(ContentViewImpl.this.getContext());

        // Integer scaling, value*target/origin: scaleByRatio(400, 16, 9) = 225. An origin of 0
        // throws ArithmeticException.
        public final int scaleByRatio(int value, int originWidth, int targetWidth) {
            return (value * targetWidth) / originWidth;
        }

        // Width is the screen width minus the same side padding that setupFloorList gives
        // floorList; the offset is always 0.
        public Pair<Integer, Integer> getWidthAndOffset() {
            int space = 120 - (DesignConstants.focusFrameSize / 2);
            space = space * screenWidth / 1920;
            int width = screenWidth - space * 2;
            return new Pair<>(width, 0);
        }

        public int getSpacing() {
            return FloorView.getScaledGap(ContentViewImpl.this.getContext());
        }

        // rowScaling holds comma-separated "a:b" ratios, one per row, and row height is width*b/a.
        // For "16:9,4:3", row 1 at width 400 gives 400*3/4 = 300. An empty string or a missing row
        // gives 0, and a non-numeric part makes parseInt throw.
        public int getRowScaledSize(int row, int width, String scaling) {

            if (TextUtils.isEmpty(scaling)) {
                return 0;
            }

            String[] rs = scaling.split(",");
            if (rs.length <= row) {
                return 0;
            }

            String[] sz = rs[row].split(":");
            return scaleByRatio(width, Integer.parseInt(sz[0]), Integer.parseInt(sz[1]));
        }

        @Override
        public void measure(Floor floor) {

            int width = getWidthAndOffset().getFirst();

            int tc = floor.getCol();
            int tr = floor.getRow();

            int mh = getSpacing();
            // Each column gets width/col pixels, and one gap is taken out for the cell. With width
            // 1680, 4 columns and a gap of 20, raw is 420 and fw is 400.
            int raw = width / tc;

            int fw = raw - mh;

            // Starting at minus one gap means n rows add n-1 gaps: rows of 225 and 300 give
            // 225+20+300 = 545.
            int fh = -mh;
            int[] rh = new int[tr];

            for (int i = 0; i < tr; i++) {
                rh[i] = getRowScaledSize(i, fw, floor.getRowScaling());
                fh = fh + rh[i] + mh;
            }

            // Measures when no params exist, or when both the stored width and height differ from
            // the new ones. Stored (1680, 545) with the same width 1680 is kept even if the height
            // changed.
            if (floor.getMeasureFloorParams() == null ||
                    (floor.getMeasureFloorParams() != null
                            && (floor.getMeasureFloorParams().getWidth() != width
                            && floor.getMeasureFloorParams().getHeight() != fh))) {
                floor.setMeasureFloorParams(new MeasureFloorParams(width, fh));
                for (Recommend recmd : floor.getRecmds()) {

                    // A cell spanning w columns covers w cells and the w-1 gaps between them:
                    // 2*(400+20)-20 = 820. Its x is half a gap plus left*(fw+gap), so left 1 gives
                    // 10+420 = 430.
                    int rw = recmd.getWidth() * (fw + mh) - mh;
                    int rx = mh / 2 + recmd.getLeft() * (fw + mh);
                    int ry = 0;
                    int rz = 0;

                    // Rows above the cell's top add row height plus gap to y; the top row starts
                    // the height, and each further spanned row adds gap plus height. With rows 225
                    // and 300, top 1 and height 1 give y 245 and height 300.
                    for (int i = 0; i < recmd.getTop() + recmd.getHeight(); i++) {

                        if (i < recmd.getTop()) {
                            ry = ry + rh[i] + mh;
                        } else if (i == recmd.getTop()) {
                            rz = rh[i];
                        } else if (i < recmd.getTop() + recmd.getHeight()) {
                            rz = rz + rh[i] + mh;
                        }
                    }
                    recmd.setMeasuredRecommendParams(new MeasuredRecommendParams(rx, ry, rw, rz));
                }
            }
        }
    };


    @Override
    public String getCurrentPlayChannel() {
        if (programInterface != null) {
            return programInterface.getCurrentPlayChannel();
        }
        return null;
    }

    @Override
    public void forwardPlayEvent(String sid, ProgramEvent programEvent) {
        if (programInterface != null) {
            programInterface.forwardPlayEvent(sid, programEvent);
        }
    }

    @Override
    public void forwardProgramEvent(String currentProgram, ProgramEvent programEvent) {
        if (programInterface != null) {
            programInterface.forwardProgramEvent(currentProgram, programEvent);
        }
    }

    @Override
    public Recommend getCurrentPlayChannelRecommend() {
        if (programInterface != null) {
            return programInterface.getCurrentPlayChannelRecommend();
        }
        return null;
    }

    @Override
    public void requestScheduledProgram(ScheduleProgramRequest requestParams, ScheduleProgramCustomer customer) {
        if (programInterface != null) {
            programInterface.requestScheduledProgram(requestParams, customer);
        }
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        final View child = floorList.getFocusedChild();
        if (child != null) {
            int indexOfChild = floorList.indexOfChild(child);
            if (indexOfChild < 0) {
                return i;
            }

            if (i == childCount - 1) {
                i = indexOfChild;
            } else if (i >= indexOfChild) {
                i = Math.max(i + 1, indexOfChild);
            }
        }

        return i;
    }

    public void onFloorScroll(int state, int distance) {
        // State 0 is the idle scroll state, so exposure is recomputed only once scrolling stops.
        if (state == 0) {
            ExposureHelper.INSTANCE.debounceRecyclerView(floorList);
        }
    }

    public boolean isScrolledToTop() {
        int verticalScrollOffset = floorList.computeVerticalScrollOffset();
        LogUtils.debug(TAG, "isFocusViewIsChildAndShouldShowTop verticalScrollOffset = " + verticalScrollOffset, new Object[0]);
        // Exactly zero offset; any scroll at all reports false.
        return verticalScrollOffset == 0;
    }

    public int getSelectFloorPosition() {
        return floorList.getSelectedPosition();
    }

    public void focusFirstFloorAfterLayout() {
        // Scrolls to the top first, then gives the list focus on the next layout, when row 0 is
        // laid out; the listener removes itself afterwards.
        floorList.scrollToPosition(0);
        floorList.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                floorList.requestFocus();
                floorList.removeOnLayoutChangeListener(this);
            }
        });
    }

    public boolean isViewInFloorList(View focusedView) {
        // Matches focus at any depth inside the list, not only direct rows.
        return isFocusedViewChild(focusedView, floorList);
    }

    public void refreshVideoList() {
        // Only a VideoListFloorView in the first attached row is asked to send its request again.
        if (floorList == null || floorList.getChildAt(0) == null) {
            return;
        }
        View view = floorList.getChildAt(0);
        if (view instanceof VideoListFloorView) {
            ((VideoListFloorView) view).sendRequest();
        }
    }

    @Override
    public boolean onTabViewFocused(View view) {
        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty selectedPosition = " + floorList.getSelectedPosition(), new Object[0]);
        boolean result = false;
        if (floorList.getSelectedPosition() == 0) {
            ViewGroup focusFloor = (ViewGroup) floorList.getChildAt(0);
            boolean isFocusViewIsChild = isFocusedViewChild(view, focusFloor);
            LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty focusedView isFocusedViewIsChild = " + isFocusViewIsChild, new Object[0]);
            if (isFocusViewIsChild && FocusFinder.getInstance().findNextFocus(focusFloor, view, FOCUS_UP) == null) {
                result = true;
            }
        }
        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty isFocusViewIsChildAndNextFocusUpViewEmpty = " + result, new Object[0]);
        return result;
    }

    @Override
    public Pair<Program, String> queryProgram(String channelCode, String startTime, String endTime) {
        if (programInterface != null) {
            // Adds this view's tab code to the channel and time range before asking
            // programInterface; without one the result is null.
            return programInterface.queryTabProgram(channelCode, tabCode, startTime, endTime);
        }
        return null;
    }

    @Override
    public void dispatch(int event, Object... params) {
        // Events are passed straight to the adapter, which handles them for its floors.
        floorAdapter.dispatch(event, params);
    }

    /**
     * True only when the last attached row is also the last visible position, the view lies inside
     * that row, and the selected position is the adapter's final item, so the focus is on the very
     * last floor.
     */
    public boolean isLastFloorFocused(View view) {
        boolean result = false;
        View lastFloor = floorList.getChildAt(floorList.getChildCount() - 1);
        boolean isLastFloor = floorList.getLastVisiblePosition() == floorList.getChildAdapterPosition(lastFloor);
        if (isLastFloor) {
            boolean isFocusViewIsChild = isFocusedViewChild(view, (ViewGroup) lastFloor);
            LogUtils.debug(TAG, "isFocusViewIsChildAndLastFloor focusedView isFocusedViewIsChild = " + isFocusViewIsChild + " selectedPosition = " + floorList.getSelectedPosition(), new Object[0]);
            if (isFocusViewIsChild && floorList.getSelectedPosition() == floorAdapter.getItemCount() - 1) {
                result = true;
            }
        }
        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty isFocusViewIsChildAndNextFocusUpViewEmpty = " + result, new Object[0]);
        return result;
    }
}
