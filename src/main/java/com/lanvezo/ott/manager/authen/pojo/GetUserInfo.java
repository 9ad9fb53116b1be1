/*
 * Holds a user ID and a UserInfo record behind plain getters and setters; both fields start null.
 */
package com.lanvezo.ott.manager.authen.pojo;

public class GetUserInfo {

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
