package com.lanvezo.ott.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lanvezo.ott.proxy.err.WelteNixInfo;

/** An error type gives the dialog its message and a mapping code, with the call's error code appended. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeUtilsTest {

    @Test
    public void errorTypeGivesMessageAndMappingCode() {
        Context context = RuntimeEnvironment.getApplication();
        WelteNixInfo info = ErrorCodeUtils.getErrorInfo(context, ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL, -7);
        assertEquals("获取节目详情失败", info.Message);
        assertTrue(info.MappingCode, info.MappingCode.endsWith("7"));

        WelteNixInfo withArg = ErrorCodeUtils.getErrorInfoWithArg(context,
                ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL, 0, "CCTV1");
        assertTrue(withArg.Message, withArg.Message.contains("CCTV1"));
    }
}
