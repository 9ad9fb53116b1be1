/*
 * Exposes the screen saver to other components through ContentProvider.call, where each method
 * name maps to one static call on the screensaver2 manager. Query, insert, update, delete and
 * getType are stubs that return null or 0.
 */
package com.lanvezo.ott.screensaver;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.provider.ServiceLocator;
import app.screensaver2.ScreenSaverManager;

public class ScreenSaverProvider extends ContentProvider {

    /**
     * Looks up the foreground activity through the service locator's activity tracker at the
     * moment of the call.
     */
    public final Activity getCurrentActivity() {
        return ServiceLocator.getInstance().getActivityTracker().getCurrentActivity();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("init".equals(method)) {
            ScreenSaverManager.init();
        } else if ("uninit".equals(method)) {
            ScreenSaverManager.release();
        } else if ("onActivityShow".equals(method)) {
            // onActivityShow passes the tracker's current activity, not anything supplied by the
            // caller.
            Activity currentActivity = getCurrentActivity();
            ScreenSaverManager.notifyActivityShow(currentActivity);
        } else if ("onActivityHide".equals(method)) {
            ScreenSaverManager.notifyActivityHide();
        } else if ("onUserInteraction".equals(method)) {
            ScreenSaverManager.notifyUserInteraction();
        } else if ("pauseOnThisPage".equals(method)) {
            ScreenSaverManager.notifyPause();
        } else if ("unpauseOnThisPage".equals(method)) {
            ScreenSaverManager.notifyUnpause();
        }

        return null;
    }
}
