/*
 * Stand-in for the analytics agent's entry point, which can't be had here (its collection server is a
 * fixed outside address). Starting it does nothing, so nothing is sent.
 */
package app.tracker;

import android.content.Context;

public class Tracker {
    /** Set while the agent library waits to be started. */
    public static Boolean libPending = true;

    public static void init(Context ctx) {
    }
}
