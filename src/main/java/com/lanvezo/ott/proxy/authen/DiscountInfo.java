/*
 * Plain holder for a discount price, its start and end times and a current time. Nothing here
 * checks the times against each other.
 */
package com.lanvezo.ott.proxy.authen;

import java.util.Date;

public class DiscountInfo {
	private Date CurrentTime;
	private float Price;
	private Date StartTime;
	private Date EndTime;

	public Date getCurrentTime() {
		return CurrentTime;
	}
	public Date getEndTime() {
		return EndTime;
	}

	public float getPrice() {
		return Price;
	}

	public Date getStartTime() {
		return StartTime;
	}

	public void setCurrentTime(Date currenctTime) {
		CurrentTime = currenctTime;
	}
	public void setEndTime(Date endTime) {
		EndTime = endTime;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}
}
