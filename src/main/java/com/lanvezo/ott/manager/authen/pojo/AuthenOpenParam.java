/*
 * Public mutable fields describing an open request: device and network identifiers, the user's
 * name, contact and location, account credentials, and BMS, CP and identity values. Every field
 * starts null and nothing here checks them. openURL is deprecated, and baseURL is declared beside
 * it.
 */
package com.lanvezo.ott.manager.authen.pojo;

public class AuthenOpenParam {

	public String ipAddress = null;
	public String tvID = null;
	public String tvProfile = null;
	public String bizField = null;
	
	@Deprecated
	public String openURL = null;
	public String baseURL = null;
	
	public String mac = null;
	public String productModel = null;
	public String userName = null;
	public String userMobileNum = null;
	public String userCountry = null;
	public String userProvince = null;
	public String userCity = null;
	public String userAddress = null;
	public String userAccount = null;
	public String userPassword = null;
	public String bmsUserToken = null;
	public String osProfile = null;
	public String extendParam = null;
	
	public String bmsUserGroup = null;
	public String bmsEpgAddress = null;
	
	public String cpCode = null;
	
	public String accountIdentity = null;
	
	public String stbID = null;
}
