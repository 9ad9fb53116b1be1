package com.lanvezo.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper;
import com.lanvezo.message.internet.LoadingDialog;
import com.lanvezo.ott.service.DataTriggerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import stubserver.StubServer;

/** Messages: one message opened from the centre shows in detail; read messages are deleted one by one and all at once. */
@RunWith(RobolectricTestRunner.class)
public class MsgDetailActivityTest {

    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The view showing text, or null. */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static TextView await(Activity a, String text) throws InterruptedException {
        for (int i = 0; i < 80 && find(a.getWindow().getDecorView(), text) == null; i++) settle(100);
        return find(a.getWindow().getDecorView(), text);
    }

    private static int status(String title) {
        for (Message m : DataProxy.getInstance().getAllMessages()) if (title.equals(m.getTitle())) return m.getStatus();
        return -1;
    }

    @Before
    @After
    public void dropMessages() {
        LoadingDialog.release();
        RoomDatabaseHelper.Companion.getInstance().getMessageDao().clearAll(); // the database outlives the test
    }

    @Test
    public void openOneThenDeleteOneAndAll() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        application.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        app.authen.AuthProxy2.getInstance().open3("", 30000);
        com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().ossLogin();
        Robolectric.buildService(DataTriggerService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && status("Welcome") < 0; i++) settle(50);

        // The centre lists the unread message; a click opens it in detail.
        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        TextView title = await(centre, "Welcome");
        assertNotNull(title);
        ((View) title.getParent().getParent()).findViewById(R.id.lay_linecontext).performClick();
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), next.getComponent().getClassName());
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, next).setup().get();
        assertNotNull(await(detail, "Welcome to the app"));
        for (int i = 0; i < 40 && status("Welcome") != 1; i++) settle(50);
        assertEquals(1, status("Welcome"));
        detail.finish();
        centre.finish();

        // Read tab: the opened message is there; its delete button deletes it on the second press.
        centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        assertNotNull(await(centre, "Maintenance"));
        centre.findViewById(R.id.btn_readed).performClick();
        title = await(centre, "Welcome");
        assertNotNull(title);
        View delete = ((View) title.getParent().getParent().getParent()).findViewById(R.id.btn_msgdel);
        delete.performClick();
        settle(300);
        assertEquals(1, status("Welcome")); // one press only asks to press again
        delete.performClick();
        for (int i = 0; i < 40 && status("Welcome") != 9; i++) settle(50);
        assertEquals(9, status("Welcome"));
        assertNotNull(await(centre, centre.getString(R.string.msg_noreaded)));

        // The others marked read, then the clear button pressed twice deletes them all.
        centre.findViewById(R.id.btn_read).performClick();
        settle(1500);
        centre.findViewById(R.id.btimg_readtag).performClick();
        settle(1500);
        centre.findViewById(R.id.btn_readed).performClick();
        assertNotNull(await(centre, "Maintenance"));
        centre.findViewById(R.id.btimg_readtag).performClick();
        settle(400);
        centre.findViewById(R.id.btimg_readtag).performClick();
        for (int i = 0; i < 40 && status("Maintenance") != 9; i++) settle(50);
        assertEquals(9, status("Maintenance"));
        assertEquals(9, status("New series"));
        assertNotNull(await(centre, centre.getString(R.string.msg_noreaded)));
    }

    /** In the detail the right arrow, taking focus, turns to the next message and the left one back. */
    @Test
    public void detailStepsWithTheArrows() throws Exception {
        String[] titles = {"Alpha", "Beta", "Gamma"};
        for (int i = 0; i < titles.length; i++) {
            Message m = new Message();
            m.setCode("S" + i);
            m.setTitle(titles[i]);
            m.setSummary(titles[i] + " text");
            m.setPublishTime("2026-12-0" + (3 - i) + " 08:00:00.0"); // newest first, as the centre lists them
            m.setEndTime("2099-01-01 00:00:00.0");
            m.setStatus(1);
            RoomDatabaseHelper.Companion.getInstance().getMessageDao().insert(m);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
                .putExtra("dpos", 1).putExtra("readtype", R.id.btn_readed);
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
        assertNotNull(await(detail, "Beta text"));
        assertTrue(detail.findViewById(R.id.arrowright).requestFocus());
        assertNotNull(await(detail, "Gamma text"));
        assertEquals("3/3", ((TextView) detail.findViewById(R.id.msgpage)).getText().toString());
        settle(700); // the arrow hands focus back
        assertTrue(detail.findViewById(R.id.arrowleft).requestFocus());
        assertNotNull(await(detail, "Beta text"));
    }

    /** A detail opened and closed on its own: the centre opened next shows its loading dialog on its own window. */
    @Test
    public void centreAfterAClosedDetailShowsItsOwnDialog() throws Exception {
        Message m = new Message();
        m.setCode("S0");
        m.setTitle("Alpha");
        m.setSummary("Alpha text");
        m.setPublishTime("2026-12-03 08:00:00.0");
        m.setEndTime("2099-01-01 00:00:00.0");
        m.setStatus(1);
        RoomDatabaseHelper.Companion.getInstance().getMessageDao().insert(m);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
                .putExtra("dpos", 0).putExtra("readtype", R.id.btn_readed);
        ActivityController<MsgDetailActivity> detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup();
        assertNotNull(await(detail.get(), "Alpha text"));
        detail.get().finish();
        detail.pause().stop().destroy();

        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertSame(centre, ((ContextWrapper) loading.getContext()).getBaseContext());
    }
}
