package app.session;

/**
 * An event of the app session (AppSession.onEvent).
 */
public class AppEvent {
}
