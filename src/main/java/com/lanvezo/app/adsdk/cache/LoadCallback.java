/*
 * Two no-argument hooks an implementer supplies to learn whether a load succeeded or failed.
 */
package com.lanvezo.app.adsdk.cache;

public interface LoadCallback {
    public void onLoaded();
    public void onFailed();
}
