/*
 * Shows a single message dialog built from the serialized MessageInfo passed in the intent under
 * "msgBean", and finishes at once if there is none. When the second string parameter is "1", the
 * message type and text are replaced before showing. Only for the message id "ETH_OFFLINE" is a
 * receiver registered that finishes the activity on the "finish_the_prompt_activity" broadcast.
 * onDestroy unregisters it.
 */
package com.lanvezo.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.uiutils;

import app.message2.MessageInfo;
import app.notify.MessageViewUtil;

public class ShowActivity extends BesTVBaseActivity {
	
	public String[] params;
	public BroadcastReceiver finishReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msgservice_main);
		MessageInfo msgBean = (MessageInfo) getIntent().getSerializableExtra("msgBean");
		if (msgBean != null) {
			params = msgBean.getOrigIntentStrParams();

			// A null or too-short params array throws inside this try and is ignored, so the
			// message is shown unchanged.
			try {
				if ("1".equals(params[1])) {
					msgBean.setMsgTypeParam("1");
					msgBean.setText(getString(R.string.msg1));
				}
			} catch (Exception e) {

			}

			MessageViewUtil.showDialog(this, msgBean);
			// Only this message id can be closed remotely. Other messages never register the
			// receiver.
			if ("ETH_OFFLINE".equals(msgBean.getMsgId())) {
				IntentFilter intentFilter = new IntentFilter("finish_the_prompt_activity");
				finishReceiver = new FinishReceiver();
				uiutils.registerReceiver(this, finishReceiver, intentFilter, null);
			}
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The null check matters because the receiver exists only for the offline message.
		// Clearing the field stops a second unregister.
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}

	private class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			// The action is checked again even though the filter already matches only this action.
			if ("finish_the_prompt_activity".equals(act)) {
				finish();
			}
		}
	}

}
