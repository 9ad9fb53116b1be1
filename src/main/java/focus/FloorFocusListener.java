package focus;

import android.view.View;

/**
 * A floor that tells the page where focus enters it and how tall its title is, so the page can
 * scroll the title into view with the cells.
 */
public interface FloorFocusListener {
    View getFirstFocusView();

    int getFloorTitleHeight();
}
