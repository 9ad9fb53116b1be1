/*
 * Switches between player screens for an activity. Each reportEvent call notifies the current
 * callback, then either finishes the activity or asks the ViewProvider registered through
 * setListener for the callback matching the event code and starts it playing. Two pending
 * booleans, set by setMuted, setVisible or an error in init, are passed to the next started
 * callback and then cleared. getState and getFragmentType report the callback's type as 1, 2, 3 or
 * -1.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import playerview.AuthPlayListener;
import playerview.ChannelListView;
import playerview.PlayerCallback;
import playerview.PlayerController;
import playerview.PlayerView;
import playerview.ScreenToggleListener;
import playerview.ViewProvider;

public class SmartPresenterWrapper implements PlayerController, ScreenToggleListener {
    private static final String TAG = "SmartPresenterWrapper";
    public Activity activity;
    public PlayerCallback currentFragment;
    public ViewProvider playerProxy;
    public boolean hasPendingSwitch;
    public boolean hasPendingFlag;

    public SmartPresenterWrapper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PlayerCallback getCallback() {
        return currentFragment;
    }

    /**
     * Shows a short toast chosen by errorCode, and unmatched codes show nothing. A null context
     * returns before the pending flags are touched.
     */
    @Override
    public void init(Context context, int errorCode) {
        LogUtils.debug(TAG, "[showErrorToast]", new Object[0]);
        if (context == null) {
            return;
        }

        switch (errorCode) {
            case 17:
                Toast.makeText(context, R.string.launcher_order_info_error_toast_str, Toast.LENGTH_SHORT).show();
                break;

            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                Toast.makeText(context, R.string.launcher_play_error_toast_str, Toast.LENGTH_SHORT)
                        .show();
                break;

            case 19:
                Toast.makeText(context, R.string.launcher_resume_play_error_toast_str,
                        Toast.LENGTH_SHORT).show();
                break;

            case 16:
                Toast.makeText(context, R.string.err_msg_dns_error, Toast.LENGTH_SHORT).show();
                break;

            case 18:
                Toast.makeText(context, R.string.launcher_switch_channel_toast_str,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
        }

        // An error that arrives while the PlayerView screen is current raises both flags, so the
        // next started screen receives them as true.
        if (currentFragment instanceof PlayerView) {
            hasPendingFlag = true;
            hasPendingSwitch = true;
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        hasPendingSwitch = isMuted;
    }

    @Override
    public void setListener(ViewProvider listener) {
        this.playerProxy = listener;
    }

    @Override
    public void removeListener(ViewProvider listener) {

    }

    /**
     * Passes state to reportEvent as the event code, with empty type and data strings.
     */
    @Override
    public void seekTo(int position, int state) {
        LogUtils.debug(TAG, "switchFragmts " + position + "|" + state, new Object[0]);
        reportEvent(position, state, "", "");
    }

    /**
     * The outgoing callback hears the event code before any switch happens.
     */
    @Override
    public void reportEvent(int position, int event, String eventType, String data) {
        LogUtils.debug(TAG, "switchFragmts " + getFragmentType(currentFragment) + "|" + position
                + "|" + event + ",uri: " + eventType, new Object[0]);
        if (currentFragment != null) {
            currentFragment.onPosition(event);
        }

        // Codes -1 and 1 close the activity and leave the current callback and flags unchanged.
        // Any other code selects a new callback; for example, event 3 asks
        // playerProxy.getCallback(3).
        if ((-1 == event) || (1 == event)) {
            if (activity != null) {
                activity.finish();
            }
        } else {
            currentFragment = createFragment(event);
            if (currentFragment != null) {
                currentFragment.onChannelPlay(position, hasPendingSwitch, hasPendingFlag, eventType, data);
            }
            // The flags are cleared even when no callback was returned, so they apply to at most
            // one switch.
            hasPendingFlag = false;
            hasPendingSwitch = false;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        hasPendingFlag = visible;
    }

    /**
     * The checks run in this order, so an object implementing several of these types gets the
     * first matching number.
     */
    public final int getFragmentType(PlayerCallback fragment) {
        if (fragment instanceof ChannelListView) {
            return 1;
        }
        if (fragment instanceof AuthPlayListener) {
            return 2;
        }
        if (fragment instanceof PlayerView) {
            return 3;
        }
        return -1;
    }

    /**
     * setListener must run first, because with no provider set playerProxy is null and this call
     * throws NullPointerException.
     */
    public final PlayerCallback createFragment(int state) {
        return playerProxy.getCallback(state);
    }

    /**
     * Applies the same mapping as getFragmentType to the current callback; -1 also covers having
     * no callback.
     */
    @Override
    public int getState() {
        if (currentFragment instanceof ChannelListView) {
            return 1;
        }
        if (currentFragment instanceof AuthPlayListener) {
            return 2;
        }
        if (currentFragment instanceof PlayerView) {
            return 3;
        }
        return -1;
    }
}
