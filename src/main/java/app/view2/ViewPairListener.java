/*
 * Callbacks for a view's visibility change and for a pair of views.
 */
package app.view2;

import android.view.View;

public interface ViewPairListener {
    void onViewVisibility(View v, boolean visible);

    void onViewPair(View v1, View v2);
}
