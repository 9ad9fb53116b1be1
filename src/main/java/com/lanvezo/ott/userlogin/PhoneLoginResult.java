/*
 * Holds a user ID string and a UserInfo object, both null until set, with plain getters and
 * setters.
 */
package com.lanvezo.ott.userlogin;

import com.lanvezo.ott.manager.authen.pojo.UserInfo;

public class PhoneLoginResult {
	private String UserID = null;
	private UserInfo UserInfo = null;

	public String getUserID() {
		return UserID;
	}
	public UserInfo getUserInfo() {
		return UserInfo;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}
	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
	}
}
