/*
 * Observer told when a named tab's selection changes; it exposes its listener through a weak
 * reference, so holding the observer doesn't keep that listener alive.
 */
package observer;

import app.home.callback.TabPageListener;

import java.lang.ref.WeakReference;

public interface WeakObserver {
    void notifyChanged(String tabName, boolean isSelected);

    WeakReference<TabPageListener> getObserver();
}
