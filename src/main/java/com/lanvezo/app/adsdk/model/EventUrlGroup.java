package com.lanvezo.app.adsdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Tracking URLs for one event code, which is kept as a string.
 */
public class EventUrlGroup implements Serializable {

	private String event;

	private List<String> urls;

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	public List<String> getUrls() {
		return urls;
	}
}
