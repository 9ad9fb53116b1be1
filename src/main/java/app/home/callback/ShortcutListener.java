/*
 * Single callback receiving the loaded list of shortcut items.
 */
package app.home.callback;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;

import java.util.List;

public interface ShortcutListener {

    void onShortcutsLoaded(List<ShortcutItem> shortcutItems);

}
