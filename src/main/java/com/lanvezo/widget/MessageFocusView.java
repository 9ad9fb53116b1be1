package com.lanvezo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The focusable message entry of the status bar. When it is hidden while it holds focus, it tells
 * its listener so focus can move to a neighbour instead of being lost.
 */
public class MessageFocusView extends MessageView {

    /** Told when the focused message view becomes invisible. */
    public interface InvisibleFocusListener {
        void onFocusHidden();
    }

    public InvisibleFocusListener invisibleFocusListener;

    public MessageFocusView(Context context) {
        this(context, null);
    }

    public MessageFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setInvisibleFocusGain(InvisibleFocusListener listener) {
        this.invisibleFocusListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean hadFocus = hasFocus();
        super.setVisibility(visibility);
        if (visibility != VISIBLE && hadFocus && invisibleFocusListener != null) {
            invisibleFocusListener.onFocusHidden();
        }
    }
}
