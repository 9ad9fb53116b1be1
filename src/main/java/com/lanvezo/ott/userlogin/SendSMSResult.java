/*
 * Holds a phone number and a user token as strings; both stay null until their setters are called.
 */
package com.lanvezo.ott.userlogin;

public class SendSMSResult {
	private String PhoneNumber;
	private String UserToken;

	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
}
