/*
 * Holds one order: product and content codes and names, order, valid-from and expiry times, price
 * and type values. Apart from isValid, every method only reads or writes one field. isValid checks
 * that the current time falls inside the order's valid-from to expiry window.
 */
package com.lanvezo.ott.proxy.authen;

import java.util.Date;

public class UserOrder {
	private String productCode;
	private String productName;
	private String contentCode;
	private String contentName;
	private String categoryCode;
	private Date orderTime;
	private Date expireTime;
	/**
	 * Inclusive start of the window checked by isValid, together with expireTime.
	 */
	private Date validTime; // 开始生效时间
    /**
     * Free-text form of the valid time; stays null unless set, and nothing here derives it from
     * validTime.
     */
    private String validTimeDesc = null;
	private float price;
	private int orderExtend;
	private int bizType;
	private String orderType;

	public int getBizType() {
		return bizType;
	}
	public String getCategoryCode() {
		return categoryCode;
	}
	public String getContentCode() {
		return contentCode;
	}
	public String getContentName() {
		return contentName;
	}
	public Date getExpireTime() {
		return expireTime;
	}
	public int getOrderExtend() {
		return orderExtend;
	}
	public Date getOrderTime() {
		return orderTime;
	}
	public String getOrderType() {
		return orderType;
	}
	public float getPrice() {
		return price;
	}
	public String getProductCode() {
		return productCode;
	}
	public String getProductName() {
		return productName;
	}
	public Date getValidTime() {
		return validTime;
	}
	public String getValidTimeDesc() {
        return validTimeDesc;
    }

	/**
	 * True only when now is at or after validTime and before expireTime, with both set. For
	 * example, validTime 1 Jan 00:00 and expireTime 1 Feb 00:00 make an order checked at 1 Feb
	 * 00:00 invalid.
	 */
	public boolean isValid() {
		try {
		
			Date currentDate = new Date();
			boolean validTime = ( null != expireTime ) && ( currentDate.getTime() < expireTime.getTime() ); 
			// The local boolean is also named validTime, so the field must be read through
			// this.validTime.
			validTime = validTime && ( null != this.validTime ) && ( currentDate.getTime() >= this.validTime.getTime() );
			return validTime;
			
		} catch( Throwable e ) {
			e.printStackTrace();
		}
		
		return false;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setContentCode(String contentCode) {
		this.contentCode = contentCode;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}

	public void setOrderExtend(int orderExtend) {
		this.orderExtend = orderExtend;
	}
	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}
	
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setPrice(float price) {
		this.price = price;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}
	public void setValidTimeDesc(String validTimeDesc) {
        this.validTimeDesc = validTimeDesc;
    }
}
