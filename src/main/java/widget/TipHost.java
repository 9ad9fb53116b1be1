package widget;

/** A screen that can show a short tip (a toast) to the user. */
public interface TipHost {
    void showToast(CharSequence text);

    default void showTip(CharSequence tip) {
        showToast(tip);
    }
}
