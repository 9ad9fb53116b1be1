package com.lanvezo.online.presenter;

import android.content.Intent;
import android.widget.AdapterView;

import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.ValtaRiaStatus;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import app.action.AuthResultUtils;
import app.auth3.AuthExtras;
import app.lordara.LordaRaException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import repository.PlusRepo;
import video.detail.EpisodeListView;
import video.detail.VideoDetailView;

/**
 * Presenter of the album ("video plus") page, TopicBridaZoActivity. It loads the album's items
 * through PlusRepo and, for the item in focus, its detail, auth (order state) and favourite state,
 * and drives the page's buttons. The page calls it through EpisodeListView:
 * start = load the album, showTitle = new album code, showAlbum = load an item's detail,
 * selectAlbum = play the clicked item, play = play the current item, showLoading = toggle the
 * favourite, showEpisodes = order, setEpisodeClickListener = open the episode dialog,
 * selectEpisode = play that episode, hideEpisodes = drop pending requests.
 */
public class TopicBridaZoPresenter implements EpisodeListView {
    private static final String TAG = "TopicBridaZoPresenter";

    private final VideoDetailView view;
    private final PlusRepo repo = new PlusRepo();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String albumCode;
    private AlbumItem currentItem;
    private ItemDetail currentDetail;
    private AuthExtras currentAuth;
    private boolean favorite;

    public TopicBridaZoPresenter(VideoDetailView view, String albumCode) {
        this.view = view;
        this.albumCode = albumCode;
        view.accept(this);
    }

    @Override
    public boolean start() {
        LogUtils.debug(TAG, "==> start. albumCode = " + albumCode, new Object[0]);
        if (albumCode == null || albumCode.isEmpty()) {
            view.showPlayerSource(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, null, null);
            return false;
        }
        view.refresh();
        disposables.add(repo.getAlbum(albumCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlbumItemListResult>() {
                    @Override
                    public void accept(AlbumItemListResult result) {
                        view.showError();
                        List<AlbumItem> items = result.getAlbumItems();
                        if (!view.isActive() && items == null) {
                            return;
                        }
                        if (items == null || items.isEmpty()) {
                            view.showPlayerSource(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, null, albumCode);
                            return;
                        }
                        view.showAlbumList(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showFailure(throwable);
                    }
                }));
        return true;
    }

    /** A new album code (new intent); the next start loads it. */
    @Override
    public void showTitle(String title) {
        this.albumCode = title;
        repo.refresh();
    }

    /** Loads detail, auth and favourite state of an album item and shows them. */
    @Override
    public void showAlbum(final AlbumItem albumItem) {
        if (albumItem == null) {
            return;
        }
        currentItem = albumItem;
        disposables.add(repo.getItemDetail(albumItem.getCategoryCode(), albumItem.getItemCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ItemDetail>() {
                    @Override
                    public void accept(ItemDetail detail) {
                        if (currentItem != albumItem) {
                            return;
                        }
                        currentDetail = detail;
                        view.showAlbumDetail(albumItem, detail);
                        List<VideoClip> clips = detail.getVideoClip();
                        view.setPlayButtonEnabled(clips != null && clips.size() > 1);
                        view.showToast(GlobalContext.getInstance().getContext().getString(R.string.topic_plus_play_title));
                        view.showSelectedAlbum(albumItem);
                        loadAuth(albumItem, detail);
                        loadFavorite(albumItem, detail);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showFailure(throwable);
                    }
                }));
    }

    private void loadAuth(final AlbumItem albumItem, ItemDetail detail) {
        VideoClip clip = firstClip(detail);
        disposables.add(repo.authAlbumItem(albumItem, detail.getType(), clip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthExtras>() {
                    @Override
                    public void accept(AuthExtras authExtras) {
                        if (currentItem != albumItem) {
                            return;
                        }
                        currentAuth = authExtras;
                        AuthResult auth = authExtras.getAuthResult();
                        // The order button shows for a paid programme not yet ordered.
                        view.setLoading(AuthResultUtils.isPaidAndNotLimited(auth));
                        view.showMessage(AuthResultUtils.getOrderDescription(auth));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.debug(TAG, "==> loadAuth failed: " + throwable, new Object[0]);
                        currentAuth = null;
                        view.setLoading(false);
                        view.showMessage("");
                    }
                }));
    }

    private void loadFavorite(final AlbumItem albumItem, ItemDetail detail) {
        disposables.add(repo.getValtaRiaStatus(albumItem.getCategoryCode(), albumItem.getItemCode(), detail.getType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ValtaRiaStatus>() {
                    @Override
                    public void accept(ValtaRiaStatus status) {
                        if (currentItem != albumItem) {
                            return;
                        }
                        favorite = status != null && status.isFavorite();
                        view.setFavorite(favorite);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        favorite = false;
                        view.setFavorite(false);
                    }
                }));
    }

    /** Toggles the favourite of the current item, as the detail page does. */
    @Override
    public void showLoading() {
        if (currentItem == null || currentDetail == null) {
            return;
        }
        final ItemDetail detail = currentDetail;
        if (favorite) {
            DataProxy.getInstance().deleteFavorite(currentItem.getItemCode(), detail.getType());
        } else {
            Favorite fav = new Favorite();
            fav.setType(detail.getType());
            fav.setBigIcon(ImageUtils.toFullUrl(detail.getPoster()));
            fav.setItemTitle(detail.getName());
            fav.setCategoryCode(currentItem.getCategoryCode());
            fav.setItemCode(detail.getCode());
            fav.setEpisodeIndex(detail.getEpisodeNum());
            fav.setContentType(detail.getContentType());
            VideoClip clip = firstClip(detail);
            if (clip != null) {
                fav.setUri(clip.getUri());
            }
            DataProxy.getInstance().insertFavorite(fav);
        }
        favorite = !favorite;
        ValtaRiaStatus status = new ValtaRiaStatus();
        status.setFavorite(favorite);
        status.setItemCode(currentItem.getItemCode());
        repo.storeValtaRiaStatus(currentItem.getItemCode(), status);
        view.setFavorite(favorite);
    }

    /** Plays the clicked album item. */
    @Override
    public void selectAlbum(AlbumItem albumItem) {
        if (albumItem == null) {
            return;
        }
        if (albumItem != currentItem) {
            showAlbum(albumItem);
        }
        startPlayer(albumItem, -1);
    }

    /** Orders the current item; on success the auth is fetched again. */
    @Override
    public void showEpisodes() {
        if (currentItem == null || currentDetail == null) {
            return;
        }
        final AlbumItem item = currentItem;
        final ItemDetail detail = currentDetail;
        VideoClip clip = firstClip(detail);
        if (clip == null) {
            view.showPlayerSource(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY, null, item.getItemCode());
            return;
        }
        OrderParam param = new OrderParam();
        param.setCategoryCode(item.getCategoryCode())
                .setItemCode(item.getItemCode())
                .setItemName(detail.getName())
                .setClipCode(clip.getVideoCode())
                .setType(detail.getType())
                .setProductList(currentAuth != null && currentAuth.getAuthResult() != null
                        ? currentAuth.getAuthResult().getOrderProduct() : null)
                .setActor(detail.getActor())
                .setDirector(detail.getDirector())
                .setDesc(detail.getDesc())
                .setEpisodeNum(clip.getEpisodeIndex());
        Object original = currentAuth != null ? currentAuth.getExtra("original_json") : null;
        if (original instanceof String) {
            param.setAuthOrigenalResult((String) original);
        }
        disposables.add(repo.order(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthResult>() {
                    @Override
                    public void accept(AuthResult authResult) {
                        // The order changes the auth, so the cached one is dropped and fetched
                        // again.
                        repo.refresh();
                        if (currentItem == item) {
                            loadAuth(item, detail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showFailure(throwable);
                    }
                }));
    }

    @Override
    public void hideEpisodes() {
        disposables.clear();
    }

    /** Opens the episode dialog of the current item. */
    @Override
    public void setEpisodeClickListener(AdapterView.OnItemClickListener onItemClickListener,
                                        EpisodeSelectionDialog.CancelListener cancelListener) {
        if (currentDetail == null) {
            return;
        }
        List<VideoClip> clips = currentDetail.getVideoClip();
        if (clips == null || clips.isEmpty()) {
            return;
        }
        EpisodeSelectionDialog.Builder builder = new EpisodeSelectionDialog.Builder()
                .setVideoClips(clips)
                .setTotalEpisodes(currentDetail.getEpisodeNum())
                .setLatestEpisode(clips.get(clips.size() - 1).getEpisodeIndex())
                .setOnItemClickListener(onItemClickListener)
                .setCancelListener(cancelListener);
        view.setEpisodeSelectionListener(builder);
    }

    @Override
    public void selectEpisode(int i) {
        if (currentItem != null) {
            startPlayer(currentItem, i);
        }
    }

    @Override
    public void play() {
        if (currentItem != null) {
            startPlayer(currentItem, -1);
        }
    }

    /** Opens the detail player for the item; episode -1 lets it pick the episode itself. */
    private void startPlayer(AlbumItem item, int episode) {
        Intent intent = new Intent();
        intent.putExtra("CategoryCode", item.getCategoryCode());
        intent.putExtra("ItemType", item.getItemType());
        intent.putExtra("ItemCode", item.getItemCode());
        if (episode >= 0) {
            intent.putExtra("autoPlayIndex", episode);
        }
        view.startPlayerIntent(intent);
    }

    private static VideoClip firstClip(ItemDetail detail) {
        List<VideoClip> clips = detail != null ? detail.getVideoClip() : null;
        return clips != null && !clips.isEmpty() ? clips.get(0) : null;
    }

    private void showFailure(Throwable throwable) {
        LogUtils.debug(TAG, "==> request failed: " + throwable, new Object[0]);
        view.showError();
        if (!view.isActive()) {
            return;
        }
        if (throwable instanceof LordaRaException) {
            LordaRaException e = (LordaRaException) throwable;
            ErrorCodeUtils.ErrorType[] types = ErrorCodeUtils.ErrorType.values();
            ErrorCodeUtils.ErrorType type = e.getType() >= 0 && e.getType() < types.length
                    ? types[e.getType()] : ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL;
            view.showPlayerSource(type, e.getErrorUrl(), e.getTraceId());
        } else {
            view.showPlayerSource(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, null, null);
        }
    }
}
