package com.lanvezo.message.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import com.lanvezo.message.activity.ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.message2.MessageInfo;

/** Messages: the receiver turns a message id into its template and shows it. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @Test
    public void offlineMessageOpensThePrompt() {
        Application app = RuntimeEnvironment.getApplication();
        MessageReceiver receiver = new MessageReceiver();
        MessageInfo unread = receiver.buildMessageBean(app, "com.lanvezo.msg.Publish", "3", null, null);
        assertEquals("您有3条未读消息", unread.getText());

        receiver.onReceive(app, new Intent("NETWORK_OFFLINE"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ShowActivity.class.getName(), started.getComponent().getClassName());
        MessageInfo shown = (MessageInfo) started.getSerializableExtra("msgBean");
        assertEquals("NETWORK_OFFLINE", shown.getMsgId());

        Robolectric.buildActivity(ShowActivity.class, started).setup();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(shown.getText(), ((TextView) prompt.findViewById(R.id.dialog_text)).getText().toString());
    }

    @Test
    public void unknownIdShowsTheTextAsGiven() {
        MessageInfo info = new MessageReceiver().buildMessageBean(RuntimeEnvironment.getApplication(),
                "com.example.unknown", "hello", null, null);
        assertEquals("hello", info.getText());
        assertEquals("1", info.getMsgType());
    }
}
