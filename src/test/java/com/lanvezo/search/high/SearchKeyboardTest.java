package com.lanvezo.search.high;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static com.lanvezo.online.activity.DetailFullScreenMenuTest.key;
import static com.lanvezo.online.activity.DetailFullScreenMenuTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.order.CategoryPagingTest;

/** Keyboard search: letters pressed on the screen's keyboard make the keyword, its results follow, ENTER on one opens its detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class SearchKeyboardTest {

    @Before
    public void bootAuth() {
        CategoryPagingTest.login();
    }

    @After
    public void tearDown() {
        CategoryPagingTest.logout();
    }

    @Test
    public void typedLettersFindTheProgrammeAndEnterOpensIt() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent("bestv.ott.action.search"))
                .setup().windowFocusChanged(true).get();
        waitFor(() -> a.dataBinding.keyboardRoot.getChildAt(0).findFocus() != null);     // on "A"
        // keys of six columns: T (row 3), E (row 0), A
        key(a.getWindow(), a::dispatchKeyEvent, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_ENTER,
                KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_ENTER,
                KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_ENTER);
        assertEquals("TEA", a.dataBinding.searchEditText.getText().toString());
        waitFor(() -> a.getProgramBinding().programsRecyclerView.getChildCount() > 0);
        assertEquals("1", a.getProgramBinding().programInfoCount.getText().toString());

        // right past the keyboard's last column onto the result poster
        for (int i = 0; i < 6; i++) key(a.getWindow(), a::dispatchKeyEvent, KEYCODE_DPAD_RIGHT);
        key(a.getWindow(), a::dispatchKeyEvent, KEYCODE_ENTER);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        assertEquals("S2001", detail.getStringExtra("ItemCode"));
    }

    @Test
    public void typedKeywordWhoseResultOpensEntersTheHistory() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent("bestv.ott.action.search"))
                .setup().windowFocusChanged(true).get();
        waitFor(() -> a.dataBinding.keyboardRoot.getChildAt(0).findFocus() != null);     // on "A"
        // L (row 1, last column), A, B
        key(a.getWindow(), a::dispatchKeyEvent, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT,
                KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_ENTER, KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT,
                KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_ENTER, KEYCODE_DPAD_RIGHT, KEYCODE_ENTER);
        waitFor(() -> a.getProgramBinding().programsRecyclerView.getChildCount() > 0
                && "1".equals(a.getProgramBinding().programInfoCount.getText().toString()));
        for (int i = 0; i < 5; i++) key(a.getWindow(), a::dispatchKeyEvent, KEYCODE_DPAD_RIGHT);   // onto "Star Lab"
        key(a.getWindow(), a::dispatchKeyEvent, KEYCODE_ENTER);
        assertEquals("S2002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ItemCode"));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent("bestv.ott.action.search")).setup().get();
        assertEquals(android.view.View.VISIBLE, again.dataBinding.historySearchLayout.getVisibility());
        assertEquals("LAB", ((TextView) again.dataBinding.historySearchLayout.getChildAt(1)).getText().toString());
    }

    @Test
    public void keywordPanelShowsHotKeywordsHotProgrammesAndTheLastSearch() throws Exception {
        Robolectric.buildActivity(SearchActivity.class, new Intent("bestv.ott.action.search").putExtra("param", "TEA")).setup();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent("bestv.ott.action.search")).setup().get();
        waitFor(() -> a.dataBinding.keywordsRecyclerView.getChildCount() > 0 && a.dataBinding.hotProgramsRecyclerView.getChildCount() > 0);
        assertEquals(android.view.View.VISIBLE, a.dataBinding.hotProgramsRecyclerView.getVisibility());
        assertEquals("TEA", ((TextView) a.dataBinding.historySearchLayout.getChildAt(1)).getText().toString());
    }
}
