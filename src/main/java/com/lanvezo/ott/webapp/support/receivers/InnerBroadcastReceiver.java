/*
 * Routes three broadcast actions, matched case-insensitively, to the WebActivity. A player event
 * forwards the int extras "param1" and "param2" (each defaulting to 0) and the string "param3". A
 * voice action passes the whole intent on, and a finish action closes the activity unless it is
 * already finishing. A null intent, an unknown action or a collected activity is ignored.
 */
package com.lanvezo.ott.webapp.support.receivers;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.webapp.WebActivity;
import com.lanvezo.ott.webapp.support.BaseWebReceiver;

public class InnerBroadcastReceiver extends BaseWebReceiver {
	
	public InnerBroadcastReceiver(WebActivity activity) {
		super(activity);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ( intent == null )
			return;
		
		String action = intent.getAction();
		LogUtils.debug("WebReceiver", "onReceive action:" + action, new Object[0]);
		WebActivity activity = getActivity();
		if (activity == null)
			return;
		
		// 优酷使用
		if ("bestv.ott.action.web.YOUKU_EVENT".equalsIgnoreCase(action)) {
			int eventType = intent.getIntExtra("param1", 0);
			int eventParam = intent.getIntExtra("param2", 0);
			String content = intent.getStringExtra("param3");
			
			LogUtils.debug("WebReceiver", ">> @ youkuEventReceiver, onReceive  param1=" + eventType + ", param2 = " + eventParam + ", param3 = " + content, new Object[0]);
			activity.postPlayerEvent(eventType, eventParam, content);
    	}
    	
        else  if ("bestv.ott.action.VoiceCtrl".equalsIgnoreCase(action)) {
    		activity.handleVoiceIntent(intent);
		}
        else if ("bestv.ott.action.FinishPlaying".equalsIgnoreCase(action)) {
            if (activity.isFinishing())
            {
            	return;
            }
          
            activity.finish();
        }
	}
}
