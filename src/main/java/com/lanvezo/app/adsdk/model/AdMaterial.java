package com.lanvezo.app.adsdk.model;

import java.io.Serializable;

/**
 * One ad file: its media type, source URL and local file name, plus width, height and duration as
 * plain ints.
 */
public class AdMaterial implements Serializable {
	
	private MediaType2 type;
	
	private String url;
	
	private String fileName;
	
	private int width;
	
	private int height;
	
	private int duration;

	public MediaType2 getType() {
		return type;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setType(MediaType2 type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}
}
