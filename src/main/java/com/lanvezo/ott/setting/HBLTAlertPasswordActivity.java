/*
 * Changes the account password. The screen shows the configured user account and checks three
 * password fields. On OK it sends old and new passwords to AuthenProxy.changeUserPwd on a
 * background thread. The result returns to the UI thread as message 9 on passwordHandler. On
 * success passwordHandler saves the new password under "psw" in shared preferences and shows a
 * dialog that clears the fields; on failure it shows a toast. captureView snapshots only the three
 * frames that initViews tags.
 */
package com.lanvezo.ott.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;
import zoom.FocusZoomHelper;
import app.view.ViewBitmapProvider;
import app.view.ViewStateListener;

import android.app.AlertDialog;

public class HBLTAlertPasswordActivity extends BesTVBaseActivity implements ViewStateListener, ViewBitmapProvider {
	public View rootLayout;
	public SurfaceView focusView = null;
	public FocusZoomHelper zoomHelper = null;
	public FrameLayout zoomLayer = null;
	public TextView titleView = null;
	public TextView titleSecondView = null;
	public Button okButton = null;

	public FrameLayout commonView1 = null;
	public FrameLayout commonView2 = null;
	public FrameLayout commonView3 = null;

	/**
	 * User account
	 */
	public String userAccount;
	/**
	 * The three fields are looked up in validateInputs on each check. clearInputs relies on that
	 * lookup, which is safe because success is only reachable after validation.
	 */
	public EditText oldPwdInput = null;
	public EditText newPwdInput = null;
	public EditText newPwdAgainInput = null;

	/**
	 * User old password
	 */
	public String oldPassword;

	/**
	 * User new password
	 */
	public String newPassword;
	/**
	 * One builder is reused for every success dialog; handleMessage sets title, message and button
	 * again before each create.
	 */
	public AlertDialog.Builder alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alertDialog = new AlertDialog.Builder(this);
		setContentView(R.layout.activity_hblt_alertpsw);
		initViews();
		initAccount();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewStateChanged(View view, boolean hasFocus) {

	}

	/**
	 * Stores the trimmed old and new passwords in the fields even when validation fails; the
	 * request thread reads them after a true result.
	 */
	public final boolean validateInputs() {

		oldPwdInput = (EditText) findViewById(R.id.edit_old_pwd);
		newPwdInput = (EditText) findViewById(R.id.edit_new_pwd);
		newPwdAgainInput = (EditText) findViewById(R.id.edit_new_pwd_again);

		// Fetch the User input details
		String old_pwd = oldPwdInput.getText().toString().trim();
		String new_pwd = newPwdInput.getText().toString().trim();
		String new_pwd_again = newPwdAgainInput.getText().toString().trim();
		oldPassword = old_pwd;
		newPassword = new_pwd;

		// Length is checked before emptiness. For example, new "abc" has length 3, which is below
		// 6, so the length message shows even if the other fields are empty. A new password of 21
		// characters fails the same way.
		if (!"".equals(new_pwd)) {
			if (new_pwd.length() < 6 || new_pwd.length() > 20) {
				showToast(getApplicationContext().getString(R.string.password_length_inlegal));
				return false;
			}
		}

		// Example: old "abc123", new "abcdef", again "abcdef" passes every check and returns true.
		// Again "abcdeg" fails as not matching, and old equal to new fails as unchanged.
		if (!"".equals(old_pwd) && !"".equals(new_pwd) && !"".equals(new_pwd_again)) {
			if (!new_pwd.equals(new_pwd_again)) {
				showToast(getApplicationContext().getString(R.string.password_not_same_twice));
				return false;
			}

			if (old_pwd.equals(new_pwd)) {
				showToast(getApplicationContext().getString(R.string.password_same_twice));
				return false;
			}

			return true;

		} else {
			showToast(getApplicationContext().getString(R.string.password_cannot_empty));
			return false;
		}

	}

	/**
	 * Get user Account information
	 */
	public final void initAccount() {
		// The account read here is shown on screen and later sent as the account in the change
		// request.
		AuthenProxy.getInstance().init(this);
		userAccount = ConfigManager.getInstance().getAuthConfig().getUserAccount();
		TextView account_name = (TextView) findViewById(R.id.account_name);
		account_name.setText(userAccount);
	}

	public final void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.activity_hblt_alertpassword);
		focusView = (SurfaceView) findViewById(R.id.surface_focus_view_hblt);
		zoomLayer = (FrameLayout) findViewById(R.id.frame_zoom_hblt);
		zoomHelper = new FocusZoomHelper(this, focusView, zoomLayer);
		zoomHelper.setFocusDrawable(R.drawable.bound2);
		zoomHelper.setParentLayout((ViewGroup) rootLayout);
		zoomHelper.setScaleImageListener(this);

		titleView = (TextView) findViewById(R.id.gdyd_txt_title);
		titleView.setText(getString(R.string.hblt_alert_password));

		titleSecondView = (TextView) findViewById(R.id.gdyd_txt_title_second);
		titleSecondView.setText(getString(R.string.alert_psw_english));

		okButton = (Button) findViewById(R.id.changepsw_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs on the UI thread. Only the changeUserPwd call runs on the new
				// thread, and its result code reaches the UI through passwordHandler.
				if (checkInputs()) {
					new Thread() {
						@Override
						public void run() {
							LogUtils.debug("HBLTAlertPassword", "change password request");

							ChangePwdParam param = new ChangePwdParam();
							param.setOldUserPassword(oldPassword);
							param.setUserAccount(userAccount);
							param.setUserPassword(newPassword);

							BesTVResult result = AuthenProxy.getInstance().changeUserPwd(param);
							Message msg = passwordHandler.obtainMessage(9);
							msg.arg1 = result.getResultCode();
							msg.sendToTarget();
						}
					}.start();
				}
			}
		});
		// Only whether a password has been saved is logged, not its value.
		String savedPwd = getSavedPassword();
		LogUtils.debug("HBLTAlertPassword", "current password is set = " + !"".equals(savedPwd));
		commonView1 = (FrameLayout) findViewById(R.id.f0);
		commonView2 = (FrameLayout) findViewById(R.id.f1);
		commonView3 = (FrameLayout) findViewById(R.id.f2);

		// These tags are what make captureView return bitmaps for the three frames.
		commonView1.setTag(R.id.gdyd_view_tag, "CommonView");
		commonView2.setTag(R.id.gdyd_view_tag, "CommonView");
		commonView3.setTag(R.id.gdyd_view_tag, "CommonView");

	}

	/**
	 * Returns an empty string when nothing has been saved yet.
	 */
	public final String getSavedPassword() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences("psw", Activity.MODE_PRIVATE);
		String psw = sp.getString("psw", "");
		return psw;
	}

	/**
	 * Reset the text inputs.
	 */
	public final void clearInputs() {
		oldPwdInput.setText("");
		newPwdInput.setText("");
		newPwdAgainInput.setText("");
	}

	/**
	 * Save the password to SP
	 */
	public final void savePasswordPref(String psw) {
		// commit writes synchronously on the calling thread, which is the UI thread via
		// passwordHandler, and its boolean result is ignored.
		getApplicationContext().getSharedPreferences("psw", Activity.MODE_PRIVATE).edit()
				.putString("psw", psw).commit();
	}

	/**
	 * to show the toast.
	 */
	public final void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is constructed on the
	 * main thread, so handleMessage runs on the UI thread. Any non-negative result code counts as
	 * success.
	 */
	public Handler passwordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9) {
				int resultCode = msg.arg1;
				if (resultCode >= 0) {
					savePassword(newPassword);
					LogUtils.debug("HBLTAlertPassword", "password change success");
					alertDialog.setTitle(
							getApplicationContext().getString(R.string.hint))
							.setMessage(getApplicationContext().getString(
									R.string.change_psw_success))
							.setPositiveButton(getApplicationContext().getString(
									R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											clearInputs();
											showMessage(getApplicationContext().getString(
													R.string.change_psw_success));
										}

									});
					alertDialog.create().show();
				} else {
					showMessage(getApplicationContext().getString(
							R.string.change_psw_failed));
				}
			}
		}
	};

	/**
	 * Save new Password to SP
	 */
	protected void savePassword(String paramPsw) {
		savePasswordPref(paramPsw);
	}

	private boolean checkInputs() {
		return validateInputs();
	}

	protected void showMessage(final String msg) {
		showToast(msg);
	}

	@Override
	public Bitmap captureView(View v) {
		Bitmap bitmap = null;
		// Returns null for untagged views. The cache is copied with createBitmap before caching is
		// disabled, because disabling the drawing cache releases the cached bitmap.
		if (v.getTag(R.id.gdyd_view_tag) != null) {
			v.setDrawingCacheEnabled(true);
			v.buildDrawingCache(true);
			bitmap = Bitmap.createBitmap(v.getDrawingCache());
			v.setDrawingCacheEnabled(false);
		}
		return bitmap;
	}
}
