package com.lanvezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The advert count-down of the loading screen: "广告 N秒" with only the digits highlighted; a negative number clears it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountDownViewTest {
    @Test
    public void showsSecondsWithDigitsHighlighted() {
        CountDownView view = new CountDownView(RuntimeEnvironment.getApplication());
        view.setCountDownNumber(10);
        Spanned text = (Spanned) view.getText();
        assertEquals("广告 10秒", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
        assertEquals(Color.parseColor("#F59101"), spans[0].getForegroundColor());

        view.setCountDownNumber(0);
        assertEquals("广告 0秒", view.getText().toString());
        view.setCountDownNumber(-1);
        assertTrue(view.getText().length() == 0);
    }
}
