/*
 * Callback that receives a view, a FocusTarget action and a flag.
 */
package app.view2;

import android.view.View;

public interface ViewActionCallback {
    void onViewAction(View v, FocusTarget action, boolean flag);
}
