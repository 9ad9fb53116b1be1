package com.lanvezo.ott.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import app.countdown.ConfirmDialog;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.ui.utils.DialogUtilsImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone login: an empty or short number gets the screen's own message, no code is requested. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Test
    public void emptyOrShortNumberShowsTheNumberMessage() {
        String expected = RuntimeEnvironment.getApplication().getString(R.string.login_phone_number_toast);
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        ((EditText) a.findViewById(R.id.edit_phone)).setText("");
        a.findViewById(R.id.sms_button).performClick();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.edit_phone)).setText("1380000");
        a.findViewById(R.id.confirm).performClick();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertEquals(null, a.smsResult);
    }

    @Test
    public void wrongSmsCodeShowsTheWrongCodeMessageWithItsCode() {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        BesTVResult result = new BesTVResult();
        result.setResultCode(-7057);
        a.showLoginError(result);
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog d = (ConfirmDialog) DialogUtilsImpl.getInstance().dialog;
        assertEquals("提示验证码错误", d.titleView.getText().toString());
        assertEquals("错误信息2079\n", d.contentView.getText().toString());
    }
}
