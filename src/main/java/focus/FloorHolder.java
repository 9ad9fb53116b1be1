package focus;

import android.view.View;

import app.recommend2.ExtraDataProvider;

/**
 * A view that shows one floor of a page: it takes the floor data, the page's listeners and the
 * shared settings (title, corners, position) from the adapter that holds it.
 */
public interface FloorHolder<T> {
    T getFloorBean();

    default void setFloor(T floor) {
    }

    View getView();

    void setOnItemClickListener(View.OnClickListener listener);

    void setOnItemFocusListener(View.OnFocusChangeListener listener);

    void setFocusSearchInterceptor(FocusSearchInterceptor interceptor);

    void setJxDataInterface(ExtraDataProvider provider);

    void setRoundConner(boolean roundConner);

    void setTitleVisible(boolean visible);

    default void setTitleImageHeight(int height) {
    }

    default void setPosition(int position) {
    }

    /** Loads the floor's content again; floors without own loading ignore it. */
    default void reload() {
    }

    /** Frees players and loaders the floor holds. */
    default void release() {
    }

    /** Stops loading that is still under way, e.g. when the page is left. */
    default void cancelLoading() {
    }

    /** Puts the floor back to its unscrolled, unfocused state. */
    default void resetFloor() {
    }
}
