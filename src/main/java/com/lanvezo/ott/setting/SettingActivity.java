/*
 * Builds a settings menu of focusable rows and routes each click by the row's view id. onCreate
 * sets the layout and populateItems adds the rows: system and network only when AppForwardChecker
 * allows them, then version, diagnosis and about, each followed by a divider. The ids 100 to 104
 * passed to addSettingItem are the same values onClick switches on, so the two must change
 * together. A DoubleScaleHelper built lazily on the root view is shared by onFocusChange and
 * onResume to animate the focused row.
 */
package com.lanvezo.ott.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.focus.HoverFocusListener;
import app.forward.ForwardProxy;
import app.helper.DoubleScaleHelper;
import app.upgrade.AppForwardChecker;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.uiutils;

public class SettingActivity extends BesTVBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Stays null until ensureFocusManager finds root_view, so every caller checks for null before
     * using it.
     */
    public DoubleScaleHelper focusManager = null;

    /**
     * Each call appends two children to layout, the inflated row and a divider view below it, so a
     * menu of n rows holds 2n children.
     */
    public final void addSettingItem(int id, int imageId, int titleId, LinearLayout layout) {
        LinearLayout optionView = (LinearLayout) View.inflate(this, R.layout.setting_item, null);
        // The id set here is the only link to onClick, which picks the action by comparing it
        // against 100 to 104.
        optionView.setId(id);
        ImageView img = (ImageView) optionView.findViewById(R.id.base_background_imageview);
        img.setImageResource(imageId);
        TextView txt = (TextView) optionView.findViewById(R.id.title_text_view);
        txt.setTextColor(getResources().getColor(R.color.white));
        txt.setText(titleId);
        optionView.setClickable(true);
        optionView.setFocusable(true);
        // Rows take focus from key navigation but not from touch, so a touch fires onClick at once
        // instead of first only moving focus.
        optionView.setFocusableInTouchMode(false);
        optionView.setOnClickListener(this);
        optionView.setOnFocusChangeListener(this);
        //为选项卡设置悬浮获取焦点监听器
        optionView.setOnHoverListener(new HoverFocusListener(1));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.setting_option_width),
                getResources().getDimensionPixelOffset(R.dimen.setting_option_height));
        layout.addView(optionView, param);
        // Plain view used as a separator line, as wide as a row and as tall as the divider
        // dimension.
        View lineView = new View(this);
        param = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.setting_option_width),
                getResources().getDimensionPixelOffset(R.dimen.setting_option_divider_height));
        lineView.setBackgroundColor(getResources().getColor(R.color.white50per));
        layout.addView(lineView, param);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For 100 and 101 this empty intent goes to ForwardProxy as is; the other cases either
        // fill in an action or do not use it.
        Intent intent = new Intent();
        // Ids without a case, including any row id outside 100 to 104, fall through and do
        // nothing.
        switch (id) {
            case 100: {
                ForwardProxy.getInstance().forwardToSysSetting(getApplicationContext(), intent);
                break;
            }
            case 101: {
                ForwardProxy.getInstance().forwardToNetSetting(getApplicationContext(), intent);
                break;
            }
            case 102: {
                intent.setAction("bestv.ott.action.bestvsetting.upgrade");
                uiutils.startActivitySafely(this, intent);
                break;
            }
            case 103: {
                intent.setAction("bestv.ott.action.bestvsetting.about");
                uiutils.startActivitySafely(this, intent);
                break;
            }
            case 104: {
                DiagnosisLogUtils.startDiagnosisToolUI(this);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        populateItems();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Built here too, because a row can gain focus before onResume has created the helper.
        ensureFocusManager();
        if (focusManager != null) {
            if (hasFocus) {
                focusManager.onFocusGained(v);
            } else {
                // Losing focus does not go to a separate loss method; the helper's onResume is
                // called instead.
                focusManager.onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureFocusManager();
        // Refreshes the helper's drawing each time the screen comes back, once the helper exists.
        if (focusManager != null) focusManager.invalidate();
    }

    public final void ensureFocusManager() {
        // Creates the helper at most once, and only after setContentView has put root_view in
        // place; an earlier call leaves it null and a later call retries.
        if (focusManager == null && findViewById(R.id.root_view) != null) {
            focusManager = new DoubleScaleHelper((ViewGroup) findViewById(R.id.root_view));
            focusManager.setAnimationFlag(1);
            focusManager.setHideScaleItem(false);
        }
    }

    /**
     * init list items
     */
    public final void populateItems() {
        // Called from onCreate after setContentView, so root_view and setting_main_content are
        // already there.
        ensureFocusManager();
        AppForwardChecker checker = AppForwardChecker.getInstance();
        LinearLayout layout = (LinearLayout) findViewById(R.id.setting_main_content);

        if (checker.canUseSysSetting()) {
            addSettingItem(100, R.drawable.ic_sys, R.string.main_setting_sys, layout);
        }
        if (checker.canUseNetSetting()) {
            addSettingItem(101, R.drawable.ic_net, R.string.main_setting_net, layout);
        }

        // Display order is version, diagnosis, about, which differs from the id order. For
        // example, if both checks fail the menu holds only these three rows and three dividers.
        addSettingItem(102, R.drawable.ic_ver, R.string.main_setting_ver, layout);
        addSettingItem(104, R.drawable.ic_diagnosis, R.string.main_setting_diagnosis, layout);
        addSettingItem(103, R.drawable.ic_about, R.string.main_setting_about, layout);
    }
}
