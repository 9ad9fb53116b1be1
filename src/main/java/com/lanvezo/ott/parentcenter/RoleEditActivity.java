/*
 * An edit form for one RoleInfo, opened for result either to add a role (action type 1) or modify
 * one (0). start puts the role and action type in the intent. onCreate binds the views, reads the
 * intent and fills the title, nickname, birthday and gender text. Clicking a row opens a nickname
 * or birth/gender dialog whose callbacks write into roleInfo and the matching text view. Save
 * returns the edited roleInfo and the action type with RESULT_OK. Nothing is stored here, because
 * RoleManageActivity.onActivityResult persists the result.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.dialog.BirthGenderEditDialog;
import app.settings.dialog.NickNameEditDialog;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Locale;

public class RoleEditActivity extends BesTVBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "Child:RoleEditActivity";
    /**
     * RoleManageActivity reads the result with the literal strings "role_info" and "action_type",
     * so these keys must keep those values.
     */
    private static final String KEY_ROLE_INFO = "role_info";
    private static final String KEY_ACTION_TYPE = "action_type";

    public RoleInfo roleInfo;
    /**
     * 1 means add and 0 means modify. It selects the title and is passed back unchanged in the
     * result.
     */
    public int actionType;
    public TextView titleView;
    public TextView nickNameView;
    public TextView birthdayView;
    public TextView genderView;

    /**
     * A null role is logged and nothing is started. Request code 1 is the value
     * RoleManageActivity.onActivityResult checks for.
     */
    public static void start(Activity activity, RoleInfo roleInfo, int actionType) {
        if (roleInfo == null) {
            LogUtils.error(TAG, "startRoleEditActivity, roleInfo is null");
            return;
        }
        Intent intent = new Intent(activity, RoleEditActivity.class);
        intent.setPackage(activity.getPackageName());
        intent.putExtra(KEY_ROLE_INFO, roleInfo);
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_edit);
        initViews();
        // parseIntent must follow initViews and come before refreshViews, which reads both
        // roleInfo and actionType.
        parseIntent();
        refreshViews();
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        LinearLayout nickName = (LinearLayout) findViewById(R.id.ll_nick_name);
        nickName.setOnClickListener(this);
        nickNameView = (TextView) findViewById(R.id.et_nick_name);
        LinearLayout birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        birthday.setOnClickListener(this);
        birthdayView = (TextView) findViewById(R.id.et_birthday);
        LinearLayout gender = (LinearLayout) findViewById(R.id.ll_gender);
        gender.setOnClickListener(this);
        genderView = (TextView) findViewById(R.id.et_gender);
        Button save = (Button) findViewById(R.id.btn_save);
        save.setOnClickListener(this);
        save.setOnFocusChangeListener(this);
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, roleInfo keeps its previous value. A missing action type
            // defaults to 1, the add mode.
            RoleInfo role = intent.getParcelableExtra(KEY_ROLE_INFO);
            if (role != null) {
                roleInfo = role;
            } else {
                LogUtils.error(TAG, "parseIntent, roleInfo is null.");
            }
            actionType = intent.getIntExtra(KEY_ACTION_TYPE, 1);
        } else {
            LogUtils.error(TAG, "parseIntent, intent is null.");
        }
    }

    public final void refreshViews() {
        // Any action type other than 0 or 1 leaves the title text from the layout.
        if (actionType == 1) {
            titleView.setText(R.string.role_add);
        } else if (actionType == 0) {
            titleView.setText(R.string.role_modify);
        }
        String nickName = "";
        String birthdayText  = "";
        // Without a role, gender stays -1. Since only 0 selects the first label, -1 shows the
        // second label.
        int gender = -1;
        if (roleInfo != null) {
            nickName = roleInfo.getRemark();
            birthdayText = getString(R.string.role_birthday,
                    roleInfo.getDuration(), roleInfo.getLimit());
            gender = roleInfo.getPosition();
        }
        nickNameView.setText(nickName);
        birthdayView.setText(birthdayText);
        genderView.setText(gender == 0 ? "小王子" : "小公主");
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug(TAG, "onClick");
        int viewId = v.getId();
        if (viewId == R.id.ll_nick_name) {
            showNickNameDialog();
        } else if (viewId == R.id.ll_birthday) {
            // The birthday and gender rows open the same dialog and differ only in the
            // selectOption argument.
            showBirthGenderDialog(0);
        } else if (viewId == R.id.ll_gender) {
            showBirthGenderDialog(1);
        } else if (viewId == R.id.btn_save) {
            // An empty nickname, whether null or zero length, blocks saving with a toast and keeps
            // the screen open.
            if (TextUtils.isEmpty(nickNameView.getText())) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            } else {
                Intent data = new Intent();
                // Returns the same roleInfo object the dialog callbacks have been changing.
                data.putExtra(KEY_ROLE_INFO, roleInfo);
                data.putExtra(KEY_ACTION_TYPE, actionType);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    public final void showNickNameDialog() {
        // The nickname dialog starts from the role's current remark.
        NickNameEditDialog dialog = new NickNameEditDialog(this, roleInfo.getRemark());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of ESCAPE cancels the dialog. Returning false for every other
                // key leaves them to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_ESCAPE && KeyEvent.ACTION_UP == event.getAction()) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
        dialog.setOnNickNameChangeListener(nickName -> onNickNameChanged(nickName));
        dialog.show();
    }

    /**
     * Updates both the text view and the model, so the saved result matches what is shown.
     */
    private void onNickNameChanged(String nickName) {
        nickNameView.setText(nickName);
        roleInfo.setRemark(nickName);
    }

    public final void showBirthGenderDialog(int selectOption) {
        BirthGenderEditDialog dialog = new BirthGenderEditDialog(this, roleInfo.getDuration(),
                roleInfo.getLimit(), roleInfo.getPosition(), selectOption);
        dialog.setOnBirthGenderChangeListener((year, month, gender) -> onBirthGenderChanged(year, month, gender));
        dialog.show();
    }
    /**
     * Uses the same field mapping as the guide screen: year to duration, month to limit, and
     * gender code to position.
     */
    private void onBirthGenderChanged(int year, int month, int gender) {
        LogUtils.debug(TAG, String.format(Locale.getDefault(), "onBirthGenderChange, " +
                        "birthYear: %d, birthMonth: %d, gender: %d", year, month, gender));
        roleInfo.setDuration(year);
        roleInfo.setLimit(month);
        roleInfo.setPosition(gender);
        String birthday = getString(R.string.role_birthday, year, month);
        birthdayView.setText(birthday);
        genderView.setText(gender == 0 ? "小王子" : "小公主");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        Resources res = getResources();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (viewId == R.id.btn_save) {
            if (hasFocus) {
                lp.width = res.getDimensionPixelSize(R.dimen.px414);
            } else {
                lp.width = res.getDimensionPixelSize(R.dimen.px360);
            }
            v.requestLayout();
        }
    }
}
