/*
 * Holds the fields of one playback log record as public fields, each also exposed through a getter
 * and setter, so callers may use either route. Most string fields start as "" so a never-set value
 * prints as an empty string, while channelID and recInfo start null. Of the int fields, itemType
 * defaults to 1 and the others to 0. toString renders the record for debugging and leaves out
 * shimCoe and isUploadBI.
 */
package com.lanvezo.ott.web.bean;

public class VideoPlayLogItemInfo {
	public String appCodeSource = "";
	public String categroyCode = "";
	public String channelCode = "";
	public String channelName = "";
	public String endDuration = "";
	/**
	 * isOrder is a String while the similar isPay is an int, so each is compared and set in its
	 * own type.
	 */
	public String isOrder = "";
	public String itemCode = "";
	public String playSource = "";
	public String playUrl = "";
	public String programmId = "";
	public String programmName = "";
	public String recommendID = "";
	public String shimCoe = "";
	public String startDuration = "";
	public String taskID = "";
	public String videoClipCode = "";
	/**
	 * Has no initializer, so unlike the other strings it is null until set and toString prints
	 * channelID='null'.
	 */
	public String channelID;
	public int epsiodeIndex;
	public int playType;
	/**
	 * Defaults to 1, unlike playType, isPay and epsiodeIndex, which start at 0.
	 */
	public int itemType = 1;
	public int isPay;
	public String productCode = "";
	/**
	 * Starts null explicitly, so a record that never had setRecInfo called prints recInfo='null'.
	 */
	public String recInfo = null;

	/**
	 * Has no getter or setter and is not in toString, so it is read and written only through the
	 * public field.
	 */
	public boolean isUploadBI = false;

	public String getAppCodeSource() {
		return appCodeSource;
	}

	public String getCategroyCode() {
		return categroyCode;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getEndDuration() {
		return endDuration;
	}

	public int getEpsiodeIndex() {
		return epsiodeIndex;
	}

	public String getIsOrder() {
		return isOrder;
	}

	public int getIsPay() {
		return isPay;
	}

	public String getItemCode() {
		return itemCode;
	}

	public int getItemType() {
		return itemType;
	}

	public String getPlaySource() {
		return playSource;
	}

	public int getPlayType() {
		return playType;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProgrammId() {
		return programmId;
	}

	public String getProgrammName() {
		return programmName;
	}

	public String getRecInfo() {
		return recInfo;
	}

	public String getRecommendID() {
		return recommendID;
	}

	public String getShimCoe() {
		return shimCoe;
	}

	public String getStartDuration() {
		return startDuration;
	}

	public String getTaskID() {
		return taskID;
	}

	public String getVideoClipCode() {
		return videoClipCode;
	}

	public void setAppCodeSource(String appCodeSource) {
		this.appCodeSource = appCodeSource;
	}

	public void setCategroyCode(String categroyCode) {
		this.categroyCode = categroyCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setEndDuration(String endDuration) {
		this.endDuration = endDuration;
	}

	public void setEpsiodeIndex(int epsiodeIndex) {
		this.epsiodeIndex = epsiodeIndex;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setPlaySource(String playSource) {
		this.playSource = playSource;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setProgrammId(String programmId) {
		this.programmId = programmId;
	}

	public void setProgrammName(String programmName) {
		this.programmName = programmName;
	}

	public void setRecInfo(String recInfo) {
		this.recInfo = recInfo;
	}

	public void setRecommendID(String recommendID) {
		this.recommendID = recommendID;
	}

	public void setShimCoe(String shimCoe) {
		this.shimCoe = shimCoe;
	}

	public void setStartDuration(String startDuration) {
		this.startDuration = startDuration;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public void setVideoClipCode(String videoClipCode) {
		this.videoClipCode = videoClipCode;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and int fields are not, e.g. an item with
		// itemCode "A1", playType 2 and default values yields VideoPlayLogItemInfo{itemCode='A1',
		// videoClipCode='', ... playType=2, ... itemType=1, isPay=0, channelID='null',
		// recInfo='null', epsiodeIndex=0}.
		return "VideoPlayLogItemInfo{" + "itemCode='" + itemCode + '\''
				+ ", videoClipCode='" + videoClipCode + '\'' + ", taskID='"
				+ taskID + '\'' + ", channelName='" + channelName + '\''
				+ ", channelCode='" + channelCode + '\'' + ", playUrl='"
				+ playUrl + '\'' + ", startDuration='" + startDuration + '\''
				+ ", endDuration='" + endDuration + '\'' + ", categroyCode='"
				+ categroyCode + '\'' + ", recommendID='" + recommendID + '\''
				+ ", playType=" + playType + ", playSource='" + playSource
				+ '\'' + ", programmId='" + programmId + '\''
				+ ", programmName='" + programmName + '\''
				+ ", appCodeSource='" + appCodeSource + '\'' + ", isOrder='"
				+ isOrder + '\'' + ", productCode='" + productCode + '\''
				+ ", itemType=" + itemType + ", isPay=" + isPay
				+ ", channelID='" + channelID + '\'' + ", recInfo='" + recInfo
				+ '\'' + ", epsiodeIndex=" + epsiodeIndex + '}';
	}
}
