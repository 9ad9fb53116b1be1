package posterwallapi;

import android.view.View;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

import java.util.List;

/**
 * Fills the item views of a poster wall layout with the posters of the page it shows.
 */
public interface PosterBinder<T> {
    void bind(View wall, List<T> data, PosterWallMode mode);
}
