/*
 * A content provider whose only effect is in onCreate: it registers VoiceSceneClass with
 * VoiceSceneRegistry so that later scene builds try to create that class. Its data methods all
 * return 0 or null.
 */
package com.lanvezo.ott.voice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.LogUtils;

import scene.VoiceSceneClass;

public class XunfeiVocieInitProvider extends ContentProvider {

    public final void initAdapter() {
        LogUtils.info("XunfeiVocieInitProvider", "initAdapter", new Object[0]);
        // Registration is first-wins, so this does nothing if another class was set earlier.
        VoiceSceneRegistry.INSTANCE.setClsOVoiceScene(VoiceSceneClass.class);
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        initAdapter();
        // Returning true tells the system the provider was created successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
