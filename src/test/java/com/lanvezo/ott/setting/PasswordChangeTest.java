package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import app.order.CategoryPagingTest;

/** Settings: the password screen changes the password through the account server, which checks the old one and keeps the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    private String before;

    @After
    public void putBack() {
        if (before != null) ConfigManager.getInstance().getAuthConfig().changeUserPwd(before);
        CategoryPagingTest.logout();
    }

    private static void submit(HBLTAlertPasswordActivity a, String oldPwd, String newPwd) throws InterruptedException {
        ((EditText) a.findViewById(R.id.edit_old_pwd)).setText(oldPwd);
        ((EditText) a.findViewById(R.id.edit_new_pwd)).setText(newPwd);
        ((EditText) a.findViewById(R.id.edit_new_pwd_again)).setText(newPwd);
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        a.findViewById(R.id.changepsw_ok).performClick();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    private static void assertChanged() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("密码修改成功", shadowOf(dialog).getMessage().toString());
    }

    private static void assertRefused() {
        assertEquals("密码修改失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void oldPasswordIsCheckedAndTheNewOneKept() throws Exception {
        CategoryPagingTest.login();
        before = ConfigManager.getInstance().getAuthConfig().getUserPwd();
        HBLTAlertPasswordActivity a = Robolectric.buildActivity(HBLTAlertPasswordActivity.class).setup().get();

        submit(a, "111111", "654321"); // the device user's password is 123456
        assertRefused();
        assertEquals(before, ConfigManager.getInstance().getAuthConfig().getUserPwd());

        submit(a, "123456", "654321");
        assertChanged();
        assertEquals("654321", ConfigManager.getInstance().getAuthConfig().getUserPwd());

        submit(a, "123456", "111111"); // the server now holds the new one
        assertRefused();
        submit(a, "654321", "123456"); // and back
        assertChanged();
    }
}
