package com.lanvezo.ott.screensaver;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.provider.ServiceLocator;
import screensaver2.ScreenSaverController;

public class ScreenSaverProvider extends ContentProvider {

    public final Activity getCurrentActivity() {
        return ServiceLocator.getInstance().getActivityTracker().getTopActivity();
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
            ScreenSaverController.init();
        } else if ("uninit".equals(method)) {
            ScreenSaverController.release();
        } else if ("onActivityShow".equals(method)) {
            Activity currentActivity = getCurrentActivity();
            ScreenSaverController.notifyActivityShow(currentActivity);
        } else if ("onActivityHide".equals(method)) {
            ScreenSaverController.notifyActivityHide();
        } else if ("onUserInteraction".equals(method)) {
            ScreenSaverController.notifyUserInteraction();
        } else if ("pauseOnThisPage".equals(method)) {
            ScreenSaverController.notifyPause();
        } else if ("unpauseOnThisPage".equals(method)) {
            ScreenSaverController.notifyUnpause();
        }

        return null;
    }
}
