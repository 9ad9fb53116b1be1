/*
 * Shows a full-screen login prompt. On creation it loads the stored login info, logs it, shows a
 * tinted image and records through saveLoginTip that the tip has been shown. On key-up, Enter or
 * the D-pad centre fires the user-logon action and closes the prompt, while Back just closes it.
 */
package com.lanvezo.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import app.login.UserLoginManager;

public class LoginTipActivity extends BesTVBaseActivity {

    // 登录提示
    public ImageView portraitView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        UserLoginManager.getInstance().loadUserLogonInfo();
        LogUtils.debug("LoginTipActivity", "userInfo.getLoginState()-[" + UserLoginManager.getInstance().getUserInfoJson() + "]", new Object[0]);
    
        // requestWindowFeature has to run before setContentView, which is why the window is
        // configured here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logintip);
    
        portraitView = (ImageView)findViewById(R.id.portrait);
        portraitView.setBackgroundDrawable(ImageUtils.getTintedDrawable(R.drawable.logintip));
        // The tip is recorded as shown only after the layout and image have been set.
        UserLoginManager.saveLoginTip(this, "SHOW", 1);
    }

    public final void closeActivity() {
        finish();
    }

    public final void openLogin() {
        Intent intentlogin = new Intent();
        intentlogin.setAction("bestv.ott.action.userlogon");
        // The login screen is reached through an implicit intent by action string, not a named
        // class.
        uiutils.startActivitySafely(this, intentlogin);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
    
                openLogin();
                // Finishing after launching login means Back from the login screen does not return
                // to this prompt.
                closeActivity();
                break;
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                break;
        }
        // The superclass still receives every key-up, handled or not, and its result is returned.
        return super.onKeyUp(keyCode, event);
    }

}
