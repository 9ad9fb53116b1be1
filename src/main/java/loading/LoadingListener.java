package loading;

/**
 * Told when a page's loading state changes (true while content is being loaded).
 */
public interface LoadingListener {
    void onStateChanged(boolean state);
}
