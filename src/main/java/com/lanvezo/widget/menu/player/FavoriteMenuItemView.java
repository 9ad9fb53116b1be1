package com.lanvezo.widget.menu.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

/**
 * First row of the player's options menu: the favourite button and, where the skip-header switch is on, the
 * skip-header button. Getting focus reports to the menu so it can expand this row and collapse the others.
 */
public class FavoriteMenuItemView extends LinearLayout {

    public interface OnFavoriteClickListener {
        void onSkipHeaderClick();

        void onFavoriteClick();
    }

    private final TextView favoriteView;
    private final TextView skipHeaderView;
    private OnFavoriteClickListener clickListener;
    private BitRateChooseMenuItemView.OnGotFocusListener gotFocusListener;

    public FavoriteMenuItemView(Context context) {
        this(context, null);
    }

    public FavoriteMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        favoriteView = createItem(context, R.string.video_back_op_favorite);
        skipHeaderView = createItem(context, R.string.player_menu_skip_header);
        favoriteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFavoriteClick();
                }
            }
        });
        skipHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSkipHeaderClick();
                }
            }
        });
        OnFocusChangeListener focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && gotFocusListener != null) {
                    gotFocusListener.onGotFocus();
                }
            }
        };
        favoriteView.setOnFocusChangeListener(focusListener);
        skipHeaderView.setOnFocusChangeListener(focusListener);
    }

    private TextView createItem(Context context, int textRes) {
        TextView item = new TextView(context);
        item.setText(textRes);
        item.setFocusable(true);
        item.setGravity(Gravity.CENTER);
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setFavorite(boolean favorite) {
        favoriteView.setText(favorite ? R.string.video_back_op_favorited : R.string.video_back_op_favorite);
        favoriteView.setSelected(favorite);
    }

    /** A locked favourite (e.g. in child mode) can't be pressed; each button shows only when its switch is on. */
    public void setSkipHeaderState(boolean favoriteLocked, boolean favoriteVisible, boolean skipHeaderVisible) {
        favoriteView.setVisibility(favoriteVisible ? VISIBLE : GONE);
        favoriteView.setEnabled(!favoriteLocked);
        skipHeaderView.setVisibility(skipHeaderVisible ? VISIBLE : GONE);
    }

    public void setOnFavoriteClickListener(OnFavoriteClickListener listener) {
        clickListener = listener;
    }

    public void setOnFavoriteMenuGotFocusListener(BitRateChooseMenuItemView.OnGotFocusListener listener) {
        gotFocusListener = listener;
    }

    public void expand() {
        setActivated(true);
    }

    public void collapse() {
        setActivated(false);
    }
}
