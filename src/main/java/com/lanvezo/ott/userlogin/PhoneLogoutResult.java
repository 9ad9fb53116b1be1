package com.lanvezo.ott.userlogin;

/**
 * Reply of the phone logout call: the device's own user id the box falls back to.
 */
public class PhoneLogoutResult {
	private String UserID = null;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}
}
