package focus;

/**
 * Remembers which floor of a block (e.g. a tab floor) last held focus, by floor code, so focus can
 * go back to it.
 */
public interface BlockFocusRecorder {
    void recordFocus(String focusCode, String blockCode);

    String getFocusCode(String blockCode);
}
