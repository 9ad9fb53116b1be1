/*
 * Contract for an ad detail view: a presenter attaches close and detail click listeners, toggles
 * the detail button, sets the ad picture and passes key events in.
 */
package app.player.detail;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import base.IBaseView;

public interface AdDetailView extends IBaseView {

    void setCloseBtnClickListener(View.OnClickListener closeBtnClickListener);

    void setDetailButtonClickListener(View.OnClickListener detailButtonClickListener);

    void setViewDetailButtonVisible(boolean viewDetailButtonVisible);

    void setAdPic(Drawable drawable);
    boolean handleKeyEvent(KeyEvent keyEvent);
}
