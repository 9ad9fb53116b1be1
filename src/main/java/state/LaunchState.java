package state;

/**
 * The stages of the start-up guide (GuideManager / the tracers of app.media and app.state):
 * init, operator open, OSS open, operator login, OSS login, upgrade check, and guide done.
 */
public enum LaunchState {
    INIT,
    OPER_OPEN,
    OPEN,
    OPER_LOGIN,
    LOGIN,
    UPGRADE,
    GUIDE_DONE
}
