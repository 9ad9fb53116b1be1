package com.lanvezo.ott.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lanvezo.ott.baseservices.qcxj.R;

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
}
