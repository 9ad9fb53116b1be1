/*
 * Declares what a video detail screen exposes to its caller: album lists and details, favorite,
 * loading and error state, play options and sources, toasts and messages, and starting detail or
 * player intents. It extends ActiveTask parameterised with EpisodeListView.
 */
package video.detail;

import android.content.Intent;

import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

import service.lifecycle.ActiveTask;

public interface VideoDetailView extends ActiveTask<EpisodeListView> {
    void setEpisodeSelectionListener(EpisodeSelectionDialog.Builder builder);

    void showAlbumList(List<AlbumItem> items);

    void showSelectedAlbum(AlbumItem album);

    void setFavorite(boolean isFavorite);

    void showAlbumDetail(AlbumItem album, ItemDetail detail);

    void showError();

    void refresh();

    void setLoading(boolean isLoading);

    /**
     * Argument order differs from showPlayOption, which takes cmsId before source; swapping them
     * still compiles because both are String.
     */
    void showPlayerSource(ErrorCodeUtils.ErrorType errorType, String source, String cmsId);

    void setPlayButtonEnabled(boolean enabled);

    void startDetailIntent(Intent intent);

    void showPlayOption(ErrorCodeUtils.ErrorType errorType, int length, String cmsId, String source, String type);

    void showToast(String message);

    void showMessage(String message);

    void startPlayerIntent(Intent intent);
}
