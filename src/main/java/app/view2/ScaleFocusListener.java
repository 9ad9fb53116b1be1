package app.view2;

/** Told when a focus frame is shown (true) or removed (false). */
public interface ScaleFocusListener {
    void onScaleChanged(boolean focused);
}
