/*
 * Sends native events into a page loaded in a WebView by building javascript: URLs and loading
 * them. The WebView and the view and page sizes sit in static fields set through setWebView and
 * setViewSize. setWebView must run before anything reaches the page; until then every sender
 * returns quietly. Callers holding a BesTVResult use an overload that fills a JSCallBackParam, the
 * JSCallBackParam overload stamps the type and id, and onBesTVEvent serializes, escapes and posts
 * it to the page's onBesTVEvent function. Key and fling events take their own shorter path and
 * skip the mbJsOn switch.
 */
package com.lanvezo.ott.authagent.jsinterface;

import android.graphics.Point;
import android.webkit.WebView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.lang.ref.WeakReference;

public class BesTVJSCallBack {

	private static final String TAG = "BestJSCallBack";
	/**
	 * Global switch checked only by onBesTVEvent; when false, typed events are dropped while key
	 * and fling events still go through.
	 */
	public static boolean mbJsOn = true;
	/**
	 * Weak, so this static holder does not keep the WebView alive; each sender checks get() for
	 * null before using it.
	 */
	public static WeakReference< WebView > webViewReference;
	/**
	 * Used only by nofityFlingEvent to scale gesture coordinates; either size may stay null, which
	 * leaves the coordinates unscaled.
	 */
	public static Point mViewSize;
	public static Point mPageSize;

	/**
	 * 生成JSCallBack回调参数
	 * @param cb 回调参数
	 * @return 参数字符串 
	 */
	private static String createJSCBParam( JSCallBackParam cb ){
		// Fields are pasted in raw, so each param must already be valid JSON text and callers add
		// quotes to strings themselves. Example: type 3, id 1, param1 "0" and other params that
		// StringUtils.isNull treats as empty give
		// {"type":3,"id":1,"param1":0,"param2":0,"param3":0,"param4":0}.
		String crateJSCBParam = "{\"type\":" + cb.type + ",\"id\":" + cb.id + ",\"param1\":"
				+ safeJSCallBackParam(cb.param1) + ",\"param2\":" + safeJSCallBackParam(cb.param2) + ",\"param3\":"
				+ safeJSCallBackParam(cb.param3) + ",\"param4\":" + safeJSCallBackParam(cb.param4) + "}";
		LogUtils.debug(TAG, "crateJSCBParam : " + crateJSCBParam, new Object[0]);
		return crateJSCBParam;
	}
	
	/** 
	 * 获取鉴权返回对像
	 * @param result
	 * @return 鉴权返回对像
	 */
	public static AuthResult getAuthResult( BesTVResult result ){
		AuthResult authResult = null;
		// The instanceof test alone also rejects a null result object; any other object type
		// yields null.
		if( result != null && result.getResultObj() != null && result.getResultObj() instanceof AuthResult ){
			authResult = (AuthResult)result.getResultObj();
		}
		return authResult;
	}
	
	/** 
	 * 获取结果中的数据集 
	 * @param result
	 * @return 结果中的数据集
	 */
	public static String getResData( BesTVResult result ){
		String str = null;
		if( result != null ){
			// Returns the raw HTTP response body unchanged, or null for a null result.
			str = result.getHttpResponse();
		}
		
		LogUtils.debug(TAG, "getResData return " + str, new Object[0]);
		return str;
	}
	
	/**
	 * 通知手势
	 * @param param
	 */
	public static void nofityFlingEvent(JSFlingParam param){

		int x1 = param.x1;
		int y1 = param.y1;
		int x2 = param.x2;
		int y2 = param.y2;
		
		//仿真手势作坐标同比例放大缩小, 对于不熟悉项目，请慎重
		float fRate = 1.0f;
		if (mViewSize != null && mPageSize != null && mViewSize.x > 0 && mViewSize.y > 0){
			fRate = (float) mPageSize.x / mViewSize.x;
		}
		
		// The cast truncates toward zero, so 100 * 1.333 gives 133.
		x1 = (int) (x1 * fRate);
		y1 = (int) (y1 * fRate);
		x2 = (int) (x2 * fRate);
		y2 = (int) (y2 * fRate);
		
		String strParams = "{\"type\":" + param.type + ",\"x1\":" + x1 + ",\"y1\":" + y1 + ""
			+ ",\"x2\":" + x2 + ",\"y2\":" + y2 + "}";
		
		// The JSON goes inside single quotes without escaping; it holds only numbers, so no quote
		// characters can appear.
		String cmd = "javascript:" + "onFling" + "('" + strParams +"')";
		
		LogUtils.debug(TAG, "nofityFlingEvent(" + param + ")" + ", " + cmd, new Object[0]);
		
		// Unlike onBesTVEvent, the script is loaded directly on the calling thread and mbJsOn is
		// not checked.
		if(webViewReference == null || webViewReference.get() == null){
			return;
		}
		
		webViewReference.get().loadUrl(cmd);
	}

	/** 
	 * 通知鉴权事件 
	 * @param result
	 */
	public static void notifyAuthEvent( BesTVResult result ){
		JSCallBackParam cb = new JSCallBackParam();
		// A missing or wrong-typed result still produces an event, built from a default
		// AuthResult.
		AuthResult authResult = getAuthResult(result);
		if( authResult == null ){
			authResult = new AuthResult();
		}
		cb.param1 = authResult.getReturnCode() + "";	// 返回码
		// Wrapped in double quotes so the description lands as a JSON string in createJSCBParam;
		// param3 and param4 are inserted as JSON text as they are.
		cb.param2 = "\"" + StringUtils.safeString( authResult.getReturnDec() ) + "\""; // 返回描述
		cb.param3 = StringUtils.safeString( getResData(result) );	// 结果集
		cb.param4 = JsonUtils.ObjToJson( authResult );	// 扩展对像
		notifyAuthEvent( cb );
	}
	
	/**
	 * 通知按键事件
	 * @param cmd 按键名
	 * @param id 按键码
	 * @param isKeyDown 是否按下
	 */
	public static void notifyKeyEvent(final String cmd,final int id,final boolean isKeyDown ){
		LogUtils.debug(TAG, "notifyKeyEvent('" + cmd + "', " + id + ", " + isKeyDown + ")", new Object[0]);
		if( webViewReference == null || webViewReference.get() == null ){
			LogUtils.debug(TAG, "leave notifyKeyEvent : Event not send, webView is recycled.", new Object[0]);
			return;
		}else{
			// Builds a synthetic keydown event carrying the key code in both keyCode and which,
			// and dispatches it on document.body; cmd and isKeyDown are only logged.
			webViewReference.get().loadUrl("javascript:(function(){" +
					  "var e=document.createEvent('Event');" +
					  "e.initEvent('keydown',true, true); " +
					  "e.keyCode=" + id + ";" +
					  "e.which=" + id + ";" +
					  "document.body.dispatchEvent(e);})()");
		}
	}

	/** 
	 * 通知订购事件 
	 * @param cb
	 */
	public static void notifyOrderEvent( JSCallBackParam cb ){
		// Type 3 with id 11 marks this as an order event in the JSON sent to the page.
		cb.type = 3;
		cb.id = 11;
		
		onBesTVEvent( cb );
	}

	/**
	 * 通知播放器事件
	 * @param cb
	 */
	public static void notifyPlayerEvent( JSCallBackParam cb ){
		// Player events use type 2, id 6; the caller's param fields are sent as they are.
		cb.type = 2;
		cb.id = 6;
		
		onBesTVEvent( cb );
	}

	/**
	 * 通知短信发送事件
	 * @param result
	 */
	public static void notifySendSmsEvent( BesTVResult result ){
		JSCallBackParam cb = new JSCallBackParam();
		if( result == null ){
			// A null result is replaced by an empty one so the event is still sent.
			result = new BesTVResult();
		} 
		cb.param1 = result.getRetCode() + "";
		// The quotes are added before safeString, so a null message reaches the page as the text
		// null inside quotes.
		cb.param2 = StringUtils.safeString( "\"" + result.getResultMsg() + "\"" );
		cb.param3 = StringUtils.safeString( getResData(result) );
		if( result.getResultObj() != null ){
			cb.param4 = StringUtils.safeString( "" );
		}
   
		notifySendSmsEvent( cb );
	}

	/**
	 * 通知订购请求事件
	 * @param result
	 */
	public static void notifySubscribeEvent( BesTVResult result ){
		JSCallBackParam cb = new JSCallBackParam();
		if( result == null ){
			result = new BesTVResult();
		}
		cb.param1 = result.getRetCode() + "";
		cb.param2 = StringUtils.safeString( "\"" + result.getResultMsg() + "\"" );
		cb.param3 = StringUtils.safeString( getResData(result) );
		if( result.getResultObj() != null ){
			cb.param4 = StringUtils.safeString( (String)"" );
		} 
		
		notifySubscribeEvent( cb );
	}

	/**
	 * 调用javascript事件 
	 * @param cb
	 */
	public static void onBesTVEvent( JSCallBackParam cb ){
		LogUtils.debug(TAG, "enter onBesTVEvent : param = " + cb, new Object[0]);
		// The command is built and logged before the checks below, even when it is then dropped;
		// escapeJsString lets the JSON sit inside the single-quoted argument.
		final String cmd = "javascript:" + "onBesTVEvent" + "('" + escapeJsString(createJSCBParam(cb)) +"')";
		
		if( !mbJsOn ){
			LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, js off.", new Object[0]);
			return;
		}
		
		if( webViewReference == null || webViewReference.get() == null ){
			LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, webView is recycled.", new Object[0]);
			return;
		}
		
		try{
			LogUtils.debug(TAG, "    loadUrl : " + cmd, new Object[0]);
			// Keeps the last command handed to the WebView.
			runCmd = cmd;
			// post queues the load on the WebView's UI thread, so events can be sent from any
			// thread; the weak reference is read again when the Runnable runs.
			webViewReference.get().post( new Runnable( ) { 
				public String mCmd = cmd; 
				@Override 
				public void run() { 
					webViewReference.get().loadUrl( mCmd ); 
				} 
			});

		}catch( Throwable e ){
			LogUtils.debug(TAG, "leave onBesTVEvent : exception happened, " + e, new Object[0]);
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave onBesTVEvent", new Object[0]);
	}
	
	public static String runCmd;

	/**
	 * 转义为javascript单引号字符串内容
	 * @param value 原始内容
	 * @return 转义后的内容
	 */
	private static String escapeJsString( String value ){
		StringBuilder sb = new StringBuilder( value.length() + 16 );
		for( int i = 0; i < value.length(); i++ ){
			char c = value.charAt( i );
			switch( c ){
			case '\\': sb.append( "\\\\" ); break;
			case '\'': sb.append( "\\'" ); break;
			case '"': sb.append( "\\\"" ); break;
			case '%': sb.append( "\\u0025" ); break;
			case '<': sb.append( "\\u003c" ); break;
			case '>': sb.append( "\\u003e" ); break;
			case '\r': sb.append( "\\r" ); break;
			case '\n': sb.append( "\\n" ); break;
			case '\u2028': sb.append( "\\u2028" ); break;
			case '\u2029': sb.append( "\\u2029" ); break;
			default: sb.append( c ); break;
			}
		}
		return sb.toString();
	}

	/**
	 * 安全处理回调结果
	 * @param param 参数内容
	 * @return 处理后的参数
	 */
	private static String safeJSCallBackParam( String param ){
		// Empty params become the JSON number 0, and CR and LF are stripped so the value stays on
		// one line before escaping.
		String ret = param;
		if( StringUtils.isNull(ret) ){
			ret = "0";
		}
		ret = ret.replaceAll( "\r|\n", "" );
		return ret;
	}

	/**
	 * 设置JS是否生效
	 * @param onFlag
	 * @return
	 */
	public static boolean setJsOn( boolean onFlag ){
		LogUtils.debug(TAG, "enter setJsOn : mbJsOn = " + mbJsOn, new Object[0]);
		// Returns the new value.
		mbJsOn = onFlag;
		LogUtils.debug(TAG, "leave setJsOn : mbJsOn = " + mbJsOn, new Object[0]);
		return mbJsOn;
	}
	/**
	 * 设置当前WebView大小
	 */
	public static void setViewSize(Point viewSize, Point pageSize)
	{
		mViewSize = viewSize;
		mPageSize = pageSize;
	}
	
	/**
	 * 设置处理的WebView 
	 * @param webView
	 */
	public static void setWebView(WebView webView){
		// Replaces any earlier target; the reference is weak, so events stop once the WebView is
		// collected.
		webViewReference = new WeakReference< WebView >( webView );
	}

	/**
	 * 通知订购请求事件
	 * @param cb
	 */
	public static void notifySubscribeEvent( JSCallBackParam cb ){
		// Subscription request: type 3, id 12.
		cb.type = 3;
		cb.id = 12;
		onBesTVEvent( cb );
	}
	
	/** 
	 * 通知鉴权事件 
	 * @param cb
	 */
	public static void notifyAuthEvent( JSCallBackParam cb ){
		// Authentication result: type 3, id 1.
		cb.type = 3;
		cb.id = 1;
		onBesTVEvent( cb );
	}

	/**
	 * 通知短信发送事件
	 * @param cb
	 */
	public static void notifySendSmsEvent( JSCallBackParam cb ){
		// SMS result: type 3, id 21.
		cb.type = 3;
		cb.id = 21;

		onBesTVEvent( cb );
	}
}
