package startup;

import com.therouter.TheRouter;

/**
 * Run by router.ActivityCallbacks when the first activity is created: starts the flow tasks that
 * wait for the splash event.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize() {
        TheRouter.getDigraph().dispatchTaskByEvent(TheRouter.APP_ONSPLASH);
    }
}
