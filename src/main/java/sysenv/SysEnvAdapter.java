package sysenv;

/**
 * Device identity of the box, from the OEM-specific adapter SysEnvAdapterBuilder picks
 * (com.lanvezo.ott.config.adapter.SysEnvAdapter by default). Values an adapter doesn't know are
 * empty; SysConfig then uses its own fallbacks.
 */
public interface SysEnvAdapter {
    String getFirmwareVersion();

    String getMacAddress();

    String getGdSn();

    String getSn();

    String getCustomConfig();

    String getUniqueSn();

    String getOsVersion();

    String getTerminalType();

    String getConfigCenterFlag();

    String getModel();

    String getExtraInfo();

    String getVendorCode();

    String getRegion();

    default String getSN() {
        return getSn();
    }

    default String getStbId() {
        return getUniqueSn();
    }

    default String getChipId() {
        return "";
    }

    default String getDeviceKey() {
        return "";
    }

    default String getHardwareVersion() {
        return "";
    }

    /** "1" when the config comes from the config center. */
    default String getConfigSwitch() {
        return getConfigCenterFlag();
    }

    default String getOemName() {
        return "";
    }

    default String getSysEnvId() {
        return "";
    }

    default String getSysEnvName() {
        return "";
    }

    default String getMac() {
        return getMacAddress();
    }
}
