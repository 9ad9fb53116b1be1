/*
 * Process-wide holder of login flags and two terminal records, persisted as JSON files in the app
 * files directory. init derives opened state and a key from the stored user id. Unless the app
 * version changed, init then checks whether this is the same device boot as the last login.
 * Version 1 reloads the saved records and sets all four flags; version 2 starts the auto-login
 * service. setLogined(true) saves the records and writes a boot marker, so a later init in the
 * same boot can detect it. The marker is a saved boot timestamp when ConfigManager is ready and a
 * system property otherwise.
 */
package com.lanvezo.ott.authen.cache;

import android.os.SystemClock;

import com.lanvezo.ott.annotation.AnnoDataCacheIsRestarted;
import com.lanvezo.ott.annotation.AnnoDataCacheSetRestartedFlag;
import com.lanvezo.ott.utils.FeatureVersionCheck;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config.ConfigManager;
import app.config.SysPropertiesProxy;

import java.text.SimpleDateFormat;

import authen.ott.AuthenOttContext;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class DataCache {
	
	public static final int LOGIN_MIN_INTERVAL_IN_MIN = 30;
	private static final String TAG = "DataCache";
	private static DataCache mInstance;

	private static final String PRE_KEY_SYS_START_TIME = "sys.start_time";
	/**
	 * System property used as the same-boot marker when ConfigManager is not ready.
	 */
	private static final String SYS_PROPERTY_LOGINED = "dev.bestv.ott_logined";
	
	private boolean isOperLogined = false;
	private boolean isOperOpened = false;
	private boolean isOpened = false;
	private boolean isLogined = false;
	private boolean isFirstRun = false;
	/**
	 * SHA1 of the user id from SecretKeyUtil; null until a non-empty user id is seen.
	 */
	private String permentKey = null;

	private OperTerminal mOperTerminal = new OperTerminal();
	private Terminal mTerminal = new Terminal();
	
	private DataCache() {}

	private void doAfterLogined() {
		try {
			// The boot marker is written only after both files are saved, so a later restart never
			// reloads files that failed to write.
			if (saveToLocal())
				setRestartedFlag();
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}

	private boolean doIfRestarted() {
		boolean ret = false;
		try {
			if (isRestarted()) {
				int version = AuthenOttContext.getInstance().getVersion();
				// Any other version, including 0, does nothing and returns false.
				switch (version) {
				case 1:
					ret = loadCacheIfRestarted();
					break;
				case 2:
					ret = triggerLoginIfRestarted();
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static DataCache getInstance() {
		if (mInstance == null)
			mInstance = new DataCache();
		return mInstance;
	}
	
	private String getLocalOperTerminalFile() {
		return AuthenOttContext.getInstance().getFilesDirPath() + "/" + "operTerminal.json";
	}
	
	private String getLocalTerminalFile() {
		return AuthenOttContext.getInstance().getFilesDirPath() + "/" + "terminal.json";
	}
	
	private void initCache() {
		// The single-pass loop lets the version-change branch break out and skip the restart
		// handling.
		do { 
			String userId = ConfigManager.getInstance().getAuthConfig().getUserID();
			LogUtils.debug(TAG, String.format("initCache userId=%s", userId));
			
			if (StringUtils.isNotNull(userId)) {
				isOpened = true;
				preparePermentKeyAsync(userId);
			}

			// After a version name or code change, no cached state is reloaded and no auto-login
			// is triggered on this start. Only the version name is stored here; the version code
			// is stored later by setOpened(true).
			if (FeatureVersionCheck.INSTANCE.versionUpdatedNew("DataCacheLastVersion") || FeatureVersionCheck.INSTANCE.versionCodeUpdated("LastVersionCode")) {
				FeatureVersionCheck.INSTANCE.updateVersionNew("DataCacheLastVersion");
				break;
			}
			
			doIfRestarted();
		} while(false);
		
		LogUtils.debug(TAG, "end initCache");
	}

	@AnnoDataCacheIsRestarted
	private boolean isRestarted() {
		boolean rebooted = false;
		try {
			if (ConfigManager.getInstance().isReady()) {
				LogUtils.debug(TAG, "Not in BesTV-self STB");
				if (AuthenOttContext.getInstance().getVersion() != 0) {
					// Boot time in wall-clock terms is now minus uptime; for example now 5,000,000
					// ms and uptime 200,000 ms gives 4,800,000.
					long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
					long lastStartTime = uiutils.getPreferenceKeyLongValue(PRE_KEY_SYS_START_TIME, 0);
		
					LogUtils.debug(TAG, "startTime is " + startTime + "lastStartTime is " + lastStartTime);
		
					long base = 0;
					try {
						// If parsing fails, base stays 0 and the unsynced-clock branch can never
						// be taken.
						base = new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02").getTime();
					} catch (Throwable e) {
						e.printStackTrace();
					} 
		
					// A boot time before the cutoff means an unsynced clock, so the result is not
					// a restart. With a synced clock, a stored 4,810,000 against 4,800,000 differs
					// by 10,000 and counts as the same boot. A difference of 30,000, or a stored
					// value of 0, counts as a new boot.
					if (startTime < base) {
						LogUtils.debug(TAG, "the system time is not synced by NTP, need to login to sync serverTime.");
						rebooted = false;
					} else if (lastStartTime <= 0 || startTime <= base || Math.abs(startTime - lastStartTime) >= 30000L) {
						// boot times less than 30 seconds apart count as the same boot
						rebooted = false;
					} else {
						LogUtils.debug(TAG, "not reboot since recent boot, no need to login.");
						rebooted = true;
					}
				}
			} else {
				String tmp = SysPropertiesProxy.getInstance().getProperty2(SYS_PROPERTY_LOGINED, "0");
				LogUtils.debug(TAG, "call isRestarted, logined : " + tmp);
				if ("1".equalsIgnoreCase(tmp)) {
					rebooted = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any error is treated as a fresh boot, so no cached state is reused.
			rebooted = false;
		}
		LogUtils.debug(TAG, "isRestarted() return " + rebooted);
		return rebooted;
	}
	
	private boolean loadFromLocal() {
		boolean ret = false;
		try {
			// A missing or unreadable operator file keeps the current record; only the terminal
			// file decides the return value.
			OperTerminal operTerminal = JsonUtils.ObjFromJson(FileUtils.readFile(getLocalOperTerminalFile()), OperTerminal.class);
			if (operTerminal != null)
				mOperTerminal = operTerminal;
			
			Terminal terminal = JsonUtils.ObjFromJson(FileUtils.readFile(getLocalTerminalFile()), Terminal.class);
			if (terminal != null) {
				mTerminal = terminal;
				ret = true;
			}
			
			LogUtils.debug(TAG, "loadFromLocal() return " + ret);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@AnnoDataCacheSetRestartedFlag
	private void setRestartedFlag() {
		try {
			if (ConfigManager.getInstance().isReady()) {
				LogUtils.debug(TAG, "Not in BesTV-self STB");
				
				// Uses the same now-minus-uptime formula as isRestarted so the stored and current
				// values are comparable.
				long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
				LogUtils.debug(TAG, "set lastStartTime : " + startTime);
				uiutils.setPreferenceKeyLongValue(PRE_KEY_SYS_START_TIME, startTime);
			} else {
				SysPropertiesProxy.getInstance().setProperty2(SYS_PROPERTY_LOGINED, "1");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public OperTerminal getOperTerminal() {
		return mOperTerminal;
	}
	
	public String getPermentKey() {
		return permentKey;
	}
	
	public Terminal getTerminal() {
		return mTerminal;
	}

	public void init() {
		try {
			initCache();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public boolean isFirstRun() {
		return isFirstRun;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public boolean isOpened() {
		return isOpened;
	}
	
	public boolean isOperLogined() {
		return isOperLogined;
	}
	
	public boolean isOperOpened() {
		return isOperOpened;
	}
	
	public boolean loadCacheIfRestarted() {
		boolean ret = false;
		LogUtils.debug(TAG, "loadCacheIfRestarted");
		
		try {
			ret = loadFromLocal();
			if (ret) {
				isOperOpened = true;
				isOperLogined = true;
				isOpened = true;
				isLogined = true;

				// onLogin and notifyOttStarted run on the IO scheduler, so this method returns
				// before they complete and does not block init.
				Observable.create(new ObservableOnSubscribe<String>() {
					
					@Override
					public void subscribe(ObservableEmitter<String> emitter) {
						AuthenOttContext.getInstance().onLogin();
						AuthenOttContext.getInstance().notifyOttStarted();
						emitter.onComplete();
					}
				}).subscribeOn(Schedulers.io()).subscribe();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public void preparePermentKeyAsync(String userId) {
		try {
			// Computed on the calling thread; a null or empty id leaves any earlier key unchanged.
			if (StringUtils.isNotNull(userId))
				permentKey = SecretKeyUtil.SHA1(userId);
			LogUtils.debug(TAG, String.format("permentKey set=%s", permentKey != null));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public boolean saveToLocal() {
		boolean ret = false;
		try {
			// Both files are overwritten rather than appended. If the second write throws after
			// the first succeeded, the result is false but the operator file is already replaced.
			FileUtils.writeFile(JsonUtils.ObjToJson(mOperTerminal), getLocalOperTerminalFile(), false);
			FileUtils.writeFile(JsonUtils.ObjToJson(mTerminal), getLocalTerminalFile(), false);
			ret = true;
		} catch(Throwable e)  {
			e.printStackTrace();
		}
		
		LogUtils.debug(TAG, "saveToLocal return " + ret);
		return ret;
	}
	
	public void setFirstRun(boolean isFirstRun) {
		this.isFirstRun = isFirstRun;
	}

	/**
	 * Only true triggers saving and the boot marker; false clears the flag but leaves files and
	 * marker in place.
	 */
	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;		
		if (isLogined)
			doAfterLogined();
	}

	public void setOpened(boolean isOpened) {
		LogUtils.debug(TAG, String.format("setOpen status=%s", isOpened));
		this.isOpened = isOpened;
		// Storing the version code here is what later makes versionCodeUpdated in initCache report
		// no change.
		if (this.isOpened) 	// if opened, make flag version changed
			FeatureVersionCheck.INSTANCE.updateVersionCode("LastVersionCode");
	}
	
	public void setOperLogined(boolean isOperLogined) {
		this.isOperLogined = isOperLogined;
	}

	public void setOperOpened(boolean isOperOpened) {
		this.isOperOpened = isOperOpened;
	}

	public void setPermentKey(String permentKey) {
		this.permentKey = permentKey;
	}
	
	public boolean triggerLoginIfRestarted() {
		boolean ret = false;
		try {
			LogUtils.debug(TAG, "trigger login service because of restart");
			// Returns true once the service start call returns without throwing, not when login
			// finishes.
			AuthenOttContext.getInstance().startAutoLoginService();
			ret = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
}
