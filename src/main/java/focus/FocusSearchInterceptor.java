package focus;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gets the first say in a floor's focus search. A non-null result is the view to focus; null lets
 * the normal search go on.
 */
public interface FocusSearchInterceptor {
    View interceptFocusSearch(View focused, ViewGroup parent, int direction);
}
