/*
 * Exposes authorization operations to other apps through a content provider's query method, and
 * returns each result as one string carried in an AuthCursor. query matches the URI path against
 * codes registered once in the static block. It reads an integer from the first selection
 * argument, or 30000 when there is none, and passes the selection string plus that integer to the
 * matching method of the AuthProxy singleton. The proxy's default result is the fallback when a
 * path makes no call or when the call throws. An unrecognized path yields a null cursor, and
 * insert, update, delete and getType do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.authen.AuthCursor;
import app.authen.AuthProxy;

public class AuthProvider extends ContentProvider {

	private static final String TAG = "AuthProvoider";

	/**
	 * Root code -1 is also what match returns for an unregistered path, so such URIs reach the
	 * default branch of query.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(-1);

	static {
		// Every path sits under one authority, and its code must equal a case label in query. The
		// codes are not contiguous (10–20, 30–31, 50–51, 60), so a new path needs an unused code
		// plus a matching case.
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "play", 10);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "getPlayList", 11);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "localAuth", 12);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "auth", 13);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "order", 14);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "getProducts", 15);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "getOrderRecord",
				16);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "getM3UPlayList",
				17);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "asyn_auth", 18);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "orderInt", 19);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth",
				"getOrdersOfProducts", 20);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "operAuth", 30);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "operBatchAuth",
				31);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "subscribe", 50);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "unsubcribe", 51);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.auth", "getTimeshiftUrl", 60);
	}

	/**
	 * Writes are not supported: delete, insert and update report no change, and getType gives no
	 * MIME type.
	 */
	public int delete(Uri paramUri, String paramString,
			String[] paramArrayOfString) {
		return 0;
	}

	public String getType(Uri paramUri) {
		return null;
	}

	public Uri insert(Uri paramUri, ContentValues paramContentValues) {
		return null;
	}

	/**
	 * No setup is needed here because the proxy singleton is fetched on each query call.
	 */
	public boolean onCreate() {
		LogUtils.debug(TAG, "enter onCreate", new Object[0]);
		LogUtils.debug(TAG, "leave onCreate", new Object[0]);
		return true;
	}

	public Cursor query(Uri paramUri, String[] paramArrayOfString1,
			String paramString1, String[] paramArrayOfString2, String paramString2) {
		LogUtils.debug(TAG,
				"enter query(" + paramUri + ", " + paramArrayOfString1 + ", "
						+ paramString1 + ", " + paramArrayOfString2 + ", "
						+ paramString2 + ")", new Object[0]);
		
		
		// The cursor starts out holding the default result. The finally block overwrites it with
		// whatever defResult holds once the switch finishes or fails.
		AuthCursor ret = new AuthCursor();
		AuthProxy localAuthProxy = AuthProxy.getInstance();
		String defResult = localAuthProxy.getDefaultResult();

		try {
			ret.setValue(defResult);

			// For example, selection arguments {"5000"} pass 5000 to the proxy; a null or empty
			// array keeps 30000.
			int i = 30000;
			if ((paramArrayOfString2 != null) && (paramArrayOfString2.length > 0))
				i = StringUtils.stringToInt(paramArrayOfString2[0]);

			int num = uriMatcher.match(paramUri);
			LogUtils.showLog(TAG, "num = " + num, new Object[0]);

			// Each matched case replaces defResult with the proxy's string for the selection
			// string and integer.
			switch (num) {
			case 10:
				defResult = localAuthProxy.checkPlayAuth(paramString1, i);
				break;
			case 14:
				defResult = localAuthProxy.authPayOrder(paramString1, i);
				break;
			case 18:
				// no proxy call: the default result is returned
				break;
			case 50:
				defResult = localAuthProxy.authPayOrderLegacy(paramString1, i);
				break;
			case 51:
				defResult = localAuthProxy.unsubscribe(paramString1, i);
				break;
			case 15:
				defResult = localAuthProxy.stubAuthResult(paramString1, i);
				break;
			case 11:
				defResult = localAuthProxy.checkBookAuth(paramString1, i);
				break;
			case 16:
				defResult = localAuthProxy.checkVodAuth(paramString1, i);
				break;
			case 12:
				defResult = localAuthProxy.checkLiveAuth(paramString1, i);
				break;
			case 17:
				defResult = localAuthProxy.checkPayAuth(paramString1, i);
				break;
			case 19:
				defResult = localAuthProxy.checkSeriesAuth(paramString1, i);
				break;
			case 20:
				defResult = localAuthProxy.emptyAuthSuccess(paramString1, i);
				break;
			case 30:
				defResult = localAuthProxy.checkTvAuth(paramString1, i);
				break;
			case 31:
				defResult = localAuthProxy.checkBasicAuth(paramString1, i);
				break;
			case 13:
				defResult = localAuthProxy.checkPsAuth(paramString1, i);
				break;
			case 60:
				defResult = localAuthProxy.checkOrderAuth(paramString1, i);
				break;
			default:
				// A null ret makes the finally block skip setValue, so the caller receives null
				// instead of a cursor.
				ret = null;
			}

		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
			defResult = localAuthProxy.getDefaultResult();
		} finally {
			// This runs on every path; the null check covers only the unmatched-URI branch.
			if (ret != null) {
				ret.setValue(defResult);
			}
		}
		LogUtils.debug(TAG, "leave query", new Object[0]);
		return ret;
	}

	public int update(Uri paramUri, ContentValues paramContentValues,
			String paramString, String[] paramArrayOfString) {
		return 0;
	}
}
