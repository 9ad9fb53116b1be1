/*
 * Drives item playback: playing an item with save and select flags, an event and a position;
 * resetting; moving the position with optional notification; and asking for the current item and
 * playing state.
 */
package playerview;

import com.lanvezo.ott.ui.model.SmartPlayItemBean;

public interface SmartPlayControl {
    void playItem(SmartPlayItemBean bean, boolean save, boolean forceSetSelect,
                  int event, int position);
    void reset();
    void setPosition(int position, boolean notify);
    SmartPlayItemBean getCurrentItem();
    boolean isPlaying();
}
