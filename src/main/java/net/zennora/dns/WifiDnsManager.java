/*
 * Front end for reading and changing DNS settings. It gets a version-specific modifier from
 * DnsModifierFactory once at construction and forwards each call to it, throwing DnsException on
 * every call when the factory returned null. The callback given here is passed along with every
 * modifyDns call and receives its outcome.
 */
package net.zennora.dns;

import android.content.Context;

public class WifiDnsManager
{
	public Context context;
	public WifiDnsModifier modifier;
	public DnsCallback callback;

	public WifiDnsManager(Context context, DnsCallback callback)
	{
		this.context = context;
		this.callback = callback;
		modifier = DnsModifierFactory.create(context);
	}

	public String[] getDnsList() throws DnsException
	{
		if (null == modifier) throw new DnsException();
		return modifier.getDnsList();
	}

	public int getDnsMode() throws DnsException
	{
		if (null == modifier) throw new DnsException();
		return modifier.getDnsMode();
	}

	public void modifyDns(int type, int mode, String dns1, String dns2) throws DnsException
	{
		if (null == modifier) throw new DnsException();
		modifier.modifyDns(type,mode, dns1, dns2, callback);
	}

	/**
	 * callback of modifying dns
	 */
	public interface DnsCallback
	{
		void onSuccess(int type, String dns1, String dns2);

		void onFailure(int type, int errorCode);
	}
}
