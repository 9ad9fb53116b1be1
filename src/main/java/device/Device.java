package device;

/**
 * The identity of this box as the Xiaomi payment SDK's DeviceInfo reads it.
 */
public interface Device {
    String getDeviceId();

    String getMac();

    String getPlatform();
}
