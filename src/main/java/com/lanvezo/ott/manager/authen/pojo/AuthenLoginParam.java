/*
 * Public mutable fields for a login request: device identifiers, account and key values, BMS
 * addresses and group, CP code and location. Every field starts null and nothing here checks them.
 * loginURL is deprecated, and loginBase is declared beside it.
 */
package com.lanvezo.ott.manager.authen.pojo;

public class AuthenLoginParam {

	public String ipAddress = null;
	public String tvID = null;
	public String tvProfile = null;
	public String userID = null;
	public String bizField = null;
	
	@Deprecated
	public String loginURL = null;
	public String loginBase = null;
	
	public String mac = null;
	public String productModel = null;
	public String userAccount = null;
	public String userPassword = null;
	public String permentKey = null;
	public String bmsUserToken = null;
	public String osProfile = null;
	public String extendParam = null;
	
	public String bmsAuthAddr = null;
	public String bmsUserGroup = null;
	public String bmsEpgAddress = null;
	
	public String cpCode = null;
	public String province = null;
	public String city = null;
	
	public String accountIdentity = null;
	
	public String stbID = null;
}
