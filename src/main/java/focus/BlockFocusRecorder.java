package focus;

/**
 * Remembers which floor of a block (e.g. a tab floor) last held focus, by floor code, so focus can
 * go back to it.
 */
public interface BlockFocusRecorder {
    void recordFloorCodeByBlockCode(String floorCode, String blockCode);

    String getLastFocusFloorCodeByBlockCode(String blockCode);
}
