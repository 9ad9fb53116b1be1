/*
 * Shows a one-button sign-in prompt. The content text is set and the confirm button takes focus,
 * and pressing it launches the handler of the user center action and closes this screen.
 */
package com.lanvezo.ott.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

/**
 * This class is used to show the user sign dialog
 * 
 */
public class UserSignActivity extends BesTVBaseActivity {

    public TextView contentView;
    public Button confirmButton;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set view
        setContentView(R.layout.layout_user_sign_dlg);
        // Must run after setContentView, because it looks up the confirm button that the listener
        // below is attached to.
        initViews();

        // Set listener
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction("bestv.ott.action.usercenter");
                uiutils.startActivitySafely(UserSignActivity.this, intent);
                // Finishes right after the launch so the prompt does not stay in the back stack
                // behind the user center.
                finish();
            }
        });
    }

    /**
     * Initialize view
     */
    public final void initViews() {
        LogUtils.debug("UserSignActivity", "into initViews", new Object[0]);

        contentView = (TextView) findViewById(R.id.user_sign_content);
        contentView.setText(R.string.user_sign_dlg_content);

        confirmButton = (Button) findViewById(R.id.user_sign_confirm_button);
        confirmButton.setFocusable(true);
        // Takes focus immediately so a key press confirms without any navigation first.
        confirmButton.requestFocus();
    }
}
