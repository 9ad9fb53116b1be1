/*
 * Keeps one process-wide list of connectivity listeners, held through weak references, and pushes
 * each connectivity change to them. setInternetConnected and notifyInternetStatusChanged deliver a
 * boolean to every live listener, starting with the most recently registered one. Entries whose
 * listener has been collected are pruned along the way.
 */
package com.lanvezo.ott.net;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public enum InternetStateNotifier {
    INSTANCE;

    public interface InternetStateListener {
        void onInternetStatusChanged(boolean connected);
    }

    /**
     * Weak references let a registered listener be garbage collected without removing itself. Its
     * cleared entry stays in the list until a notify or remove pass drops it.
     */
    private final List<WeakReference<InternetStateListener>> mListeners = new ArrayList<>();

    public final void notifyInternetStatusChanged(boolean internetConnected) {
        LogUtils.debug("InternetState", "notifyInternetStatusChanged: internetConnected = "
                + internetConnected);
        // Walks from the end so that remove(i) only shifts entries already visited and none is
        // skipped.
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            InternetStateListener listener = mListeners.get(i).get();
            if (listener != null) {
                listener.onInternetStatusChanged(internetConnected);
            } else {
                mListeners.remove(i);
            }
        }
    }

    public boolean addListener(InternetStateListener listener) {
        boolean exist = false;
        if (listener != null) {
            for (WeakReference<InternetStateListener> l : mListeners) {
                // Matching uses equals, so a cleared reference, whose get() returns null, never
                // counts as a match.
                if (listener.equals(l.get())) {
                    exist = true;
                }
            }
            if (!exist) {
                mListeners.add(new WeakReference<>(listener));
            }
        }
        // Returns true when the listener was already present and nothing was added. A new listener
        // or a null argument yields false.
        return exist;
    }

    /**
     * Drops the listener, and cleared entries on the way.
     */
    public void removeListener(InternetStateListener listener) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            InternetStateListener l = mListeners.get(i).get();
            if (l == null || l.equals(listener)) {
                mListeners.remove(i);
            }
        }
    }

    public void setInternetConnected(boolean connected) {
        LogUtils.debug("InternetState", "setInternetConnected: " + connected);
        notifyInternetStatusChanged(connected);
    }


}
