package app.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds the two-state icon of a function menu entry (MenuAdapter): the second drawable while the
 * entry is focused or selected, the first one otherwise.
 */
public final class StateDrawableFactory {

    private StateDrawableFactory() {
    }

    public static Drawable createStateDrawable(Context context, Drawable normal, Drawable focused) {
        StateListDrawable drawable = new StateListDrawable();
        // The first matching state wins, so the focused/selected states come before the default.
        drawable.addState(new int[]{android.R.attr.state_focused}, focused);
        drawable.addState(new int[]{android.R.attr.state_selected}, focused);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
