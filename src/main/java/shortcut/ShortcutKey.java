package shortcut;

/**
 * Hidden remote-control key sequences: each is the key codes pressed in a row, written as a
 * string of key names (digits 0-9, U/D/L/R for the D-pad) that the processor matches against the
 * most recent presses.
 */
public enum ShortcutKey {
    BITRATE_SHORTCUT("UUDD"),
    BITRATE_SHORTCUT_ALTERNATIVE("8888"),
    DEV_TOOL_SHUTCUT("LRLRLR"),
    DEV_TOOL_SHUTCUT4("1379"),
    CLEAR_ALLCACHE_SHUTCUT("UDUDUD");

    private final String shortcutkey;

    ShortcutKey(String shortcutkey) {
        this.shortcutkey = shortcutkey;
    }

    public String getShortcutkey() {
        return shortcutkey;
    }
}
