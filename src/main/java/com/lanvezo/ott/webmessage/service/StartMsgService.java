/*
 * Handles start messages on the IntentService worker thread. After OttContext is set up in
 * onCreate, the "param" extra goes to MSManager.getStartMessage, and the current firmware version
 * is then saved as the last known one.
 */
package com.lanvezo.ott.webmessage.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

public class StartMsgService extends IntentService {

	private final static String TAG = "StartMsgService";

	public StartMsgService() {
		super("StartMsgService");
	}

	@Override
    public void onCreate() {
        super.onCreate();

        OttContext.getInstance().init(getApplicationContext());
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
			
			MSManager manager = MSManager.getInstance();
			manager.getStartMessage(message);
			// The save must follow getStartMessage, which reads the stored version while building
			// its request; saving first would make that request see no version change.
			manager.setLastFirmwareVersion(ConfigManager.getInstance()
					.getConfig().getFirmwareVersion());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
