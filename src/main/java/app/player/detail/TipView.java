/*
 * Tip view whose text can be set from a resource id or a string.
 */
package app.player.detail;

import base.IBaseView;

public interface TipView extends IBaseView {

    void setTipText(int resId);
    void setTipText(String text);
}
