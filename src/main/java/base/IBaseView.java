package base;

import android.view.View;

/**
 * A view the full-screen player adds over the video: shown, hidden and wired to its BaseControl. Views that have
 * no show/hide of their own are shown and hidden through their visibility.
 */
public interface IBaseView {

    IBaseView getInterface();

    View getView();

    default void show() {
        getView().setVisibility(View.VISIBLE);
    }

    default void hide() {
        getView().setVisibility(View.GONE);
    }

    default boolean isShowing() {
        return getView().getVisibility() == View.VISIBLE;
    }

    void setIBaseControl(BaseControl control);

    default boolean isVisible() {
        return isShowing();
    }

    default void showView() {
        show();
    }

    default void hideView() {
        hide();
    }

    default boolean isViewVisible() {
        return isShowing();
    }

    /** Drops pending work (handlers, timers) when the player goes away. */
    default void destroy() {
    }
}
