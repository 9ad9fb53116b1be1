/*
 * Turns page-load progress callbacks into a horizontal progress dialog in the bottom-right corner.
 * The constructors call init to set style, gravity and cancelability. Each onWebChromeClientProg
 * call goes through showProgress, which shows the dialog on a value other than 100, updates the
 * bar, and dismisses it at 100.
 */
package com.lanvezo.ott.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

import com.lanvezo.ott.utils.LogUtils;

/**
 * BesTV自定义进度弹窗
 * BesTVWebChromeClient事件转换为显示/隐藏进度条
 */
public class BesTVWebProgressDialog extends ProgressDialog implements
		BesTVWebChromeClient.BesTVWebChromeClientProgListener {
	private static final String TAG = "BesTVWebProgressDialog";

	public BesTVWebProgressDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public BesTVWebProgressDialog(Context context) {
		super(context);
		init();
	}

	/**
	 * @Description: 初始化进度弹窗
	 */
	public void init() {
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		setCancelable(true);
	}

	/**
	 * @Description: 页面加载进度回调
	 * @param progress 当前进度
	 */
	@Override
	public void onWebChromeClientProg(int progress) {
		LogUtils.debug(TAG, "load page " + progress + "%...");
		showProgress(progress);
	}

	/**
	 * 当进度小于100的时候显示进度条
	 *
	 * @param progress
	 *            进度[0-100)
	 */
	public void showProgress(int progress) {
		// Any value other than exactly 100 keeps the dialog up. show() runs only while it is
		// hidden, so the 300 by 130 pixel layout is applied once each time it appears, after the
		// window exists.
		if (progress != 100) {// 页面还没加载完，显示进度条
			if (!isShowing()) {
				show();
				getWindow().setLayout(300, 130);
			}
			setProgress(progress);// 刷新进度
		} else {
			dismiss();// 进度达到100时就隐藏起来
		}
	}
}
