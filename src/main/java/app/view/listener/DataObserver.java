package app.view.listener;

/**
 * Told when the data behind a view (e.g. the posters of a loop poster) has changed.
 */
public interface DataObserver {
    void onDataChanged();
}
