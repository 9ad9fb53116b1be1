/*
 * Handles action messages on the IntentService worker thread. The "param" extra goes to MSManager
 * for a server-driven action, and if that fails the same text is parsed locally to choose an
 * activity to launch. onCreate sets up OttContext first, because the fallback launch uses its
 * stored context.
 */
package com.lanvezo.ott.webmessage.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class ActMsgService extends IntentService implements
		HandleResultCallBack {

	private final static String TAG = "ActMsgService";

	private static final String MSG_TYPE_APPCPYD = "APPCPYD";

	public ActMsgService() {
		super("ActMsgService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		LogUtils.debug(TAG, "onHandleIntent", new Object[0]);
		try {
			String message = "";
			if (intent != null) {
				message = StringUtils.safeString(intent
						.getStringExtra("param"));
			}

			// Passes itself as the callback, so the outcome comes back through onHandleMSResult
			// with the same parameter text.
			MSManager.getInstance().getActionMessage(message, this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHandleMSResult(boolean success, String param) {
		if (!success) {
			defaultHandler(param);
		}
	}

	public void defaultHandler(String param) {

		LogUtils.debug(TAG, "defaultHandler(" + param + ")", new Object[0]);
		// Fields are split on '|'. For example, "X|123" launches bestv.ott.action.online.main with
		// param "BESTV_POSITION_LAUNCHER_SY_LM|4|||123", and "APPCPYD|a|b|c|my.action|p1|p2"
		// launches my.action with param "p1|p2".
		String[] params = param.split("\\|");

		// At least two fields are needed, and APPCPYD needs five, since index 4 names the
		// activity.
		if (params.length < 2) {
			return;
		}

		String action = params[0];
		String activityName = "bestv.ott.action.online.main";

		String activityParam = "BESTV_POSITION_LAUNCHER_SY_LM|4|||" + params[1];

		if (MSG_TYPE_APPCPYD.equalsIgnoreCase(action)) {
			if (params.length < 5) {
				return;
			}

			String value = params[4];

			String data = "";

			// Rejoins the fields after index 4 with '|', so the target activity keeps its own
			// pipe-separated parameters.
			for (int i = 5; i < params.length; i++) {
				if (StringUtils.isNotNull(data)) {
					data += "|";
				}

				data += params[i];

			}

			activityName = value;
			activityParam = data;

		}

		if (StringUtils.isNotNull(activityName)) {
			try {
				LogUtils.debug(TAG, "start activity : " + activityName + ", "
						+ activityParam, new Object[0]);

				Intent intent = new Intent();
				intent.setAction(activityName);
				intent.putExtra("param", activityParam);
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				uiutils.startActivitySafely(OttContext.getInstance()
						.getContext(), intent);
			} catch (Throwable e) {
				LogUtils.debug(TAG,
						"Fail to start activity, because of " + e.toString(),
						new Object[0]);
			}

		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		OttContext.getInstance().init(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
