/*
 * Episode list contract; loadEpisodes is an optional no-op, while the current episode, totals,
 * display template and sort order must be implemented.
 */
package app.player.detail;

import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;

import base.IBaseView;

public interface EpisodeListView extends IBaseView {

    default void loadEpisodes() {
    }

    void setCrtEpisode(int episodeIndex);

    void setTotalEpisode(ItemDetail itemDetail);

    void setItemDisplayTemplate(int itemDisplayTemplate);

    void setItemDisplayAsc(boolean isAsc);


}
