/*
 * Callbacks for navigation data: a start signal, the floors and logos loaded for a nav code, nav
 * code changes, and nav page lists.
 */
package app.home.callback;

import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;

import java.util.List;

public interface NavDataListener {

    void onNavDataStart();

    void onNavDataLoaded(String navCode, List<FloorCollection> floorCollections, List<Logo> logos);

    void onNavCodeChanged(String navCode);

    void onNavPagesLoaded(List<NavPageFlowPair> navPages, List<NavPageFlowPair> pageFlows);

}
