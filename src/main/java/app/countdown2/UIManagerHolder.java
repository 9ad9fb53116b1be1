/*
 * Lazily builds one ImageCache through UIManagerBuilder on first access and returns that same
 * instance afterwards.
 */
package app.countdown2;

import com.lanvezo.ott.ui.utils.UIManagerBuilder;

public class UIManagerHolder {
    public static ImageCache uiManager;
    public static ImageCache getUIManager() {
        if (uiManager == null) {
            uiManager = UIManagerBuilder.INSTANCE.BuildUIManager();
        }
        return uiManager;
    }
}
