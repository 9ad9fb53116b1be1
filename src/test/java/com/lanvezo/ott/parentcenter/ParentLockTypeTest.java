package com.lanvezo.ott.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import com.lanvezo.ott.utils.GlobalContext;

import app.settings.dialog.LockTypePickerDialog;
import app.settings.dialog.ParentValidatorDialog;
import app.settings.dialog.TimePickerDialog;
import guide.DefaultRoleFactory;

/** Parental control: the lock type can be chosen only once a watch limit is set; the choice is shown and kept on the active role. */
@RunWith(RobolectricTestRunner.class)
public class ParentLockTypeTest {

    @Before
    @After
    public void forgetParentCheck() throws Exception {
        // the parent check keeps the showing dialog in a static and dismisses it at the next check: a dialog of another test's app
        java.lang.reflect.Field f = ParentValidatorDialog.class.getDeclaredField("currentDialog");
        f.setAccessible(true);
        f.set(null, null);
    }

    private Object oldContext;

    /** GlobalContext keeps the JVM's first application (the default role reads its prefs): point it at this test's application. */
    @Before
    public void useThisApplication() {
        oldContext = ReflectionHelpers.getField(GlobalContext.getInstance(), "mContext");
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreContext() {
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", oldContext);
    }

    private static void pickTime(ParentControlActivity a, int rowId, int position) {
        a.findViewById(rowId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.onItemSelected(null, position);
        picker.onItemClick(null, position);
    }

    @Test
    public void lockTypeNeedsALimitAndIsKeptWhenChosen() {
        ParentControlActivity a = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
        pickTime(a, R.id.ll_everyday, 0);
        pickTime(a, R.id.ll_once_time, 0);
        assertFalse(a.findViewById(R.id.ll_lock_type).isEnabled());

        pickTime(a, R.id.ll_once_time, 2);
        assertTrue(a.findViewById(R.id.ll_lock_type).isEnabled());
        a.findViewById(R.id.ll_lock_type).performClick();
        LockTypePickerDialog picker = (LockTypePickerDialog) ShadowDialog.getLatestDialog();
        picker.onItemSelected(null, 0);
        picker.onItemClick(null, 0);
        assertEquals("立即锁定", ((TextView) a.findViewById(R.id.tv_lock_type_value)).getText().toString());
        int kept = a.roleInfo.getType() == 0 ? new DefaultRoleFactory(a).createDefaultRole().getOrder() : a.roleInfo.getOrder();
        assertEquals(1, kept);
    }
}
