package app.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Focus zoom of a page: the view that gains focus grows (SCALE) and the one that had it shrinks
 * back. Animation flag 1 zooms without animation, 2 animates. With hideScaleItem the focused view
 * keeps its size (the page draws its own focus picture).
 */
public class DoubleScaleHelper {
    public static final float SCALE = 1.1f;
    public static final long DURATION_MS = 200L;

    private final ViewGroup rootView;
    private View scaledView;
    private int animationFlag = 2;
    private int animationType = 1;
    private boolean hideScaleItem = false;

    public DoubleScaleHelper(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void setAnimationFlag(int flag) {
        this.animationFlag = flag;
    }

    public void setAnimationType(int type) {
        this.animationType = type;
    }

    public void setHideScaleItem(boolean hide) {
        this.hideScaleItem = hide;
    }

    /** The view got focus: it zooms in, the previously zoomed view zooms out. */
    public void onFocusGained(View view) {
        onFocusChanged(null, view);
    }

    /** Focus left the page part: the zoomed view zooms out. */
    public void onFocusLost(View view) {
        if (scaledView != null) {
            zoom(scaledView, 1.0f);
            scaledView = null;
        }
        invalidate();
    }

    /**
     * target is the focused item, scale the view that grows (the item itself when target is
     * null or scale is null).
     */
    public void onFocusChanged(View target, View scale) {
        View grow = scale != null ? scale : target;
        if (scaledView != null && scaledView != grow) {
            zoom(scaledView, 1.0f);
        }
        scaledView = grow;
        if (grow != null) {
            if (!hideScaleItem) {
                zoom(grow, SCALE);
            }
        }
        invalidate();
    }

    /** Back on the page: the view holding focus is zoomed again. */
    public void onResume() {
        View focused = rootView == null ? null : rootView.findFocus();
        if (focused != null) {
            onFocusGained(focused);
        }
    }

    public void invalidate() {
        if (rootView != null) {
            rootView.invalidate();
        }
    }

    private void zoom(View view, float scale) {
        view.animate().cancel();
        if (animationFlag == 2 && animationType != 0) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS).start();
        } else {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
