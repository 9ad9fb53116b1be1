/*
 * Decides whether the network-settings and system-settings entries may be offered: in full mode
 * both are allowed, otherwise each is allowed only when AppForwardUtils returns non-null forward
 * info for it.
 */
package app.upgrade;

import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.utils.OemUtils;

public class AppForwardChecker {
	public static AppForwardChecker instance;
	
	public static AppForwardChecker getInstance(){
		
		if (instance == null) {
			instance = new AppForwardChecker();
		}
		
		return instance;
	}
	
	public boolean canUseNetSetting(){
		if (OemUtils.isFullMode()) {
			return true;
		}
		return (AppForwardUtils.getInstance().getAppForwardInfo_NetSetting() != null);
	}
	
	public boolean canUseSysSetting(){
		if (OemUtils.isFullMode()) {
			return true;
		}
		return (AppForwardUtils.getInstance().getAppForwardInfo_SysSetting() != null);
	}

}
