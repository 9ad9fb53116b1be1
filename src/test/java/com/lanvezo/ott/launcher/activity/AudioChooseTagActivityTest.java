package com.lanvezo.ott.launcher.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Audio tags: without chosen tags the screen lists the default programmes the audio floor hands over. */
@RunWith(RobolectricTestRunner.class)
public class AudioChooseTagActivityTest {

    private static String item(String code, String name) {
        return "{\"dataType\":1,\"itemCode\":\"" + code + "\",\"categoryCode\":\"C\",\"contentType\":\"tv\",\"episodeType\":1,"
                + "\"uri\":\"\",\"name\":\"" + name + "\",\"poster\":\"\",\"markImages\":[],\"mediaImages\":[]}";
    }

    @Test
    public void listsTheDefaultProgrammes() throws Exception {
        org.json.JSONArray programs = new org.json.JSONArray().put(item("P1", "River Town")).put(item("P2", "Tea House"));
        Intent intent = new Intent("bestv.ott.action.audio.choose").putExtra("defaultPrograms", programs.toString());
        AudioChooseTagActivity a = Robolectric.buildActivity(AudioChooseTagActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.program_list);
        // the default programmes are shown once the tag query (search conditions) has answered
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("River Town", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
