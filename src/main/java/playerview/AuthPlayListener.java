/*
 * Callbacks through which player UI shows an item, reacts to actions on live items and receives an
 * item's authentication result with its product ID.
 */
package playerview;

import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;

public interface AuthPlayListener<T extends PlayerController> extends PlayerCallback {
    void showPlayItem(SmartPlayItemBean smartPlayItemBean, boolean hide);

    void onLiveItemAction(SmartPlayItemBean liveItem, int action);

    void onItemAuthResult(SmartPlayItemBean lastItem, AuthResult result, String productID);
}
