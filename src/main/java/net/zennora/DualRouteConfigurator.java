/*
 * Rewrites the route list inside a WifiConfiguration's private link properties so that it holds
 * exactly two routes: one for the local subnet and one default route through the gateway. The
 * framework's LinkAddress and RouteInfo classes are reached by reflection. Any failure is logged
 * and rethrown, and applyDnsCustom in WifiIpConfigurator then turns it into a failure callback.
 */
package net.zennora;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import net.zennora.dns.ReflectionUtils;

/**
 * Wifi DNS配置器（设置2条路由）
 */
public class DualRouteConfigurator extends WifiIpConfigurator {
    public static final String TAG4 = "c";

    public DualRouteConfigurator(Context context) {
        super(context);
    }

    /**
     * 设置2条路由：子网路由和默认网关路由
     */
    @Override
    public void setWifiGatewayAndSubnet(InetAddress gateway,InetAddress address, int prefixLength, WifiConfiguration currentConfig) throws SecurityException,
            IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InstantiationException, InvocationTargetException {
        try {
            Object linkProperties = ReflectionUtils.getPrivateField(currentConfig, "linkProperties");
            if (linkProperties == null) {
                LogUtils.error(TAG4, "[setWifiGatewayAndSubnet] linkProperties == null", new Object[0]);
                throw new NoSuchFieldException();
            }

            Class routeInfoClass = Class.forName("android.net.RouteInfo");
            Class laClass = Class.forName("android.net.LinkAddress");
            Constructor laConstructor = laClass.getConstructor(new Class[]{InetAddress.class, int.class});
            Object linkAddress = laConstructor.newInstance(address, prefixLength);

            // The RouteInfo constructor is looked up with the runtime class of the new
            // LinkAddress, so the address must be built first.
            Constructor routeInfoConstructor = routeInfoClass.getConstructor(
                    new Class[]{linkAddress.getClass(), InetAddress.class});
            // A null gateway gives a route to the address/prefixLength subnet, while a null
            // destination with the gateway gives the default route.
            Object subnetRoute = routeInfoConstructor.newInstance(linkAddress, null);
            Object defaultRoute = routeInfoConstructor.newInstance(null, gateway);

            List mRoutes = (ArrayList) ReflectionUtils.getPrivateField(linkProperties, "mRoutes");
            // Clearing first replaces every existing route instead of adding to them.
            mRoutes.clear();
            mRoutes.add(subnetRoute);
            mRoutes.add(defaultRoute);
        } catch (Exception e) {
            LogUtils.error(TAG4, "[setWifiGatewayAndSubnet] " + e.toString(), new Object[0]);
            throw e;
        }
    }
}
