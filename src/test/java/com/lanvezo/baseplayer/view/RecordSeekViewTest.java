package com.lanvezo.baseplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import playerstate.PlayerStateMachineTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordSeekViewTest {

    @Test
    public void keptPositionIsOfferedAndReplayStartsFromTheBeginning() {
        RecordSeekView view = new RecordSeekView(RuntimeEnvironment.getApplication());
        PlayerStateMachineTest.Control control = new PlayerStateMachineTest.Control();
        view.setIBaseControl(control);
        view.setTime(3725);
        assertEquals("上次观看到1小时2分5秒，按确认键从头播放",
                ((TextView) view.findViewById(R.id.recod_seek_prompt)).getText().toString());

        view.show();
        view.findViewById(R.id.record_replay).performClick();
        assertEquals(List.of("reset"), control.calls);
        assertFalse(view.isShowing());
    }
}
