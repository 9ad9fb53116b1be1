/*
 * Adapts a list of floor collections to RecyclerView rows, choosing a holder class by view type
 * and appending one bottom-function row when there are at least two floors. setFloors copies the
 * list and builds viewTypeByKey, which gives single floors whose layout key repeats, or which hold
 * a highlighted cell, a view type of their own that getItemViewType then returns. Item views that
 * take events or an EventManager are registered on bind and dropped on recycle, so dispatch and
 * setEventManager reach only bound rows. Clicks and focus changes are passed to caller listeners,
 * and the last focused floor code is kept per block code.
 */
package app.channellist;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import focus.BlockFocusRecorder;
import focus.FocusSearchInterceptor;

import app.countdown2.LowMemoryChecker;

import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.floor.FloorCollectionType;
import com.lanvezo.ott.data.entity.floor.SingleFloorCollection;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.EventDispatcher;
import app.event.EventManager;
import app.event.EventManagerAware;
import app.event.EventTarget;

import app.floor.AudioFloorViewHolder;
import app.floor.BottomFunctionViewHolder;
import app.floor.FloorViewHolder;
import app.floor.ListVideoFloorViewHolder;
import app.floor.SingleFloorViewHolder;
import app.floor.TabFloorViewHolder;
import app.floor.TimeLineFloorViewHolder;
import app.floor.VideoFloorViewHolder;
import app.floor.VideoListFloorViewHolder;

import app.recommend2.ExtraDataSource;

import app.shine.view.ScrollAwareView;

import content.ProgramProvider;
import cell.PageVisibilityInterface;

public class VariableFloorAdapter extends RecyclerView.Adapter<FloorViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, BlockFocusRecorder, EventTarget, ScrollAwareView {

  public View.OnClickListener clickListener;
  public View.OnFocusChangeListener focusListener;
  /**
   * Live list: getFloors hands it out, and changes made through it skip buildFloorKeyMap and any
   * notify.
   */
  public final List<FloorCollection> floorCollections = new ArrayList<>();
  public boolean highlighted = false;
  /**
   * Block code to the floor code last recorded for it; emptied whenever the floors are cleared.
   */
  public final Map<String, String> blockFloorCodes = new HashMap<>();

  public final ProgramProvider navigator;
  public final PageVisibilityInterface dataSource;
  public final FocusSearchInterceptor layoutHelper;
  /**
   * Layout key to its own view type (index + 100); a key with no entry uses the floor's own type.
   * Entries are kept until the next setFloors.
   */
  public Map<String, Integer> viewTypeByKey = new HashMap<>();
  public boolean firstItemFlag = false;
  public EventManager eventManager;

  /**
   * Bound item views that are EventDispatchers, added in onBindViewHolder and removed in
   * onViewRecycled.
   */
  public final List<EventDispatcher> eventListeners = new ArrayList<>(0);
  public final List<EventManagerAware> eventManagedViews = new ArrayList<>(0);

  /**
   * Last SCROLL_VIDEO holder created; a newer one replaces it.
   */
  public WeakReference<VideoFloorViewHolder> videoHolderRef = null;

  public boolean paused = false;
  public boolean itemsFocusable = true;
  public boolean childMode = false;
  public final ExtraDataSource settings = ExtraDataSource.getInstance();

  public VariableFloorAdapter(ProgramProvider navigator, PageVisibilityInterface dataSource, FocusSearchInterceptor layoutHelper) {
    super();
    this.navigator = navigator;
    this.dataSource = dataSource;
    this.layoutHelper = layoutHelper;
  }

  public void clearFloors() {
    blockFloorCodes.clear();
    // Notifies only if there were rows; resetFloors notifies always.
    if (!floorCollections.isEmpty()) {
      floorCollections.clear();
      notifyDataSetChanged();
    }
  }

  public void resetFloors() {
    blockFloorCodes.clear();
    if (floorCollections != null) {
      floorCollections.clear();
    }

    notifyDataSetChanged();
  }

  public List<FloorCollection> getFloors() {
    return floorCollections;
  }

  @Override
  public void dispatch(int eventType, Object... data) {
    // Reaches only views bound and not yet recycled.
    for (EventDispatcher eventListener : eventListeners) {
      eventListener.dispatch(eventType, data);
    }
  }

  public FloorCollection getFloor2(int position) {
    // Out of range gives null, which is what the bottom-function row at index size binds with.
    if (position >= 0 && position < floorCollections.size()) {
      return floorCollections.get(position);
    } else {
      return null;
    }
  }

  @Override
  public void onBindViewHolder(FloorViewHolder holder, int position) {
    LogUtils.debug("StartTracer", "VariableFloorAdapter onBindViewHolder 生产楼层对象并绑定 " + holder + " " + "position = " + position);
    //add event manager
    if (holder.itemView instanceof EventDispatcher) {
      EventDispatcher dispatcher = (EventDispatcher) holder.itemView;
      // Event 3010 goes straight to the view before it joins eventListeners, so only that view
      // gets it.
      dispatcher.dispatch(3010);
      eventListeners.add(dispatcher);
    }
    if (holder.itemView instanceof EventManagerAware) {
      ((EventManagerAware) holder.itemView).setEventManager(eventManager);
      eventManagedViews.add((EventManagerAware) holder.itemView);
    }
    // Paused and focusability are applied on every bind; setPaused does not notify, so only rows
    // bound afterwards see its value.
    holder.setPaused(paused);
    if (holder.itemView instanceof ViewGroup) {
      ((ViewGroup) holder.itemView).setDescendantFocusability(itemsFocusable
          ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
    boolean isTitleHighLight;
    // True only for row 0 and only while setFirstItemFlag(true) is in effect.
    isTitleHighLight = firstItemFlag && position == 0;
    holder.bind(getFloor2(position), highlighted, isTitleHighLight, position);
  }

  @Override
  public FloorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    FloorViewHolder holder = null;
    // Types from viewTypeByKey and any unmatched type fall to the final branch and get a
    // SingleFloorViewHolder.
    if (viewType == FloorCollectionType.TAB.getType()) {
      holder = new TabFloorViewHolder(parent.getContext(), this, this, navigator, dataSource,settings,this, layoutHelper);
    } else if (viewType == FloorCollectionType.LIST_VIDEO.getType()) {
      holder = new ListVideoFloorViewHolder(parent.getContext(), this, this, navigator, dataSource,settings, layoutHelper);
    } else if (viewType == FloorCollectionType.TIME_LINE.getType()) {
      holder = new TimeLineFloorViewHolder(parent.getContext(), this, this, layoutHelper);
    } else if (viewType == FloorCollectionType.SCROLL_VIDEO.getType()) {
      holder = new VideoFloorViewHolder(parent.getContext(), this, this, layoutHelper);
      // Remembered weakly for tryClearVideoFloor.
      videoHolderRef = new WeakReference<>((VideoFloorViewHolder) holder);
    } else if (viewType == FloorCollectionType.AUDIO_RECOMMEND.getType()) {
      holder = new AudioFloorViewHolder(parent.getContext(), this, this, layoutHelper, viewType);
    } else if (viewType == FloorCollectionType.AUDIO_FOLLOW.getType()) {
      holder = new AudioFloorViewHolder(parent.getContext(), this, this, layoutHelper, viewType);
    } else if (viewType == FloorCollectionType.BOTTOM_FUNCTION.getType()) {
      holder = new BottomFunctionViewHolder(parent.getContext(), this, this, layoutHelper);
    } else if (viewType == FloorCollectionType.LIST_BACKGROUND_VIDEO.getType()) {
      holder = new VideoListFloorViewHolder(parent.getContext(), this, this, layoutHelper);
    } else {
      holder = new SingleFloorViewHolder(parent.getContext(), this, this, navigator, dataSource,settings, layoutHelper, false);
    }
    return holder;
  }

  @Override
  public void onViewRecycled(FloorViewHolder holder) {
    super.onViewRecycled(holder);

    // The low-memory release runs before the normal release.
    if (LowMemoryChecker.isLowMemory()) {
      holder.releaseOnLowMemory();
    }

    holder.release();

    // Undoes the registration made in onBindViewHolder; event 3009 is sent to the view before it
    // leaves eventListeners.
    if (holder.itemView instanceof EventManagerAware) {
      ((EventManagerAware) holder.itemView).setEventManager(null);
      eventManagedViews.remove(holder.itemView);
    }
    if (holder.itemView instanceof EventDispatcher) {
      ((EventDispatcher) holder.itemView).dispatch(3009);
      eventListeners.remove(holder.itemView);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Example: 3 floors give 4 rows, so position 3 equals the list size and is the bottom-function
    // row; with one floor there is no extra row and position 1 is out of range.
    if (position >= 0 && position < getItemCount() ) {
      if (position >0 && position == floorCollections.size()) {
        return FloorCollectionType.BOTTOM_FUNCTION.getType();
      }
      FloorCollection floor = floorCollections.get(position);
      int viewType = floor.getType();
      LogUtils.debug("VariableFloorAdapter", "getItemViewType origin type:" + viewType);

      // These four types keep their own type and skip the key lookup.
      if (viewType == FloorCollectionType.TAB.getType()
          || viewType == FloorCollectionType.LIST_VIDEO.getType()
          || viewType == FloorCollectionType.SCROLL_VIDEO.getType()
          || viewType == FloorCollectionType.TIME_LINE.getType()) {
        return viewType;
      }

      if (floor instanceof SingleFloorCollection) {
        Floor floorBean = ((SingleFloorCollection) floor).getFloor();
        FloorInfo info = buildFloorInfo(floorBean);
        String floorBeanStr = info.key;
        // An empty key, as a null floor gives, keeps the floor's own type.
        if (TextUtils.isEmpty(floorBeanStr)) {
          return viewType;
        }
        if (viewTypeByKey.containsKey(floorBeanStr)) {
          viewType = viewTypeByKey.get(floorBeanStr);
          LogUtils.debug("VariableFloorAdapter", "getItemViewType viewType:" + viewType + ",floorBeanStr:" + floorBeanStr);
        }
        return viewType;
      }
      return viewType;
    } else {
      return FloorCollectionType.NONE.getType();
    }
  }


  /**
   * Counts layout keys over single floors, skipping TAB and LIST_VIDEO. When a key's count first
   * reaches 2 it gets index + 100, using the index where that happened, and later matches keep it.
   * Example: unhighlighted floors at 1 and 4 share key K: index 1 counts 1, index 4 counts 2, so
   * both rows get type 104. A key seen once and not highlighted gets no entry.
   */
  public final void buildFloorKeyMap(List<FloorCollection> floors) {
    viewTypeByKey.clear();
    if (floors == null) {
      return;
    }

    Map<String, Integer> frequency = new HashMap<String, Integer>();
    for (int index = 0; index < floors.size(); index++) {

      FloorCollection floor = floors.get(index);
      int type = floor.getType();
      if (type == FloorCollectionType.TAB.getType()
          || type == FloorCollectionType.LIST_VIDEO.getType()) {
        continue;
      }
      if (floor instanceof SingleFloorCollection) {

        Floor floorBean = ((SingleFloorCollection) floor).getFloor();
        FloorInfo info = buildFloorInfo(floorBean);
        String floorBeanStr = info.key;
        if (TextUtils.isEmpty(floorBeanStr)) {
          continue;
        }


        if (frequency.containsKey(floorBeanStr)) {
          int count = frequency.get(floorBeanStr);
          LogUtils.debug("VariableFloorAdapter", "praseAdapterItemType count:" + count + ",floorBeanStr:" + floorBeanStr);
          frequency.put(floorBeanStr, count + 1);
        } else {
          if (info.isHighlight) {
            frequency.put(floorBeanStr, 2); // a highlighted floor is counted twice, so it always gets its own view type
          } else {
            frequency.put(floorBeanStr, 1);
          }
        }
        if (frequency.get(floorBeanStr) >= 2 && !viewTypeByKey.containsKey(floorBeanStr)) {
          viewTypeByKey.put(floorBeanStr, index + 100);
        }
      }
    }

  }

  @Override
  public void recordFloorCodeByBlockCode(String floorCode, String blockCode) {
    LogUtils.debug("VariableFloorAdapter", "recordFloorCodeByBlockCode " + blockCode + " to " + floorCode);
    // A later record for the same block code replaces the earlier one.
    blockFloorCodes.put(blockCode, floorCode);
  }

  @Override
  public String getLastFocusFloorCodeByBlockCode(String blockCode) {
    // Null when nothing was recorded for the block or the floors were cleared since.
    String floorCode = blockFloorCodes.get(blockCode);
    LogUtils.debug("VariableFloorAdapter", "getLastFocusFloorCodeByBlockCode " + blockCode + " from " + floorCode);
    return floorCode;
  }

  @Override
  public void onClick(View v) {
    // With no listener set the click is dropped.
    if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  /**
   * The pool sets stable ids: a row's id is its position, so a cached holder is reused only for
   * the row it was bound to (with no ids every row has NO_ID and any cached floor of the same view
   * type would be shown again unbound).
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemCount() {
    // A bottom-function row is added only from two floors up: 0 gives 0, 1 gives 1, 3 gives 4.
    int length = floorCollections.size();
    if (length >= 2){
      length += 1;
    }
    return length;
  }

  public void setOnItemClickListener(View.OnClickListener listener) {
    this.clickListener = listener;
  }

  public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
    this.focusListener = listener;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (focusListener != null) {
      focusListener.onFocusChange(v, hasFocus);
    }
  }


  public void setFloors(List<FloorCollection> floors) {
    // floors must be non-null, since addAll throws on null before the null check in
    // buildFloorKeyMap is reached. The key map is rebuilt before notify so getItemViewType sees
    // the new types on the next layout.
    floorCollections.clear();
    floorCollections.addAll(floors);
    buildFloorKeyMap(floors);
    notifyDataSetChanged();
  }

  public final FloorInfo buildFloorInfo(Floor floor) {
    FloorInfo result = new FloorInfo();
    if (floor == null) {
      return result;
    }

    // Key starts with the floor's scaling, row, column and type; each non-null recommend then
    // appends its show type, AI flag, position and size, so floors with equal keys share the same
    // layout values.
    String floorBeanStr = floor.getRowScaling() + floor.getRow() + floor.getCol() + floor.getType();
    List<Recommend> recmds = floor.getRecmds();
    if (recmds != null) {
      for (int i = 0; i < recmds.size(); i++) {
        Recommend child = recmds.get(i);
        if (child == null) {
          continue;
        }
        // Show type 6 on any cell marks the floor highlighted, which buildFloorKeyMap counts as a
        // repeat.
        if (child.getShowType() == 6) {
          result.isHighlight = true;
        }
        floorBeanStr += "" + child.getShowType() + child.getNeedAiRecmd() + child.getTop()
            + child.getLeft() + child.getWidth() + child.getHeight();
      }
    }
    result.key = floorBeanStr;
    return result;
  }

  /**
   * Key is empty and highlight false for a null floor.
   */
  public class FloorInfo {
    public boolean isHighlight = false;
    public String key = "";
  }

  public void setHighlighted(boolean highlighted) {
    // Rebinds all rows so the new value reaches every holder.
    this.highlighted = highlighted;
    notifyDataSetChanged();
  }


  @Override
  public void setEventManager(EventManager eventManager) {
    // Pushed to views already bound; views bound later get it in onBindViewHolder.
    this.eventManager = eventManager;
    for (EventManagerAware managed : eventManagedViews) {
      managed.setEventManager(this.eventManager);
    }
  }

  public void setPaused(boolean paused){
    this.paused = paused;
  }

  /**
   * Whether the cells of the floors take focus; rows are rebound so bound rows follow at once.
   */
  public void setItemsFocusable(boolean focusable) {
    this.itemsFocusable = focusable;
    notifyDataSetChanged();
  }

  /**
   * Child mode changes which cells the floors show; rows are rebound with it.
   */
  public void setChildMode(boolean childMode) {
    // Only stored here and followed by a full rebind.
    this.childMode = childMode;
    notifyDataSetChanged();
  }

  /**
   * The adapter starts no loads of its own (each floor loads its cells and is cancelled through
   * its FloorHolder); only the remembered video floor is let go.
   */
  public void cancelLoading() {
    // Drops the reference only, so tryClearVideoFloor does nothing until a new video holder is
    // created.
    videoHolderRef = null;
  }

  public void tryClearVideoFloor() {
    LogUtils.debug("VariableFloorAdapter", "tryClearVideoFloor WeakReference = " + videoHolderRef);
    // The reference is kept after release, so a repeat call releases the same holder again.
    if (videoHolderRef != null) {
      VideoFloorViewHolder videoFloorViewHolder = videoHolderRef.get();
      LogUtils.debug("VariableFloorAdapter", "tryClearVideoFloor videoFloorViewHolder = " + videoFloorViewHolder);
      if (videoFloorViewHolder != null) {
        videoFloorViewHolder.release();
      }
    }
  }

  public void setFirstItemFlag(boolean firstItemFlag) {
    // No notify: row 0 picks the value up on its next bind.
    this.firstItemFlag = firstItemFlag;
  }

  @Override
  public void onScrollStateChanged(RecyclerView owner, int state) {
    // Forwards to attached row views that are ScrollAwareView themselves; other rows get nothing.
    for (int i = 0; i < owner.getChildCount(); i++) {
      View child = owner.getChildAt(i);
      if (child instanceof ScrollAwareView) {
        ((ScrollAwareView) child).onScrollStateChanged(owner, state);
      }
    }
  }
}
