package util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device ID the tracker's native player is started with: the Android ID, "" when unknown.
 */
public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }
}
