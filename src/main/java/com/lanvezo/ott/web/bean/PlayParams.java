/*
 * Holds the parameters for one playback request: identifiers, stream URL lists (with a separate
 * IPv6 list and header map), and several string maps, all filled through setters. Every reference
 * field starts null, and each setter stores the caller's map or list itself rather than a copy.
 * Later changes the caller makes to that collection therefore show through the getters, and
 * readers must null-check any field that may not have been set.
 */
package com.lanvezo.ott.web.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayParams {
	private String Fid = null;
	private HashMap<String, String> HttpHeader = null;
	private HashMap<String, String> Ipv6HttpHeader = null;
	private ArrayList<String> Ipv6PlayURLs = null;
	private HashMap<String, String> ItemInfo = null;
	private HashMap<String, String> TecentInfo = null;
	private HashMap<String, String> YoukuInfo = null;
	private HashMap<String, String> TimeShift = null;
	private ArrayList<String> Urls = null;
	private String Vid = null;
	/**
	 * A Boolean rather than a boolean, so "never set" (null) is distinct from false; unboxing
	 * getLive() into a boolean while it is null throws NullPointerException.
	 */
	private Boolean IsLive = null;
	/**
	 * Stays 0 when no bookmark was set, so 0 cannot be told apart from an explicit zero.
	 */
	private int Bookmark = 0;
	/**
	 * Primitive, so it reads false until setReusePlayer is called.
	 */
	private boolean reusePlayer;

	public int getBookmark() {
		return Bookmark;
	}

	public String getFid() {
		return Fid;
	}

	public HashMap<String, String> getHttpHeader() {
		return HttpHeader;
	}

	public HashMap<String, String> getIpv6HttpHeader() {
		return Ipv6HttpHeader;
	}

	public ArrayList<String> getIpv6PlayURLs() {
		return Ipv6PlayURLs;
	}

	public HashMap<String, String> getItemInfo() {
		return ItemInfo;
	}

	public Boolean getLive() {
		return IsLive;
	}

	public HashMap<String, String> getTecentInfo() {
		return TecentInfo;
	}

	public HashMap<String, String> getTimeShift() {
		return TimeShift;
	}

	public ArrayList<String> getUrls() {
		return Urls;
	}

	public String getVid() {
		return Vid;
	}

	public HashMap<String, String> getYoukuInfo() {
		return YoukuInfo;
	}

	public boolean isReusePlayer() {
		return reusePlayer;
	}

	public void setBookmark(int bookmark) {
		Bookmark = bookmark;
	}

	public void setFid(String fid) {
		Fid = fid;
	}

	public void setHttpHeader(HashMap<String, String> httpHeader) {
		HttpHeader = httpHeader;
	}

	public void setIpv6HttpHeader(HashMap<String, String> ipv6HttpHeader) {
		Ipv6HttpHeader = ipv6HttpHeader;
	}

	/**
	 * Keeps the given list reference, so passing null clears the IPv6 URLs and getIpv6PlayURLs
	 * then returns null.
	 */
	public void setIpv6PlayURLs(ArrayList<String> list) {
		Ipv6PlayURLs = list;
	}

	public void setItemInfo(HashMap<String, String> itemInfo) {
		ItemInfo = itemInfo;
	}

	public void setLive(Boolean isLive) {
		IsLive = isLive;
	}

	public void setReusePlayer(boolean reusePlayer) {
		this.reusePlayer = reusePlayer;
	}

	public void setTecentInfo(HashMap<String, String> tecentInfo) {
		TecentInfo = tecentInfo;
	}

	public void setTimeShift(HashMap<String, String> timeShift) {
		TimeShift = timeShift;
	}

	public void setUrls(ArrayList<String> urls) {
		Urls = urls;
	}

	public void setVid(String vid) {
		Vid = vid;
	}

	public void setYoukuInfo(HashMap<String, String> youkuInfo) {
		YoukuInfo = youkuInfo;
	}
}
