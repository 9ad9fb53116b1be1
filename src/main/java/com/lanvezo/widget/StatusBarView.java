/*
 * Builds a status bar as a RelativeLayout with three children in one right-anchored row: a
 * fixed-item row, a row of shortcut item views filled from an asynchronous shortcut-page request,
 * and a message view to their left. The constructor creates the two rows and the message view, and
 * init lays them out and adds a TimeView, a UserLoginStatusView and a ConnectivityStateView.
 * initStatusBarItems, reached through refresh or refreshItems, adds the optional mode and
 * choose-tab labels, requests shortcut data, and shows or removes the message view according to
 * local config. Returned items go through updateStatusBarItems into setStatusBarItem, which
 * reuses, rebinds or removes item views tagged with their ShortcutItem. Focus handling keeps left
 * and right moves inside the bar, picks a default target by the static focusRule, and forwards
 * clicks and focus changes to listeners set by the host.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.annotation.AnnoStatusBarViewAddItems;
import com.lanvezo.ott.annotation.AnnoStatusBarViewCreateMessageFocusView;
import com.lanvezo.ott.annotation.AnnoStatusBarViewinit;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.setting.view.time.TimeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.mode.ModeProxy;

import app.countdown2.UIManagerHolder;

import app.order.OttDataManager;

import epg.callback.EpgResultListener;

/**
 * Acts as the click and focus listener for the message view, the labels and the shortcut items, so
 * their events reach one place. It also implements the message view's callback so that focus lost
 * there can move within the bar.
 */
public class StatusBarView extends RelativeLayout
        implements View.OnClickListener, View.OnFocusChangeListener, MessageFocusView.InvisibleFocusListener {

    private static final String TAG = "StatusBarView";

    /**
     * Row pinned to the right edge that holds the fixed views; the mode and choose-tab labels are
     * inserted at its start, so they sit left of the fixed views.
     */
    public final LinearLayout eternalArea;
    /**
     * Row of shortcut item views, each tagged with the ShortcutItem it shows; the item loops in
     * setStatusBarItem only touch children carrying such a tag.
     */
    public final LinearLayout variableArea;
    public final MessageFocusView messageView;
    /**
     * Kept so initStatusBarItems can re-add the message view with the same size and LEFT_OF rule
     * after it has been removed.
     */
    public LayoutParams messageLayoutParams;
    /**
     * Outer fallback used by onFocusHidden when no view right of the message view can take focus;
     * null means focus is simply left alone.
     */
    public MessageFocusView.InvisibleFocusListener invisibleFocusListener;
    /**
     * Created lazily by initChooseTab, so it stays null until the first initStatusBarItems call.
     */
    public TextView chooseTabView;

    // 需要显示的服务
    public final List<ShortcutItem> shortcutItems = new ArrayList<ShortcutItem>();

    /**
     * Host listener that receives every click this view handles; while null, clicks are dropped.
     */
    public OnClickListener statusBarItemClickListener = null;
    public OnFocusChangeListener statusBarItemFocusListener = null;

    /**
     * These three flags are the last values applied by applyVisibility, and setVisibility(VISIBLE)
     * replays them.
     */
    public boolean funShow = true;
    public boolean connectivityShow = true;
    public boolean messageShow = true;
    /**
     * Keeps the bar visible on its own and controls whether the choose-tab label is shown.
     */
    public boolean isEducation = false;
    /**
     * Read only while an item is bound, so changing it does not affect items that are already
     * bound.
     */
    public boolean forceExpand = false;
    /**
     * Shared by all instances. A value of 1 makes requestDefaultFocus try the mode label before
     * shortcut items; any other value reverses that order.
     */
    public static int focusRule = 0;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets children draw beyond their own bounds and into the padding instead of being cut
        // off.
        setClipChildren(false);
        setClipToPadding(false);
        eternalArea = new LinearLayout(context);
        // The ids matter: addChildViews positions the rows relative to each other with LEFT_OF
        // rules that refer to them.
        eternalArea.setId(R.id.stautsbar_eternal_area);
        eternalArea.setOrientation(LinearLayout.HORIZONTAL);
        // Dividers appear only between items.
        eternalArea.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        eternalArea.setDividerDrawable(getResources().getDrawable(R.drawable.divider_horizontal_status_bar_transparent));
        eternalArea.setGravity(Gravity.CENTER_VERTICAL);
        variableArea = new LinearLayout(context);
        variableArea.setId(R.id.stautsbar_variable_area);
        variableArea.setOrientation(LinearLayout.HORIZONTAL);
        variableArea.setShowDividers(2);
        variableArea.setDividerDrawable(getResources().getDrawable(R.drawable.divider_horizontal_status_bar_transparent));
        variableArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The message view must exist before init runs, because addChildViews attaches it.
        messageView = createMessageView(getContext());
        // Registers this bar as the message view's callback target, so onFocusHidden below runs
        // when that view calls it.
        messageView.setInvisibleFocusGain(this);

        init();
    }

    /**
     * A config value that is empty or missing leaves focusRule unchanged. Otherwise the value is
     * parsed by StringUtils with 0 passed as the second argument.
     */
    public static void initDefaultFocusRule() {
        String config = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_STATUSBAR_FOCUS_RULE");
        if (!TextUtils.isEmpty(config)) {
            focusRule = StringUtils.getIntFromString(config, 0);
        }
        LogUtils.debug(TAG, "initDefaultFocusRule config = " + config + " final = " + focusRule, new Object[0]);
    }

    /**
     * Static entry point that lets the data callback, which holds only a weak reference, apply
     * items to a live view.
     */
    public static void updateStatusBarItems(StatusBarView view, List<ShortcutItem> items) {
        view.setStatusBarItem(items);
    }

    /**
     * Syncs variableArea with the given list. Child views are reused by position, and a view is
     * bound again only when its tag differs from the new item.
     */
    private void setStatusBarItem(List<ShortcutItem> items) {
        // A null or empty list hides the row and drops every tagged item view, for example after a
        // failed request.
        if (items == null || items.isEmpty()) {
            variableArea.setVisibility(View.GONE);
            LogUtils.debug(TAG, "setStatusBarItem remove if items is empty", new Object[0]);
            shortcutItems.clear();
            // Iterating from the end keeps the indices still to be visited valid while children
            // are removed.
            for (int i = variableArea.getChildCount() - 1; i >= 0; i--) {
                if (variableArea.getChildAt(i).getTag() instanceof ShortcutItem) {
                    variableArea.removeViewAt(i);
                }
            }
        } else if (!hasItemsChanged(items)) {
            variableArea.setVisibility(funShow ? View.VISIBLE : View.GONE);
            int size = items.size();

            LogUtils.debug(TAG, "setStatusBarItem add items size = " + size, new Object[0]);
            // Null entries are skipped. The stored list therefore holds only non-null items, and
            // indices below refer to that filtered list.
            shortcutItems.clear();
            for (ShortcutItem shortcutItem : items) {
                if (shortcutItem != null) {
                    shortcutItems.add(shortcutItem);
                }
            }

            int targetIndex = 0;
            for (; targetIndex < shortcutItems.size(); targetIndex++) {
                ShortcutItem item = shortcutItems.get(targetIndex);
                LogUtils.debug(TAG, "setStatusBarItem shortcutItem = " + item + " funShow = " + funShow, new Object[0]);
                View view = variableArea.getChildAt(targetIndex);
                // A missing or untagged child makes the code append a new item view to the end of
                // the row. Example: with 1 shown and 3 new items, index 0 is reused and two views
                // are appended.
                if (view == null || !(view.getTag() instanceof ShortcutItem)) {
                    view = addExpandItem();
                    bindItemView(view, item);
                } else if (!item.equals(view.getTag())) {
                    bindItemView(view, item);
                }
            }

            // Drops tagged views beyond the new count. Example: with 3 shown and 2 new items,
            // targetIndex ends at 2, so the view at index 2 is removed.
            for (int j = variableArea.getChildCount() - 1; j >= targetIndex; j--) {
                View view = variableArea.getChildAt(j);
                if (view.getTag() instanceof ShortcutItem) {
                    variableArea.removeView(view);
                }
            }
        }

    }

    /**
     * Returns true only when both lists have the same size and every stored item equals the entry
     * at the same index. The loop runs from the last index to the first and stops at the first
     * mismatch.
     */
    public final boolean hasItemsChanged(List<ShortcutItem> saveShortcutItems) {
        boolean isStatusItemAllSame = (shortcutItems.size() == saveShortcutItems.size());
        if (isStatusItemAllSame) {
            for (int index = shortcutItems.size() - 1; index >= 0; index--) {
                ShortcutItem savedItem = shortcutItems.get(index);
                ShortcutItem item = saveShortcutItems.get(index);
                // A null stored entry is treated as matching anything. In practice,
                // setStatusBarItem never stores nulls.
                if (savedItem != null && !savedItem.equals(item)) {
                    isStatusItemAllSame = false;
                    break;
                }
            }
        }
        LogUtils.debug(TAG, "checkIfStatusBarItemsHadChanged isStatusItemAllSame = " + isStatusItemAllSame, new Object[0]);
        return isStatusItemAllSame;
    }

    /**
     * A grandchild inside either row is reported at the index of its row, so callers see it as
     * belonging to this layout. Views that are in neither row, and messageView itself, get the
     * plain result.
     */
    @Override
    public int indexOfChild(View child) {
        int result = super.indexOfChild(child);

        if (child != messageView) {
            if (eternalArea.indexOfChild(child) >= 0)
                result = super.indexOfChild(eternalArea);
            else if (variableArea.indexOfChild(child) >= 0)
                result = super.indexOfChild(variableArea);
        }

        return result;
    }

    @AnnoStatusBarViewCreateMessageFocusView
    public final MessageFocusView createMessageView(Context context) {
        return new MessageFocusView(context);
    }

    /**
     * Sets padding on the left, right and top with zero at the bottom. It then attaches the rows
     * and message view before filling the fixed row, because addStatusItems adds into eternalArea.
     */
    @AnnoStatusBarViewinit
    public final void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(getResources().getDimensionPixelSize(R.dimen.status_bar_left_right),
                getResources().getDimensionPixelSize(R.dimen.status_bar_top),
                getResources().getDimensionPixelSize(R.dimen.status_bar_left_right), 0);

        addChildViews();
        addStatusItems();
    }

    /**
     * Only a trimmed "1" or "0" from config is accepted; anything else falls back to defaultShow.
     * Example: " 1 " gives true, "yes" with default "1" gives true, and "0" gives false. A default
     * other than "1" gives false.
     */
    public static boolean isModeShow(String key, String defaultShow) {
        String value = AuthenProxy.getInstance().getLocalModuleService(key);
        LogUtils.debug(TAG, "isModeShow type = " + key + ",value=" + value, new Object[0]);
        if (TextUtils.isEmpty(value) || !("1".equals(value.trim()) || "0".equals(value.trim()))) {
            value = defaultShow;
        } else {
            value = value.trim();
        }
        boolean result = TextUtils.equals("1", value);

        return result;
    }

    /**
     * Builds a chain from the right edge. eternalArea is aligned to the parent's right,
     * variableArea is placed LEFT_OF it, and messageView LEFT_OF variableArea. Both rows get a
     * left margin of px50.
     */
    public final void addChildViews() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(getResources().getDimensionPixelSize(R.dimen.px50), 0, 0, 0);
        // The chain runs from the right: eternalArea is pinned to the right edge, variableArea
        // sits left of it, and messageView left of variableArea. The LEFT_OF rules rely on the ids
        // set in the constructor.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(eternalArea, lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(getResources().getDimensionPixelSize(R.dimen.px50), 0, 0, 0);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.stautsbar_eternal_area);
        addView(variableArea, lp);

        messageView.setOnClickListener(this);
        messageView.setOnFocusChangeListener(this);
        messageView.setTag("bestv.ott.intent.action.message");
        // The message view gets a fixed size of px600 by px45, not wrap_content.
        messageLayoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.px600),
                getResources().getDimensionPixelSize(R.dimen.px45));
        messageLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.stautsbar_variable_area);
        addView(messageView, messageLayoutParams);
    }

    @AnnoStatusBarViewAddItems
    public final void addStatusItems() {
        int widthHeight = getResources().getDimensionPixelSize(R.dimen.px42);

        // Each view is inserted at index 0, so the final left-to-right order is the
        // ConnectivityStateView, then the UserLoginStatusView, then the TimeView. The last two get
        // square px42 params.
        TimeView timeView = new TimeView(getContext());
        eternalArea.addView(timeView, 0);

        ImageView login = new UserLoginStatusView(getContext());
        login.setLayoutParams(new ViewGroup.LayoutParams(widthHeight, widthHeight));
        eternalArea.addView(login, 0);

        ConnectivityStateView connectivityView = new ConnectivityStateView(getContext());
        connectivityView.setLayoutParams(new ViewGroup.LayoutParams(widthHeight, widthHeight));
        eternalArea.addView(connectivityView, 0);
    }

    /**
     * Builds a label with a tinted icon on its left. It is not focusable here; callers that need
     * focus enable it themselves.
     */
    public final TextView createModeTextView(int id, int resId) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setFocusable(false);
        Drawable d = ImageUtils.getTintedDrawable(resId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The left padding and the icon-to-text gap are both half of px24, and the right padding
        // is the full px24.
        view.setPadding(getResources().getDimensionPixelSize(R.dimen.px24) / 2, 0,
                getResources().getDimensionPixelSize(R.dimen.px24), 0);
        view.setCompoundDrawables(d, null, null, null);
        ImageUtils.setTintedResource(R.drawable.statusbar_mode_item_selector, view);
        view.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.px24) / 2);
        view.setTextColor(getResources().getColor(R.color.white));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine();
        // Text is limited to one line of at most 6 ems and ends with an ellipsis. onFocusChange
        // switches the mode label to a marquee while it has focus.
        view.setMaxEms(6);
        view.setEllipsize(TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.mode_size_big));
        // Pointing up-focus at itself keeps an up key press on this label instead of leaving the
        // bar.
        view.setNextFocusUpId(id);
        return view;
    }

    public void setInvisibleFocusGain(MessageFocusView.InvisibleFocusListener invisibleFocusListener){
        this.invisibleFocusListener = invisibleFocusListener;
    }

    /**
     * When the bar still has a focusable view, focus goes to the nearest view right of the message
     * view. The outer listener is used only when no such view exists or nothing in the bar is
     * focusable.
     */
    @Override
    public void onFocusHidden() {
        boolean hasFocusableChildView = hasFocusableChild();

        LogUtils.debug(TAG, "toFocusWhenInvisible hasFocusableChildView = " + hasFocusableChildView, new Object[0]);
        if (hasFocusableChildView) {
            View rightViewToMessage = findRightOfMessage();

            LogUtils.debug(TAG, "toFocusWhenInvisible rightViewToMessageView = " + rightViewToMessage, new Object[0]);
            if (rightViewToMessage != null) {
                rightViewToMessage.requestFocus();
            }
            else if (invisibleFocusListener != null) {
                invisibleFocusListener.onFocusHidden();
            }
        }
        else if (invisibleFocusListener != null) {
            // No focusable views, hand focus over to the listener
            invisibleFocusListener.onFocusHidden();
        }
    }

    /**
     * Checks in order: the message view if it is focusable and attached as a child, then any
     * visible focusable child of each row. A row is checked only while the row itself is visible.
     */
    public boolean hasFocusableChild() {
        boolean result = false;

        if (messageView.isFocusable()) {
            // messageView is a direct child, so this is the plain child index; it is -1 after
            // initStatusBarItems removes the view.
            result = indexOfChild(messageView) >= 0;
        }

        if (!result && eternalArea.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < eternalArea.getChildCount(); i++) {
                View child = eternalArea.getChildAt(i);
                if (child.isFocusable() && child.getVisibility() == VISIBLE) {
                    result = true;
                    break;
                }
            }
        }

        if (!result && variableArea.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < variableArea.getChildCount(); i++) {
                View child = variableArea.getChildAt(i);
                if (child.isFocusable() && child.getVisibility() == VISIBLE) {
                    result = true;
                    break;
                }
            }
        }
        LogUtils.debug(TAG, "hasFocusableChildView = " + result, new Object[0]);
        return result;
    }

    /**
     * Searches within this bar only and may return null when nothing lies to the right of the
     * message view.
     */
    public final View findRightOfMessage() {
        return FocusFinder.getInstance().findNextFocus(this, messageView, View.FOCUS_RIGHT);
    }

    /**
     * Gives focus to the first match: the search item, then either the mode label or the rightmost
     * shortcut depending on focusRule, then the rightmost focusable fixed view, and finally the
     * message view.
     */
    public void requestDefaultFocus() {
        boolean searched = false;
        if (isSearchItemVisible()) {
            findViewById(R.id.statusbar_item_search).requestFocus();
            searched = true;
        }

        // Example: with focusRule 1 and both the mode label and shortcuts visible, the mode label
        // gets focus; with focusRule 0, the last focusable shortcut does.
        if (focusRule == 1) {
            if (!searched) {
                if (isModeItemVisible()) {
                    findViewById(R.id.stautsbar_item_mode).requestFocus();
                    searched = true;
                }
            }

            if (!searched && variableArea.getVisibility() == View.VISIBLE) {
                // Scanning from the last index picks the rightmost focusable item first.
                for (int i = variableArea.getChildCount() - 1; i >= 0; i--) {
                    View child = variableArea.getChildAt(i);
                    if (child.isFocusable() && child.getVisibility() == VISIBLE) {
                        child.requestFocus();
                        searched = true;
                        break;
                    }
                }
            }
        } else {
            if (!searched && variableArea.getVisibility() == View.VISIBLE) {
                for (int i = variableArea.getChildCount() - 1; i >= 0; i--) {
                    View child = variableArea.getChildAt(i);
                    if (child.isFocusable() && child.getVisibility() == VISIBLE) {
                        child.requestFocus();
                        searched = true;
                        break;
                    }
                }
            }

            if (!searched && isModeItemVisible()) {
                findViewById(R.id.stautsbar_item_mode).requestFocus();
                searched = true;
            }
        }

        // Scans the fixed row from its end, so the rightmost focusable view there wins.
        if (!searched && eternalArea.getVisibility() == View.VISIBLE) {
            for (int i = eternalArea.getChildCount() - 1; i >= 0; i--) {
                View child = eternalArea.getChildAt(i);
                if (child.isFocusable() && child.getVisibility() == VISIBLE) {
                    child.requestFocus();
                    searched = true;
                    break;
                }
            }
        }

        if (!searched && messageView.isFocusable()) {
            messageView.requestFocus();
        }
    }

    /**
     * Making the bar visible replays the saved flags, so child visibility matches the last
     * applyVisibility call.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE)
            applyVisibility(funShow, connectivityShow, messageShow);
    }

    /**
     * Uses super.setVisibility to avoid re-entering the override above. It only ever shows the
     * bar; with all flags and isEducation false, the bar keeps its current visibility.
     */
    public void applyVisibility(boolean funShow, boolean connectivity, boolean messageShow) {
        LogUtils.debug(TAG, "setVisibility funShow = " + funShow + " messageShow = " + messageShow, new Object[0]);
        if (funShow || connectivity || messageShow || isEducation)
            super.setVisibility(View.VISIBLE);

        for (int i = 0; i < eternalArea.getChildCount(); i++) {
            View child = eternalArea.getChildAt(i);
            // The connectivity flag controls both the ConnectivityStateView and the TimeView;
            // other fixed views keep their visibility.
            if (child instanceof ConnectivityStateView || child instanceof TimeView) {
                child.setVisibility(connectivity ? View.VISIBLE : View.GONE);
            }
        }
        eternalArea.requestLayout();

        // The shortcut row is shown only when funShow is set and it has at least one child.
        variableArea.setVisibility(funShow && variableArea.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        if (messageView != null)
            messageView.setVisibility(messageShow ? View.VISIBLE : View.GONE);

        // Stored last, so a later setVisibility(VISIBLE) reapplies exactly these values.
        this.funShow = funShow;
        this.connectivityShow = connectivity;
        this.messageShow = messageShow;
    }

    /**
     * After rebuilding the items, the mode label is hidden when forceHideMode is true, and
     * otherwise its text is refreshed. Both steps run only when the label exists.
     */
    public void refreshItems(boolean forceHideMode) {
        initStatusBarItems();
        if (findViewById(R.id.stautsbar_item_mode) != null) {
            if (forceHideMode) {
                findViewById(R.id.stautsbar_item_mode).setVisibility(View.GONE);
            }
            else
                updateModeText();
        }
    }

    /**
     * Adds or removes the mode label based on config, creates the choose tab once, starts the
     * shortcut request, then removes or re-adds the message view based on config. All the views it
     * adds are created only once and reused on later calls.
     */
    public final void initStatusBarItems() {
        boolean isModeVisible = isModeShow("TM_STATUSBAR_MODE_VISIBLE", "1");
        LogUtils.debug(TAG, "initStatusBarItems TM_STATUSBAR_MODE isModeVisible = " + isModeVisible, new Object[0]);
        if (isModeVisible) {
            if (findViewById(R.id.stautsbar_item_mode) == null) {
                TextView modeView = createModeTextView(R.id.stautsbar_item_mode, R.drawable.statusbar_down_arrow);
                modeView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        getResources().getDimensionPixelSize(R.dimen.px48)));
                int indexInEternal = eternalArea.indexOfChild(chooseTabView);
                // Inserts the mode label right of the choose tab when the tab is already in the
                // row. On the first call chooseTabView is still null and indexOfChild gives -1, so
                // the label goes to index 0, and initChooseTab then puts the tab before it.
                indexInEternal = indexInEternal >= 0 ? 1 : 0;
                eternalArea.addView(modeView, indexInEternal);
                modeView.setFocusable(true);
                modeView.setFocusableInTouchMode(false);
                modeView.setOnClickListener(this);
                modeView.setOnFocusChangeListener(this);

                // Safe to call here because the mode label now exists; updateModeText looks it up
                // by id.
                updateModeText();
            }
        } else {
            View modeView = findViewById(R.id.stautsbar_item_mode);
            if (modeView != null)
                eternalArea.removeView(modeView);
        }

        initChooseTab();
        requestStatusBarItems();

        boolean messageVisibleTmFlag = isModeShow("TM_STATUSBAR_MESSAGE_VISIBLE", "1");
        LogUtils.debug(TAG, "initStatusBarItems messageVisibleTmFlag = " + messageVisibleTmFlag, new Object[0]);
        if (!messageVisibleTmFlag) {
            removeView(messageView);
        } else if (indexOfChild(messageView) <= 0) {
            addView(messageView, messageLayoutParams);
        }
    }

    /**
     * Runs only while chooseTabView is null, so the tab is created and added once and later calls
     * change nothing.
     */
    public final void initChooseTab() {
        if (chooseTabView == null) {
            chooseTabView = createModeTextView(R.id.stautsbar_item_choose_tab, R.drawable.statusbar_down_arrow);
            chooseTabView.setTag("bestv.ott.action.launcher.showmenu");
            String chooseTab = getContext().getString(R.string.choose_tab);
            // Labels longer than two characters get the smaller size. Example: a four-character
            // string uses mode_size_small.
            if (chooseTab.length() > 2)
                chooseTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.mode_size_small));
            else
                chooseTabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.mode_size_big));
            chooseTabView.setText(chooseTab);
            chooseTabView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.px48)));
            // Index 0 places the tab at the far left of the fixed row, ahead of the mode label.
            eternalArea.addView(chooseTabView, 0);
            chooseTabView.setFocusable(true);
            chooseTabView.setFocusableInTouchMode(false);
            chooseTabView.setOnClickListener(this);
            chooseTabView.setOnFocusChangeListener(this);
            // Starts visible only in education mode; setIsEducation toggles it later.
            chooseTabView.setVisibility(isEducation ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The reply arrives through the listener below, which applies it to this view only if the view
     * still exists.
     */
    public final void requestStatusBarItems() {
        LogUtils.debug(TAG, "requestStatusBarItemInfo", new Object[0]);
        // A weak reference lets the view be collected while the request is pending.
        final WeakReference<StatusBarView> viewRef = new WeakReference<StatusBarView>(this);

        OttDataManager.INSTANCE.getShortcutPage(8, createItemsListener(viewRef));
    }

    /**
     * Static so the anonymous listener holds no implicit reference to the outer view, only the
     * weak one.
     */
    private static EpgResultListener createItemsListener(final WeakReference<StatusBarView> viewRef) {
        return new EpgResultListener() {

            @Override
            public void onReceiveEpgData(BesTVResult result) {
                StatusBarView statusBarView = viewRef.get();
                // A collected view means the reply has no target, so it is ignored.
                if (statusBarView == null) {
                    LogUtils.error(TAG, "queryStatusBarItems statusBarView is now null", new Object[0]);
                    return;
                }
                if (result != null && result.isSuccessed()) {
                    // Assumes a successful result carries a ShortcutPage.
                    List<ShortcutItem> items = ((ShortcutPage) result.getResultObj()).getShortcutItems();
                    LogUtils.debug(TAG, "queryStatusBarItems " + items, new Object[0]);
                    updateStatusBarItems(statusBarView, items);
                } else {
                    // A failed or null result clears the shortcut row by passing null.
                    updateStatusBarItems(statusBarView, null);
                    LogUtils.error(TAG, "queryStatusBarItems return null", new Object[0]);
                }
            }


        };
    }

    /**
     * Only ExpandWhileFocusedView instances are filled; any other view is left as is. The tag set
     * here is what setStatusBarItem uses to recognise item views and to skip unnecessary rebinds.
     */
    public final void bindItemView(View itemView, ShortcutItem item) {
        if (itemView instanceof ExpandWhileFocusedView) {
            ExpandWhileFocusedView expandItemView = (ExpandWhileFocusedView) itemView;
            expandItemView.setIconUrl(item.getPic());
            expandItemView.setText(item.getTitle());
            expandItemView.setTag(item);
            // The item expands permanently when either the bar-wide forceExpand flag or the item's
            // own flag is set.
            expandItemView.setAlwaysExpand(forceExpand || item.isAlwaysExpand());
        }
    }

    /**
     * Appends a new item to the end of variableArea, with its clicks and focus changes routed to
     * this bar, and sets a square px45 icon. The caller must bind it afterwards.
     */
    public final View addExpandItem() {
        ExpandWhileFocusedView itemView = new ExpandWhileFocusedView(getContext());
        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.px45));
        variableArea.addView(itemView, iconParams);

        int iconSize = getResources().getDimensionPixelSize(R.dimen.px45);
        itemView.setIconSize(iconSize, iconSize);
        return itemView;
    }

    /**
     * True only when the bar itself is VISIBLE and the search view exists and is VISIBLE; the
     * visibility of its row is not checked.
     */
    public boolean isSearchItemVisible() {
        View searchView = findViewById(R.id.statusbar_item_search);
        return getVisibility() == View.VISIBLE && searchView != null && searchView.getVisibility() == VISIBLE;
    }

    public boolean isModeItemVisible() {
        View modeView = findViewById(R.id.stautsbar_item_mode);
        return getVisibility() == View.VISIBLE && modeView != null && modeView.getVisibility() == VISIBLE;
    }

    /**
     * Reports the focused view in priority order: the message view, then the focused shortcut.
     * When the fixed row holds focus, the mode label is returned whenever it is visible, then the
     * choose tab, and only otherwise the row's actual focused child.
     */
    @Override
    public View getFocusedChild() {
        View result;
        if (messageView.isFocused()) {
            result = messageView;
        } else if (variableArea.getFocusedChild() != null) {
            result = variableArea.getFocusedChild();
        } else if (eternalArea.getFocusedChild() != null) {
            View modeView = findViewById(R.id.stautsbar_item_mode);
            if (modeView != null && modeView.getVisibility() == VISIBLE) {
                result = modeView;
            } else if (chooseTabView != null && chooseTabView.getVisibility() == VISIBLE) {
                result = chooseTabView;
            } else {
                result = eternalArea.getFocusedChild();
            }
        } else {
            result = super.getFocusedChild();
        }
        LogUtils.debug(TAG, "getFocusedChild = " + result, new Object[0]);
        return result;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextChild;

        // Left and right moves are searched only inside this bar. When nothing is found, the
        // current view is returned, so focus stays put instead of leaving the bar sideways.
        if (direction == View.FOCUS_LEFT) {
            if ((nextChild = FocusFinder.getInstance().findNextFocus(this,
                    focused, direction)) == null) {
                nextChild = focused;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if ((nextChild = FocusFinder.getInstance().findNextFocus(this,
                    focused, direction)) == null) {
                nextChild = focused;
            }
        } else {
            // Up and down go through the normal search, which can leave the bar.
            nextChild = super.focusSearch(focused, direction);
        }

        return nextChild;
    }

    @Override
    public void onClick(View v) {
        if (statusBarItemClickListener != null) {
            LogUtils.debug(TAG, "onClick " + v, new Object[0]);
            statusBarItemClickListener.onClick(v);
        }
    }

    /**
     * Switches the mode label to a marquee that repeats without end while it is focused; selected
     * is set at the same time. On blur it returns to an ellipsis. Every focus change is then
     * forwarded to the host listener.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View itemModeView = findViewById(R.id.stautsbar_item_mode);
        if (v == itemModeView && itemModeView instanceof TextView) {
            if (hasFocus) {
                itemModeView.setSelected(true);
                TextView tvView = (TextView) itemModeView;
                tvView.setEllipsize(TruncateAt.MARQUEE);
                tvView.setMarqueeRepeatLimit(-1);
            } else {
                itemModeView.setSelected(false);
                TextView tvView = (TextView) itemModeView;
                tvView.setEllipsize(TruncateAt.END);
                tvView.setMarqueeRepeatLimit(0);
            }
        }
        if (statusBarItemFocusListener != null) {
            statusBarItemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    public void setStatusBarItemClickListener(OnClickListener statusBarItemClickListener) {
        this.statusBarItemClickListener = statusBarItemClickListener;
    }

    public void setStatusBarItemFocusChangeListener(OnFocusChangeListener statusBarItemFocusListener) {
        this.statusBarItemFocusListener = statusBarItemFocusListener;
    }

    /**
     * Affects only items bound after this call; views already in the row keep their current
     * setting until they are bound again.
     */
    public void setForceExpand(boolean forceExpand) {
        this.forceExpand = forceExpand;
    }

    /**
     * Affects only the search view and the mode label, each when present; shortcut items and other
     * fixed views are unchanged.
     */
    public void setItemFocusable(boolean focusable) {
        View searchView = findViewById(R.id.statusbar_item_search);
        if (searchView != null)
            searchView.setFocusable(focusable);
        View modeView = findViewById(R.id.stautsbar_item_mode);
        if (modeView != null)
            modeView.setFocusable(focusable);
    }

    /**
     * The mode label must exist, because it is cast without a null check. The name from the UI
     * manager takes priority over the proxy's display name whenever it is non-empty.
     */
    public final void updateModeText() {
        String desc = ModeProxy.INSTANCE.getModeDisplayName();
        if(!TextUtils.isEmpty(UIManagerHolder.getUIManager().getModeName())) {
            desc = UIManagerHolder.getUIManager().getModeName();
        }
        LogUtils.debug(TAG, "name=" + desc + " : " + desc.length(), new Object[0]);
        // Names longer than two characters use the small text size. Example: a three-character
        // name gets mode_size_small, and a two-character one gets mode_size_big.
        if (desc.length() > 2)
            ((TextView) findViewById(R.id.stautsbar_item_mode)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.mode_size_small));
        else
            ((TextView) findViewById(R.id.stautsbar_item_mode)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.mode_size_big));
        ((TextView) findViewById(R.id.stautsbar_item_mode)).setText(TextUtils.isEmpty(desc) ? "" : desc);
    }

    /**
     * A plain refresh never hides the mode label.
     */
    public void refresh() {
        refreshItems(false);
    }

    public MessageFocusView getMessageView() {
        return messageView;
    }

    public void setIsEducation(boolean isEducation) {
        LogUtils.debug(TAG, "setIsEducation isEducation = " + isEducation, new Object[0]);
        this.isEducation = isEducation;
        // Turning education mode on always shows the bar. Turning it off hides nothing by itself;
        // only the choose tab follows the flag.
        if (isEducation || funShow || connectivityShow || messageShow) {
            super.setVisibility(View.VISIBLE);
        }
        if (chooseTabView != null) {
            chooseTabView.setVisibility(isEducation ? VISIBLE : GONE);
        }
    }
}
