/*
 * Holds the data of one product: price, start and end times, codes, text, image and link
 * addresses, type numbers and an optional DiscountInfo. Apart from isValid, every method only
 * reads or writes one field. isValid compares the current clock time with the start and end times
 * to decide whether the product is available now.
 */
package com.lanvezo.ott.proxy.authen;

import java.util.Date;

public class Product {
	private float price;
	private Date startTime;
	private Date endTime;
	private String type;
	private String code;
	private String description;
	private String serviceCodes;
	private String name;
	private String icon;
	private String imageUrl2;
	private String imageUrl; // 需要使用图片的地址
	private String url; // 需要使用超链接的地址
	private int bizType;
	private int orderType;
	private int orderCycle;
	/**
	 * May be null, since nothing in this class creates or requires it.
	 */
	private DiscountInfo discountInfo;
	private String hwServiceId;

	public int getBizType() {
		return bizType;
	}
	public String getCode() {
		return code;
	}
	public String getDescription() {
		return description;
	}
	public DiscountInfo getDiscountInfo() {
		return discountInfo;
	}
	public Date getEndTime() {
		return endTime;
	}
	public String getHwServiceId() {
		return hwServiceId;
	}
	public String getIcon() {
		return icon;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getImageUrl2() {
		return imageUrl2;
	}
	public String getName() {
		return name;
	}
	public int getOrderCycle() {
		return orderCycle;
	}
	public int getOrderType() {
		return orderType;
	}
	public float getPrice() {
		return price;
	}
	public String getServiceCodes() {
		return serviceCodes;
	}
	public Date getStartTime() {
		return startTime;
	}
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	
	/**
	 * True only when both times are set and start <= now < end. The start is inclusive and the end
	 * exclusive: with start 10:00 and end 12:00, now 10:00 is valid and 12:00 is not. A null time
	 * gives false through short-circuiting, before any dereference.
	 */
	public boolean isValid( ) {
		try {
			
			Date currentTime = new Date();
			// The end check runs first, so a missing endTime returns false without looking at
			// startTime.
			boolean validTime = ( null != endTime ) && ( currentTime.getTime() < endTime.getTime() ); 
			validTime = validTime && ( null != startTime ) && ( currentTime.getTime() >= startTime.getTime() );
			return validTime;
			
		} catch( Throwable e ) {
			e.printStackTrace();
		}

		return false;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDiscountInfo(DiscountInfo discountInfo) {
		this.discountInfo = discountInfo;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public void setHwServiceId(String hwServiceId) {
		this.hwServiceId = hwServiceId;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrderCycle(int orderCycle) {
		this.orderCycle = orderCycle;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public void setServiceCodes(String serviceCodes) {
		this.serviceCodes = serviceCodes;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
