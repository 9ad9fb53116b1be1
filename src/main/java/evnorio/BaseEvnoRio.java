/*
 * Holds the header fields every QoS log record shares and fills them once, when the record is
 * created, from the config manager, the system config and the authentication proxy's user profile.
 * Profile paths are cut to their last segment, and the two ID fields are upper-cased. The time
 * stamp is server time, formatted as yyyyMMddHHmmss. The upload target is the profile's log
 * address, or a default host, joined to a fixed API path. Setters can override any captured value
 * after construction.
 */
package evnorio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.proxy.qos.QosFormat;
import com.lanvezo.ott.proxy.qos.QosOutput;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

import java.io.Serializable;
import java.util.Date;

/*
 QoS 日志公共属性
 */
public abstract class BaseEvnoRio implements Serializable {
	/**
	 * Common fields for every QoS log record. The constructor snapshots device, config and user
	 * data through init(), and each subclass renders the record in toEvnoRioString().
	 */
	private static final String TAG = "BaseEvnoRio";
	public static final String LOG_SEPARATOR = "|";
	/**
	 * Used by init() when the user profile gives no log address.
	 */
	public static final String DEFAULT_HOST_ADDRESS = "http://evnorio.example";
	public static final String DEFAULT_API_ADDRESS = "/service/stblog";

	public static final int HEADER_FIELD_COUNT = 5;
	public static final int FOOTER_FIELD_COUNT = 3;

	private int id; // 日志序号
	private int logType = 0; // 日志类型
	private String logVersion = "004"; // 日志版本
	private String firmwareVersion = ""; // 主程序版本
	private String time = ""; // 日志时间
	private String tvID = ""; // tvid
	private String userID = ""; // userid
	private String systemVersion = ""; // android version
	private String hardwareVersion = "";
	private String userAccount = ""; // useraccount
	private String terminalType = ""; // 终端类型
	private String stbID = ""; // stb标识
	private String tvProfile = ""; // platform profile
	private String osProfile = ""; // os streaming profile
	/**
	 * Server time captured in init() and read by now(); it is passed to new Date(), so it is
	 * treated as epoch milliseconds, and 0 makes now() return "".
	 */
	private long evnoRioTime;

	private SendPolicy sendPolicy; // 发送策略
	private QosOutput logOutputDestination; // 日志输出的目的地
	private QosFormat logFormat; // 日志输出的格式

	// 服务器地址
	private String serverAddress = "";
	// api地址
	private String apiAddress = "";
	/**
	 * Only stored and returned; getApiAddress() does not use it.
	 */
	private String secondApiAddress = "";
	/**
	 * Defaults to true, so records ask for a retry unless a caller clears it.
	 */
	private boolean needRetryWhenFailed = true;
	/**
	 * 业务区分专用字段
	 * start
	 */
	/** 模块 */
	private String modeName = "";
	/** 模式编码 */
	private String modeCode = "";
	/**
	 * 业务区分专用字段
	 * end
	 */

	public BaseEvnoRio() {
		// Runs during construction, so each record keeps the values current at its creation, and
		// later config or login changes do not reach existing records.
		init();
	}

	/**
	 * Reads this app's own package version name through PackageManager and returns "" when the
	 * lookup throws or the name is empty.
	 */
	public static String getMainAppVersionName() {
		String version = "";
		Context ctx = GlobalContext.getInstance().getContext();
		try {
			String packageName = ctx.getPackageName();
			PackageManager mPackageManager = ctx.getPackageManager();
			PackageInfo info = mPackageManager.getPackageInfo(packageName, 0);
			if (info != null && !TextUtils.isEmpty(info.versionName)) {
				version = info.versionName;
			}
		} catch (Exception e) {
			// The failure is only printed, so callers cannot tell a failed lookup from an empty
			// version.
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 日志SN
	 *
	 * @return sn
	 */
	public static String getSN() {
		String sn = ConfigManager.getInstance().getSerialNumber();
		// Turns a null serial number into "" so callers never get null.
		if (TextUtils.isEmpty(sn)) {
			sn = "";
		}
		return sn;
	}

	private void init() {
		ConfigManager config = ConfigManager.getInstance();

		SysConfig sysConfig = config.getConfig();
		// Uses the server's clock, not the device clock.
		evnoRioTime = AuthenProxy.getInstance().getServerTime();

		tvProfile = sysConfig.getTvProfile();
		// Keeps only the text after the last '/': "a/b/hd" becomes "hd", while "a/b/" becomes "".
		if (!TextUtils.isEmpty(tvProfile) && tvProfile.contains("/")) {
			tvProfile = tvProfile.substring(tvProfile.lastIndexOf('/') + 1);
		}

		firmwareVersion = sysConfig.getFirmwareVersion();

		tvID = config.getTvId();
		if (!TextUtils.isEmpty(tvID)) {
			tvID = tvID.toUpperCase();
		}

		systemVersion = sysConfig.getOSVersion();

		// Filled from sysConfig.getTvID(), a different source from the config.getTvId() used for
		// tvID.
		hardwareVersion = sysConfig.getTvID();
		if (!TextUtils.isEmpty(hardwareVersion)) {
			hardwareVersion = hardwareVersion.toUpperCase();
		}

		terminalType = sysConfig.getTerminalType();

		stbID = sysConfig.getStbID();

		osProfile = sysConfig.getOSProfile();
		if (!TextUtils.isEmpty(osProfile) && osProfile.contains("/")) {
			osProfile = osProfile.substring(osProfile.lastIndexOf('/') + 1);
		}

		userAccount = config.getAuthConfig().getUserAccount();

		UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
		// Stored here, but getUserID() ignores this field and reads the live profile on every
		// call.
		userID = userProfile.getUserID();
		serverAddress = userProfile.getLogAddress();
		if (TextUtils.isEmpty(serverAddress)) {
			serverAddress = DEFAULT_HOST_ADDRESS;
		}
		// Fixed defaults chosen by enum code; subclasses or callers replace them through the
		// setters.
		sendPolicy = SendPolicy.valueOf(2);

		logOutputDestination = QosOutput.valueOf(1);

		logFormat = QosFormat.valueOf(0);
	}

	public static String timeToString(long time) {
		// A zero time means the time is unset and gives "" instead of a 1970 date.
		if (time == 0) {
			return "";
		}

		return DateFormatter.format2(new Date(time));
	}

	public String getApiAddress() {
		// Built from serverAddress on each call, so a setServerAddress() change shows up at once;
		// the apiAddress field is not read.
		StringBuilder sb = new StringBuilder(getServerAddress());
		sb.append(DEFAULT_API_ADDRESS);
		LogUtils.debug(TAG, "[getApiAddress] " + sb.toString());
		return sb.toString();
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public int getId() {
		return id;
	}

	public QosFormat getLogFormat() {
		return logFormat;
	}

	public QosOutput getLogOutputDestination() {
		return logOutputDestination;
	}

	public int getLogType() {
		return logType;
	}

	public String getLogVersion() {
		return logVersion;
	}

	public String getModeCode() {
		return modeCode;
	}

	public String getModeName() {
		return modeName;
	}

	public String getOsProfile() {
		// Turns null into "", so callers never get null here.
		if (TextUtils.isEmpty(osProfile)) {
			return "";
		} else {
			return osProfile;
		}
	}

	public long getEvnoRioTime() {
		return evnoRioTime;
	}

	public String getSecondApiAddress() {
		return secondApiAddress;
	}

	public SendPolicy getSendPolicy() {
		return sendPolicy;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public String getStbID() {
		return stbID;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public String getTime() {
		return time;
	}

	public String getTvID() {
		return tvID;
	}

	public String getTvProfile() {
		if (TextUtils.isEmpty(tvProfile)) {
			return "";
		} else {
			return tvProfile;
		}
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getUserID() {
		// Returns "" and logs an error when either the proxy or its profile is null, instead of
		// throwing.
		AuthenProxy authenProxy = AuthenProxy.getInstance();
		if (authenProxy == null) {
			LogUtils.error(TAG, "[getUserID], authenProxy is null");
			return "";
		}

		UserProfile userProfile = authenProxy.getUserProfile();
		if (userProfile == null) {
			LogUtils.error(TAG, "[getUserID], userProfile is null");
			return "";
		}

		return userProfile.getUserID();

	}

	public boolean isNeedRetryWhenFailed() {
		return needRetryWhenFailed;
	}

	/**
	 * Returns 1 when the current user ID is non-empty and 0 otherwise, including when no profile
	 * is present.
	 */
	public int isOpen() {
		int ret = 0;

		String userId = getUserID();
		if (userId != null && userId.length() > 0) {
			ret = 1;
		}

		return ret;
	}

	/**
	 * 获取日志记录当前时间
	 *
	 * @return time
	 */
	public String now() {
		// Formats the captured evnoRioTime, so it gives the record's creation time, not the
		// current time.
		return timeToString(getEvnoRioTime());
	}

	/**
	 * The stored value is not read by getApiAddress().
	 */
	@Deprecated
	public void setApiAddress(String apiAddress) {
		this.apiAddress = apiAddress;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLogFormat(QosFormat logFormat) {
		this.logFormat = logFormat;
	}

	public void setLogOutputDestination(QosOutput logOutputDestination) {
		this.logOutputDestination = logOutputDestination;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public void setLogVersion(String logVersion) {
		this.logVersion = logVersion;
	}

	public void setModeCode(String modeCode) {
		this.modeCode = modeCode;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public void setNeedRetryWhenFailed(boolean needRetryWhenFailed) {
		this.needRetryWhenFailed = needRetryWhenFailed;
	}

	public void setOsProfile(String osProfile) {
		this.osProfile = osProfile;
	}

	public void setEvnoRioTime(long evnoRioTime) {
		this.evnoRioTime = evnoRioTime;
	}

	public void setSecondApiAddress(String secondApiAddress) {
		this.secondApiAddress = secondApiAddress;
	}

	public void setSendPolicy(SendPolicy sendPolicy) {
		this.sendPolicy = sendPolicy;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public void setStbID(String stbID) {
		this.stbID = stbID;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTvID(String tvID) {
		this.tvID = tvID;
	}

	public void setTvProfile(String tvProfile) {
		this.tvProfile = tvProfile;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Each subclass turns the whole record, header fields included, into its output string.
	 */
	public abstract String toEvnoRioString();
}
