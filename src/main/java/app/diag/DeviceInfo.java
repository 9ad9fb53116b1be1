/*
 * Resolves a device MAC address once per process and keeps it in a static cache, falling back
 * through several sources; it also reports network state and the first IPv4 address. getMacAddress
 * tries, in order, the value saved in SharedPreferences, the active network's hardware address,
 * the sysfs address files, and finally a value generated from the current time. Any result other
 * than the placeholder 020000000000 is upper-cased and saved, so later processes start from it.
 * cachedMac and macNotResolved carry the result between calls.
 */
package app.diag;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public final class DeviceInfo {

    public static String readSavedMac(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mac_config",
                Context.MODE_PRIVATE);
        // The placeholder 020000000000 is returned when nothing has been saved, and getMacAddress
        // treats it as unset.
        String mac = sp.getString("mac_key", "020000000000");// default.
        return mac;
    }

    public static void saveMac(Context context, String mac) {
        SharedPreferences sp = context.getSharedPreferences("mac_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("mac_key", mac);
        // commit writes synchronously; its boolean result is not checked.
        edit.commit();
    }

    /**
     * Returns null if the service is missing, no network is active, or the lookup throws.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static String getMacAddress(Context context) {
        Logger.logError("FunDevice", "getMacAddress0");
        String macAddress = "020000000000";
        // Only the first call does the lookup and then clears macNotResolved; later calls return
        // cachedMac.
        if (DeviceInfo.macNotResolved) {
            Logger.logError("FunDevice", "getMacAddress0.1");
            macAddress = readSavedMac(context);
            // 第一步：获取网络mac地址
            if (macAddress.equals("020000000000")) {
                Logger.logError("FunDevice", "getMacAddress1");
                try {
                    NetworkInfo networkInfo = ((ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    boolean isAvailable = (networkInfo != null) && networkInfo.isAvailable();
                    if (isAvailable) {
                        Logger.logError("FunDevice", "getMacAddress2");
                        // Type 1 reads WifiInfo and strips colons, so aa:bb:cc:dd:ee:ff becomes
                        // AABBCCDDEEFF. Type 9 scans interfaces with getInterfaceMac. Any other
                        // type, or a failure, keeps the placeholder.
                        switch (networkInfo.getType()) {
                            case 1:
                                Logger.logError("FunDevice", "getMacAddress3");
                                WifiInfo wifiInfo = getWifiInfo(context);
                                if ((wifiInfo != null)
                                        && (!TextUtils.isEmpty(wifiInfo.getMacAddress()))) {
                                    Logger.logError("FunDevice", "getMacAddress4");
                                    macAddress = wifiInfo.getMacAddress();
                                    macAddress = macAddress.replace(":", "").toUpperCase(
                                            Locale.US);
                                }
                                break;
                            case 9:
                                Logger.logError("FunDevice", "getMacAddress5");
                                macAddress = getInterfaceMac();
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception ex) {
                }
            }
            // 从系统文件中获取
            if ("020000000000".equals(macAddress) || TextUtils.isEmpty(macAddress)) {
                macAddress = getMacFromSysFile();
            }
            // 如果还是失败的
            if ("020000000000".equals(macAddress) || TextUtils.isEmpty(macAddress)) {
                Logger.logError("FunDevice", "getMacAddress8");
                try {
                    String ts = String
                            .valueOf(System.currentTimeMillis());
                    String md5 = FileUtil2.md5Hex16(ts);
                    macAddress = FileUtil2.formatAddress(md5, 10, "AF");
                } catch (Exception ex) {
                }
            }
            // Only a non-placeholder value is saved, so the placeholder is never stored and the
            // lookup runs again in the next process.
            if (TextUtils.isEmpty(macAddress) || "020000000000".equals(macAddress)) {
                macAddress = "020000000000";
            } else {
                macAddress = macAddress.toUpperCase(Locale.US);
                saveMac(context, macAddress);
            }
            DeviceInfo.cachedMac = macAddress;
            DeviceInfo.macNotResolved = false;
        } else {
            macAddress = DeviceInfo.cachedMac;
        }
        return macAddress;
    }

    public static String getMacFromSysFile() {
        Logger.logError("FunDevice", "getMacFromSysFile");
        // wlan0 is read first, and eth0 only when wlan0 yields nothing.
        String macAddress = readFirstLine("/sys/class/net/wlan0/address");
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = readFirstLine("/sys/class/net/eth0/address");
        }
        if (!TextUtils.isEmpty(macAddress)) {
            String mac = macAddress.trim().toLowerCase(Locale.US).replace(
                    ":", "");
            // Keeps the first 12 characters after trimming and removing colons, e.g.
            // AA:BB:CC:DD:EE:FF becomes aabbccddeeff.
            macAddress = mac.substring(0, 12);
        }
        return macAddress;
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    /**
     * Holds the resolved address after the first getMacAddress call; it starts as the placeholder.
     */
    public static String cachedMac = "020000000000";

    /**
     * True until getMacAddress has finished one lookup.
     */
    public static boolean macNotResolved = true;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetInfo = DeviceInfo.getNetworkInfo(context);
        boolean netAvalible = false;
        if (activeNetInfo != null)
            netAvalible = activeNetInfo.isAvailable();
        return netAvalible;
    }

    public static String readFirstLine(String fileName) {
        String str = null;
        Process console = null;
        LineNumberReader lineNumberReader = null;
        try {
            // Runs cat in a child process and returns only the first line of its output. An
            // IOException gives null, and the reader and process are closed in finally.
            console = Runtime.getRuntime().exec("cat " + fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    console.getInputStream());
            lineNumberReader = new LineNumberReader(
                    inputStreamReader);
            str = lineNumberReader.readLine();
        } catch (IOException e) {
            str = null;
        } finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (IOException e) {
                }
            }
            if (console != null) {
                console.destroy();
            }
        }
        return str;
    }

    public static final String getInterfaceMac() {
        StringBuffer macBuilder = new StringBuffer();
        String mac = "020000000000";
        try {
            byte[] mac_s = null;
            Enumeration<NetworkInterface> nis = null;
            nis = NetworkInterface.getNetworkInterfaces();
            // Each interface's addresses are checked in turn: a non-loopback, non-link-local IPv4
            // address picks that interface's hardware address.
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (ia.isAnyLocalAddress()) {
                        continue;
                    }

                    if (ia instanceof Inet4Address) {
                        if (ia.isLoopbackAddress()) {
                            continue;
                        } else if (ia.isSiteLocalAddress()) {
                            // A site-local address records this hardware address but keeps
                            // scanning, so a later match can replace it.
                            mac_s = ni.getHardwareAddress();
                            continue;
                        } else if (ia.isLinkLocalAddress()) {
                            continue;
                        } else {
                            mac_s = ni.getHardwareAddress();
                            // break leaves only the address loop, so later interfaces can still
                            // overwrite mac_s, and a null hardware address overwrites it with
                            // null.
                            break;
                        }
                    } else {
                        continue;
                    }
                }
            }

            if (mac_s != null) {
                for (int i = 0; i < mac_s.length; i++) {
                    macBuilder.append(toHexByte(mac_s[i]));
                }
                // Drops the trailing colon, so bytes 0A and FF give 0a:ff: and then 0a:ff. An
                // empty address makes substring throw; the catch below absorbs it and leaves the
                // placeholder.
                mac = macBuilder.substring(0, macBuilder.length() - 1);
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Colons are removed and the case raised, so 0a:ff ends as 0AFF.
        mac = mac.replace(":", "");
        mac = mac.toUpperCase(Locale.US);
        return mac;
    }

    public static String toHexByte(byte b) {
        // Pads and keeps the last three characters, so 10 gives 00a: then 0a:, and -1, printed as
        // ffffffff, gives ff:.
        String s = "00" + Integer.toHexString(b) + ":";
        return s.substring(s.length() - 3);
    }

    public static String getIpAddress() {
        final String defaultIp = "0.0.0.0";
        try {
            NetworkInterface networkInterface;
            InetAddress inetAddress;
            for (final Enumeration<NetworkInterface> en = NetworkInterface .getNetworkInterfaces(); en.hasMoreElements();) {
                networkInterface = en.nextElement();
                Logger.logError("FunDevice", "getIPAddress，"
                        + " mac=" + networkInterface.getHardwareAddress());
                for (final Enumeration<InetAddress> enAddress = networkInterface
                        .getInetAddresses(); enAddress.hasMoreElements();) {
                    inetAddress = enAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (final SocketException e) {
            e.printStackTrace();
        }
        return defaultIp;
    }
}
