/*
 * Shows an ad image overlay with a close button and a detail button, and turns remote-control key
 * events into focus moves and listener calls. Each constructor inflates the layout and looks up
 * the three child views that the other methods use. The listeners passed to the setters are kept
 * in fields and called from handleKeyEvent; they are not attached to the buttons, so both must be
 * set before keys reach this view. The whole view's visibility is the state that show, hide and
 * isShowing share, and handleKeyEvent ignores keys while the view is not visible.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import app.player.detail.AdDetailView;

import base.BaseControl;

public class AdView extends RelativeLayout implements AdDetailView {
    public ImageView adImage;
    public Button closeButton;
    public Button detailButton;
    public OnClickListener closeListener;
    public OnClickListener detailListener;

    /**
     * Every constructor calls this. The inflate call attaches ad_view to this layout, so the
     * lookups that follow find the buttons inside it, and later calls can use the fields without
     * null checks.
     */
    public final void initView() {
        LogUtils.debug("AdView", "into initView", new Object[0]);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_view, this, true);
        this.adImage = (ImageView)this.findViewById(R.id.ad);
        this.closeButton = (Button)this.findViewById(R.id.btn_close_ad);
        this.detailButton = (Button)this.findViewById(R.id.btn_view_detail);
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(GONE);
    }
    @Override
    public void setIBaseControl(BaseControl controller) {

    }

    @Override
    public boolean isShowing() {
        if (this.getVisibility() == VISIBLE){
            return true;
        }
        return false;
    }

    @Override
    public AdDetailView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setAdPic(Drawable bitmap) {
        this.adImage.setImageDrawable(bitmap);
    }

    @Override
    public void setCloseBtnClickListener(OnClickListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void setDetailButtonClickListener(OnClickListener listener) {
        this.detailListener = listener;
    }

    @Override
    public void setViewDetailButtonVisible(boolean isVisible) {
        int newVisibility = isVisible ? VISIBLE : GONE;
        this.detailButton.setVisibility(newVisibility);
    }

    public AdView(Context context) {
        super(context);
        initView();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (getVisibility() != VISIBLE){
            return false;
        }

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // Focus is read once, before any requestFocus below, so every branch and the final return
        // go by where focus was when the key arrived.
        boolean closBtnFocus = this.closeButton.isFocused();
        boolean detailBtnFocuse = this.detailButton.isFocused();

        if (action == KeyEvent.ACTION_DOWN){
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP){
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN){
                    // On key down, Enter or the centre key fires the detail listener when the
                    // detail button is focused; the close button reacts to these keys on key up
                    // instead.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                            && detailBtnFocuse){
                        this.detailListener.onClick(this.detailButton);
                        return true;
                    }
                }else {
                    if (detailBtnFocuse){
                        this.closeButton.requestFocus();
                        return true;
                    }
                }
            }else {
                // Up with neither button focused moves focus to the close button. Up from the
                // close button moves focus to the detail button only while that button is visible;
                // otherwise the key falls through to the final return.
                if (closBtnFocus || detailBtnFocuse){
                    if (closBtnFocus && this.detailButton.getVisibility() == VISIBLE){
                        this.detailButton.requestFocus();
                        return true;
                    }
                }else {
                    this.closeButton.requestFocus();
                    return true;
                }
            }
        }else if (action == KeyEvent.ACTION_UP){
            // Back on key up closes the ad whatever holds focus, because it is checked before any
            // focus test.
            if (keyCode == KeyEvent.KEYCODE_BACK){
                this.closeListener.onClick(this.closeButton);
                return true;
            }
            else if ((keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    && closBtnFocus){
                this.closeListener.onClick(this.closeButton);
                return true;
            }
        }
        // Keys not handled above are still consumed while either button holds focus. For example,
        // Left on the close button returns true, and the same key with focus elsewhere returns
        // false.
        return (closBtnFocus || detailBtnFocuse);
    }
}
