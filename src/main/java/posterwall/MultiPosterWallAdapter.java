package posterwall;

import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.ListPosterWall;

import grid.GridConfig;

/**
 * Adapter of a poster wall (MultiPosterWallImplWithAdapter): gives the wall's page layout, creates
 * or refills the view of one poster, and hears which poster got focus.
 */
public interface MultiPosterWallAdapter<T> {
    GridConfig getGridConfig();

    View bindView(View convertView, ViewGroup parent, PosterWallMode mode, T data);

    void onItemFocused(T data, ListPosterWall<T> listWall);
}
