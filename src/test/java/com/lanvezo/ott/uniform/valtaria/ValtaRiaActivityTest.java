package com.lanvezo.ott.uniform.valtaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.data.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.provider.DataService;
import app.provider.ServiceLocator;

/** My collection: the history tab lists what the data layer holds; delete-all empties it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class ValtaRiaActivityTest {

    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void historyListsTheBookmarkAndDeleteAllRemovesIt() throws Exception {
        DataService data = ServiceLocator.getInstance().getDataService();
        Bookmark b = new Bookmark();
        b.setItemCode("P1001");
        b.setItemTitle("River Town");
        b.setCategoryCode("C_MOVIE");
        b.setContentType("1");
        b.setCreateTime(new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
        data.insertBookmark(b);
        for (int i = 0; i < 40 && data.getAllBookmarks(false).isEmpty(); i++) Thread.sleep(50);

        Intent intent = new Intent("bestv.ott.action.record");
        ValtaRiaActivity a = Robolectric.buildActivity(ValtaRiaActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 60 && !shows(root, "River Town"); i++) settle(100);
        assertTrue(shows(root, "River Town"));

        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_delete_all).performClick();
        for (int i = 0; i < 40 && !data.getAllBookmarks(false).isEmpty(); i++) settle(50);
        assertEquals(0, data.getAllBookmarks(false).size());
        settle(500);
    }

    /** A row's cards (FixedLayout): the focused card, scaled past its bounds, is drawn after its later neighbours. */
    @Test
    public void focusedCardIsDrawnOverItsNeighbours() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.lanvezo.widget.leakback.FixedLayout row = new com.lanvezo.widget.leakback.FixedLayout(a, 4);
        java.util.List<Integer> drawn = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) {
            final int card = i;
            View v = new View(a) {
                @Override protected void onDraw(android.graphics.Canvas canvas) { drawn.add(card); }
            };
            v.setFocusable(true);
            row.addView(v, new ViewGroup.LayoutParams(200, 300));
        }
        a.setContentView(row, new ViewGroup.LayoutParams(1000, 400));
        shadowOf(Looper.getMainLooper()).idle();
        row.getChildAt(1).requestFocus();
        drawn.clear();
        row.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 400, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(java.util.List.of(0, 2, 3, 1), drawn);
    }
}
