/*
 * Holds the values a login response carries: identity and token strings, service addresses in
 * pairs or threes, bind and upgrade integers, time strings, and nested member and user records.
 * Each field is private and reached through a getter or setter that stores or returns the value as
 * is, with no parsing, copying or checks. Field names start with a capital letter, and the setter
 * parameter lowers only that first letter, as in dRMSrvAddress. Integers default to 0 except
 * BindTimeout, which starts at 30; every reference field starts null.
 */
package com.lanvezo.ott.manager.authen.pojo;

import java.util.List;

/**
 * 登录返回数据封装
 */
public class AuthenLoginRet {

	/**
	 * The identity and token strings stay null until a setter stores a value, and no setter
	 * rejects null or empty input.
	 */
	private String ServerAuth = null;
	private String UserID = null;
	private String DeviceGroup = null;
	private String UserToken = null;
	private String UserGroup = null;
	/**
	 * Zero until set. This class gives the number no meaning; it only keeps what setForcedUpgrade
	 * receives.
	 */
	private int ForcedUpgrade = 0;
	
	private String ServiceAddress = null;
	
	/**
	 * Numbered address fields are independent, so setting DTAlogAdress leaves DTAlogAdress2 null,
	 * and the same holds for every other numbered address.
	 */
	private String DTAlogAdress = null;
	private String DTAlogAdress2 = null;
	
	private String MarketAddress = null;
	private String MarketAddress2 = null;
	
	private String DRMSrvAddress = null;
	private String DRMSrvAddress2 = null;
	
	private String IMGSrvAddress = null;
	private String IMGSrvAddress2 = null;
	
	private String UpgradeSrvAddress = null;
	private String UpgradeSrvAddress2 = null;
	
	private String PlaySrvAddress = null;
	private String PlaySrvAddress2 = null;
	
	private String EpgSrvAddress = null;
	private String EpgSrvAddress2 = null;
	
	private String MsgSrvAddress = null;
	private String MsgSrvAddress2 = null;
	
	/**
	 * AAA and operator addresses come in threes, each with its own getter and setter; nothing here
	 * falls back from one to the next.
	 */
	private String AAASrvAddress = null;
	private String AAASrvAddress2 = null;
	private String AAASrvAddress3 = null;
	
	private String PayAgentAddress = null;
	private String PayAgentAddress2 = null;
	
	private String ConfigCenterSrvAddress = null;
	
	/**
	 * A separate field from UserGroup, so setting one leaves the other unchanged.
	 */
	private String UserGroup2 = null;
	
	/**
	 * 日志服务器地址
	 */
	private String LOGAddress = null;
	/**
	 * Second log address, stored apart from LOGAddress with its own accessors.
	 */
	private String LOGAddress2 = null;
	
	/**
	 * 第三方的后台地址
	 */
	private String SmallThirdAddress = null;
	private String SmallThirdAddress2 = null;
	
	/**
	 * 运营商的后台地址
	 */
	private String OperatorAddress = null;
	private String OperatorAddress2 = null;
	private String OperatorAddress3 = null;
	
	private String ModuleAddress = null;
	private String ModuleAddress2 = null;
	
	/**
	 * Starts at 0 like ForcedUpgrade, so a status that was never set and an explicit 0 look the
	 * same to a reader.
	 */
	private int BindStatus = 0;
	
	/**
	 * Starts at 30, so an object whose timeout was never set still reports 30 rather than 0.
	 * setBindTimeout replaces it with any int, including 0 or negatives.
	 */
	private int BindTimeout = 30;
	
	/**
	 * Current, elapsed and expiry times are kept as raw strings; nothing here parses or compares
	 * them, so their format is whatever the setter received.
	 */
	private String CurrentTime = null;
	
	private String ElapsedTime = null;
	
	/**
	 * Token有效期
	 */
	private String ExpiredTime = null;
	
	/**
	 * Kept apart from UserToken; writing one token never changes the other.
	 */
	private String OTTUserToken = null;
	
	private String UserCenterSrvAddress = null;
	
	private String SpID = null;
	
	private String SearchSrvAddress = null;
	private String SearchSrvAddress2 = null;
	
	/**
	 * No setter is declared for this field, so an object filled only through this class's setters
	 * returns null from getDeviceInfo.
	 */
	private String DeviceInfo = null;
	
	/**
	 * 用户手机号
	 */
	private String Cellphone = null;
	
	/**
	 * 绑定成员信息
	 */
	private List<MemberInfo> Member = null;
	
	/**
	 * 扩展信息
	 */
	private String ExtendInfo = null;
	
	/**
	 * The field has the same name as its type. Java resolves the name by context, so inside this
	 * class a qualified expression such as UserInfo.x refers to the field, not the type.
	 */
	private UserInfo UserInfo = null;
	
	/**
	 * The launcher action and parameter are stored separately, and either can be null while the
	 * other is set.
	 */
	private String DefaultLauncherAction = null;
	private String DefaultLauncherParam = null;
	
	/**
	 * Getters return the stored value directly, so an address that was never set comes back as
	 * null rather than an empty string.
	 */
	public String getAAASrvAddress() {
		return AAASrvAddress;
	}
	
	public String getAAASrvAddress2() {
		return AAASrvAddress2;
	}
	
	public String getAAASrvAddress3() {
		return AAASrvAddress3;
	}
	
	/**
	 * Returns 0 both when no status was stored and when 0 was stored.
	 */
	public int getBindStatus() {
		return BindStatus;
	}
	
	/**
	 * Returns 30 until setBindTimeout is called.
	 */
	public int getBindTimeout() {
		return BindTimeout;
	}
	
	public String getCellphone() {
		return Cellphone;
	}

	public String getConfigCenterSrvAddress() {
		return ConfigCenterSrvAddress;
	}
	
	public String getCurrentTime() {
		return CurrentTime;
	}
	
	public String getDRMSrvAddress() {
		return DRMSrvAddress;
	}
	
	public String getDRMSrvAddress2() {
		return DRMSrvAddress2;
	}
	
	public String getDTAlogAdress() {
		return DTAlogAdress;
	}
	
	public String getDTAlogAdress2() {
		return DTAlogAdress2;
	}
	
	public String getDefaultLauncherAction() {
		return DefaultLauncherAction;
	}
	
	public String getDefaultLauncherParam() {
		return DefaultLauncherParam;
	}
	
	public String getDeviceGroup() {
		return DeviceGroup;
	}
	
	/**
	 * The only access path for DeviceInfo; with no setter it reads as null unless the field is
	 * written directly.
	 */
	public String getDeviceInfo() {
		return DeviceInfo;
	}
	
	/**
	 * Returned exactly as stored, with no unit or format conversion.
	 */
	public String getElapsedTime() {
		return ElapsedTime;
	}
	
	public String getEpgSrvAddress() {
		return EpgSrvAddress;
	}
	
	
	public String getEpgSrvAddress2() {
		return EpgSrvAddress2;
	}

	public String getExpiredTime() {
		return ExpiredTime;
	}
	
	public String getExtendInfo() {
		return ExtendInfo;
	}
	
	public int getForcedUpgrade() {
		return ForcedUpgrade;
	}
	
	public String getIMGSrvAddress() {
		return IMGSrvAddress;
	}
	
	
	public String getIMGSrvAddress2() {
		return IMGSrvAddress2;
	}

	public String getLOGAddress() {
		return LOGAddress;
	}
	
	public String getLOGAddress2() {
		return LOGAddress2;
	}
	
	public String getMarketAddress() {
		return MarketAddress;
	}
	
	public String getMarketAddress2() {
		return MarketAddress2;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it also show in
	 * this object; null if never set.
	 */
	public List<MemberInfo> getMember() {
		return Member;
	}
	
	public String getModuleAddress() {
		return ModuleAddress;
	}
	
	public String getModuleAddress2() {
		return ModuleAddress2;
	}
	
	public String getMsgSrvAddress() {
		return MsgSrvAddress;
	}
	
	public String getMsgSrvAddress2() {
		return MsgSrvAddress2;
	}
	
	public String getOTTUserToken() {
		return OTTUserToken;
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
	
	public String getPayAgentAddress() {
		return PayAgentAddress;
	}
	
	public String getPayAgentAddress2() {
		return PayAgentAddress2;
	}
	
	public String getPlaySrvAddress() {
		return PlaySrvAddress;
	}
	
	public String getPlaySrvAddress2() {
		return PlaySrvAddress2;
	}
	
	
	public String getSearchSrvAddress() {
		return SearchSrvAddress;
	}
	
	public String getSearchSrvAddress2() {
		return SearchSrvAddress2;
	}
	
	public String getServerAuth() {
		return ServerAuth;
	}
	
	public String getServiceAddress() {
		return ServiceAddress;
	}
	
	public String getSmallThirdAddress() {
		return SmallThirdAddress;
	}
	
	public String getSmallThirdAddress2() {
		return SmallThirdAddress2;
	}
	
	public String getSpID() {
		return SpID;
	}
	
	public String getUpgradeSrvAddress() {
		return UpgradeSrvAddress;
	}
	
	public String getUpgradeSrvAddress2() {
		return UpgradeSrvAddress2;
	}
	
	public String getUserCenterSrvAddress() {
		return UserCenterSrvAddress;
	}
	
	public String getUserGroup() {
		return UserGroup;
	}
	
	public String getUserGroup2() {
		return UserGroup2;
	}
	
	public String getUserID() {
		return UserID;
	}
	
	/**
	 * Returns the same UserInfo instance that was stored, so edits through it change this
	 * response's user data.
	 */
	public UserInfo getUserInfo() {
		return UserInfo;
	}
	
	public String getUserToken() {
		return UserToken;
	}	

	/**
	 * Setters store the argument as is: passing null clears the field, and no trimming or format
	 * check is done.
	 */
	public void setAAASrvAddress(String aAASrvAddress) {
		AAASrvAddress = aAASrvAddress;
	}
	
	public void setAAASrvAddress2(String aAASrvAddress2) {
		AAASrvAddress2 = aAASrvAddress2;
	}
	
	public void setAAASrvAddress3(String aAASrvAddress3) {
		AAASrvAddress3 = aAASrvAddress3;
	}
	
	/**
	 * Accepts any int; nothing limits the value to a known set of statuses.
	 */
	public void setBindStatus(int bindStatus) {
		BindStatus = bindStatus;
	}
	
	/**
	 * Overwrites the default of 30; after this call the default no longer applies.
	 */
	public void setBindTimeout(int bindTimeout) {
		BindTimeout = bindTimeout;
	}
	
	public void setCellphone(String cellphone) {
		Cellphone = cellphone;
	}
	
	public void setConfigCenterSrvAddress(String configCenterSrvAddress) {
		ConfigCenterSrvAddress = configCenterSrvAddress;
	}
	
	public void setCurrentTime(String currentTime) {
		CurrentTime = currentTime;
	}
	
	public void setDRMSrvAddress(String dRMSrvAddress) {
		DRMSrvAddress = dRMSrvAddress;
	}
	
	public void setDRMSrvAddress2(String dRMSrvAddress2) {
		DRMSrvAddress2 = dRMSrvAddress2;
	}
	
	public void setDTAlogAdress(String dTAlogAdress) {
		DTAlogAdress = dTAlogAdress;
	}
	
	public void setDTAlogAdress2(String dTAlogAdress2) {
		DTAlogAdress2 = dTAlogAdress2;
	}
	
	public void setDefaultLauncherAction(String defaultLauncherAction) {
		DefaultLauncherAction = defaultLauncherAction;
	}
	
	public void setDefaultLauncherParam(String defaultLauncherParam) {
		DefaultLauncherParam = defaultLauncherParam;
	}
	
	public void setDeviceGroup(String deviceGroup) {
		DeviceGroup = deviceGroup;
	}
	
	/**
	 * Stored verbatim; a malformed time string is kept without any error.
	 */
	public void setElapsedTime(String elapsedTime) {
		ElapsedTime = elapsedTime;
	}
	
	public void setEpgSrvAddress(String epgSrvAddress) {
		EpgSrvAddress = epgSrvAddress;
	}
	
	public void setEpgSrvAddress2(String epgSrvAddress2) {
		EpgSrvAddress2 = epgSrvAddress2;
	}
	
	public void setExpiredTime(String expiredTime) {
		ExpiredTime = expiredTime;
	}
	
	public void setExtendInfo(String extendInfo) {
		ExtendInfo = extendInfo;
	}
	
	public void setForcedUpgrade(int forcedUpgrade) {
		ForcedUpgrade = forcedUpgrade;
	}
	
	public void setIMGSrvAddress(String iMGSrvAddress) {
		IMGSrvAddress = iMGSrvAddress;
	}
	
	public void setIMGSrvAddress2(String iMGSrvAddress2) {
		IMGSrvAddress2 = iMGSrvAddress2;
	}
	
	public void setLOGAddress(String lOGAddress) {
		LOGAddress = lOGAddress;
	}
	
	public void setLOGAddress2(String lOGAddress2) {
		LOGAddress2 = lOGAddress2;
	}
	
	public void setMarketAddress(String marketAddress) {
		MarketAddress = marketAddress;
	}
	
	public void setMarketAddress2(String marketAddress2) {
		MarketAddress2 = marketAddress2;
	}
	
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list are
	 * visible through getMember.
	 */
	public void setMember(List<MemberInfo> member) {
		Member = member;
	}
	
	public void setModuleAddress(String moduleAddress) {
		ModuleAddress = moduleAddress;
	}
	
	public void setModuleAddress2(String moduleAddress2) {
		ModuleAddress2 = moduleAddress2;
	}
	
	public void setMsgSrvAddress(String msgSrvAddress) {
		MsgSrvAddress = msgSrvAddress;
	}
	
	public void setMsgSrvAddress2(String msgSrvAddress2) {
		MsgSrvAddress2 = msgSrvAddress2;
	}
	
	public void setOTTUserToken(String oTTUserToken) {
		OTTUserToken = oTTUserToken;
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
	
	public void setPayAgentAddress(String payAgentAddress) {
		PayAgentAddress = payAgentAddress;
	}
	
	public void setPayAgentAddress2(String payAgentAddress2) {
		PayAgentAddress2 = payAgentAddress2;
	}
	
	public void setPlaySrvAddress(String playSrvAddress) {
		PlaySrvAddress = playSrvAddress;
	}
	
	public void setPlaySrvAddress2(String playSrvAddress2) {
		PlaySrvAddress2 = playSrvAddress2;
	}
	

	public void setSearchSrvAddress(String searchSrvAddress) {
		SearchSrvAddress = searchSrvAddress;
	}
	
	public void setSearchSrvAddress2(String searchSrvAddress2) {
		SearchSrvAddress2 = searchSrvAddress2;
	}
	
	public void setServerAuth(String serverAuth) {
		ServerAuth = serverAuth;
	}
	
	public void setServiceAddress(String serviceAddress) {
		ServiceAddress = serviceAddress;
	}
	
	public void setSmallThirdAddress(String smallThirdAddress) {
		SmallThirdAddress = smallThirdAddress;
	}
	
	public void setSmallThirdAddress2(String smallThirdAddress2) {
		SmallThirdAddress2 = smallThirdAddress2;
	}
	
	public void setSpID(String spID) {
		SpID = spID;
	}
	
	public void setUpgradeSrvAddress(String upgradeSrvAddress) {
		UpgradeSrvAddress = upgradeSrvAddress;
	}
	
	public void setUpgradeSrvAddress2(String upgradeSrvAddress2) {
		UpgradeSrvAddress2 = upgradeSrvAddress2;
	}
	
	public void setUserCenterSrvAddress(String userCenterSrvAddress) {
		UserCenterSrvAddress = userCenterSrvAddress;
	}
	
	public void setUserGroup(String userGroup) {
		UserGroup = userGroup;
	}
	
	public void setUserGroup2(String userGroup2) {
		UserGroup2 = userGroup2;
	}
	
	public void setUserID(String userID) {
		UserID = userID;
	}
	
	/**
	 * Stores the given UserInfo reference itself, so the caller and this object share one
	 * instance.
	 */
	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
	}
	
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
}
