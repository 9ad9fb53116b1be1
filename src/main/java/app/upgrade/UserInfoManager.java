/*
 * Lazily created singleton that returns the user ID from ConfigManager's auth config, passed
 * through safeString. init stores and initialises the ConfigManager singleton; before it runs,
 * getUserId returns an empty string.
 */
package app.upgrade;

import android.content.Context;

import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

public class UserInfoManager {
	public static UserInfoManager instance = null;
	public ConfigManager sdk = null;

	public static UserInfoManager getInstance(){
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	public String getUserId() {
		if (this.sdk != null) {
			String userId = StringUtils.safeString(this.sdk.getAuthConfig().getUserID());
			return userId;
		}
		else{
			return "";
		}
	}

	public void init(Context context) {
		this.sdk = ConfigManager.getInstance();
		this.sdk.init(context);

	}
}
