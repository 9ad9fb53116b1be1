/*
 * Lays out one row block ("floor") of recommendation cells on a column grid, with one child view
 * per entry of the floor's recommend list, kept at the same index. setFloorBean sizes rowHeights,
 * marks layoutDirty and rebuilds or rebinds the children. onMeasure then derives cellWidth,
 * cellGap and rowHeights, which measureChild turns into exact child sizes. D-pad left/right focus
 * is resolved among the children by geometry, and incoming focus goes first to the playing
 * channel, then the last-focused entry, then the first child. While the hosting RecyclerView
 * scrolls, data binding is postponed through a weak handler and retried every 300 ms.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import contract.CellFactory;
import focus.FloorHolder;
import focus.FocusSearchInterceptor;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.MeasuredRecommendParams;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.VipAdRecommendView;
import com.lanvezo.widget.cell.SmartFloorCellViewGroup;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.floor.child.HisOrFavVerticalView;
import com.lanvezo.widget.floor.child.HisOrFavView;
import com.lanvezo.widget.floor.child.PersonalCellView;
import com.lanvezo.widget.floor.child.PersonalLogonCenterView;
import com.lanvezo.widget.floor.child.PersonalLogonStatusCellView;
import com.lanvezo.widget.video.VideoFlowView;
import com.lanvezo.widget.video.VideoStreamView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.countdown2.ShakeFocusUtil;
import app.event.EventDispatcher;
import app.event.EventManager;
import app.event.EventManagerAware;
import app.event.EventTarget;
import app.helper.JxParamUtils;
import app.recommend2.ExtraDataProvider;
import app.recommend2.LinkInfo;
import app.shine.view.ScrollAwareView;

import cell.FloorCell;
import cell.FloorPlayAware;
import cell.CellView;
import content.ProgramProvider;
import cell.PageVisibilityInterface;
import wa.PlayableCell;
import cell.PositionListener;
import wa.RecommendBindable;
import wa.RoundConnerView;

import design.DesignConstants;

/**
 * Abstract base for floors: subclasses supply setTitleVisible, and every child cell's click and
 * focus events are routed through this view to the item listeners.
 */
public abstract class FloorView<T extends Floor> extends ViewGroup implements View.OnClickListener, View.OnFocusChangeListener, FloorHolder<T>, PositionListener, FloorCell, FloorPlayAware, EventTarget, FocusSearchInterceptor, ScrollAwareView {
    /**
     * Current floor data, compared by identity in setFloorBean. While it is null, measuring skips
     * the grid computation and refresh does nothing.
     */
    public T floor;
    public EventManager eventManager;
    public View.OnFocusChangeListener itemFocusListener;
    public View.OnClickListener itemClickListener;
    public ExtraDataProvider mExtraDataProvider;
    public PageVisibilityInterface pageVisibilityInterface;
    public ProgramProvider programInterface;
    protected static final String TAG = "FloorViewV1";
    /**
     * Holder of the last-focused entry code. findLastFocusRecommendIndex reads it once and then
     * clears it.
     */
    public FocusCodeProvider lastFocusProvider;
    /**
     * Consulted before any built-in focus logic, both in focusSearch and when a child forwards its
     * search through interceptFocusSearch.
     */
    public FocusSearchInterceptor focusInterceptor;
    /**
     * Number of grid columns used by onMeasure; computeFloorHeight uses a fixed 6 instead of this
     * field.
     */
    public int columnCount = 6;
    /**
     * Pixel width of one grid column without the gap. It is set in onMeasure only when the floor
     * has no pre-measured params.
     */
    public int cellWidth;
    public int cellGap;
    /**
     * Pixel height per floor row. setFloorBean allocates it with floor.getRow() entries and
     * onMeasure fills it, so measureChild must run after both.
     */
    public int[] rowHeights;
    /**
     * Stays at -1 until setRoundConnerSize is called; new or reused children receive it during
     * rebuildChildren.
     */
    public float roundCornerRadius = -1.0F;
    public boolean roundCorner;
    private static final int MSG_FOR_REFRESH = 0x01;
    private static final int DELAY_REFRESH = 300;
    /**
     * Set whenever the data or the measured width changes; onMeasure clears it with getAndSet so
     * the grid is recomputed once per change.
     */
    public final AtomicBoolean layoutDirty = new AtomicBoolean(false);
    public boolean forceHideFlowVideo = false;
    /**
     * Kept in step with the RecyclerView scroll state and read by deferIfScrolling.
     */
    public AtomicBoolean scrolling = new AtomicBoolean(false);
    /**
     * Only applied to VideoStreamView children at the moment they are created in rebuildChildren.
     */
    public boolean streamVideoEnabled = false;


    /**
     * Run by the handler after a deferred refresh. It rebinds through bindRecommends, which defers
     * again if scrolling is still on, so the refresh keeps retrying until scrolling stops.
     */
    public final MessageCallback refreshCallback = new MessageCallback() {
        @Override
        public void onRefresh() {
            if (floor != null) {
                refresh(FloorView.this);
            }
        }
    };

    /**
     * The handler keeps only a weak reference to the callback; this view's own field holds the
     * strong one. Created during construction, so messages run on the constructing thread's
     * Looper.
     */
    public final WeakHandler handler = new WeakHandler(refreshCallback);

    public FloorView(Context context) {
        this(context, null);
    }

    public FloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The floor itself never takes focus; only its children do. Clipping is off so enlarged or
     * focused children may draw past the bounds, and custom drawing order turns on
     * getChildDrawingOrder.
     */
    public FloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
    }

    //dispatch item focus listener
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Child views and nested item views all report here, and the floor passes the event on to
        // the single external listener.
        if (null != itemFocusListener) {
            itemFocusListener.onFocusChange(v, hasFocus);
        }
        // Losing focus redraws the floor so the drawing order computed from the focused child is
        // refreshed.
        if (!hasFocus) {
            postInvalidate();
        }

    }

    //dispatch item click listener
    @Override
    public void onClick(View v) {
        // Forwards clicks from any wired child cell to the single external click listener, if one
        // is set.
        if (null != itemClickListener) {
            itemClickListener.onClick(v);
        }
    }

    /**
     * The interceptor wins when it returns a view. Left and right are resolved inside the floor.
     * When nothing lies in that direction, the focused view shakes and is returned, so horizontal
     * focus never leaves the floor. Other directions use the default parent search.
     */
    @Override
    public View focusSearch(View view, int i) {
        if (focusInterceptor != null) {
            View intercept = focusInterceptor.interceptFocusSearch(view, this, i);
            if (intercept != null) {
                return intercept;
            }
        }

        if (i == View.FOCUS_LEFT) {
            View found = findNextFocusInFloor(view, i);
            if (found == null) {
                ShakeFocusUtil.shakeFocus(view, KeyEvent.KEYCODE_DPAD_LEFT);
                return view;
            } else {
                return found;
            }
        } else if (i == View.FOCUS_RIGHT) {
            View found = findNextFocusInFloor(view, i);
            if (found == null) {
                ShakeFocusUtil.shakeFocus(view, KeyEvent.KEYCODE_DPAD_RIGHT);
                return view;
            } else {
                return found;
            }
        } else {
            return super.focusSearch(view, i);
        }
    }


    /**
     * 在楼层内查找左右方向的下一个焦点
     */
    public final View findNextFocusInFloor(View focused, int direction) {
        // Works only for direct children; a view nested deeper gives index -1 and falls through to
        // FocusFinder at the end.
        int focusedChildViewIndex = indexOfChild(focused);
        View target = null;

        if (focusedChildViewIndex >= 0) {
            // 根据当前child的位置来判断我左边的child的位置是否合法，只适应于左边才会触发到这个逻辑
            if (direction == View.FOCUS_LEFT) {
                // focusLeft holds the focused view's top edge. Candidates are focusable children
                // lying wholly to the left, and only the column with the greatest right edge (the
                // nearest one) is kept.
                final int left = focused.getLeft();
                final int focusLeft = focused.getTop();
                final int focusBottom = focused.getBottom();
                int maxLeft = -1;
                List<View> focusedRect = new ArrayList<>();
                List<View> focusedAbove = new ArrayList<>();
                // Each candidate goes into one of three lists: vertically overlapping the focused
                // view, wholly above it, or wholly below it.
                List<View> focusedBelow = new ArrayList<>();

                for (int i = 0; i < getChildCount(); i++) {
                    final View child = getChildAt(i);
                    // Children overlapping or to the right of the focused left edge, or with
                    // nothing focusable, never qualify.
                    if (child.getRight() > left || !child.hasFocusable()) {
                        continue;
                    }
                    // A nearer column (larger right edge) discards everything collected so far.
                    // Example: children with right edges 180 then 380 leave only the 380 column.
                    if (child.getRight() > maxLeft) {
                        focusedRect.clear();
                        focusedAbove.clear();
                        focusedBelow.clear();
                        maxLeft = child.getRight();
                        if (child.getBottom() <= focusLeft) {
                            focusedAbove.add(child);
                        } else if (child.getTop() >= focusBottom) {
                            focusedBelow.add(child);
                        } else {
                            focusedRect.add(child);
                        }
                    } else if (child.getRight() == maxLeft) {
                        if (child.getBottom() <= focusLeft) {
                            focusedAbove.add(child);
                        } else if (child.getTop() >= focusBottom) {
                            focusedBelow.add(child);
                        } else {
                            focusedRect.add(child);
                        }
                    }
                }


                // Priority is overlapping, then above, then below, and each list is sorted by
                // ascending top. Example: focused top 200, bottom 400, with overlapping candidates
                // at tops 150 and 250, picks the one at 150.
                if (!focusedRect.isEmpty()) {
                    // 说明有焦点重合，一定选靠上的。
                    Collections.sort(focusedRect, (lhs, rhs) -> {
                        return compareTopForLeftFocus(lhs, rhs);
                    });
                    target = focusedRect.get(0); // 拿最靠上的第一个。
                } else if (!focusedAbove.isEmpty()) {
                    Collections.sort(focusedAbove, (lhs, rhs) -> {
                        return compareTopForLeftAbove(lhs, rhs);
                    });
                    target = focusedAbove.get(0);
                } else if (!focusedBelow.isEmpty()) {
                    Collections.sort(focusedBelow, (lhs, rhs) -> {
                        return compareTopForLeftBelow(lhs, rhs);
                    });
                    target = focusedBelow.get(0);
                }
            } else if (direction == View.FOCUS_RIGHT) {
                // Mirror of the left case: candidates lie wholly at or right of the focused right
                // edge, and the smallest left edge wins, so the nearest column is kept.
                final int right = focused.getRight();
                final int focusLeft = focused.getTop();
                final int focusBottom = focused.getBottom();
                int minLeft = Integer.MAX_VALUE;
                List<View> focusedRect = new ArrayList<>();
                List<View> focusedAbove = new ArrayList<>();
                List<View> focusedBelow = new ArrayList<>();

                LogUtils.debug(TAG, "tryFindNextFocusInFloor focus right = " + right + " top = " + focusLeft);
                LogUtils.debug(TAG, "tryFindNextFocusInFloor focus right = " + right + " top = " + focusLeft);

                for (int i = 0; i < getChildCount(); i++) {
                    final View child = getChildAt(i);
                    // Only focusable children starting at or after the focused right edge qualify.
                    if (child.getLeft() >= right && child.hasFocusable()) {
                        if (child.getLeft() < minLeft) {
                            focusedRect.clear();
                            focusedAbove.clear();
                            focusedBelow.clear();
                            minLeft = child.getLeft();
                            if (child.getBottom() <= focusLeft) {
                                focusedAbove.add(child);
                            } else if (child.getTop() >= focusBottom) {
                                focusedBelow.add(child);
                            } else {
                                focusedRect.add(child);
                            }
                        } else if (child.getLeft() == minLeft) {
                            if (child.getBottom() <= focusLeft) {
                                focusedAbove.add(child);
                            } else if (child.getTop() >= focusBottom) {
                                focusedBelow.add(child);
                            } else {
                                focusedRect.add(child);
                            }
                        }
                    }
                }


                // Same priority as for left: overlapping, then above, then below, each resolved by
                // the smallest top.
                if (!focusedRect.isEmpty()) {
                    // 说明有焦点重合，一定选靠上的。
                    Collections.sort(focusedRect, (lhs, rhs) -> {
                        return compareTopForRightFocus(lhs, rhs);
                    });
                    target = focusedRect.get(0); // 拿最靠上的第一个。
                } else if (!focusedAbove.isEmpty()) {
                    Collections.sort(focusedAbove, (lhs, rhs) -> {
                        return compareTopForRightAbove(lhs, rhs);
                    });
                    target = focusedAbove.get(0);
                } else if (!focusedBelow.isEmpty()) {
                    Collections.sort(focusedBelow, (lhs, rhs) -> {
                        return compareTopForRightBelow(lhs, rhs);
                    });
                    target = focusedBelow.get(0);
                }

            }
        }

        // Fallback when no sibling matched or the focused view is not a direct child. It may still
        // return null, in which case focusSearch shakes and keeps the focus.
        if (target == null) {
            target = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }
        return target;
    }

    /**
     * All six comparators order by ascending top; they exist separately per direction and band,
     * but each one behaves the same. Since the sort is stable, equal tops keep their child-index
     * order.
     */
    public static int compareTopForLeftFocus(View lhs, View rhs) {
        return lhs.getTop() - rhs.getTop();
    }

    public static int compareTopForLeftAbove(View lhs, View rhs) {
        return lhs.getTop() - rhs.getTop();
    }

    public static int compareTopForLeftBelow(View lhs, View rhs) {
        return lhs.getTop() - rhs.getTop();
    }

    public static int compareTopForRightFocus(View lhs, View rhs) {
        return lhs.getTop() - rhs.getTop();
    }

    public static int compareTopForRightAbove(View lhs, View rhs) {
        return lhs.getTop() - rhs.getTop();
    }

    public static int compareTopForRightBelow(View lhs, View rhs) {
        return lhs.getTop() - rhs.getTop();
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot so the focused cell draws on top.
        // Example: 5 children with child 1 focused; slot 1 draws child 4 and slot 4 draws child 1.
        View focused = getFocusedChild();
        if (focused != null) {
            logDebug("getChildDrawingOrder before drawOrder = " + i + " childCount = " + childCount + " i = " + i);
            int focusedIndex = indexOfChild(focused);
            if (focusedIndex >= 0) {
                if (i == focusedIndex) {
                    //focus adjust to last place for draw
                    i = childCount - 1;
                } else if (i == childCount - 1) {
                    i = focusedIndex;
                }
            }
            logDebug("getChildDrawingOrder after drawOrder = " + i);
        }
        return i;
    }

    //rebuild floor item views
    public void rebuildChildren() {
        // Aligns child i with recommend i. A same-type child is reused and only its layout params
        // change. Otherwise a new view is inserted at i, pushing the old child to i+1, where it is
        // compared with the next recommend. Leftovers past the list are removed at the end.
        List<Recommend> recommendList = floor == null ? null : floor.getRecmds();
        int index = 0;
        int lastMayNeedFocusLeft = -1;
        int lastMayNeedFocusTop = -1;
        CellView newView = null;
        if (null != recommendList) {
            // The same shared factory decides type compatibility, creates cells and, through
            // recycleChild, takes back removed ones.
            final CellFactory cellFactory = RecommendBeanViewFactory.Companion.getFactory();
            // On type 1 floors every cell is created with show type -101 instead of the entry's
            // own show type.
            final boolean isAiFloor = floor.getType() == 1;
            // Captured before any insertion or removal, so the focus repair below knows whether
            // the floor held focus at the start.
            final boolean isChildFocus = getFocusedChild() != null;
            View lastMayNeedFocusView = null;
            for (; index < recommendList.size(); ++index) {
                final Recommend recommend = recommendList.get(index);
                View child = getChildAt(index);

                int recommendShowType = isAiFloor ? -101 : recommend.getDealShowType();
                LinkInfo linkInfo = null;
                // Extra link data is parsed only when the first item has link type 16; it later
                // decides whether a playable cell is bound or released.
                if (recommend.getItems().size() > 0 && recommend.getItems().get(0).getLinkType() == 16) {
                    linkInfo = JxParamUtils.parseExtAlias(recommend.getItems().get(0).getUri());
                }

                if (child instanceof CellView) {
                    newView = ((CellView) child);

                    // A cell with no bound bean counts as show type 0 when compared.
                    int oldShowType = newView.getRecommendBean() == null ? 0 :
                            newView.getRecommendBean().getDealShowType();
                    // A cell made on a type 1 floor has show type -101, as created below.
                    if (newView.getFloor() != null && newView.getFloor().getType() == 1) {
                        oldShowType = -101;
                    }
                    // Reuse path: only layout params and the floor reference change here; the data
                    // itself is bound later by bindRecommends.
                    if (cellFactory.isSameCellType(oldShowType, recommendShowType)) {
                        FloorLayoutParams newLayoutParams = (FloorLayoutParams) child.getLayoutParams();
                        newLayoutParams.setLeft(recommend.getLeft());
                        newLayoutParams.setTop(recommend.getTop());
                        newLayoutParams.setWidth(recommend.getWidth());
                        newLayoutParams.setHeight(recommend.getHeight());
                        newLayoutParams.setMeasuredRecommendParams(recommend.getMeasuredRecommendParams());
                        newView.setFloor(floor);
                    } else {
                        // Replacement path: the new cell gets the event manager, and its listeners
                        // are wired by type. Composite cells receive item-level listeners and the
                        // interceptor; the others get plain view listeners pointing at this floor.
                        newView = cellFactory.createView(getContext(), recommendShowType);
                        newView.setFloor(floor);
                        child = newView.asView();
                        if (child instanceof EventManagerAware) {
                            ((EventManagerAware) newView).setEventManager(eventManager);
                        }
                        if (null != child) {
                            if (child instanceof HisOrFavView) {
                                ((HisOrFavView) child).setOnItemFocusListener(this);
                                ((HisOrFavView) child).setOnItemClickListener(this);
                                ((HisOrFavView) child).setFocusSearchInterceptor(this);
                            } else if (child instanceof HisOrFavVerticalView) {
                                ((HisOrFavVerticalView) child).setOnItemFocusListener(this);
                                ((HisOrFavVerticalView) child).setOnItemClickListener(this);
                                ((HisOrFavVerticalView) child).setFocusSearchInterceptor(this);
                            } else if (child instanceof VipAdRecommendView) {
                                ((VipAdRecommendView) child).setOnItemFocusListener(this);
                                ((VipAdRecommendView) child).setOnItemClickListener(this);
                                ((VipAdRecommendView) child).setFocusSearchInterceptor(this);
                            } else if (child instanceof PersonalCellView) {
                                ((PersonalCellView) child).setFocusSearchInterceptor(this);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof PersonalLogonStatusCellView) {
                                ((PersonalLogonStatusCellView) child).setFocusSearchInterceptor(this);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof PersonalLogonCenterView) {
                                ((PersonalLogonCenterView) child).setFocusSearchInterceptor(this);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof TypeChangeCellViewGroup) {
                                ((TypeChangeCellViewGroup) child).setProgramDataHolderInterface(programInterface);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof SmartFloorCellViewGroup) {
                                ((SmartFloorCellViewGroup) child).setProgramDataHolderInterface(programInterface);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof VideoStreamView) {
                                ((VideoStreamView) child).setAutoJumpUiEnabled(streamVideoEnabled);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else {
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            }
                            // left/top/width/height are grid units (column, row, column span, row
                            // span); the MATCH_PARENT/WRAP_CONTENT passed to super are not used by
                            // measureChild.
                            FloorLayoutParams layoutParams = new FloorLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            layoutParams.setLeft(recommend.getLeft());
                            layoutParams.setTop(recommend.getTop());
                            layoutParams.setWidth(recommend.getWidth());
                            layoutParams.setHeight(recommend.getHeight());
                            layoutParams.setMeasuredRecommendParams(recommend.getMeasuredRecommendParams());

                            //add new child to parent
                            addViewInLayout(child, index, layoutParams, true);
                        }
                    }
                } else {
                    // A new cell is created only when no child exists at this index; a non-null
                    // child that is not a CellView stays as it is.
                    if (null == child) {
                        newView = cellFactory.createView(getContext(), recommendShowType);
                        newView.setFloor(floor);
                        child = newView.asView();
                        if (child instanceof EventManagerAware) {
                            ((EventManagerAware) newView).setEventManager(eventManager);
                        }
                        if (null != child) {
                            if (child instanceof HisOrFavView) {
                                ((HisOrFavView) child).setOnItemFocusListener(this);
                                ((HisOrFavView) child).setOnItemClickListener(this);
                                ((HisOrFavView) child).setFocusSearchInterceptor(this);
                            } else if (child instanceof HisOrFavVerticalView) {
                                ((HisOrFavVerticalView) child).setOnItemFocusListener(this);
                                ((HisOrFavVerticalView) child).setOnItemClickListener(this);
                                ((HisOrFavVerticalView) child).setFocusSearchInterceptor(this);
                            } else if (child instanceof VipAdRecommendView) {
                                ((VipAdRecommendView) child).setOnItemFocusListener(this);
                                ((VipAdRecommendView) child).setOnItemClickListener(this);
                                ((VipAdRecommendView) child).setFocusSearchInterceptor(this);
                            } else if (child instanceof TypeChangeCellViewGroup) {
                                ((TypeChangeCellViewGroup) child).setProgramDataHolderInterface(programInterface);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof SmartFloorCellViewGroup) {
                                ((SmartFloorCellViewGroup) child).setProgramDataHolderInterface(programInterface);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof PersonalCellView) {
                                ((PersonalCellView) child).setFocusSearchInterceptor(this);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof PersonalLogonStatusCellView) {
                                ((PersonalLogonStatusCellView) child).setFocusSearchInterceptor(this);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof PersonalLogonCenterView) {
                                ((PersonalLogonCenterView) child).setFocusSearchInterceptor(this);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof TypeChangeCellViewGroup) {
                                ((TypeChangeCellViewGroup) child).setProgramDataHolderInterface(programInterface);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof SmartFloorCellViewGroup) {
                                ((SmartFloorCellViewGroup) child).setProgramDataHolderInterface(programInterface);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else if (child instanceof VideoStreamView) {
                                ((VideoStreamView) child).setAutoJumpUiEnabled(streamVideoEnabled);
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            } else {
                                child.setOnFocusChangeListener(this);
                                child.setOnClickListener(this);
                            }
                            FloorLayoutParams layoutParams = new FloorLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            layoutParams.setLeft(recommend.getLeft());
                            layoutParams.setTop(recommend.getTop());
                            layoutParams.setWidth(recommend.getWidth());
                            layoutParams.setHeight(recommend.getHeight());
                            layoutParams.setMeasuredRecommendParams(recommend.getMeasuredRecommendParams());

                            //add new child to parent
                            addViewInLayout(child, index, layoutParams, true);
                        }

                    }
                }

                // 如果 (原来列表为空 || 位置比上一个更小) 则认为我可能需要获得焦点，取最小的视图
                if (lastMayNeedFocusView == null) {
                    // Tracks the entry to tag with the floor id. A later entry replaces it when
                    // either its left or its top is smaller. Example: positions (2,0), (0,1),
                    // (1,0) end on (1,0).
                    lastMayNeedFocusLeft = recommend.getLeft();
                    lastMayNeedFocusTop = recommend.getTop();
                    lastMayNeedFocusView = child;
                } else if (lastMayNeedFocusLeft > recommend.getLeft() || lastMayNeedFocusTop > recommend.getTop()) {
                    lastMayNeedFocusLeft = recommend.getLeft();
                    lastMayNeedFocusTop = recommend.getTop();
                    lastMayNeedFocusView = child;
                }

                // Per-cell settings are reapplied whether the cell was reused or newly made.
                if (null != newView) {
                    if (newView instanceof PlayableCell) {
                        // Playable cells bind the extra data only for link sort types 1 or 2;
                        // otherwise they are released.
                        if (null != linkInfo && (linkInfo.getSortType() == 1
                                || linkInfo.getSortType() == 2)
                                ) {
                            ((PlayableCell) newView).bindExtraData(mExtraDataProvider, linkInfo);
                        } else {
                            ((PlayableCell) newView).release();
                        }
                    }

                    newView.setPageVisibilityInterface(pageVisibilityInterface);

                    if (child instanceof RoundConnerView) {
                        RoundConnerView roundConnerView = (RoundConnerView) child;
                        roundConnerView.setRoundConnerRadius(roundCornerRadius);
                        roundConnerView.setRoundConner(roundCorner);
                    }

                    if (newView instanceof TypeChangeCellViewGroup) {
                        ((TypeChangeCellViewGroup) newView).setForceHideFlowVideo(forceHideFlowVideo);
                    }
                }

            }

            // Gives the tracked child an id built from the floor code's hash, so it can be found
            // by that id.
            if (null != lastMayNeedFocusView) {
                // 给第一个元素加上 floor 的 code.hashcode 做 id
                lastMayNeedFocusView.setId(floor.getCode().hashCode());
            }

            //remove all child which out of boundary
            LogUtils.debug(TAG, "should remove child index = " + index + " child count = " + getChildCount());
            // Children at positions at or beyond the list size are surplus; they are reset with an
            // empty Recommend before removal.
            for (int i = getChildCount() - 1; i >= index; --i) {
                final View view = getChildAt(i);
                if (view instanceof RecommendBindable) {
                    // 回收前清空
                    ((RecommendBindable) view).bindRecommend(new Recommend());
                }
            }

            // 如果这是 AI 推荐楼层，那么判断找焦点是否丢失，如果丢失，那么回到播放窗口
            LogUtils.debug(TAG, "isAiFloor = " + isAiFloor + " isChildFocus = " + isChildFocus);
            // On type 1 floors that held focus, focus is repaired before the surplus is removed.
            // It goes to the playing channel, re-notifying if that child is already the focused
            // one. Otherwise focus moves to the last kept child if the old one is being removed,
            // or the focused child is re-announced.
            if (isAiFloor && isChildFocus) {
                int oldFocusIndex = indexOfChild(getFocusedChild());
                int playingIndex = findPlayingChannelIndex();
                // getChildAt returns null for -1, so no playing channel leads to the else branch.
                View playingView = getChildAt(playingIndex);
                if (playingView != null) {
                    if (playingIndex == oldFocusIndex) {
                        onFocusChange(playingView, true);
                    } else {
                        playingView.requestFocus();
                    }
                } else {

                    if (oldFocusIndex >= index) {
                        View oldFocusView = getChildAt(index - 1);
                        if (oldFocusView != null) {
                            oldFocusView.requestFocus();
                        }
                    } else {
                        onFocusChange(getFocusedChild(), true);
                    }
                }
            }

            // Removed from the end so lower indexes stay valid. removeView also triggers
            // onViewRemoved, which hands CellViews back to the factory.
            for (int i = getChildCount() - 1; i >= index; --i) {
                final View view = getChildAt(i);
                removeView(view);
                onChildRemoved(view);
            }

            // Binding runs after the structure is final, so child i receives recommend i; it may
            // be deferred if scrolling.
            bindRecommends();

        } else {
            // With no list, every child is reset and removed, and the cast requires each child to
            // implement RecommendBindable.
            final int count = getChildCount();
            for (int i = count - 1; i >= 0; --i) {
                final View view = getChildAt(i);
                ((RecommendBindable) view).bindRecommend(new Recommend());
                removeView(view);
                onChildRemoved(view);
            }
        }
        // A single layout request, because the insertions used addViewInLayout, which does not
        // request layout.
        requestLayout();
    }

    /**
     * Subclass hook, called only for removals made inside rebuildChildren, not for removeAllViews.
     */
    public void onChildRemoved(View view) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public T getFloorBean() {
        return floor;
    }

    /**
     * Null clears everything. A different instance reallocates rowHeights, marks layout dirty and
     * rebuilds. The same instance only rebinds data, so a changed layout inside that object is not
     * picked up.
     */
    public void setFloorBean(T data) {
        if (null == data) {
            floor = null;
            rowHeights = new int[0];
            layoutDirty.set(true);
            removeAllViews();
            invalidate();
            return;
        }
        if (floor != data) {
            floor = data;
            rowHeights = new int[data.getRow()];
            layoutDirty.set(true);

            rebuildChildren();
            invalidate();
        } else {
            bindRecommends();
            invalidate();
        }
    }

    /**
     * Entry point for the deferred refresh; goes through bindRecommends, so it can defer again.
     */
    public static void refresh(FloorView floorView) {
        floorView.bindRecommends();
    }

    public abstract void setTitleVisible(boolean visible);

    /**
     * Debounce: every call while scrolling restarts a 300 ms timer. Example: calls at 0, 100 and
     * 250 ms give one refresh at 550 ms, which checks scrolling again.
     */
    public final boolean deferIfScrolling() {
        if (scrolling.get()) {
            // 若已有待执行的refresh请求，则撤销之并重新计时
            handler.removeMessages(MSG_FOR_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_FOR_REFRESH, DELAY_REFRESH);
            return true;
        } else {
            return false;
        }
    }

    // 滚动中则延后刷新，否则把推荐数据绑定到对应位置的子 View
    public final void bindRecommends() {
        // While scrolling, nothing is bound now; a delayed refresh is queued instead.
        if (deferIfScrolling()) {
            return;
        }
        List<Recommend> recommendList = floor == null ? null : floor.getRecmds();
        if (null != recommendList) {
            for (int i = 0; i < getChildCount(); i++) {
                final View view = getChildAt(i);
                // Children beyond the list get an empty Recommend, which clears their content.
                Recommend recommend = i < recommendList.size() ? recommendList.get(i) : new Recommend();
                if (view instanceof CellView) {
                    ((CellView) view).bindRecommend(recommend);
                }
            }
        }
    }

    @Override
    public void onPageVisibilityChanged(boolean available) {
        // Forwards page visibility to every child that tracks it.
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof FloorPlayAware) {
                ((FloorPlayAware) view).onPageVisibilityChanged(available);
            }
        }
    }

    @Override
    public void dispatch(int what, Object... args) {
        // Broadcasts the event to every child that is an EventDispatcher.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof EventDispatcher) {
                ((EventDispatcher) view).dispatch(what, args);
            }
        }
    }


    @Override
    public void onViewRemoved(View child) {
        // Any removal path, including removeAllViews, returns CellView children to the shared
        // factory.
        super.onViewRemoved(child);
        if (child instanceof CellView) {
            recycleChild((CellView) child);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Redraws so getChildDrawingOrder lifts the newly focused child to the top.
        super.requestChildFocus(child, focused);
        postInvalidate();
    }

    /**
     * 找焦点规则
     * 优先取正在播放的频道，其次取上次焦点所在的节目，都没有则取第一个子 View；
     * 没有可用的子 View 时调用 super.requestFocus
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Playing channel first, then the remembered entry. Index 0 or -1 both fall back to child
        // 0. An already-focused target is not asked again, but the call still reports success.
        int index = findPlayingChannelIndex();
        if (index < 0) {
            // Reached only when no channel is playing, so the remembered code is consumed only on
            // this path.
            index = findLastFocusRecommendIndex();
        }

        View target = null;
        if (index > 0) {
            target = getChildAt(index);

        } else {
            target = getChildAt(0);
        }

        boolean isDeal = false;
        if (null != target) {
            if (!target.isFocused()) {
                target.requestFocus(direction, previouslyFocusedRect);
            }
            isDeal = true;
        }

        // Only an empty floor reaches the default ViewGroup focus handling.
        if (!isDeal) {
            isDeal = super.requestFocus(direction, previouslyFocusedRect);
        }

        logDebug("requestFocus: isDeal = " + isDeal);

        return isDeal;
    }


    /**
     * Compares channel codes from the provider's current recommend against each entry and returns
     * the first matching list index, which is also the child index. Returns -1 without a floor,
     * provider, code or match.
     */
    public final int findPlayingChannelIndex() {
        int index = -1;

        if (null != floor) {
            final Recommend currentPlayChannelRecommend = programInterface == null ? null
                    : programInterface.getCurrentPlayChannelRecommend();
            LogUtils.debug(TAG, "findPlayingChannelIndex currentPlayChannelRecommend = " + currentPlayChannelRecommend);
            if (null != currentPlayChannelRecommend && null != floor && null != floor.getRecmds()) {
                String currentPlayChannelCode = TypeChangeCellViewGroup.getChannelCodeFromRecommend(currentPlayChannelRecommend);
                LogUtils.debug(TAG, "findPlayingChannelIndex currentPlayChannelCode = " + currentPlayChannelCode);
                if (!TextUtils.isEmpty(currentPlayChannelCode)) {
                    for (Recommend recommend : floor.getRecmds()) {
                        String channelCode = TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend);
                        if (TextUtils.equals(currentPlayChannelCode, channelCode)) {
                            index = floor.getRecmds().indexOf(recommend);
                            break;
                        }
                    }
                }
            }
        }

        LogUtils.debug(TAG, "findPlayingChannelIndex: index = " + index);
        return index;
    }


    /**
     * Only type 0 floors use the remembered code. The provider is cleared in every case, so one
     * remembered focus is used at most once.
     */
    public final int findLastFocusRecommendIndex() {
        int index = -1;
        if (null != floor && floor.getType() == 0) {
            String code = lastFocusProvider == null ? null : lastFocusProvider.getUniqueCode();
            if (!TextUtils.isEmpty(code) && null != floor) {
                for (Recommend recommend : floor.getRecmds()) {
                    if (recommend.getUniqueCode().equals(code)) {
                        index = floor.getRecmds().indexOf(recommend);
                        break;
                    }
                }
            }
        }
        lastFocusProvider = null;
        LogUtils.debug(TAG, "findLastFocusRecommendView: index = " + index);
        return index;
    }


    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Playing channel first; otherwise the child nearest the previously focused rectangle in
        // the given direction; otherwise the default child search.
        boolean isDeal = false;
        int index = findPlayingChannelIndex();
        if (index >= 0) {
            View focusView = getChildAt(index);
            if (null != focusView) {
                isDeal = focusView.requestFocus(direction, previouslyFocusedRect);
            }
        } else if (previouslyFocusedRect != null) {
            View focusView = FocusFinder.getInstance().findNextFocusFromRect(this, previouslyFocusedRect, direction);
            if (null != focusView) {
                LogUtils.debug(TAG, "onRequestFocusInDescendants: my focus find " + focusView);
                focusView.requestFocus(direction, previouslyFocusedRect);
                isDeal = true;
            }
        }

        // 如果这次没能够分配到焦点，需要自己分配焦点，通过调用super的方式，把今天请求丢给child来做处理
        if (!isDeal) {
            isDeal = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }

        return isDeal;
    }

    public final void recycleChild(CellView child) {
        RecommendBeanViewFactory.Companion.getFactory().recycle(child);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Width follows the spec. If the width is unchanged and nothing is dirty, the previous
        // height is kept regardless of the spec.
        int width = ViewGroup.getDefaultSize(this.getSuggestedMinimumWidth(), widthSpec);
        int height = ViewGroup.getDefaultSize(this.getSuggestedMinimumHeight(), heightSpec);
        int currentMeasuredWidth = getMeasuredWidth();
        int currentMeasuredHeight = getMeasuredHeight();
        if (width != currentMeasuredWidth) {
            layoutDirty.set(true);
        } else if (!layoutDirty.get()) {
            height = currentMeasuredHeight;
        }
        // The dirty flag is cleared only when a floor exists; without one it stays set for the
        // next measure.
        if (floor != null && layoutDirty.getAndSet(false)) {
            if (floor.getMeasureFloorParams() != null) {
                // Pre-measured floors take their height directly; cellWidth and rowHeights are
                // then left unchanged.
                height = floor.getMeasureFloorParams().getHeight();

            } else {
                this.cellGap = getScaledGap(getContext());
                this.cellWidth = computeCellWidth(width, columnCount, cellGap);
                // Starts at minus one gap so n rows add only n-1 gaps. Example: rows 300 and 200
                // with gap 20 give -20+320+220 = 520.
                height = -cellGap;
                for (int i = 0; i < floor.getRow(); i++) {
                    rowHeights[i] = getRowScaledSize(i, cellWidth, floor.getRowScaling());
                    height += rowHeights[i] + cellGap;
                }
            }
        }

        setMeasuredDimension(width, height);
        // The pixel sizes passed here are ignored by the override below.
        measureChildren(width, height);
    }

    @Override
    public void measureChildren(int widthSpec, int heightSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i));
        }
    }

    /**
     * Gone children and children without FloorLayoutParams are left unmeasured. The others get
     * exact sizes from either pre-measured params or the grid.
     */
    public void measureChild(View child) {
        if (child.getVisibility() == GONE) {
            return;
        }
        if (child.getLayoutParams() instanceof FloorLayoutParams) {
            final FloorLayoutParams floorLayoutParams = (FloorLayoutParams) child.getLayoutParams();
            int width = 0;
            int height = 0;
            if (null != floorLayoutParams.measuredRecommendParams) {
                width = floorLayoutParams.measuredRecommendParams.getWidth();
                height = floorLayoutParams.measuredRecommendParams.getHeight();
            } else {
                // Column span to pixels, minus the trailing gap. Example: span 2, cellWidth 300,
                // gap 20 gives 2*320-20 = 620.
                width = floorLayoutParams.getWidth() * (this.cellWidth + this.cellGap) - cellGap;
                // Rows before top add nothing; the first spanned row sets the height, and each
                // later row adds its height plus a gap. Example: top 1, span 2, rows
                // [300,200,250], gap 20 give 200+270 = 470.
                for (int i = 0; i < floorLayoutParams.getTop() + floorLayoutParams.getHeight2(); i++) {
                    if (i == floorLayoutParams.getTop()) {
                        height = this.rowHeights[i];
                    } else if (i < floorLayoutParams.getTop() + floorLayoutParams.getHeight2()) {
                        height += this.rowHeights[i] + cellGap;
                    }
                }
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }


    /**
     * Example: width 1920, 6 columns, gap 20 give 320-20 = 300. Integer division drops any
     * remainder.
     */
    public static int computeCellWidth(int targetWidth, int columnCount, int scaledGap) {
        return targetWidth / columnCount - scaledGap;
    }

    /**
     * rowScale is a comma list of "from:to" pairs, one per row, and the row height is
     * cellWidth*to/from. Example: cellWidth 300 and "3:2" give 200. An empty string or a missing
     * entry gives 0, and a malformed entry throws.
     */
    public static int getRowScaledSize(int rowIndex, int cellWidth, String rowScale) {
        if (TextUtils.isEmpty(rowScale)) {
            return 0;
        }
        final String[] scaleArray = rowScale.split(",");
        if (scaleArray.length <= rowIndex) {
            return 0;
        }
        final String[] scale = scaleArray[rowIndex].split(":");
        return scaleByRatio(cellWidth, Integer.parseInt(scale[0]), Integer.parseInt(scale[1]));
    }

    /**
     * Multiplies before dividing to keep integer precision; a fromRatio of 0 throws
     * ArithmeticException.
     */
    public static int scaleByRatio(int cellWidth, int fromRatio, int toRatio) {
        return (cellWidth * toRatio) / fromRatio;
    }

    /**
     * Scales the design gap from a 1920-pixel-wide reference to the real screen width, so a
     * 1280-wide screen gets two thirds of it, rounded down.
     */
    public static int getScaledGap(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        return DesignConstants.GAP_BASE * screenWidth / 1920;
    }

    /**
     * Static counterpart of the computed path in onMeasure, using screen width and 6 columns. It
     * returns 0 when the scaling is empty or has fewer entries than rows.
     */
    public static int computeFloorHeight(int screenWidth, Floor floor, Context context) {
        int result = 0;
        int gap = getScaledGap(context);
        int cellWidth = computeCellWidth(screenWidth, 6, gap);
        String rowScaling = floor.getRowScaling();
        if (!TextUtils.isEmpty(rowScaling)) {
            String[] rowScaleArray = rowScaling.split(",");
            if (rowScaleArray.length >= floor.getRow()) {
                result -= gap;
                for (int i = 0; i < floor.getRow(); i++) {
                    String[] rows = rowScaleArray[i].split(":");
                    int ratio = Integer.parseInt(rows[0]);
                    result += (Integer.parseInt(rows[1]) * cellWidth) / ratio;
                    result += gap;
                }
            }

        }

        return result;
    }

    @Override
    public void notifyPosition(int position) {
        // Forwards the floor's position to each child that listens for it.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PositionListener) {
                ((PositionListener) view).notifyPosition(position);
            }

        }
    }

    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {
        this.pageVisibilityInterface = pageVisibilityInterface;
    }

    public void setProgramInterface(ProgramProvider programInterface) {
        this.programInterface = programInterface;
    }

    /**
     * Forwards tab changes to every child that is a FloorCell.
     */
    @Override
    public void onTabChanged(boolean isHide) {
        LogUtils.debug(TAG, "onTabChanged");
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof FloorCell) {
                ((FloorCell) view).onTabChanged(isHide);
            }
        }
    }

    /**
     * Only stored; it reaches children at the next rebuildChildren.
     */
    public void setRoundConnerSize(float roundCornerRadius) {
        this.roundCornerRadius = roundCornerRadius;
    }

    /**
     * Unlike the radius, this flag is also pushed to existing children.
     */
    public void setRoundConner(boolean roundConner) {
        this.roundCorner = roundConner;
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof RoundConnerView) {
                ((RoundConnerView) view).setRoundConner(roundConner);
            }
        }
    }

    /**
     * Overload chosen by argument type: this one stores the last-focus code provider, not the
     * focus interceptor.
     */
    public void setFocusSearchInterceptor(FocusCodeProvider focusSearchInterceptor) {
        this.lastFocusProvider = focusSearchInterceptor;
    }

    /**
     * Stored for future cells and pushed to the existing TypeChangeCellViewGroup children.
     */
    public void setForceHideFlowVideo(boolean forceHideFlowVideo) {
        this.forceHideFlowVideo = forceHideFlowVideo;
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof TypeChangeCellViewGroup) {
                ((TypeChangeCellViewGroup) view).setForceHideFlowVideo(forceHideFlowVideo);
            }
        }
    }

    /**
     * Existing VideoStreamView children keep their old setting; only cells created later see the
     * new value.
     */
    public void setStreamVideoEnabled(boolean streamVideoEnabled) {
        this.streamVideoEnabled = streamVideoEnabled;
    }

    /**
     * set item click listener
     *
     * @param listener click listener
     */
    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * set item focus listener
     *
     * @param listener focus listener
     */
    @Override
    public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
        itemFocusListener = listener;
    }

    /**
     * Handed to playable cells through bindExtraData during rebuildChildren.
     */
    public void setJxDataInterface(ExtraDataProvider extraDataProvider) {
        this.mExtraDataProvider = extraDataProvider;
    }

    /**
     * Returns this floor itself as the view.
     */
    public View getView() {
        return this;
    }

    public void logDebug(String msg) {
        LogUtils.debug(TAG, msg);
    }

    /**
     * Stored for cells created later and pushed to current children that accept it.
     */
    @Override
    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof EventManagerAware) {
                ((EventManagerAware) child).setEventManager(eventManager);
            }
        }
    }

    /**
     * Leaves rowHeights and layoutDirty untouched; because floor is null, the next non-null
     * setFloorBean takes the full rebuild path.
     */
    public void clearFloor() {
        floor = null;
        removeAllViews();
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusInterceptor) {
        this.focusInterceptor = focusInterceptor;
    }

    /**
     * Children call this with themselves as the focused view; the floor substitutes itself as the
     * parent before asking the outer interceptor.
     */
    @Override
    public View interceptFocusSearch(View focused, ViewGroup parent, int direction) {
        if (focusInterceptor != null) {
            return focusInterceptor.interceptFocusSearch(focused, this, direction);
        }

        return null;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any non-idle state, dragging or settling, counts as scrolling and defers binding.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrolling.set(false);
        } else {
            scrolling.set(true);
        }
    }

    /**
     * Picks the child with the smallest top row, breaking ties by the smallest left, based on
     * layout params rather than pixels. VideoFlowView children are skipped, and the result is null
     * if no child has FloorLayoutParams.
     */
    public View getLeftTopChildView() {
        View targetView = null;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof VideoFlowView) {
                continue;
            }
            if (child.getLayoutParams() instanceof FloorLayoutParams) {
                FloorLayoutParams layoutParams = (FloorLayoutParams) child.getLayoutParams();
                // The <= makes the later of two children at identical positions win.
                if (layoutParams.top < top || (layoutParams.top == top && layoutParams.left <= left)) {
                    left = layoutParams.left;
                    targetView = child;
                    top = layoutParams.top;
                }

            }
        }

        LogUtils.debug(TAG, "getLeftTopChildView = " + targetView);
        return targetView;
    }


    /**
     * Returns null when no channel is playing, since getChildAt(-1) is null.
     */
    public View getPlayingChildView() {
        int playingIndex = findPlayingChannelIndex();
        return getChildAt(playingIndex);
    }


    /**
     * Grid placement of a cell. The width and height fields hide the ones inherited from
     * ViewGroup.LayoutParams, so the inherited values stay at the constructor's MATCH_PARENT and
     * WRAP_CONTENT.
     */
    public static class FloorLayoutParams extends ViewGroup.LayoutParams {
        public int left;
        public int top;
        public int width;
        public int height;
        public int reserved1;
        public int reserved2;
        /**
         * When non-null, measureChild uses its pixel width and height instead of the grid.
         */
        public MeasuredRecommendParams measuredRecommendParams;

        public FloorLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Returns the row span; the getter name avoids clashing with the inherited height field.
         */
        public int getHeight2() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setMeasuredRecommendParams(MeasuredRecommendParams measuredRecommendParams) {
            this.measuredRecommendParams = measuredRecommendParams;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }

    /**
     * Supplies the unique code of the entry that last held focus, matched against
     * Recommend.getUniqueCode().
     */
    public interface FocusCodeProvider {
        String getUniqueCode();
    }

    /**
     * Called by WeakHandler each time it handles a message.
     */
    public interface MessageCallback {
        void onRefresh();
    }

    /**
     * Holds the callback only weakly, so pending messages do not keep it alive.
     */
    public static class WeakHandler extends Handler {
        public final WeakReference<FloorView.MessageCallback> callbackRef;

        public WeakHandler(MessageCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The default handling runs first; then onRefresh runs for every message, whatever its
            // what value.
            super.dispatchMessage(msg);
            MessageCallback c = callbackRef.get();
            // Once the callback is collected, messages are dropped silently.
            if (c == null) {
                return;
            }
            c.onRefresh();
        }
    }
}
