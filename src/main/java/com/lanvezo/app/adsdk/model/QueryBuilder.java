package com.lanvezo.app.adsdk.model;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanvezo.app.adsdk.util.DeviceInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the key=value pairs of the ad request query and picks tracking URLs from an AdInfo by
 * event code.
 */
public class QueryBuilder {

	/**
	 * The MAC is cached across calls: buildUtMac refreshes it, and buildMac reuses it unless it is
	 * empty.
	 */
	private static String macAddress = "";
	private static String deviceId = "";
	private static String separator = ",";
	private static int counter = 0;

	public static String buildBrand() {

		StringBuilder sb = new StringBuilder();
		sb.append("bn=").append(urlEncode(Build.BRAND));
		return sb.toString();
	}

	public static String buildAppName(Context context) {

		StringBuilder sb = new StringBuilder();
		sb.append("anm=").append(urlEncode(DeviceInfo.getAppName(context)));
		return sb.toString();
	}

	/**
	 * Returns an empty string if encoding throws, including for a null value.
	 */
	public static String urlEncode(String value) {
		String str = "";
		try {
			str = URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {

		}
		return str;

	}

	/**
	 * 获取AdInfo对象中事件"2"的跟踪地址
	 */
	public static List<String> getStartUrls(AdInfo ad) {

		List<String> result = null;

		// AdInfo及其类型非空时才收集
		if (ad != null && ad.getType() != null) {
			result = collectUrls(ad, "2");
		}
		return result;
	}

	/**
	 * Click URL first, tagged with its code, then every URL of events whose code equals code, in
	 * list order. Example: click "c?x=1" with code "2" gives "c?x=1&et=2".
	 */
	private static List<String> collectUrls(AdInfo ad, String code) {

		String clickUrl = ad.getClickUrl();
		List<String> result = new ArrayList<String>();
		if (!AdValueChecker.isEmpty(clickUrl)) {
			String temp = new StringBuilder().append(clickUrl).append("&et=").append(code).toString();
			result.add(temp);
		}
		// A null events or urls list counts as empty.
		for (int i = 0; ad.getEvents() != null && i < ad.getEvents().size(); i++) {

			EventUrlGroup event = ad.getEvents().get(i);
			if (AdValueChecker.isEmpty(event.getEvent()) || !event.getEvent().equals(code)) {
				continue;
			}
			for (int j = 0; event.getUrls() != null && j < event.getUrls().size(); j++) {

				String eventUrl = event.getUrls().get(j);
				result.add(eventUrl);
			}
		}
		// Callers get null, never an empty list.
		if (result.size() <= 0) {
			result = null;
		}
		return result;
	}

	/**
	 * 获取事件"310"(isStart为true)或"309"的跟踪地址
	 */
	public static List<String> getPlayUrls(AdInfo ad, boolean isStart) {

		List<String> result = null;
		if (ad != null && ad.getType() != null) {

			String flag = isStart ? "310" : "309";
			result = collectUrls(ad, flag);
		}
		return result;
	}

	public static String buildModel() {

		StringBuilder sb = new StringBuilder();
		sb.append("mn=").append(urlEncode(Build.MODEL));

		return sb.toString();
	}

	public static String buildPackageName(Context context) {
		StringBuilder sb = new StringBuilder();
		// The package name is appended without URL encoding.
		sb.append("pnm=").append(DeviceInfo.getPackageName(context));
		return sb.toString();
	}

	/**
	 * 取出第一个事件号不小于1000的跟踪地址
	 */
	public static List<String> getPendingUrls(AdInfo ad) {

		List<String> result = null;
		if (ad != null && ad.getType() != null) {
			result = takePendingUrls(ad);
		}
		return result;
	}

	public static String buildOs() {
		StringBuilder sb = new StringBuilder();
		// The version gets an "Android " prefix and is encoded, so "Android 9" becomes
		// "Android+9".
		sb.append("os=").append(urlEncode("Android " + Build.VERSION.RELEASE));
		return sb.toString();

	}

	public static String buildPpi(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("ppi=").append(DeviceInfo.getPpi(context));
		return sb.toString();

	}

	/**
	 * 获取事件"3"的跟踪地址
	 */
	public static List<String> getEndUrls(AdInfo ad) {
		List<String> result = null;
		if (ad != null && ad.getType() != null) {
			result = collectUrls(ad, "3");
		}
		return result;
	}

	public static String buildOsVersion() {
		StringBuilder sb = new StringBuilder();
		// The version is appended without URL encoding here.
		sb.append("osv=").append(Build.VERSION.RELEASE);
		return sb.toString();
	}

	public static String buildDeviceType(Context context) {

		StringBuilder sb = new StringBuilder();
		sb.append("dst=").append(DeviceInfo.getDeviceType(context));
		return sb.toString();
	}

	/**
	 * Takes only the first event whose code is at least 1000 and removes it from the AdInfo, so
	 * repeated calls return such events one at a time. Codes must parse as integers or parseInt
	 * throws NumberFormatException.
	 */
	private static List<String> takePendingUrls(AdInfo ad) {

		String clickUrl = ad.getClickUrl();
		List<String> result = new ArrayList<String>();
		for (int i = 0; ad.getEvents() != null && i < ad.getEvents().size(); i++) {

			EventUrlGroup event = ad.getEvents().get(i);
			if (AdValueChecker.isEmpty(event.getEvent())) {
				continue;
			}

			if (Integer.parseInt(event.getEvent()) >= 1000) {
				for (int j = 0; event.getUrls() != null && j < event.getUrls().size(); j++) {
					String eventUrl = event.getUrls().get(j);
					result.add(eventUrl);
				}

				// 取走后删除
				ad.getEvents().remove(i);
				// Stopping right after the removal keeps the shifted next element from being
				// skipped.
				break;
			}
		}

		if (result.size() <= 0) {
			result = null;
		}
		return result;
	}

	public static String buildOst() {
		return "ost=1";

	}
	
	public static String buildNetwork(Context context)
	{
		String s = "";
		try
		{
			ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
			s = networkinfo.getTypeName();
		}
		catch(Exception exception) { }
		// No active network, an exception or an empty name all report WIFI.
		if(s == null || s.equals("")) s = "WIFI";
		
		StringBuilder sb = new StringBuilder();

		sb.append("net=").append(urlEncode(s));
		return sb.toString();
	}
	
	public static String buildMnc(Context context)
	{
		String s = ""; 
		try
		{
			TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			s = telephonymanager.getNetworkOperator();
		}
		catch(Exception exception) { }
		// An empty or unavailable operator falls back to 46001.
		if(s == null || s.equals("")) s = "46001";
		
		StringBuilder sb = new StringBuilder();
		sb.append("mnc=").append(urlEncode(s));
		return sb.toString();
	}
	
	public static String buildUserAgent(Context context)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("ua=").append(urlEncode(DeviceInfo.getUserAgent()));
		return sb.toString();

	}
	
	/**
	 * Only refreshes the cached MAC; the returned pair is always "ut=mac". Colons are stripped, so
	 * "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", and no MAC gives twelve zeros.
	 */
	public static String buildUtMac(Context context)
	{
		macAddress = DeviceInfo.getMacAddress(context);
		if((macAddress != null) && (macAddress.length() > 0))
		{
			macAddress = macAddress.replace(":", "");
		}
		if((macAddress == null) || (macAddress.length() == 0))
		{
			macAddress = "000000000000";
		}
		
		return "ut=mac";

	}
	
	/**
	 * The zero fallback lives only in buildUtMac, so without it first an empty lookup appends an
	 * empty or "null" value.
	 */
	public static String buildMac(Context context)
	{
		if((macAddress == null) || (macAddress.length() == 0))
		{
			macAddress = DeviceInfo.getMacAddress(context);
			if((macAddress != null) && (macAddress.length() > 0))
			{
				macAddress = macAddress.replace(":", "");
			}
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("mac=").append(macAddress);
		return sb.toString();

	}	
	
	public static String buildResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;

		StringBuilder sb = new StringBuilder();
		// Width before height in pixels, for example rs=1080x1920.
		sb.append("rs=").append(screenWidth).append("x").append(screenHeight);
		return sb.toString();
	}	
	
	/**
	 * Pairs are joined by "&" with no leading separator. buildUtMac must come before buildMac to
	 * fill the MAC cache.
	 */
	public static String buildQuery(Context context)
	{
		    StringBuilder sb = new StringBuilder();
			sb.append(buildBrand()).append("&");
			sb.append(buildModel()).append("&");
			sb.append(buildOs()).append("&");
			sb.append(buildUtMac(context)).append("&");
			sb.append(buildMac(context)).append("&");
			sb.append(buildResolution(context)).append("&");
			sb.append(buildAppName(context)).append("&");
			sb.append(buildPackageName(context));
			sb.append("&");
			sb.append(buildNetwork(context)).append("&");
			sb.append(buildMnc(context)).append("&");
			sb.append(buildUserAgent(context)).append("&");
			sb.append(buildOrientation(context)).append("&");
			sb.append(buildOsVersion()).append("&");
			sb.append(buildOst()).append("&");
			sb.append(buildPpi(context)).append("&");
			sb.append(buildDeviceType(context));
			
			return sb.toString();      
		
	}
	
	private static String buildOrientation(Context context)
	{
		// Any other value reports 0.
		int i = context.getResources().getConfiguration().orientation;
		String str;
		if (Configuration.ORIENTATION_PORTRAIT == i)
		{
			str = "1";
		}
		else if (Configuration.ORIENTATION_LANDSCAPE == i)
		{
			str = "2";
		}
		else
		{
			str = "0";
		}
		return "lt=" + str;
	}

}
