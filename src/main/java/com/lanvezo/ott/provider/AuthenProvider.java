/*
 * Serves account operations (open, login, device change, password change, account binding) through
 * a content provider's query method, and returns one string per request in an AuthenCursor. query
 * first rejects callers that fail ContentProviderUtils.isValidCaller. It then maps the URI path to
 * one of eight codes and calls the matching AuthProxy2 singleton method with the selection string
 * and an integer taken from the first selection argument. The proxy's default result replaces the
 * answer when a call throws, and an unknown path returns null.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.ContentProviderUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.authen.AuthenCursor;
import app.authen.AuthProxy2;

public class AuthenProvider extends ContentProvider {

	private static final String TAG = "AuthenProvoider";

	public static final UriMatcher uriMatcher = new UriMatcher(-1);

	static {
		// Codes 0–7 are contiguous and must match the case labels in query; match returns -1 for
		// any other path.
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.authen", "operOpen", 0);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.authen", "operLogin", 1);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.authen", "ossOpen", 2);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.authen", "ossLogin", 3);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.authen", "changeDevice",
				4);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.authen",
				"changeUserPwd", 5);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.authen", "bindAccount",
				6);
		uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.authen",
				"unBindAccount", 7);
	}

	/**
	 * Writes are not supported: delete, insert and update report no change.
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

	public boolean onCreate() {
		LogUtils.debug(TAG, "enter onCreate", new Object[0]);
		LogUtils.debug(TAG, "leave onCreate", new Object[0]);
		return true;
	}

	public Cursor query(Uri paramUri, String[] paramArrayOfString1,
			String paramString1, String[] paramArrayOfString2, String paramString2) {
		LogUtils.debug(TAG,
				new StringBuilder()
						.append("enter query(")
						.append(paramUri)
						.append(", ")
						.append(paramArrayOfString1)
						.append(", ")
						.append(paramString1)
						.append(", ")
						.append(paramArrayOfString2)
						.append(", ")
						.append(paramString2)
						.append(")").toString(), new Object[0]);
		// The caller check runs before any proxy work. A rejected caller gets null, the same as an
		// unmatched path, so the two cannot be told apart from the result.
		if (!ContentProviderUtils.isValidCaller(getContext()))
			return null;

		// The cursor holds the default string first; the finally block later stores whatever str
		// ends up as.
		AuthenCursor ret = new AuthenCursor();
		AuthProxy2 localAuthProxy2 = AuthProxy2.getInstance();
		String str = localAuthProxy2.getDefaultResult();
		try {
			ret.setValue(str);

			// The integer defaults to 30000 and is replaced only when the first selection argument
			// exists, e.g. {"8000"} gives 8000.
			int i = 30000;
			if ((paramArrayOfString2 != null) && (paramArrayOfString2.length > 0))
				i = StringUtils.stringToInt(paramArrayOfString2[0]);

			switch (uriMatcher.match(paramUri)) {
			case 0:
				str = localAuthProxy2.handleOpenParam(paramString1, i);
				break;
			case 1:
				str = localAuthProxy2.getServiceInfo(paramString1, i);
				break;
			case 2:
				str = localAuthProxy2.open3(paramString1, i);
				break;
			case 3:
				str = localAuthProxy2.getResultJson(paramString1, i);
				break;
			case 4:
				str = localAuthProxy2.getUserInfo(paramString1, i);
				break;
			case 5:
				str = localAuthProxy2.changePassword(paramString1, i);
				break;
			case 6:
				str = localAuthProxy2.getAuthInfo(paramString1, i);
				break;
			case 7:
				str = localAuthProxy2.queryStatus(paramString1, i);
				break;
			default:
				// Clearing ret makes the finally block skip setValue, so the caller receives null.
				ret = null;
			}

		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
			str = localAuthProxy2.getDefaultResult();
		} finally {
			if (ret != null) {
				ret.setValue(str);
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
