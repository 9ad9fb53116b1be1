package app.order.current;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * if current order is showing, you can close it through the stored close method
 * call {@link CurrentOrderManager#closeCurrentOrder()}
 * if you want to set a new order, call {@link CurrentOrderManager#setCloseMethod(CloseableOrderView)}
 * previous close method is automatically reset
 */
public class CurrentOrderManager {
    /**
     * Lazily created singleton; getInstance is not synchronized, so it is meant to be reached from
     * a single thread.
     */
    public static CurrentOrderManager mInstance;
    /**
     * Held weakly so a registered view can still be garbage collected; null whenever nothing is
     * registered.
     */
    public WeakReference<CloseableOrderView> closeRef = null;

    public static CurrentOrderManager getInstance() {
        if (mInstance == null) {
            mInstance = new CurrentOrderManager();
        }
        return mInstance;
    }

    /**
     * Replaces any earlier registration; the earlier view is only forgotten, never closed. Passing
     * null just clears the registration.
     */
    public void setCloseMethod(CloseableOrderView method) {
        if (closeRef != null) {
            LogUtils.debug("debugkk", "CurrentOrderActivity." +
                    "setCloseMethodForCurrentOrderView clear former is null ? " + (closeRef.get() == null), new Object[0]);
            closeRef.clear();
            closeRef = null;
        }

        if (method == null) {
            LogUtils.debug("debugkk", "CurrentOrderActivity." +
                    "setCloseMethodForCurrentOrderView set to null", new Object[0]);
        } else {
            closeRef = new WeakReference<>(method);
            LogUtils.debug("debugkk", "CurrentOrderActivity." +
                    "setCloseMethodForCurrentOrderView-" + closeRef.get().toString(), new Object[0]);
        }
    }

    /**
     * to close current order
     */
    public void closeCurrentOrder() {
        // Closes at most once: the reference is cleared afterwards, so a repeated call does
        // nothing until a new view is set.
        if (closeRef != null) {
            LogUtils.debug("debugkk", "CurrentOrderActivity." +
                    "close-" + closeRef.get(), new Object[0]);
            CloseableOrderView method = closeRef.get();
            // the referenced view may already have been garbage collected
            if (method != null) {
                LogUtils.debug("debugkk", "CurrentOrderActivity." +
                        "method-" + method.toString(), new Object[0]);
                method.close();
            }
            closeRef.clear();
            closeRef = null;
        }
    }
}
