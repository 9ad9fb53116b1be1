/*
 * Runs APK installs one at a time from a queue. installApk queues a task unless one with the same
 * key is still waiting, then calls checkInstall, which moves the queue head into mCurrent, sets
 * the installing flag and hands the file to installApkByPlatform. That method uses a
 * PackageInstaller session on API 21 and up, or a pm subprocess below that. Either path ends in
 * onInstall, which switches to the main thread. There afterInstall tells the task's callback,
 * clears mCurrent and the flag, and calls checkInstall again to start the next task.
 */
package com.lanvezo.ott.kit.silentInstall;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.annotation.SilentInstallAnnotation;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

public class ApkSerialInstaller implements InstallerCallback {
	private static final String TAG = "Silent:ApkSerialInstaller";

	/**
	 * Tasks waiting to be installed; checkInstall polls the head into mCurrent, so the running
	 * task is no longer in this queue.
	 */
	private ConcurrentLinkedQueue<ApkSerialInstallTask> mInstallTaskQueue = new ConcurrentLinkedQueue<>();

	/**
	 * True from when checkInstall dispatches a task until afterInstall finishes it; while it is
	 * set, checkInstall starts nothing.
	 */
	private AtomicBoolean mInstallingStatus = new AtomicBoolean(false);

	private static ApkSerialInstaller INSTANCE;
	/**
	 * The task being installed, or null when idle. afterInstall reads its callback, and the
	 * pre-Lollipop path reads its file path.
	 */
	private ApkSerialInstallTask mCurrent;

	private Context mContext;

	public ApkSerialInstaller(){
		mContext = GlobalContext.getInstance().getContext();
	}

	public static ApkSerialInstaller getInstance(){
		// Lazily creates the shared instance, checking again inside the class lock so two racing
		// callers build only one.
		if(INSTANCE == null){
			synchronized (ApkSerialInstaller.class){
				if(INSTANCE == null){
					INSTANCE = new ApkSerialInstaller();
				}
			}
		}
		return INSTANCE;
	}

	@SilentInstallAnnotation
	private void installApkByPlatform(final Context context,
									  final String filePath,
									  final InstallerCallback completeCallback){
		LogUtils.debug(TAG, "installApkByPlatform, filePath = " + filePath);

		// API 21 (Lollipop) and later use the PackageInstaller session; earlier versions run pm
		// install in a subprocess.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			LogUtils.debug(TAG, "call tryInstallInSilent on android >= 9.0");
			try {
			    // A false return means the session was not created, the copy failed or the commit
			    // threw an IOException. That false, or any Throwable, is reported at once. On
			    // true, the result arrives later from the session's onFinished into this
			    // installer's onInstall.
			    if (!InstallUtils.tryInstallInSilent(context, filePath, ApkSerialInstaller.this))
			        completeCallback.onInstall(false);
			} catch (Throwable e){
			    e.printStackTrace();
			    completeCallback.onInstall(false);
            }
		} else {
			LogUtils.debug(TAG, "call installApkInSilent on android < 9.0");
			Observable
					.create(new ObservableOnSubscribe<String>() {
						@Override
						public void subscribe(ObservableEmitter<String> e) throws Exception {
							// Stays empty if the install call throws, and an empty result counts
							// as failure below.
							String installMessage = "";
							try {
							    // The path comes from mCurrent, which checkInstall set just before
							    // this method was called.
							    installMessage = InstallUtils.installApkInSilent(mCurrent.filePath);
							} catch (Throwable throwable) {
							    throwable.printStackTrace();
                            }
							LogUtils.debug(TAG, "InstallUtils.installApkInSilent, result" +
                                    installMessage);

							e.onNext(installMessage);
							e.onComplete();
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<String>() {

						@Override
						public void accept(String t) throws Exception {
							boolean success = false;
							// Success is decided by whether the combined pm output contains
							// "Success" or "success".
							if (StringUtils.isNotNull(t) && t.contains("Success") || t.contains("success")) {
								success = true;
							}
							LogUtils.debug(TAG, "installApkInSilent, accept success = " + success);

							if(completeCallback != null){
								completeCallback.onInstall(success);
							}
						}
					});
		}
	}



	/**
	 *
	 * @param keyName 任务的唯一标识
	 * @param filePath 待安装文件路径
	 * @param callback 安装结果回调
	 */
	public void installApk(String keyName, String filePath, InstallerCallback callback){
		LogUtils.debug(TAG, "installApk");
		// Only waiting tasks are searched. The running task was already polled, so its key can be
		// queued again while it installs.
		ApkSerialInstallTask task = getInstallTask(keyName);
		if(task == null){
			LogUtils.debug(TAG, "installApk, add new SerialTask");
			mInstallTaskQueue.offer(new ApkSerialInstallTask(keyName, filePath, callback));
		}
		// 1.从任务列表中取第一个任务进行安装;2.安装任务未执行状态时，在onInstall()安装完成回调
		// 中也会检查
		checkInstall();
	}

	private ApkSerialInstallTask getInstallTask(String keyName){
		LogUtils.debug(TAG, "getInstallTask, keyName = " + keyName);
		if(mInstallTaskQueue.size() == 0){
			LogUtils.debug(TAG, "getInstallTask, mTaskList size = 0, return null");
			return null;
		}
		for(ApkSerialInstallTask task: mInstallTaskQueue){
			if(keyName.contentEquals(task.keyName)){
				LogUtils.debug(TAG, "getInstallTask, exists return " + task);
				return task;
			}
		}
		LogUtils.debug(TAG, "getInstallTask, return null");
		return null;
	}

	private void checkInstall(){
		LogUtils.debug(TAG, "checkInstall");
		if(mInstallingStatus.get()){
			LogUtils.debug(TAG, "checkInstall, is installing, return");
			return;
		}
		LogUtils.debug(TAG, "checkInstall, getFirst");
		// A task is taken only when none is current; an empty queue leaves mCurrent null and ends
		// here.
		if(mCurrent == null && mInstallTaskQueue.size() > 0){
			mCurrent = mInstallTaskQueue.poll();
		}
		LogUtils.debug(TAG, "checkInstall, mCurrent = " + mCurrent);
		if(mCurrent == null){
			LogUtils.debug(TAG, "checkInstall, mCurrent = null, return");
			return;
		}
		LogUtils.debug(TAG, "checkInstall, set installingStatus=true");
		// The flag is set before dispatching because a failure can be reported synchronously from
		// inside installApkByPlatform, and afterInstall must find it set to clear it.
		mInstallingStatus.compareAndSet(false, true);
		installApkByPlatform(mContext, mCurrent.filePath, ApkSerialInstaller.this);
	}

	/**
	 * 安装完成，可能在子线程回调，需要切换到主线程处理
	 * @param success 是否成功
	 */
	@Override
	public void onInstall(boolean success) {
		LogUtils.debug(TAG, "onInstall, dispatch result, success=" + success);
		// Session and PackageInstaller callbacks may arrive on other threads. Posting to the main
		// looper keeps afterInstall, mCurrent and checkInstall on one thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			afterInstall(success);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					afterInstall(success);
				}
			});
		}
	}

	private void afterInstall(boolean success){
		LogUtils.debug(TAG, "afterInstall, success = " + success);
		// The finished task's callback is notified before mCurrent is cleared, because it is only
		// reachable through mCurrent.
		if(mCurrent != null && mCurrent.callback != null){
			LogUtils.debug(TAG, "afterInstall, set onInstall result");
			mCurrent.callback.onInstall(success);
		}
		LogUtils.debug(TAG, "afterInstall, removeLast");
		if(mCurrent != null){
			mCurrent = null;
		}
		LogUtils.debug(TAG, "afterInstall, set installingStatus = false");
		mInstallingStatus.compareAndSet(true, false);
		LogUtils.debug(TAG, "afterInstall, done");
		// Starts the next queued task. When installs fail synchronously, this chains through
		// checkInstall and afterInstall until the queue is empty.
		checkInstall();
	}
}
