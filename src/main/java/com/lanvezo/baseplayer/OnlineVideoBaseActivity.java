/*
 * Base activity for online playback that sends progress and error dialogs through the shared
 * DialogFacade instance and remaps remote keys. The menu key reaches the superclass as the star
 * key on both press and release. The yellow, green and blue keys call onHomePressed before normal
 * key-up handling. Pausing dismisses whatever dialog the facade is showing.
 */
package com.lanvezo.baseplayer;

import android.view.KeyEvent;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.utils.LogUtils;

public class OnlineVideoBaseActivity extends BesTVBaseActivity {

    public void releaseController() {
        DialogFacade.getInstance().showProgress(this);
    }

    public void onSelectItem(ErrorCodeUtils.ErrorType type) {
        ErrorDlgConfig config = new ErrorDlgConfig.Builder(this)
                .setErrorType(type)
                .build();

        DialogFacade.getInstance().showErrorDialogByConfig(config);
    }

    public void onFinish(){
        DialogFacade.getInstance().dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The superclass sees KEYCODE_STAR, so the menu key gets whatever handling the base
            // class gives the star key.
            return super.onKeyDown(KeyEvent.KEYCODE_STAR, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // MENU of device
            return super.onKeyUp(KeyEvent.KEYCODE_STAR, event);
        }
        else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW || keyCode == KeyEvent.KEYCODE_PROG_GREEN
                || keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
            LogUtils.showLog("OnlineVideoBaseActivity", " BaseActivity  KEYCODE_PROG_YELLOW ");
            onHomePressed();
        }
        // Colour keys also fall through here, so after onHomePressed the superclass still receives
        // the original key code.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        // Dismisses any facade dialog before the superclass pause handling runs.
        onFinish();
        super.onPause();
    }

    /**
     * Builds the same config as onSelectItem, plus message, trace id and URL, and hands it to the
     * shared facade.
     */
    public void onSelectItemDetail(ErrorCodeUtils.ErrorType type, String msg, String traceId, String url) {

        ErrorDlgConfig config = new ErrorDlgConfig.Builder(this)
                .setErrorType(type)
                .setErrorMsg(msg)
                .setTraceId(traceId)
                .setErrorUrl(url)
                .build();

        DialogFacade.getInstance().showErrorDialogByConfig(config);

    }
}
