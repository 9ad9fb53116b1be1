/*
 * Switches a saved Wi-Fi network between DHCP and a static setup by editing its WifiConfiguration
 * through reflection, and reads the current address, gateway, subnet and DNS servers from the
 * active link properties. getDnsFromLinkProperty stores the address in dns1, the gateway in dns2
 * and the subnet in address and prefixLength. applyDnsCustom reads those fields back, so that read
 * must happen first. Subclasses decide which routes get written through setWifiGatewayAndSubnet.
 * Each apply method ends by saving the network and reconnecting, then reports through the
 * callback.
 */
package net.zennora;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import net.zennora.dns.ReflectionUtils;
import net.zennora.dns.WifiDnsManager;
import net.zennora.dns.WifiDnsModifier;

/**
 * WIFI静态IP配置器
 */
public abstract class WifiIpConfigurator extends WifiDnsModifier  {
    public static final String TAG = "a";

    public WifiIpConfigurator(Context context) {
        super(context);
    }

    /**
     * 获取WIFI的DNSList
     * 返回值[dns1,dns2]
     */
    @Override
    public String[] getDnsList() {
        // A reflection error or a null link property yields null instead of an array.
        try {
            //获取DNS
            Object linkProperty = ReflectionUtils
                    .invokeMethod(getConnectivityManager(), "getActiveLinkProperties");

            return getDnsFromLinkProperty(linkProperty);
        } catch (Exception e) {
            LogUtils.error(TAG, "[getNetInfoReturnDns] " + e.toString(), new Object[0]);
            return null;
        }
    }

    /**
     * 获取当前网络类型（热点开启时返回0）
     */
    @Override
    public int getDnsMode() {
        boolean isWifiApEnabled;
        try {
            // If the hotspot query itself fails, -1 is returned before any connection is checked.
            isWifiApEnabled = (Boolean) ReflectionUtils
                    .invokeMethod(getWifiManager(), "isWifiApEnabled");
        } catch (Exception e) {
            LogUtils.error(TAG, "[getNetworkType] " + e.toString(), new Object[0]);
            return -1;
        }

        // An enabled hotspot returns 0 and takes priority over any active connection.
        if (isWifiApEnabled) {
            return 0;
        }

        //获取网络连接信息
        NetworkInfo network = getConnectivityManager().getActiveNetworkInfo();
        // Only a connected Ethernet or Wi-Fi network gives a type; no active network, a
        // disconnected one or any other type gives -1.
        if (network != null) {

            if (network.isConnected() && (network.getType() == ConnectivityManager.TYPE_ETHERNET)) {
                return ConnectivityManager.TYPE_ETHERNET;
            }
            else if (network.isConnected() && (network.getType() == ConnectivityManager.TYPE_WIFI)) {
                return ConnectivityManager.TYPE_WIFI;
            }
        }

        return -1;
    }

    /**
     * 不支持此方式，直接回调失败
     */
    @Override
    public void modifyDnsDefault(int requestCode, String gateway, String address, WifiDnsManager.DnsCallback callback) {
        // The string-based variants are not supported here: they always report failure with code
        // 11, and do nothing when callback is null.
        if (callback != null) {
            callback.onFailure(requestCode, 11);
        }
    }

    /**
     * 不支持此方式，直接回调失败
     */
    @Override
    public void modifyDnsCustom(int requestCode, String gateway, String address, WifiDnsManager.DnsCallback callback) {
        if (callback != null) {
            callback.onFailure(requestCode, 11);
        }
    }

    /**
     * 将WIFI的DNS设置回默认状态（静态IP改回动态获取IP）
     */
    @Override
    public void applyDnsDefault(int requestCode, WifiManager manager, WifiConfiguration currentConfig, String gateway, String address, WifiDnsManager.DnsCallback callback) {
        try {
            // Only the assignment mode changes here; the static address, routes and DNS already
            // stored in the config are left as they are.
            setWifiIpAssignment("DHCP", currentConfig);
            // updateNetwork writes the edited config back and returns the network id that is used
            // to re-enable it.
            int netId = manager.updateNetwork(currentConfig);
            manager.saveConfiguration();

            // Disconnecting, re-enabling with disableOthers set to true and then reconnecting
            // makes the new mode take effect on this network.
            manager.disconnect();
            manager.enableNetwork(netId, true);
            manager.reconnect();

            // The callback echoes the given gateway and address strings unchanged.
            if (callback != null) {
                callback.onSuccess(requestCode, gateway, address);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "[modifyDnsToDhcp] "+e.getMessage(), new Object[0]);
            if (callback != null) {
                callback.onFailure(requestCode, 11);
            }
        }
    }

    /**
     * 修改IWIFI的DNS配置
     */
    @Override
    public void applyDnsCustom(int requestCode, WifiManager manager, WifiConfiguration currentConfig, String gateway, String address, WifiDnsManager.DnsCallback callback) {
        try {
            setWifiIpAssignment("STATIC", currentConfig);
            setWifiIpAddress(InetAddress.getByName(dns1), 24, currentConfig);
            setWifiGatewayAndSubnet(InetAddress.getByName(dns2), this.address, prefixLength, currentConfig);
            setWifiDns(InetAddress.getByName(gateway), InetAddress.getByName(address), currentConfig);

            int netId = manager.updateNetwork(currentConfig);
            manager.saveConfiguration();

            manager.disconnect();
            manager.enableNetwork(netId, true);
            manager.reconnect();

            if (callback != null) {
                callback.onSuccess(requestCode, gateway, address);
            }
        } catch (Exception e) {
            // A bad host string, a missing field or a reflection failure in any step lands here
            // and is reported as code 11; config fields set by earlier steps stay changed in
            // memory but are not saved.
            LogUtils.error(TAG, "[modifyDns] " + e.toString(), new Object[0]);
            if (callback != null) {
                callback.onFailure(requestCode, 11);
            }
        }
    }

    /**
     * 根据LinkProperty获取DNS、网关等信息
     * 返回值[dns1,dns2]
     */
    public final String[] getDnsFromLinkProperty(Object linkProperty) {
        if (linkProperty == null) {
                LogUtils.error(TAG, "[getDnsFromLinkProperty] linkProperties == null", new Object[0]);
            return null;
        }

        try {

            List<LinkAddress> linkAddresses = (List<LinkAddress>) ReflectionUtils.getPrivateField(linkProperty, "mLinkAddresses");
            // Only the first link address is used; when there is none, dns1 becomes an empty
            // string.
            LinkAddress linkAddress = linkAddresses !=null && linkAddresses.size()>0 ? linkAddresses.get(0) : null;
            InetAddress address = linkAddress != null ? (InetAddress) ReflectionUtils.getPrivateField(linkAddress, "address") : null;
            this.dns1 = address == null ? "" : address.getHostAddress();


            List<Object> routeInfos = (List<Object>) ReflectionUtils.getPrivateField(linkProperty, "mRoutes");
            Object defaultRouteInfo=null;
            String gatewayName="";
            // The first route is kept for the subnet. The loop stops at the first route flagged as
            // default, so gatewayName holds that route's gateway, or the last route's gateway if
            // no route is flagged. A null route list throws, and the method then returns null.
            for(Object route: routeInfos) {
                if(defaultRouteInfo==null) {
                    defaultRouteInfo=route;
                }

                boolean isDefault = route !=null ? (boolean) ReflectionUtils.getPrivateField(route, "mIsDefault") : false;
                InetAddress gateway = route !=null ? (InetAddress) ReflectionUtils.getPrivateField(route, "mGateway") : null;
                gatewayName= gateway == null ? "" : gateway.getHostAddress();
                LogUtils.debug(TAG, "[getDnsFromLinkProperty] "+isDefault+" "+gatewayName, new Object[0]);
                if(isDefault) {
                    break;
                }
            }
            this.dns2 =gatewayName;



            // The subnet comes from the first route's destination, not from the default route's.
            Object destination = defaultRouteInfo!=null ? ReflectionUtils.getPrivateField(defaultRouteInfo, "mDestination") : null;
            String subnet = destination != null ? (String) ReflectionUtils.invokeMethod(destination, "toString") : "";
            LogUtils.debug(TAG, "[getDnsFromLinkProperty] subnet "+subnet, new Object[0]);

            //subnet
            String[] networkInfos = subnet.split("\\/");
            String addressStr = networkInfos.length > 0 ? subnet.split("\\/")[0] : "" ;
            String lengthStr = networkInfos.length > 1 ? subnet.split("\\/")[1] : "-1" ;
            this.address =  InetAddress.getByName(addressStr);
            this.prefixLength =Integer.valueOf(lengthStr);
            LogUtils.debug(TAG, "[getDnsFromLinkProperty] lengthStr "+ this.address+"|"+this.prefixLength, new Object[0]);

            //dns
            List<InetAddress> dnses = (ArrayList<InetAddress>) ReflectionUtils.getPrivateField(linkProperty, "mDnses");
            // Only the first two DNS servers are returned, with empty strings where fewer exist.
            InetAddress dns1 = dnses !=null && dnses.size()>0 ? dnses.get(0) : null;
            InetAddress dns2 = dnses !=null && dnses.size()>1 ? dnses.get(1) : null;
            String dns1Name= dns1 != null ? dns1.getHostAddress() : "" ;
            String dns2Name= dns2 != null ? dns2.getHostAddress() : "" ;
            return new String[]{dns1Name,dns2Name};
        } catch (Exception e) {
            LogUtils.error(TAG, "[getDnsFromLinkProperty]" + e.toString(), new Object[0]);
            return null;
        }
    }

    /**
     * 给wifiConfiguration设置DNS
     */
    public final void setWifiDns(InetAddress dns1, InetAddress dns2, WifiConfiguration currentConfig) throws SecurityException,
            IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        try {
            //给linkPropertie设置dns地址
            Object linkProperties = ReflectionUtils.getPrivateField(currentConfig, "linkProperties");
            // A missing linkProperties is raised as NoSuchFieldException so that the caller's
            // failure path runs.
            if (linkProperties == null) {
                LogUtils.error(TAG, "[setWifiDNS] linkProperties == null", new Object[0]);
                throw new NoSuchFieldException();
            }

            ArrayList mDnses = (ArrayList) ReflectionUtils.getPrivateField(linkProperties, "mDnses");
            // The DNS list ends up holding exactly the two given addresses.
            mDnses.clear();
            mDnses.add(dns1);
            mDnses.add(dns2);
        } catch (Exception e) {
            LogUtils.error(TAG, "[setWifiDNS] " + e.toString(), new Object[0]);
            throw e;
        }
    }

    /**
     * 给wifiConfiguration设置IP地址
     */
    public final void setWifiIpAddress(InetAddress inetAddress, int prefixLength, WifiConfiguration currentConfig) throws SecurityException,
            IllegalArgumentException, NoSuchFieldException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException, InstantiationException, InvocationTargetException {
        try {
            //给linkProperties设置IP地址
            Object linkProperties = ReflectionUtils.getPrivateField(currentConfig, "linkProperties");
            if (linkProperties == null) {
                LogUtils.error(TAG, "[setWifiIpAddress] linkProperties == null", new Object[0]);
                throw new NoSuchFieldException();
            }
            // All link addresses are replaced by the single one built from inetAddress and
            // prefixLength.
            Class laClass = Class.forName("android.net.LinkAddress");
            Constructor laConstructor = laClass.getConstructor(new Class[]{InetAddress.class, int.class});
            Object linkAddress = laConstructor.newInstance(inetAddress, prefixLength);

            ArrayList mLinkAddresses = (ArrayList) ReflectionUtils.getPrivateField(linkProperties, "mLinkAddresses");
            mLinkAddresses.clear();
            mLinkAddresses.add(linkAddress);
        } catch (Exception e) {
            LogUtils.error(TAG, "[setWifiIpAddress] " + e.toString(), new Object[0]);
            throw e;
        }
    }

    /**
     * 设置“子网和网关”，由子类实现
     */
    public abstract void setWifiGatewayAndSubnet(InetAddress gateway,InetAddress inetAddress, int prefixLength, WifiConfiguration currentConfig) throws SecurityException,
            IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InstantiationException, InvocationTargetException;

    /**
     * 设置IPAssignment DHCP/STATIC
     */
    public final void setWifiIpAssignment(String dhcpOrStatic, WifiConfiguration currentConfig) throws SecurityException,
            IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        try {
            // ipAssignment must be a public enum field of WifiConfiguration, and the string must
            // match one of its constant names exactly; otherwise the exception is logged and
            // rethrown.
            Field ipAssignmentField = currentConfig.getClass().getField("ipAssignment");
            ipAssignmentField.set(currentConfig, Enum.valueOf((Class<Enum>) ipAssignmentField.getType(), dhcpOrStatic));
        } catch (Exception e) {
            LogUtils.error(TAG, "[setWifiIpAssignment] " + e.toString(), new Object[0]);
            throw e;
        }
    }
}
