/*
 * Caches login state read from the user profile cursor and forwards authentication, account and
 * playlist requests to services looked up through TheRouter. Each request method serializes its
 * parameter to JSON and passes it through one TextTransformer or ResultService call. The returned
 * string is parsed as a BesTVResult and normalized by convertHttpResult and then
 * convertAuthResult. refreshStatus re-reads the flags from the cursor until the OSS login flag
 * becomes true, and from then on returns the cached values. init registers listeners and either
 * notifies the caller at once or arms the broadcast receiver, which notifies every listener after
 * a login broadcast.
 */
package com.lanvezo.ott.proxy.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.lanvezo.ott.annotation.AnnoAuthenProxyIsOssOpened;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import com.therouter.TheRouter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.provider.AuthenService;
import app.provider.CursorQuery;
import app.provider.CursorSource;
import app.provider.ResultService;
import app.provider.TextTransformer;

/**
 * @brief 认证代理类
 */

public class AuthenProxy implements AuthenService {
	/**
	 * Process-wide singleton that caches login state read from the user profile cursor and
	 * forwards requests to services from TheRouter. When a service is not registered, calls
	 * return an empty result instead of failing.
	 */
	private static final String TAG = "AuthenProxy";
	/**
	 * Column read from the first row of a module-service cursor in loadModuleService.
	 */
	private final static String KEY_RESULT = "Result";
	
	/**
	 * Listeners added through init with duplicates skipped; the receiver path notifies all of them
	 * once OSS login is seen.
	 */
	private final List<IAuthenListener> mListeners = new ArrayList<>();
	private final UserProfile mUserProfile = new UserProfile();
	
	/**
	 * Cached status flags, written by refreshStatus and, for mbOssLogined, also by setOssLogined.
	 */
	private boolean mbOperOpened = false;
	private boolean mbOperLogined = false;
	private boolean mbOssOpened = false;
	private boolean mbOssLogined = false;
	/**
	 * Set only inside refreshStatus and only while the OSS login flag is true, so it keeps its old
	 * value before login.
	 */
	private boolean mbFirstRun = false;
	/**
	 * Single receiver instance, so repeated init calls reuse it and its bReg guard.
	 */
	private final AuthenStatusReceiver mReceiver = new AuthenStatusReceiver();

	/**
	 * Lazily created in the synchronized getInstance, so concurrent first calls share one
	 * instance.
	 */
	private static AuthenProxy mInstance = null;
    
	private AuthenProxy() {
	}

	/**
	 * Normalizes the result object to AuthResult by a JSON round trip: a String is parsed
	 * directly, anything else is serialized first. For example, a generic object from the first
	 * parse is written back to JSON and read again as AuthResult. If any step throws, the
	 * exception is printed and oRst is returned with whatever it held, so callers must type-check
	 * with getAuthResult.
	 */
	private BesTVResult convertAuthResult(BesTVResult oRst) {
		try {
            Object objResult = oRst.getResultObj();
            String strJson = null;
            if (objResult instanceof String) {
                strJson = (String) objResult;
            } else {
                strJson = JsonUtils.ObjToJson(objResult);
            }
            objResult = JsonUtils.ObjFromJson(strJson, AuthResult.class);
			oRst.setResultObj((AuthResult) objResult);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return oRst;
	}
	
	/**
	 * Same round trip as convertAuthResult but for the HTTP part held in getObj, converted to
	 * BesTVHttpResult; a null getObj is left untouched.
	 */
	private BesTVResult convertHttpResult(BesTVResult oRst) {
		try {
            if (oRst.getObj() != null) {
                Object objResult = oRst.getObj();
                String strJson = null;
                if (objResult instanceof String) {
                    strJson = (String) objResult;
                } else {
                    strJson = JsonUtils.ObjToJson(objResult);
                }
                objResult = JsonUtils.ObjFromJson(strJson, BesTVHttpResult.class);
                oRst.setObj((BesTVHttpResult) objResult);
            }
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return oRst;
	}

	/**
	 * Waits for the login broadcast, then refreshes the cached flags, notifies every registered
	 * listener and unregisters itself, so each registration delivers at most one notification.
	 */
	public class AuthenStatusReceiver extends BroadcastReceiver {
		public boolean bReg = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("bestv.ott.action.logined".equalsIgnoreCase(action)) {
					// Refresh must come first, because doAfterLogined does nothing unless
					// mbOssLogined is already true.
					refreshStatus();
					doAfterLogined(null, true);
					unregister();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
		/**
		 * bReg stops a second registration when init is called again before the broadcast arrives.
		 */
		public void register() {
			if( !bReg ) {
				IntentFilter iF = new IntentFilter();
				iF.addAction("bestv.ott.action.logined");
				uiutils.registerReceiver(GlobalContext.getInstance().getContext(), this, iF, null);
				bReg = true;
			}
		}
		
		/**
		 * Clears bReg so a later init can register the receiver again.
		 */
		public void unregister() {
			GlobalContext.getInstance().getContext().unregisterReceiver(this);
			bReg = false;
		}
	}
	
	public static synchronized AuthenProxy getInstance() {
		if (mInstance == null) {
			mInstance = new AuthenProxy();
		}
		return mInstance;
	}
	
	/**
	 * Returns an open cursor the caller must close, or null when no CursorSource is registered.
	 */
	private Cursor getUserProfileCursor() {
        CursorSource cursorSource = TheRouter.get(CursorSource.class);
        if (null != cursorSource) {
	        Cursor cursor = cursorSource.openCursor();
        	return cursor;
        }
        
        return null;
	}
	
	/**
	 * Reads the "Result" column of the first row returned by CursorQuery for the key and type. The
	 * type is "0" from getModuleService and "1" from getLocalModuleService. When no CursorQuery is
	 * registered, or any step throws, the result is null. The cursor is closed in every case.
	 */
	private String loadModuleService(String keyName, String type) {
		String strRst = null;
    	Cursor cursor = null;
    	try {
            CursorQuery cursorQuery = TheRouter.get(CursorQuery.class);
            if (null != cursorQuery) {
        		cursor = cursorQuery.queryByKeys(keyName, type);
        		cursor.moveToFirst();
        		int iColumIdx = cursor.getColumnIndex(KEY_RESULT);
                strRst = cursor.getString(iColumIdx);
            }
    	} catch (Throwable e) {
    		e.printStackTrace();
    	} finally {
    		if (cursor != null)
    			cursor.close();
    	}
    	
    	return strRst;
	}

	/**
	 * Unwraps authRe; returns null whenever the result object did not become an AuthResult.
	 */
	public AuthResult auth(AuthParam authParam, long timeOut) {
		BesTVResult oRst = authRe(authParam, timeOut);
		return getAuthResult(oRst);
	}

	/**
	 * Every TextTransformer-based method follows this shape: parameter to JSON, one transformer
	 * call, and the returned string parsed as a BesTVResult. If no TextTransformer is registered,
	 * a fresh BesTVResult is returned.
	 */
	public BesTVResult authRe(AuthParam authParam, long timeOut) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.encrypt(strJson);
    		// The HTTP part is converted before the auth part; each conversion swallows its own
    		// failure, so a partial result can come back.
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

	/**
	 * The ResultService-based methods (bindAccount, changeDevice, changeUserPwd, operLogin,
	 * operOpen, unBindAccount) each pass the JSON through a single ResultService call and then use
	 * the same parse-and-convert pipeline.
	 */
	public BesTVResult bindAccount(Object jsonParam) {
		ResultService resultService = TheRouter.get(ResultService.class);
        if (null != resultService) {
    		String strJson = JsonUtils.ObjToJson(jsonParam); 
    		strJson = resultService.getSetting(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

	public BesTVResult changeDevice(Object jsonParam) {
		ResultService resultService = TheRouter.get(ResultService.class);
        if (null != resultService) {
    		String strJson = JsonUtils.ObjToJson(jsonParam); 
    		strJson = resultService.removeSetting(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

    public BesTVResult changeUserPwd(Object jsonParam) {
        ResultService resultService = TheRouter.get(ResultService.class);
        if (null != resultService) {
    		String strJson = JsonUtils.ObjToJson(jsonParam); 
    		strJson = resultService.putSetting(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
    }

	/**
	 * Notifies only when mbOssLogined is true. A null listener arriving from the receiver notifies
	 * the whole list. A non-null listener is notified alone. A null listener arriving from
	 * anywhere else notifies no one.
	 */
	public void doAfterLogined(IAuthenListener listener, boolean bFromReceiver) {
		if( mbOssLogined ) {
			if( listener == null && bFromReceiver ) {
				Iterator<IAuthenListener> it = mListeners.iterator();
				while (it.hasNext()) {				
					IAuthenListener l = it.next();
					if (l != null) {
						l.onOssLogined();
					}
				}
			} else if( listener != null ) {
				listener.onOssLogined();
			}
		}
	}
	
	/**
	 * Returns the result object only if it really is an AuthResult; a null oRst or any other type
	 * gives null.
	 */
	public AuthResult getAuthResult(BesTVResult oRst) {
		if( oRst!=null && oRst.getResultObj()!=null  && oRst.getResultObj() instanceof AuthResult ) {
			return (AuthResult) oRst.getResultObj();
		} else {
			return null;
		}
	}
	
	/**
	 * Type "1" selects the local variant of the lookup in loadModuleService.
	 */
	public String getLocalModuleService(String keyName) {
		return loadModuleService(keyName, "1");
	}

	public AuthResult getM3UPlayList(AuthParam authParam, long timeOut) {
		BesTVResult oRst = getM3UPlayListRe(authParam, timeOut);
		return getAuthResult(oRst);
	}

	public BesTVResult getM3UPlayListRe(AuthParam authParam, long timeOut) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.escape(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

	/**
	 * Type "0" selects the non-local variant of the lookup in loadModuleService.
	 */
	public String getModuleService(String keyName) {
		return loadModuleService(keyName, "0");
	}

	public BesTVResult getOrderRecordRe(AuthParam authParam) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.sign(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

	public AuthResult getPlayList(AuthParam authParam, long timeOut) {
		BesTVResult oRst = getPlayListRe(authParam, timeOut);
		return getAuthResult(oRst);
	}

	public BesTVResult getPlayListRe(AuthParam authParam, long timeOut) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.encode(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

	/**
	 * The profile is re-read only while OSS login is false; after login this returns the server
	 * time cached at the refresh that first saw the login.
	 */
	public long getServerTime() {
		refreshStatus();
		return mUserProfile.getSvrTime();
	}
	
	public AuthResult getTimeShiftUrl(AuthParam authParam) {
		BesTVResult oRst = getTimeShiftUrlRe(authParam);
		return getAuthResult(oRst);
	}

	public BesTVResult getTimeShiftUrlRe(AuthParam authParam) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.decompress(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

    /**
     * Returns the shared mutable instance, not a copy; it is refilled by refreshStatus only while
     * not yet logged in.
     */
    @Override
    public UserProfile getUserProfile() {
        refreshStatus();
        return mUserProfile;
    }

	@Override
	public void init(Context context) {
		init(context, (IAuthenListener)null, true);
	}
	
	/**
	 * Fills the profile from the first cursor row regardless of the login flags, unlike
	 * refreshStatus. An empty cursor leaves it unchanged, and any failure is printed and ignored.
	 */
	public void initUserProfile() {
    	try  {
    		Cursor cursor = getUserProfileCursor();
    		if( null != cursor ) {
    			try {
    				if( cursor.moveToFirst() ) {
    					mUserProfile.init(cursor);
    				}
    			} finally {
    				cursor.close();
    			}
    		}
    	} catch(Throwable e) {
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Does not refresh, so it reports false until a refreshStatus call has seen the login.
	 */
	public boolean isFirstRun() {
		return mbFirstRun;
	}

	public boolean isOperLogined() {
		refreshStatus();
		return mbOperLogined;
	}
	
	public boolean isOperOpened() {
		refreshStatus();
		return mbOperOpened;
	}

    public boolean isOssLogined() {
        refreshStatus();
        return mbOssLogined;
    }

	@AnnoAuthenProxyIsOssOpened
	public boolean isOssOpened() {
		refreshStatus();
        LogUtils.debug(TAG, String.format("isOssOpened=%s", mbOssOpened));
		return mbOssOpened;
	}

	/**
	 * Unlike the XxxRe pairs, this returns a new empty AuthResult when no TextTransformer is
	 * registered. It can still return null when the parsed result is not an AuthResult.
	 */
	public AuthResult localAuth(AuthParam authParam, long timeOut) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.decode(strJson);
    		return getAuthResult(convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class))));
        }
        
		return new AuthResult();
	}

    /**
     * Uses the cached profile without calling refreshStatus.
     */
    public boolean needRemovePreAd() {
        return UserProfileExtendKt.canRemovePreAd(mUserProfile);
    }

	public AuthResult operAuth(AuthParam authParam) {
		BesTVResult oRst = operAuthRe(authParam);
		return getAuthResult(oRst);
	}

	public BesTVResult operAuthRe(AuthParam authParam) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.decrypt(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}
	
	public BesTVResult operLogin(Object jsonParam) {
		ResultService resultService = TheRouter.get(ResultService.class);
        if (null != resultService) {
    		String strJson = JsonUtils.ObjToJson(jsonParam); 
    		strJson = resultService.getRegion(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

	public BesTVResult operOpen(Object jsonParam) {
		ResultService resultService = TheRouter.get(ResultService.class);
        if (null != resultService) {
    		String strJson = JsonUtils.ObjToJson(jsonParam); 
    		strJson = resultService.getAccount(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

	public AuthResult order(AuthParam authParam, long timeOut) {
		BesTVResult oRst = orderRe(authParam, timeOut);
		return getAuthResult(oRst);
	}

	public BesTVResult orderRe(AuthParam authParam, long timeOut) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.unescape(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}
	
	/**
	 * Returns the service result as is, without the JSON conversions the other requests apply.
	 */
	public BesTVResult ossLogin() {
        ResultService resultService = TheRouter.get(ResultService.class);
        if (null != resultService) {
            return resultService.getStatus();
        }
        
		return new BesTVResult();
	}

	/**
	 * Like ossLogin, hands the parameter object to the service unchanged and skips both
	 * conversions.
	 */
	public BesTVResult ossOpen(Object jsonParam) {
		ResultService resultService = TheRouter.get(ResultService.class);
        if (null != resultService) {
            return resultService.submit(jsonParam);
        }
        
		return new BesTVResult();
	}

	/**
	 * Same fallback as localAuth: an empty AuthResult when no TextTransformer is registered.
	 */
	public AuthResult play(AuthParam authParam, long timeOut) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.compress(strJson);
    		return getAuthResult(convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class))));
        }
        
		return new AuthResult();
	}

	/**
	 * Synchronized so that two threads do not read the cursor and write the flags at the same
	 * time. Once mbOssLogined is true, later calls return at once, which keeps every cached flag
	 * and the profile frozen. Only setOssLogined(false) starts re-reading again.
	 */
	public synchronized void refreshStatus() {
		if( mbOssLogined ){
			return;
		}
		
		Cursor cursor = null;
    	try  {
    		cursor = getUserProfileCursor();
    		if( null != cursor ) {
    			try {
    				// Each flag is read with false as the default argument, so a missing column
    				// leaves that state false.
    				cursor.moveToFirst();
    				mbOperOpened = DBUtils.getStringToBoolean(cursor, "IsOperOpened", false);
    				mbOperLogined = DBUtils.getStringToBoolean(cursor, "IsOperLogined", false);
    				mbOssOpened = DBUtils.getStringToBoolean(cursor, "IsOpened", false);
    				mbOssLogined = DBUtils.getStringToBoolean(cursor, "IsLogined", false);
    				// The profile and first-run flag are loaded only on the refresh that first
    				// sees the login, since later calls exit early.
    				if( mbOssLogined ) {
    					mUserProfile.init(cursor);
    					mbFirstRun = DBUtils.getStringToBoolean(cursor, "IsFirstRun", false); 
    				}
    				
    			} finally {
    				cursor.close();
    			}
    		}
    	} catch( Throwable e ) {
    		e.printStackTrace();
    	} 
        LogUtils.debug(TAG, String.format("mbOperOpened=%s , mbOssLogined=%s", mbOperOpened, mbOssLogined));
	}

	/**
	 * Setting false makes the next refreshStatus re-read the cursor; setting true stops all
	 * further refreshes.
	 */
	public void setOssLogined(boolean bOssLogined) {
		mbOssLogined = bOssLogined;
	}

	public BesTVResult unBindAccount(Object jsonParam) {
		ResultService resultService = TheRouter.get(ResultService.class);
        if (null != resultService) {
    		String strJson = JsonUtils.ObjToJson(jsonParam); 
    		strJson = resultService.getToken(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

	public BesTVResult unsubcribeRe(AuthParam authParam) {
		TextTransformer textTransformer = TheRouter.get(TextTransformer.class);
        if (null != textTransformer) {
        	String strJson = JsonUtils.ObjToJson(authParam); 
    		strJson = textTransformer.hash(strJson);
    		return convertAuthResult(convertHttpResult(JsonUtils.ObjFromJson(strJson, BesTVResult.class)));
        }
        
		return new BesTVResult();
	}

	public void init(Context context, IAuthenListener listener) {
		init(context, listener, true);
	}

	/**
	 * The listener is kept for later receiver notifications even when it is also notified at once.
	 * A failure anywhere is printed and swallowed.
	 */
	public void init(Context context, IAuthenListener listener, boolean bRegisterReceiver) {
		try {
			
			if( listener!=null && !mListeners.contains(listener) ) {
				mListeners.add(listener);
			}
			
			refreshStatus();
			// If already logged in, only the given listener is notified, right away. Otherwise, if
			// bRegisterReceiver is set, the receiver waits for the login broadcast and then notifies
			// every listener.
			if( mbOssLogined ) {
				doAfterLogined(listener, false); 
			} else if( bRegisterReceiver ) {
				mReceiver.register();
			}
            
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
