/*
 * Declares the operations a launcher uses on its tab content area. It covers choosing a tab from a
 * list of navigation page flows and wiring focus, click, scroll, focus-search and floor-data
 * listeners. It also covers finding and moving focus among floors, and reloading or refreshing
 * floor data. asView and getContentView expose the backing View. Because it extends EventTarget,
 * implementers also take dispatched events and an EventManager. The shown implementation resolves
 * a tab's code from the list given to initAllTabs, so tabs should be loaded before switching by
 * position.
 */
package app.launcher.content;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import floor.ContentSwitchListener;
import floor.FloorFocusChangedListener;
import focus.FocusSearchInterceptor;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;

import java.util.List;

import app.event.EventTarget;
import app.play.PlayCallback;
import observer.CodeListener;
import observer.FloorDataListener;
import program.ProgramInterface;

public interface ContentSwitchView extends EventTarget {
    void switchToTab(int position);

    View asView();

    void setShouldShowBackground(boolean state);

    void setOnFocusListener(View.OnFocusChangeListener listener);

    void setOnClickListener(View.OnClickListener listener);

    void setProgramInterface(ProgramInterface listener);

    /**
     * In the shown implementation, isSwitchTab is passed straight through as the force-update flag
     * of the content switch.
     */
    void switchToTab(int pos, boolean isSwitchTab);

    void setFloorDataListener(FloorDataListener handler);

    boolean requestFocus();

    void setListeners(CodeListener floorListener,
                      ContentSwitchListener listener,
                      RecyclerView.OnScrollListener onScrollListener,
                      FocusSearchInterceptor interceptor,
                      FloorFocusChangedListener floorFocusChangedListener);

    String getCurrentTabCode();

    boolean isViewInFloorList(View view);

    boolean isBusy();

    boolean isLastFloorFocused(View view);

    void setFloorsActive(boolean active);

    void setFloorsFocusable(boolean focusable);

    int getSelectFloorPosition();

    FloorCollection getFirstFloorCollection();

    View getFirstFloorView();

    View getContentView();

    void updateAdapter(boolean isCheckCacheUpdate, int force);

    void initAllTabs(List<NavPageFlow> navPageFlows, int code);

    boolean isAtBottom();

    void requestFocusAt(int cellType);

    void scrollToFirst();

    void focusFirstFloorAfterLayout();

    void setContentPresenter(PlayCallback callback);

    void reloadFloors();

    void onFloorScroll(int position, int inc);

    void refreshVideoList();
}
