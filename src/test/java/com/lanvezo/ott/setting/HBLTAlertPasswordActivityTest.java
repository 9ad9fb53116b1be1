package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings: the password screen checks its input before asking the account service. */
@RunWith(RobolectricTestRunner.class)
public class HBLTAlertPasswordActivityTest {

    private static void fill(HBLTAlertPasswordActivity a, String oldPwd, String newPwd, String again) {
        ((EditText) a.findViewById(R.id.edit_old_pwd)).setText(oldPwd);
        ((EditText) a.findViewById(R.id.edit_new_pwd)).setText(newPwd);
        ((EditText) a.findViewById(R.id.edit_new_pwd_again)).setText(again);
    }

    @Test
    public void validInputPasses() {
        HBLTAlertPasswordActivity a = Robolectric.buildActivity(HBLTAlertPasswordActivity.class).setup().get();
        fill(a, "123456", "654321", "654321");
        assertTrue(a.validateInputs());
    }

    @Test
    public void emptyOrMismatchedInputIsRefused() {
        HBLTAlertPasswordActivity a = Robolectric.buildActivity(HBLTAlertPasswordActivity.class).setup().get();
        fill(a, "", "", "");
        assertFalse(a.validateInputs());
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        fill(a, "123456", "654321", "654322");
        assertFalse(a.validateInputs());
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        fill(a, "123", "12", "12");
        assertFalse(a.validateInputs());
        assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
    }
}
