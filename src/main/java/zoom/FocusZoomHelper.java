package zoom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.view.ViewBitmapProvider;
import app.view.ViewStateListener;

/**
 * Focus zoom of a settings page: when focus moves inside the parent layout, the focused view is
 * scaled up and framed with the focus drawable (the focus view, the drawable as its background, takes
 * the focused view's place and size), the previous one is restored, and the page (a
 * ViewStateListener) is told of both changes. The page may give a snapshot of the focused view
 * (ViewBitmapProvider), which is shown on the zoom layer.
 */
public class FocusZoomHelper implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private static final float SCALE = 1.05f;
    private final Activity activity;
    private final View focusView;
    private final FrameLayout zoomLayer;
    private int focusDrawable;
    private ViewGroup parentLayout;
    private Object listener;

    public FocusZoomHelper(Activity activity, View focusView, FrameLayout zoomLayer) {
        this.activity = activity;
        this.focusView = focusView;
        this.zoomLayer = zoomLayer;
    }

    public void setFocusDrawable(int resId) {
        this.focusDrawable = resId;
        if (focusView != null) {
            focusView.setBackgroundResource(resId);
        }
    }

    public void setParentLayout(ViewGroup parent) {
        this.parentLayout = parent;
        if (parent != null) {
            parent.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }
    }

    public void setScaleImageListener(Object listener) {
        this.listener = listener;
    }

    private boolean inParent(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == parentLayout) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (oldFocus != null && inParent(oldFocus)) {
            oldFocus.setScaleX(1f);
            oldFocus.setScaleY(1f);
            if (listener instanceof ViewStateListener) {
                ((ViewStateListener) listener).onViewStateChanged(oldFocus, false);
            }
        }
        if (newFocus != null && inParent(newFocus)) {
            newFocus.setScaleX(SCALE);
            newFocus.setScaleY(SCALE);
            frame(newFocus);
            if (zoomLayer != null && listener instanceof ViewBitmapProvider) {
                zoomLayer.removeAllViews();
                android.graphics.Bitmap bitmap = ((ViewBitmapProvider) listener).captureView(newFocus);
                if (bitmap != null) {
                    android.widget.ImageView image = new android.widget.ImageView(activity);
                    image.setImageBitmap(bitmap);
                    zoomLayer.addView(image);
                }
            }
            if (listener instanceof ViewStateListener) {
                ((ViewStateListener) listener).onViewStateChanged(newFocus, true);
            }
        }
    }

    /** Moves the focus view over v, in v's size and scale, so the frame marks v and the page stays in sight. */
    private void frame(View v) {
        if (focusView == null || !(focusView.getParent() instanceof ViewGroup)) {
            return;
        }
        if (!v.isLaidOut()) {
            // the window's first focus may come before its first layout
            v.post(() -> frame(v));
            return;
        }
        Rect rect = new Rect();
        v.getDrawingRect(rect);
        ((ViewGroup) focusView.getParent()).offsetDescendantRectToMyCoords(v, rect);
        ViewGroup.LayoutParams lp = focusView.getLayoutParams();
        lp.width = rect.width();
        lp.height = rect.height();
        focusView.setLayoutParams(lp);
        focusView.setTranslationX(rect.left);
        focusView.setTranslationY(rect.top);
        focusView.setScaleX(SCALE);
        focusView.setScaleY(SCALE);
    }
}
