package app.cache;

/**
 * Told once the AI recommendations a tab's smart floors need are in the cache, whether they were
 * fetched, already cached, or failed (the floors then keep their own programs).
 */
public interface RecommendCallback {
    void onLoaded();
}
