package focus

import android.view.View

/**
 * A view group that picks the next view to focus itself (HorizontalView): given the direction
 * and the focused child, it returns the view to focus, or null.
 */
interface FocusSearchHost {
    fun searchNextFocus(direction: Int, focused: View): View?
}
