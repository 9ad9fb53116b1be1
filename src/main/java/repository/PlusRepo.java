/*
 * Combines the in-memory ItemCache with RemoteRepo behind one API for auth, item detail, status,
 * album and order calls. Auth and detail try the cache first and fall back to the remote call,
 * whose results are then written back. Status calls always go remote but store each value they
 * emit, while album and order pass straight through. refresh clears the cache, so later lookups go
 * remote.
 */
package repository;

import com.lanvezo.online.model.TopicBridaZoModel;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.ValtaRiaStatus;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;

import app.auth3.AuthExtras;
import app.action.AuthResultUtils;
import io.reactivex.functions.Consumer;

public class PlusRepo {
    /**
     * Both collaborators are created here and owned by this instance, so separate PlusRepo
     * instances do not share cached models.
     */
    public final RemoteRepo remoteRepo;
    public final ItemCache cacheRepo;

    public PlusRepo() {
        this.remoteRepo = new RemoteRepo();
        this.cacheRepo = new ItemCache();
    }

    public Observable<AuthExtras> authAlbumItem(final AlbumItem item, int itemType, VideoClip videoClip) {
        LogUtils.debug("PlusRepo", "==> authAlbumItem.", new Object[0]);
        Observable<AuthExtras> cacheSrc = cacheRepo.getCachedAuth(item, itemType, videoClip);
        // Building the remote source here does not subscribe to it; concat subscribes to it only
        // if the cache source completes empty.
        Observable<AuthExtras> remoteSrc = remoteRepo.authAlbumItem(item, itemType, videoClip)
                .doOnNext(new Consumer<AuthExtras>() {
                    @Override
                    public void accept(AuthExtras authExtras) {
                        // 失败的订购信息都存入local
                        if (authExtras != null && AuthResultUtils.isAuthFailed(authExtras.getAuthResult())) {
                            // Only failed results reach the cache, so getCachedAuth can hit only
                            // for a failed auth, and a successful one is fetched remotely on every
                            // call.
                            cacheAuthResult(item.getItemCode(), authExtras);
                        }
                    }
                });

        // concat emits the cache item first, and firstOrError takes it and disposes, so the remote
        // call is never subscribed to on a fresh hit. If the cache is empty the remote result is
        // used. If both sources complete empty the stream fails with NoSuchElementException, and
        // remote errors pass through unchanged.
        return Observable.concat(cacheSrc, remoteSrc).firstOrError().toObservable();
    }

    public void cacheAuthResult(String itemCode, AuthExtras authExtras) {
        LogUtils.debug("PlusRepo", "==> cacheAuthResult. itemCode = " + itemCode, new Object[0]);

        cacheRepo.cacheAuthResult(itemCode, authExtras);
    }

    public void cacheItemDetail(String itemCode, ItemDetail itemDetail) {
        LogUtils.debug("PlusRepo", "==> cacheItemDetail. itemCode = " + itemCode, new Object[0]);
        cacheRepo.cacheItemDetail(itemCode, itemDetail);
    }

    public Observable<AlbumItemListResult> getAlbum(String albumCode) {
        LogUtils.debug("PlusRepo", "==> getAlbum. albumCode = " + albumCode, new Object[0]);
        return remoteRepo.getAlbum(albumCode);
    }


    /**
     * There is no cache read here: every subscription queries remotely, and each emitted status
     * replaces the stored one.
     */
    public Observable<ValtaRiaStatus> getValtaRiaStatus(String categoryCode, final String itemCode, int itemType) {
        LogUtils.debug("PlusRepo", "==> getValtaRiaStatus. categoryCode = " + categoryCode + ",itemCode = " + itemCode + ",itemType = " + itemType, new Object[0]);

        return remoteRepo.getValtaRiaStatus(categoryCode, itemCode, itemType)
                .doOnNext(new Consumer<ValtaRiaStatus>() {
                    @Override
                    public void accept(ValtaRiaStatus valtaRiaStatus) {
                        storeValtaRiaStatus(itemCode, valtaRiaStatus);
                    }
                });
    }

    public Observable<ItemDetail> getItemDetail(String categoryCode, final String itemCode) {
        LogUtils.debug("PlusRepo", "==> getItemDetail. categoryCode = " + categoryCode + ", itemCode = " + itemCode, new Object[0]);
        Observable<ItemDetail> cacheSrc = cacheRepo.getItemDetail(categoryCode, itemCode);
        Observable<ItemDetail> remoteSrc = remoteRepo.getItemDetail(categoryCode, itemCode)
                .doOnNext(new Consumer<ItemDetail>() {
                    @Override
                    public void accept(ItemDetail itemDetail) {
                        cacheItemDetail(itemCode, itemDetail);
                    }
                });

        // Uses the same cache-first order as authAlbumItem, but every remote detail is cached,
        // which refreshes its detail time.
        return Observable.concat(cacheSrc, remoteSrc).firstOrError().toObservable();
    }

    public TopicBridaZoModel getCachedModel(String itemCode) {
        return cacheRepo.getModel(itemCode);
    }

    public Observable<AuthResult> order(OrderParam param) {
        return remoteRepo.order(param);
    }

    /**
     * Clears all cached auth results, details and statuses. Requests already in flight are not
     * cancelled, and their doOnNext callbacks can fill entries again afterwards.
     */
    public void refresh() {
        LogUtils.debug("PlusRepo", "==> refresh.", new Object[0]);
        cacheRepo.clear();
    }

    public void storeValtaRiaStatus(String itemCode, ValtaRiaStatus valtaRiaStatus) {
        LogUtils.debug("PlusRepo", "==> storeValtaRiaStatus. itemCode = " + itemCode + ",valtaRiaStatus = " + valtaRiaStatus, new Object[0]);
        cacheRepo.storeValtaRiaStatus(itemCode, valtaRiaStatus);
    }
}
