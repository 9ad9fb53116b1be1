/*
 * Base broadcast receiver that reaches its WebActivity through a weak reference; subclasses
 * override onReceive, which does nothing here.
 */
package com.lanvezo.ott.webapp.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.webapp.WebActivity;

import java.lang.ref.WeakReference;

public class BaseWebReceiver extends BroadcastReceiver {
	
	/**
	 * The weak reference lets a registered receiver avoid keeping the activity alive; getActivity
	 * returns null once the activity has been collected.
	 */
	public WeakReference<WebActivity> activityRef;
	public BaseWebReceiver(WebActivity activity) {
		activityRef = new WeakReference<WebActivity> (activity);
	}
	
	public WebActivity getActivity()
	{
		if (activityRef != null)
		{
			return activityRef.get();
		}
		
		return null;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
	}
}
