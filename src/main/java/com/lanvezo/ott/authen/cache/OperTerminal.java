/*
 * Mutable record of operator terminal settings: domains, group identifiers, channel data and a
 * user token with its expiry. DataCache writes it to operTerminal.json through JsonUtils and reads
 * it back in loadFromLocal. Its fields therefore define the persisted layout, and a field left out
 * of the file keeps its default, which is null or zero.
 */
package com.lanvezo.ott.authen.cache;

import java.util.List;

public class OperTerminal {
	/**
	 * Stored separately from ChannelList; nothing here keeps the two consistent.
	 */
	private int ChannelCount;
	private List<String> ChannelList;
	private String EPGDomain;
	private String EPGGroupNMB;
	private String ManagementDomain;
    private String NTPDomain;
    private String OperAuthInfo;
    private String UpgradeDomain;
    private String UserGroupNMB;
    private String UserToken;
    /**
     * Starts at 0; no unit or time base is defined by this class.
     */
    private long UserTokenExpireTime = 0;
    
    public int getChannelCount() {
		return ChannelCount;
	}

	public List<String> getChannelList() {
		return ChannelList;
	}
	
	public String getEPGDomain() {
		return EPGDomain;
	}
	
	public String getEPGGroupNMB() {
		return EPGGroupNMB;
	}
	
	public String getManagementDomain() {
		return ManagementDomain;
	}
	
	public String getNTPDomain() {
		return NTPDomain;
	}
	
	public String getOperAuthInfo() {
		return OperAuthInfo;
	}
	
	public String getUpgradeDomain() {
		return UpgradeDomain;
	}
	
	public String getUserGroupNMB() {
		return UserGroupNMB;
	}
	 
	public String getUserToken() {
		return UserToken;
	}
	
	public long getUserTokenExpireTime() {
		return UserTokenExpireTime;
	}

	public void setChannelCount(int channelCount) {
		this.ChannelCount = channelCount;
	}

	public void setChannelList(List<String> channelList) {
		// Keeps the caller's list itself, so later changes to that list show through the getter.
		this.ChannelList = channelList;
	}

	public void setEPGDomain(String ePGDomain) {
		this.EPGDomain = ePGDomain;
	}

	public void setEPGGroupNMB(String ePGGroupNMB) {
		this.EPGGroupNMB = ePGGroupNMB;
	}

	public void setManagementDomain(String managementDomain) {
		this.ManagementDomain = managementDomain;
	}
	
	public void setNTPDomain(String nTPDomain) {
		// Assigns the same field as the other setters, just without the this qualifier.
		NTPDomain = nTPDomain;
	}
	
	public void setOperAuthInfo(String operAuthInfo) {
		this.OperAuthInfo = operAuthInfo;
	}
	
	public void setUpgradeDomain(String upgradeDomain) {
		this.UpgradeDomain = upgradeDomain;
	}
	
	public void setUserGroupNMB(String userGroupNMB) {
		this.UserGroupNMB = userGroupNMB;
	}
	
	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}
	
	public void setUserTokenExpireTime(long userTokenExpireTime) {
		this.UserTokenExpireTime = userTokenExpireTime;
	}
}
