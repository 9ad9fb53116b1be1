package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.mode.ModeMenu;
import com.lanvezo.ott.data.entity.mode.ModeMenuResult;
import com.lanvezo.ott.data.entity.mode.ModeSubType;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * Full-screen overlay of the home page's "choose tab" menu (education mode): the menu's prompt,
 * then one row per menu type with its sub types. Choosing a sub type hands its id and launch uri
 * to the TabChooseCallback and closes the menu.
 */
public class ChooseTabMenuView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "ChooseTabMenuView";

    public interface TabChooseCallback {
        void onChooseTabReturn(String modeId, String launchUri);
    }

    public interface VisibilityCallBack {
        void onShown();

        void onHidden();
    }

    private final LinearLayout content;
    private final TextView promptView;
    private TabChooseCallback tabChooseCallback;
    private VisibilityCallBack visibilityCallBack;
    private ModeMenuResult menuResult;
    private String showModeId;
    private boolean menuPending;

    public ChooseTabMenuView(Context context) {
        this(context, null);
    }

    public ChooseTabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xE6000000);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        promptView = new TextView(context);
        promptView.setTextColor(Color.WHITE);
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        content.addView(promptView);
    }

    public void setTabChooseCallback(TabChooseCallback callback) {
        tabChooseCallback = callback;
    }

    public void setVisibilityCallBack(VisibilityCallBack callBack) {
        visibilityCallBack = callBack;
    }

    /** Keeps the menu so that a later showMenu shows it; nothing is drawn yet. */
    public void preloadMenu(ModeMenuResult result) {
        menuResult = result;
        menuPending = true;
    }

    /** Rebuilds the rows from the menu result. */
    public void bindMenu(ModeMenuResult result) {
        menuResult = result;
        menuPending = false;
        while (content.getChildCount() > 1) {
            content.removeViewAt(1);
        }
        promptView.setText(result != null ? result.getPromptMessage() : "");
        List<ModeMenu> menuTypes = result != null ? result.getMenuTypes() : null;
        if (menuTypes == null) {
            return;
        }
        for (ModeMenu menu : menuTypes) {
            TextView nameView = new TextView(getContext());
            nameView.setTextColor(Color.LTGRAY);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            nameView.setText(menu.getName());
            content.addView(nameView);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (ModeSubType subType : menu.getSubTypes()) {
                TextView item = new TextView(getContext());
                item.setText(subType.getName());
                item.setTextColor(Color.WHITE);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                item.setPadding(24, 12, 24, 12);
                item.setFocusable(true);
                item.setTag(subType);
                item.setOnClickListener(this);
                row.addView(item);
            }
            content.addView(row);
        }
        markSelected();
    }

    /** The sub type shown now; its item is selected and gets focus when the menu opens. */
    public void setShowModeId(String modeId) {
        showModeId = modeId;
        markSelected();
    }

    public void showMenu() {
        if (menuResult != null && (menuPending || content.getChildCount() <= 1)) {
            bindMenu(menuResult);
        }
        setVisibility(VISIBLE);
        View target = findItem(showModeId);
        if (target == null) {
            target = findItem(null);
        }
        if (target != null) {
            target.requestFocus();
        }
        if (visibilityCallBack != null) {
            visibilityCallBack.onShown();
        }
    }

    public void hideMenu() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (visibilityCallBack != null) {
                visibilityCallBack.onHidden();
            }
        }
    }

    /** Closes the menu once a tab is chosen or the choice is dropped. */
    public void hideChooseTab() {
        hideMenu();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ModeSubType) {
            ModeSubType subType = (ModeSubType) tag;
            LogUtils.debug(TAG, "choose " + subType.getId() + " " + subType.getUrl());
            hideMenu();
            if (tabChooseCallback != null) {
                tabChooseCallback.onChooseTabReturn(subType.getId(), subType.getUrl());
            }
        }
    }

    private void markSelected() {
        for (int i = 1; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) child;
                for (int j = 0; j < row.getChildCount(); j++) {
                    View item = row.getChildAt(j);
                    Object tag = item.getTag();
                    item.setSelected(tag instanceof ModeSubType
                            && TextUtils.equals(((ModeSubType) tag).getId(), showModeId));
                }
            }
        }
    }

    /** The item of the sub type with this id, or the first item when id is null. */
    private View findItem(String id) {
        for (int i = 1; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) child;
                for (int j = 0; j < row.getChildCount(); j++) {
                    View item = row.getChildAt(j);
                    Object tag = item.getTag();
                    if (id == null || (tag instanceof ModeSubType && TextUtils.equals(((ModeSubType) tag).getId(), id))) {
                        return item;
                    }
                }
            }
        }
        return null;
    }
}
