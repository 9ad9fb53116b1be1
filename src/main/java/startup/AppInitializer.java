package startup;

import dd.ServiceLocator;

/**
 * Run by router.ActivityCallbacks when the first activity is created: starts the flow tasks that
 * wait for the splash event.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize() {
        ServiceLocator.getDigraph().dispatchTaskByEvent(ServiceLocator.APP_ONSPLASH);
    }
}
