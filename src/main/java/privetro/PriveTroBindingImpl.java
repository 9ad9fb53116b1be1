/*
 * Binds a DiagnoseReport to the diagnosis screen's eight TextViews. mapBindings places the views
 * in an 18-slot array, which is handed to BasePriveTroBinding, and updates then follow a
 * dirty-flag scheme. setViewModel and invalidateAll set bits in mDirtyFlags and request a rebind,
 * and executeBindings later takes and clears those bits, looks up eight DiagnoseResult entries in
 * the report's map and writes the formatted text. After construction, mDirtyFlags is only touched
 * inside synchronized(this), so a bit set while a pass is running is kept for the next pass.
 */
package privetro;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.BR;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.util.Map;

import network.diagnose.DiagnoseTexts;
import network.diagnose.DiagnoseReport;
import app.evrovia.DiagnoseResult;
import app.evrovia.DiagnoseType;

public class PriveTroBindingImpl extends BasePriveTroBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no bound text are found by id, and each entry gives the slot where mapBindings
     * puts that view. For example, the guideline lands in slot 10, which the constructor casts to
     * Guideline.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.textView2, 9);
        sViewsWithIds.put(R.id.guideline, 10);
        sViewsWithIds.put(R.id.textView3, 11);
        sViewsWithIds.put(R.id.textView5, 12);
        sViewsWithIds.put(R.id.textView8, 13);
        sViewsWithIds.put(R.id.textView9, 14);
        sViewsWithIds.put(R.id.diagnose_nat, 15);
        sViewsWithIds.put(R.id.textView11, 16);
        sViewsWithIds.put(R.id.textView14, 17);
    }
    public final FrameLayout mRootContainer;
    /**
     * Starts at -1, which has all bits set, and the constructor's invalidateAll then overwrites it
     * with 0x2.
     */
    public long mDirtyFlags = -1L;
    public PriveTroBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 is the length of the bindings array: slots 0 through 17, matching the highest index
        // 17 used in sViewsWithIds and in the casts below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    public PriveTroBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the BasePriveTroBinding constructor. For example,
        // bindings[15] is third because diagnoseNat is the third view parameter.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        // The tags on the bound views and the root container are reset to null once lookup is
        // done, and setRootTag then associates root with this binding.
        this.netConnectText.setTag(null);
        this.dnsStatusText.setTag(null);
        this.serverConnectText.setTag(null);
        this.connectSpeedText.setTag(null);
        this.dnsAddrText.setTag(null);
        this.gatewayAddrText.setTag(null);
        this.ipAddrText.setTag(null);
        this.macAddrText.setTag(null);
        // Slot 0 is the root FrameLayout, which is not a field of the base class, so this subclass
        // keeps it.
        this.mRootContainer = (android.widget.FrameLayout) bindings[0];
        this.mRootContainer.setTag(null);
        setRootTag(root);
        // Makes the first bind pending so the views get text even if setViewModel is never called;
        // with no report, executeBindings treats every DiagnoseResult as null.
        invalidateAll();
    }

    /**
     * Assigns 0x2 instead of OR-ing it in. This drops a pending 0x1 harmlessly, because
     * executeBindings masks with 0x3 and any nonzero result rewrites all eight views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is set, including the initial -1 and any bits from setViewModel
     * or invalidateAll that executeBindings has not yet cleared.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The framework calls this with a BR id. Only BR.viewModel is accepted, and its value is cast
     * to DiagnoseReport, so a value of another type throws ClassCastException. Any other id
     * returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((DiagnoseReport) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the report, sets bit 0x1, notifies listeners of BR.viewModel and schedules a rebind;
     * the text itself changes only in the later executeBindings pass.
     */
    public void setViewModel(DiagnoseReport viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are copied and zeroed in one locked step, so a bit set by another thread after
        // this point triggers a further pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        DiagnoseReport viewModel = this.viewModel;
        // Bit 0x1 (setViewModel) and bit 0x2 (invalidateAll) lead to the same full update, so all
        // that matters is whether either is set. For example, flags 0x2 give changedFlags 2 and
        // all eight views are rewritten, while flags 0x4 alone would give 0 and nothing would
        // change.
        long changedFlags = dirtyFlags & 0x3L;
        String netConnectStatus = null;
        String speedStatus;
        String serverStatus;
        String dnsStatus;
        String ipAddrString;
        String macAddrString;
        String gatewayAddrString;
        String dnsAddrString;
        if (changedFlags != 0) {
            Map<DiagnoseType, DiagnoseResult> diagnoseResults;
            // A null report and a report whose getMap returns null both leave every result null.
            if (viewModel != null) {
                diagnoseResults = viewModel.getMap();
            } else {
                diagnoseResults = null;
            }
            DiagnoseResult ipResult;
            DiagnoseResult speedResult;
            DiagnoseResult serverResult;
            DiagnoseResult macResult;
            DiagnoseResult dnsStatusResult;
            DiagnoseResult gatewayResult;
            DiagnoseResult dnsContentResult;
            DiagnoseResult netConnectResult;
            // Each view reads one DiagnoseType key; a key missing from the map yields null, the
            // same as having no map.
            if (diagnoseResults != null) {
                ipResult = diagnoseResults.get(DiagnoseType.GANIN_IP);
                speedResult = diagnoseResults.get(DiagnoseType.CONNECT_SPEED_CHECK);
                serverResult = diagnoseResults.get(DiagnoseType.SERVER_CONNECT_CHECK);
                macResult = diagnoseResults.get(DiagnoseType.GANIN_MAC);
                dnsStatusResult = diagnoseResults.get(DiagnoseType.GANIN_DNS_STATUS);
                gatewayResult = diagnoseResults.get(DiagnoseType.GANIN_GATEWAY);
                dnsContentResult = diagnoseResults.get(DiagnoseType.GANIN_DNS_CONTENT);
                netConnectResult = diagnoseResults.get(DiagnoseType.NET_CONNECT_CHECK);
            } else {
                netConnectResult = null;
                ipResult = null;
                speedResult = null;
                serverResult = null;
                macResult = null;
                dnsStatusResult = null;
                gatewayResult = null;
                dnsContentResult = null;
            }
            // Address results pass their raw getValue into a string resource format. Status
            // results go whole, possibly null, to DiagnoseTexts.formatStatus.
            String ipAddr = ipResult != null ? ipResult.getValue() : null;
            speedStatus = DiagnoseTexts.formatStatus(speedResult);
            serverStatus = DiagnoseTexts.formatStatus(serverResult);
            dnsStatus = DiagnoseTexts.formatStatus(dnsStatusResult);
            netConnectStatus = DiagnoseTexts.formatStatus(netConnectResult);
            String macAddr = macResult != null ? macResult.getValue() : null;
            String gatewayAddr = gatewayResult != null ? gatewayResult.getValue() : null;
            String dnsAddr = dnsContentResult != null ? dnsContentResult.getValue() : null;
            // getString(id, arg) formats the resource with the address as its argument, so a null
            // address is still passed to the format instead of being skipped.
            ipAddrString = this.ipAddrText.getResources().getString(R.string.network_diagnose_ip_addr, ipAddr);
            macAddrString = this.macAddrText.getResources().getString(R.string.network_diagnose_mac_addr, macAddr);
            gatewayAddrString = this.gatewayAddrText.getResources().getString(R.string.network_diagnose_gateway_addr, gatewayAddr);
            dnsAddrString = this.dnsAddrText.getResources().getString(R.string.network_diagnose_dns_addr, dnsAddr);
        } else {
            dnsAddrString = null;
            ipAddrString = null;
            macAddrString = null;
            speedStatus = null;
            serverStatus = null;
            gatewayAddrString = null;
            dnsStatus = null;
        }
        if (changedFlags != 0) {
            // All eight views are written together. Because only setViewModel and invalidateAll
            // set dirty bits, a later change inside the report's map shows only after one of them
            // requests a new pass.
            TextViewBindingAdapter.setText(this.netConnectText, netConnectStatus);
            TextViewBindingAdapter.setText(this.dnsStatusText, dnsStatus);
            TextViewBindingAdapter.setText(this.serverConnectText, serverStatus);
            TextViewBindingAdapter.setText(this.connectSpeedText, speedStatus);
            TextViewBindingAdapter.setText(this.dnsAddrText, dnsAddrString);
            TextViewBindingAdapter.setText(this.gatewayAddrText, gatewayAddrString);
            TextViewBindingAdapter.setText(this.ipAddrText, ipAddrString);
            TextViewBindingAdapter.setText(this.macAddrText, macAddrString);
        }
    }
}
