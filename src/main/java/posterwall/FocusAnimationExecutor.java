package posterwall;

import android.view.View;

/** Runs the focus animation (scale, frame) of a poster when it gains or loses focus. */
public interface FocusAnimationExecutor {
    void onFocusChanged(View view, boolean hasFocus);
}
