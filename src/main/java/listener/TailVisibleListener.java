package listener;

/**
 * Told whether the last item of a scrolling category list is fully in view, e.g. to hide the
 * "more" shadow at the list's end.
 */
public interface TailVisibleListener {
    void onTailVisibilityChanged(boolean visible);
}
