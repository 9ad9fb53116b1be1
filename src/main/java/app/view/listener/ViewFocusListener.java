/*
 * Callback reporting a view together with whether it gained or lost focus.
 */
package app.view.listener;

import android.view.View;

public interface ViewFocusListener {

    void onFocusChanged(View target, boolean focused);

}
