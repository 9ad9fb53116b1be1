/*
 * Runs a sequence of network diagnostics and reports each step on an RxJava stream as
 * DiagnoseResult items, each pairing a type with either a state or a text value. diagnose merges
 * two created sources: the first announces three checks as in progress, then runs connectivity,
 * local network details, public IP and server reachability in that order; the second runs the
 * bandwidth test. Each check first consults the Disposable handed in through setDisposable and
 * returns early once it is disposed, so a failed connectivity check, which disposes it, also skips
 * the checks after it. The network-details step branches between a Wi-Fi path and a wired path.
 */
package app.evrovia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.RouteInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.utils.ExternalIpAddressFetcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class PriveTro implements DiagnoseSource
{
    /**
     * Handle of the downstream subscription, set by setDisposable; while it is null, checks never
     * stop early.
     */
    public Disposable disposable;

    @Override
    public Observable<DiagnoseResult> diagnose(final Context context) {
        // Neither source sets a scheduler, so merge subscribes to them in turn on the subscribing
        // thread, and the speed test starts only after the first source's checks return.
        return Observable.merge(Observable.create(new ObservableOnSubscribe<DiagnoseResult>() {
            @Override
            public void subscribe(ObservableEmitter<DiagnoseResult> observableEmitter) throws Exception {
                PriveTro.this.startAllCheck(observableEmitter);
                PriveTro.this.checkNetConnect(observableEmitter, context);
                PriveTro.this.getNetInfo(observableEmitter, context);
                PriveTro.this.checkPublicIp(observableEmitter);
                PriveTro.this.checkServerConnect(observableEmitter, context);
            }
        }), Observable.create(new ObservableOnSubscribe<DiagnoseResult>() {
            @Override
            public void subscribe(ObservableEmitter<DiagnoseResult> observableEmitter) throws Exception {
                PriveTro.this.checkNetSpeed(observableEmitter, context);
            }
        }));
    }

    /**
     * Returns true only when a handle is set and already disposed; a missing handle counts as not
     * disposed.
     */
    public final boolean isDisposedCheck() {
        boolean isDisparsed = false;
        if (disposable != null)
        {
            isDisparsed = disposable.isDisposed();
        }

        if (disposable == null)
        {
            LogUtils.showLog("PriveTro", "checkdiposed=" + disposable, new Object[0]);
        }
        else if (disposable.isDisposed())
        {
            LogUtils.error("PriveTro", "checkdiposed innerDisposable is isDisposed.", new Object[0]);
        }

        return isDisparsed;
    }

    public final void checkNetConnect(ObservableEmitter<DiagnoseResult> emitter, Context context)
    {
        if (isDisposedCheck()) {
            return;
        }
        LogUtils.showLog("PriveTro", "checkNetConnect.", new Object[0]);
        emitter.onNext(new DiagnoseResult(DiagnoseType.NET_CONNECT_CHECK, DiagnoseState.DOING));
        if (NetworkUtils.isNetworkConnected(context)) {
            emitter.onNext(new DiagnoseResult(DiagnoseType.NET_CONNECT_CHECK, DiagnoseState.DONE_SUCCESS));
        } else {
            // With no connection, every item is failed and the handle disposed, which makes the
            // later checks in this run return early.
            emitter.onNext(new DiagnoseResult(DiagnoseType.NET_CONNECT_CHECK, DiagnoseState.DONE_FAIL));
            failAllItems(emitter);
        }
    }

    public final void checkNetSpeed(ObservableEmitter<DiagnoseResult> emitter, Context context) {
        if (isDisposedCheck()) {
            return;
        }
        LogUtils.showLog("PriveTro", "checkNetSpeed.", new Object[0]);
        emitter.onNext(new DiagnoseResult(DiagnoseType.CONNECT_SPEED_CHECK, DiagnoseState.DOING));

        // Streams for at least 6000 ms on this thread (see the loop in BandwidthUtil); a negative
        // result, that is -1, means failure.
        double speed = BandwidthUtil.measureCdnSpeed(context, "", 5);
        if (speed < 0.0D) {
            emitter.onNext(new DiagnoseResult(DiagnoseType.CONNECT_SPEED_CHECK, DiagnoseState.DONE_FAIL));
        } else {
            // Truncates rather than rounds the decimal text to four characters: 8.0 stays "8.0",
            // 12.3456 becomes "12.3" and 3.14159 becomes "3.14".
            String speedStr = String.valueOf(speed);
            if (speedStr.length() > 4) {
                speedStr = String.valueOf(speed).substring(0, 4);
            }
            speedStr = speedStr + " Mbps";
            // The status is sent first, then the formatted value as a second item of the same
            // type.
            emitter.onNext(new DiagnoseResult(DiagnoseType.CONNECT_SPEED_CHECK, DiagnoseState.DONE_SUCCESS));
            emitter.onNext(new DiagnoseResult(DiagnoseType.CONNECT_SPEED_CHECK, speedStr));
        }
    }

    public final void checkPublicIp(ObservableEmitter<DiagnoseResult> emitter)
    {
        if (isDisposedCheck()) {
            return;
        }
        LogUtils.showLog("PriveTro", "checkPublicIp.", new Object[0]);
        try {
            // If the fetch throws, nothing is emitted for GANIN_IP and the run continues.
            String ip = ExternalIpAddressFetcher.getInstance().getMyExternalIpAddress();
            emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_IP, ip));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void checkServerConnect(final ObservableEmitter<DiagnoseResult> emitter, Context context)
    {
        if (isDisposedCheck()) {
            return;
        }
        LogUtils.showLog("PriveTro", "checkServerConnect.", new Object[0]);
        emitter.onNext(new DiagnoseResult(DiagnoseType.SERVER_CONNECT_CHECK, DiagnoseState.DOING));

        // emitAddressResults reports results through this observer, and its boolean return picks
        // the final DONE_SUCCESS or DONE_FAIL status.
        if (AddressDiagnoser.INSTANCE.emitAddressResults(new EmptyObserver<BesTVHttpResult>()
        {
            @Override
            public void onNext(BesTVHttpResult result)
            {
                super.onNext(result);

                if (result == null)
                {
                    return;
                }

                // Each non-null result's message goes out as a text item of the server check.
                emitter.onNext(new DiagnoseResult(DiagnoseType.SERVER_CONNECT_CHECK, result
                        .getResultMsg()));
                try
                {
                    // Blocks the delivering thread 500 ms after a non-zero result code and 200 ms
                    // after code 0; an interrupt only cuts the pause short.
                    if (result.getResultCode() != 0)
                    {
                        Thread.currentThread();
                        Thread.sleep(500L);
                    }
                    else
                    {
                        Thread.currentThread();
                        Thread.sleep(200L);
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        })) {
            emitter.onNext(new DiagnoseResult(DiagnoseType.SERVER_CONNECT_CHECK, DiagnoseState.DONE_SUCCESS));
        } else {
            emitter.onNext(new DiagnoseResult(DiagnoseType.SERVER_CONNECT_CHECK, DiagnoseState.DONE_FAIL));
        }
    }

    public final void failAllItems(ObservableEmitter<DiagnoseResult> emitter)
    {
        // Emits DONE_FAIL for every DiagnoseType constant, including ones not checked yet, then
        // disposes the handle.
        for (int i = 0; i < DiagnoseType.values().length; i++) {
            emitter.onNext(new DiagnoseResult(DiagnoseType.values()[i], DiagnoseState.DONE_FAIL));
        }

        disposeDisposable();
    }

    public final String formatIp(int i, int d)
    {
        return Formatter.formatIpAddress(i);
    }

    /**
     * Reads the link properties of network type 9 through reflection and returns {dns1, dns2,
     * gateway}, each empty when not found. It returns null only when the link has no addresses;
     * any reflection or runtime error is logged, and the values gathered so far are returned.
     */
    public final String[] getDnsAndGateway(Context context)
    {
        String dns1 = "";
        String dns2 = "";
        String gateway = "";

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        try
        {
            Method method = connectivityManager.getClass().getMethod("getLinkProperties", new Class[] { Integer.TYPE });
            LinkProperties obj = (LinkProperties) method.invoke(connectivityManager, new Object[] { Integer.valueOf(9) });

            Method addressMethod = Class.forName("android.net.LinkProperties").getMethod("getLinkAddresses", new Class[0]);
            Method routeListMethod = Class.forName("android.net.LinkProperties").getMethod("getRoutes", new Class[0]);

            Iterator index;
            Iterator dnsServerlIterator;
            List<RouteInfo> routeInfoList;
            // From Lollipop the DNS getter is getDnsServers and the results are Lists; earlier
            // releases use getDnses and Collections, with the routes copied into a list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Method dnsMethod = Class.forName("android.net.LinkProperties").getMethod("getDnsServers", new Class[0]);
                index = ((List) addressMethod.invoke(obj, new Object[0])).iterator();
                dnsServerlIterator = ((List) dnsMethod.invoke(obj, new Object[0])).iterator();
                Object objRouteInfoList = routeListMethod.invoke(obj, new Object[] { });
                routeInfoList = (List<RouteInfo>)objRouteInfoList;
            }
            else
            {
                Method dnsMethod = Class.forName("android.net.LinkProperties").getMethod("getDnses", new Class[0]);
                index = ((Collection) addressMethod.invoke(obj, new Object[0])).iterator();
                dnsServerlIterator = ((Collection) dnsMethod.invoke(obj, new Object[0])).iterator();
                routeInfoList = new ArrayList((Collection) routeListMethod
                        .invoke(obj, new Object[] { }));
            }
            // The address list is only tested for being non-empty; its entries are never read.
            if ((index == null) || (index.hasNext()))
            {

                Iterator routeInfoIterator = routeInfoList.iterator();
                // The first route whose isDefaultRoute is true supplies the gateway; with none,
                // gateway stays empty.
                for (;;)
                {
                    if (!routeInfoIterator.hasNext()) {
                        break;
                    }
                    RouteInfo route = (RouteInfo)routeInfoIterator.next();
                    Method isDefaultMethod = Class.forName("android.net.RouteInfo").getMethod("isDefaultRoute", new Class[0]);
                    if ((Boolean)isDefaultMethod.invoke(route, new Object[0])) {
                        Method gatewayMethod = Class.forName("android.net.RouteInfo").getMethod("getGateway", new Class[0]);
                        InetAddress address = (InetAddress)gatewayMethod.invoke(route, new Object[0]);
                        gateway = address.getHostAddress();
                        LogUtils.showLog("PriveTro", "Gateway:  " + gateway, new Object[0]);
                        break;
                    }
                }

                // Takes at most the first two DNS servers; with only one, dns2 stays empty.
                if ((dnsServerlIterator == null) || (dnsServerlIterator.hasNext()))
                {
                    dns1 = ((InetAddress) dnsServerlIterator.next()).getHostAddress();
                    LogUtils.showLog("PriveTro", "DNS1: " + dns1, new Object[0]);
                    if (!dnsServerlIterator.hasNext()) {
                        LogUtils.error("PriveTro", "showDhcpIP:empty dns2!!", new Object[0]);
                    } else {
                        dns2 = ((InetAddress)dnsServerlIterator.next()).getHostAddress();
                        LogUtils.showLog("PriveTro", "DNS2: " + dns2, new Object[0]);

                    }
                }
                else
                {
                    LogUtils.error("PriveTro", "showDhcpIP:empty dns!!", new Object[0]);
                }
            }
            else
            {
                LogUtils.error("PriveTro", "getEthIP:can not get LinkAddress!!", new Object[0]);
                return null;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error("PriveTro", "can not get IP", new Object[0]);
        }
        return new String[] { dns1, dns2, gateway };
    }

    public final void getNetInfo(ObservableEmitter<DiagnoseResult> emitter, Context context)
    {
        if (isDisposedCheck()) {
            return;
        }

        LogUtils.showLog("PriveTro", "getNetInfo.", new Object[0]);
        // A connect type of 1 selects the Wi-Fi path; every other value, including no connection,
        // goes to the wired path.
        int connectType = NetworkUtils.getConnectType(context);
        if (1 == connectType)
        {
            collectWifiInfo(emitter, context);
        }
        else
        {
            collectEthInfo(emitter, context);
        }
    }

    /**
     * Wired path: the DNS status comes from getDnsAndGateway, and the MAC is reported whatever the
     * DNS outcome.
     */
    public final void collectEthInfo(ObservableEmitter<DiagnoseResult> emitter, Context context)
    {
        String dns1 = "";
        String dns2 = "";
        String gateway ="";
        String mac = "";
        String dnsAdress = "";
        emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_DNS_STATUS, DiagnoseState.DOING));

        String[] dnsAndGatay = getDnsAndGateway(context);
        if ((dnsAndGatay == null) || (dnsAndGatay.length < 3))
        {
            emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_DNS_STATUS, DiagnoseState.DONE_FAIL));
        }
        else
        {
            dns1 = dnsAndGatay[0];
            dns2 = dnsAndGatay[1];
            gateway = dnsAndGatay[2];

            // dns1 is preferred and dns2 is used only when dns1 is empty; when both are empty, the
            // DNS status fails.
            if (TextUtils.isEmpty(dns1))
            {
                dnsAdress = dns2;
            }
            else
            {
                 dnsAdress = dns1;
            }

            if (TextUtils.isEmpty(dnsAdress))
            {
                emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_DNS_STATUS, DiagnoseState.DONE_FAIL));
            }
            else
            {
                emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_DNS_STATUS, DiagnoseState.DONE_SUCCESS));
                emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_DNS_CONTENT, dnsAdress));
            }

            // The gateway is sent only when non-empty, independent of the DNS status.
            if (!TextUtils.isEmpty(gateway))
            {
                emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_GATEWAY, gateway));
            }
        }

        // A MAC without colons is treated as bare hex and split into pairs by formatMac.
        mac = NetworkUtils.getEthMacAddress();
        if (StringUtils.isNotNull(mac))
        {
            if (!mac.contains(":"))
            {
                mac = formatMac(mac);
            }
            emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_MAC, mac));
        }
    }

    /**
     * Wi-Fi path: everything comes from DhcpInfo, only the first DNS server is reported, and the
     * content item precedes the DONE_SUCCESS status, unlike the wired path.
     */
    public final void collectWifiInfo(ObservableEmitter<DiagnoseResult> emitter, Context context)
    {
        emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_DNS_STATUS, DiagnoseState.DOING));

        WifiManager wifiManager = (WifiManager)context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String mac = "";
        if (dhcpInfo != null)
        {
            String dnsAddress = formatIp(dhcpInfo.dns1, dhcpInfo.dns2);
            emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_DNS_CONTENT, dnsAddress));

            String gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
            emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_GATEWAY, gateway));

            emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_DNS_STATUS, DiagnoseState.DONE_SUCCESS));

            // From Android M the MAC comes from NetworkUtils, and before that from WifiInfo; it is
            // sent even when empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                mac = NetworkUtils.getWifiMacAddress(context);
            }
            else if (wifiManager.getConnectionInfo() != null)
            {
                 mac = wifiManager.getConnectionInfo().getMacAddress();
            }

            emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_MAC, mac));
        }
        else
        {
            emitter.onNext(new DiagnoseResult(DiagnoseType.GANIN_DNS_STATUS, DiagnoseState.DONE_FAIL));
        }
    }

    /**
     * Inserts ":" at every index divisible by 3 while the buffer grows, then drops the leading
     * one: "AABBCCDDEEFF" becomes ":AA:BB:CC:DD:EE:FF" and then "AA:BB:CC:DD:EE:FF". Input that
     * StringUtils.isNull accepts gives an empty string.
     */
    public String formatMac(String macAddress)
    {
        if (StringUtils.isNull(macAddress))
        {
            return "";
        }
        else
        {
            StringBuffer macAddressBuffer = new StringBuffer(macAddress);
            for (int idx = 0; idx < macAddressBuffer.length(); idx++)
            {
                if (idx % 3 == 0) {
                    macAddressBuffer.insert(idx, ":");
                }
            }
            macAddress = macAddressBuffer.toString();
            macAddress = macAddress.replaceFirst(":", "");
        }
        LogUtils.showLog("PriveTro", "splitMacAddr() macAddr =" + macAddress, new Object[0]);

        return macAddress;
    }

    /**
     * Called by the subscriber with its Disposable so that running checks can see cancellation.
     */
    @Override
    public void setDisposable(Disposable disposable)
    {
        this.disposable = disposable;
    }

    /**
     * Marks the connectivity, server and speed items as in progress up front, so all three show as
     * running before their checks start; each check later sends its own DOING item again.
     */
    public final void startAllCheck(ObservableEmitter<DiagnoseResult> emitter)
    {
        LogUtils.showLog("PriveTro", "startAllcheck.", new Object[0]);
        emitter.onNext(new DiagnoseResult(DiagnoseType.NET_CONNECT_CHECK, DiagnoseState.DOING));
        emitter.onNext(new DiagnoseResult(DiagnoseType.SERVER_CONNECT_CHECK, DiagnoseState.DOING));
        emitter.onNext(new DiagnoseResult(DiagnoseType.CONNECT_SPEED_CHECK, DiagnoseState.DOING));
    }

    public void disposeDisposable()
    {
        // No-op when no handle was set or when it is already disposed.
        if ((disposable == null) || (disposable.isDisposed())) {
            return;
        }
        disposable.dispose();
    }
}
