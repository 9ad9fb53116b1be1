package app.view2;

/** A view that draws a focus frame once its focus animation has ended. */
public interface FocusTarget {
    void onAnimationEnd();
}
