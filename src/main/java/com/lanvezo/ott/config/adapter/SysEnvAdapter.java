/*
 * Collects device identity values once, at construction, and serves them as cached fields through
 * the sysenv.SysEnvAdapter getters. The constructor takes the config path from PathAdapterHolder.
 * loadSysProperties then reads sys.properties there and passes each value to a resolve method.
 * Each resolve method prefers the TerminalInfo service when isServiceReady allows, then the
 * configured value, then platform or derived defaults. Only getCustomConfig and
 * getConfigCenterFlag look values up on each call.
 */
package com.lanvezo.ott.config.adapter;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.annotation.hbydst.HYConfigAnnotation;
import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;

import com.therouter.TheRouter;

import java.util.Properties;

import app.config2.ConfigContext;

import app.config2.TerminalInfo;

import app.config3.PropertiesFileIo;

public class SysEnvAdapter implements sysenv.SysEnvAdapter {

	/**
	 * Filled lazily by getInstance; the constructor is public, so other instances can still be
	 * created.
	 */
	public static SysEnvAdapter instance = null;

	public String basePath = "";

	// 整机SN
	public String sn = "";
	// 设备型号
	public String model = "";
	public String gdSn = "";
	// 终端类型
	public String terminalType = "";
	// MAC地址
	public String macAddress = "";
	// 终端固件版本
	public String firmwareVersion = "";

	public String extraInfo = "";

	public String uniqueSn = "";

	public String osVersion = "";

	/**
	 * Defaults for when sys.properties cannot be read; loadSysProperties can overwrite both, and
	 * terminalTypeConf becomes null if the file lacks BESTV_TERMINAL_TYPE.
	 */
	public String insideSnPrefix = "AC01FF";
	public String terminalTypeConf = "AC01FF_BESTVINSIDE";

	public SysEnvAdapter() {
		// basePath has to be set first, because loadSysProperties builds the sys.properties path
		// from it.
		this.basePath = PathAdapterHolder.INSTANCE.getPathAdapter().getConfigPath();
		loadSysProperties();
	}

	public static SysEnvAdapter getInstance() {
		// The first call runs the whole property and TerminalInfo lookup; later calls reuse that
		// result.
		if(instance == null) {
			instance = new SysEnvAdapter();
		}

		return instance;
	}

	@Override
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	@Override
	public String getMacAddress() {
		return macAddress;
	}

	@Override
	public String getGdSn() {
		return gdSn;
	}

	@Override
	public String getSn() {
		return sn;
	}

	/**
	 * Queries TerminalInfo on every call, without the isServiceReady check the resolve methods
	 * use; gives an empty string when the service is missing or the lookup throws.
	 */
	@Override
	public String getCustomConfig() {
		String terminalVersion = "";
		try {
			TerminalInfo terminalInfo = TheRouter.getService(TerminalInfo.class);
			if (terminalInfo != null) {
				terminalVersion = terminalInfo.getTerminalVersion();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return terminalVersion;
	}

	@Override
	public String getUniqueSn() {
		return uniqueSn;
	}

	@Override
	public String getOsVersion() {
		return osVersion;
	}

	@Override
	@HYConfigAnnotation("terminalType")
	public String getTerminalType() {
		return terminalType;
	}

	/**
	 * Inverts the stored option: "1" gives "0", and any other value, including null, gives "1".
	 */
	@Override
	public String getConfigCenterFlag() {
		String configCenterFlag = "1";
		String configCenterOption = BesTVConfig.INSTANCE.getConfigCenterOption();
		if ("1".equals(configCenterOption)) {
			configCenterFlag = "0";
		}

		return configCenterFlag;
	}

	@Override
	public String getModel() {
		return model;
	}

	@Override
	public String getExtraInfo() {
		return extraInfo;
	}

    @Override
    public String getVendorCode () {
        return null;
    }

    @Override
    public String getRegion () {
        return "";
    }



    public String getInsideSnPrefix() {
		return insideSnPrefix;
	}

	/**
	 * Default hooks; being public and non-final, they can be replaced in a subclass.
	 */
	public String buildExtraInfo() {
		return "";
	}

	public String readDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 优先从Terminal Info里读取SN，其次才是拼接生成。
	 */
	public String resolveSn(String confSn, String mac) {
		// Order is TerminalInfo SN, then the configured SN, then prefix plus MAC; e.g. both empty
		// with mac "001A2B3C4D5E" gives "AC01FF001A2B3C4D5E".
		String terminalInfoSN = "";
		try {
			if (isServiceReady()) {
				TerminalInfo terminalInfo = TheRouter.getService(TerminalInfo.class);
				if (terminalInfo != null) {
					terminalInfoSN = terminalInfo.getTerminalSn();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(terminalInfoSN)) {
			confSn = terminalInfoSN;
		}

		if (TextUtils.isEmpty(confSn)) {
			confSn = getInsideSnPrefix() + mac;
		}

		LogUtils.debug("SysEnvAdapter", "sn is " + confSn);

		return confSn;
	}

	public final String resolveGdSn(String confGdSn) {
		// Takes the TerminalInfo model value as the GD SN when present, else the configured one;
		// null or empty ends up as an empty string.
		String terminalInfoGD = "";
		try {
			if (isServiceReady()) {
				TerminalInfo terminalInfo = TheRouter.getService(TerminalInfo.class);
				if (terminalInfo != null) {
					terminalInfoGD = terminalInfo.getTerminalModel();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(terminalInfoGD)) {
			confGdSn = terminalInfoGD;
		}

		if (TextUtils.isEmpty(confGdSn)) {
			confGdSn = "";
		}

		LogUtils.debug("SysEnvAdapter", "gd_sn is " + confGdSn);

		return confGdSn;
	}

	public String resolveMacAddress(String confMac) {
		// Tries TerminalInfo, then the Ethernet MAC, then the Wi-Fi MAC, keeping confMac only if
		// none yields a value. Colons are then stripped and letters upper-cased, e.g.
		// "00:1a:2b:3c:4d:5e" becomes "001A2B3C4D5E".
		String terminalInfoMac = "";
		try {
			if (isServiceReady()) {
				TerminalInfo terminalInfo = TheRouter.getService(TerminalInfo.class);
				if (terminalInfo != null) {
					terminalInfoMac = terminalInfo.getTerminalMac();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (StringUtils.isNull(terminalInfoMac)) {
			terminalInfoMac = NetworkUtils.getEthMacAddress();
		}

		if (StringUtils.isNull(terminalInfoMac)) {
			terminalInfoMac = NetworkUtils.getWifiMacAddress(ConfigContext.getInstance().getContext());
		}

		if (!StringUtils.isNull(terminalInfoMac)) {
			confMac = terminalInfoMac;
		}

		LogUtils.debug("SysEnvAdapter", "before format : mac is " + confMac);

		if (StringUtils.isNotNull(confMac)) {
			confMac = confMac.replaceAll(":", "").toUpperCase();
		}

		LogUtils.debug("SysEnvAdapter", "mac is " + confMac);

		return confMac;
	}

	public String resolveTerminalType(String sn, String confTerminalType) {
		// TerminalInfo value first, then the configured type. If both are empty and sn is longer
		// than four characters, its first four plus "_BESTVINSIDE" are used, e.g.
		// "AC01FF001A2B3C4D5E" gives "AC01_BESTVINSIDE". A short or empty sn leaves the configured
		// value, which may be null.
		String terminalType = "";
		try {
			if (isServiceReady()) {
				TerminalInfo terminalInfo = TheRouter.getService(TerminalInfo.class);
				if (terminalInfo != null) {
					terminalType = terminalInfo.getTerminalType();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(terminalType)) {
			terminalType = confTerminalType;
			// 未配置时由SN前四位生成
			if (TextUtils.isEmpty(confTerminalType) && !TextUtils.isEmpty(sn) && sn.length() > 4) {
				terminalType = sn.substring(0, 4) + "_BESTVINSIDE";
			}
		}

		LogUtils.debug("SysEnvAdapter", "terminal_type is " + terminalType);
		return terminalType;
	}

	public String resolveFirmwareVersion(String confFirmwareVersion) {
		if (TextUtils.isEmpty(confFirmwareVersion)) {
			confFirmwareVersion = ConfigContext.getInstance().getVersionName();
		}

		LogUtils.debug("SysEnvAdapter", "firmware_version is " + confFirmwareVersion);
		return confFirmwareVersion;
	}

	public String resolveOsVersion() {
		// TerminalInfo's terminal ID is preferred; Build.ID is used when it is empty or the
		// service is skipped.
		String osVersion = "";
		try{
			if(isServiceReady()) {
				TerminalInfo terminalInfo = TheRouter.getService(TerminalInfo.class);
				if(terminalInfo != null) {
					osVersion = terminalInfo.getTerminalId();
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(osVersion)) {
			osVersion = Build.ID;
		}

		LogUtils.debug("SysEnvAdapter", "os_version is " + osVersion);
		return osVersion;
	}

	public String selectSn(String sn, String macAddress) {
		// Keeps the resolved SN as the unique SN.
		return sn;
	}

	public void loadSysProperties() {
		String oemSN = null;
		String oemGDSN = null;
		String oemFirmwareVersion = null;
		String oemMac = null;

		// If loading throws, the four OEM values stay null and the prefix and terminal type keep
		// their field values, so the resolve steps below still run on fallbacks.
		try {
			Properties properties = PropertiesFileIo.loadProperties(basePath + "/sys.properties");
			oemSN = properties.getProperty("BESTV_OEM_SN");
			oemGDSN = properties.getProperty("BESTV_GD_SN");
			oemFirmwareVersion = properties.getProperty("BESTV_FIRMWARE_VERSION");
			oemMac = properties.getProperty("BESTV_MAC");

			// An empty BESTV_OEM_SN_PREFIX is not replaced by this default; the check below covers
			// that case.
			insideSnPrefix = properties.getProperty("BESTV_OEM_SN_PREFIX", "AC01FF");
			terminalTypeConf = properties.getProperty("BESTV_TERMINAL_TYPE");

			LogUtils.debug("SysEnvAdapter", "defConfSN is " + oemSN + ", defConfTerType is "
					+ terminalTypeConf + ", defInsideSNPrefix is " + insideSnPrefix);
		}
		catch (Throwable error) {
			LogUtils.debug("SysEnvAdapter", "fail to read sys.properties, because of " + error.toString());
		}

		try {
			if(TextUtils.isEmpty(insideSnPrefix)) {
				insideSnPrefix = "AC01FF";
			}

			// Order matters: the MAC feeds resolveSn, and the resolved sn feeds
			// resolveTerminalType and selectSn. An exception stops the remaining steps, leaving
			// those fields at their earlier values.
			macAddress = resolveMacAddress(oemMac);
			sn = resolveSn(oemSN, macAddress);
			gdSn = resolveGdSn(oemGDSN);
			model = readDeviceModel();
			terminalType = resolveTerminalType(sn, terminalTypeConf);
			firmwareVersion = resolveFirmwareVersion(oemFirmwareVersion);
			extraInfo = buildExtraInfo();
			uniqueSn = selectSn(sn, macAddress);
			osVersion = resolveOsVersion();
		}
		catch (Throwable error) {
			error.printStackTrace();
		}
	}

	public boolean isServiceReady() {
		// Gates each TerminalInfo lookup in the resolve methods; when it returns false they skip
		// the service and use configured or platform values.
		return ConfigContext.getInstance().isOttDisabled();
	}
}
