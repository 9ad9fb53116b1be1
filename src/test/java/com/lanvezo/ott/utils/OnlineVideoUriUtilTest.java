package com.lanvezo.ott.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.action.CategoryInfo;

/** A history record's online video uri is reopened with its category looked up again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineVideoUriUtilTest {

    @Test
    public void resetClearsOnlyTheCategoryCode() {
        String uri = "bestv.ott.action.online:1|1|0|ITEM01|CAT01||00|1";
        String reset = new OnlineVideoUriUtil(uri).resetCategoryCode().toUri();
        assertEquals("bestv.ott.action.online:1|1|0|ITEM01|||00|1", reset);
        // The app's own parser then sees no category code and falls back to the item code.
        CategoryInfo info = new CategoryInfo(reset.substring(reset.indexOf(':') + 1));
        assertEquals("", info.categoryCode);
        assertEquals("ITEM01", info.categoryName);
    }

    @Test
    public void operationSegmentAndShortUrisSurvive() {
        assertEquals("a:1|2|3|4||6:op", new OnlineVideoUriUtil("a:1|2|3|4|5|6:op").resetCategoryCode().toUri());
        assertEquals("a:1|2", new OnlineVideoUriUtil("a:1|2").resetCategoryCode().toUri());
        assertEquals("noparams", new OnlineVideoUriUtil("noparams").resetCategoryCode().toUri());
    }
}
