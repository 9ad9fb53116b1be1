/*
 * Carries what an open response returns: the server authentication string, the user ID, and three
 * AAA and three operator addresses, each behind a plain getter and setter. The field names repeat
 * those in AuthenLoginRet, but the two classes share no type, so values must be copied field by
 * field to move between them. All fields start null, and setters store whatever they receive, null
 * included.
 */
package com.lanvezo.ott.manager.authen.pojo;

/**
 * 开机返回数据封装
 */
public class AuthenOpenRet {

	private String ServerAuth = null;
	private String UserID = null;
	
	private String AAASrvAddress = null;
	private String AAASrvAddress2 = null;
	private String AAASrvAddress3 = null;
	
	/**
	 * The three operator addresses are independent; setting the first leaves the second and third
	 * null.
	 */
	private String OperatorAddress = null;
	private String OperatorAddress2 = null;
	private String OperatorAddress3 = null;

	
	public String getAAASrvAddress() {
		return AAASrvAddress;
	}
	
	public String getAAASrvAddress2() {
		return AAASrvAddress2;
	}
	
	public String getAAASrvAddress3() {
		return AAASrvAddress3;
	}
	
	public String getOperatorAddress() {
		return OperatorAddress;
	}
	
	public String getOperatorAddress2() {
		return OperatorAddress2;
	}
	
	public String getOperatorAddress3() {
		return OperatorAddress3;
	}
	
	public String getServerAuth() {
		return ServerAuth;
	}
	
	public String getUserID() {
		return UserID;
	}
	
	public void setAAASrvAddress(String aAASrvAddress) {
		AAASrvAddress = aAASrvAddress;
	}
	
	public void setAAASrvAddress2(String aAASrvAddress2) {
		AAASrvAddress2 = aAASrvAddress2;
	}
	
	public void setAAASrvAddress3(String aAASrvAddress3) {
		AAASrvAddress3 = aAASrvAddress3;
	}
	
	public void setOperatorAddress(String operatorAddress) {
		OperatorAddress = operatorAddress;
	}
	
	public void setOperatorAddress2(String operatorAddress2) {
		OperatorAddress2 = operatorAddress2;
	}
	
	public void setOperatorAddress3(String operatorAddress3) {
		OperatorAddress3 = operatorAddress3;
	}
	
	public void setServerAuth(String serverAuth) {
		ServerAuth = serverAuth;
	}
	
	public void setUserID(String userID) {
		UserID = userID;
	}
}
