/*
 * Adapts a video detail page to a RecyclerView whose items run in this order: header views, then a
 * mix of floor collections and detail rows, then footer views. Callers fill it through
 * addHeaderView, setDetailRows and setFloors and must trigger a refresh themselves, since only
 * clearAll notifies. isFirstRowSingleColumn, isFloorPosition, isRowPosition and getRowIndex share
 * one position arithmetic that the view-type, create and bind callbacks all depend on, so a change
 * to one must be mirrored in the others. buildViewTypeMap runs inside setFloors and lets floors
 * with the same layout key share a view type, so their holders can be recycled between them. Bound
 * views are tracked so that commands and the event manager reach them until they are recycled.
 */
package app.retrieval;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import focus.BlockFocusRecorder;
import focus.FocusSearchInterceptor;

import app.countdown2.LowMemoryChecker;
import app.event.EventDispatcher;
import app.event.EventManager;
import app.event.EventManagerAware;
import app.event.EventTarget;
import app.floor.FloorViewHolder;
import app.floor.ListVideoFloorViewHolder;
import app.floor.SingleFloorViewHolder;
import app.floor.TabFloorViewHolder;
import app.floor.TimeLineFloorViewHolder;
import app.floor.VideoFloorViewHolder;
import app.recommend2.ExtraDataSource;
import app.ui.detail.VideoDetailRowView;

import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.view.FixedRowView;
import com.lanvezo.online.view.RowViewFactory;
import com.lanvezo.online.view.ScrollRowView;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.FloorCollectionType;
import com.lanvezo.ott.data.entity.floor.SingleFloorCollection;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import content.ProgramProvider;
import cell.PageVisibilityInterface;

/**
 * Also serves as the click listener, focus listener and block-focus recorder handed to the floor
 * holders it creates, so those callbacks come back here and are forwarded or stored.
 */
public class VideoDetailFloorAdapter extends RecyclerView.Adapter<FloorViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, BlockFocusRecorder , EventTarget {

    private static final String TAG = "VideoDetailFloorAdapter";

    /**
     * Receives clicks forwarded by onClick; while it is null, clicks are dropped.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Receives focus changes forwarded by onFocusChange; while it is null, they are dropped.
     */
    public View.OnFocusChangeListener itemFocusListener;

    //楼层数据
    public final List<FloorCollection> floorCollections = new ArrayList<>();
    //楼层显示
    public ExtraDataSource styleConfig = null;
    //楼层事件
    public ProgramProvider floorEventHandler = null;
    //行事件
    public PageVisibilityInterface rowEventHandler = null;
    //焦点移动模式
    public boolean scrollEnabled = false;

    //BlockCode<->FloorCode
    //key为blockCode
    public final Map<String, String> floorCodeByBlockCode = new HashMap<>();
    //FloorKey<->viewType
    //key为floorKey
    public final Map<String, Integer> viewTypeByFloorKey = new HashMap<>();

    /**
     * When true, the floor bound at floor index 0 is told to highlight; every other floor gets
     * false.
     */
    public boolean firstRowHighlight = false;

    /**
     * Keyed by view type (10000 plus insertion order), so onCreateViewHolder can find the header
     * view again from the type alone.
     */
    public final SparseArray<View> headerViews;
    /**
     * Looked up by view type the same way as headers; footer positions follow all floors and rows.
     */
    public final SparseArray<View> footerViews;
    /**
     * Element 0 decides, through isFirstRowSingleColumn, whether the first row is shown before the
     * floors or after them.
     */
    public final List<VideoDetailRowBean> detailRows;

    /**
     * One pool handed to every ScrollRowView created here, so their inner item views can be reused
     * across rows.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Remembers the attach listener added to each row view, so the next bind of the same view can
     * remove it before adding a new one.
     */
    private final Map<View, View.OnAttachStateChangeListener> rowAttachListeners = new HashMap<>();
    // 通用EmptyFocusViewFactory
    public final FocusSearchInterceptor emptyViewFactory = new FocusSearchInterceptor() {
        // Returns null for every call; this single instance is passed to the floor holders.
        @Override
        public View interceptFocusSearch(View focused, ViewGroup root, int direction) {
            return null;
        }
    };
    /**
     * Bound item views that accept commands: filled in onBindViewHolder, pruned in onViewRecycled,
     * walked by dispatch.
     */
    public final List<EventDispatcher> dispatchableViews;
    /**
     * Bound views that take the event manager, kept so setEventManager can reach views already on
     * screen.
     */
    public final List<EventManagerAware> eventManagedViews;
    public EventManager eventManager;

    /**
     * Only the style config is fetched here. Both handlers stay null until setEventHandler and
     * setFloorHandler run, and onCreateViewHolder reads them, so they must be set before floor
     * holders are created.
     */
    public VideoDetailFloorAdapter() {
        headerViews = new SparseArray<>();
        footerViews = new SparseArray<>();
        detailRows = new ArrayList<>();
        dispatchableViews = new ArrayList<>(0);
        eventManagedViews = new ArrayList<>(0);
        styleConfig = ExtraDataSource.getInstance();
        this.floorEventHandler = null;
        this.rowEventHandler = null;
    }

    /**
     * The key is 10000 plus the current count, so headers added in order get 10000, 10001, 10002.
     * Each key becomes its item's view type.
     */
    public void addHeaderView(View headerView) {
        headerViews.append(headerViews.size() + 10000, headerView);
    }

    /**
     * Replaces the row list without notifying the adapter; data must be non-null because addAll is
     * called on it. Changing the first row's type can move that row ahead of or behind the floors,
     * which shifts every floor position.
     */
    public void setDetailRows(List<VideoDetailRowBean> data) {
        if (detailRows != null) {
            detailRows.clear();
            detailRows.addAll(data);
            LogUtils.debug(TAG, "addRows mDetailRows =" + detailRows.toString());
        }
    }

    /**
     * Empties headers, footers, rows and floors, and is the only method here that notifies the
     * RecyclerView. The view-type map is rebuilt on the next setFloors.
     */
    public void clearAll() {
        if (null != headerViews) {
            headerViews.clear();
        }
        if (null != footerViews) {
            footerViews.clear();
        }
        if (null != detailRows) {
            detailRows.clear();
        }
        clearFloors();
        notifyDataSetChanged();
    }

    /**
     * Sends the command with its arguments to each view in dispatchableViews, that is, to views
     * that are bound and not yet recycled.
     */
    @Override
    public void dispatch(int command, Object... args) {
        for (EventDispatcher view : dispatchableViews) {
            view.dispatch(command, args);
        }
    }

    //清空楼层
    public final void clearFloors() {
        // The block-to-floor focus records are dropped along with the floors.
        floorCodeByBlockCode.clear();
        if (floorCollections != null) {
            floorCollections.clear();
        }
    }

    //获取楼层数量
    public final int getFloorCount() {
        return floorCollections == null ? 0 : floorCollections.size();
    }

    /**
     * Header and footer positions return their SparseArray key. For a floor position, the list
     * index is the position minus the headers, minus one more when the first row sits ahead of the
     * floors. For example, 1 header and a single-column first row put floor 0 at position 2,
     * giving index 2 - 1 - 1 = 0. Plain single floors whose layout key was shared in
     * buildViewTypeMap return the mapped type. TAB, LIST_VIDEO, SCROLL_VIDEO and TIME_LINE floors
     * keep their collection type.
     */
    public final int getFloorViewType(int position) {
        LogUtils.debug(TAG, "getFloorVideoDetailViewType:" + position);
        int rowSize = getRowCount();
        int floorSize = getFloorCount();
        boolean isRec = isFirstRowSingleColumn();
        if (position < headerViews.size()) {
            return headerViews.keyAt(position);
        } else if (position >= headerViews.size() + floorSize + rowSize)
            return footerViews.keyAt(position - headerViews.size() - floorSize - rowSize);
        else if (isFloorPosition(position)) {
            int realFloorPos = position - headerViews.size();
            int realFloorPosFactor = isRec ? -1 : 0;
            // An out-of-range index falls back to NONE instead of throwing.
            if (realFloorPos + realFloorPosFactor >= 0 &&
                    (realFloorPos + realFloorPosFactor)< floorCollections.size()) {

                FloorCollection floorCollection = floorCollections.get(realFloorPos + realFloorPosFactor);
                int viewType = floorCollection.getType();
                LogUtils.debug(TAG, "getFloorVideoDetailViewType:" + viewType);
                if (viewType != FloorCollectionType.TAB.getType() && viewType != FloorCollectionType.LIST_VIDEO.getType()
                        && viewType != FloorCollectionType.SCROLL_VIDEO.getType() && viewType != FloorCollectionType.TIME_LINE.getType()
                        && floorCollection instanceof SingleFloorCollection) {
                    FloorKey info = buildFloorKey(((SingleFloorCollection) floorCollection).getFloor());
                    String floorBeanStr = info.key;
                    if (!TextUtils.isEmpty(floorBeanStr)) {
                        if (viewTypeByFloorKey.containsKey(floorBeanStr)) {
                            viewType = viewTypeByFloorKey.get(floorBeanStr);
                            LogUtils.debug(TAG, "getItemViewType viewType:" + viewType + ",floorBeanStr:" + floorBeanStr);
                        }
                    }

                }
                return viewType;
            }  else {
                return FloorCollectionType.NONE.getType();
            }
        }

        return FloorCollectionType.NONE.getType();
    }


    /**
     * Takes a floor index, as returned by getRowIndex, not an adapter position; returns null
     * outside the list.
     */
    public final FloorCollection getFloorCollection(int position) {
        if (floorCollections != null && position >= 0 && position < getFloorCount()) {
            return floorCollections.get(position);
        } else {
            return null;
        }
    }

    /**
     * At offset 0 after the headers, a single-column first row maps to row 0. Otherwise the row
     * index is the offset minus the floor count: with no headers, 2 floors and a single-column
     * first row, position 3 gives 3 - 2 = 1, the second row. Returns the row's own poster type,
     * which onCreateViewHolder uses to pick RowViewFactory.
     */
    public final int getRowViewType(int position) {
        int rowSize = getRowCount();
        int floorSize = getFloorCount();
        boolean isRec = isFirstRowSingleColumn();
        if (position < headerViews.size()) {
            return headerViews.keyAt(position);
        } else if (position >= headerViews.size() + floorSize + rowSize)
            return footerViews.keyAt(position - headerViews.size() - floorSize - rowSize);
        else if (isRowPosition(position)) {
            int viewType = FloorCollectionType.NONE.getType();
            int realRowPos = position - headerViews.size();
            if (realRowPos == 0 && isRec) {
                viewType = detailRows.get(0).mType.getType();
            } else {
                realRowPos = realRowPos - floorSize;
                // A negative index here is a floor offset, and the method returns NONE for it.
                if (realRowPos >= 0) {
                    viewType = detailRows.get(realRowPos).mType.getType();
                }
            }
            return viewType;
        }
        return FloorCollectionType.NONE.getType();
    }

    //记录焦点选中的楼层与区块的关系
    //recodeKey 块key
    @Override
    public void recordFloorCodeByBlockCode(String floorCode, String recodeKey) {
        LogUtils.debug(TAG, "recordFloorCodeByBlockCode " + recodeKey + " to " + floorCode);
        // The last write per block key wins; getLastFocusFloorCodeByBlockCode reads it back.
        floorCodeByBlockCode.put(recodeKey, floorCode);
    }

    /**
     * Converts an adapter position into an index within floorCollections or detailRows, whichever
     * the position holds, and returns -1 for headers and footers. Example: 1 header, 2 floors, 3
     * rows, single-column first row gives position 1 as row 0 and positions 2 and 3 as floors 0
     * and 1. Positions 4 and 5 are rows 1 and 2 (4 - 1 - 2 = 1).
     */
    public final int getRowIndex(int position) {
        int realPos = position - headerViews.size();
        if (isFloorPosition(position)) {
            int realFloorPosFactor = isFirstRowSingleColumn() ? -1 : 0;
            return realPos + realFloorPosFactor;
        } else if (isRowPosition(position)) {
            return (realPos == 0 && isFirstRowSingleColumn()) ? 0 : (realPos - getFloorCount());
        }

        return -1;
    }

    /**
     * Takes a row index, not an adapter position; returns null outside the list.
     */
    public final VideoDetailRowBean getRowBean(int positon) {
        if (detailRows != null && positon >= 0 && positon < getRowCount()) {
            return detailRows.get(positon);
        }
        return null;
    }

    /**
     * Returns null when no floor was recorded for the block, or after clearFloors.
     */
    @Override
    public String getLastFocusFloorCodeByBlockCode(String blockCode) {
        String floorCode = floorCodeByBlockCode.get(blockCode);
        LogUtils.debug(TAG, "getLastFocusFloorCodeByBlockCode " + blockCode + " from " + floorCode);
        return floorCode;
    }

    /**
     * Registers the holder's view for dispatch and event-manager updates, then binds row data or
     * floor data by the index from getRowIndex. Headers and footers get nothing bound.
     */
    @Override
    public void onBindViewHolder(@NonNull FloorViewHolder baseFloorViewHolder, int position) {
        LogUtils.debug(TAG, "==> onBindViewHolder: baseFloorViewHolder=" + baseFloorViewHolder + ",position=" + position);

        View host = baseFloorViewHolder.itemView;
        if (host instanceof EventDispatcher) {
            dispatchableViews.add((EventDispatcher) host);
        }
        // The current manager is handed over even if it is still null; a later setEventManager
        // reaches the view through eventManagedViews.
        host = baseFloorViewHolder.itemView;
        if (host instanceof EventManagerAware) {
            ((EventManagerAware) host).setEventManager(eventManager);
            eventManagedViews.add((EventManagerAware) baseFloorViewHolder.itemView);
        }
        int rowIndex = getRowIndex(position);
        LogUtils.debug(TAG, "==> onBindViewHolder: getRealPosition rowIndex=" + rowIndex);

        if (isRowPosition(position)) {
            // Row positions are created through RowViewFactory, and the cast below expects every
            // row view it returns to be a VideoDetailRowView. A null rowBean is passed on as is.
            VideoDetailRowBean rowBean = getRowBean(rowIndex);
            LogUtils.debug(TAG, "==> onBindViewHolder: rowBean=" + (rowBean != null ? rowBean.toString() : " null"));
            LogUtils.debug(TAG, "==> onBindViewHolder: baseFloorViewHolder=" + baseFloorViewHolder.toString());
            ((VideoDetailRowView) baseFloorViewHolder.itemView).bindRow(rowBean, rowIndex);
            // A reused view may still carry the listener from its previous row. Removing it first
            // keeps one display callback per attach, for the current row.
            View.OnAttachStateChangeListener oldListener = rowAttachListeners.remove(baseFloorViewHolder.itemView);
            if (oldListener != null) {
                baseFloorViewHolder.itemView.removeOnAttachStateChangeListener(oldListener);
            }
            if (rowBean != null && rowBean.getRecDisplayListener() != null) {
                // Fires on every attach to the window, so a row scrolled off and back reports its
                // display again.
                View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        LogUtils.debug(TAG, "==> onViewAttachedToWindow: ");
                        rowBean.getRecDisplayListener().onRecDisplay(v, rowBean);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                };
                baseFloorViewHolder.itemView.addOnAttachStateChangeListener(listener);
                rowAttachListeners.put(baseFloorViewHolder.itemView, listener);
            }
        } else if (isFloorPosition(position)) {
            // The third argument is true only for floor index 0, and only when firstRowHighlight
            // is set.
            baseFloorViewHolder.bind(getFloorCollection(rowIndex), scrollEnabled, firstRowHighlight ? rowIndex == 0 : false, rowIndex);
        }

    }

    /**
     * Floor holders get this adapter as their click listener; clicks go on to itemClickListener
     * when it is set.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
    /**
     * Floor holders get this adapter as their focus listener; changes go on to itemFocusListener
     * when it is set.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemFocusListener != null) {
            itemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Checks run in order: header key, footer key, a row poster type strictly between MIN and MAX,
     * then the floor types. Any other value becomes a SingleFloorViewHolder, so mapped types from
     * buildViewTypeMap land there unless they fall into an earlier range.
     */
    @NonNull
    @Override
    public FloorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LogUtils.debug(TAG, "onCreateViewHolder type =" + viewType);
        FloorViewHolder baseFloorViewHolder;
        if (headerViews.get(viewType) != null) {
            View view = headerViews.get(viewType);
            // The stored header view itself becomes the item view, so each header key yields one
            // holder around one view.
            baseFloorViewHolder = new DetailViewHolder(view, viewType);
        } else if (footerViews.get(viewType) != null) {
            View view = footerViews.get(viewType);
            baseFloorViewHolder = new DetailViewHolder(view, viewType);
        } else if (viewType > RowViewFactory.PosterRowType.MIN.getType() && viewType < RowViewFactory.PosterRowType.MAX.getType()) {
            View view = RowViewFactory.createRowView(viewGroup, viewType);
            // Nested scrolling rows share the adapter's pool.
            if (view instanceof ScrollRowView) {
                ((ScrollRowView) view).setRecycledViewPool(recycledViewPool);
            }
            baseFloorViewHolder = new DetailViewHolder(view, viewType);
        } else {
            if (viewType == FloorCollectionType.TAB.getType()) {
                // 创建楼层tab
                baseFloorViewHolder = new TabFloorViewHolder(viewGroup.getContext(), this, this, floorEventHandler, rowEventHandler, styleConfig, this, emptyViewFactory);
            } else if (viewType == FloorCollectionType.LIST_VIDEO.getType()) {
                baseFloorViewHolder = new ListVideoFloorViewHolder(viewGroup.getContext(), this, this,floorEventHandler, rowEventHandler, styleConfig, emptyViewFactory);
            } else if (viewType == FloorCollectionType.TIME_LINE.getType()) {
                baseFloorViewHolder = new TimeLineFloorViewHolder(viewGroup.getContext(), this, this, emptyViewFactory);
            } else if (viewType == FloorCollectionType.SCROLL_VIDEO.getType())  {
                baseFloorViewHolder = new VideoFloorViewHolder(viewGroup.getContext(), this, this, emptyViewFactory);
            } else {
                baseFloorViewHolder = new SingleFloorViewHolder(viewGroup.getContext(), this, this, floorEventHandler, rowEventHandler, styleConfig, emptyViewFactory, true);
            }
            // Only floor holders get the zero corner size; header, footer and row holders skip it.
            baseFloorViewHolder.setRoundCornerSize(0f);
        }
        return baseFloorViewHolder;
    }

    /**
     * On a low-memory device the holder first frees extra resources, then always runs its normal
     * release. The view then stops receiving the event manager and dispatched commands.
     */
    @Override
    public void onViewRecycled(@NonNull FloorViewHolder holder) {
        super.onViewRecycled(holder);
        // extra release on low memory devices
        if (LowMemoryChecker.isLowMemory()) {
            holder.releaseOnLowMemory();
        }
        holder.release();

        View host = holder.itemView;
        // The view's manager is reset to null before it leaves eventManagedViews, so a later
        // setEventManager no longer reaches it.
        if (host instanceof EventManagerAware) {
            ((EventManagerAware) host).setEventManager(null);
            eventManagedViews.remove(holder.itemView);
        }
        host = holder.itemView;
        if (host instanceof EventDispatcher) {
            dispatchableViews.remove(host);
        }
    }

    /**
     * Result of buildFloorKey: the layout key, plus whether any recommend has show type 6, which
     * makes the floor count as shared on its first appearance.
     */
    public static class FloorKey {
        public boolean hasSpecialRecommend;
        public String key;

        public FloorKey() {
            this.hasSpecialRecommend = false;
            this.key = "";
        }
    }

    //布局key重复出现(或含showType为6的推荐位)的楼层共用一个viewType
    public final void buildViewTypeMap(List<FloorCollection> data) {
        // Cleared on each run so keys from an earlier floor list are not reused. Counts each
        // layout key among single floors, skipping TAB and LIST_VIDEO. A key gets the shared type
        // index + 100 once its count reaches 2, using the index of the floor where that happens.
        // Example: floors 0 and 3 share key A, so A maps to 103 and both floors use it. Floor 1,
        // with a show type 6 recommend, starts at count 2 and maps to 101 at once.
        viewTypeByFloorKey.clear();
        if (data != null) {

            Map<String, Integer> floorCount = new HashMap<>();
            int index = 0;
            while (index < data.size()) {
                FloorCollection floorCollection = data.get(index);
                int viewType = floorCollection.getType();
                if (viewType != FloorCollectionType.TAB.getType() && viewType != FloorCollectionType.LIST_VIDEO.getType()
                        && floorCollection instanceof SingleFloorCollection) {
                    FloorKey info = buildFloorKey(((SingleFloorCollection) floorCollection).getFloor());
                    String floorBeanStr = info.key;
                    // Floors with an empty key, including those from a null Floor, never share a
                    // type.
                    if (!TextUtils.isEmpty(floorBeanStr)) {
                        if (floorCount.containsKey(floorBeanStr)) {
                            int count = floorCount.get(floorBeanStr);
                            LogUtils.debug(TAG, "parseAdapterItemType count:" + count + ",floorBeanStr:" + floorBeanStr);
                            floorCount.put(floorBeanStr, count + 1);
                        } else {
                            if (info.hasSpecialRecommend) {
                                floorCount.put(floorBeanStr, 2);
                            } else {
                                floorCount.put(floorBeanStr, 1);
                            }
                        }

                        if (floorCount.get(floorBeanStr) >= 2) {
                            // Only the first qualifying occurrence sets the type; later duplicates
                            // reuse it.
                            if (!viewTypeByFloorKey.containsKey(floorBeanStr)) {
                                viewTypeByFloorKey.put(floorBeanStr, index + 100);
                            }
                        }
                    }
                }
                index++;
            }
        }

    }

    /**
     * Every header, floor, row and footer is one item. Floors and rows may be interleaved, but
     * their counts simply add.
     */
    @Override
    public int getItemCount() {
        return headerViews.size() + footerViews.size() + getRowCount() + getFloorCount();
    }

    /**
     * The key is built from the floor's row scaling, row, column and type. It is followed by the
     * show type, needAiRecmd, top, left, width and height of each non-null recommend, in list
     * order. A null floor returns the default FloorKey.
     */
    public final FloorKey buildFloorKey(Floor floor) {
        FloorKey info = new FloorKey();
        if (floor == null) {
            return info;
        }
        StringBuilder sb = new StringBuilder(floor.getRowScaling() + floor.getRow() + floor.getCol()
                + floor.getType());
        List<Recommend> recommends = floor.getRecmds();
        if (null != recommends) {
            for (int recIndex = 0; recIndex < recommends.size(); recIndex++) {
                Recommend recommend = recommends.get(recIndex);
                if (recommend != null) {
                    // This flag lets buildViewTypeMap share the key from its first appearance.
                    if (recommend.getShowType() == 6) {
                        info.hasSpecialRecommend = true;
                    }
                    sb.append(recommend.getShowType());
                    sb.append(recommend.getNeedAiRecmd());
                    sb.append(recommend.getTop());
                    sb.append(recommend.getLeft());
                    sb.append(recommend.getWidth());
                    sb.append(recommend.getHeight());
                }
            }
        }
        info.key = sb.toString();
        return info;
    }

    /**
     * Out-of-range positions return NONE. Row positions are tested before floor positions, then
     * headers; whatever else lies at or after the headers is treated as a footer.
     */
    @Override
    public int getItemViewType(int position) {
        LogUtils.debug(TAG, "getItemViewType, position= " + position);
        if (position < 0 || position >= getItemCount()) {
            FloorCollectionType type = FloorCollectionType.NONE;
            LogUtils.debug(TAG, "getItemViewType, position= " + position + ", type=" + type.getType());
            return type.getType();
        }

        if (isRowPosition(position)) {
            LogUtils.debug(TAG, "getItemViewType, position= " + position + ", type=" + getRowViewType(position));
            return getRowViewType(position);
        } else if (isFloorPosition(position)) {
            LogUtils.debug(TAG, "getItemViewType, position= " + position + ", type=" + getFloorViewType(position));
            return getFloorViewType(position);
        } else if (position < headerViews.size()) { //是头部
            LogUtils.debug(TAG, "getItemViewType, position= " + position + ", type=" + headerViews.keyAt(position));
            return headerViews.keyAt(position);
        } else if (position >= headerViews.size()) { //尾部
            LogUtils.debug(TAG, "getItemViewType, position= " + position + ", type=" + footerViews.keyAt(position - headerViews.size() - getFloorCount() - getRowCount()));
            return footerViews.keyAt(position - headerViews.size() - getFloorCount() - getRowCount());
        } else {
            FloorCollectionType type = FloorCollectionType.NONE;
            LogUtils.debug(TAG, "getItemViewType, position= " + position + ", type=" + type.getType());
            return type.getType();
        }
    }

    /**
     * Floors fill the offsets from f up to F + f after the headers, where F is the floor count and
     * f is 1 when the first row is single-column, otherwise 0. With 2 floors and a single-column
     * first row, offsets 1 and 2 are floors and offset 0 is the first row. With no floors the
     * result is false.
     */
    public final boolean isFloorPosition(int position) {
        LogUtils.debug(TAG, "isFloorVideoDetailView position=" + position);
        int headers_size = headerViews.size();
        LogUtils.debug(TAG, "isFloorVideoDetailView mHeaderView size=" + headers_size);
        int realPos = position - headers_size;
        LogUtils.debug(TAG, "isFloorVideoDetailView realPos=" + realPos);
        if (realPos < 0) {
            return false;
        }
        int rowSize = getRowCount();
        LogUtils.debug(TAG, "isFloorVideoDetailView rowSize=" + rowSize);
        int floorSize = getFloorCount();
        LogUtils.debug(TAG, "isFloorVideoDetailView floorSize=" + floorSize);
        boolean isRec = isFirstRowSingleColumn();
        LogUtils.debug(TAG, "isFloorVideoDetailView isRec=" + isRec);
        if (realPos < rowSize + floorSize) {
            int realFloorPosFactor = isRec ? 1 : 0;
            LogUtils.debug(TAG, "isFloorVideoDetailView realFloorPosFactor=" + realFloorPosFactor);
            if (floorSize > 0) {
                LogUtils.debug(TAG, "isFloorVideoDetailView floorSize > 0");

                if ((realPos == 0 && realFloorPosFactor != 0)
                        || realPos >= (floorSize + realFloorPosFactor)) {
                    return false;
                }
                LogUtils.debug(TAG, "isFloorVideoDetailView true");
                return true;
            }
        }
        return false;
    }

    public final int getRowCount() {
        return detailRows == null ? 0 : detailRows.size();
    }

    /**
     * Only POSITION_1X2 and POSITION_1X1 first rows give true, and such a row is shown before the
     * floors. An empty row list gives false.
     */
    public final boolean isFirstRowSingleColumn() {
        int rowSize = getRowCount();
        boolean isRec = false;
        if (rowSize > 0) {
            RowViewFactory.PosterRowType type = detailRows.get(0).mType;
            isRec = (type == RowViewFactory.PosterRowType.POSITION_1X2
                    || type == RowViewFactory.PosterRowType.POSITION_1X1);
        }
        return isRec;
    }

    /**
     * Mirrors isFloorPosition over the same offsets. Rows are offset 0 when the first row is
     * single-column, plus every offset from F + f up to rows plus floors. For example, 2 floors, 3
     * rows and a single-column first row give offsets 0, 3 and 4. With no rows the result is
     * false.
     */
    public final boolean isRowPosition(int position) {
        LogUtils.debug(TAG, "isNormalVideoDetailView position=" + position);
        int headers_size = headerViews.size();
        LogUtils.debug(TAG, "isNormalVideoDetailView mHeaderView.size=" + headers_size);
        int realPos = position - headers_size;
        LogUtils.debug(TAG, "isNormalVideoDetailView realPos=" + realPos);
        if (realPos < 0) {
            return false;
        }
        int rowSize = getRowCount();
        LogUtils.debug(TAG, "isNormalVideoDetailView rowSize=" + rowSize);
        int floorSize = getFloorCount();
        LogUtils.debug(TAG, "isNormalVideoDetailView floorSize=" + floorSize);
        boolean isRec = isFirstRowSingleColumn();
        LogUtils.debug(TAG, "isNormalVideoDetailView isRec=" + isRec);
        if (realPos < rowSize + floorSize) {
            LogUtils.debug(TAG, "isNormalVideoDetailView realPos < rowSize + floorSize");
            if (rowSize > 0) {
                int realFloorPosFactor = isRec ? 1 : 0;
                LogUtils.debug(TAG, "isNormalVideoDetailView realPos =" + realPos + ",rowSize=" + rowSize + ", realFloorPosFactor=" + realFloorPosFactor);
                if ((realPos == 0 && realFloorPosFactor != 0)
                        || realPos > (floorSize + realFloorPosFactor - 1))
                {
                    LogUtils.debug(TAG, "isNormalVideoDetailView return true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the manager for views bound later and pushes it to each view already bound.
     */
    @Override
    public void setEventManager(EventManager manager) {
        eventManager = manager;
        for (EventManagerAware view : eventManagedViews) {
            view.setEventManager(eventManager);
        }
    }


    /**
     * item 点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * item 焦点改变监听
     *
     * @param listener
     */
    public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
        this.itemFocusListener = listener;
    }

    /**
     * Replaces the floor list and rebuilds the shared view types without notifying; the list must
     * be non-null.
     */
    public void setFloors(List<FloorCollection> floorCollections) {
        this.floorCollections.clear();
        this.floorCollections.addAll(floorCollections);
        buildViewTypeMap(floorCollections);
    }

    /**
     * 楼层行内事件处理器
     *
     * @param rowEventHandler
     * @return
     */
    public VideoDetailFloorAdapter setFloorHandler(PageVisibilityInterface rowEventHandler) {
        // Returns this for chaining; only floor holders created after the call receive the new
        // handler.
        this.rowEventHandler = rowEventHandler;
        return this;
    }

    /**
     * 楼层顶层事件处理器
     *
     * @param floorEventHandler
     * @return
     */
    public VideoDetailFloorAdapter setEventHandler(ProgramProvider floorEventHandler) {
        // Returns this for chaining; only floor holders created after the call receive the new
        // handler.
        this.floorEventHandler = floorEventHandler;
        return this;
    }


    /**
     * Wraps a ready-made header, footer or row view. Its bind does nothing, because
     * onBindViewHolder binds rows through bindRow.
     */
    public static class DetailViewHolder extends FloorViewHolder<FloorCollection> {
        public View view = null;

        public DetailViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            view = itemView;
        }

        @Override
        public void bind(FloorCollection val, boolean scrollEnabled, boolean scrollFocused, int positon) {

        }

        /**
         * Refreshes the row through clearScrollView only on low memory; otherwise it only logs.
         */
        @Override
        public void release() {
            LogUtils.debug(TAG, "onViewRecycled");
            if (LowMemoryChecker.isLowMemory()) {
                clearScrollView();
            }
        }

        public final void clearScrollView() {
            // Only ScrollRowView and FixedRowView are refreshed, through a cast to
            // VideoDetailRowView.
            if (view instanceof ScrollRowView || view instanceof FixedRowView) {
                LogUtils.debug(TAG, "DetailViewHolder clear");
                ((VideoDetailRowView) view).refresh();
            }
        }
    }
}
