package app.launcher.content;

import com.lanvezo.ott.ui.model.SmartPlayItemBean;

import playerview.PlayerController;
import playerview.PlayerView;

/**
 * Player view that is also told when the smart-play index or item changes.
 */
public interface SmartPlayListener extends PlayerView<PlayerController> {
    void onSmartPlayIndexChanged(int index);
    boolean isSmartPlayEnabled();
    void onSmartPlayItemChanged(SmartPlayItemBean itemBean);
    void playSmartItem(SmartPlayItemBean item);

    /** Toast for a play error code of the presenter (e.g. no network, no program). */
    void showError(int errorCode);
}
