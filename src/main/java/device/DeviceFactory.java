package device;

import android.content.Context;
import android.os.Build;

import com.lanvezo.ott.utils.NetworkUtils;

import util.DeviceIdUtils;

/**
 * Builds the Device of this box from the platform: the Android ID, the Wi-Fi (else Ethernet) MAC
 * address and the hardware platform name.
 */
public class DeviceFactory {

    public static Device create(final Context context) {
        return new Device() {
            @Override
            public String getDeviceId() {
                return DeviceIdUtils.getDeviceId(context);
            }

            @Override
            public String getMac() {
                String mac = NetworkUtils.getWifiMacAddress(context);
                if (mac == null || mac.isEmpty()) {
                    mac = NetworkUtils.getEthMacAddress();
                }
                return mac;
            }

            @Override
            public String getPlatform() {
                return Build.HARDWARE;
            }
        };
    }
}
