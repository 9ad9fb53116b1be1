package app.auth2;

/**
 * Base of the app's bus events (posted through EventBus); it carries only the time it was made.
 */
public class Event {
    public final long time = System.currentTimeMillis();

    public long getTime() {
        return time;
    }
}
