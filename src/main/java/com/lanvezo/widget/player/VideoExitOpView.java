/*
 * Abstract exit panel for the player. It holds an exit button, a favorite button and five
 * recommendation tiles, with a focus animation view drawn over whichever child is focused.
 * initViews inflates the layout, collects the tiles in order and wires the listeners. Each child's
 * key listener maps center or enter to its abstract action (onExit, onFavorite, or
 * onRecommendClick with the tile index) and hands back, left and right to commonDeal, which hides
 * the panel or moves focus. Focus changes fade the focused child almost out and start the overlay
 * animation on it.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.DoubleScaleMoveDrawView;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoExitOpView<T> extends FrameLayout implements
		View.OnFocusChangeListener {
	public static final String TAG = VideoExitOpView.class.getSimpleName();
	public VideoImageTextView exitView;
	public FavVideoImageTextView favoriteView;
	public View recmTipBg;
	public View recmTipImg;
	public View recmTipText;
	public List<IntelRecommendView> recommendViews;
	public DoubleScaleMoveDrawView focusAnimView;

	public VideoExitOpView(Context context) {
		super(context);
		initViews(context, null, 0);
	}

	public VideoExitOpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs, 0);
	}

	public VideoExitOpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs, defStyle);
	}

	public abstract void onExit();// 退出

	public abstract void onFavorite();// 收藏

	public abstract void onRecommendClick(int position);// 点击推荐

	public static  String getLogTag(){
		return TAG;
	}

	/**
	 * The key listeners use this for events that are not key-down or that arrive while the view is
	 * hidden. It returns true for the five navigation keys, so their other events, such as key-up,
	 * are consumed as well.
	 */
	public static boolean isExitKey(VideoExitOpView view, int keyCode) {
		return view.isNavKey(keyCode);
	}

	/**
	 * Every path returns true, so any key routed here is consumed. Left and right move focus to
	 * the nearest focusable view in that direction from focusview, and do nothing if the search
	 * finds none.
	 */
	public boolean commonDeal(int keyCode, View focusview) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			LogUtils.debug(TAG, "[commonDeal] KEYCODE_BACK", new Object[] {});
			hide();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			LogUtils.debug(TAG, "[commonDeal] KEYCODE_DPAD_LEFT",
					new Object[] {});
			View v = focusview.focusSearch(FOCUS_LEFT);
			if (v != null) {
				v.requestFocus();
			}
			return true;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			LogUtils.debug(TAG, "[commonDeal] KEYCODE_DPAD_RIGHT",
					new Object[] {});
			View v = focusview.focusSearch(FOCUS_RIGHT);
			if (v != null) {
				v.requestFocus();
			}
			return true;
		}
		default:
			return true;
		}

	}

	/**
	 * Tiles hidden here stay GONE until they are made visible again, because
	 * setRecmTipVisibility(VISIBLE) does not restore them.
	 */
	public void hide() {
		LogUtils.debug(TAG, "[hide]", new Object[] {});
		setVisibility(GONE);
		setRecmTipVisibility(GONE);
	}

	public final boolean isNavKey(int keyCode) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BACK:

		return true;
		default:
		return false;
	}
	}

	/**
	 * Runs at the end of initViews, after every child field and the tile list are filled, since it
	 * dereferences each of them.
	 */
	public void setupListeners() {
		exitView.setOnFocusChangeListener(this);
		favoriteView.setOnFocusChangeListener(this);
		for (IntelRecommendView v : recommendViews) {
			v.setOnFocusChangeListener(this);
		}
		exitView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only key-down events on a shown view trigger actions; keys outside the handled
				// set return false and pass on to other handlers.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& v.isShown()) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						onExit();
						return true;
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						LogUtils.debug(getLogTag(), "mExitView response",
								new Object[] {});
						return commonDeal(event.getKeyCode(), v);

					}
					return false;
				} else
					return isExitKey(VideoExitOpView.this,
							event.getKeyCode());
			}
		});
		favoriteView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& v.isShown()) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						onFavorite();
						return true;
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						LogUtils.debug(getLogTag(), "mFavoriteView response",
								new Object[] {});
						return commonDeal(event.getKeyCode(), v);
					}
					return false;
				} else
					return isExitKey(VideoExitOpView.this,
							event.getKeyCode());
			}
		});
		// Copying i into a final local gives each anonymous listener its own tile index, 0 to 4 in
		// the order the tiles are added in initViews.
		for (int i = 0; i < recommendViews.size(); i++) {
			final int position = i;
			recommendViews.get(i).setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& v.isShown()) {
						switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER:
							onRecommendClick(position);
							return true;
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_DPAD_LEFT:
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							LogUtils.debug(getLogTag(),
									"mRecommendImageViewList response",
									new Object[] {});
							return commonDeal(event.getKeyCode(), v);

						}
						return false;
					} else
						return isExitKey(VideoExitOpView.this,
								event.getKeyCode());
				}
			});
		}
	}

	public void initViews(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater.from(context).inflate(R.layout.video_exit_op_view, this,
				true);

		exitView = (VideoImageTextView) findViewById(R.id.video_exit_op_exit);
		favoriteView = (FavVideoImageTextView) findViewById(R.id.video_exit_op_favorite);
		recmTipBg = findViewById(R.id.video_exit_op_recm_tip_bg);
		recmTipImg = findViewById(R.id.video_exit_op_recm_tip_img);
		recmTipText = findViewById(R.id.video_exit_op_recm_tip_text);
		focusAnimView = (DoubleScaleMoveDrawView) 
				findViewById(R.id.exit_op_focus_anim_view);
	
		focusAnimView.setHideScaleItem(false);
		focusAnimView.setAnimationFlag(3);

		
		
		// This order defines the index passed to onRecommendClick: recommend_img_1 is 0 and
		// recommend_img_5 is 4.
		recommendViews = new ArrayList<IntelRecommendView>();
		recommendViews
				.add((IntelRecommendView) findViewById(R.id.recommend_img_1));
		recommendViews
				.add((IntelRecommendView) findViewById(R.id.recommend_img_2));
		recommendViews
				.add((IntelRecommendView) findViewById(R.id.recommend_img_3));
		recommendViews
				.add((IntelRecommendView) findViewById(R.id.recommend_img_4));
		recommendViews
				.add((IntelRecommendView) findViewById(R.id.recommend_img_5));

		setupListeners();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		if (hasFocus) {
			LogUtils.debug(TAG, "[onFocusChange] " + v.getAlpha(),
					new Object[] {});
			
			// While focused, children other than ImageViews are made almost transparent so the
			// focus animation view shows in their place, and their alpha returns to 1 when focus
			// is lost; ImageView children keep their alpha.
			if(!(v instanceof ImageView)) {
			v.setAlpha(0.01f);
			}
			focusAnimView.startDoubleScale(null, v);
		} else {
			if(!(v instanceof ImageView)) {
				v.setAlpha(1f);
			}
			focusAnimView.reset();

		}

	}

	/**
	 * Showing affects only the three tip views, while hiding also hides every recommendation tile.
	 */
	public void setRecmTipVisibility(int visible) {
		recmTipBg.setVisibility(visible);
		recmTipImg.setVisibility(visible);
		recmTipText.setVisibility(visible);

		if (visible == GONE) {
			for (IntelRecommendView view : recommendViews) {
				view.setVisibility(GONE);
			}
		}
	}

}
