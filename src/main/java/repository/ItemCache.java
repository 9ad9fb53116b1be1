/*
 * Keeps per-item state in memory, keyed by item code, so repeated auth and detail lookups can be
 * answered without a remote call. Each key maps to one shared model that gathers an auth result,
 * an item detail and a status; the first two have their own cache times and expiry checks. Writers
 * get the model through putIfAbsent, and readers return a one-item Observable on a fresh hit or an
 * empty one on a miss.
 */
package repository;

import android.text.TextUtils;

import com.lanvezo.online.model.TopicBridaZoModel;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.data.ValtaRiaStatus;
import com.lanvezo.ott.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

import app.auth3.AuthExtras;
import io.reactivex.Observable;

public class ItemCache {
    /**
     * This map never receives a null key, because every keyed access first passes an empty-code
     * check and ConcurrentHashMap rejects null keys.
     */
    public final ConcurrentHashMap<String, TopicBridaZoModel> models = new ConcurrentHashMap<>();

    public Observable<AuthExtras> getCachedAuth(AlbumItem item, int itemType, VideoClip videoClip) {
        //去缓存中取，如果不为null且未过期则返回，否则返回empty
        try {
            // Any exception here, such as one from a null item, is swallowed and treated as a
            // miss, so the caller falls through to the empty Observable.
            TopicBridaZoModel model = getModel(item.getItemCode());
            // A hit needs a model, a stored auth result and an unexpired auth time. An expired
            // entry is left in place, not removed.
            if (model != null && model.getAuthResultWrapper() != null && !model.isAuthCacheExpired()) {
                LogUtils.debug("CacheRepo", "==> authAlbumItem itemCode = " + item.getItemCode() + ". auth from cache.", new Object[0]);
                return Observable.just(model.getAuthResultWrapper());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("CacheRepo", "==> authAlbumItem. cache auth is empty.", new Object[0]);
        return Observable.empty();
    }

    public void cacheAuthResult(String itemCode, AuthExtras authExtras) {
        LogUtils.debug("CacheRepo", "==> cacheAuthResult. itemCode = " + itemCode, new Object[0]);

        if (TextUtils.isEmpty(itemCode) || authExtras == null) {
            return;
        }
        TopicBridaZoModel model = getModel(itemCode);
        if (model == null) {
            TopicBridaZoModel created = new TopicBridaZoModel();
            // putIfAbsent returns the model another thread inserted first, so both writers update
            // the same instance instead of one replacing the other.
            TopicBridaZoModel existing = models.putIfAbsent(itemCode, created);
            model = existing != null ? existing : created;
        }
        model.setAuthResultWrapper(authExtras);
        model.updateAuthCacheTime();
        // The put keeps the model stored if the cache was cleared meanwhile.
        models.put(itemCode, model);
    }

    public void cacheItemDetail(String itemCode, ItemDetail itemDetail) {
        LogUtils.debug("CacheRepo", "==> cacheItemDetail. itemCode = " + itemCode, new Object[0]);

        if (itemDetail == null || TextUtils.isEmpty(itemCode)) {
            return;
        }
        TopicBridaZoModel model = getModel(itemCode);
        if (model == null) {
            TopicBridaZoModel created = new TopicBridaZoModel();
            TopicBridaZoModel existing = models.putIfAbsent(itemCode, created);
            model = existing != null ? existing : created;
        }
        model.setItemDetail(itemDetail);
        // Only the detail timestamp is refreshed; the auth timestamp of the same model is
        // untouched, so the two expire independently.
        model.updateDetailCacheTime();
        models.put(itemCode, model);
    }

    public Observable<ItemDetail> getItemDetail(String categoryCode, String itemCode) {
        // 去缓存中取，如果不为null且未过期则返回，否则返回empty

        if (!TextUtils.isEmpty(itemCode)) {
            TopicBridaZoModel cachedModel = getModel(itemCode);
            if (cachedModel != null && cachedModel.getItemDetail() != null && !cachedModel.isDetailCacheExpired()) {
                LogUtils.debug("CacheRepo", "==> getItemDetail itemCode = " + itemCode + ", itemDetail from cache.", new Object[0]);
                return Observable.just(cachedModel.getItemDetail());
            }
        }
        // Empty or null codes skip the lookup and count as a miss.
        return Observable.empty();
    }

    public TopicBridaZoModel getModel(String itemCode) {
        // The empty check keeps a null code away from ConcurrentHashMap.get, which would throw.
        if (!TextUtils.isEmpty(itemCode)) {
            return models.get(itemCode);
        } else {
            return null;
        }
    }

    public void clear() {
        if (models != null) {
            // Drops every model, so the next auth and detail reads miss.
            models.clear();
        }
    }

    public void storeValtaRiaStatus(String itemCode, ValtaRiaStatus valtaRiaStatus) {
        LogUtils.debug("CacheRepo", "==> storeValtaRiaStatus:itemCode = " + itemCode + ",valtaRiaStatus = " + valtaRiaStatus, new Object[0]);

        if (TextUtils.isEmpty(itemCode) || valtaRiaStatus == null) {
            return;
        }
        TopicBridaZoModel model = getModel(itemCode);
        if (model == null) {
            TopicBridaZoModel created = new TopicBridaZoModel();
            TopicBridaZoModel existing = models.putIfAbsent(itemCode, created);
            model = existing != null ? existing : created;
        }
        // Unlike the auth and detail writers, storing a status updates no cache time.
        model.setValtaRiaStatus(valtaRiaStatus);
        models.put(itemCode, model);
    }
}
