/*
 * List with the same focus-dependent touch-mode rule as BestvGridView. When it gains focus it
 * scrolls the checked item back into view at a fixed offset from the top.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lanvezo.ott.baseservices.qcxj.R;

public class BestvListView extends ListView {

    public BestvListView(Context context) {
        super(context);
    }

    public BestvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BestvListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isInTouchMode() {
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            // If we have focus, we regard that in Non-Touch
            return !hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Read before the superclass handles the focus change, so the position restored below is
        // the one checked beforehand.
        final int position = getCheckedItemPosition();

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            // Places the checked row px900 pixels below the list's top edge.
            setSelectionFromTop(position, getContext().getResources().getDimensionPixelSize(R.dimen.px900));
        }
    }
}
