/*
 * Asks the data layer for a web message and acts on it, either forwarding a URI as an intent or
 * opening it in the web page activity. getActionMessage reports the outcome to a
 * HandleResultCallBack along with the original parameters. getStartMessage handles its result
 * without a callback and passes a flag telling whether the firmware version has changed since the
 * last stored one. That last version lives in a preference that StartMsgService updates after each
 * start message.
 */
package com.lanvezo.ott.webmessage.service;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.webmessage.WebMessage;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config.ConfigManager;

import app.order.OttDataManager;

import epg.callback.EpgResultListener;

public class MSManager {

	private final static String TAG = "MSManager";

	public static MSManager mInstance;

	public static MSManager getInstance() {
		if (mInstance == null) {
			mInstance = new MSManager();
		}
		return mInstance;
	}

	public void getActionMessage(final String inParams, final HandleResultCallBack callBack) {

		OttDataManager.INSTANCE.doAction(inParams, new EpgResultListener(){
			@Override
			public void onReceiveEpgData(BesTVResult besTVResult) {
				// A null or failed result, or a message that handleMSResult cannot act on, reports
				// false, which makes ActMsgService fall back to parsing the parameters itself.
				if (besTVResult != null && besTVResult.isSuccessed()) {

			    	WebMessage message = (WebMessage) besTVResult.getResultObj();
					boolean result = handleMSResult(message);
					callBack.onHandleMSResult(result, inParams);
				} else {
					callBack.onHandleMSResult(false, inParams);
				}
			}
		});

	}

	public String getLastFirmwareVersion() {
		return uiutils.getPreferenceKeyValue("MS_LAST_FIRMWARE_VERSION", "");
	}

	public void getStartMessage(String inParams) {

		// isUpgradeSuccess is evaluated here, before the request is issued, so it compares against
		// the version stored before this call.
		OttDataManager.INSTANCE.checkParam(inParams, isUpgradeSuccess(), new EpgResultListener() {
			@Override
			public void onReceiveEpgData(BesTVResult besTVResult) {
				if (besTVResult != null && besTVResult.isSuccessed()) {

			    	WebMessage message = (WebMessage) besTVResult.getResultObj();
					handleMSResult(message);
				}
			}
		});

	}

	public boolean handleMSResult(WebMessage message) {
		boolean result = false;
		try {
			// Only target modes 1 and 2 can give true; any other mode, a null message or a
			// rejected URI leaves result false.
			if (message != null && StringUtils.isNotNull(message.getTargetURI())) {
				LogUtils.debug(TAG, "handleMSResult, " + message.getTargetMode()
						+ ", " + message.getTargetURI(), new Object[0]);

				// uriForward signals success with a non-negative return value.
				if (message.getTargetMode() == 1) { // 打开intent
					// 启动指定Activity流程
					result = uiutils.uriForward(OttContext.getInstance()
							.getContext(), message.getTargetURI()) >= 0;
				} else if (message.getTargetMode() == 2) { // 打开页面
					result = loadUrl(OttContext.getInstance().getContext(), message.getTargetURI());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "handleMSResult(" + message + " return "
				+ result, new Object[0]);
		return result;
	}

	public boolean isUpgradeSuccess() {
		String lastVersion = StringUtils.safeString(getLastFirmwareVersion());
		String currentVersion = StringUtils.safeString(ConfigManager.getInstance().getConfig()
				.getFirmwareVersion());
		LogUtils.debug(TAG, "FirmwareVersion , last : " + lastVersion
				+ ", cur : " + currentVersion, new Object[0]);
		// True when the stored and current versions differ, ignoring case; for example, stored
		// "1.0" and current "1.1" give true, and equal versions give false.
		return !currentVersion.equalsIgnoreCase(lastVersion);
	}

	public boolean loadUrl(Context context, String url) {
		LogUtils.debug(TAG, "loadUrl : " + url, new Object[0]);

		boolean result = false;
		try {
			Intent intent = new Intent();
			intent.setAction("bestv.ott.action.web");
			intent.putExtra("url", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent realIntent = intent;
			// Success here means only that startActivitySafely returned without throwing.
			uiutils.startActivitySafely(context, realIntent);
			result = true;
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"Fail to load url, because of " + e.toString(),
					new Object[0]);
		}

		return result;
	}

	public void setLastFirmwareVersion(String value) {
		uiutils.setPreferenceKeyValue("MS_LAST_FIRMWARE_VERSION", StringUtils.safeString(value));
	}

}
