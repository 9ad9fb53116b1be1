/*
 * Receives web message intents, waits until the loader is ready, then hands the "param" extra to a
 * background service and closes itself. onCreate initialises config, authentication and the loader
 * before calling prepare. prepare delivers at once when LoaderProxy reports isPlaying; otherwise
 * it registers this activity as a listener, so onLoaded delivers later and onError closes the
 * screen.
 */
package com.lanvezo.ott.webmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config.ConfigManager;

import app.loader.LoaderProxy;

import app.provider.PlayerService;

import app.qos.log.PageVisitedEvnoRio;

import app.provider.ServiceLocator;

public class BesTV_WebMessageActivity extends BesTVBaseActivity implements
		PlayerService.PlayerListener {

	private final static String TAG = "BesTV_WebMessageActivity";

	/**
	 * Maps the incoming action to its matching service action and forwards only the "param" text,
	 * e.g. bestv.ott.action.WebActMsg becomes bestv.ott.action.WebActMsgService. The activity
	 * finishes right after starting the service, so it lives only until the message is handed off.
	 */
	private void deliver(Intent intent) {
		try {
			String action = intent.getAction();
			String message = intent.getStringExtra("param");
			LogUtils.debug(TAG, "action is " + action + ", param is " + message,
					new Object[0]);

			Intent serviceIntent = new Intent();
			serviceIntent.putExtra("param", message);

			if ("bestv.ott.action.WebActMsg".equalsIgnoreCase(action)) {
				serviceIntent.setAction("bestv.ott.action.WebActMsgService");
			} else if ("bestv.ott.action.WebStartMsg".equalsIgnoreCase(action)) {
				serviceIntent.setAction("bestv.ott.action.WebStartMsgService");
			}

			uiutils.startInternalService(BesTV_WebMessageActivity.this,
					serviceIntent);
			finish();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void gotoUserCenter() {
		// 跳转到用户中心
		Intent intent = new Intent("bestv.ott.action.usercenter");
		intent.setPackage(getPackageName());
		intent.putExtra("notify", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onError(int errorCode, String description) {
        finish();
	}

	@Override
	public void onInfo(int infoCode, String description) {

	}

	@Override
	public void onLoaded(Object object) {
        // Delivery that was deferred in prepare happens here, using whatever intent is currently
        // stored on the activity.
        deliver(getIntent());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Context appContext = getApplicationContext();
			// These singletons are initialised with the application context before prepare,
			// because prepare immediately queries LoaderProxy.
			ConfigManager.getInstance().init(appContext);
			AuthenProxy.getInstance().init(appContext);

			LoaderProxy.getInstance().init(appContext);

            prepare(getIntent());
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"Fail to init..., because of " + e.toString(),
					new Object[0]);
			// Any failure during setup ends the activity without delivering the message.
			finish();
		}
	}

	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later onLoaded would deliver the intent the activity was first
        // created with instead of this newer message.
        setIntent(intent);

        prepare(intent);
    }

	public  void prepare(Intent intent) {
		try {
		    if(LoaderProxy.getInstance().isPlaying()) {
                deliver(intent);
            } else {
                LoaderProxy.getInstance().registerListener(this);
            }
        } catch (Throwable e) {
            LogUtils.debug(TAG,
                    "Fail to init..., because of " + e.toString(),
                    new Object[0]);
            finish();
        }
	}

    @Override
    public void sendPageVisitedEvnoRio() {
        // Reports this screen to the stats service under the page name MarketPage, with enter and
        // leave times taken from fields kept by the base activity.
        LogUtils.debug("Qos:" + TAG, "sendPageVisitedEvnoRio", new Object[0]);
        PageVisitedEvnoRio evnoRio = new PageVisitedEvnoRio();
        evnoRio.setPageName("MarketPage");
        evnoRio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_OTHER);
        evnoRio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_OTHER);
        evnoRio.setContentCode("");
        evnoRio.setContentCategory("");
        evnoRio.setEnterTime(this.mEnterCurPageTime);
        evnoRio.setLeaveTime(this.mLeaveCurPageTime);
        ServiceLocator.getInstance().getStatsService().sendEvnoRio(evnoRio);
    }
}
