package com.lanvezo.message.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.lanvezo.ott.utils.uiutils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.notify.PublishTimeComparator;
import app.view2.DebouncedClickListener;
import app.view2.ViewPairListener;
import app.view2.ViewStateHolder;
import app.qos.log.PageVisitedEvnoRio;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import app.provider.ServiceLocator;

public class MsgCenterActivity extends BesTVBaseActivity implements ViewPairListener {
	// 当前列表类型（btn_read 或 btn_readed 的 ID）
	public int readType = 0;
	public int currentPage = 1; // 当前页码
	public int totalPage = 1; // 总页数
	public TextView pageIndictor;
	public int pos = 0;
	public ImageView leftArrow, rightArrow;
	public ViewFlipper viewflipper;

	public TextView readButton, readedButton; // 未读、已读按钮
	public Button btn_readstatus;
	public LinearLayout include;
	public LayoutInflater inflater;
	public DebouncedClickListener ListenerView;
	public SurfaceView focusView;
	public FrameLayout rootLayout;
	public FocusHandler focusHandler = new FocusHandler(this);

	public int viewId = 0x1000;
	public List<Message> pageMessages;
	public FocusHighlighter focusManager;

	public int dpos = 0;// 详情页面当前显示的消息位置
	public long DeleteClickTime = 0;
	public List<Integer> readIds = new ArrayList<>();
	public List<Message> readedMessages;
	public List<Message> readMessages;
	public boolean isloading = false;
	private static final int ISLOADING = 0;
	public Handler loadHandler = new LoadHandler(this);
	private static final long MAX_LOADTIME = 6000;
	private static final long DELAY_TIME = 2000;
	public Toast mToast;
	public TextView tostview;
	public View mView;

	public static class LoadHandler extends Handler {
		public final WeakReference<MsgCenterActivity> activityRef;

		public LoadHandler(MsgCenterActivity mainActivity) {
			this.activityRef = new WeakReference<>(mainActivity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case ISLOADING:

					if (activityRef.get() != null) {
						activityRef.get().setLoadingDone();
					}
					break;
				default:
			}

		}
	}

	public View.OnHoverListener hoverListener = new View.OnHoverListener() {
		@Override
		public boolean onHover(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_HOVER_ENTER:
					v.requestFocus();
					return true;
				case MotionEvent.ACTION_HOVER_EXIT:
					return true;
			}
			return false;
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.msgservice_msgcenter, null);
		setContentView(rootLayout);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		initViews();
		focusManager.attachFocusListeners(rootLayout);
		inflater = LayoutInflater.from(this.getApplicationContext());
	}
	@Override
	public void onDestroy() {
		LogUtils.debug("MsgCenterActivity", "onDestroy", new Object[0]);
		super.onDestroy();
		LoadingDialog.release();
	}

	@Override
	public void finish() {
		LogUtils.debug("MsgCenterActivity", "call finish.", new Object[0]);
		LoadingDialog.release();
		super.finish();
	}

	public static String getTimeDifference(String start) {
		if (start == null) {
			return "";
		}
		String time;
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Calendar startDay = Calendar.getInstance();
			startDay.setTime(format.parse(start));
			Calendar today = Calendar.getInstance();
			long t = (today.getTimeInMillis() - startDay.getTimeInMillis()) / 1000;
			if (t <= 60 * 60 * 24) {
				if (60 * 60 * 24 >= t && t > 60 * 60) {//一天内并且大于1小时
					time = (t / (60 * 60)) + "小时前       ";
				} else if (60 * 60 >= t && t > 60) {//1小时内并且大于1分钟
					time = (t / 60) + "分钟前       ";
				} else if (60 >= t && t > 0) {//1分钟内
					time = "1分钟前     ";
				} else {
					time = null;
				}
			} else {
				if (60 * 60 * 24 * 30 >= t && t > 60 * 60 * 24) {//大于1天并且一个月内
					time = t / (60 * 60 * 24) + "天前         ";
				} else {//大于1个月
					if (t / (60 * 60 * 24 * 30) >= 3) {
						time = "3月前       ";
					} else {
						time = t / (60 * 60 * 24 * 30) + "月前         ";
					}
				}
			}
		} catch (Exception e) {
			return "";
		}
		return time;
	}

	@Override
	public void onViewPair(View src, View dst) {

	}

	@Override
	public void onViewVisibility(View v, boolean gainFocus) {
		if (gainFocus) {
			if (v == leftArrow) {
				if (currentPage > 1) {
					focusManager.requestRedraw();
					currentPage--;
					if (bTongJi == 0)
						showPageOfType(readType);
					else {
						dpos = currentPage - 1;
						if (readType == R.id.btn_read) {
							showDetailView(readMessages.get(dpos));
						} else {
							showDetailView(readedMessages.get(dpos));
						}
					}
					Animation right_in = AnimationUtils.loadAnimation(MsgCenterActivity.this, R.anim.msgservice_right_in);
					Animation right_out = AnimationUtils.loadAnimation(MsgCenterActivity.this, R.anim.msgservice_right_out);
					viewflipper.setInAnimation(right_in);
					viewflipper.setOutAnimation(right_out);
					viewflipper.showPrevious();
					new PageFlipThread().start();
				}
			} else if (v == rightArrow) {
				if (currentPage < totalPage) {
					focusManager.requestRedraw();
					currentPage++;
					if (bTongJi == 0)
						showPageOfType(readType);
					else {
						dpos = currentPage - 1;
						if (readType == R.id.btn_read) {
							showDetailView(readMessages.get(dpos));
						} else {
							showDetailView(readedMessages.get(dpos));
						}
					}
					Animation left_in = AnimationUtils.loadAnimation(MsgCenterActivity.this, R.anim.msgservice_left_in);
					Animation left_out = AnimationUtils.loadAnimation(MsgCenterActivity.this, R.anim.msgservice_left_out);
					viewflipper.setInAnimation(left_in);
					viewflipper.setOutAnimation(left_out);
					viewflipper.showPrevious();
					new PageFlipThread().start();
				}
			}
		}
	}

	// 标识加载消息、详情状态 : 0 = 加载，1= 详情
	public int bTongJi = 0;

	public final void showDetailView(Message personnal) {
		updateArrows();
		if (personnal == null) {
			LogUtils.error("MsgCenterActivity", "-------------buildDetailView is null ,return ", new Object[0]);
			return;
		}

		if (readType == R.id.btn_read) {
			readIds.add(personnal.getId());
		}
		if (currentPage > totalPage) {
			return;
		}

		include.removeAllViews();
		LinearLayout detailLayout = (LinearLayout) inflater.inflate(R.layout.msgservice_msgdetail, null);
		ImageView usericon = (ImageView) detailLayout.findViewById(R.id.msg_icon);
		TextView username = (TextView) detailLayout.findViewById(R.id.msg_uname);
		TextView pubtime = (TextView) detailLayout.findViewById(R.id.msg_pubtime);
		TextView title = (TextView) detailLayout.findViewById(R.id.msg_title);
		TextView detail = (TextView) detailLayout.findViewById(R.id.msg_detail);
		LinearLayout lay = (LinearLayout) detailLayout.findViewById(R.id.laymsg_content);
		lay.setNextFocusLeftId(R.id.arrowleft);
		lay.setNextFocusDownId(R.id.laymsg_content);
		lay.setNextFocusUpId(R.id.btn_readed);
		usericon.setImageResource(R.drawable.msgservice_icon_msg);
		username.setText(R.string.msg_user);
		String str = personnal.getPublishTime();
		if (str != null && !"".equals(str) && str.length() > 10) {
			pubtime.setText(str.substring(0, 10));
		} else {
			pubtime.setText(str);
		}
		title.setText(personnal.getTitle());
		detail.setText(personnal.getSummary());
		include.addView(detailLayout);
		detailLayout.setId(viewId);
		pageIndictor.setText(currentPage + "/" + totalPage);
		focusManager.attachFocusListener(lay);
		// 记录详情视图的 ID，用于之后把焦点置到该项上
		viewId = detailLayout.getId();
		focusManager.attachFocusListeners(rootLayout);
	}

	public final void showListPage(int pn, List<Message> items) {
		include.removeAllViews();
		if (items == null || items.size() == 0) {
			this.totalPage = 1;
			updateArrows();
			pageIndictor.setText(currentPage + "/" + 1);
			RelativeLayout nl = (RelativeLayout) inflater.inflate(R.layout.msgservice_msgnote, null);
			TextView note = (TextView) nl.findViewById(R.id.item_msgnote);
			if (readType == R.id.btn_read) {
				note.setText(R.string.msg_noread);
			} else {
				note.setText(R.string.msg_noreaded);
			}
			include.addView(nl);
			return;
		}
		if (pn > totalPage) {
			return;
		}
		int line = 4;
		int start = (pn - 1) * line;
		int stop = (pn * line);
		stop = stop >= items.size() ? items.size() : stop;
		pageMessages = (items.subList(start, stop));
		int postion = 0;
		LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (final Message personnal : pageMessages) {
			LinearLayout item = (LinearLayout) inflater.inflate(R.layout.msgservice_item_msg, null);
			flp.setMargins(0, 0, 0, 13);
			item.setLayoutParams(flp);

			item.setId(viewId + postion);
			ImageView usericon = (ImageView) item.findViewById(R.id.icon_umsg);
			TextView uname = (TextView) item.findViewById(R.id.msg_uname);
			TextView title = (TextView) item.findViewById(R.id.msg_title);
			TextView content = (TextView) item.findViewById(R.id.msg_content);
			TextView pubtime = (TextView) item.findViewById(R.id.msg_pubtime);
			uname.setText(R.string.msg_user);

			RelativeLayout layoutcontext = (RelativeLayout) item.findViewById(R.id.lay_linecontext);
			layoutcontext.setTag(postion);
			layoutcontext.setOnClickListener(new ItemClickListener(personnal));
			ImageView deletview = (ImageView) item.findViewById(R.id.btn_msgdel);
			if (readType == R.id.btn_read) {
				deletview.setVisibility(View.INVISIBLE);
				layoutcontext.setNextFocusRightId(R.id.arrowright);
				layoutcontext.setNextFocusLeftId(R.id.arrowleft);
			} else {
				deletview.setVisibility(View.VISIBLE);
				deletview.setNextFocusRightId(R.id.arrowright);
				layoutcontext.setNextFocusLeftId(R.id.arrowleft);
				deletview.setOnClickListener(new DeleteClickListener(personnal));
			}
			usericon.setImageResource(R.drawable.msgservice_icon_msg);
			title.setText(personnal.getTitle());
			content.setText(personnal.getSummary());
			String str = personnal.getPublishTime();

			if (readType == R.id.btn_read) {
				pubtime.setText(getTimeDifference(str));
			} else {
				if (str != null && !"".equals(str) && str.length() > 10) {
					pubtime.setText(str.substring(0, 10));
				} else {
					pubtime.setText(str);
				}
			}
			include.addView(item);
			focusManager.attachFocusListener(item);
			if (postion == pageMessages.size() - 1) {
				if (viewId <= item.getId()) {

				} else {
					viewId = item.getId();
				}
			}

			postion++;
		}
		pageIndictor.setText(String.format(Locale.getDefault(), "%d/%d", currentPage, totalPage));
		updateArrows();
		focusManager.attachFocusListeners(rootLayout);

	}

	public final void updateArrows() {
		if (totalPage < 2) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else if (currentPage < 2) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (currentPage > totalPage - 1) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}

	}

	public class PageFlipThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			focusHandler.sendEmptyMessage(readType);
		}

	}

	// clear all messages
	public final void clearAllMessages() {
		LoadingDialog.getInstance(this, new ViewStateHolder() {
			@Override
			public int getState() {

				if (readedMessages != null && readedMessages.size() > 0) {
					for (Message m : readedMessages) {
						DataProxy.getInstance().deleteMessage(m.getId());
					}
					readedMessages.clear();
				}
				return 0;
			}

			@Override
			public void setState(int state) {
				if (getContentLayout() != null) {
					getContentLayout().removeAllViews();
					RelativeLayout nl = (RelativeLayout) inflater.inflate(R.layout.msgservice_msgnote, null);
					TextView note = (TextView) nl.findViewById(R.id.item_msgnote);
					if (readType == R.id.btn_read) {
						note.setText(R.string.msg_noread);
					} else {
						note.setText(R.string.msg_noreaded);
					}
					getContentLayout().addView(nl);
				}
				getPageIndicator().setText("1/1");


			}
		}).show();

	}

	// 绑定删除按钮事件(确认删除当页内容，如果为当前最后一页，删除后前移一页)
	public final class DeleteClickListener implements OnClickListener {
		public Message personnal;

		public DeleteClickListener(Message s) {
			this.personnal = s;

		}

		@Override
		public void onClick(View view) {
			if (System.currentTimeMillis() - getLastDeleteClickTime() > DELAY_TIME) {
				displayToast(R.string.msg_toastdel);
				setLastDeleteClickTime(System.currentTimeMillis());
			} else {
				setLastDeleteClickTime(0L);
				getToast().cancel();
				deleteMessage2(personnal, getCurrentPage());
			}

		}
	}

	public final void deleteMessage2(final Message personnal, final int position) {
		LoadingDialog.getInstance(this, new ViewStateHolder() {
			@Override
			public int getState() {
				readedMessages.remove(personnal);
				DataProxy.getInstance().deleteMessage(personnal.getId());

				if (readedMessages.size() > 0) {
					int toalSize = readedMessages.size();
					int endPage = toalSize % 4 == 0 ? (toalSize / 4) : (toalSize / 4 + 1);
					totalPage = endPage;
				} else {
					totalPage = 1;
				}
				if (position > totalPage) {
					setCurrentPage(getTotalPages());
				}
				return 0;
			}

			@Override
			public void setState(int state) {

				showPageContent(getCurrentPage(), readedMessages);
				if (rootLayout.findViewById(getFirstItemId()) != null) {
					rootLayout.findViewById(getFirstItemId()).requestFocus();
				}

			}
		}).show();

	}

	@Override
	public void sendPageVisitedEvnoRio() {
		LogUtils.debug("Qos:TopicNewsActivity", "sendPageVisitedEvnoRio", new Object[0]);

		PageVisitedEvnoRio log = new PageVisitedEvnoRio();
		log.setPageName("MsgCenterPage");
		log.setPageType(PageVisitedEvnoRio.PAGE_TYPE_OTHER);
		log.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_OTHER);
		log.setContentCode("");
		log.setContentCategory("");

		log.setEnterTime(mEnterCurPageTime);
		log.setLeaveTime(mLeaveCurPageTime);

		ServiceLocator.getInstance().getStatsService().report(log);
	}

	public final class ItemClickListener implements OnClickListener {
		public Message personnal;

		public ItemClickListener(Message personnal) {
			this.personnal = personnal;
		}

		@Override
		public void onClick(View v) {
			int position = ((Integer) v.getTag()).intValue();
			if (personnal != null && !TextUtils.isEmpty(personnal.getUri())) {
				LogUtils.debug("MsgCenterActivity", "jump to uri:[" + personnal.getUri() + "]", new Object[0]);
				RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(personnal.getUri());
				removeMessageAfterDelay();
			} else {
				LogUtils.debug("MsgCenterActivity", "no need jump to empty uri:[]", new Object[0]);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				LogUtils.debug("MsgCenterActivity", "dpos : " + ((currentPage - 1) * LINE_COUNT_OFPAGE + position), new Object[0]);

				bundle.putInt("dpos", (currentPage - 1) * LINE_COUNT_OFPAGE + position);
				bundle.putInt("readtype", readType);
				intent.putExtras(bundle);
				intent.setClass(MsgCenterActivity.this, MsgDetailActivity.class);
				uiutils.startActivitySafely(MsgCenterActivity.this, intent);
			}
		}

		public void removeMessageAfterDelay() {
			LogUtils.debug("debugkk", "pBesMessage.getStatus():[" + personnal.getStatus() + "]", new Object[0]);
			if (personnal.getStatus() == 1) {
				return;
			}
			focusHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadingDialog.getInstance(MsgCenterActivity.this, new ViewStateHolder() {
						@Override
						public int getState() {
							LogUtils.debug("debugkk", "m_ReadMessages.size():[" + readMessages.size() + "]", new Object[0]);
							LogUtils.debug("debugkk", "m_Readedmesages.size():[" + readedMessages.size() + "]", new Object[0]);
							MsgCenterActivity.this.readMessages.remove(personnal);
							LogUtils.debug("debugkk", "m_ReadMessages.size():[" + readMessages.size() + "]", new Object[0]);
							DataProxy.getInstance().updateMessageById(personnal.getId(), 1);
							List<Message> shown = readType == R.id.btn_readed ? readedMessages : readMessages;
							if (shown.size() > 0) {
								int toalSize = shown.size();
								int endPage = toalSize % 4 == 0 ? (toalSize / 4) : (toalSize / 4 + 1);
								totalPage = endPage;
							} else {
								totalPage = 1;
							}

							if (getCurrentPage() > getTotalPages()) {
								setCurrentPage(getTotalPages());
							}
							return 0;
						}

						@Override
						public void setState(int state) {
							if (readType == R.id.btn_read) {
								LogUtils.debug("debugkk", "btn_read", new Object[0]);
								showPageContent(getCurrentPage(), readMessages);
							} else if (readType == R.id.btn_readed) {
								LogUtils.debug("debugkk", "btn_readed", new Object[0]);
								showPageContent(getCurrentPage(), readedMessages);
							}

							if (rootLayout.findViewById(getFirstItemId()) != null) {
								rootLayout.findViewById(getFirstItemId()).requestFocus();
							}

						}
					}).show();
				}
			}, 100);

		}
	}

	// 请求当前页更新
	private void showPageContent(int page, final List<Message> messages) {
		this.showListPage(page, messages);
	}


	@Override
	public void onStop() {
		super.onStop();
		try {
			focusManager.stopDrawing();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		loadHandler.removeCallbacks(timeOutRunnable);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}


	@Override
	public void onResume() {
		super.onResume();
		focusManager.ensureThread();
		init();
	}


	private LinearLayout getContentLayout() {
		return include;
	}

	public static class FocusHandler extends Handler {
		public final WeakReference<MsgCenterActivity> activityRef;

		public FocusHandler(MsgCenterActivity mainActivity) {
			this.activityRef = new WeakReference<>(mainActivity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				activityRef.get().requestButtonFocus(msg.what);
			}

		}
	}

	private int getTotalPages() {
		return totalPage;
	}

	private Button getAllClearButton() {
		return btn_readstatus;
	}

	private int getReadType() {
		return readType;
	}

	private int getCurrentPage() {
		return currentPage;
	}

	private TextView getReadButton() {
		return readButton;
	}

	private TextView getPageIndicator() {
		return pageIndictor;
	}

	private Toast getToast() {
		return mToast;
	}

	private long getLastDeleteClickTime() {
		return DeleteClickTime;
	}

	private int getFirstItemId() {
		return viewId;
	}

	private long setLastDeleteClickTime(long DeleteClickTime) {
		return this.DeleteClickTime = DeleteClickTime;
	}

	private List getReadIds() {
		return readIds;
	}

	private int setReadType(int value) {
		return readType = value;
	}

	private int setTotalPages(int value) {
		return totalPage = value;
	}

	private int setCurrentPage(int value) {
		return currentPage = value;
	}

	/**
	 * 切换标题及内容
	 * 1 - 切换页面显示
	 * 2 - 更新无己读列表
	 *
	 * @param type 分类
	 */
	public void switchReadType(final int type) {
		LoadingDialog.getInstance(this, new ViewStateHolder() {
			@Override
			public int getState() {
				readedMessages.clear();
				readMessages.clear();
				// 修改状态
				for (int id : (List<Integer>) getReadIds()) {
					DataProxy.getInstance().updateMessageById(id, 1);
				}
				requestLoadMessages();
				awaitLoading(MAX_LOADTIME);
				return 0;

			}

			@Override
			public void setState(int state) {
				if (type == R.id.btn_read) {
					updateTabStyle(R.id.btn_read);
					setCurrentPage(1);
					setReadType(R.id.btn_read);
					if (MsgCenterActivity.this.readMessages.size() > 0) {
						int toalSize = readMessages.size();
						int endPage = toalSize % 4 == 0 ? (toalSize / 4) : (toalSize / 4 + 1);
						setTotalPages(endPage);
					} else {
						setTotalPages(1);
					}
					getAllClearButton().setText(getString(R.string.msgservice_btn_readed_str));
					refreshPageOfType(R.id.btn_read);
				} else if (type == R.id.btn_readed) {
					updateTabStyle(R.id.btn_readed);
					setCurrentPage(1);
					setReadType(R.id.btn_readed);
					if (readedMessages.size() > 0) {
						int toalSize = readedMessages.size();
						int endPage = toalSize % 4 == 0 ? (toalSize / 4) : (toalSize / 4 + 1);
						setTotalPages(endPage);
					} else {
						setTotalPages(1);
					}


					getAllClearButton().setText(getString(R.string.msgservice_btn_allclear_sr));
					refreshPageOfType(R.id.btn_readed);
				}

			}
		}).show();
	}

	private void refreshPageOfType(int type) {
		showPageOfType(type);
	}

	private void displayToast(int resId) {
		showToast(resId);
	}


	public final void requestButtonFocus(int type) {
		if (rootLayout.findViewById(viewId) == null) {
			if (type == R.id.btn_read) {
				focusManager.suppressFocusOut = true;
				readButton.requestFocus();

			} else if (type == R.id.btn_readed) {

				focusManager.suppressFocusOut = true;
				readedButton.requestFocus();
			}
			updateArrows();
		} else {

			if (rootLayout.findViewById(viewId).getVisibility() == View.VISIBLE) {
				focusManager.suppressFocusOut = true;
				rootLayout.findViewById(viewId).requestFocus();
			}

			updateArrows();
		}
	}


	/**
	 * 显示在底部的Toast，由自定义View实现
	 */
	public final void showToast(int resId) {
		if (mToast == null) {
			mView = inflater.inflate(R.layout.msgservice_bottom_toast, null);
			tostview = (TextView) mView.findViewById(R.id.toastmessage);
			tostview.setText(resId);
			mToast = new Toast(this);

			showToastView();
		} else {
			tostview.setText(resId);

			showToastView();
		}
	}

	public final void showToastView() {
		if (mToast != null) {
			mToast.setGravity(Gravity.BOTTOM, 0, 50);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setView(mView);
			mToast.show();
		}
	}


	//  显示指定类型的列表
	public final void showPageOfType(int type) {
		if (type == R.id.btn_read) {
			this.showListPage(currentPage, readMessages);
		} else if (type == R.id.btn_readed) {
			showListPage(currentPage, readedMessages);
		}
	}





	public final void init() {
		this.readMessages = new ArrayList<>();
		this.readedMessages = new ArrayList<>();
		LoadingDialog.getInstance(this, new ViewStateHolder() {
			@Override
			public int getState() {
				LogUtils.debug("MsgCenterActivity", "---------ZyWaitingDlg---doInBackground() in", new Object[0]);
				try {
					requestLoadMessages();

					if (!awaitLoading(MAX_LOADTIME)) {
						return 0;
					}
					if (readMessages.size() > 0) {
						int toalSize = readMessages.size();
						int endPage = toalSize % 4 == 0 ? (toalSize / 4) : (toalSize / 4 + 1);
						setTotalPages(endPage);

					} else {
						int size = readedMessages.size();
						int endPage = size % 4 == 0 ? (size / 4) : (size / 4 + 1);
						setTotalPages(endPage);
					}


				} catch (Throwable e) {
					e.printStackTrace();
				}



				return 0;

			}

			@Override
			public void setState(int state) {
				focusManager.attachFocusListeners(rootLayout);
				updateTabStyle(R.id.btn_read);
				getAllClearButton().setText(getString(R.string.msgservice_btn_readed_str));
				setReadType(R.id.btn_read);
				setCurrentPage(1);
				getReadButton().requestFocus();
				showPageContent(getCurrentPage(), readMessages);
				getPageIndicator().setText(getCurrentPage() + "/" + getTotalPages());
			}
		}).show();

	}

	private void requestLoadMessages() {
		loadMessages();
	}
	private static final int LINE_COUNT_OFPAGE = 4;

	public final void loadMessages() {
		LogUtils.debug("MsgCenterActivity", "----loadMessage----", new Object[0]);
		if (!isloading) {
			isloading = true;
			loadMessagesAsync();
		}
	}



	public final boolean awaitLoading(long maxTime) {
		LogUtils.debug("MsgCenterActivity", "----waitWhenLoadingMsg----" + isloading, new Object[0]);
		boolean fallKeep = true;
		long startTime = System.currentTimeMillis();
		while (isloading) {
			if (fallKeep) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (System.currentTimeMillis() - startTime >= maxTime) {
					loadHandler.postDelayed(timeOutRunnable, 2000);
					fallKeep = false;
					break;
				}

			}
		}
		LogUtils.debug("MsgCenterActivity", "----waitWhenLoadingMsg---- return " + (fallKeep ? true : false), new Object[0]);
		return fallKeep ? true : false;
	}

	public Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(MsgCenterActivity.this, R.string.get_message_overtime_pls_refresh, Toast.LENGTH_LONG).show();
		}
	};



	public final void setLoadingDone() {
		isloading = false;
	}



	public final void loadMessagesAsync() {
		LogUtils.debug("MsgCenterActivity", "----loadingMessage----", new Object[0]);
		Observable
				.create(new ObservableOnSubscribe<Object>() {
					@Override
					public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
						try {
							List<Message> allBesMessage = DataProxy.getInstance().getAllMessages();
							LogUtils.debug("MsgCenterActivity", "------show messages-----------" + allBesMessage.size(), new Object[0]);
							Collections.sort(allBesMessage, new PublishTimeComparator());
							final List<Message> unread = new ArrayList<>();
							final List<Message> read = new ArrayList<>();
							for (int i = allBesMessage.size() - 1; i >= 0; i--) {
								Message personnal = allBesMessage.get(i);

								if (DataProxy.getInstance().checkMessageValid(personnal)) {
									if (personnal.getStatus() == 0) {
										unread.add(personnal);
									} else if (personnal.getStatus() == 1) {
										read.add(personnal);
									}
								}

							}
							loadHandler.post(new Runnable() {
								@Override
								public void run() {
									MsgCenterActivity.this.readMessages.addAll(unread);
									MsgCenterActivity.this.readedMessages.addAll(read);
								}
							});
						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							loadHandler.sendEmptyMessage(ISLOADING);
						}

						emitter.onComplete();

					}

				})
				.subscribeOn(Schedulers.io()).subscribe();

	}

	// 表头按钮事件
	public void onTabClick(View v) {
		bTongJi = 0;
		int id = v.getId();
		if (id == R.id.btn_read) {
			v.requestFocus();
			switchReadType(R.id.btn_read);
		} else if (id == R.id.btn_readed) {
			v.requestFocus();
			switchReadType(R.id.btn_readed);
		} else if (id == R.id.btimg_readtag) {
			if (readType == R.id.btn_read) {
				markAllAsRead();

			} else {
				// 全部删除（两次点击确认）
				if (System.currentTimeMillis() - DeleteClickTime > DELAY_TIME) {
					displayToast(R.string.msg_toastalldel);
					DeleteClickTime = System.currentTimeMillis();
				} else {
					DeleteClickTime = 0L;
					getToast().cancel();
					clearAllMessages();
				}
			}

		}
	}

	public final void markAllAsRead() {
		LoadingDialog.getInstance(MsgCenterActivity.this, new ViewStateHolder() {
			@Override
			public int getState() {

					for (Message personnal : readMessages) {
						readedMessages.add(personnal);
						DataProxy.getInstance().updateMessageById(personnal.getId(), 1);
					}
					MsgCenterActivity.this.readMessages.clear();
				return 0;

			}

			@Override
			public void setState(int state) {
				if (getContentLayout() != null) {
					getContentLayout().removeAllViews();
					RelativeLayout nl = (RelativeLayout) inflater.inflate(R.layout.msgservice_msgnote, null);
					TextView note = (TextView) nl.findViewById(R.id.item_msgnote);
					if (getReadType() == R.id.btn_read) {
						note.setText(R.string.msg_noread);
					} else {
						note.setText(R.string.msg_noreaded);
					}
					getContentLayout().addView(nl);
				}

			}
		}).show();
	}

	/**
	 * 改变标题按钮的选中状态
	 *
	 * @param res 要选中的按钮ID
	 */
	public void updateTabStyle(int res) {
		Resources resource = this.getResources();
		int color = resource.getColor(R.color.msg_color);
		int cp_color = resource.getColor(R.color.selected_color);
		readButton.setTextColor(color);
		readedButton.setTextColor(color);
		readButton.setBackgroundDrawable(null);
		readedButton.setBackgroundDrawable(null);
		if (res == R.id.btn_read) {
			readButton.setBackgroundResource(R.drawable.msgservice_msg_btn_pressed);
			readButton.setTextColor(cp_color);

		} else if (res == R.id.btn_readed) {
			readedButton.setBackgroundResource(R.drawable.msgservice_msg_btn_pressed);
			readedButton.setTextColor(cp_color);

		}
	}

	public final void initViews() {
		focusView = (SurfaceView) this.findViewById(R.id.zyfoucsview);
		readButton = (TextView) findViewById(R.id.btn_read);
		readedButton = (TextView) this.findViewById(R.id.btn_readed);
		btn_readstatus = (Button) this.findViewById(R.id.btimg_readtag);

		readButton.setOnHoverListener(hoverListener);
		readedButton.setOnHoverListener(hoverListener);
		btn_readstatus.setOnHoverListener(hoverListener);

		pageIndictor = (TextView) this.findViewById(R.id.msgpage);
		readButton.setNextFocusRightId(R.id.btn_readed);
		readedButton.setNextFocusRightId(R.id.btimg_readtag);
		viewflipper = (ViewFlipper) this.findViewById(R.id.layflipper);
		include = (LinearLayout) this.findViewById(R.id.layinclude);
		leftArrow = (ImageView) this.findViewById(R.id.arrowleft);
		rightArrow = (ImageView) this.findViewById(R.id.arrowright);
		focusManager = new FocusHighlighter(MsgCenterActivity.this, focusView);
		focusManager.setFocusInset(18);
		ListenerView = new DebouncedClickListener(focusManager) {
			@Override
			public void onDebouncedClick(View v) {
				onTabClick(v);
			}
		};
		focusManager.attachFocusListener(leftArrow);
		focusManager.attachFocusListener(rightArrow);

		focusManager.addFocusableView(leftArrow);
		focusManager.addFocusableView(rightArrow);

		readButton.setOnClickListener(ListenerView);
		readedButton.setOnClickListener(ListenerView);
		btn_readstatus.setOnClickListener(ListenerView);

	}

}
