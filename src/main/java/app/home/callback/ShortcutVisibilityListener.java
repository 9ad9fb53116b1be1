/*
 * Reports a changed shortcut list and whether images for it should be loaded.
 */
package app.home.callback;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;

import java.util.List;

public interface ShortcutVisibilityListener {

    void onShortcutsChanged(List<ShortcutItem> shortcutItems, boolean needLoadImage);

}
