/*
 * Lazily created singleton that reads device identity values such as firmware, OS version, model,
 * serial numbers, terminal type and MAC from ConfigManager's config. The values are available once
 * init has stored the manager. Before init, every getter except getWifiMacAddress returns an empty
 * string. Both MAC getters turn a bare 12-character address into colon-separated upper-case pairs.
 */
package app.upgrade;

import android.content.Context;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

public class DeviceInfo {
	public static DeviceInfo instance = null;
	/**
	 * Set only by init; while it is null the config getters skip the config entirely.
	 */
	public ConfigManager sdk = null;
	
	public static DeviceInfo getInstance(){
		if(instance == null){
			instance = new DeviceInfo();
		}
		
		return instance;
	}
	
	public String getFirmwareVersion() {
		String value = "";
		if ((this.sdk != null)  && (this.sdk.getConfig() != null)){
			value = StringUtils.safeString(this.sdk.getConfig().getFirmwareVersion());
		}
		return value;
	}
	
	public String getGdSn() {
		if (this.sdk != null) {
			String sn = StringUtils.safeString(this.sdk.getConfig().getGdSN());
			return sn;
		}
		else{
			return "";
		}
	}

	public String getOsVersion() {
		String value = "";
		if ((this.sdk != null)  && (this.sdk.getConfig() != null)){
			value = StringUtils.safeString(this.sdk.getConfig().getOSVersion());
		}
		return value;
	}

	public String getProductModel() {
		String value = "";
		if ((this.sdk != null)  && (this.sdk.getConfig() != null)){
			value =  this.sdk.getConfig().getProductModel();
		}
		return value;
	}

	public String getSn() {
		if (this.sdk != null) {
			String sn = StringUtils.safeString(this.sdk.getConfig().getSn());
			return sn;
		}
		else{
			return "";
		}
	}
	
	public String getTerminalType(){
		if (this.sdk != null) {
			String terminalType = this.sdk.getConfig().getTerminalType();
			return terminalType;
		}
		else{
			return "";
		}
	}

	/**
	 * Only a 12-character value with no colons is split into pairs: for example, a1b2c3d4e5f6
	 * becomes A1:B2:C3:D4:E5:F6. Any other form is kept as it is, apart from being upper-cased.
	 */
	public String getMacAddress() {
		String value = "";
		if ((this.sdk != null) && (this.sdk.getConfig() != null)) {
			String mac = StringUtils.safeString(this.sdk.getConfig().getMac());
			if ((mac.length() == 12) && (mac.contains(":") != true)) {
				String[] macs = new String[6];
				for (int i = 0; i <= 5; i++) {
					macs[i] = mac.substring((i * 2), (i * 2) + 2).toUpperCase();
				}
				String temp = macs[0];
				for (int i = 1; i < 6; i++) {
					temp += (":" + macs[i]);
				}
				mac = temp;
			}
			value = mac;
		}
		return value.toUpperCase();
	}

	/**
	 * Reads the Wi-Fi MAC through NetworkUtils with the global context instead of the config, so
	 * it does not depend on init; the pair formatting is the same.
	 */
	public String getWifiMacAddress() {
		String mac = StringUtils.safeString(NetworkUtils.getWifiMacAddressNoTry(GlobalContext.getInstance().getContext()));

        if ((mac.length() == 12) && (mac.contains(":") != true)) {
            String[] macs = new String[6];
            for (int i = 0; i <= 5; i++) {
            	macs[i] = mac.substring((i * 2), (i * 2) + 2).toUpperCase();
            }
            String temp = macs[0];
            for (int i = 1; i < 6; i++) {
                temp += (":" + macs[i]);
            }
            mac = temp;
        }
        return mac.toUpperCase();
	}

	/**
	 * Must run before the config getters return real values; it stores the ConfigManager singleton
	 * and initialises it with the given context on every call.
	 */
	public void init(Context context) {
		this.sdk = ConfigManager.getInstance();
		this.sdk.init(context);
	}
}
