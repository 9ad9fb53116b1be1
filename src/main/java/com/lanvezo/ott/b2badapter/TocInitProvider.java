/*
 * Binds three module-wide singletons to concrete classes: the authentication service, the PS
 * manager and the pay proxy interface. The binding happens in onCreate, which Android runs for
 * each declared content provider while the process starts, before Application.onCreate. The
 * provider serves no data.
 */
package com.lanvezo.ott.b2badapter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authagent.jsinterface.PayProxyInterfaceBuilder;

import app.auth4.AuthenServiceProvider;
import app.pay.AuthManager;
import app.pay.PayProxy;
import app.authen.convert.PsManagerFactory;
import app.authen2.TocAuthenService;

public class TocInitProvider extends ContentProvider {
    // Registers the ToC implementations used by the authentication and payment modules at startup.
    @Override // android.content.ContentProvider
    public boolean onCreate() {
        // Each setter is handed a Class object, not an instance. The order of the three calls does
        // not matter to anything in this method.
        AuthenServiceProvider.INSTANCE.setAuthenServiceClass(TocAuthenService.class);
        PsManagerFactory.INSTANCE.setPsManagerClass(AuthManager.class);
        PayProxyInterfaceBuilder.INSTANCE.setPayProxyInterfaceClass(PayProxy.class);
        return false;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // query, insert, delete, update and getType touch no data and answer only with null or 0.
        // The provider exists for the side effects of its onCreate.
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }
}
