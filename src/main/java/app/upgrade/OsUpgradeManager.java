/*
 * Checks for an OS upgrade through UpgradeProxy and reports it to an UpgradeListener.
 * queryUpgradeStatus runs the detection on an RxJava io thread; a successful result is cached in
 * upgradeResult, and its status picks the listener call. During a download a Timer polls the temp
 * file's size every two seconds and turns it into a percentage. Polling stops on completion or
 * when the file outgrows the expected size. installUpgrade passes the cached local file path and
 * the install mode to a started service, and getReleaseNote returns the cached description.
 */
package app.upgrade;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import app.upgrade3.UpgradeProxy;
import app.upgrade3.UpgradeResult;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import listener.UpgradeListener;

public class OsUpgradeManager implements UpgradeManager {
	private static final String MODULE = "OsUpgradeManager";
	public Context context = null;
	public UpgradeProxy upgradeRepo = null;
	/**
	 * Replaced only by a successful detection; the initial empty result stays until then, and a
	 * failed query keeps the last good one.
	 */
	public UpgradeResult upgradeResult = new UpgradeResult();
	public UpgradeListener listener = null;
	public File tmpDownloadFile = null;
	public int upgradeFileSize = 0;
	public Timer progressTimer = null;
	public TimerTask progressTask = null;

	public OsUpgradeManager(Context context) {
		this.initialize(context);
	}

	@Override
	public void queryUpgradeStatus() {
		LogUtils.debug(MODULE, "OsUpgradeManager--- queryUpgradeStatus Start", new Object[0]);
		Observable
			.create(new ObservableOnSubscribe<Object>() {
				@Override
				public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
					OsUpgradeManager.this.checkUpgradeStatus();
					emitter.onComplete();
				}
			})
			.subscribeOn(Schedulers.io())
			.subscribe();
	}

	@Override
	public void installUpgrade(int mode) {
		if (this.upgradeResult == null && this.context != null) {
			LogUtils.error(MODULE, "OsUpgradeManager--- mOSUpgradeResult = " + this.upgradeResult + " & mContext = " + this.context, new Object[0]);
			return;
		}
		String upgradeFilePath = this.upgradeResult.getLocalFile();
		LogUtils.debug(MODULE, "OsUpgradeManager--- installUpgradeNow btn_now onClick---upgradeFilePath : " + upgradeFilePath, new Object[0]);
		try {
			Intent intent = new Intent("bestv.ott.action.upgrade_intf");
			intent.putExtra("upgrade_file", upgradeFilePath);
			intent.putExtra("mode", mode);
			this.context.startService(intent);
		} catch (Exception e) {
			LogUtils.error("OsUpgradeManager", "OsUpgradeManager--- installUpgradeNow can not startservices : bestv.ott.action.upgrade_intf", new Object[0]);
		}

	}

	@Override
	public void setUpgradeListener(UpgradeListener upgradeListener) {
		this.listener = upgradeListener;
	}

	@Override
	public String getReleaseNote() {
		String data = null;
		if (this.upgradeResult != null) {
			data = StringUtils.safeString(upgradeResult.desc);
		} else {
			data = "";
		}
		return data;
	}

	@Override
	public String getVersionName() {
		return null;
	}

	/**
	 * A thrown detection error leaves status 0, treated as no upgrade. Status 5 reports an already
	 * finished download, 1 and 2 report a start and begin polling, and any other value calls
	 * onNoUpgrade. Without a listener only an error is logged.
	 */
	private void checkUpgradeStatus() {
		LogUtils.debug(MODULE, "OsUpgradeManager--- checkUpgradeStatus Start", new Object[0]);
		int osStatus = 0;
		try {
			osStatus = this.getOsUpgradeStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtils.debug(MODULE, "OsUpgradeManager--- checkUpgradeStatus osStatus : " + osStatus, new Object[0]);
		if (osStatus == 2 || osStatus == 1 || osStatus == 5) {
			if (this.listener != null) {
				if (osStatus == 5) {
					this.listener.onDownloadComplete();
				} else {
					this.listener.onDownloadStart();
					this.initDownloadProgressCounter();
				}
			} else {
				LogUtils.error(MODULE, "OsUpgradeManager--- mUpgradeListener is null", new Object[0]);
			}
		} else if (this.listener != null) {
			this.listener.onNoUpgrade();
		} else {
			LogUtils.error(MODULE, "OsUpgradeManager--- mUpgradeListener is null", new Object[0]);
		}

	}

	/**
	 * Synchronous call into UpgradeProxy; it returns 0 and keeps the old cache when the result
	 * object is null or the return code is non-zero.
	 */
	private int getOsUpgradeStatus() {
		new BesTVResult();
		BesTVResult result = this.upgradeRepo.detectOsVersion(this.context);
		UpgradeResult upgradeResult = (UpgradeResult)result.getResultObj();
		int status = 0;
		if (upgradeResult == null) {
			LogUtils.error(MODULE, "getOSUpgradeStatus is fail upgradeResult == null ", new Object[0]);
		} else if (result.getRetCode() == 0) {
			status = upgradeResult.getUpgradeStatus();
			this.upgradeResult = upgradeResult;
		} else {
			LogUtils.error(MODULE, "OsUpgradeManager--- getOSUpgradeStatus is fail retCode = " + result.getRetCode(), new Object[0]);
		}

		return status;
	}

	public void initialize(Context context) {
		this.context = context;
		this.upgradeRepo = UpgradeProxy.getInstance();
	}

	/**
	 * Does nothing when no result is cached. Otherwise it takes the temp path and expected size
	 * from the cache and cancels any earlier timer and task so only one polls. It then schedules
	 * updateDownloadProgress on the Timer's thread after 1 s and then every 2 s.
	 */
	private void initDownloadProgressCounter() {
		if (this.upgradeResult != null) {
			this.tmpDownloadFile = new File(this.upgradeResult.getLocalTempFile());
			this.upgradeFileSize = this.upgradeResult.getSoftSize();
			if (this.progressTimer != null) {
				this.progressTimer.cancel();
			}

			if (this.progressTask != null) {
				this.progressTask.cancel();
			}

			this.progressTimer = new Timer();
			this.progressTask = new TimerTask() {
				public void run() {
					OsUpgradeManager.this.updateDownloadProgress();
				}
			};
			this.progressTimer.schedule(this.progressTask, 1000L, 2000L);
		}

	}

	/**
	 * Runs on the Timer thread; -1 ends polling through abortDownload with an empty message, and
	 * every other value is forwarded as an update.
	 */
	private void updateDownloadProgress() {
		int progress = this.countProgress();
		LogUtils.debug(MODULE, "OsUpgradeManager--- updateDownloadProgress progress : " + progress, new Object[0]);
		if (progress != -1) {
			this.listener.onDownloadUpdate(progress);
		} else {
			this.abortDownload("");
		}

	}

	/**
	 * Compares the temp file's length with the expected size. Example: 1536 of 2048 bytes is 75.0%
	 * and returns 75; 15 of 2048 is about 0.73% and returns 1; 2100 of 2048 is over 100% and
	 * returns -1. A non-positive expected size also returns 1.
	 */
	private int countProgress() {
		LogUtils.debug(MODULE, "OsUpgradeManager--- enter countProgress", new Object[0]);
		if (this.tmpDownloadFile == null && this.upgradeFileSize <= 0) {
			LogUtils.error(MODULE, "OsUpgradeManager--- mTmpDownloadFile is " + this.tmpDownloadFile + "& mUpgradeFileSize is" + this.upgradeFileSize, new Object[0]);
			return 0;
		} else if (this.tmpDownloadFile.exists() && this.tmpDownloadFile.isFile()) {
			LogUtils.debug(MODULE, "countProgress()---downloadTempFile exists---length:" + this.tmpDownloadFile.length(), new Object[0]);
			int downloadedSize = (int)this.tmpDownloadFile.length();
			int totalSize = this.upgradeFileSize;
			double percent = (double)downloadedSize / (double)totalSize * 100.0D;
			return totalSize <= 0 ? 1 : (percent > 100.0D ? -1 : (percent > 1.0D ? (int)Math.floor(percent) : 1));
		} else {
			LogUtils.debug(MODULE, "OsUpgradeManager--- countProgress()---downloadTempFile not exists:", new Object[0]);
			// the finished file has the temp file's path minus its 5-character suffix
			String tempPath = this.tmpDownloadFile.getAbsolutePath();
			tempPath = tempPath.substring(0, tempPath.length() - 5);
			File completeFile = new File(tempPath);
			// Temp file gone but finished file present: polling stops and onDownloadComplete
			// fires, then 100 is returned and also sent as an update.
			if (completeFile.exists() && completeFile.isFile()) {
				this.completeDownload();
				LogUtils.debug(MODULE, "OsUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile is ok:)", new Object[0]);
				return 100;
			} else {
				LogUtils.debug(MODULE, "OsUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile not exists:(", new Object[0]);
				return 1;
			}
		}
	}

	/**
	 * Cancelling the Timer also discards its scheduled task; the message then goes to the
	 * listener, and the timer field stays set.
	 */
	public void abortDownload(String errorMsg) {
		this.progressTimer.cancel();
		this.listener.onUpgradeError(errorMsg);
	}

	/**
	 * Nulls both fields after cancelling so a later initDownloadProgressCounter creates a new
	 * pair; the listener call happens on the Timer thread.
	 */
	private void completeDownload() {
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}

		if (this.progressTask != null) {
			this.progressTask.cancel();
			this.progressTask = null;
		}

		this.listener.onDownloadComplete();
	}
}
