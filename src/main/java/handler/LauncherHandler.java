package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The launcher's main-thread handler for the delayed market dialogs: message 2 shows the
 * "enter launcher" market dialog, message 3 the "enter tab" dialog of the tab code in obj.
 * The launcher is held weakly, so a pending message does not keep a finished activity alive.
 */
public class LauncherHandler extends Handler {

    public static final int MSG_GET_MARKETING_DATA = 1;
    public static final int MSG_ENTER_LAUNCHER_MARKET = 2;
    public static final int MSG_ENTER_TAB_MARKET = 3;

    /** The host of the handler (the launcher). */
    public interface Marker {
        LauncherHandler getLauncherHandler();

        void showEnterLauncherMarketDialog();

        void showEnterTabMarketDialog(String tabCode);

        /** Requests the launcher and tab marketing rules (what=1, sent by the mode view once its tabs are shown). */
        void getMarketingData(java.util.List<String> tabCodeList);
    }

    private final WeakReference<Marker> markerRef;

    public LauncherHandler(Marker marker) {
        super(Looper.getMainLooper());
        this.markerRef = new WeakReference<>(marker);
    }

    @Override
    public void handleMessage(Message msg) {
        Marker marker = markerRef.get();
        if (marker == null) {
            return;
        }
        if (msg.what == MSG_GET_MARKETING_DATA) {
            marker.getMarketingData((java.util.List<String>) msg.obj);
        } else if (msg.what == MSG_ENTER_LAUNCHER_MARKET) {
            marker.showEnterLauncherMarketDialog();
        } else if (msg.what == MSG_ENTER_TAB_MARKET) {
            marker.showEnterTabMarketDialog((String) msg.obj);
        }
    }
}
