/*
 * Single-field registration view with an account input, a register button, an error label and two
 * logos, all bound after inflation. The account field is numeric and takes focus as soon as
 * binding runs.
 */
package com.lanvezo.ott.guide.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

public class RegAccountView extends FrameLayout {
	public RegAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegAccountView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RegAccountView(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public View regButton = null;
	public EditText accountInput = null;
	public TextView errorMsgView = null;
	public ImageView regLogoView = null;
	public ImageView bestvLogoView = null;

	public void bindViews() {
		regButton = findViewById(R.id.btnReg);
		// Made focusable so the button and the input can be reached by key navigation.
		regButton.setFocusable(true);
		accountInput = (EditText) findViewById(R.id.edtAccount);
		accountInput.setFocusable(true);
		errorMsgView = (TextView) findViewById(R.id.txtErrMsg);
		regLogoView = (ImageView) findViewById(R.id.imgRegSPLogo);
		bestvLogoView = (ImageView) findViewById(R.id.imgRegbestvLogo);
		// Sets a numeric raw input type; requestFocus then moves focus to the account field at
		// bind time.
		this.accountInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		this.accountInput.requestFocus();
	}

	public void setAccountTitle(String title) {}

	public void setRegLogo(int resId) {
		if (regLogoView != null) {
			regLogoView.setImageResource(resId);
		}
	}

	public void setBestvLogo(int resId) {
		if (bestvLogoView != null) {
			bestvLogoView.setImageResource(resId);
		}
	}
	public void setRegOncliklistener(OnClickListener listener) {
		// This method, getAccount and setErrorMsg have no null checks, so btnReg, edtAccount and
		// txtErrMsg must be in the layout; only the logo setters tolerate missing views.
		regButton.setOnClickListener(listener);
	}

	public String getAccount() {
		return accountInput.getText().toString();
	}

	public void setErrorMsg(String errMsg) {
		errorMsgView.setText(errMsg);
	}
}
