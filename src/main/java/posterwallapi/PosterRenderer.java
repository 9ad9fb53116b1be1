package posterwallapi;

import android.util.SparseArray;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

/**
 * One layout of a poster wall (grid, list, recommend): shows page index of the loaded posters,
 * which are keyed by their position in the whole list.
 */
public interface PosterRenderer<T> {
    void renderPage(SparseArray<T> array, PosterWallMode mode, int index);
}
