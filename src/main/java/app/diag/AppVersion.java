/*
 * Holds the app's version name, version code and channel name in static fields and works each one
 * out lazily. The version name is read from the package manager, and the other two values are
 * built from it. Each getter computes its value on the first call, and later calls return the
 * cached value.
 */
package app.diag;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public final class AppVersion {

	public static String versionName = "UnknownVersion";
	public static String versionCode = "UnknownVersion";
	public static boolean needsVersionCode = true;
	public static String channelName = "UnknownVersion";
	public static boolean needsChannelName = true;

	public static String getVersionName(Context context) {
		// The placeholder value means the name has not been read yet. If the lookup throws or
		// returns an empty name, the placeholder stays, so the next call tries again.
		if ("UnknownVersion".equals(versionName)) {
			PackageInfo packageInfo;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				if (packageInfo != null
						&& !TextUtils.isEmpty(packageInfo.versionName)) {
					versionName = packageInfo.versionName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}

	public static String getChannelName(Context context) {
		if (needsChannelName) {
			String version = getVersionName(context);
			// A version name with no underscore gives a fixed default channel name.
			if (TextUtils.isEmpty(version) || !version.contains("_")) {
				channelName = "FunProxy";
			} else {
				String[] data = version.split("_");
				if (data != null && data.length > 0) {
					int length = data.length;
					for (int i = 0; i < length && i < 3; i++) {
						String part = data[i];
					}
				}
			}
			// The flag is cleared after the first pass, even if the version name was still
			// unknown, so the channel is never worked out again.
			needsChannelName = false;
		}
		return channelName;
	}

	public static String getVersionCode(Context context) {
		if (needsVersionCode) {
			String version = getVersionName(context);
			Logger.logInfo("FunDevice", "getAppVersionCode=" + version);
			// Underscores are stripped, so "1_2_3" becomes "123". A plain name such as "2.0"
			// instead gets the same default prefix that getChannelName uses.
			if (version.contains("_")) {
				versionCode = version.replace("_", "");
			} else {
				versionCode = "FunProxy" + version;
			}
			needsVersionCode = false;
		}
		return versionCode;
	}

}
