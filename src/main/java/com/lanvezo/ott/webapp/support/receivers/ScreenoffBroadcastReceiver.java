/*
 * Finishes the WebActivity on every broadcast it receives, whatever the action. If the activity
 * has already been collected, nothing happens.
 */
package com.lanvezo.ott.webapp.support.receivers;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.webapp.WebActivity;
import com.lanvezo.ott.webapp.support.BaseWebReceiver;

public class ScreenoffBroadcastReceiver extends BaseWebReceiver {
	
	
	public ScreenoffBroadcastReceiver(WebActivity activity) {
		super(activity);
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        
		LogUtils.debug("WebReceiver", "enter screenOffReceiver", new Object[0]);

		WebActivity activity = getActivity();
		if (activity != null)
			activity.finish();
    }
}
