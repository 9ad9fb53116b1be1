package com.lanvezo.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notices: the list comes newest first; the screen opens on its last entry (the oldest) and steps with prev/next. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private static void store(String code, String title) {
        Message m = new Message();
        m.setCode(code);
        m.setTitle(title);
        m.setSummary(title + " text");
        RoomDatabaseHelper.Companion.getInstance().getMessageDao().insert(m);
    }

    @Test
    public void stepsThroughTheStoredNotices() {
        store("N1", "First");
        store("N2", "Second");
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertTrue(a.dialog.isShowing());
        assertEquals("First", a.titleView.getText().toString());
        assertFalse(a.nextButton.isEnabled());

        a.dialog.findViewById(R.id.btn_prev).performClick();
        assertEquals("Second", a.titleView.getText().toString());
        assertFalse(a.prevButton.isEnabled());
        assertTrue(a.nextButton.isEnabled());
    }
}
