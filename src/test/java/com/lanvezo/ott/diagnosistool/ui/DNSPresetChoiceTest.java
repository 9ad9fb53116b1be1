package com.lanvezo.ott.diagnosistool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A preset DNS is applied through the DNS manager at once; on SDK 35 that ends in the code's "unsupported" dialog. */
@RunWith(RobolectricTestRunner.class)
public class DNSPresetChoiceTest {

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void presetGoesToTheDnsManager() {
        DNSDiagnoseActivity a = Robolectric.buildActivity(DNSDiagnoseActivity.class).setup().get();
        int shown = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.diagnose_dns_choice_114).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), a.getString(R.string.diagnose_dns_error_str_unsupport_version)));
    }
}
