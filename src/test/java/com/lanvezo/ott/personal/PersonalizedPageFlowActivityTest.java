package com.lanvezo.ott.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import app.countdown.ConfirmDialog;
import com.lanvezo.ott.ui.utils.DialogUtilsImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** A launcher shortcut without page codes (empty fourth field) is forwarded to the launcher and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class PersonalizedPageFlowActivityTest {

    @Test
    public void shortcutWithoutPageCodesGoesToTheLauncher() {
        Intent intent = new Intent("bestv.ott.action.launcher.qcxj.shortcut").putExtra("param", "a|b|c|");
        PersonalizedPageFlowActivity a = Robolectric.buildActivity(PersonalizedPageFlowActivity.class, intent).create().get();

        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("bestv.ott.action.launcher.qcxj", next.getAction());
        assertEquals("a|b|c|", next.getStringExtra("param"));
    }

    @Test
    public void rankPageWithoutParamShowsTheParamErrorWithItsCode() {
        PersonalizedPageFlowActivity a = Robolectric.buildActivity(PersonalizedPageFlowActivity.class,
                new Intent("bestv.ott.action.flowpages.rank")).setup().get();
        a.onLoaded(null); // the loader's ready call
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog d = (ConfirmDialog) DialogUtilsImpl.getInstance().dialog;
        assertEquals("提示个性化参数错误", d.titleView.getText().toString());
        assertEquals("错误信息2084\n", d.contentView.getText().toString());
    }

    /** The page's floors (MultiFloorView), added with addView(child) as full-screen floors: a scroll to floor 1 brings it to the top. */
    @Test
    public void scrollToTheNextFullScreenFloorShowsItAtTheTop() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.lanvezo.widget.MultiFloorView floors = new com.lanvezo.widget.MultiFloorView(a);
        floors.addView(new android.view.View(a));
        floors.addView(new android.view.View(a));
        a.setContentView(floors, new android.view.ViewGroup.LayoutParams(1000, 600));
        shadowOf(Looper.getMainLooper()).idle();
        floors.scrollToIndex(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // past the 500 ms scroll
        floors.computeScroll();
        floors.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, floors.getChildAt(1).getTop());
        assertEquals(-600, floors.getChildAt(0).getTop());
    }
}
