/*
 * An ImageView that adds no behavior of its own beyond the XML inflation constructor.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NewsFocusView extends ImageView {
    public NewsFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
