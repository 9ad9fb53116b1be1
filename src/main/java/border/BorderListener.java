package border;

import android.view.View;

/**
 * Told when the focus in a list cannot move further: at a border (no view in that direction) or
 * at the first or last position.
 */
public interface BorderListener {
    void onBorder(View focused, int direction);

    void onEdgeReached(int position, int direction);
}
