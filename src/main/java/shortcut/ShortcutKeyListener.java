package shortcut;

/** Told when a shortcut key sequence has been entered. */
public interface ShortcutKeyListener {
    void onShortcutKey(ShortcutKey key);
}
