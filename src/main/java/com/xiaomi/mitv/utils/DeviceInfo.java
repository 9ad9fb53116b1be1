/*
 * Lazily creates one shared instance that reads device identifiers from a Device built by
 * DeviceFactory. initContext must run before getInstance, which otherwise throws. The getters turn
 * an empty value or the literal text "null" into a real null.
 */
package com.xiaomi.mitv.utils;

import android.content.Context;
import android.os.Build;

import device.Device;
import device.DeviceFactory;

public class DeviceInfo {
	private static Context mContext;
	private static DeviceInfo instance;
	private static Device mDevice;

	private DeviceInfo(Context context) {
		mContext = context;
		install();
	}

	public static DeviceInfo getInstance() {
		if (null == instance) {
			if (null == mContext) {
				throw new RuntimeException("Context Uninitialized!");
			} else {
				instance = new DeviceInfo(mContext);
			}
		}
		return instance;
	}

	public static void initContext(Context context) {
		// Keeps the application context rather than the caller's, since it lives in a static
		// field.
		mContext = context.getApplicationContext();
	}

	public String getDeviceId() {
		String code = mDevice.getDeviceId();
		if (StringUtil.isEmpty(code) || "null".equals(code)) {
			return null;
		}
		return code;
	}

	public String getMac() {
		String mac = mDevice.getMac();
		if (StringUtil.isEmpty(mac) || "null".equals(mac)) {
			return null;
		}
		return mac;
	}

	public String getPlatform() {
		String id = mDevice.getPlatform();
		if (StringUtil.isEmpty(id) || "null".equals(id)) {
			return null;
		}
		return id;
	}

	public String getSdkVersion() {
		// SDK_INT as a decimal string, for example "30" for level 30.
		return Build.VERSION.SDK_INT + "";
	}

	public void install() {
		if (null == mDevice) {
			mDevice = DeviceFactory.create(mContext);
		}
	}
}
