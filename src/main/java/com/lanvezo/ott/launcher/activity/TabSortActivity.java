/*
 * Shows the launcher tabs in a horizontal list so the user can reorder them with the remote, and
 * writes the new order back to the shared TabDataHolderV2 instance. loadTabs fills the adapter
 * from the saved sorted tabs; if there are none, the list waits for the holder's first non-empty
 * onTabsChanged. Leaving by back or home saves the adapter's current order through
 * sortCurrentTabs. The revert button opens a confirm dialog whose yes button swaps in the holder's
 * web tabs. FocusSearchInterceptor decides where D-pad focus moves, and onGetChildDrawingOrder
 * draws the focused tab above its neighbours.
 */
package com.lanvezo.ott.launcher.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.TabBlockLayoutManager;
import com.lanvezo.widget.TvRecyclerView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import adapter.TabSortAdapter;
import app.countdown2.ShakeFocusUtil;
import app.countdown2.TabDataHolderV2;
import app.shine.view.TitleItemDecoration;
import app.launcher.content.SortEnsureDialog;
import app.helper.DisplayUtil;

public class TabSortActivity extends BesTVBaseActivity implements View.OnClickListener,
    TabSortAdapter.TabExchangeListener, TabDataHolderV2.TabDataChangeObserverV2, RecyclerView.ChildDrawingOrderCallback {

    public TvRecyclerView tabList;
    public Button revertButton;
    public TextView sizeText;
    public TabSortAdapter tabAdapter;
    public SortEnsureDialog confirmDialog;
    public final TabDataHolderV2 tabStore = TabDataHolderV2.Companion.getInstance();
    /**
     * Makes sure only the first non-empty list from onTabsChanged reaches the adapter.
     */
    public final AtomicBoolean dataLoaded = new AtomicBoolean(false);

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate", new Object[0]);
        setContentView(R.layout.tab_sort_activity_layout);
        ImageUtils.setTintedResource(R.mipmap.sort_activity_background, findViewById(R.id.tab_sort_background));
        sizeText = (TextView)findViewById(R.id.sort_tab_size_text);
        tabList = (TvRecyclerView)findViewById(R.id.sort_tab_holder);
        tabAdapter = new TabSortAdapter();
        tabAdapter.setOnTabExchangeListener(this);
        // loadTabs writes to sizeText and tabAdapter, so both must exist before this call. The
        // adapter is attached to the list right after it.
        loadTabs();
        tabList.setAdapter(tabAdapter);
        tabList.setCenterFocus(true);
        TabBlockLayoutManager layoutManager = new TabBlockLayoutManager(this, TabBlockLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(layoutManager);

        int screenHeight = DisplayUtil.getScreenHeight(this);
        // Padding and divider width scale with screen height using integer division. A height of
        // 1080 gives 180*1080/1920 = 101 pixels of side padding and a divider of 32*1080/1920 = 18
        // pixels.
        int leftRightPadding = 180 * screenHeight / 1920;
        tabList.setPadding(leftRightPadding, 0, leftRightPadding, 0);

        int dividerWidth = 32 * screenHeight / 1920;
        TitleItemDecoration stepDecoration = new TitleItemDecoration(dividerWidth, 0);
        tabList.addItemDecoration(stepDecoration);
        layoutManager.setFocusInterceptor(new FocusSearchInterceptor());

        // Lets onGetChildDrawingOrder choose the order in which the list's children are drawn.
        tabList.setChildDrawingOrderCallback(this);

        revertButton = (Button)findViewById(R.id.sort_tab_revert);
        ImageUtils.setTintedResource(R.drawable.sort_activity_revert_button_selector, revertButton);
        revertButton.setOnClickListener(this);
        confirmDialog = new SortEnsureDialog(this);
        // The dialog's button clicks arrive in onClick, and dismissing the dialog returns focus to
        // the revert button.
        confirmDialog.setOnDialogButtonClickListener(this);
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                revertButton.requestFocus();
            }
        });
    }

    public final void loadTabs() {
        // The tabs the home saved are loaded first, as sortCurrentTabs and sortNewWebTabs do.
        tabStore.initSavedTabs();
        List<NavPageFlowPair> sortedTabs = tabStore.getSortTabs2();
        // If the sorted list is null or empty, the activity registers as an observer, and the list
        // stays empty until onTabsChanged delivers tabs.
        if (null != sortedTabs && !sortedTabs.isEmpty()) {
            sizeText.setText(String.format(getString(R.string.sort_activity_tab_size), sortedTabs.size()));
            tabAdapter.setData(sortedTabs);
        } else {
            tabStore.addObserver(this);
        }
    }

    /**
     * Replaces the shown order with the holder's web tabs. Nothing is saved until the user leaves
     * by back or home.
     */
    public final void applyDefaultTabs() {
        List<NavPageFlowPair> defaultTabs = tabStore.getWebTabs2();
        sizeText.setText(String.format(getString(R.string.sort_activity_tab_size), defaultTabs.size()));
        tabAdapter.setData(defaultTabs);
    }

    /**
     * Saves whatever order the adapter holds, a reverted one included.
     */
    public final void saveSortTabs() {
        LogUtils.debug(TAG, "saveSortTabs", new Object[0]);
        List<NavPageFlowPair> tabs = tabAdapter.getData();
        tabStore.sortCurrentTabs(tabs);
    }

    /**
     * Adds a one-shot layout listener that gives focus back to the list after the next layout pass
     * and then removes itself. direction and position are not used.
     */
    @Override public void onTabExchange(int direction, int position) {
        LogUtils.debug(TAG, "onLayoutChange onTabExchange" + " tabFocus = " + getCurrentFocus(), new Object[0]);
        tabList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                                 int oldTop, int oldRight, int oldBottom) {
                LogUtils.debug(TAG, "onLayoutChange before focus" + " tabFocus = "
                    + getCurrentFocus(), new Object[0]);
                tabList.requestFocus();
                LogUtils.debug(TAG, "onLayoutChange after focus" + " tabFocus = "
                    + getCurrentFocus(), new Object[0]);
                tabList.removeOnLayoutChangeListener(this);
            }
        });
    }

    public final void showRevertDialog() {
        confirmDialog.show();
    }

    @Override public void onBackPressed() {
        LogUtils.debug(TAG, "onBackPressed", new Object[0]);
        saveSortTabs();
        super.onBackPressed();
    }

    @Override public void onClick(View v) {
        // The revert button opens the confirm dialog, and the dialog's yes button applies the
        // default tabs.
        if (v.getId() == R.id.sort_tab_revert) {
            showRevertDialog();
        } else if (v.getId() == R.id.sort_tab_ensure_yes) {
            applyDefaultTabs();
        }
    }

    /**
     * Home saves the order the same way back does, then closes the activity.
     */
    @Override public void onHomePressed() {
        saveSortTabs();
        finish();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies only while the revert button has focus. Up sends focus to the list, while left,
        // right and down shake the button and are consumed. Any other key or focus state goes to
        // the default handling.
        if (getCurrentFocus() == revertButton && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                tabList.requestFocus();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                ShakeFocusUtil.shakeFocus(revertButton, keyCode);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the view that should take focus, or null when no case below picks one. Every case
     * requires the focused view to have an adapter position of 0 or more.
     */
    public final class FocusSearchInterceptor implements TabBlockLayoutManager.FocusInterceptor {

        @Override public View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction) {
            View focusedParent = null;
            LogUtils.error(TAG, "onInterceptFocusSearch " + focused.getLayoutParams()
                + " direction = " + direction, new Object[0]);
            int itemPosition = layoutManager.getPosition(focused);
            switch (direction) {
            // Up never leaves the row: the item shakes and keeps focus.
            case View.FOCUS_UP:
                if (itemPosition >= 0) {
                    View itemHolder = focused.findViewById(R.id.sort_item_holder);
                    ShakeFocusUtil.shakeFocus(itemHolder, KeyEvent.KEYCODE_DPAD_UP);
                    focusedParent = focused;
                }
                break;
            // Down always moves to the revert button.
            case View.FOCUS_DOWN:
                if (itemPosition >= 0) {
                    focusedParent = revertButton;
                }
                break;
            case View.FOCUS_LEFT:
                // If the left neighbour exists but lies outside the visible range, the list
                // scrolls to the current item and focus stays put. A visible neighbour returns
                // null. At position 0 there is no neighbour, so the item shakes instead.
                if (itemPosition >= 0) {
                    int itemCount = layoutManager.getItemCount();
                    int leftTarget = itemPosition - 1;
                    if (leftTarget >= 0 && leftTarget < itemCount) {
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        if (leftTarget > lastVisible || leftTarget < firstVisible) {
                            layoutManager.scrollToPosition(itemPosition);
                            focusedParent = focused;
                        }
                    } else {
                        View itemHolder1 = focused.findViewById(R.id.sort_item_holder);
                        ShakeFocusUtil.shakeFocus(itemHolder1, KeyEvent.KEYCODE_DPAD_LEFT);
                        focusedParent = focused;
                    }
                }
                break;
            case View.FOCUS_RIGHT:
                // Mirrors the left case. With 10 items and focus on position 9, rightTarget is 10,
                // which fails rightTarget < itemCount, so the item shakes and keeps focus.
                if (itemPosition >= 0) {
                    int itemCount = layoutManager.getItemCount();
                    int rightTarget = itemPosition + 1;
                    if (rightTarget >= 0 && rightTarget < itemCount) {
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        if (rightTarget > lastVisible || rightTarget < firstVisible) {
                            layoutManager.scrollToPosition(itemPosition);
                            focusedParent = focused;
                        }
                    } else {
                        View itemHolder2 = focused.findViewById(R.id.sort_item_holder);
                        ShakeFocusUtil.shakeFocus(itemHolder2, KeyEvent.KEYCODE_DPAD_RIGHT);
                        focusedParent = focused;
                    }
                }
            }
            return focusedParent;
        }
    }

    @Override public void onTabsChanged(List<NavPageFlowPair> tabs) {
        // Null and empty lists are ignored. After the first non-empty list is applied, every later
        // change is dropped.
        if (null != tabs && !tabs.isEmpty()) {
            if (dataLoaded.compareAndSet(false, true)) {
                sizeText.setText(String.format(getString(R.string.sort_activity_tab_size), tabs.size()));
                tabAdapter.setData(tabs);
            }
        }
    }

    /**
     * Draws the focused child last, so it appears on top, and draws the last child in the focused
     * child's slot, so each index is returned exactly once. With 5 children and focus at index 2,
     * steps 0 to 4 return 0, 1, 4, 3, 2. With no focused child, or a child without an adapter
     * position, the order stays as given.
     */
    @Override public int onGetChildDrawingOrder(int childCount, int position) {
        View positionView = tabList.getChildAt(position);
        int positionChildIndex = -1;
        if (null != positionView) {
            positionChildIndex = tabList.getChildAdapterPosition(positionView);
        }
        View focusedChild = tabList.getFocusedChild();
        int focusChildAdptrIndex = -1;
        if (null != focusedChild) {
            focusChildAdptrIndex = tabList.getChildAdapterPosition(focusedChild);
        }
        int drawingOrder = position;
        // 有焦点的child判断
        if (focusChildAdptrIndex >= 0 && positionChildIndex >= 0) {
            if (focusChildAdptrIndex == positionChildIndex) {
                drawingOrder = childCount - 1;
            } else if (position == childCount - 1) {
                drawingOrder = tabList.indexOfChild(focusedChild);
            }
        }
        LogUtils.debug(TAG, "onGetChildDrawingOrder" + " childCount = " + childCount
            + " position = " + position + " currentAdapterIndex = " + positionChildIndex
            + " focusTabIndex = " + focusChildAdptrIndex, new Object[0]);
        return drawingOrder;
    }

    private static final String TAG = "TabSortActivity";
}
