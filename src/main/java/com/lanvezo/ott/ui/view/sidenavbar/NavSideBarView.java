package com.lanvezo.ott.ui.view.sidenavbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The side navigation bar of the all-categories page: a column of shortcut entries (the
 * "category list", toggled by the menu key) with an optional index column ("char list").
 * OK on an entry opens its uri through the app's jump util.
 */
public class NavSideBarView extends FrameLayout implements View.OnClickListener {

    private final LinearLayout categoryList;
    private final LinearLayout charList;
    private final List<ShortcutItem> items = new ArrayList<>();
    private boolean categoryListShown;
    private boolean menuFocusable = true;

    public NavSideBarView(Context context) {
        this(context, null);
    }

    public NavSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        categoryList = new LinearLayout(context);
        categoryList.setOrientation(LinearLayout.VERTICAL);
        categoryList.setGravity(Gravity.CENTER_VERTICAL);
        categoryList.setVisibility(GONE);
        addView(categoryList, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        charList = new LinearLayout(context);
        charList.setOrientation(LinearLayout.VERTICAL);
        charList.setVisibility(GONE);
        addView(charList, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void updateCharlistVisibility(boolean visible) {
        charList.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getCategoryListStatus() {
        return categoryListShown;
    }

    public void showCategoryList() {
        categoryListShown = true;
        categoryList.setVisibility(VISIBLE);
        if (categoryList.getChildCount() > 0) {
            categoryList.getChildAt(0).requestFocus();
        }
    }

    public void hideCategoryList() {
        categoryListShown = false;
        categoryList.setVisibility(GONE);
    }

    public void clearCategoryList() {
        items.clear();
        categoryList.removeAllViews();
    }

    public void setItemList(List<ShortcutItem> shortcutItems) {
        clearCategoryList();
        if (shortcutItems == null) {
            return;
        }
        items.addAll(shortcutItems);
        for (ShortcutItem item : shortcutItems) {
            TextView entry = new TextView(getContext());
            entry.setText(item.getTitle());
            entry.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
            entry.setTextColor(0xFFFFFFFF);
            entry.setPadding(40, 20, 40, 20);
            entry.setFocusable(menuFocusable);
            entry.setTag(item);
            entry.setOnClickListener(this);
            categoryList.addView(entry);
        }
    }

    /** Back to the first level: the category list closed. */
    public void initMenuLevel() {
        hideCategoryList();
    }

    public void setMenuFocusable(boolean focusable) {
        menuFocusable = focusable;
        for (int i = 0; i < categoryList.getChildCount(); i++) {
            categoryList.getChildAt(i).setFocusable(focusable);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutItem) {
            RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(((ShortcutItem) tag).getUrl());
        }
    }
}
