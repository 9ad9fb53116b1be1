/*
 * Builds a full-screen player options dialog with six rows: favorite/skip-header, bitrate,
 * episode, ratio, speed and recommendations. Callers store data and listeners through setters, and
 * the first show runs onCreate, where initViews binds them into the rows. Each row's visibility is
 * decided there, from whether its data is present or, for speed, from a switch read at
 * construction. focusMenuItem shows the dialog, focuses a row and arms a five-second auto-hide
 * through MenuHandler, which key presses postpone. releaseResources drops the handler and home key
 * watcher on every dismissal path, and scheduleHide rebuilds them when the menu is shown again.
 */
package com.lanvezo.widget.menu.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.player.BitRateData;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.playerengine.ui.base.RatioType;
import com.lanvezo.widget.episode.EpisodeChooseMenuItemView;

import app.input.BaseDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import episode.OnEpisodeItemClickListener;

public class MediaPlayerOptionsMenu extends BaseDialog {

	private static final String TAG = "LMN:MediaPlayerOptionsMenu";
	/**
	 * The only message code MenuHandler acts on. scheduleHide posts it, and key-down and
	 * releaseResources remove it.
	 */
	private static final int MSG_UPDATE_TIMEOUT = 1;
    /**
     * Idle time in milliseconds after the last key release, or after focusMenuItem, before the
     * menu dismisses itself.
     */
    private static final long PLAYER_TIMEOUT_MS = 5000;
    /**
     * Gate checked by MenuHandler before it dismisses. releaseResources clears it when it drops a
     * handler, and it is set again whenever a new handler is made.
     */
    public boolean active = true;



    /**
     * Only enables or disables the speed items. Whether the speed row shows at all comes from
     * speedMenuVisible.
     */
    public boolean speedMenuEnabled;
    public List<PlaySpeedMenuItemView.SpeedOption> playbackSpeedList;
    public int curPlayingSpeed;

    /**
     * The episode row is shown only when this is non-null and not single. playingEpisodeIndex is
     * passed along with it to the row.
     */
    public ItemDetail itemDetail;
    public int playingEpisodeIndex;
    public OnEpisodeItemClickListener episodeItemClickListener;

    /**
     * Non-null only between initHomeKeyWatcher and releaseResources.
     */
    public HomeKeyWatcher homeKeyWatcher;

    /**
     * The row views stay null until onCreate, so setters that push into a view check for null
     * first and otherwise only store the value.
     */
    public FavoriteMenuItemView favoriteMenuItemView;
    public View.OnClickListener favoriteClickListener;
    public BitRateData bitRateData;
    public RatioType playerView;
    public boolean ratioSupported = true;

    public BitRateChooseMenuItemView bitrateMenuItemView;
    public BitRateChooseMenuItemView.OnBitrateItemClickListener bitrateItemClickListener;

    public EpisodeChooseMenuItemView episodeMenuItemView;

    public PlayRatioMenuItemView ratioMenuItemView;
    public PlayRatioMenuItemView.OnRatioItemClickListener ratioItemClickListener;
    public List<PlayRatioItemView.RatioItemData> ratioData;

    public PlaySpeedMenuItemView speedMenuItemView;
    public PlaySpeedMenuItemView.OnSpeedItemClickListener speedItemClickListener;
    public RelativeRecommendMenuItemView recommendMenuItemView;
    public RelativeRecommendMenuItemView.OnRecommendProgramItemClickListener recommendItemClickListener;
    public List<Program> recommendPrograms;
    /**
     * Null after releaseResources. scheduleHide recreates it when needed.
     */
    public MenuHandler handler;
    /**
     * Set only by closeMenu and never reset, so isClosing stays true for the rest of this
     * instance. Other dismissal paths leave it false.
     */
    public boolean closing = false;

    /**
     * favorite drives the row's favorite mark. favoriteLocked and favoriteVisible are passed to
     * setSkipHeaderState together with skipHeaderVisible.
     */
    public boolean favorite = false;
    public boolean favoriteLocked = false;
    public boolean favoriteVisible = false;
    public View.OnClickListener skipHeaderClickListener;
	//是否显示跳过片头
    public boolean skipHeaderVisible = "1".equals(AuthenProxy.getInstance().getLocalModuleService("TM_SKIP_HEADER_SWITCH"));
    //是否显示倍速播放
    public boolean speedMenuVisible = "1".equals(AuthenProxy.getInstance().getLocalModuleService("TM_TIMES_SPEED_PLAY_SWITCH"));

	public MediaPlayerOptionsMenu(Context context) {
		// With setCancelable(true), the back key dismisses the dialog without going through
		// dismissMenu. onStop still runs releaseResources in that case.
		super(context, R.style.MediaPlayerOptionsMenuDialog);
		setCancelable(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The menu key toggles the menu shut on key-down. Every other key cancels the pending
		// timeout on down and re-arms it on up, so holding a key keeps the menu open. Example: a
		// key released at 3.2 s moves the hide to 8.2 s.
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if (KeyEvent.KEYCODE_MENU == keyCode){
			if (action ==KeyEvent.ACTION_DOWN){
				if (isShowing()){
					dismissMenu();
				}
			}
		} else {
			if (KeyEvent.ACTION_DOWN == action){
				handler.removeMessages(MSG_UPDATE_TIMEOUT);
			} else if (KeyEvent.ACTION_UP == action){
				scheduleHide();
			}
		}

		// The event is always forwarded, so the rows still get focus navigation, including after
		// the menu key dismissed the menu.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_player_options_menu);
		setupWindow();

		// initViews reads the fields filled by the setters, so bitrate, episode and recommendation
		// data must be set before the first show. onCreate does not run again for later shows.
		initViews();
        initHomeKeyWatcher();

		// The handler is created after the views. onCreate runs on the first show only;
		// scheduleHide gives a menu shown again after release a fresh handler and home key watcher.
		handler = new MenuHandler(this);

        // Re-opens the MenuHandler gate for the handler just created.
        active = true;
	}

	public final void setupWindow() {
		Window window = getWindow();
		if(window == null) {
			return;
		}

		window.setWindowAnimations(R.style.menu_dialog_style);
		// Sizes the window to the full display width and height in pixels. No window means no
		// styling at all.
		window.setLayout(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
		window.setBackgroundDrawableResource(R.drawable.media_tip_bg);
	}

	/**
	 * Holds the menu only through a WeakReference, so a delayed timeout message queued in the
	 * looper does not keep the dialog strongly reachable.
	 */
	public static class MenuHandler extends Handler{
        public final WeakReference<MediaPlayerOptionsMenu> menuRef;

        public MenuHandler(MediaPlayerOptionsMenu menu) {
            this.menuRef = new WeakReference<>(menu);
        }

        @Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case MSG_UPDATE_TIMEOUT:
                    MediaPlayerOptionsMenu menu = menuRef.get();
                    // The menu may already have been collected, or released with active cleared.
                    // In either case the stale timeout does nothing.
                    if(menu != null && menu.active) {
                        menu.dismissMenu();
                    }
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Earlier pending timeouts are not removed here, so the earliest queued one still fires first.
	 * Key-down in dispatchKeyEvent is what clears them.
	 */
	public final void scheduleHide() {
        LogUtils.debug(TAG, "delayToHideOptionsMenu");

		// A null handler means releaseResources ran after a previous dismissal. Without this
		// branch, a menu shown again would have no handler to post to.
		if (handler == null) {
			// The handler and home key watcher are released on dismiss; a menu shown again gets
			// fresh ones.
			handler = new MenuHandler(this);
			active = true;
			if (homeKeyWatcher == null) {
				initHomeKeyWatcher();
			}
		}
		// obtainMessage takes a message from the pool already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.what = MSG_UPDATE_TIMEOUT;
		handler.sendMessageDelayed(msg, PLAYER_TIMEOUT_MS);
	}

	public final void dismissMenu(){
		// Releasing first means no queued timeout or home callback can act after dismissal. The
		// onStop that dismiss triggers then calls releaseResources again, which does nothing
		// because both fields are already null.
		releaseResources();
		dismiss();
	}

	public void closeMenu() {
	    // Marks the close as requested so isClosing can report it. The release-then-dismiss order
	    // matches dismissMenu.
	    closing = true;
		releaseResources();
		dismiss();
	}

	@Override
	public void onStop() {
	    LogUtils.debug(TAG, "[onStop]");
		super.onStop();
		releaseResources();
	}

	/**
	 * Safe to call repeatedly, because each part is guarded by its own null check. active is
	 * cleared only when a handler existed.
	 */
	public void releaseResources() {
		if(homeKeyWatcher != null) {
			homeKeyWatcher.stopWatch();
			homeKeyWatcher = null;
		}

		if(handler != null){
			// A null token removes every pending message and callback, which includes all queued
			// timeouts.
			handler.removeCallbacksAndMessages(null);
			handler = null;
            active = false;
		}
	}

	public final void initHomeKeyWatcher() {
		homeKeyWatcher = new HomeKeyWatcher(getContext());
		// A short home press dismisses directly and relies on onStop for release. A long press
		// only logs.
		homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
			@Override
			public void onHomeLongPressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
			}

			@Override
			public void onHomePressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
				dismiss();
			}
		});
		// The watcher runs until releaseResources stops it.
		homeKeyWatcher.startWatch();
	}

    /**
     * Requires setContentView to have run, since every row is looked up by id and used without a
     * null check. Bitrate, episode and recommendation listeners are handed over as values here.
     * Favorite, skip-header, speed and ratio clicks go through code that reads the listener fields
     * at click time, so later setter calls still reach those.
     */
    public final void initViews() {

        favoriteMenuItemView = findViewById(R.id.menu_item_favorite);
        favoriteMenuItemView.setFavorite(favorite);
        LogUtils.debug(TAG, "TM_TIMES_SPEED_PLAY_SWITCH isVisibleSkipHeader=" + skipHeaderVisible);
        // The skip-header part of the favorite row depends on the locked and visible flags plus
        // the module switch read at construction.
        favoriteMenuItemView.setSkipHeaderState(favoriteLocked, favoriteVisible, skipHeaderVisible);
        favoriteMenuItemView.setOnFavoriteMenuGotFocusListener(this::onFavoriteMenuGotFocus);
        favoriteMenuItemView.setOnFavoriteClickListener(new FavoriteMenuItemView.OnFavoriteClickListener() {
            @Override
            public void onSkipHeaderClick() {
                skipHeaderClickListener.onClick(favoriteMenuItemView);
            }

            @Override
            public void onFavoriteClick() {
                favoriteClickListener.onClick(favoriteMenuItemView);
            }
        });

        LogUtils.debug(TAG, "initViews,show bitrate menu view");
        bitrateMenuItemView = findViewById(R.id.menu_item_bitrate);
        bitrateMenuItemView.setOnFocusChangeListener(MediaPlayerOptionsMenu::onBitrateFocusChanged);
        bitrateMenuItemView.setOnBitrateMenuGotFocusListener(this::onBitrateMenuGotFocus);
        bitrateMenuItemView.setOnBitrateItemClickListener(bitrateItemClickListener);
        bitrateMenuItemView.setBitrateData(bitRateData);
        // The bitrate row shows only for non-null data with a non-null, non-empty entry list.
        if(bitRateData != null && bitRateData.getBitRateEntityList() != null && !bitRateData.getBitRateEntityList().isEmpty()) {
            bitrateMenuItemView.setVisibility(View.VISIBLE);
        } else {
            bitrateMenuItemView.setVisibility(View.GONE);
        }

        LogUtils.debug(TAG, "initViews,show episode menu view");
        episodeMenuItemView = findViewById(R.id.menu_item_episode);
        episodeMenuItemView.setOnFocusChangeListener(MediaPlayerOptionsMenu::onEpisodeFocusChanged);
        episodeMenuItemView.setOnEpisodeMenuGotFocusListener(this::onEpisodeMenuGotFocus);
        episodeMenuItemView.setOnEpisodeItemClickListener(episodeItemClickListener);
        episodeMenuItemView.bindItemDetail(itemDetail, playingEpisodeIndex);
        // A null detail or a single-item detail hides the episode row.
        if(itemDetail != null && !itemDetail.isSingle()) {
            episodeMenuItemView.setVisibility(View.VISIBLE);
        } else {
            episodeMenuItemView.setVisibility(View.GONE);
        }

        LogUtils.debug(TAG, "initViews,show ratio menu view");
        ratioMenuItemView = findViewById(R.id.menu_item_ratio);
        ratioMenuItemView.setSupportRatioData(ratioData);
        ratioMenuItemView.setCurRatio(playerView, ratioSupported);
        // The ratio items are always enabled. Only the data list decides whether the row shows.
        ratioMenuItemView.setItemEnabled(true);
        if(ratioData != null && !ratioData.isEmpty()) {
            ratioMenuItemView.setVisibility(View.VISIBLE);
        } else {
            ratioMenuItemView.setVisibility(View.GONE);
        }
        ratioMenuItemView.setOnRatioItemClickListener(this::notifyRatioItemClick);
        ratioMenuItemView.setOnRatioMenuTitleGotFocusListener(this::onRatioMenuGotFocus);

        LogUtils.debug(TAG, "initViews,show speed menu view");
        speedMenuItemView = findViewById(R.id.menu_item_speed);
        speedMenuItemView.setSupportPlaySpeedData(playbackSpeedList);
        showSpeedMenuItemView2(speedMenuItemView,speedMenuEnabled);
        speedMenuItemView.setCurPlayingSpeed(curPlayingSpeed);
        speedMenuItemView.setItemEnabled(speedMenuEnabled);
        speedMenuItemView.setOnSpeedItemClickListener(this::notifySpeedItemClick);
        speedMenuItemView.setOnSpeedMenuTitleGotFocusListener(this::onSpeedMenuTitleGotFocus);
        LogUtils.debug(TAG, "TM_TIMES_SPEED_PLAY_SWITCH isVisibleSpeedMenu=" + speedMenuVisible);
        // Visibility depends only on the module switch. A null or empty speed list does not hide
        // the row.
        if(!speedMenuVisible){
            speedMenuItemView.setVisibility(View.GONE);
        }else{
            speedMenuItemView.setVisibility(View.VISIBLE);
        }

        recommendMenuItemView = findViewById(R.id.menu_item_recommend);
        recommendMenuItemView.setOnRecommendMenuGotFocusListener(this::onMenuGotFocus);
        recommendMenuItemView.setOnRecommendProgramItemClickListener(recommendItemClickListener);
        recommendMenuItemView.setRecommendPrograms(recommendPrograms);
        // A null or empty list hides the recommendation row.
        if(recommendPrograms != null && !recommendPrograms.isEmpty()) {
            recommendMenuItemView.setVisibility(View.VISIBLE);
        } else {
            recommendMenuItemView.setVisibility(View.GONE);
        }

    }

    /**
     * Every focus handler below follows the same pattern: it expands its own row and collapses the
     * others. The episode row is reset with resetTitleStyle instead of collapsed.
     */
    private void onSpeedMenuTitleGotFocus() {
        LogUtils.debug(TAG, "[onSpeedMenuTitleGotFocus]");
        favoriteMenuItemView.collapse();
        episodeMenuItemView.resetTitleStyle();
        bitrateMenuItemView.collapse();
        speedMenuItemView.expand();
        recommendMenuItemView.collapse();
        ratioMenuItemView.collapse();
    }

    /**
     * Focus handler for the recommendation row.
     */
    private void onMenuGotFocus() {
        LogUtils.debug(TAG, "[onMenuGotFocus]");
        favoriteMenuItemView.collapse();
        recommendMenuItemView.expand();
        bitrateMenuItemView.collapse();
        episodeMenuItemView.resetTitleStyle();
        speedMenuItemView.collapse();
        ratioMenuItemView.collapse();
    }

    public final void showSpeedMenuItemView2(PlaySpeedMenuItemView itemView, boolean show){

        LogUtils.debug(TAG, "showSpeedMenuItemView() itemView = " + itemView + " ,show = " + show);

    }

    private void onFavoriteMenuGotFocus() {
        LogUtils.debug(TAG, "[onFavoriteMenuGotFocus]");
        favoriteMenuItemView.expand();
        bitrateMenuItemView.collapse();
        episodeMenuItemView.resetTitleStyle();
        speedMenuItemView.collapse();
        recommendMenuItemView.collapse();
        ratioMenuItemView.collapse();

    }

    public static void onBitrateFocusChanged(View v, boolean hasFocus) {
        LogUtils.debug(TAG, "mBitrateMenuItemView.[onFocusChange], hasFocus: " + hasFocus);

    }


    private void onBitrateMenuGotFocus() {
        LogUtils.debug(TAG, "[onBitrateMenuGotFocus]");
        favoriteMenuItemView.collapse();
        bitrateMenuItemView.expand();
        episodeMenuItemView.resetTitleStyle();
        speedMenuItemView.collapse();
        recommendMenuItemView.collapse();
        ratioMenuItemView.collapse();
    }

    public static void onEpisodeFocusChanged(View v, boolean hasFocus) {
        LogUtils.debug(TAG, "mEpisodeMenuItemView.[onFocusChange], hasFocus: " + hasFocus);
    }

    private void onRatioMenuGotFocus() {
        LogUtils.debug(TAG, "[onRatioMenuGotFocus]");
        ratioMenuItemView.expand();
        favoriteMenuItemView.collapse();
        recommendMenuItemView.collapse();
        bitrateMenuItemView.collapse();
        episodeMenuItemView.resetTitleStyle();
        speedMenuItemView.collapse();

    }

    /**
     * The episode row opens its index chooser instead of expand, and is the one row not reset
     * here.
     */
    private void onEpisodeMenuGotFocus() {
        LogUtils.debug(TAG, "[onEpisodeMenuGotFocus]");
        favoriteMenuItemView.collapse();
        episodeMenuItemView.showIndexChoose();
        bitrateMenuItemView.collapse();
        speedMenuItemView.collapse();
        recommendMenuItemView.collapse();
        ratioMenuItemView.collapse();
    }

	/**
	 * Returns a row code: episode 1, bitrate 0, speed 2, recommend 3, favorite 4, ratio 5, or -1
	 * when none is visible. Example: episode hidden, bitrate and speed visible, priority 2. The
	 * first pass focuses bitrate (0), then 0 differs from 2 and speed is visible, so speed takes
	 * focus and 2 is returned.
	 */
	public int focusMenuItem(int itemId, boolean exactlyItem, int priority) {
	    // show() runs onCreate on the first call, so the row views exist before their visibility
	    // is read below.
	    show();
	    int foundItem = -1;
        // First pass: the first visible row in this fixed order takes focus.
        if (episodeMenuItemView.getVisibility() == View.VISIBLE) {
            episodeMenuItemView.requestFocus();
            foundItem = 1;
        } else if (bitrateMenuItemView.getVisibility() == View.VISIBLE) {
	        bitrateMenuItemView.requestFocus();
	        foundItem = 0;
        } else if(speedMenuItemView.getVisibility() == View.VISIBLE) {
            speedMenuItemView.requestFocus();
            foundItem = 2;
        }  else if(recommendMenuItemView.getVisibility() == View.VISIBLE) {
            recommendMenuItemView.requestFocus();
            foundItem = 3;
        }  else if(favoriteMenuItemView.getVisibility() == View.VISIBLE) {
            favoriteMenuItemView.requestFocus();
            foundItem = 4;
        } else if(ratioMenuItemView.getVisibility() == View.VISIBLE) {
            ratioMenuItemView.requestFocus();
            foundItem = 5;
        }

        // With no visible row the menu closes at once and -1 is returned without arming a timeout.
        if(episodeMenuItemView.getVisibility() != View.VISIBLE
            && bitrateMenuItemView.getVisibility() != View.VISIBLE
            && speedMenuItemView.getVisibility() != View.VISIBLE
            && recommendMenuItemView.getVisibility() != View.VISIBLE
            && favoriteMenuItemView.getVisibility() != View.VISIBLE
            && ratioMenuItemView.getVisibility() != View.VISIBLE) {
            dismissMenu();
        } else {
            // A hidden priority row leaves the first-pass row focused and its code returned.
            if (foundItem != priority) {
                // prefer the requested menu item when it is visible
                if (priority == 0 && bitrateMenuItemView.getVisibility() == View.VISIBLE) {
                    bitrateMenuItemView.requestFocus();
                    foundItem = 0;
                } else if (priority == 1 && episodeMenuItemView.getVisibility() == View.VISIBLE) {
                    episodeMenuItemView.requestFocus();
                    foundItem = 1;
                } else if(priority == 2 && speedMenuItemView.getVisibility() == View.VISIBLE) {
                    speedMenuItemView.requestFocus();
                    foundItem = 2;
                } else if(priority == 3 && recommendMenuItemView.getVisibility() == View.VISIBLE) {
                    recommendMenuItemView.requestFocus();
                    foundItem = 3;
                } else if(priority == 4 && favoriteMenuItemView.getVisibility() == View.VISIBLE) {
                    favoriteMenuItemView.requestFocus();
                    foundItem = 4;
                } else if(priority == 5 && ratioMenuItemView.getVisibility() == View.VISIBLE) {
                    ratioMenuItemView.requestFocus();
                    foundItem = 5;
                }
            }
            // Also rebuilds the handler and watcher if a previous dismissal released them.
            scheduleHide();
        }

	    return foundItem;
	}

	public boolean isClosing() {
	    return closing;
    }

    public void setOnBitrateItemClickListener(BitRateChooseMenuItemView.OnBitrateItemClickListener onBitrateItemClickListener) {
	    bitrateItemClickListener = onBitrateItemClickListener;
    }

    /**
     * Only stored. The episode row picks it up in initViews on the first show.
     */
    public void setItemDetail(ItemDetail detail, int playingEpisodeIndex) {
        LogUtils.debug(TAG, "setItemDetail itemDetail=" + (detail == null ? "null" : detail.toString()) + ", playingEpisodeIndex=" + playingEpisodeIndex);
        this.itemDetail = detail;
        this.playingEpisodeIndex = playingEpisodeIndex;
    }

	public void setEpisodeItemClickListener(OnEpisodeItemClickListener listener) {
        this.episodeItemClickListener = listener;
    }

	/**
	 * Pushed into the speed row right away once views exist, and stored for initViews otherwise.
	 */
	public void setPlaybackSpeedList(List<PlaySpeedMenuItemView.SpeedOption> speedData) {
	    LogUtils.debug(TAG, "[setPlaybackSpeedList], speedData: " + speedData);
        this.playbackSpeedList = speedData;
        if(speedMenuItemView != null) {
            speedMenuItemView.setSupportPlaySpeedData(speedData);
        }
    }

	public void setPlayingSpeed(int speed) {
	    LogUtils.debug(TAG, "[setCurPlayingSpeed], curPlayingSpeed: " + speed);
	    this.curPlayingSpeed = speed;
	    if(speedMenuItemView != null) {
            speedMenuItemView.setCurPlayingSpeed(speed);
        }
    }


    public void setOnSpeedItemClickListener(PlaySpeedMenuItemView.OnSpeedItemClickListener itemClickListener) {
	    this.speedItemClickListener = itemClickListener;
    }

    /**
     * Enables or disables the speed items only. It never changes the row's visibility.
     */
    public void setSpeedMenuEnabled(boolean enabled) {
	    this.speedMenuEnabled = enabled;
	    if(speedMenuItemView != null) {
            speedMenuItemView.setItemEnabled(enabled);
        }
    }

    public void setOnRecommendProgramItemClickListener(RelativeRecommendMenuItemView.OnRecommendProgramItemClickListener listener) {
        this.recommendItemClickListener = listener;
    }

    /**
     * Only stored. It is read once by initViews.
     */
    public void setRecommendPrograms(List<Program> recommendPrograms) {
	    this.recommendPrograms = recommendPrograms;
    }


    private void notifySpeedItemClick(int speed) {
        // The listener is read at click time, so setting it after the first show still takes
        // effect.
        speedItemClickListener.onSpeedItemClick(speed);
    }

    /**
     * Despite the name, this sets the locked and visible flags passed to setSkipHeaderState,
     * always with the construction-time switch.
     */
    public void setFavorite(boolean locked, boolean visible) {
        this.favoriteVisible = visible;
        this.favoriteLocked = locked;
        if(favoriteMenuItemView != null) {
            favoriteMenuItemView.setSkipHeaderState(locked, visible, skipHeaderVisible);
        }

	}

    public void setRatioData(List<PlayRatioItemView.RatioItemData> ratioData) {
        this.ratioData = ratioData;
        if(ratioMenuItemView != null) {
            ratioMenuItemView.setSupportRatioData(ratioData);
        }
    }

    private void notifyRatioItemClick(PlayRatioItemView.RatioItemData ratioData) {
        // With no listener set, a ratio selection is ignored.
        if(ratioItemClickListener != null) {
            ratioItemClickListener.onRatioItemSelected(ratioData);
        }
    }

    public void setOnRatioItemClickListener(PlayRatioMenuItemView.OnRatioItemClickListener listener) {
        this.ratioItemClickListener = listener;
    }



    /**
     * The ratio row gets the player and the flag together, both now and in initViews.
     */
    public void setPlayer(RatioType player, boolean ratioSupported) {
        this.playerView = player;
        this.ratioSupported = ratioSupported;
        if(ratioMenuItemView != null) {
            ratioMenuItemView.setCurRatio(player, ratioSupported);
        }
    }

    /**
     * Only stored. Bitrate row visibility is decided from it in initViews.
     */
    public void setBitRateData(BitRateData bitRateData) {
	    this.bitRateData = bitRateData;
    }

    public void setOnFavoriteClickListener(View.OnClickListener favoriteClickListener) {
        this.favoriteClickListener = favoriteClickListener;
    }

    /**
     * Updates the favorite mark on the row immediately when the view exists.
     */
    public void setFavorite2(boolean favorite) {
        this.favorite = favorite;
        if(favoriteMenuItemView != null) {
            favoriteMenuItemView.setFavorite(favorite);
        }
    }

    public void setOnSkipHeaderClickListener(View.OnClickListener skipHeaderClickListener) {
        this.skipHeaderClickListener = skipHeaderClickListener;
    }

    // The names the detail page (VideoDetailActivity) and the home player (MediaPlayerFragment)
    // call this menu by.

    public void setFavoriteState(boolean locked, boolean visible) {
        // setFavoriteState and setSkipHeader both end in setFavorite, so whichever is called last
        // sets the flags.
        setFavorite(locked, visible);
    }

    public void setSkipHeader(boolean locked, boolean visible) {
        setFavorite(locked, visible);
    }

    public void setSpeedEnabled(boolean enabled) {
        // setSpeedEnabled and setSpeedSupported write the same field, so the later call wins.
        setSpeedMenuEnabled(enabled);
    }

    public void setSpeedSupported(boolean supported) {
        setSpeedMenuEnabled(supported);
    }

    public void setSpeed(int speed) {
        setPlayingSpeed(speed);
    }

    public void setSpeedOptions(List<PlaySpeedMenuItemView.SpeedOption> speedData) {
        setPlaybackSpeedList(speedData);
    }

    public void setBitRates(BitRateData bitRateData) {
        setBitRateData(bitRateData);
    }

    public void setEpisodes(ItemDetail detail, int playingEpisodeIndex) {
        setItemDetail(detail, playingEpisodeIndex);
    }

    public void setRatios(List<PlayRatioItemView.RatioItemData> ratioData) {
        setRatioData(ratioData);
    }

    public void setSelectedRatio(RatioType ratio, boolean aimForWidth) {
        // aimForWidth is stored as ratioSupported.
        setPlayer(ratio, aimForWidth);
    }

    /** Shows the menu with the given item focused; see focusMenuItem. */
    public int show(int itemId, boolean exactlyItem, int priority) {
        // itemId and exactlyItem are passed through, but only priority affects which row gets
        // focus.
        return focusMenuItem(itemId, exactlyItem, priority);
    }

    /** Drops every listener, so a dismissed menu keeps no page alive. */
    public void clearListeners() {
        episodeItemClickListener = null;
        favoriteClickListener = null;
        bitrateItemClickListener = null;
        ratioItemClickListener = null;
        speedItemClickListener = null;
        recommendItemClickListener = null;
        skipHeaderClickListener = null;
    }
}
