package shortcut;

import android.view.KeyEvent;

import java.util.List;

/**
 * Matches key-down events against shortcut sequences: the recent key names are kept (up to the
 * longest sequence) and when they end with a watched sequence the listener is told and the keys
 * are reset.
 */
public enum ShortcutKeyProcessor {
    INSTANCE;

    private final StringBuilder recent = new StringBuilder();

    static String keyName(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return String.valueOf((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return "U";
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return "D";
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return "L";
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return "R";
            default:
                return "?";
        }
    }

    /** Returns true when the event completed one of the keys (the listener has been told). */
    public synchronized boolean processKey(KeyEvent event, ShortcutKeyListener listener, List<ShortcutKey> keys) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || keys == null) {
            return false;
        }
        recent.append(keyName(event.getKeyCode()));
        int max = 0;
        for (ShortcutKey key : keys) {
            max = Math.max(max, key.getShortcutkey().length());
        }
        if (recent.length() > max) {
            recent.delete(0, recent.length() - max);
        }
        for (ShortcutKey key : keys) {
            if (recent.toString().endsWith(key.getShortcutkey())) {
                recent.setLength(0);
                if (listener != null) {
                    listener.onShortcutKey(key);
                }
                return true;
            }
        }
        return false;
    }
}
