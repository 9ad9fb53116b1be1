/*
 * Builds a player-options menu entry with a title row and a horizontal row of speed items, one for
 * each SpeedOption passed to setSupportPlaySpeedData. populateSpeedItems rebuilds the row.
 * updateSelection then marks the item whose speed equals curPlayingSpeed and points the title's
 * right and down focus at it, so it must rerun whenever the list or the current speed changes.
 * expand shows the row and moves focus into it once the row has been laid out. collapse hides the
 * row and makes the title focusable again. Item clicks reach the outside listener only when the
 * clicked speed differs from the current one.
 */
package com.lanvezo.widget.menu.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

import app.countdown2.ShakeFocusUtil;

/**
 * 倍速选择界面
 */
public class PlaySpeedMenuItemView extends RelativeLayout {
    /**
     * Speeds are stored in hundredths next to their labels, so 75 pairs with "0.75x" and 200 with
     * "2.0x". Arrays.asList gives a fixed-size list, so add or remove on it throws.
     */
    public static final List<SpeedOption> DEFAULT_SPEEDS;

    static {
        DEFAULT_SPEEDS = Arrays.asList(
                new SpeedOption("0.75x", 75),
                new SpeedOption("1.0x", 100),
                new SpeedOption("1.25x", 125),
                new SpeedOption("1.5x", 150),
                new SpeedOption("2.0x", 200));
    }

    public TextView titleView;
    public LinearLayout speedContainer;
    public List<SpeedOption> supportedSpeeds;
    /**
     * Compared against SpeedOption.speed values, so it uses the same hundredths scale.
     * setCurPlayingSpeed sets it and also refreshes the selection.
     */
    public int curPlayingSpeed;
    public OnSpeedItemClickListener speedItemClickListener;
    public OnSpeedMenuTitleGotFocusListener menuTitleGotFocusListener;

    /**
     * Every item the row creates shares this handler. It drops a click on the speed already
     * playing, so the outside listener only hears about real changes.
     */
    public final OnSpeedItemClickListener speedClickHandler = new OnSpeedItemClickListener() {
        @Override
        public void onSpeedItemClick(int speed) {
            if (speed != curPlayingSpeed) {
                speedItemClickListener.onSpeedItemClick(speed);
            }
        }
    };

    /**
     * Reports only a gain of focus, not a loss, and only when a listener has been set.
     */
    public final View.OnFocusChangeListener titleFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug("ZCW:PlaySpeedMenuItemView", "[mMenuTitleFocusChangeListener.onFocusChange], hasFocus: " + hasFocus);
            if (null != menuTitleGotFocusListener && hasFocus) {
                menuTitleGotFocusListener.onTitleGotFocus();
            }
        }
    };

    public PlaySpeedMenuItemView(Context context) {
        this(context, null);
    }

    public PlaySpeedMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaySpeedMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void expand() {
        titleView.setSelected(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.px36));

        // 等待 speedContainer 完成 layout 之后，在 onLayoutChange 获取焦点
        speedContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself on the first call makes the focus move happen once per expand.
                // If it stayed registered, every later layout of the row would pull focus back
                // into it.
                speedContainer.removeOnLayoutChangeListener(this);

                // 获取焦点，也可能获取不到
                View focusChild = focusSearch(titleView, FOCUS_DOWN);
                // The search from the title runs through the overridden focusSearch below. When
                // that finds nothing, focus is requested on the row container itself.
                if (null != focusChild) {
                    focusChild.requestFocus();
                } else {
                    speedContainer.requestFocus();
                }
                // With the title unfocusable, D-pad moves cannot land back on it while the row is
                // open. collapse makes it focusable again.
                titleView.setFocusable(false);
            }
        });
        // Going from GONE to VISIBLE requests the layout pass that fires the listener, which is
        // why the listener is registered first.
        speedContainer.setVisibility(VISIBLE);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Stops focus moving left past the first speed item or right past the last one: the
        // focused view gets a shake cue and null is returned, so focus stays put. Example: with
        // five items and the fifth focused, pressing right returns null. Every other case,
        // including an empty row, uses the default search.
        final int positionItemCount = speedContainer.getChildCount();
        if (positionItemCount > 0) { // 无子项肯定获取不了焦点
            // FOCUS_LEFT and FOCUS_RIGHT are View's direction constants, reached through
            // ScalableRecyclerView as a View subclass.
            if (direction == ScalableRecyclerView.FOCUS_LEFT) {
                View firstPositionView = speedContainer.getChildAt(0);
                if (firstPositionView == focused) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                    return null;
                }
            } else if (direction == ScalableRecyclerView.FOCUS_RIGHT) {
                View lastPositionView = speedContainer.getChildAt(positionItemCount - 1);
                if (lastPositionView == focused) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                    return null;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    public void collapse() {
        titleView.setSelected(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.px32));
        speedContainer.setVisibility(GONE);
        // Undoes the unfocusable state that expand's layout callback puts on the title.
        titleView.setFocusable(true);
    }

    /** 设置支持播放的倍速信息 */
    public void setSupportPlaySpeedData(List<SpeedOption> supportedSpeeds) {
        // The list is kept by reference. A null or empty list leaves the row with no items.
        this.supportedSpeeds = supportedSpeeds;

        populateSpeedItems();
        // Must run after populateSpeedItems because it walks the newly added children; in the
        // other order it would mark the old row.
        updateSelection();
    }

    public void setCurPlayingSpeed(int curPlayingSpeed) {
        this.curPlayingSpeed = curPlayingSpeed;
        // Only the selection marks and the title's focus targets are refreshed; the row itself is
        // not rebuilt.
        updateSelection();
    }

    /** 设置倍速项目失效和有效 */
    public void setItemEnabled(boolean isEnable) {
        int childCount = speedContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final PlaySpeedItemView itemView = (PlaySpeedItemView) speedContainer.getChildAt(i);
            // The item for the current speed always ends up enabled, because its condition is true
            // in this branch; every other item follows isEnable. Example: isEnable false with 125
            // playing disables every item except 1.25x.
            if (itemView.getSpeed() == curPlayingSpeed) {
                itemView.setItemEnabled(itemView.getSpeed() == curPlayingSpeed);
            } else {
                itemView.setItemEnabled(isEnable);
            }
        }
    }

    public void setOnSpeedItemClickListener(OnSpeedItemClickListener itemClickListener) {
        this.speedItemClickListener = itemClickListener;
    }

    public void setOnSpeedMenuTitleGotFocusListener(OnSpeedMenuTitleGotFocusListener menuGotFocusListener) {
        this.menuTitleGotFocusListener = menuGotFocusListener;
    }

    public final void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        int paddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.px72);
        setPadding(paddingLeft, 0, 0, 0);

        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is why findViewById on this view finds the title and the row below.
        LayoutInflater.from(getContext()).inflate(R.layout.media_player_options_speed_choose_menu_item_view, this, true);

        Drawable iconDrawable = ImageUtils.getTintedDrawable(R.drawable.player_options_menu_item_icon_selector);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnFocusChangeListener(titleFocusListener);
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);

        speedContainer = (LinearLayout) findViewById(R.id.ll_speed_container);
    }

    public final void updateSelection() {
        int speedItemCount = speedContainer.getChildCount();
        // -1 means no item matched. In that case the title's next-focus ids keep whatever values
        // they had before.
        int currentIndex = -1;
        for (int i = 0; i < speedItemCount; ++i) {
            PlaySpeedItemView speedItemView = (PlaySpeedItemView) speedContainer.getChildAt(i);
            if (speedItemView.getSpeed() == curPlayingSpeed) {
                speedItemView.setItemSelected(true);
                currentIndex = i;
            } else {
                speedItemView.setItemSelected(false);
            }
        }

        if (currentIndex != -1) {
            PlaySpeedItemView currentSpeedItemView = (PlaySpeedItemView) speedContainer.getChildAt(currentIndex);
            // Ids are positional: index plus one, as set in populateSpeedItems. Example: with
            // DEFAULT_SPEEDS and 125 playing, the match is at index 2, so the title's right and
            // down moves go to the view with id 3.
            int nextFocusId = currentSpeedItemView.getId();
            titleView.setNextFocusRightId(nextFocusId);
            titleView.setNextFocusDownId(nextFocusId);
        }
    }

    public final void populateSpeedItems() {
        // Old items are removed first so repeated calls replace the row instead of adding to it.
        // This also runs for an empty list, which leaves the row empty.
        speedContainer.removeAllViews();

        int speedItemCount = null != supportedSpeeds? supportedSpeeds.size() : 0;
        if (speedItemCount <= 0) { // 无可选倍速，则可以不填充 UI 了
            return;
        }

        for (int i = 0; i < speedItemCount; ++i) {
            SpeedOption speedOption = supportedSpeeds.get(i);

            final Context context = getContext();
            int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.bitrate_item_width);
            int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.bitrate_item_height);
            int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.bitrate_margin_left);
            LinearLayout.LayoutParams speedItemLp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            speedItemLp.leftMargin = leftMargin;

            PlaySpeedItemView speedItemView = new PlaySpeedItemView(context);
            // Ids run from 1 in list order. updateSelection hands them to the title as its right
            // and down focus targets.
            speedItemView.setId(i + 1);
            speedItemView.bindSpeedItem(speedOption.label, speedOption.speed);
            speedItemView.setOnSpeedItemClickListener(speedClickHandler);
            speedItemView.setLayoutParams(speedItemLp);
            speedContainer.addView(speedItemView);
        }
    }


    /**
     * Pairs a display label with its speed in hundredths. Both fields are final, so an option
     * cannot change after it is created.
     */
    public static final class SpeedOption {
        public final String label;
        public final int speed;

        public SpeedOption(String label, int speed) {
            this.label = label;
            this.speed = speed;
        }
    }


    public interface OnSpeedItemClickListener {
        void onSpeedItemClick(int speed);
    }

    public interface OnSpeedMenuTitleGotFocusListener {
        void onTitleGotFocus();
    }
}
