/*
 * Stand-in for the analytics agent's entry point, which can't be had here (its collection server is a
 * fixed outside address). It keeps the context it is given and sends nothing.
 */
package app.tracker;

import android.content.Context;

public class Tracker {
    /** Set while the agent library waits to be started. */
    public static Boolean libPending = true;

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
