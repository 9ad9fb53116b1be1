/*
 * Declares the data binding base for a network diagnosis screen. It holds a DiagnoseReport and
 * eight TextViews for connection, DNS, server and speed status and for the IP, MAC, gateway and
 * DNS addresses. PriveTroBindingImpl supplies the views from its bindings array and fills them
 * from that report.
 */
package privetro;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import network.diagnose.DiagnoseReport;

public abstract class BasePriveTroBinding extends ViewDataBinding {
    /**
     * Not final: PriveTroBindingImpl.setViewModel replaces it and executeBindings reads it once
     * per pass. A null report is allowed and is handled by treating every result as absent.
     */
    public DiagnoseReport viewModel;
    public final TextView netConnectText;
    public final TextView dnsStatusText;
    public final TextView serverConnectText;
    public final TextView connectSpeedText;
    public final TextView dnsAddrText;
    public final TextView gatewayAddrText;
    public final TextView ipAddrText;
    public final TextView macAddrText;
    public BasePriveTroBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView netConnectText, TextView dnsStatusText, TextView diagnoseNat, TextView serverConnectText, TextView connectSpeedText, TextView dnsAddrText, TextView gatewayAddrText, Guideline guideline, TextView ipAddrText, TextView macAddrText, TextView textView11, TextView textView14, TextView textView2, TextView textView3, TextView textView5, TextView textView8, TextView textView9) {
        super(_bindingComponent, _root, _localFieldCount);
        this.netConnectText = netConnectText;
        this.dnsStatusText = dnsStatusText;
        this.serverConnectText = serverConnectText;
        this.connectSpeedText = connectSpeedText;
        this.dnsAddrText = dnsAddrText;
        this.gatewayAddrText = gatewayAddrText;
        this.ipAddrText = ipAddrText;
        this.macAddrText = macAddrText;
    }
}
