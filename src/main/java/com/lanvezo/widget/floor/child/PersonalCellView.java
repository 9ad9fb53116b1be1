/*
 * Shows the signed-in account name and avatar with two buttons whose labels and target URIs come
 * from the first two items of the bound Recommend. setOnClickListener passes its listener straight
 * to both buttons, while button focus changes come back through this view and are forwarded to the
 * stored focus listener. requestFocus sends focus to the left button, and a left or right move
 * that finds no target inside the cell shakes the focused view and keeps focus where it is, unless
 * a FocusSearchInterceptor supplies a target first.
 */
package com.lanvezo.widget.floor.child;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import focus.FocusSearchInterceptor;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

import java.util.List;

import app.countdown2.ShakeFocusUtil;

import cell.CellView;
import cell.PageVisibilityInterface;

public class PersonalCellView extends RelativeLayout implements CellView, View.OnFocusChangeListener {
    public Floor floor;
    public Recommend recommend;

    public TextView accountText;
    public ImageView avatarImage;
    public TextView leftButton;
    public TextView rightButton;
    public OnClickListener clickListener;
    public OnFocusChangeListener focusListener;
    public FocusSearchInterceptor focusSearchInterceptor;

    /**
     * The layout is inflated into this view before any findViewById, and initViews runs last so
     * the account text and avatar are filled at construction.
     */
    public PersonalCellView(Context context) {
        super(context);
        new RecommendViewJumpUtil(context);
        inflate(getContext(), R.layout.cell_personal_second, this);
        // ARGB color with alpha 0x4D over black, a dark backdrop about 30% opaque.
        this.setBackgroundColor(0x4D000000);
        this.setPadding(getResources().getDimensionPixelOffset(R.dimen.px50), 0, 0, 0);

        leftButton =  findViewById(R.id.person_left);
        rightButton = findViewById(R.id.person_right);
        ImageUtils.setTintedResource(R.drawable.person_button_selector, leftButton);
        ImageUtils.setTintedResource(R.drawable.person_button_selector, rightButton);
        // Explicit IDs make left and right moves between the two buttons go straight to each
        // other.
        leftButton.setNextFocusRightId(R.id.person_right);
        rightButton.setNextFocusLeftId(R.id.person_left);

        // Re-tints whatever background drawable each button holds at this point.
        Drawable leftButtonBackground = leftButton.getBackground();
        ImageUtils.setTintedDrawable(leftButtonBackground, leftButton);
        Drawable rightButtonBackground = rightButton.getBackground();
        ImageUtils.setTintedDrawable(rightButtonBackground, rightButton);

        // Button focus changes arrive in onFocusChange, which hands them to focusListener.
        leftButton.setOnFocusChangeListener(this);
        rightButton.setOnFocusChangeListener(this);

        TextView mobileText = findViewById(R.id.person_mobile);

        initViews();
    }

    public final void initViews() {
        accountText =  findViewById(R.id.person_account);
        avatarImage =  findViewById(R.id.person_image);
        bindAccount();
    }

    /**
     * Reads the account from the auth config at call time, so calling it again picks up a changed
     * account.
     */
    public void bindAccount() {
        accountText.setText(ConfigManager.getInstance().getAuthConfig().getUserAccount());
        ImageUtils.setTintedResource(R.drawable.person_center, avatarImage);
    }

    /**
     * Unlike the default search, the next view is first searched only inside this cell, so a
     * horizontal move past the last button does not leave the cell.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocusView;
        if (this.focusSearchInterceptor != null
                && (nextFocusView = this.focusSearchInterceptor.interceptFocusSearch(focused, this, direction)) != null) {
            return nextFocusView;
        }

        nextFocusView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        LogUtils.debug("PersonalCellView", "focusSearch nextFocusView = " + nextFocusView, new Object[0]);
        if ((direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) && nextFocusView == null) {
            // Passes the D-pad key code matching the direction; focus stays on the same view.
            int dir = direction == View.FOCUS_RIGHT ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
            ShakeFocusUtil.shakeFocus(focused, dir);
            return focused;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public Floor getFloor() {
        return floor;
    }

    @Override
    public Recommend getRecommendBean() {
        return recommend;
    }

    @Override
    public int getShowType() {
        // -1 signals that no Recommend is bound.
        if (recommend != null) {
            return recommend.getShowType();
        }
        return -1;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    /**
     * Needs at least two items; with fewer, or with none bound, the buttons keep their previous
     * texts and tags. Items beyond the second are ignored.
     */
    @Override
    public void bindRecommend(Recommend recommend) {
        this.recommend = recommend;
        if (recommend == null) {
            return;
        }

        List<RecommendItem> items = recommend.getItems();
        if (items == null || items.size() < 2) { //2个
            return;
        }

        leftButton.setText(items.get(0).getTitle());
        rightButton.setText(items.get(1).getTitle());
        // The URIs in the tags let the shared click listener tell which target the clicked button
        // leads to.
        leftButton.setTag(items.get(0).getUri()); //链接
        rightButton.setTag(items.get(1).getUri()); //要点进去的Uri
    }

    /**
     * The listener is passed to both buttons and to the cell itself; it is not routed through this
     * view, so the buttons report themselves as the clicked view.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(clickListener);
        super.setOnClickListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // The stored listener also receives focus changes of the two buttons through
        // onFocusChange.
        super.setOnFocusChangeListener(onFocusChangeListener);
        this.focusListener = onFocusChangeListener;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null != focusListener) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface intf) {

    }

    /**
     * Focus entering the cell is moved to the left button and true is returned without checking
     * whether the button accepted it; the default path is used only when the button is missing.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

        if (leftButton != null) {
            leftButton.requestFocus();
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor interceptor) {
        this.focusSearchInterceptor = interceptor;
    }
}
