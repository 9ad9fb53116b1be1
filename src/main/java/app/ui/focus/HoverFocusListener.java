/*
 * Turns pointer hover into focus or selection for a view. In mode 1, hover-enter requests focus;
 * in mode 2, hover-enter selects and hover-exit deselects. Hover enter and exit are consumed and
 * other events are passed on.
 */
package app.ui.focus;

import android.view.MotionEvent;
import android.view.View;

public class HoverFocusListener implements View.OnHoverListener {
    public boolean enabled = true;
    // 1: request focus on hover, 2: select on hover
    public int mode;

    public HoverFocusListener(int mode) {
        this.mode = mode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                if (enabled) {
                    if (mode == 1) {
                        // A view not focusable in touch mode is made focusable only for the
                        // requestFocus call, then restored.
                        if (v.isFocusableInTouchMode()) {
                            v.requestFocus();
                        } else {
                            v.setFocusableInTouchMode(true);
                            v.requestFocus();
                            v.setFocusableInTouchMode(false);
                        }
                    } else if (mode == 2) {
                        v.setSelected(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_HOVER_EXIT:
                // Ignores enabled, so a view selected before disabling still clears on exit.
                if (mode == 2) {
                    v.setSelected(false);
                }
                return true;
        }
        return false;
    }
}
