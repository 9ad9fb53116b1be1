/*
 * Shows one screen of stored messages, split into a status-0 tab and a status-1 tab, in two modes:
 * a list of four messages per page, or one message per page in detail. init loads both lists from
 * DataProxy inside a LoadingDialog: the loading work runs in getState and the view updates run in
 * setState, and switchTab, markAllRead, clearAllMessages and deleteMessage3 follow the same
 * pattern. Page state lives in shared fields (readType, currentPage, pageCount, pos, clickFlag),
 * and every render path reads it. When an arrow gains focus the page flips, and a delayed handler
 * message then calls restoreFocus to move focus back onto the content.
 */
package com.lanvezo.message.activity;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanvezo.message.internet.FocusHighlighter;
import com.lanvezo.message.internet.LoadingDialog;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.notify.PublishTimeComparator;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.qos.log.PageVisitedEvnoRio;
import app.provider.ServiceLocator;
import app.view2.DebouncedClickListener;
import app.view2.ViewPairListener;
import app.view2.ViewStateHolder;

public class MsgDetailActivity extends BesTVBaseActivity implements ViewPairListener {
	private static final String TAG = "MsgDetailActivity";
	// page and layout components:
	public FocusHighlighter focusHelper;
	public SurfaceView focusView;
	public TextView btnRead;
	public TextView btnReaded;
	public FrameLayout rootLayout;

	public TextView pageIndicator;
	public Button clearButton;
	public ImageView arrowLeft;
	public ImageView arrowRight;
	public ViewFlipper flipper; 
	public LinearLayout contentLayout;
	/**
	 * Holds messages with status 1; the matching tab is the one whose id is R.id.btn_readed.
	 */
	public List<Message> readedMessages; 
	/**
	 * Holds messages with status 0; the matching tab is the one whose id is R.id.btn_read.
	 */
	public List<Message> readMessages;
	
	public List<Message> pageMessages;
	/**
	 * Stores the view id of the active tab (R.id.btn_read or R.id.btn_readed), not a status value;
	 * every render branch compares against these two ids.
	 */
	public int readType = 0;
	/**
	 * 1-based. In list mode it is the number of a four-message page; in detail mode it is the
	 * message index plus one.
	 */
	public int currentPage = 1;
	public int pageCount = 1;
	/**
	 * Index of the message shown in detail mode, kept equal to currentPage - 1 while flipping.
	 */
	public int pos = 0;
	public boolean fromLauncher = false;
	public LayoutInflater inflater;
	public DebouncedClickListener pageClickListener = null;
	public ActivityRefHandler activityHandler = new ActivityRefHandler(this);

	/**
	 * Base view id given to rendered items: list items get focusId + m, and the detail layout gets
	 * focusId itself. restoreFocus and the reload callbacks look this id up to put focus back.
	 */
	public int focusId = 4096;
	/**
	 * 0 means list mode and 1 means detail mode; onViewVisibility uses it to choose between
	 * showButtonPage and showDetailView when flipping.
	 */
	public int clickFlag = 0;
	public View toastView;
	public TextView toastText;
	public Toast toast;
	/**
	 * Shared by the per-item delete button and the clear-all button, so a press on either counts
	 * toward the two-second double-press confirmation of the other.
	 */
	public long lastClickTime = 0;
	public List<Integer> ids = new ArrayList<Integer>();
	/**
	 * Volatile because init's loading step polls it in a sleep loop while ReadyHandler sets it
	 * from the handler's thread.
	 */
	public volatile boolean ready = false;
	public Handler readyHandler = new ReadyHandler(this);
	/**
	 * Reads the launch extras, then loads and splits the messages and opens in detail mode at
	 * index "dpos". Example: dpos 2 gives pos 2 and currentPage 3, and the dialog later shows
	 * readMessages.get(2) as page 3 of readMessages.size().
	 */
	public final void init() {
		Bundle bundle = this.getIntent().getExtras();
		pos = bundle.getInt("dpos");
		
		fromLauncher = getIntent().getBooleanExtra("fromLauncher", false);
		
		currentPage = pos + 1;
		readType = bundle.getInt("readtype");
		clickFlag = 1;
		
		if (fromLauncher) {
			// A launch from the launcher always opens the status-0 tab, whatever "readtype" holds.
			readType = R.id.btn_read;
		} else {
			readType = bundle.getInt("readtype");
		}
		
		inflater = LayoutInflater.from(getApplicationContext());
		readMessages = new ArrayList<Message>();
		readedMessages = new ArrayList<Message>();
		
		LoadingDialog.getInstance(this, new ViewStateHolder(){
			@Override
			public void setState(int state) { 
				LogUtils.debug(TAG, "-------OnComplete--------------"+pos+",currentId=" +readType, new Object[0]);
				// Runs after getState, so both lists and pageCount are filled; pos must be below
				// the chosen list's size, or get throws.
				highlightTab(readType);
				focusHelper.attachFocusListeners(rootLayout);
				if (readType == R.id.btn_read) {
					showDetailView(readMessages.get(pos)); 
				} else if (readType == R.id.btn_readed) {
					showDetailView(readedMessages.get(pos));
				}
				contentLayout.requestFocus();
				pageIndicator.setText(currentPage + "/" + pageCount);
			}

			@Override
			public int getState() {
				LogUtils.debug(TAG, "---------ZyWaitingDlg---doInBackground() in", new Object[0]);
				LogUtils.debug(TAG, "---detail---connected-----------", new Object[0]);
				// Messages are split by status, and only those that checkMessageValid accepts are
				// kept. Walking the sorted list from its end means each tab list holds the reverse
				// of PublishTimeComparator's order.
				List<Message> messages = DataProxy.getInstance().getAllMessages();
				Collections.sort(messages, new PublishTimeComparator());
				LogUtils.debug(TAG, "--detail----show messages-----------" + messages.size(), new Object[0]);
				for (int i = messages.size() - 1; i >= 0; i--) {
					Message m = messages.get(i);

					LogUtils.debug(TAG, m.getTitle() + " : " + m.getPublishTime(), new Object[0]); 
					if (DataProxy.getInstance().checkMessageValid(m)) {
						if (m.getStatus() == 0) {
							readMessages.add(m);
						} else if (m.getStatus() == 1) {
							readedMessages.add(m);
						}
					}

				}
				// Signals ReadyHandler, then spins in 50 ms sleeps until that handler has run
				// setReady. The loop can end only after the handler's thread has processed message
				// 0.
				readyHandler.sendEmptyMessage(0);
				// wait until the UI thread has handled the ready message
				while(!ready) {
					try {
						Thread.currentThread();
						Thread.sleep(50);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} 
				}

				// One message per page in detail mode, so pageCount equals the list size rather
				// than a four-per-page count.
				if (readType == R.id.btn_read) {
					pageCount = readMessages.size();
				} else {
					pageCount = readedMessages.size();
				}
				
				return 0;
			}
			
		}).show();
	}

	/**
	 * Must run before init and before any focus handling, because the dialog callbacks and
	 * onViewVisibility use these views and focusHelper.
	 */
	public final void initViews() {
		focusView = (SurfaceView) findViewById(R.id.zyfoucsview);
		btnRead = (TextView) findViewById(R.id.btn_read);
		btnReaded = (TextView) findViewById(R.id.btn_readed);
		clearButton = (Button) findViewById(R.id.btimg_readtag);
		pageIndicator = (TextView) findViewById(R.id.msgpage); 

		btnRead.setNextFocusRightId(R.id.btn_readed);
		btnReaded.setNextFocusRightId(R.id.btimg_readtag);

		flipper = (ViewFlipper) findViewById(R.id.layflipper);
		contentLayout = (LinearLayout) findViewById(R.id.layinclude);

		arrowLeft = (ImageView) findViewById(R.id.arrowleft);
		arrowRight = (ImageView) findViewById(R.id.arrowright);

		focusHelper = new FocusHighlighter(this, focusView);
		focusHelper.setFocusInset(18);
		// All three top buttons share this listener, which hands each click to onButtonClick.
		pageClickListener = new DebouncedClickListener(focusHelper) {
			@Override
			public void onDebouncedClick(final View v) {
				onButtonClick(v);
			}
		};

		// The arrows get focus listeners so that focusing one reaches onViewVisibility, which
		// flips the page.
		focusHelper.attachFocusListener(arrowLeft);
		focusHelper.attachFocusListener(arrowRight);
		
		focusHelper.addFocusableView(arrowLeft);
		focusHelper.addFocusableView(arrowRight);
		
		btnRead.setOnClickListener(pageClickListener);
		btnReaded.setOnClickListener(pageClickListener);
		clearButton.setOnClickListener(pageClickListener);
	}

	/**
	 * Renders list page currentPage of the tab whose id is passed; any other id renders nothing.
	 */
	public final void showButtonPage(int id) {
		if (id == R.id.btn_read) {
			showPage(currentPage, readMessages);
		} else if (id == R.id.btn_readed) {
			showPage(currentPage, readedMessages);
		}
	}

	/**
	 * Renders one message in detail mode. The clear button is hidden and the arrows are updated
	 * even when the message is null.
	 */
	public final void showDetailView(final Message pBesMessage) {
		clearButton.setVisibility(View.INVISIBLE);
		updateArrows();
		if (null == pBesMessage) {
			LogUtils.error(TAG, "-------------buildDetailView is null ,return ", new Object[0]);
			return;
		}
		// On the status-0 tab, viewing a message sets its stored status to 1 on the io scheduler
		// with no result handling. The in-memory lists are left unchanged.
		if (readType == R.id.btn_read) {
			io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
				@Override
				public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
					DataProxy.getInstance().updateMessageById(pBesMessage.getId(), 1);
					observableEmitter.onComplete();
				}
			}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
		}

		// Past the last page nothing is drawn and the previous content stays.
		if (currentPage > pageCount) {
			return;
		}
		contentLayout.removeAllViews();
		LinearLayout datailedlayout = (LinearLayout) inflater.inflate(R.layout.msgservice_msgdetail, null);
		ImageView icon = (ImageView) datailedlayout.findViewById(R.id.msg_icon);
		TextView uname = (TextView) datailedlayout.findViewById(R.id.msg_uname);
		TextView pubtime = (TextView) datailedlayout.findViewById(R.id.msg_pubtime);
		TextView title = (TextView) datailedlayout.findViewById(R.id.msg_title);
		TextView content = (TextView) datailedlayout.findViewById(R.id.msg_detail);
		LinearLayout msgcontent = (LinearLayout) datailedlayout
				.findViewById(R.id.laymsg_content);
		msgcontent.setNextFocusLeftId(R.id.arrowleft);
		msgcontent.setNextFocusDownId(R.id.laymsg_content);
		msgcontent.setNextFocusUpId(R.id.btn_readed);

		icon.setImageResource(R.drawable.msgservice_icon_msg);
		uname.setText(R.string.msg_user);
		String pubTimeStr = pBesMessage.getPublishTime();
		// Values longer than 10 characters are cut to their first 10; with the yyyy-MM-dd HH:mm:ss
		// layout that formatRelativeTime parses, this leaves the date.
		if (TextUtils.isEmpty(pubTimeStr) || pubTimeStr.length() <= 10) {
			pubtime.setText(pubTimeStr);
		} else {
			pubtime.setText(pubTimeStr.substring(0, 10));
		}
		title.setText(pBesMessage.getTitle());
		content.setText(pBesMessage.getSummary());
		contentLayout.addView(datailedlayout);
		datailedlayout.setId(focusId);
		pageIndicator.setText(currentPage + "/" + pageCount);
		focusHelper.attachFocusListener(msgcontent);
		focusId = datailedlayout.getId();

		focusHelper.attachFocusListeners(rootLayout);
	}

	/**
	 * Examples: pageCount 1 hides both arrows; page 1 of 3 shows only the right arrow; page 3 of 3
	 * shows only the left; page 2 of 3 shows both.
	 */
	public final void updateArrows() {
		if (pageCount < 2) {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		} else if (currentPage < 2) { 
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
		} else if (currentPage > pageCount -1) {
			arrowLeft.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		}  else {
			arrowLeft.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Renders list page count of mess, with up to four items per page; pageCount must already be
	 * set for that list.
	 */
	public final void showPage(int count,List<Message> mess) {
		clearButton.setVisibility(View.VISIBLE);
		contentLayout.removeAllViews();

		// An empty list forces pageCount to 1 and shows the no-messages note that matches the tab.
		if (mess == null || mess.size() == 0) {
			pageCount = 1;
			updateArrows();
			pageIndicator.setText(currentPage + "/1");
			RelativeLayout emptylayout = (RelativeLayout) inflater
					.inflate(R.layout.msgservice_msgnote, null);
			TextView content = (TextView) emptylayout
					.findViewById(R.id.item_msgnote);
			if (readType == R.id.btn_read) {
				content.setText(R.string.msg_noread);
			} else {
				content.setText(R.string.msg_noreaded);
			}
			contentLayout.addView(emptylayout);
			return;
		}
		if (count > pageCount) {
			return;
		}
		// The slice is [(count-1)*4, min(count*4, size)). Example: 9 messages, page 3 gives
		// lastIdx 12, clamped to 9, so subList(8, 9) holds one item.
		int lastIdx = count * 4;if (lastIdx >= mess.size()) {
			lastIdx = mess.size();}
		pageMessages = mess.subList((count - 1) * 4, lastIdx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int m = 0;
		int last = pageMessages.size() - 1;

		for (final Message pBesMessage : pageMessages) {
			LinearLayout item = (LinearLayout) inflater.inflate(R.layout.msgservice_item_msg, null);
			lp.setMargins(0, 0, 0, 13);
			item.setLayoutParams(lp);
			item.setId(focusId + m);
			ImageView icon = (ImageView) item.findViewById(R.id.icon_umsg);
			TextView uname = (TextView) item.findViewById(R.id.msg_uname);
			TextView title = (TextView) item.findViewById(R.id.msg_title);
			TextView content = (TextView) item.findViewById(R.id.msg_content);
			TextView pubtime = (TextView) item.findViewById(R.id.msg_pubtime);
			uname.setText(R.string.msg_user);
			
			RelativeLayout linecontext = (RelativeLayout)item.findViewById(R.id.lay_linecontext);
			// The tag is the item's index on this page, 0 to 3; MessageClickListener.onClick reads
			// it to compute the absolute message position.
			linecontext.setTag(m);
			linecontext.setOnClickListener(new MessageClickListener(pBesMessage));
			
			ImageView msgdel = (ImageView) item.findViewById(R.id.btn_msgdel);
			
			// Only status-1 items show a delete button, and only those get a DeleteClickListener.
			if (readType == R.id.btn_read) {
				msgdel.setVisibility(View.INVISIBLE);
				linecontext.setNextFocusRightId(R.id.arrowright);
				linecontext.setNextFocusLeftId(R.id.arrowleft);
			} else {
				msgdel.setVisibility(View.VISIBLE); 
				linecontext.setNextFocusLeftId(R.id.arrowleft);
				msgdel.setOnClickListener(new DeleteClickListener(pBesMessage));
			}

			icon.setImageResource(R.drawable.msgservice_icon_msg);
			title.setText(pBesMessage.getTitle());
			content.setText(pBesMessage.getSummary());
			String pubTimeStr = pBesMessage.getPublishTime();
			// The status-0 tab shows a relative age; the other tab shows the date prefix.
			if (readType == R.id.btn_read) {
				pubtime.setText(formatRelativeTime(pubTimeStr));
			} else if (TextUtils.isEmpty(pubTimeStr) || pubTimeStr.length() <= 10) {
				pubtime.setText(pubTimeStr);
			} else {
				pubtime.setText(pubTimeStr.substring(0, 10));
			}
			contentLayout.addView(item);
			focusHelper.attachFocusListener(item);
			if (m == last) {
				if (focusId > item.getId()) {
					focusId = item.getId();
				}
			}
			
			m++;
		}
		pageIndicator.setText(currentPage + "/" + pageCount);
		updateArrows();
		focusHelper.attachFocusListeners(rootLayout);
	}

	/**
	 * The dialog first empties readedMessages and calls DataProxy.clearMessages; its second step
	 * then blanks the content and resets the indicator to 1/1.
	 */
	public final void clearAllMessages() {
		LoadingDialog.getInstance(MsgDetailActivity.this, new ViewStateHolder(){
			@Override
			public void setState(int state) {
				contentLayout.removeAllViews();
				pageIndicator.setText("1/1");
			}

			@Override
			public int getState() {
				if (readedMessages != null) readedMessages.clear();
				DataProxy.getInstance().clearMessages();
				return 0;
			}
		}).show();
	}
 
	/**
	 * Removes one status-1 message from the list and the store, then recomputes the four-per-page
	 * count. pPosition is the page number, and it is clamped to the new last page. Example: 5
	 * messages on page 2; deleting leaves 4, pageCount becomes 1, so currentPage drops to 1.
	 */
	public final void deleteMessage3(final Message pBesMessage, final int pPosition) {
		LoadingDialog.getInstance(MsgDetailActivity.this, new ViewStateHolder(){
			@Override
			public void setState(int state) {
				showPage(currentPage, readedMessages);
				if (rootLayout.findViewById(focusId) != null) {
					rootLayout.findViewById(focusId).requestFocus();
				}
			}
			@Override
			public int getState() {
				readedMessages.remove(pBesMessage);
				DataProxy.getInstance().deleteMessage(pBesMessage.getId());
				if (readedMessages.size() > 0) {
					if (readedMessages.size() % 4 != 0) {
						pageCount = (readedMessages.size() / 4) + 1;
					} else {
						pageCount = (readedMessages.size() / 4);
					}
				} else {
					pageCount = 1;
				}
				if (pPosition > pageCount) {
					currentPage = pageCount;
				}
				return 0;
			} 
		}).show();
	}
	/**
	 * Handles a click on a list item: a message with a URI opens that URI, and one without
	 * switches the screen to detail mode.
	 */
	public final class MessageClickListener implements View.OnClickListener {
		public Message message;
		
		/**
		 * Does nothing for messages already at status 1. Otherwise, after 100 ms, it removes the
		 * message from readMessages, sets status 1 in the store, recomputes pageCount for the
		 * active tab, clamps currentPage and re-renders the page.
		 */
		public void markReadDelayed() {
			
			LogUtils.debug("debugkk", "pBesMessage.getStatus():[" + message.getStatus() + "]", new Object[0]);
			if (message.getStatus() == 1) {
				return;
			}
			
			activityHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadingDialog.getInstance(MsgDetailActivity.this, new ViewStateHolder(){
						@Override
						public void setState(int state) {
							if (readType == R.id.btn_read) {
								LogUtils.debug("debugkk", "btn_read", new Object[0]);
								showPage(currentPage, readMessages);
							} else if (readType == R.id.btn_readed) {
								LogUtils.debug("debugkk", "btn_readed", new Object[0]);
								showPage(currentPage, readedMessages);
							}
							
							if (rootLayout.findViewById(focusId) != null) {
								rootLayout.findViewById(focusId).requestFocus();
							}
						}
						@Override
						public int getState() {
							LogUtils.debug("debugkk", "m_ReadMessages.size():[" + readMessages.size() + "]", new Object[0]);
							LogUtils.debug("debugkk", "m_Readedmesages.size():[" + readedMessages.size() + "]", new Object[0]);
							readMessages.remove(message);
							LogUtils.debug("debugkk", "m_ReadMessages.size():[" + readMessages.size() + "]", new Object[0]);
							DataProxy.getInstance().updateMessageById(message.getId(), 1);

							// The page count follows whichever list the active tab shows, not just
							// the list that was changed.
							List<Message> shown = readType == R.id.btn_readed ? readedMessages : readMessages;
							if (shown.size() > 0) {
								if (shown.size() % 4 != 0) {
									pageCount = (shown.size() / 4) + 1;
								} else {
									pageCount = (shown.size() / 4);
								}
							} else {
								pageCount = 1;
							}

							if (currentPage > pageCount) {
								currentPage = pageCount;
							}
							return 0;
						}
					}).show();
				}
			}, 100);
		}
		
		@Override
		public void onClick(View v) {
			LogUtils.debug(TAG, "onClick in MsgDetailActivity", new Object[0]);
			
			if (message != null && !TextUtils.isEmpty(message.getUri())) {
				//我们需要进行跳转,并且标记已读
				LogUtils.debug(TAG, "jump to uri:["+message.getUri()+"]", new Object[0]);
				RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(message.getUri());

				 markReadDelayed();
			} else {
				LogUtils.debug(TAG, "no need jump to empty uri:[]", new Object[0]);
				clickFlag = 1;
				// Converts the item's page-local index into an absolute page number for detail
				// mode. Example: page 2, tag 1 gives (2-1)*4+1+1 = 6, which is the sixth message,
				// so flipping later uses pos 5.
				int m = (Integer) v.getTag();
				currentPage = (currentPage - 1) * 4 + m + 1;
				contentLayout.removeAllViews();
				// Detail mode shows one message per page, so the count becomes the list size.
				if (readType == R.id.btn_read) {
					pageCount = readMessages.size();
				} else {
					pageCount = readedMessages.size();
				}
				if (message != null) {
					showDetailView(message);
				} 
			}
		}
		
		public MessageClickListener(Message msg) {
			message = msg;
		}
		 
	}

	/**
	 * Deletes only on a second press within 2000 ms of the first; the first press just shows a
	 * prompt toast. Example: presses at 0 ms and 1500 ms delete, while presses at 0 ms and 2500 ms
	 * show the toast again.
	 */
	public final class DeleteClickListener implements View.OnClickListener {
		public Message message;
		
		@Override
		public void onClick(View v) {
			if(System.currentTimeMillis()-lastClickTime>2000){
				showToast(R.string.msg_toastdel);
				lastClickTime = System.currentTimeMillis();
			}else{
				lastClickTime = 0;
				toast.cancel();
				deleteMessage3(message, currentPage);
			}
		}
		
		public DeleteClickListener(Message msg) {
			message = msg;
		}
	}
	
	/**
	 * Parses yyyy-MM-dd HH:mm:ss and labels the age with a unit and trailing padding. Example:
	 * 7200 s old falls in (3600, 86400] and gives 7200/3600 = 2 hours; 100 days old gives 3, so
	 * the fixed three-month label is used. A parse failure returns an empty string.
	 */
	public static String formatRelativeTime(String time) {
		if (time == null) {
			return "";
		}
		try {
			final SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String datestr = null;
			Calendar end = Calendar.getInstance();
			end.setTime(formatter.parse(time));
			long sernds = (Calendar.getInstance().getTimeInMillis() - end
					.getTimeInMillis()) / 1000;
			if (sernds > 0 && sernds <= 60) {
				datestr = "1分钟前" + "    ";
			} else if (sernds > 60 && sernds <= 3600) {
				datestr = sernds / 60 + "分钟前" + "      ";
			} else if (sernds > 3600 && sernds <= 86400) {
				datestr = sernds / 3600 + "小时前" + "      ";
			} else if (sernds > 86400 && sernds <= 2592000) {
				datestr = sernds / 86400 + "天前" + "         ";
			} else if (sernds / 2592000 >= 3) {
				datestr = "3月前" + "       ";
			} else if (sernds / 2592000 > 0) {
				datestr = sernds / 2592000 + "月前" + "         ";
			}
			return datestr;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Called through ActivityRefHandler after a page flip. If the focusId view is on screen and
	 * visible, it gets focus back; if it is absent, focus goes to the tab button matching id. In
	 * both cases the helper's suppressFocusOut flag is set before focus moves.
	 */
	public final void restoreFocus(int id) {
		// Restore focus:
		if (rootLayout.findViewById(focusId) == null) {
			if (id== R.id.btn_read) {
				focusHelper.suppressFocusOut = true;
				btnRead.requestFocus();
			} else if (id == R.id.btn_readed) {
				focusHelper.suppressFocusOut = true;
				btnReaded.requestFocus();
			}
			updateArrows();
		} else { 
			if (rootLayout.findViewById(focusId).getVisibility() == View.VISIBLE) {
				focusHelper.suppressFocusOut = true;
				rootLayout.findViewById(focusId).requestFocus();
			}
			 updateArrows();
		}
	}

	/**
	 * Waits 500 ms, then posts readType to activityHandler, so restoreFocus runs after the flip
	 * has rendered.
	 */
	public class DelayedRefreshThread extends Thread {
		public void run() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activityHandler.sendEmptyMessage(readType);
		}
	}

	/**
	 * Reloads both lists from the store, then shows page 1 of the chosen tab in list mode with a
	 * four-per-page count. Example: 9 messages gives 9 % 4 = 1, so the count is 2 + 1 = 3; 8
	 * messages gives 2.
	 */
	public void switchTab(final int id) {
		LoadingDialog.getInstance(MsgDetailActivity.this, new ViewStateHolder() {
			@Override
			public void setState(int state) {
				if (id == R.id.btn_read) {
					highlightTab(R.id.btn_read);
					currentPage = 1;
					readType = R.id.btn_read;
					if (readMessages.size() > 0) {
						if (readMessages.size() % 4 != 0) {
							pageCount = (readMessages.size() / 4) + 1;
						} else {
							pageCount = (readMessages.size() / 4);
						}
					} else {
						pageCount = 1;
					}
					clearButton.setText(getString(R.string.msgservice_btn_readed_str));
					showButtonPage(R.id.btn_read);
				} else if (id == R.id.btn_readed) {
					highlightTab(R.id.btn_readed);
					currentPage = 1;
					readType = R.id.btn_readed;
					if (readedMessages.size() > 0) {
						if (readedMessages.size() % 4 != 0) { 
							pageCount = (readedMessages.size() / 4) + 1;
						} else {
							pageCount = (readedMessages.size() / 4);
						}
					} else {
						pageCount = 1;
					}
					clearButton.setText(getString(R.string.msgservice_btn_allclear_sr));
					showButtonPage(R.id.btn_readed);
				}
			}

			@Override
			public int getState() {
				// Each id in ids is first set to status 1 in the store. Both lists are then
				// rebuilt in the same reverse comparator order that init uses.
				readedMessages.clear();
				readMessages.clear();
				for (int mMessageid : ids) {
					DataProxy.getInstance().updateMessageById(mMessageid, 1);
				}

				List<Message> messages = DataProxy.getInstance().getAllMessages();
				Collections.sort(messages, new PublishTimeComparator());
				LogUtils.debug(TAG, "--detail----show messages-----------" + messages.size(), new Object[0]);
				for (int i = messages.size() - 1; i >= 0; i--) {
					Message m = messages.get(i);
					if (m.getStatus() == 0) {
						readMessages.add(m);
					} else if (m.getStatus() == 1) {
						readedMessages.add(m);
					}

				}
				return 0;
			}
		}).show();
	}

	/**
	 * Resets both tabs to the normal colour with no background, then marks only the tab whose id
	 * is passed; any other id leaves both unmarked.
	 */
	public void highlightTab(int id) {
		Resources resource = getResources();
		int resId = R.color.msg_color; 
		int selectedColor = R.color.selected_color;
		int c = resource.getColor(resId);
		int selected = resource.getColor(selectedColor);
		btnRead.setTextColor(c);
		btnReaded.setTextColor(c); 
		btnRead.setBackgroundDrawable(null);
		btnReaded.setBackgroundDrawable(null);
		if (id == R.id.btn_read) {
			btnRead.setBackgroundResource(R.drawable.msgservice_msg_btn_pressed);
			btnRead.setTextColor(selected);
		} else if (id == R.id.btn_readed) {
			btnReaded.setBackgroundResource(R.drawable.msgservice_msg_btn_pressed);
			btnReaded.setTextColor(selected);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initViews, whose findViewById calls need the inflated
		// layout. initViews must come before init, whose dialog callbacks use the views.
		rootLayout = (FrameLayout) this.getLayoutInflater().inflate(
				R.layout.msgservice_msgcenter, null);
		setContentView(rootLayout);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		initViews();
		focusHelper.attachFocusListeners(rootLayout);
		init();
	}
	
	/**
	 * Any top-button click returns to list mode. On the status-0 tab the clear button marks every
	 * message read; on the other tab it clears all messages after a two-second double-press
	 * confirmation.
	 */
	public void onButtonClick(final View view) {
		clickFlag = 0;
		int viewId = view.getId();
		if (viewId == R.id.btn_read) {
			view.requestFocus();
			switchTab(R.id.btn_read);
		} else if (viewId == R.id.btn_readed) {
			view.requestFocus();
			switchTab(R.id.btn_readed);
		} else if (viewId == R.id.btimg_readtag) {
			if (readType == R.id.btn_read) {
				markAllRead();
			} else {
				if (System.currentTimeMillis() - lastClickTime > 2000) {
					showToast(R.string.msg_toastalldel);
					lastClickTime = System.currentTimeMillis();
				} else {
					lastClickTime = 0;
					toast.cancel();
					clearAllMessages();
				}
			}
		}
	}

	@Override
	public void onViewVisibility(final View v, final boolean hasFocus) {
		// Only gaining focus acts. Landing on an arrow flips one page, provided a page exists in
		// that direction.
		if (!hasFocus) {
		} else {
			if (v == arrowLeft) {
				if (currentPage > 1) {
					focusHelper.requestRedraw();
					currentPage--;
					// List mode re-renders the four-item page; detail mode shows the single
					// message at the new pos.
					if (clickFlag == 0) {
						showButtonPage(readType);
					} else {
						pos = currentPage - 1;
						if (readType == R.id.btn_read) {
							showDetailView(readMessages.get(pos));
						} else {
							showDetailView(readedMessages.get(pos));
						}
					}
					Animation inAnim = AnimationUtils.loadAnimation(this,
							R.anim.msgservice_right_in);
					Animation outAnim = AnimationUtils.loadAnimation(this,
							R.anim.msgservice_right_out);
					flipper.setInAnimation(inAnim);
					flipper.setOutAnimation(outAnim);
					// Both directions call showPrevious; only the in and out animations differ.
					flipper.showPrevious();
					// Focus now sits on the arrow, so the delayed thread later moves it back to
					// the content via restoreFocus.
					new DelayedRefreshThread().start();
				}
			} else if (v == arrowRight) {
				if (currentPage < pageCount) {
					focusHelper.requestRedraw();
					currentPage++;
					if (clickFlag == 0) {
						showButtonPage(readType);
					} else {
						pos = currentPage - 1;
						if (readType == R.id.btn_read) {
							showDetailView(readMessages.get(pos));
						} else {
							showDetailView(readedMessages.get(pos));
						}
					}
					Animation inAnim = AnimationUtils.loadAnimation(this,
							R.anim.msgservice_left_in);
					Animation outAnim = AnimationUtils.loadAnimation(this,
							R.anim.msgservice_left_out);

					flipper.setInAnimation(inAnim);
					flipper.setOutAnimation(outAnim);
					flipper.showPrevious();
					new DelayedRefreshThread().start();
				}
			}
		}
		
	}

	@Override
	public void onViewPair(View v1, View v2) {
		
	}

	/**
	 * The toast view is inflated once and reused; later calls only change its text.
	 */
	public final void showToast(int resId) {
		if (toast == null) {
			toastView = inflater.inflate(R.layout.msgservice_bottom_toast, null);
			toastText = (TextView) toastView.findViewById(R.id.toastmessage);
			toastText.setText(resId);
			toast = new Toast(MsgDetailActivity.this);
			showToastView();
		} else {
			toastText.setText(resId);
			showToastView();
		}

	}

	public final void showToastView() {
		if (toast != null) {
			toast.setGravity(Gravity.BOTTOM, 0, 50);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(toastView);
			toast.show();
		}
	}

	/**
	 * Moves every status-0 message into readedMessages and sets each to status 1. The performClick
	 * then goes through the tab's click listener, the same path as a user press, which switches to
	 * the status-1 tab and reloads from the store.
	 */
	public final void markAllRead() {

		LoadingDialog.getInstance(MsgDetailActivity.this, new ViewStateHolder(){
			@Override
			public void setState(int state) {
				contentLayout.removeAllViews();
				btnReaded.performClick();

			}
			
			@Override
			public int getState() {
				for (Message message : readMessages) {
					readedMessages.add(message);
					DataProxy.getInstance().updateMessageById(message.getId(), 1);
				}
				readMessages.clear();
				 
				return 0;
			}
		}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {

		// Back finishes the activity, and the event is still passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, paramKeyEvent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with stopDrawing in onStop on the same helper.
		focusHelper.ensureThread();
	}

	
	@Override
	public void onStop() {
		super.onStop();
		focusHelper.stopDrawing();
	}

	public final void setReady() {
		ready = true;
	}

	@Override
	public void sendPageVisitedEvnoRio() {
		LogUtils.debug("Qos:" + TAG, TAG + ", sendPageVisitedEvnoRio", new Object[0]);
		PageVisitedEvnoRio evnorio = new PageVisitedEvnoRio();
		evnorio.setPageName("MsgDetailPage");
		evnorio.setPageType(PageVisitedEvnoRio.PAGE_TYPE_OTHER);
		evnorio.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_OTHER);
		evnorio.setContentCode("");
		evnorio.setContentCategory("");
		evnorio.setEnterTime(this.mEnterCurPageTime);
		evnorio.setLeaveTime(this.mLeaveCurPageTime);

		ServiceLocator.getInstance().getStatsService().sendEvnoRio(evnorio);
	}
	
	/**
	 * Holds the activity weakly, so a queued message does not keep a finished activity reachable.
	 * It reacts only to message 0, which init's loading step sends.
	 */
	public static class ReadyHandler extends Handler {
		private final static int NOTHING = 0;
		public final WeakReference<MsgDetailActivity> mInstance ;
		public ReadyHandler(MsgDetailActivity instance) {
			mInstance = new WeakReference<MsgDetailActivity>(instance);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == NOTHING) {
				MsgDetailActivity instance = mInstance.get();
				if (instance != null) {
					instance.setReady();
				}
			}
		}
		
	} 

	/**
	 * Receives the readType posted by DelayedRefreshThread and passes it to restoreFocus. The
	 * markReadDelayed runnables are also posted through this handler.
	 */
	public static class ActivityRefHandler extends Handler {
		public final WeakReference<MsgDetailActivity> activityRef;
		public ActivityRefHandler(MsgDetailActivity activity) {
			activityRef = new WeakReference<MsgDetailActivity>(activity);
		}
		
		@Override
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			if (activityRef.get() != null) {
				activityRef.get().restoreFocus(message.what);
			}
		}
	}
}
