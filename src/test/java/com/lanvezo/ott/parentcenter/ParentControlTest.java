package com.lanvezo.ott.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.roleinfo.RoleInfoManager;
import app.settings.dialog.ParentValidatorDialog;

/** Parental control: the guide stores a role, the role provider answers its URIs, the parent check refuses a wrong answer. */
@RunWith(RobolectricTestRunner.class)
public class ParentControlTest {

    @Test
    public void guideSavesTheChosenRole() throws Exception {
        RoleAddGuideActivity guide = Robolectric.buildActivity(RoleAddGuideActivity.class).setup().get();
        guide.selectedYear = 2018;
        guide.selectedMonth = 7;
        guide.findViewById(R.id.btn_save).performClick();
        assertTrue(guide.isFinishing());
        RoleInfo saved = null;
        for (int i = 0; i < 50 && saved == null; i++) {
            Thread.sleep(100);
            for (RoleInfo r : RoleInfoManager.Companion.getInstance().getRoleDao().getAllRoleInfos()) {
                if (r.getDuration() == 2018) saved = r;
            }
        }
        assertNotNull(saved);
        assertEquals(7, saved.getLimit());
        assertEquals(guide.selectedGender, saved.getPosition());
    }

    /** The stored birth month counts from 1: a child born in this month five years ago is five. */
    @Test
    public void ageCountsTheBirthMonthAsReached() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        now.setTimeInMillis(com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().getServerTime());
        ParentControlActivity control = Robolectric.buildActivity(ParentControlActivity.class).get();
        assertEquals(5, control.calculateAge(now.get(java.util.Calendar.YEAR) - 5, now.get(java.util.Calendar.MONTH) + 1));
    }

    @Test
    public void roleProviderAnswersInsertQueryUpdateDelete() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri list = Uri.parse("content://com.lanvezo.ott.qcxj.provider.child/roleinfo");
        ContentValues v = new ContentValues();
        v.put("name", "r1"); v.put("nick_name", "小明"); v.put("gender", 1); v.put("birth_year", 2016);
        v.put("birth_month", 3); v.put("watch_once_time", 30); v.put("watch_everyday_time", 60);
        v.put("lock_type", 1); v.put("selected", 1);
        Uri row = resolver.insert(list, v);
        assertNotNull(row);

        ContentValues change = new ContentValues();
        change.put("watch_once_time", 45);
        assertEquals(1, resolver.update(row, change, null, null));
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("小明", c.getString(c.getColumnIndexOrThrow("nick_name")));
            assertEquals(45, c.getInt(c.getColumnIndexOrThrow("watch_once_time")));
        }
        assertEquals(1, resolver.delete(row, null, null));
        try (Cursor c = resolver.query(list, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void parentCheckRefusesAWrongAnswerAndAcceptsTheRightOne() {
        RoleManageActivity host = Robolectric.buildActivity(RoleManageActivity.class).setup().get();
        final boolean[] result = new boolean[2];
        ParentValidatorDialog dialog = new ParentValidatorDialog(host);
        dialog.setCallback(new ParentValidatorDialog.ValidationCallback() {
            @Override public void onSuccess() { result[0] = true; }
            @Override public void onFailed() { result[1] = true; }
        });
        dialog.show();
        int answer = answer(dialog);

        int wrong = answer == 99 ? 98 : answer + 1;
        type(dialog, wrong);
        assertFalse(result[0]);
        assertTrue(dialog.isShowing());
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_result)).getText().toString());

        type(dialog, answer);
        assertTrue(result[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void limitsPageIsHiddenUntilTheParentCheckPasses() {
        ParentControlActivity a = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
        ParentValidatorDialog check = (ParentValidatorDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int answer = answer(check);
        type(check, answer == 99 ? 98 : answer + 1);
        assertEquals(android.view.View.INVISIBLE, a.findViewById(R.id.root_view).getVisibility());
        type(check, answer);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.root_view).getVisibility());
    }

    @Test
    public void onceTimeChoiceIsShownAndKeptForTheDefaultRole() {
        ParentControlActivity a = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
        a.findViewById(R.id.ll_once_time).performClick();
        app.settings.dialog.TimePickerDialog picker = (app.settings.dialog.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int minutes = a.getOnceTimeOptions().get(2);
        picker.onItemSelected(null, 2);
        picker.onItemClick(null, 2);
        assertEquals(a.getString(R.string.x_minutes, minutes), ((TextView) a.findViewById(R.id.tv_once_time_value)).getText().toString());
        assertTrue(a.findViewById(R.id.ll_lock_type).isEnabled());
        // Kept on the active role: a stored role in the role table, else the default role's settings.
        int kept = a.roleInfo.getType() == 0 ? new guide.DefaultRoleFactory(a).createDefaultRole().getMode() : a.roleInfo.getMode();
        assertEquals(minutes, kept);
    }

    @Test
    public void roleEditRefusesAnEmptyNickNameAndReturnsTheEditedRole() {
        RoleInfo role = new RoleInfo();
        role.setRemark("");
        android.content.Intent start = new android.content.Intent(RuntimeEnvironment.getApplication(), RoleEditActivity.class)
                .putExtra("role_info", role).putExtra("action_type", 0);
        RoleEditActivity edit = Robolectric.buildActivity(RoleEditActivity.class, start).setup().get();
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("昵称不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        edit.nickNameView.setText("小明");
        edit.roleInfo.setRemark("小明");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(edit).getResultCode());
        RoleInfo back = shadowOf(edit).getResultIntent().getParcelableExtra("role_info");
        assertEquals("小明", back.getRemark());
    }

    @Test
    public void roleAddedThroughTheEditPageIsListedAfterTheParentCheck() {
        // Room keeps the role database of the JVM's first application (GlobalContext): the provider is opened on that
        // context, as it shares the database in the app's one process
        com.lanvezo.ott.parentcenter.db.RoleInfoProvider provider = new com.lanvezo.ott.parentcenter.db.RoleInfoProvider();
        provider.attachInfo(com.lanvezo.ott.utils.GlobalContext.getInstance().getContext(), null);
        Uri list = Uri.parse("content://com.lanvezo.ott.qcxj.provider.child/roleinfo");
        provider.delete(list, null, null);
        RoleManageActivity manage = Robolectric.buildActivity(RoleManageActivity.class).setup().get();
        assertEquals(android.view.View.INVISIBLE, manage.findViewById(R.id.root_view).getVisibility());
        ParentValidatorDialog check = (ParentValidatorDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        type(check, answer(check));
        assertEquals(android.view.View.VISIBLE, manage.findViewById(R.id.root_view).getVisibility());

        manage.roleContainer.getChildAt(0).findViewById(R.id.role_card).performClick(); // the add card
        android.content.Intent start = shadowOf(manage).getNextStartedActivityForResult().intent;
        RoleEditActivity edit = Robolectric.buildActivity(RoleEditActivity.class, start).setup().get();
        edit.findViewById(R.id.ll_nick_name).performClick();
        app.settings.dialog.NickNameEditDialog nick = (app.settings.dialog.NickNameEditDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        nick.nickEditText.setText("小红");
        nick.dismiss();
        edit.findViewById(R.id.ll_gender).performClick();
        app.settings.dialog.BirthGenderEditDialog picker = (app.settings.dialog.BirthGenderEditDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.onItemSelected(picker.yearPicker, 0);
        picker.onItemSelected(picker.genderPicker, 1);
        picker.onItemClick(picker.genderPicker, 1);
        edit.findViewById(R.id.btn_save).performClick();
        shadowOf(manage).receiveResult(start, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        TextView name = manage.roleContainer.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("小红", name.getText().toString());
        try (Cursor c = provider.query(list, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("小红", c.getString(c.getColumnIndexOrThrow("nick_name")));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("gender")));
            assertEquals(picker.yearOptions.get(0).intValue(), c.getInt(c.getColumnIndexOrThrow("birth_year")));
        }
    }

    @Test
    public void roleCreatedFromTheParentControlCardStartsThisYearAndFollowsTheChosenBirth() {
        com.lanvezo.ott.parentcenter.db.RoleInfoProvider provider = new com.lanvezo.ott.parentcenter.db.RoleInfoProvider();
        provider.attachInfo(com.lanvezo.ott.utils.GlobalContext.getInstance().getContext(), null);
        provider.delete(Uri.parse("content://com.lanvezo.ott.qcxj.provider.child/roleinfo"), null, null);
        ParentControlActivity control = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
        ParentValidatorDialog check = (ParentValidatorDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        type(check, answer(check));
        control.findViewById(R.id.role_card).performClick(); // no role yet: the card creates one
        android.content.Intent start = shadowOf(control).getNextStartedActivityForResult().intent;
        RoleEditActivity edit = Robolectric.buildActivity(RoleEditActivity.class, start).setup().get();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        assertEquals(year + "年1月", edit.birthdayView.getText().toString());

        edit.findViewById(R.id.ll_birthday).performClick();
        app.settings.dialog.BirthGenderEditDialog picker = (app.settings.dialog.BirthGenderEditDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.onItemSelected(picker.yearPicker, 0);
        picker.onItemClick(picker.yearPicker, 0);
        edit.nickNameView.setText("小明");
        edit.findViewById(R.id.btn_save).performClick();
        shadowOf(control).receiveResult(start, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        String tips = ((TextView) control.findViewById(R.id.tv_tips)).getText().toString();
        assertTrue(tips, tips.startsWith("建议" + control.calculateAge(year - 14, 1) + "岁"));
    }

    /** The product the parent check asks for, read off its operands. */
    private static int answer(ParentValidatorDialog dialog) {
        List<String> names = Arrays.asList("零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖", "拾");
        int a = names.indexOf(((TextView) dialog.findViewById(R.id.tv_operand1)).getText().toString());
        int b = names.indexOf(((TextView) dialog.findViewById(R.id.tv_operand2)).getText().toString());
        return a * b;
    }

    private static void type(ParentValidatorDialog dialog, int twoDigits) {
        for (char ch : String.valueOf(twoDigits).toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (ch - '0');
            dialog.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }
}
