/*
 * Picks the WifiDnsModifier subclass for the running Android API level. Levels from Ice Cream
 * Sandwich through Jelly Bean MR2 get GatewayRouteConfigurator, KitKat gets DualRouteConfigurator,
 * and every other level gets null, which WifiDnsManager turns into DnsException.
 */
package net.zennora.dns;

import android.content.Context;
import android.os.Build;

import net.zennora.DualRouteConfigurator;
import net.zennora.GatewayRouteConfigurator;

public class DnsModifierFactory
{
	/**
	 * create WifiDnsModifier by android os version
	 */
	public static WifiDnsModifier create(Context context)
	{
		int sdk = Build.VERSION.SDK_INT;
		WifiDnsModifier t = null;
		switch (sdk)
		{
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
		case Build.VERSION_CODES.JELLY_BEAN:
		case Build.VERSION_CODES.JELLY_BEAN_MR1:
		case Build.VERSION_CODES.JELLY_BEAN_MR2:
			t = new GatewayRouteConfigurator(context);
			break;
		case Build.VERSION_CODES.KITKAT:
			t = new DualRouteConfigurator(context);
			break;
		default:
			t = null;// unsupported version
			break;
		}
		return t;
	}

}
