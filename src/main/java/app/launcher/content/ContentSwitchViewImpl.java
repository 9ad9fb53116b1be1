/*
 * Forwards tab switching, focus, floor and event calls to one ContentViewImpl created in the
 * constructor, while this object sits between that view and outside listeners. The content view
 * reports item focus, item clicks and logo changes back here, and they are passed on to listeners
 * set later. A tab switch turns a position in the stored navigation list into a page code before
 * the content view switches. The position is then reported to the floor listener.
 */
package app.launcher.content;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import floor.ContentSwitchListener;
import floor.FloorFocusChangedListener;
import focus.FocusSearchInterceptor;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.launcher.fragment.ContentViewImpl;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.event.EventManager;
import app.play.PlayCallback;
import observer.CodeListener;
import observer.FloorDataListener;
import program.ProgramInterface;

public class ContentSwitchViewImpl implements ContentSwitchView, View.OnFocusChangeListener, View.OnClickListener, ContentSwitchListener {
    /**
     * Assigned once in the constructor, so every forwarded call reaches the same view instance
     * that asView and getContentView return.
     */
    public final ContentViewImpl contentView;
    public CodeListener floorListener;
    public ContentSwitchListener switchListener;
    public View.OnFocusChangeListener focusListener;
    public View.OnClickListener clickListener;

    /**
     * Local copy of the tabs from initAllTabs, used only to look up a page code by position.
     */
    public final List<NavPageFlow> navPageFlows = new ArrayList<>();

    public ContentSwitchViewImpl(Context context) {
        contentView = new ContentViewImpl(context);
        // Registering this object as item focus, click and content-switch listener routes those
        // callbacks through onFocusChange, onClick and onLogoChanged. Those methods drop the
        // callback until a target listener has been set.
        contentView.setOnItemFocusChangeListener(this);
        contentView.setOnItemClickListener(this);
        contentView.setContentSwitchListener(this);
    }

    @Override
    public void refreshVideoList() {
        if (contentView != null) {
            contentView.refreshVideoList();
        }
    }

    @Override
    public void updateAdapter(boolean isCheckCacheUpdate, int force) {
        contentView.updateAdapter(isCheckCacheUpdate, force);
    }

    @Override
    public void initAllTabs(List<NavPageFlow> navPageFlows, int code) {
        LogUtils.debug("ContentSwitchView", "initAllTabs set tab tabIndex = " + code + " + tabs =" + navPageFlows);
        // The old list is always cleared, so a null argument leaves no tabs and every later switch
        // resolves a null page code.
        this.navPageFlows.clear();
        if (navPageFlows != null) {
            this.navPageFlows.addAll(navPageFlows);
        }
    }


    @Override
    public boolean isAtBottom() {
        return contentView.isAtBottom();
    }

    @Override
    public void requestFocusAt(int focusRecommendCellType) {
        LogUtils.debug("ContentSwitchView", "tryRequestJxFocus focusRecommendCellType = " + focusRecommendCellType);
        contentView.requestFocusAt(focusRecommendCellType);
    }

    @Override
    public void scrollToFirst() {
        contentView.scrollToFirst();
    }

    @Override
    public void focusFirstFloorAfterLayout() {
        contentView.focusFirstFloorAfterLayout();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public final void switchToTabInternal(int tabIndex, boolean forceUpdate) {
        LogUtils.debug("ContentSwitchView", "set tab realStayOnTab " + tabIndex);
        String pageCode = null;
        // An index outside the stored list leaves pageCode null, but the switch still goes ahead.
        // For example, with 3 tabs, index 5 calls switchTab(null, 5, forceUpdate).
        if (tabIndex >= 0 && tabIndex < navPageFlows.size()) {
            NavPageFlow current = navPageFlows.get(tabIndex);
            pageCode = current.getCode();
        }
        LogUtils.debug("StartTracer", "ContentSwitchView realStayOnTab tabIndex = " + tabIndex + " tabCode = " + pageCode + " forceUpdate = " + forceUpdate);
        contentView.switchTab(pageCode, tabIndex, forceUpdate);
        // The floor listener hears the raw index after the content view has switched, including an
        // out-of-range one.
        if (floorListener != null) {
            floorListener.onCode(tabIndex);
        }
    }

    @Override
    public void setFloorsActive(boolean active) {
        contentView.setFloorsActive(active);
    }

    @Override
    public void dispatch(int event, Object... args) {
        contentView.dispatch(event, args);
    }

    @Override
    public View asView() {
        return contentView;
    }

    @Override
    public boolean isBusy() {
        // Reports the content view's floor-empty state, so this returns true when no floors are
        // present.
        return contentView.isFloorEmpty();
    }

    @Override
    public boolean isViewInFloorList(View view) {
        return contentView.isViewInFloorList(view);
    }

    @Override
    public String getCurrentTabCode() {
        return contentView.getTabCode();
    }

    @Override
    public FloorCollection getFirstFloorCollection() {
        if (contentView != null) {
            return contentView.getFirstFloorCollection();
        } else {
            return null;
        }
    }

    @Override
    public View getFirstFloorView() {
        if (contentView != null) {
            return contentView.getFirstFloorView();
        } else {
            return null;
        }
    }

    @Override
    public int getSelectFloorPosition() {
        int pos = contentView.getSelectFloorPosition();
        LogUtils.debug("ContentSwitchView", "getSelectFloorPosition currentFloorPosition = " + pos);
        return pos;
    }

    @Override
    public void setFloorsFocusable(boolean focusable) {
        contentView.setFloorsFocusable(focusable);
    }


    @Override
    public void onLogoChanged(List<Logo> logos) {
        if (switchListener != null) {
            switchListener.onLogoChanged(logos);
        }
    }

    @Override
    public boolean isLastFloorFocused(View view) {
        return contentView.isLastFloorFocused(view);
    }

    @Override
    public void switchToTab(int pos) {
        // A one-argument switch never forces an update.
        switchToTab(pos, false);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void setListeners(CodeListener floorListener, ContentSwitchListener switchListener,
                             RecyclerView.OnScrollListener onScrollListener,
                             FocusSearchInterceptor focusSearchInterceptor, FloorFocusChangedListener floorFocusChangedListener) {
        // Only the code and content-switch listeners are kept here. The scroll, focus-search and
        // floor-focus listeners go straight to the content view.
        this.floorListener = floorListener;
        this.switchListener = switchListener;

        contentView.setFloorScrollListener(onScrollListener);
        contentView.setFocusSearchInterceptor(focusSearchInterceptor);
        contentView.setOnFloorFocusChangedListener(floorFocusChangedListener);
    }

    @Override
    public boolean requestFocus() {
        // Focus is requested only when floors exist. The return value says whether a request was
        // made, not whether focus was gained.
        if (!contentView.isFloorEmpty()) {
            contentView.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setEventManager(EventManager manager) {
        contentView.setEventManager(manager);
    }

    @Override
    public void setFloorDataListener(FloorDataListener handler) {
        if (contentView != null) {
            contentView.setFloorDataListener(handler);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnFocusListener(View.OnFocusChangeListener listener) {
        focusListener = listener;
    }

    @Override
    public void setProgramInterface(ProgramInterface listener) {
        contentView.setProgramInterface(listener);
    }

    @Override
    public void setShouldShowBackground(boolean state) {
        contentView.setShouldShowBackground(state);
    }

    @Override
    public void switchToTab(int pos, boolean isSwitchTab) {
        LogUtils.debug("ContentSwitchView", "set tab switchToTab " + pos);
        switchToTabInternal(pos, isSwitchTab);
    }

    @Override
    public void onFloorScroll(int position, int inc) {
        if (position == 0) {
            // Only scrolls of the first floor change visibility. An increment of 0 hides the view
            // and any nonzero increment shows it, for example inc 12 gives setVisible(true). Every
            // scroll is then forwarded whatever the position.
            boolean isScrollChange = inc != 0;//是否滚动的标志
            contentView.setVisible(isScrollChange);
        }
        contentView.onFloorScroll(position, inc);
    }

    @Override
    public void reloadFloors() {
        contentView.reloadFloors();
    }

    @Override
    public void setContentPresenter(PlayCallback callback) {
        // A null callback is ignored, so any presenter already on the content view stays in place.
        if (contentView != null && callback != null) {
            contentView.setContentPresenter(callback);
        }
    }
}
