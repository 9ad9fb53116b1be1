/*
 * Tracks which of three numbered player callbacks is current and switches between them, notifying
 * both the outgoing and the incoming one. State 1 is fetched from firstPage and states 2 and 3
 * from secondPage. resolveViewType maps a callback back to those numbers by its type. init shows a
 * toast chosen by a reason code and, when the current view is a PlayerView, sets two flags. The
 * next switch hands those flags to the incoming view and then clears them.
 */
package app.play;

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

/**
 * 功能：视图切换
 */
public class ViewSwitchPresenter implements ScreenToggleListener, PlayerController {
    public static final String TAG;

    public PlayerCallback currentView;

    /**
     * firstPage is assigned by removeListener and secondPage by setListener; getView dereferences
     * them without a null check, so each must be set before its states are requested.
     */
    public ViewProvider firstPage;
    public ViewProvider secondPage;

    /**
     * Set by init and setVisible, handed to the incoming view by reportEvent and then reset to
     * false.
     */
    public boolean pendingFlag;

    /**
     * Same lifecycle as pendingFlag, but set by init and setMuted.
     */
    public boolean transitionEnabled;

    static {
        TAG = "b";
    }

    @Override
    public void setListener(ViewProvider parent) {
        this.secondPage = parent;
    }

    @Override
    public void removeListener(ViewProvider parent) {
        this.firstPage = parent;
    }

    @Override
    public void init(Context context, int reason) {
        LogUtils.debug(TAG, "[showErrorToast] " + reason, new Object[0]);
        // A null context shows nothing and leaves both flags untouched.
        if (context == null) {
            return;
        }
        // An Activity without window focus also returns early, so no toast appears and the flags
        // stay unchanged.
        if (context instanceof Activity) {
            boolean hasFocus = ((Activity) context).hasWindowFocus();
            LogUtils.debug(TAG, "[hasWindowFocus] " + hasFocus, new Object[0]);
            if (!hasFocus) {
                return;
            }
        }
        Context applicationContext = context.getApplicationContext();
        // Reasons 11 to 15 share one message, and 16 is the only long toast. Any unlisted reason
        // shows nothing but still reaches the flag step below.
        switch (reason) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                Toast.makeText(applicationContext,
                        R.string.launcher_play_error_toast_str, Toast.LENGTH_SHORT).show();
                break;
            case 17:
                Toast.makeText(applicationContext,
                        R.string.launcher_order_info_error_toast_str, Toast.LENGTH_SHORT).show();
                break;
            case 19:
                Toast.makeText(applicationContext,
                        R.string.launcher_resume_play_error_toast_str, Toast.LENGTH_SHORT).show();
                break;
            case 18:
                Toast.makeText(applicationContext,
                        R.string.launcher_switch_channel_toast_str, Toast.LENGTH_SHORT).show();
                break;
            case 16:
                Toast.makeText(applicationContext, R.string.err_msg_dns_error, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // The flags are only set when the current view is a PlayerView, whatever the reason code
        // was.
        if (currentView instanceof PlayerView) {
            pendingFlag = true;
            transitionEnabled = true;
        }
    }

    @Override
    public void seekTo(int from, int to) {
        LogUtils.debug(TAG, "switchFragmts from " + from + " to " + to, new Object[0]);
        reportEvent(from, to, "", "");
    }

    @Override
    public void reportEvent(int from, int to, String uri, String arg) {
        LogUtils.debug(TAG, "switchFragmts from " + from + " to " + to + " uri = " + uri, new Object[0]);
        // Switching to the view that is already current does nothing, and in that case the flags
        // are not cleared either.
        if (currentView != null && currentView == getView(to)) {
            return;
        }

        LogUtils.debug(TAG, "switchFragmts mCrtView" + currentView, new Object[0]);
        // The outgoing view is told the target state before currentView is replaced.
        if (currentView != null) {
            currentView.onPosition(to);
        }

        // switching to view 1 also notifies view 3
        if (to == 1 &&
                getView(3) != null) {
                    getView(3).onPosition(1);
        }

        // Becomes null when to is not 1, 2 or 3 or the provider returns nothing; the flags are
        // still reset afterwards.
        currentView = getView(to);
        LogUtils.debug(TAG, "2 switchFragmts mCrtView = " + currentView, new Object[0]);
        if (currentView != null) {
            currentView.onChannelPlay(from, pendingFlag, transitionEnabled, uri, arg);
        }
        // Clearing here makes each flag apply to one switch. For example, init followed by
        // reportEvent(3, 1, ...) delivers true and true, and the next switch gets false and false.
        pendingFlag = false;
        transitionEnabled = false;
    }

    @Override
    public void setVisible(boolean visible) {
        this.pendingFlag = visible;
    }

    @Override
    public void setMuted(boolean muted) {
        this.transitionEnabled = muted;
    }

    @Override
    public PlayerCallback getCallback() {
        return currentView;
    }

    @Override
    public int getState() {
        return resolveViewType(currentView);
    }

    /**
     * Checks ChannelListView first, then AuthPlayListener, then PlayerView, so a callback of
     * several types gets the first match; null or any other type gives -1.
     */
    public int resolveViewType(PlayerCallback callback) {
        if (callback instanceof ChannelListView) {
            return 1;
        }
        if (callback instanceof AuthPlayListener) {
            return 2;
        }
        if (callback instanceof PlayerView) {
            return 3;
        }
        return -1;
    }

    /**
     * Any state other than 1, 2 or 3 yields null without touching either provider.
     */
    public PlayerCallback getView(int state) {
        if (state == 1) {
            return firstPage.getCallback(state);
        } else if (state == 2 || state == 3) {
            return secondPage.getCallback(state);
        }
        return null;
    }
}
