/*
 * Hosts playback of a stream named in the launching intent. onCreate starts a system-key watcher
 * that finishes the activity, builds a linked presenter and player, and adds a program fragment
 * and a hidden video-stream fragment. After onCreate returns, it parses the intent and reports an
 * event built from its "param" extra. onNewIntent releases the player, rebuilds it and parses the
 * new intent. Key events go to whichever fragment is visible, and both fragments share the same
 * presenter and player references.
 */
package com.lanvezo.ott.launcher.wrapper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.play.PlayController2;
import app.presenter.SmartPresenterWrapper;
import playerview.PlayerController;

import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;

public class SmartActivity extends BesTVBaseActivity {
	
	private static final String TAG = "SmartActivity";
	
	/**
	 * Linked both ways with presenter in initPlayer and handed to both fragments. It is released
	 * on a new intent and on destroy.
	 */
	public PlayController2 player;
	
	public PlayerController presenter;
	
	public VideoStreamFragment videoStreamFragment;
	public MediaPlayerFragment programFragment;
	
	public SysKeyWatcher keyWatcher;
	
	public FragmentManager fragmentManager;
	
	/**
	 * 是否可以弹出通用对话框
	 * 某些界面不能弹出对话框，由界面确定
	 * @return 默认可以弹出对话框
	 */
	@Override
	public boolean canShowDialog() {
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.debug(TAG, "[onCreate]", new Object[0]);
		super.onCreate(savedInstanceState);
        
        setupSysKeyWatcher();
        initPlayer();
        
        // Posting defers parseIntent until after onCreate has returned and the fragment
        // transactions have been queued.
        this.getWindow().getDecorView().post(new Runnable(){
			@Override
			public void run() {
				parseIntent(getIntent());
			}
        });
	}
	
	/**
	 * Runs on every create and every new intent. showFragment keeps the existing fragment
	 * instances, so a rebuild only swaps in the new presenter and player on them.
	 */
	public final void initPlayer(){
        presenter = new SmartPresenterWrapper(this);
		player = new PlayController2();
		player.setPresenter(presenter);
		presenter.setListener(player);
		
		setupFragments(player);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		LogUtils.debug(TAG, "[onNewIntent]", new Object[0]);
		super.onNewIntent(intent);
		// The old player is released before initPlayer replaces it, so two players are never live
		// at once.
		if (player != null) {
			player.release();
		}
		initPlayer();
		
		parseIntent(intent);
	}
	
	@Override
	public void resumePlay() {
		if(player!= null){
			player.resumeCurrentPlay();
		}
	}
	
	@Override
	public void stopPlay() {
		if(player != null){
			player.reset();
		}
	}
	
	@Override
	public boolean allowThrottle() {
		return true;
	}
	
    @Override
    public int getThrottleIntervalMin() {
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "300");
    }
    
	@Override
	public void onRestart() {
		LogUtils.debug(TAG, "[onRestart]", new Object[0]);
		// The program fragment is told about the restart before the base class handles it.
		if(programFragment!= null){
			programFragment.onActivityRestart();
		}
		super.onRestart();
	}
	
	@Override
	public void onStop() {
		LogUtils.debug(TAG, "[onStop]", new Object[0]);
		super.onStop();
		// Both fragments get position -1 when the activity stops.
		if(videoStreamFragment != null){
			videoStreamFragment.onPosition(-1);
		}
		if(programFragment != null) {
			programFragment.onPosition(-1);
		}
	}
	
	@Override
	public void onDestroy() {
		// The hash code tells apart instances when several are created and destroyed.
		LogUtils.debug(TAG, "onDestroy " + hashCode(), new Object[0]);
		if (player != null) {
			player.release();
		}
		if(keyWatcher != null){
			keyWatcher.stopWatch();
		}
		super.onDestroy();
	}
	
	/**
	 * 在有视频播放的时候，把此界面的按键事件交给视频片控制
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Relies on both fragments having been created in onCreate. The visible stream fragment
		// gets the key code; otherwise the program fragment gets the event. The base class handles
		// the key only if the fragment did not.
		if(videoStreamFragment.isVisible()){
			handle = videoStreamFragment.onKeyDown(getCurrentFocus(), keyCode, event);
		} else{
			handle = programFragment.onKeyDown(getCurrentFocus(), event);
		}
		
		return handle || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 视频片不可见的时候，把此界面的按键抬起事件交给节目片控制
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Key-up goes only to the program fragment, and only while the stream fragment is hidden.
		if(!videoStreamFragment.isVisible()){
			handle = programFragment.onKeyUp(getCurrentFocus(), event);
		}
		return handle || super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The stream fragment sees every key press before normal dispatch, and its result is
		// ignored. It may get the same press again through onKeyDown.
		if(videoStreamFragment.isVisible() && event.getAction() == KeyEvent.ACTION_DOWN){
			videoStreamFragment.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	
	public final void setupSysKeyWatcher(){
		keyWatcher = new SysKeyWatcher(this);
		// Any system key the watcher reports closes the activity.
		keyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener() {
			@Override
			public void onSysKeyPressed(int keyCode) {
				LogUtils.debug(TAG, "onSysKeyPressed keyCode = " + keyCode, new Object[0]);
				finish();
			}
		});
		keyWatcher.startWatch();
	}
	
	public final void setupFragments(PlayController2 player){
		fragmentManager = this.getSupportFragmentManager();
		// The program fragment is added first and the stream fragment second. The stream fragment
		// is then hidden in a separate transaction, so the program fragment starts out visible.
		showFragment(3, player);
		showFragment(2, player);
		
        fragmentManager.beginTransaction().hide(videoStreamFragment).commit();
	}
	
	// 类型3为节目片，其他类型为视频流片
	public final void showFragment(int type, PlayController2 player){
		// Unknown types fall through to the stream branch. The fragment is added to
		// android.R.id.content only if it is not already added, so later calls only refresh its
		// controller and presenter.
		Fragment fragment = null;
		switch (type) {
		case 3:
			if(programFragment == null){
				programFragment = new MediaPlayerFragment();
			}
			fragment = programFragment;
			programFragment.setController(presenter);
			programFragment.setPresenter(player);
			break;
			
		case 2:
		default:
			if(videoStreamFragment == null){
				videoStreamFragment = new VideoStreamFragment();
			}
			fragment = videoStreamFragment;
			videoStreamFragment.setController(presenter);
			videoStreamFragment.setPlayerPresenter(player);
			
			break;
		}
		
		if(!fragment.isAdded()){
			fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
	
	/**
	 * 解析intent传递过来的参数
	 * @param intent 参数
	 */
	public final void parseIntent(Intent intent) {
		LogUtils.debug(TAG, "[parseIntent]", new Object[0]);
		// A missing intent or a missing "param" extra closes the activity without playing.
		if (intent == null || intent.getStringExtra("param") == null) {
			LogUtils.debug(TAG, "[parseIntent] return intent == null", new Object[0]);
			finish();
			return;
		}
		
		/**
		 * 解析参数
		 */
		String param = intent.getStringExtra("param");
		String programCode = intent.getStringExtra("programCode");
		// Null was ruled out above, so this catches an empty param. programCode is never checked
		// and may be null.
		if (TextUtils.isEmpty(param)) {
			finish();
			return;
		}
		// The URL is the fixed action prefix followed directly by param. It is passed with
		// programCode to the presenter's reportEvent.
		String url = "bestv.ott.action.online.stream:" + param;
		presenter.reportEvent(-1, 2, 
				url, programCode);
	}
}
