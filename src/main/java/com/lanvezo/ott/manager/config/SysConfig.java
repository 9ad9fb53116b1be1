/*
 * Collects this device's identity values once, at construction. The constructor picks a
 * SysEnvAdapter using BesTVConfig's target OEM and copies the serial, chip, key, version and
 * terminal values from it. It then builds tvId and the profile strings, so BesTVConfig must be
 * loaded before the first getInstance call. Most getters return these cached fields. When the OEM
 * name is KONKA, getSN, getTerminalType and getTVID re-query the adapter while a value is empty.
 */
package com.lanvezo.ott.manager.config;

import android.text.TextUtils;

import com.lanvezo.ott.annotation.hbydst.HYConfigAnnotation;
import com.lanvezo.ott.config.adapter.SysEnvAdapterBuilder;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import sysenv.SysEnvAdapter;

public class SysConfig {
    private static final String TAG = "SysConfig";

    public static SysConfig sInstance = null;

    public SysEnvAdapter sysEnvAdapter = null;

    public String sn = "";
    public String chipId = "";
    public String deviceKey = "";
    public String hardwareVersion = "";
    public String terminalType = "";
    public String firmwareVersion = "";
    public String tvId = "";
    public String tvProfile = "";
    public int sysLevel = 2;
    public String oemName = "BESTVOEM";
    public String stbId = "";
    public String osVersion = "";
    public String osProfile = "";
    public String configSwitch = "";

    public SysConfig() {
        LogUtils.debug(TAG, "enter SysConfig");

        sysEnvAdapter = SysEnvAdapterBuilder.INSTANCE.getSysEnvAdapter(BesTVConfig.INSTANCE.getTargetOEM());

        stbId = sysEnvAdapter.getStbId();
        sn = sysEnvAdapter.getSN();
        chipId = sysEnvAdapter.getChipId();
        deviceKey = sysEnvAdapter.getDeviceKey();
        hardwareVersion = sysEnvAdapter.getHardwareVersion();
        terminalType = sysEnvAdapter.getTerminalType();
        // On platform V2 (bit value 4 of TARGET_OEM_FLAG), the switch is forced to "1" instead of
        // being read from the adapter.
        if (BesTVConfig.INSTANCE.isPlatformV2()) {
            configSwitch = "1";
        } else {
            configSwitch = sysEnvAdapter.getConfigSwitch();
        }
        firmwareVersion = sysEnvAdapter.getFirmwareVersion();
        // The OEM name comes from the adapter first, then from OEM_NAME in BesTVConfig; if both
        // are empty, the field keeps "BESTVOEM".
        String name = sysEnvAdapter.getOemName();
        if (StringUtils.isNull(name)) {
            name = BesTVConfig.INSTANCE.getOEMName();
        }
        if (StringUtils.isNotNull(name)) {
            oemName = name;
        }
        // tvId joins the OEM name, terminal type and serial with "$", each passed through
        // safeString, e.g. "BESTVOEM$T1$SN001".
        tvId = String.format("%s$%s$%s", StringUtils.safeString(oemName), StringUtils.safeString(terminalType), StringUtils.safeString(sn));
        tvProfile = String.format("FirmwareVersion/%s", StringUtils.safeString(firmwareVersion));
        osVersion = StringUtils.safeString(sysEnvAdapter.getOsVersion());
        osProfile = "OSVersion/" + osVersion;

        LogUtils.debug(TAG, "leave SysConfig, TVID : " + tvId + ", TVProfile : " + tvProfile + ", OSProfile : " + osProfile + ", ConfigSwitch : " + configSwitch);
    }

    public static SysConfig getInstance() {
        if (null == sInstance) {
            sInstance = new SysConfig();
        }
        return sInstance;
    }


    public String getSysEnvId() {
        return sysEnvAdapter.getSysEnvId();
    }

    public String getConfigSwitch() {
        return configSwitch;
    }

    public String getChipId() {
        return chipId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return deviceKey;
    }

    public String getSysEnvName() {
        return sysEnvAdapter.getSysEnvName();
    }

    @HYConfigAnnotation("macAddress")
    public String getMac() {
        return sysEnvAdapter.getMac();
    }

    @HYConfigAnnotation("sn")
    public String getSN() {
        // Only KONKA re-queries the adapter, and only while sn is empty. The result is kept in sn,
        // which getTVID also reads.
        if (TextUtils.isEmpty(sn) && "KONKA".equalsIgnoreCase(oemName)) {
            LogUtils.debug(TAG, "mSN is null, go to mSysEnvAdapter.getSN()");
            sn = sysEnvAdapter.getSN();
        }
        return sn;
    }

    @HYConfigAnnotation("stbId")
    public String getStbID() {
        return stbId;
    }

    @HYConfigAnnotation("tvId")
    public String getTVID() {
        // For KONKA, the id is rebuilt on every call from the possibly refreshed terminalType and
        // sn, so it can differ from the constructor's value. Other OEMs get the cached tvId.
        if ("KONKA".equalsIgnoreCase(oemName)) {
            if (TextUtils.isEmpty(terminalType)) {
                terminalType = sysEnvAdapter.getTerminalType();
            }

            if (TextUtils.isEmpty(sn)) {
                sn = sysEnvAdapter.getSN();
            }

            tvId = StringUtils.safeString(oemName) + "$" + StringUtils.safeString(terminalType) + "$" + StringUtils.safeString(sn);
        }
        return tvId;
    }

    public String getOsProfile() {
        return osProfile;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getHardwareVersionValue() {
        return hardwareVersion;
    }

    public int getSysLevel() {
        return sysLevel;
    }

    public String getTvProfile() {
        return tvProfile;
    }

    public String getTerminalType() {
        // Same lazy refresh as getSN. The refreshed value is kept in terminalType, which getTVID
        // later uses.
        if (TextUtils.isEmpty(terminalType) && "KONKA".equalsIgnoreCase(oemName)) {
            LogUtils.debug(TAG, "mTerminalType is null, go to mSysEnvAdapter.getTerminalType()");
            terminalType = sysEnvAdapter.getTerminalType();
        }
        return terminalType;
    }

}
