/*
 * Base for version-specific DNS changers. It routes a modifyDns request first by network type,
 * Wi-Fi or Ethernet, then by mode: mode zero goes to the Default methods and any other mode to the
 * Custom ones, which subclasses implement. For Wi-Fi it first finds the saved WifiConfiguration
 * whose network id matches the current connection, then hands it with the WifiManager to
 * applyDnsDefault or applyDnsCustom. Ethernet goes straight to modifyDnsDefault or
 * modifyDnsCustom. An unsupported network type, or a Wi-Fi connection with no matching saved
 * configuration, is reported through onFailure with code 10.
 */
package net.zennora.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanvezo.ott.utils.LogUtils;

import java.net.InetAddress;
import java.util.List;

public abstract class WifiDnsModifier
{
	public ConnectivityManager getConnectivityManager()
    {
        Context appContext = this.context.getApplicationContext();
        // The string key is the platform connectivity service name. The application context is
        // used so the service is not tied to a shorter-lived context.
        return (ConnectivityManager)appContext.getSystemService("connectivity");
    }
	public Context context;
	public String dns1;
	public String dns2;
	public InetAddress address;
	public int prefixLength;
	public WifiDnsModifier(Context context)
	{
		this.context = context;
	}
	public WifiManager getWifiManager()
    {
        Context appContext = this.context.getApplicationContext();
        return (WifiManager)appContext.getSystemService("wifi");
    }
	
	public abstract String[] getDnsList();
	public abstract int getDnsMode();
	public final String tag = WifiDnsModifier.class.getSimpleName();
	
	public void modifyDns(int type, int mode, String dns1, String dns2, WifiDnsManager.DnsCallback callback)
	{
		if (type == ConnectivityManager.TYPE_WIFI)
		{
			modifyDnsWifi(mode, dns1, dns2, callback);
		}
		else if (type == ConnectivityManager.TYPE_ETHERNET)
		{
			modifyDnsForType(mode, dns1, dns2, callback);
		}
		else
		{
			// unsupported network type
			if (callback != null)
			{
				// Error 10 is reported only when a callback was given; with a null callback the
				// request ends silently.
				callback.onFailure(mode, 10);
			}
		}
	}
	
	public abstract void modifyDnsDefault(int mode, String dns1, String dns2, WifiDnsManager.DnsCallback callback);
	public abstract void modifyDnsCustom(int mode, String dns1, String dns2, WifiDnsManager.DnsCallback callback);
	public abstract void applyDnsDefault(int mode, WifiManager wifiManager, WifiConfiguration config, String dns1, String dns2, WifiDnsManager.DnsCallback callback);
	public abstract void applyDnsCustom(int mode, WifiManager wifiManager, WifiConfiguration config, String dns1, String dns2, WifiDnsManager.DnsCallback callback);
	
	public void modifyDnsForType(int mode, String dns1, String dns2, WifiDnsManager.DnsCallback callback)
	{
		if (mode != 0)
		{
			modifyDnsCustom(mode, dns1, dns2, callback);
		}
		else
		{
			modifyDnsDefault(mode, dns1, dns2, callback);
		}
	}
	
	public void modifyDnsWifi(int mode, String dns1, String dns2, WifiDnsManager.DnsCallback callback)
    {
        LogUtils.debug(tag,"[modifyDnsWifi] "+dns1+"|"+dns2);
        WifiConfiguration wifiConfig = null;
        WifiManager wifiManager = getWifiManager();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getConfiguredNetworks can return null, for example when Wi-Fi is off, which is why the
        // loop is guarded.
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        // find the configuration of the currently connected network
        if (configs != null)
        for (WifiConfiguration conf : configs)
        {
            // With no current connection getNetworkId returns -1, which matches no saved
            // configuration, so the request fails with code 10 below.
            if (conf.networkId == wifiInfo.getNetworkId())
            {
                wifiConfig = conf;
                LogUtils.debug(tag,"[modifyDnsWifi] "+wifiConfig.SSID+" | "+wifiConfig.toString());
                break;
            }
        }

        if (wifiConfig == null)
        {
            if (null != callback)
            {
                callback.onFailure(mode, 10);
            }
        }
        else
        {
    		LogUtils.debug(tag, "modifyDnsWifi \n" + wifiConfig.toString());
        	// Same mode split as modifyDnsForType: zero selects the default path, and any other
        	// value the custom path with dns1 and dns2.
        	if (mode != 0)
        		applyDnsCustom(mode, wifiManager, wifiConfig, dns1, dns2, callback);
        	else
        		applyDnsDefault(mode, wifiManager, wifiConfig, dns1, dns2, callback);
        }
    }
}
