package com.lanvezo.ott.authen.cache;

/**
 * The OSS terminal state written by login (AuthenServiceImpl.afterLogin): user, token and the
 * service addresses. DataCache keeps it and saves it as terminal.json; UserProfileCursor serves it.
 */
public class Terminal {
	private String AAAConfigAddress;
	private String AAASrvAddress;
	private String AAASrvAddress2;
	private String AAASrvAddress3;
	private int BindStatus;
	private int BindTimeout;
	private String Cellphone;
	private String CurrentTime;
	private String DRMSrvAddress;
	private String DRMSrvAddress2;
	private String DTAlogAdress;
	private String DTAlogAdress2;
	private String DefaultLauncherAction;
	private String DefaultLauncherParam;
	private String DeviceGroup;
	private String DeviceInfo;
	private String ElapsedTime;
	private String EpgSrvAddress;
	private String EpgSrvAddress2;
	private String ExtendInfo;
	private int ForcedUpgrade;
	private String IMGSrvAddress;
	private String IMGSrvAddress2;
	private String LogAddress;
	private String LogAddress2;
	private String MarketAddress;
	private String MarketAddress2;
	private String MemberContent;
	private String ModuleAddress;
	private String ModuleAddress2;
	private String MsgSrvAddress;
	private String MsgSrvAddress2;
	private String OperAAASrvAddress;
	private String OperAAASrvAddress2;
	private String OperAAASrvAddress3;
	private String PayAgentAddress;
	private String PayAgentAddress2;
	private String PlaySrvAddress;
	private String PlaySrvAddress2;
	private String SearchSrvAddress;
	private String SearchSrvAddress2;
	private String ServerAuth;
	private String ServiceAddress;
	private String SmallThirdAddress;
	private String SmallThirdAddress2;
	private String UpgradeSrvAddress;
	private String UpgradeSrvAddress2;
	private String UserCenterSrvAddr;
	private String UserGroup;
	private String UserGroup2;
	private String UserID;
	private String UserToken;

	public String getAAAConfigAddress() {
		return AAAConfigAddress;
	}

	public void setAAAConfigAddress(String value) {
		this.AAAConfigAddress = value;
	}

	public String getAAASrvAddress() {
		return AAASrvAddress;
	}

	public void setAAASrvAddress(String value) {
		this.AAASrvAddress = value;
	}

	public String getAAASrvAddress2() {
		return AAASrvAddress2;
	}

	public void setAAASrvAddress2(String value) {
		this.AAASrvAddress2 = value;
	}

	public String getAAASrvAddress3() {
		return AAASrvAddress3;
	}

	public void setAAASrvAddress3(String value) {
		this.AAASrvAddress3 = value;
	}

	public int getBindStatus() {
		return BindStatus;
	}

	public void setBindStatus(int value) {
		this.BindStatus = value;
	}

	public int getBindTimeout() {
		return BindTimeout;
	}

	public void setBindTimeout(int value) {
		this.BindTimeout = value;
	}

	public String getCellphone() {
		return Cellphone;
	}

	public void setCellphone(String value) {
		this.Cellphone = value;
	}

	public String getCurrentTime() {
		return CurrentTime;
	}

	public void setCurrentTime(String value) {
		this.CurrentTime = value;
	}

	public String getDRMSrvAddress() {
		return DRMSrvAddress;
	}

	public void setDRMSrvAddress(String value) {
		this.DRMSrvAddress = value;
	}

	public String getDRMSrvAddress2() {
		return DRMSrvAddress2;
	}

	public void setDRMSrvAddress2(String value) {
		this.DRMSrvAddress2 = value;
	}

	public String getDTAlogAdress() {
		return DTAlogAdress;
	}

	public void setDTAlogAdress(String value) {
		this.DTAlogAdress = value;
	}

	public String getDTAlogAdress2() {
		return DTAlogAdress2;
	}

	public void setDTAlogAdress2(String value) {
		this.DTAlogAdress2 = value;
	}

	public String getDefaultLauncherAction() {
		return DefaultLauncherAction;
	}

	public void setDefaultLauncherAction(String value) {
		this.DefaultLauncherAction = value;
	}

	public String getDefaultLauncherParam() {
		return DefaultLauncherParam;
	}

	public void setDefaultLauncherParam(String value) {
		this.DefaultLauncherParam = value;
	}

	public String getDeviceGroup() {
		return DeviceGroup;
	}

	public void setDeviceGroup(String value) {
		this.DeviceGroup = value;
	}

	public String getDeviceInfo() {
		return DeviceInfo;
	}

	public void setDeviceInfo(String value) {
		this.DeviceInfo = value;
	}

	public String getElapsedTime() {
		return ElapsedTime;
	}

	public void setElapsedTime(String value) {
		this.ElapsedTime = value;
	}

	public String getEpgSrvAddress() {
		return EpgSrvAddress;
	}

	public void setEpgSrvAddress(String value) {
		this.EpgSrvAddress = value;
	}

	public String getEpgSrvAddress2() {
		return EpgSrvAddress2;
	}

	public void setEpgSrvAddress2(String value) {
		this.EpgSrvAddress2 = value;
	}

	public String getExtendInfo() {
		return ExtendInfo;
	}

	public void setExtendInfo(String value) {
		this.ExtendInfo = value;
	}

	public int getForcedUpgrade() {
		return ForcedUpgrade;
	}

	public void setForcedUpgrade(int value) {
		this.ForcedUpgrade = value;
	}

	public String getIMGSrvAddress() {
		return IMGSrvAddress;
	}

	public void setIMGSrvAddress(String value) {
		this.IMGSrvAddress = value;
	}

	public String getIMGSrvAddress2() {
		return IMGSrvAddress2;
	}

	public void setIMGSrvAddress2(String value) {
		this.IMGSrvAddress2 = value;
	}

	public String getLogAddress() {
		return LogAddress;
	}

	public void setLogAddress(String value) {
		this.LogAddress = value;
	}

	public String getLogAddress2() {
		return LogAddress2;
	}

	public void setLogAddress2(String value) {
		this.LogAddress2 = value;
	}

	public String getMarketAddress() {
		return MarketAddress;
	}

	public void setMarketAddress(String value) {
		this.MarketAddress = value;
	}

	public String getMarketAddress2() {
		return MarketAddress2;
	}

	public void setMarketAddress2(String value) {
		this.MarketAddress2 = value;
	}

	public String getMemberContent() {
		return MemberContent;
	}

	public void setMemberContent(String value) {
		this.MemberContent = value;
	}

	public String getModuleAddress() {
		return ModuleAddress;
	}

	public void setModuleAddress(String value) {
		this.ModuleAddress = value;
	}

	public String getModuleAddress2() {
		return ModuleAddress2;
	}

	public void setModuleAddress2(String value) {
		this.ModuleAddress2 = value;
	}

	public String getMsgSrvAddress() {
		return MsgSrvAddress;
	}

	public void setMsgSrvAddress(String value) {
		this.MsgSrvAddress = value;
	}

	public String getMsgSrvAddress2() {
		return MsgSrvAddress2;
	}

	public void setMsgSrvAddress2(String value) {
		this.MsgSrvAddress2 = value;
	}

	public String getOperAAASrvAddress() {
		return OperAAASrvAddress;
	}

	public void setOperAAASrvAddress(String value) {
		this.OperAAASrvAddress = value;
	}

	public String getOperAAASrvAddress2() {
		return OperAAASrvAddress2;
	}

	public void setOperAAASrvAddress2(String value) {
		this.OperAAASrvAddress2 = value;
	}

	public String getOperAAASrvAddress3() {
		return OperAAASrvAddress3;
	}

	public void setOperAAASrvAddress3(String value) {
		this.OperAAASrvAddress3 = value;
	}

	public String getPayAgentAddress() {
		return PayAgentAddress;
	}

	public void setPayAgentAddress(String value) {
		this.PayAgentAddress = value;
	}

	public String getPayAgentAddress2() {
		return PayAgentAddress2;
	}

	public void setPayAgentAddress2(String value) {
		this.PayAgentAddress2 = value;
	}

	public String getPlaySrvAddress() {
		return PlaySrvAddress;
	}

	public void setPlaySrvAddress(String value) {
		this.PlaySrvAddress = value;
	}

	public String getPlaySrvAddress2() {
		return PlaySrvAddress2;
	}

	public void setPlaySrvAddress2(String value) {
		this.PlaySrvAddress2 = value;
	}

	public String getSearchSrvAddress() {
		return SearchSrvAddress;
	}

	public void setSearchSrvAddress(String value) {
		this.SearchSrvAddress = value;
	}

	public String getSearchSrvAddress2() {
		return SearchSrvAddress2;
	}

	public void setSearchSrvAddress2(String value) {
		this.SearchSrvAddress2 = value;
	}

	public String getServerAuth() {
		return ServerAuth;
	}

	public void setServerAuth(String value) {
		this.ServerAuth = value;
	}

	public String getServiceAddress() {
		return ServiceAddress;
	}

	public void setServiceAddress(String value) {
		this.ServiceAddress = value;
	}

	public String getSmallThirdAddress() {
		return SmallThirdAddress;
	}

	public void setSmallThirdAddress(String value) {
		this.SmallThirdAddress = value;
	}

	public String getSmallThirdAddress2() {
		return SmallThirdAddress2;
	}

	public void setSmallThirdAddress2(String value) {
		this.SmallThirdAddress2 = value;
	}

	public String getUpgradeSrvAddress() {
		return UpgradeSrvAddress;
	}

	public void setUpgradeSrvAddress(String value) {
		this.UpgradeSrvAddress = value;
	}

	public String getUpgradeSrvAddress2() {
		return UpgradeSrvAddress2;
	}

	public void setUpgradeSrvAddress2(String value) {
		this.UpgradeSrvAddress2 = value;
	}

	public String getUserCenterSrvAddr() {
		return UserCenterSrvAddr;
	}

	public void setUserCenterSrvAddr(String value) {
		this.UserCenterSrvAddr = value;
	}

	public String getUserGroup() {
		return UserGroup;
	}

	public void setUserGroup(String value) {
		this.UserGroup = value;
	}

	public String getUserGroup2() {
		return UserGroup2;
	}

	public void setUserGroup2(String value) {
		this.UserGroup2 = value;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String value) {
		this.UserID = value;
	}

	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String value) {
		this.UserToken = value;
	}

}
