/*
 * Contract for a tab page: it identifies itself by tab code, receives its floors and logos,
 * handles view focus and reports whether it has loaded.
 */
package app.home.callback;

import android.view.View;

import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.stream.Logo;

import java.util.List;

public interface TabPageListener {

    String getTabCode();

    void onTabDataLoaded(String tabCode, List<FloorCollection> floorCollections, List<Logo> logos);

    boolean onTabViewFocused(View target);

    boolean isLoaded();

}
