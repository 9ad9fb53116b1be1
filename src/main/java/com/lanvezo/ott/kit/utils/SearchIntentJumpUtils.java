/*
 * Turns a search item's intent JSON into an optional package install followed by an activity
 * launch. startApkBySearchItemIntent splits the JSON into an ApkInfo string and an IntentMessage
 * string. startApkByApkinfoOrIntentMsg deserializes both and asks the recommend-view jump instance
 * to install the package. startApkbyIntentStr then rebuilds an Intent with CombineIntent and
 * starts it. The launch methods catch and print their exceptions, so a failure just ends the flow.
 */
package com.lanvezo.ott.kit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvezo.ott.beans.ApkInfo;
import com.lanvezo.ott.beans.IntentMessage;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.HashMap;

import org.json.JSONObject;

public class SearchIntentJumpUtils {

	private SearchIntentJumpUtils() {
	}

	private static final String TAG = "SearchIntentJumpUtils";

	/**
	 * Copies each non-empty field of the message onto a new Intent and returns null only for a
	 * null message. The class name is set only when a package is also present, since setClassName
	 * takes both.
	 */
	public static Intent CombineIntent(IntentMessage intentMessage) {

		if (intentMessage == null)
			return null;

		Intent intent = new Intent();

		if (StringUtils.isNotNull(intentMessage.getAction()))
			intent.setAction(intentMessage.getAction());

		if (StringUtils.isNotNull(intentMessage.getPkg())) {
			intent.setPackage(intentMessage.getPkg());

			if (StringUtils.isNotNull(intentMessage.getCls())) {
				intent.setClassName(intentMessage.getPkg(),
						intentMessage.getCls());
			}
		}

		if (StringUtils.isNotNull(intentMessage.getCategory()))
			intent.addCategory(intentMessage.getCategory());

		if (StringUtils.isNotNull(intentMessage.getData()))
			intent.setData(Uri.parse(intentMessage.getData()));

		if (StringUtils.isNotNull(intentMessage.getType()))
			intent.setType(intentMessage.getType());

		HashMap<String, String> extra = intentMessage.getExtra();

		// Every extra is added as a String; a null or empty map adds none.
		if (extra != null && extra.size() > 0) {
			for (String key : extra.keySet()) {
				intent.putExtra(key, extra.get(key));
			}
		}

		return intent;
	}

	/**
	 * Builds an ApkInfo from top-level fields of the search JSON and returns it serialized again.
	 * A missing apkVersionCode becomes "0" and parses to 0, while a non-numeric one such as "abc"
	 * makes parseInt throw and the version falls back to 1. Other missing fields become empty
	 * strings.
	 */
	private static String getApkStr(JSONObject intent) {
		ApkInfo apkInfo=new ApkInfo();
		String versiontmp=JsonUtils.getJsonString(intent, "apkVersionCode", "0");
		try {
			apkInfo.setPkgVersionCode(Integer.parseInt(versiontmp));
		}catch (Throwable e){
			apkInfo.setPkgVersionCode(1);
		}
		apkInfo.setApkMd5(JsonUtils.getJsonString(intent, "apkMd5", ""));
		apkInfo.setPkgName(JsonUtils.getJsonString(intent, "package", ""));
		apkInfo.setApkUrl(JsonUtils.getJsonString(intent, "apkUrl", ""));
		return JsonUtils.ObjToJson(apkInfo);
	}

	/**
	 * Maps the search JSON onto an IntentMessage. pkg and cls come from the nested component
	 * object and the rest from the top level, each defaulting to an empty string. Of the extras,
	 * only param is carried over, read as a string.
	 */
	private static String getIntentMessageStr(JSONObject intent){
		IntentMessage intentMessage=new IntentMessage();
		intentMessage.setAction(JsonUtils.getJsonString(intent, "action", ""));

		JSONObject component = JsonUtils
				.getJSONObjectSafty(intent, "component");
		intentMessage.setPkg(JsonUtils.getJsonString(component, "pkg", ""));
		intentMessage.setCls(JsonUtils.getJsonString(component, "cls", ""));

		intentMessage.setCategory(JsonUtils.getJsonString(intent, "category", ""));
		intentMessage.setData(JsonUtils.getJsonString(intent, "data", ""));
		intentMessage.setType(JsonUtils.getJsonString(intent, "type", ""));

		JSONObject extras = JsonUtils.getJSONObjectSafty(intent, "extras");
		if (extras != null && extras.has("param")) {
			HashMap<String, String> _extras = new HashMap<String, String>();
			String param = extras.optString("param");
			_extras.put("param", param);
			intentMessage.setExtra(_extras);
		}
		return JsonUtils.ObjToJson(intentMessage);
	}

	/**
	 * With apkStr present, installApk gets the package, version, URL, MD5 and the parsed intent
	 * message, and the intent is launched here only when installApk returns true. With no apkStr,
	 * the intent string is launched directly.
	 */
	public static void startApkByApkinfoOrIntentMsg(Context mContext,String apkStr,String imStr){
		LogUtils.debug(TAG, "apkStr: " + apkStr+"\n"+"imStr: "+imStr);

		try{
			if(StringUtils.isNotNull(apkStr)) {
				ApkInfo apkInfo = JsonUtils.ObjFromJson(apkStr, ApkInfo.class);
				IntentMessage intent=null;
				if(StringUtils.isNotNull(imStr)) {
					intent= JsonUtils.ObjFromJson(imStr, IntentMessage.class);
				}
				boolean installapkstatus=RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().installApk(apkInfo.getPkgName(),apkInfo.getPkgVersionCode(),apkInfo.getApkUrl(),apkInfo.getApkMd5(),intent);

				if(installapkstatus){
					startApkbyIntentStr(mContext,imStr);
				}

			}else{
				startApkbyIntentStr(mContext,imStr);
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * 解析搜索项的intent JSON，安装或启动对应应用
	 */
	public static void startApkBySearchItemIntent(Context context, String intentStr) {
		LogUtils.debug(TAG, "startApkBySearchItemIntent intentStr: " + intentStr);

		try {
			// Malformed JSON throws here, and the catch below ends the call after printing the
			// trace.
			JSONObject json = new JSONObject(intentStr);
			String apkStr=getApkStr(json);
			String intMessage=getIntentMessageStr(json);
			startApkByApkinfoOrIntentMsg(context,apkStr,intMessage);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private static void startApkbyIntentStr(final Context context, final String imStr){
		// Nothing is launched for an empty message string or a null context.
		if( !StringUtils.isNotNull(imStr) || context==null ) {
			return;
		}

		try {
			LogUtils.debug(TAG, ">> @ startApkbyIntentStr, imStr = " + imStr);
			IntentMessage intentMsg = JsonUtils.ObjFromJson(imStr, IntentMessage.class);
			Intent intent=CombineIntent(intentMsg);
			if(intent==null){
				return;
			}
			// NEW_TASK lets a non-Activity context start the activity; RESET_TASK_IF_NEEDED resets
			// the target task if it is brought forward.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			LogUtils.debug(TAG, ">> @ startApkbyIntentStr, Intent = " + intent.toString());
			uiutils.startActivitySafely(context, intent);
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
}
