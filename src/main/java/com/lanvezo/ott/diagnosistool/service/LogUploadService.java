/*
 * Started service that zips the entries of the diagnosis log directory into one archive each time
 * it receives a start command, then hands that archive to LogUploader together with an optional
 * parameter bean taken from the intent. The upload result arrives asynchronously on the main
 * thread, where either outcome shows a toast and stops the service, and success also clears the
 * "diagnosis_log" preference. onCreate must run before any command because it sets appContext and
 * initialises DiagnosisApplication, which both the zip and upload steps rely on.
 */
package com.lanvezo.ott.diagnosistool.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ExtendUploadParamBean;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.IntentLogUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import app.diagnosis.DiagnosisApplication;

import app.diagnosis2.LogUploader;

import app.prefs.PreferencesUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

/**
 * 后台上传日志
 */
public class LogUploadService extends Service {

	private static final String TAG = "LogUploadService";

	public Context appContext = null;

	public LogUploadService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is driven only through start intents and a
		// bindService call makes this throw.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		LogUtils.debug(TAG  , "LogUploadService onCreate" , new Object[0]);
		LogUtils.debug( "LogUploadService onCreate...");
		DiagnosisApplication.getInstance().init(getApplication());
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentLogUtils.dump(TAG, intent);
		LogUtils.debug(TAG, "LogUploadService onStartCommand", new Object[0]);

		// When zipping fails the service stops for this startId without uploading; on success it
		// stays alive until an upload callback calls stopSelf.
		boolean ret = zipLogFiles();
		if (ret) {
			ExtendUploadParamBean param = null;
			Serializable obj = null;
			if (intent != null) {
				obj = intent.getSerializableExtra("EXTRA_PARAM");
			}
			// The extra is used only when it is an ExtendUploadParamBean, so a missing or
			// differently typed extra leaves param null and the upload proceeds without it.
			if (obj != null && (obj instanceof ExtendUploadParamBean)) {
				param = (ExtendUploadParamBean) obj;
			}
			// The returned flag only says whether the upload was subscribed, not whether it
			// succeeded.
			boolean uploadLogRet = uploadLogToServer(appContext, "fromErrDialog",
					param);
			LogUtils.debug(TAG,
					"uploadLogToServer" + uploadLogRet, new Object[0]);
		} else {
			stopSelf(startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public final boolean zipLogFiles() {
		boolean ret = false;
		LogUtils.debug(TAG, " zipFile begin ", new Object[0]);
		try {
			File dir = new File(DiagnosisApplication.getInstance().getLogDir(appContext));
			File zipfile = new File(DiagnosisApplication.getInstance().getTestLogZipPath(appContext));
	
			// Any previous archive is removed first so that each run zips the current logs into a
			// fresh file.
			if (zipfile.exists()) {
				zipfile.delete();
			}
			// A missing log directory is created for later runs, but the method still returns
			// false because there is nothing to zip yet.
			if (!dir.exists()) {
				dir.mkdir();
				return false;
			}

			File[] logfiles = dir.listFiles();
			// listFiles returns null when the directory cannot be read, and both that case and an
			// empty directory skip the upload.
			if (logfiles != null && logfiles.length != 0) {
				FileUtils.zipFiles(logfiles, zipfile);
				ret = true;
			} else {
				return false;
			}

		} catch (Exception e) {
			// Any exception thrown while zipping, including one from FileUtils.zipFiles, is logged
			// and turned into a false result.
			LogUtils.debug(TAG, "zip error ", new Object[0]);
			e.printStackTrace();
			ret = false;
		}
		LogUtils.debug(TAG, " zipFile finish ", new Object[0]);
		return ret;
	}

	// upload log
	public final boolean uploadLogToServer(Context context, String callWords,
			ExtendUploadParamBean param) {
		LogUtils.debug(TAG, " uploadLogToServer ", new Object[0]);
		boolean ret = false;
		try {
			LogUtils.debug("startuploadLogToServer.");
			// Subscribing only starts the upload, so ret becomes true as soon as the chain is set
			// up, and the real outcome reaches the consumers below on the main thread.
			LogUploader
					.getInstance()
					.uploadLog(
                            DiagnosisApplication.getInstance().getTestLogZipPath(context),
							callWords, param)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<BesTVResult>() {
						@Override
						public void accept(BesTVResult result) throws Exception {
							if (result.isSuccessed()) {
								LogUploadService.notifyUploadSuccess(LogUploadService.this);
							} else {
								LogUploadService.notifyUploadFailure(LogUploadService.this);
							}

						}

					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							// Errors emitted by the upload stream are treated the same as an
							// unsuccessful result.
							LogUploadService.notifyUploadFailure(LogUploadService.this);
						}
					});
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public static void notifyUploadSuccess(LogUploadService context){
		context.showUploadSuccess();
	}

	public final void showUploadSuccess(){
		Toast.makeText(appContext, R.string.dialog_finish_success, Toast.LENGTH_LONG).show();
		// After a successful upload the diagnosis_log preference is reset to an empty string
		// before the service stops.
		PreferencesUtils.saveString(
				getApplicationContext(),
				"diagnosis_log",
				"");
		stopSelf();
	}

	public static void notifyUploadFailure(LogUploadService context){
		context.showUploadFailure();
	}

	public final void showUploadFailure(){
		LogUtils.debug(TAG, " uploadLogToServer onFailure", new Object[0]);
		Toast.makeText(appContext, R.string.dialog_finish_fail, Toast.LENGTH_LONG).show();
		stopSelf();
	}
}
