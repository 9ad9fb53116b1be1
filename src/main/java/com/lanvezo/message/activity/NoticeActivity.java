/*
 * Shows stored messages one at a time in a dialog, newest first, with previous and next buttons to
 * move through them. onCreate first loads the whole list from DataProxy, waiting for it, then
 * binds the dialog's views and shows the last entry. If the list is empty, the activity finishes
 * without showing anything. The index field is shared by the display, navigation and button-state
 * methods and always names the message on screen. The close and forward buttons dismiss the
 * dialog.
 */
package com.lanvezo.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import app.message.NoticeDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NoticeActivity extends BesTVBaseActivity {
	/**
	 * Assigned by loadMessages before onCreate reads it; index runs from 0 to size minus one.
	 */
	public List<Message> messages;
	public int index;
	public TextView textView;
	public TextView titleView;
	public Button closeButton;
	public Button forwardButton;
	public Button prevButton;
	public Button nextButton;
	public NoticeDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msgservice_main);
		// Must come before the size check below because it assigns messages; it returns only after
		// the load completes.
		loadMessagesAsync();
		dialog = new NoticeDialog(this);
		// Views are looked up inside the dialog, so the dialog has to exist before binding.
		bindViews(dialog);
		if (messages.size() > 0) {
			// Starts at the last element. For example, with 3 messages index becomes 2, next is
			// disabled and previous is enabled.
			showMessage(messages.get(messages.size() - 1));
			index = messages.size() - 1;
			updateButtons();
			dialog.show();
			closeButton.requestFocusFromTouch();
			// Re-request focus on the close button a second later if it was lost
			Observable.just("btn_focus_check").delay(1, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Consumer<String>() {
				@Override
				public void accept(String s) throws Exception {
					// The retry is posted to the button's own queue so it runs on the UI thread
					// after work already queued there.
					if (!closeButton.hasFocus()) {
						closeButton.post(new Runnable() {
							@Override
							public void run() {
								closeButton.requestFocusFromTouch();
							}
						});
					}
				}
			});
		} else {
			finish();
		}
	}
	
	/**
	 * Runs on the io scheduler thread and fills the shared field. onComplete is what lets the
	 * blocking subscribe in onCreate return.
	 */
	private void loadMessages(ObservableEmitter emitter) throws Exception {
		List<Message> bms = DataProxy.getInstance().getAllMessages();
		messages = bms;
		LogUtils.debug("NoticeActivity", "bms.size():" + bms.size(), new Object[0]);
		emitter.onComplete();
	}
	/**
	 * Dispatches by view id. Forward fires an implicit intent for the message-management action
	 * and then dismisses the dialog just like close.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btn_close) {
				if (dialog != null)
					dialog.dismiss();
			} else if (viewId == R.id.btn_forward_to_list) {
				Intent intent = new Intent();
				intent.setAction("com.lanvezo.sysSetting.Manage_Msg");
				uiutils.startActivitySafely(NoticeActivity.this, intent);
				if (dialog != null)
					dialog.dismiss();
			} else if (viewId == R.id.btn_prev) {
				showPreviousMessage();
			} else if (viewId == R.id.btn_next) {
				showNextMessage();
			}
		}
	};

	/**
	 * Title and text both get focusListener so focus landing on the title is passed on. The
	 * movement method lets the body text scroll when it is longer than the view.
	 */
	public final void bindViews(NoticeDialog dialog) {
		titleView = (TextView) dialog.findViewById(R.id.notice_title);
		titleView.setOnFocusChangeListener(focusListener);
		textView = (TextView) dialog.findViewById(R.id.notice_text);
		textView.setOnFocusChangeListener(focusListener);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		closeButton = (Button) dialog.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(clickListener);
		closeButton.setOnFocusChangeListener(focusListener);
		forwardButton = (Button) dialog.findViewById(R.id.btn_forward_to_list);
		forwardButton.setOnClickListener(clickListener);
		prevButton = (Button) dialog.findViewById(R.id.btn_prev);
		prevButton.setOnClickListener(clickListener);
		nextButton = (Button) dialog.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(clickListener);
	}

	/**
	 * The subscription has no callbacks; loadMessages runs on the subscribeOn scheduler and
	 * onCreate waits for it, since it reads messages right after.
	 */
	public final void loadMessagesAsync() {

		Observable.create(new ObservableOnSubscribe<List<Message>>() {
			@Override
			public void subscribe(ObservableEmitter emitter) throws Exception {
				loadMessages(emitter);
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingSubscribe();
	}

	/**
	 * Only the title reacts: when it gains focus, focus moves to the scrollable body text so the
	 * user does not stop on the title.
	 */
	public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v.getId()==R.id.notice_title){
				if(hasFocus==true){
					textView.requestFocusFromTouch();
				}
			}
		}
	};
	
	/**
	 * For example, with size 3 and index 0, next is enabled and previous is disabled. With a
	 * single message, both buttons are disabled.
	 */
	public final void updateButtons() {
		if (index >= messages.size() - 1)
			nextButton.setEnabled(false);
		else
			nextButton.setEnabled(true);

		if (index <= 0)
			prevButton.setEnabled(false);
		else
			prevButton.setEnabled(true);
	}

	/**
	 * A null or empty title falls back to the notice string. The summary gets an eight-space
	 * indent, and focus moves to the body.
	 */
	public final synchronized void showMessage(Message message) {
		if (message.getTitle() != null && !message.getTitle().equals("")) {
			titleView.setText(message.getTitle());
		} else {
			titleView.setText(R.string.notice);
		}
		textView.setText("        " + message.getSummary());
		textView.requestFocusFromTouch();
	}

	/**
	 * The text is drawn before index changes, so the button states are recomputed for the new
	 * position. Focus then moves from the text to the next button.
	 */
	public final synchronized void showNextMessage() {
		if (index < messages.size() - 1) {
			showMessage(messages.get(index + 1));
			nextButton.requestFocusFromTouch();
			index++;
			updateButtons();
		}
	}

	/**
	 * Mirrors showNextMessage. It does nothing at index 0, so the index never goes below zero.
	 */
	public final synchronized void showPreviousMessage() {
		if (index > 0) {
			showMessage(messages.get(index - 1));
			prevButton.requestFocusFromTouch();
			index--;
			updateButtons();
		}
	}
}
