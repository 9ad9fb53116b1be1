/*
 * Declares, on top of Startable, what callers can ask of an episode list view: showing albums,
 * titles and loading, toggling the episode list, selecting entries and starting play.
 */
package video.detail;

import android.widget.AdapterView;

import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;

import service.lifecycle.Startable;

public interface EpisodeListView extends Startable {
    void showAlbum(AlbumItem albumItem);

    void showTitle(String title);

    void showLoading();

    void selectAlbum(AlbumItem albumItem);

    void showEpisodes();

    void hideEpisodes();

    void setEpisodeClickListener(AdapterView.OnItemClickListener onItemClickListener, EpisodeSelectionDialog.CancelListener cancelListener);

    void selectEpisode(int i);

    void play();
}
