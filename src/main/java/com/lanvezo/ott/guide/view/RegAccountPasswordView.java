/*
 * Registration form view holding account and password inputs, an error label, a logo, a register
 * button and a second button bound from btnNetSet. Child views are looked up once in bindViews
 * after inflation. The setters and getters then work on those references, and most of them skip
 * their work when a child was not found.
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

public class RegAccountPasswordView extends FrameLayout {
	public RegAccountPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegAccountPasswordView(Context context, AttributeSet attrs) {
		// The two-argument form passes default style 0; the one-argument form calls the framework
		// constructor directly.
		this(context, attrs, 0);
	}

	public RegAccountPasswordView(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after XML inflation finishes, so binding happens here; a view built
		// in code keeps all its fields null.
		bindViews();
	}

	public TextView accountTitleView = null;
	public View regButton = null;
	public EditText accountInput = null;
	public EditText passwordInput = null;
	public View passwordLayout;
	public TextView errorMsgView = null;
	public ImageView regLogoView = null;
	
	public View netSetButton = null;

	public void bindViews() {
		accountTitleView = (TextView) findViewById(R.id.txtRegLabel);
		regButton = findViewById(R.id.btnReg);
		accountInput = (EditText) findViewById(R.id.edtAccount);
		passwordInput = (EditText) findViewById(R.id.edtPassword);
		passwordLayout = findViewById(R.id.llPwd);
		netSetButton = findViewById(R.id.btnNetSet);
		errorMsgView = (TextView) findViewById(R.id.txtErrMsg);
		regLogoView = (ImageView) findViewById(R.id.imgRegSPLogo);
		// The account entry takes digits only; this line needs edtAccount to be in the layout.
		this.accountInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void setAccountTitle(String title) {
		if (accountTitleView != null) {
			accountTitleView.setText(title);
		}
	}

	public void setRegLogo(int resId) {
		if (regLogoView != null) {
			regLogoView.setImageResource(resId);
		}
	}

	public void setBestvLogo(int resId) { }

	public void setRegOncliklistener(OnClickListener listener) {
		if (regButton != null) {
			regButton.setOnClickListener(listener);
		}
	}
	
	public void setRegPasswordOnFocusChangeListener(View.OnFocusChangeListener listener) {
	}
	public void setRegPasswordOncliklistener(OnClickListener listener) { 
		// Attaches the listener to netSetButton, not to the password input.
		if(netSetButton!=null){
			netSetButton.setOnClickListener(listener);
		}
	}
	
	public void setNetBtnViewVisibility(int visibility){
		if(netSetButton!=null){ 
			netSetButton.setVisibility(visibility);
		}
	} 

	public String getAccount() {
		// Returns an empty string rather than null when the input was not bound.
		return (accountInput != null) ? accountInput.getText().toString() : "";
	}

	public void setErrorMsg(String errMsg) {
		// There is no null check here, so the layout must contain txtErrMsg.
		errorMsgView.setText(errMsg);
	}
	
	public String getPassword() {
		return (passwordInput != null) ? passwordInput.getText().toString() : "";
	}
	
	public void setPasswordViewVisibility(int visibility){
		if(passwordLayout!=null){
			passwordLayout.setVisibility(visibility);
		}
	} 
}
