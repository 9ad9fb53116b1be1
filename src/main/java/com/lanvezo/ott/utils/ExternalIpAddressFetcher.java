package com.lanvezo.ott.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The address this box goes out with, for the network diagnosis: the IPv4 address of the first
 * interface that is up and not loopback. No outside address service is asked, so behind NAT this
 * is the LAN address. Throws when the box has no such address.
 */
public class ExternalIpAddressFetcher {
    private static final ExternalIpAddressFetcher INSTANCE = new ExternalIpAddressFetcher();

    public static ExternalIpAddressFetcher getInstance() {
        return INSTANCE;
    }

    public String getMyExternalIpAddress() throws Exception {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!nif.isUp() || nif.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        throw new IllegalStateException("no network address");
    }
}
