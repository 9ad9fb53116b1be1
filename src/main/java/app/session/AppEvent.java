package app.session;

/**
 * An event of the app session (AppSession.onEvent).
 */
public interface AppEvent {
}
