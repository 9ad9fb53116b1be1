/*
 * Extends the image-and-text button with two setters that swap its icon and label between a
 * favorited and an unfavorited look, reusing the imageView and textView that the parent inflates.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.baseservices.qcxj.R;

public class FavVideoImageTextView extends VideoImageTextView {

    public FavVideoImageTextView(Context context) {
        super(context);
    }

    public FavVideoImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavVideoImageTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This only changes what is displayed and stores no favorite flag, so callers must track which
     * state is current.
     */
    public void showFavorited() {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_select));
        textView.setText(getResources().getString(R.string.video_back_op_favorited));

    }

    public void showUnfavorited() {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_unfavorite_select));
        textView.setText(getResources().getString(R.string.video_back_op_favorite));

    }
}
