package com.lanvezo.ott.diagnosistool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A custom DNS typed on the DNS screen goes to the DNS manager; a malformed one gets the screen's message. */
@RunWith(RobolectricTestRunner.class)
public class DNSDiagnoseActivityTest {

    private static DNSDiagnoseActivity typeCustomDns(DNSDiagnoseActivity a, String... parts) {
        a.findViewById(R.id.diagnose_dns_choice_custom).performClick();
        int[] ids = {R.id.dns1_edit1, R.id.dns1_edit2, R.id.dns1_edit3, R.id.dns1_edit4,
                R.id.dns2_edit1, R.id.dns2_edit2, R.id.dns2_edit3, R.id.dns2_edit4};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(parts[i]);
        a.findViewById(R.id.button_custom_dns).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void customDnsIsHandedToTheDnsManager() {
        DNSDiagnoseActivity a = Robolectric.buildActivity(DNSDiagnoseActivity.class).setup().get();
        int shown = ShadowDialog.getShownDialogs().size();
        typeCustomDns(a, "127", "0", "0", "53", "127", "0", "0", "54");
        // SDK 35 has no DNS modifier (DnsModifierFactory knows API 14-19): the manager's DnsException
        // brings up the unsupported-version dialog (code 9) again
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertNotEquals(a.getString(R.string.diagnose_dns_dns1_error_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void malformedDnsGetsTheErrorMessage() {
        DNSDiagnoseActivity a = typeCustomDns(Robolectric.buildActivity(DNSDiagnoseActivity.class).setup().get(), "300", "0", "0", "53", "127", "0", "0", "54");
        assertEquals(a.getString(R.string.diagnose_dns_dns1_error_toast), ShadowToast.getTextOfLatestToast());
    }
}
