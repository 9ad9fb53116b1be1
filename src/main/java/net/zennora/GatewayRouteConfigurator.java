/*
 * Rewrites the route list inside a WifiConfiguration's private link properties so that it holds
 * only a default route through the given gateway, with no separate subnet route. LinkAddress and
 * RouteInfo are reached by reflection, and any error is logged and rethrown to the caller.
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
 * Wifi DNS配置器（设置网关）
 */
public class GatewayRouteConfigurator extends WifiIpConfigurator {
    public static final String TAG3 = "b";

    public GatewayRouteConfigurator(Context context) {
        super(context);
    }

    /**
     * 设置网关
     */
    @Override
    public void setWifiGatewayAndSubnet(InetAddress gateway,InetAddress address, int prefixLength, WifiConfiguration currentConfig) throws SecurityException,
            IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InstantiationException, InvocationTargetException {
        try {
            Object linkProperties = ReflectionUtils.getPrivateField(currentConfig, "linkProperties");
            if (linkProperties == null) {
                LogUtils.error(TAG3, "[setWifiGatewayAndSubnet] linkProperties == null", new Object[0]);
                throw new NoSuchFieldException();
            }
            Class laClass = Class.forName("android.net.LinkAddress");
            Constructor laConstructor = laClass.getConstructor(new Class[]{InetAddress.class, int.class});
            // This link address, built from address and prefixLength, serves only to pick the
            // RouteInfo constructor by its runtime class and is never stored.
            Object linkAddress = laConstructor.newInstance(address, prefixLength);


            Class routeInfoClass = Class.forName("android.net.RouteInfo");
            Constructor routeInfoConstructor = routeInfoClass.getConstructor(
                    new Class[]{linkAddress.getClass(), InetAddress.class});
            // Passing null as the destination together with the gateway makes this the default
            // route.
            Object routeInfo = routeInfoConstructor.newInstance(null, gateway);

            List mRoutes = (ArrayList) ReflectionUtils.getPrivateField(linkProperties, "mRoutes");
            // Clearing first leaves this route as the single entry in the list.
            mRoutes.clear();
            mRoutes.add(routeInfo);

        } catch (Exception e) {
            LogUtils.error(TAG3, "[setWifiGatewayAndSubnet] " + e.toString(), new Object[0]);
            throw e;
        }
    }
}
