package com.lanvezo.app.adsdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable ad description. The list setters keep the lists as given, and
 * QueryBuilder.getPendingUrls removes entries from the events list, so the caller's list shrinks
 * too.
 */
public class AdInfo implements Serializable {

	private String name;
	
	private String adUrl;
	
	private String trackingUrl;
	
	private String clickUrl;
	
	private String landingUrl;

	private AdType type;
	
	private List<AdMaterial> materials;
	
	private List<EventUrlGroup> events;
	
	private long timestamp;

	public AdType getType() {
		return type;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(AdType type) {
		this.type = type;
	}

	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

	public void setMaterials(List<AdMaterial> materials) {
		this.materials = materials;
	}

	public String getName() {
		return name;
	}

	public void setLandingUrl(String landingUrl) {
		this.landingUrl = landingUrl;
	}

	public void setEvents(List<EventUrlGroup> events) {
		this.events = events;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getLandingUrl() {
		return landingUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public List<AdMaterial> getMaterials() {
		return materials;
	}

	public List<EventUrlGroup> getEvents() {
		return events;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
