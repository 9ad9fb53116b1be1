/*
 * Checks for an inside upgrade through UpgradeProxy and reports its state to an UpgradeListener.
 * queryUpgradeStatus runs the detection on an RxJava io thread. The result is cached only when the
 * detection succeeds, and its status picks the listener call. While a download runs, a Timer polls
 * the temp download file every two seconds and turns its size into a percentage. Polling stops
 * when the finished file appears or when the temp file grows past the expected size.
 * installUpgrade then hands the cached local file path to a service through an Intent.
 */
package app.upgrade;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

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

public class InsideUpgradeManager implements UpgradeManager{
	private static final String MODULE = "InsideUpgradeManager";
	public Context context = null;
	public UpgradeProxy upgradeRepo = null;
	/**
	 * Starts as an empty UpgradeResult and is replaced only by a successful detection, so a failed
	 * query keeps the previous result.
	 */
	public UpgradeResult insideUpgradeResultCache = new UpgradeResult();
	public UpgradeListener listener = null;
	public File tmpDownloadFile = null;
	/**
	 * Expected total size taken from the cached result; countProgress divides by it.
	 */
	public int upgradeFileSize = 0;
	/**
	 * The old timer and task are cancelled before a new pair is made, so only the newest timer
	 * keeps polling.
	 */
	public Timer progressTimer = null;
	public TimerTask progressTask = null;

	public InsideUpgradeManager(Context context) {
		initialize(context);
	}

	@Override
	public void queryUpgradeStatus() {
		LogUtils.debug(MODULE, "InsideUpgradeManager--- queryUpgradeStatus Start", new Object[0]);
		Observable.create(new ObservableOnSubscribe<Object>() {
				@Override
				public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
					InsideUpgradeManager.this.checkUpgradeStatus();
					emitter.onComplete();
				}
			})
			.subscribeOn(Schedulers.io())
			.subscribe();
	}


	@Override
	public String getVersionName() {
		String version = "";
		if (insideUpgradeResultCache != null) {
			version = StringUtils.safeString(insideUpgradeResultCache.getInsideLastedVersion());
		}
		return version;
	}

	@Override
	public void installUpgrade(int mode) {
		if (insideUpgradeResultCache == null && this.context != null) {
			LogUtils.error(MODULE, "InsideUpgradeManager --- installUpgradeNow mInsideUpgradeResult = " + insideUpgradeResultCache + " & mContext = " + this.context, new Object[0]);
		} else {
			String upgradeFilePath = insideUpgradeResultCache.getLocalFile();
			LogUtils.debug(MODULE, "InsideUpgradeManager --- installUpgradeNow  upgradeFilePath = " + upgradeFilePath, new Object[0]);
			try {
				Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.intf");
				intent.putExtra("upgrade_file", upgradeFilePath);
				uiutils.startInternalService(this.context, intent);
			} catch (Exception e) {
				LogUtils.error("InsideUpgradeManager", "InsideUpgradeManager --- installUpgradeNow can not startservices : bestv.ott.action.inside.upgrade.service.intf", new Object[0]);
			}
		}
	}

	@Override
	public void setUpgradeListener(UpgradeListener upgradeListener) {
		this.listener = upgradeListener;
	}

	@Override
	public String getReleaseNote() {
		return null;
	}

	/**
	 * An exception from the detection is swallowed and leaves the status at 0, which falls through
	 * to onNoUpgrade. Status 5 reports an already finished download. Statuses 1 and 2 report a
	 * start and begin progress polling. Any other value means no upgrade, and without a listener
	 * only an error is logged.
	 */
	private void checkUpgradeStatus() {
		LogUtils.debug(MODULE, "InsideUpgradeManager--- checkUpgradeStatus Start", new Object[0]);
		int insideStatus = 0;

		try {
			insideStatus = getInsideUpgradeStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtils.debug(MODULE, "InsideUpgradeManager--- insideStatus : " + insideStatus, new Object[0]);

		if (insideStatus == 2 || insideStatus == 1 || insideStatus == 5) {
			if (this.listener != null) {
				if (insideStatus == 5) {
					this.listener.onDownloadComplete();
				} else {
					this.listener.onDownloadStart();
					this.initDownloadProgressCounter();
				}
			} else {
				LogUtils.error(MODULE, "InsideUpgradeManager--- mUpgradeListener is null", new Object[0]);
			}
		} else if (this.listener != null) {
			this.listener.onNoUpgrade();
		} else {
			LogUtils.error(MODULE, "InsideUpgradeManager--- mUpgradeListener is null", new Object[0]);
		}

	}

	/**
	 * Blocking call into UpgradeProxy. A null result object or a non-zero return code yields
	 * status 0 and leaves the cache untouched. Only success stores the result that install,
	 * version and progress later read.
	 */
	private int getInsideUpgradeStatus() {
		new BesTVResult();
		BesTVResult result = this.upgradeRepo.detectInsideVersion(this.context);
		UpgradeResult upgradeResult = (UpgradeResult)result.getResultObj();
		int status = 0;
		if (upgradeResult == null) {
			LogUtils.error(MODULE, "getInsideUpgradeStatus is fail upgradeResult == null ", new Object[0]);
		} else if (result.getRetCode() == 0) {
			status = upgradeResult.getUpgradeStatus();
			this.insideUpgradeResultCache = upgradeResult;
		} else {
			LogUtils.error(MODULE, "getInsideUpgradeStatus is fail retCode = " + result.getRetCode(), new Object[0]);
		}

		return status;
	}

	/**
	 * Stores the context used for detection and install and takes the UpgradeProxy singleton; the
	 * constructor calls it.
	 */
	public void initialize(Context context) {
		this.context = context;
		this.upgradeRepo = UpgradeProxy.getInstance();
	}

	/**
	 * Takes the temp path and expected size from the cache and cancels any earlier timer and task.
	 * It then runs updateDownloadProgress on the Timer's own thread, first after 1 s and then
	 * every 2 s.
	 */
	private void initDownloadProgressCounter() {
		if (this.insideUpgradeResultCache != null) {
			this.tmpDownloadFile = new File(this.insideUpgradeResultCache.getLocalTempFile());
			this.upgradeFileSize = this.insideUpgradeResultCache.getSoftSize();
			LogUtils.debug(MODULE, "InsideUpgradeManager--- initDownloadProgressCounter mTmpDownloadFile = " + this.tmpDownloadFile + ", mUpgradeFileSize = " + this.upgradeFileSize, new Object[0]);
			if (this.progressTimer != null) {
				this.progressTimer.cancel();
			}

			if (this.progressTask != null) {
				this.progressTask.cancel();
			}

			this.progressTimer = new Timer();
			this.progressTask = new TimerTask() {
				public void run() {
					InsideUpgradeManager.this.updateDownloadProgress();
				}
			};
			this.progressTimer.schedule(this.progressTask, 1000L, 2000L);
		} else {
			LogUtils.error(MODULE, "InsideUpgradeManager--- initDownloadProgressCounter mUpgradeListener is null", new Object[0]);
		}

	}

	/**
	 * Runs on the Timer thread. A progress of -1 stops polling and reports an error with an empty
	 * message. Any other value, including 100 after completion, is passed on as an update.
	 */
	private void updateDownloadProgress() {
		int progress = this.countProgress();
		LogUtils.debug(MODULE, "InsideUpgradeManager--- updateDownloadProgress progress : " + progress, new Object[0]);
		if (progress != -1) {
			this.listener.onDownloadUpdate(progress);
		} else {
			this.progressTimer.cancel();
			this.listener.onUpgradeError("");
		}

	}

	/**
	 * Returns a percentage from 1 to 100, 0 when neither a temp file nor a size is known, or -1
	 * when the temp file exceeds the expected size.
	 */
	private int countProgress() {
		LogUtils.debug(MODULE, "enter countProgress", new Object[0]);
		if (this.tmpDownloadFile == null && this.upgradeFileSize <= 0) {
			LogUtils.error(MODULE, "InsideUpgradeManager--- countProgress mTmpDownloadFile is " + this.tmpDownloadFile + "& mUpgradeFileSize is" + this.upgradeFileSize, new Object[0]);
			return 0;
		} else if (this.tmpDownloadFile.exists() && this.tmpDownloadFile.isFile()) {
			LogUtils.debug(MODULE, "InsideUpgradeManager--- countProgress()---downloadTempFile exists---length:" + this.tmpDownloadFile.length(), new Object[0]);
			int downloadedSize = (int)this.tmpDownloadFile.length();
			int totalSize = this.upgradeFileSize;
			double percent = (double)downloadedSize / (double)totalSize * 100.0D;
			// Example: 512 of 2048 bytes gives 25.0, floored to 25. 10 of 2048 gives about 0.49
			// and is reported as 1, so progress never shows 0 while downloading. A non-positive
			// total also gives 1.
			return totalSize <= 0 ? 1 : (percent > 100.0D ? -1 : (percent > 1.0D ? (int)Math.floor(percent) : 1));
		} else {
			LogUtils.debug(MODULE, "InsideUpgradeManager--- countProgress()---downloadTempFile not exists:", new Object[0]);
			// the finished file has the temp file's path minus its 5-character suffix
			String tempPath = this.tmpDownloadFile.getAbsolutePath();
			tempPath = tempPath.substring(0, tempPath.length() - 5);
			File completeFile = new File(tempPath);
			// If the temp file is gone but the finished file exists, the timer stops and
			// onDownloadComplete fires. Only after that is 100 returned and sent as an update.
			if (completeFile.exists() && completeFile.isFile()) {
				this.completeDownload();
				LogUtils.debug(MODULE, "InsideUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile is ok:)", new Object[0]);
				return 100;
			} else {
				LogUtils.debug(MODULE, "InsideUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile not exists:(", new Object[0]);
				return 1;
			}
		}
	}

	private void completeDownload() {
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}

		if (this.progressTask != null) {
			this.progressTask.cancel();
			this.progressTask = null;
		}

		// Fires on the Timer thread; both fields are already null, so a later
		// initDownloadProgressCounter starts a fresh pair.
		this.listener.onDownloadComplete();
	}
}
