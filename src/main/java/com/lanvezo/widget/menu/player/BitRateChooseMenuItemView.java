/*
 * Builds a menu row made of a title and a horizontally scrolling strip of BitRateItemView entries,
 * one for each BitRateEntity in the supplied BitRateData, and marks the entry whose key matches
 * the selected entity. expand shows the strip and, once the strip has been laid out, moves focus
 * from the title to the selected entry. collapse hides the strip and makes the title focusable
 * again. focusSearch steers D-pad movement between the title, the entries and an outside view
 * below, and shakes the focused view at the ends of the strip.
 */
package com.lanvezo.widget.menu.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.player.BitRateData;
import com.lanvezo.ott.data.entity.player.BitRateEntity;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import app.countdown2.ShakeFocusUtil;

/**
 * for bitrate category.
 * not for specified bitrate.
 */
public class BitRateChooseMenuItemView extends RelativeLayout {
    /**
     * Source for the entries. It must be non-null when initBitrateItemViews runs, because it is
     * dereferenced there without a check.
     */
    public BitRateData bitrateData;
    public OnBitrateItemClickListener onBitrateItemClickListener;
    public OnGotFocusListener onBitrateMenuGotFocusListener;
    /**
     * Target for DOWN presses from any entry. When it is null, the normal focus search applies.
     */
    public View nextFocusDownView;
    public LinearLayout bitrateContainer;
    public TextView menuTitle;
    public HorizontalScrollView bitrateScroller;

    public BitRateChooseMenuItemView(Context context) {
        this(context, null);
    }

    public BitRateChooseMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BitRateChooseMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 查找焦点将要移动到哪个View
     *
     * @param focused   当前拥有焦点的View， 一般情况都不为null
     * @param direction 焦点的移动方向
     * @return 返回将要获取焦点的View， 只有焦点将会移动时返回View，否则返回null
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // From the title, DOWN or RIGHT jumps into the strip at the selected entry, or at the
        // first entry if none is selected. An empty strip gives null, and the search falls back to
        // the default.
        if (focused == menuTitle && (direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT)) {
            View selectedItemView = getSelectedItemView();
            return selectedItemView != null ? selectedItemView : super.focusSearch(focused, direction);
        }

        if (focused instanceof BitRateItemView && direction == View.FOCUS_DOWN && nextFocusDownView != null) {
            return nextFocusDownView;
        }

        // At either edge of the strip the focused view shakes and null is returned, so focus stays
        // put instead of leaving the row. With three entries, LEFT on index 0 or RIGHT on index 2
        // stops here.
        int count = bitrateContainer.getChildCount();
        if(count > 0) {
            if (direction == View.FOCUS_LEFT) {
                if(bitrateContainer.getChildAt(0) == focused){
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                    return null;
                }
            } else if (direction == View.FOCUS_RIGHT) {
                if(bitrateContainer.getChildAt(count - 1) == focused){
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                    return null;
                }
            }
        }

        return super.focusSearch(focused, direction);
    }

    public final void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Left padding on this layout indents the whole row, title and strip alike.
        setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.px72), 0, 0, 0);

        // init menu item layout.
        LayoutInflater.from(getContext()).inflate(R.layout.bitrate_choose_menu_item_view, this, true);

        menuTitle = findViewById(R.id.tv_title);
        menuTitle.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getTintedDrawable(R.drawable.player_options_menu_item_icon_selector), null, null, null);
        menuTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.debug("ZCW:BitRateChooseMenuItemView",
                        "mMenuTitle.[onFocusChange], hasFocus: " + hasFocus);

                // Only gaining focus is reported; losing focus is logged but not forwarded.
                if (hasFocus && onBitrateMenuGotFocusListener != null) {
                    onBitrateMenuGotFocusListener.onGotFocus();
                }

            }
        });

        bitrateScroller = findViewById(R.id.ll_bitrate_scroller);
        bitrateContainer = findViewById(R.id.ll_bitrate_container);
    }

    public void setBitrateData(BitRateData data) {
        bitrateData = data;

        initBitrateItemViews();
    }

    public final void initBitrateItemViews() {
        // Clearing first means repeated calls replace the entries instead of appending duplicates.
        // A null or empty list leaves the strip empty.
        bitrateContainer.removeAllViews();

        List<BitRateEntity> bitrateList = bitrateData.getBitRateEntityList();
        int size = bitrateList != null ? bitrateList.size() : 0;

        if (size > 0) {
            LogUtils.debug("ZCW:BitRateChooseMenuItemView",
                    "[initBitrateItemViews], size: " + bitrateList.size());

            for (int i = 0; i < size; i++) {
                addBitrateItemView(i, bitrateList.get(i));
            }
        } else {
            LogUtils.error("ZCW:BitRateChooseMenuItemView",
                    "[initBitrateItemViews], mBitrateList is null or empty!");
        }
    }

    public final void addBitrateItemView(int index, BitRateEntity bitrate) {
        LogUtils.debug("ZCW:BitRateChooseMenuItemView",
                "[addBitrateItemView], entity.bitRateName: " + bitrate.bitRateName);

        Context context = getContext();

        final int ITEM_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.bitrate_item_width);
        final int ITEM_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.bitrate_item_height);
        final int ITEM_MARGIN_LEFT = context.getResources().getDimensionPixelSize(R.dimen.bitrate_margin_left);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
        // Only entries after the first get a left margin, so the first entry sits flush. For three
        // entries the margins are 0, m, m.
        if (index > 0) {
            params.leftMargin = ITEM_MARGIN_LEFT;
        }

        BitRateItemView bitrateItemView = new BitRateItemView(context);
        bitrateItemView.setBitRateEntity(bitrate);
        // The listener is copied into each entry at this point. A listener set later through
        // setOnBitrateItemClickListener reaches only entries built after that call, so set it
        // before setBitrateData.
        bitrateItemView.setOnBitrateItemClickListener(onBitrateItemClickListener);

        BitRateEntity selectedEntity = bitrateData != null ? bitrateData.getSelectEntity() : null;
        // Selection is decided by comparing keys, so the selected entity's key must be non-null. A
        // different object with a matching key still counts as selected.
        if (selectedEntity != null && selectedEntity.key.equals(bitrate.key)) {
            bitrateItemView.setItemSelected(true);
        } else {
            bitrateItemView.setItemSelected(false);
        }

        bitrateItemView.setLayoutParams(params);
        bitrateContainer.addView(bitrateItemView);
    }

    /**
     * make sure that {@link BitRateChooseMenuItemView} is expanded
     * then find first selected item to get focus.
     */
    private View getSelectedItemView() {
        for (int i = 0; i < bitrateContainer.getChildCount(); i++) {
            // The cast requires the container to hold only BitRateItemView children, which is true
            // as long as entries are added through addBitrateItemView.
            BitRateItemView child = (BitRateItemView) bitrateContainer.getChildAt(i);

            if (child != null && child.isItemSelected()) {
                return child;
            }
        }
        // Returns null when the strip is empty.
        return bitrateContainer.getChildAt(0);
    }

    public void setOnBitrateItemClickListener(OnBitrateItemClickListener l) {
        this.onBitrateItemClickListener = l;
    }

    public void setOnBitrateMenuGotFocusListener(OnGotFocusListener l) {
        this.onBitrateMenuGotFocusListener = l;
    }

    public void setNextFocusDownView(View v) {
        this.nextFocusDownView = v;
    }

    public void expand() {
        requestFocus();

        menuTitle.setSelected(true);
        menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px36));

        // The listener is registered before the strip becomes visible, so it catches the layout
        // that the visibility change triggers. It removes itself, so it runs once per expand.
        bitrateScroller.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                bitrateScroller.removeOnLayoutChangeListener(this);

                // once the scroller is laid out, move focus to the selected item.
                View nextFocus = focusSearch(menuTitle, FOCUS_DOWN);

                if (nextFocus != null) {
                    nextFocus.requestFocus();
                } else {
                    // With no entries, focus goes to the scroller itself.
                    bitrateScroller.requestFocus();
                }

                // Making the title unfocusable after focus has moved keeps D-pad navigation inside
                // the strip until collapse restores it.
                menuTitle.setFocusable(false);
            }
        });

        bitrateScroller.setVisibility(View.VISIBLE);
    }

    public void collapse() {
        menuTitle.setSelected(false);
        menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px32));

        bitrateScroller.setVisibility(View.GONE);

        // Restoring focusability lets the title take focus again, since expand turned it off.
        menuTitle.setFocusable(true);
    }

    public interface OnBitrateItemClickListener {
        void onItemClick(BitRateEntity bitrate);
    }

    public interface OnGotFocusListener {
        void onGotFocus();
    }
}
