package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import stubserver.P6AuthHandler;
import stubserver.StubServer;

/** Settings: the password screen changes the password through the account server; a refusal keeps the old one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    private String before;

    @After
    public void putBack() {
        P6AuthHandler.refuse(false);
        if (before != null) ConfigManager.getInstance().getAuthConfig().changeUserPwd(before);
    }

    private static void submit(HBLTAlertPasswordActivity a) throws InterruptedException {
        ((EditText) a.findViewById(R.id.edit_old_pwd)).setText("123456");
        ((EditText) a.findViewById(R.id.edit_new_pwd)).setText("654321");
        ((EditText) a.findViewById(R.id.edit_new_pwd_again)).setText("654321");
        ShadowToast.reset();
        a.findViewById(R.id.changepsw_ok).performClick();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void passwordIsChangedThroughTheAccountServer() throws Exception {
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        app.authen.AuthProxy2.getInstance().open3("", 30000);
        com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().ossLogin();
        before = ConfigManager.getInstance().getAuthConfig().getUserPwd();
        HBLTAlertPasswordActivity a = Robolectric.buildActivity(HBLTAlertPasswordActivity.class).setup().get();

        P6AuthHandler.refuse(true);
        submit(a);
        assertEquals("密码修改失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before, ConfigManager.getInstance().getAuthConfig().getUserPwd());

        P6AuthHandler.refuse(false);
        submit(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("密码修改成功", shadowOf(dialog).getMessage().toString());
        assertEquals("654321", ConfigManager.getInstance().getAuthConfig().getUserPwd());
    }
}
