/*
 * Hosts one full-screen WebView that loads the URL from the launching intent's "param" extra, with
 * the user's and the device's details appended as query parameters. onCreate sets up the WebView
 * and its callbacks, inflates the error layout, then passes the intent to processIntent.
 * onNewIntent also goes through processIntent, so a new intent replaces the current page. Page
 * loads drive the progress bar. Load failures, SSL errors or a missing URL show the error layout
 * instead, and the confirm key on that layout reloads the page.
 */
package com.lanvezo.ott.webapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvezo.ott.annotation.hbyd.HbydReceiveSslErrorAnnotation;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.STBConfigUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

import java.util.Locale;

/**
 * 简单的WebActivity封装
 */
public class SimpleWebActivity extends BesTVBaseActivity {

	private static final String TAG = "SimpleWebActivity";
	
	public String url;
	public WebView webView;
	public Point designSize;
	public Point displaySize;
	public View errorView;
	public ProgressBar progressBar;
	/**
	 * Passes load progress (0–100) to the progress bar, and finishes the activity when the page
	 * closes its own window.
	 */
	public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            getProgressBar(SimpleWebActivity.this).setProgress(newProgress);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            LogUtils.debug(TAG, "onCloseWindow", new Object[0]);
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Shows the progress bar while each page loads, and replaces the page with the error layout
     * when loading fails.
     */
    public WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			getProgressBar(SimpleWebActivity.this).setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			getProgressBar(SimpleWebActivity.this).setVisibility(View.GONE);
		}
		
		@Override
		@HbydReceiveSslErrorAnnotation(errorIndex = 2, handlerIndex = 1, webviewIndex = 0)
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			LogUtils.debug(TAG, "onReceivedSslError : SSL error = " + error, new Object[0]);
			// Cancelling makes the WebView abandon the load rather than proceed past the
			// certificate error.
			handler.cancel();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {

			// Each cleanup step has its own try block, so a failure in stopLoading still lets
			// clearView and the error layout run.
			try {
				view.stopLoading();
			}
			catch (Exception ex)
			{
			    LogUtils.error(TAG, ex.toString(), new Object[0]);
			}
			
			try {
				view.clearView();
			}
			catch (Exception ex)
			{
			    LogUtils.error(TAG, ex.toString(), new Object[0]);
			}
			
			SimpleWebActivity.this.setErrorVisible(true);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The default result lets the WebView load the followed link itself, in this same
			// view.
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		
	};
	
	// call this after webview created
	public void onWebViewCreated(WebView webView)
	{
		//default empty
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_web_main);

		progressBar = (ProgressBar) findViewById(R.id.loadingBar);
		webView = (WebView) findViewById(R.id.wrapper_webview);
		// Scales the page so that a layout designed 1280 wide fills the real screen width (see
		// getScale).
		webView.setInitialScale(getScale());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setBackgroundColor(Color.TRANSPARENT);

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		
		// Runs after the settings and clients are applied but before the first load, so a
		// subclass's changes apply to that load.
		onWebViewCreated(webView);
		
		// This must come before processIntent, because setErrorVisible does nothing while
		// errorView is still null.
		errorView = inflateErrorView();
		
		processIntent(getIntent());
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Together with the reset below, this lets onKeyDown, hideWebView and showWebView skip a
		// WebView that has been destroyed.
		if (webView != null) {
			webView.destroy();
		}

		webView = null;
	}

	/**
	 * 返回按键。 网页可后退时交给网页处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
        // Back is consumed only while the page has history to return to; otherwise the base
        // activity handles the key.
        if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	
	
	// 处理传递过来的Intent
	public void processIntent(Intent intent) {
			
        // Stops any running load and resets both views before the new URL is read, so a failed or
        // empty intent leaves only the error layout showing.
        try {
            webView.stopLoading();
            this.setErrorVisible(false);
            this.hideWebView();
            url =  intent != null ? intent.getStringExtra("param") : null;
            
            if (StringUtils.isNotNull(url)) {
            	url = url.replace("%3a", ":");
                LogUtils.debug(TAG, "SimpleWebActivity processIntent, url is " + url, new Object[0]);
	            url = appendUserParams(url);
	            LogUtils.debug(TAG, "after makeParamUrl", new Object[0]);
	            
	            // adjustUrl receives the URL after the user parameters have been appended.
	            webView.loadUrl(adjustUrl(intent, url));
	            this.showWebView();
            } else {
            	setErrorVisible(true);
            }
            
            
        } catch (Throwable e) {
        	e.printStackTrace();
        	// Any throw, for example from a subclass's adjustUrl or from loadUrl, ends with the
        	// error layout showing rather than a crash.
        	setErrorVisible(true);
        }
        
	}
	
	// 处理url，由子类处理，默认原样返回
	public String adjustUrl(Intent intent, String url)
	{
		return url;
	}
	
	/**
	 * Static accessor that the callback objects above use to reach the progress bar.
	 */
	public static ProgressBar getProgressBar(SimpleWebActivity webActivity) {
        return webActivity.progressBar;
    }
	
	// 隐藏顶层view
	public void hideWebView() {
        LogUtils.debug(TAG, "call hide", new Object[0]);
        if (webView != null) {
	        // INVISIBLE, unlike GONE, keeps the WebView's space in the layout while a new page is
	        // prepared.
	        webView.setVisibility(View.INVISIBLE);
        }
    }

	// 显示顶层view
    public void showWebView() {
        LogUtils.debug(TAG, "call show", new Object[0]);
        if (webView != null && webView.getVisibility() != View.VISIBLE) {
        	webView.setVisibility(View.VISIBLE);
        }
    }
	
	// 加载错误提示布局，按确认键时重新加载网页
	public final View inflateErrorView()
	{
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewError);
        viewStub.inflate();
        final int resouceId = R.id.err_layout;

        // The stub replaces itself with the inflated layout, so afterwards the layout has to be
        // found by its own id.
        View mErrorLayout = findViewById(resouceId);
        // Making the layout focusable lets it receive D-pad key events, so the listener below can
        // fire.
        mErrorLayout.setFocusable(true);
        mErrorLayout.setFocusableInTouchMode(true);

        mErrorLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean rst = false;
                // Only the key-down of center or enter is consumed; key-ups and other keys pass
                // through, and reload fetches the WebView's current page again.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                    SimpleWebActivity.this.setErrorVisible(false);
                    webView.reload();
                    rst = true;
                }
                return rst;
            }
        });
        return mErrorLayout;
	}
		
	public void setErrorVisible(boolean visible)
	{
		LogUtils.debug(TAG, "showErrView(" + visible + ")", new Object[0]);
		// Hiding uses GONE, so the error layout takes no space while the page is showing.
		int visibleFlag = visible ? View.VISIBLE : View.GONE;
		if (errorView == null) {
			LogUtils.debug(TAG, "View is null", new Object[0]);
			return;
		}
		
		if (errorView != null && visibleFlag != errorView.getVisibility()) {
			errorView.setVisibility(visibleFlag);
		}
	}
	
	// 获取设备屏幕尺寸
	public final Point getDisplaySize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		LogUtils.debug(TAG, "getDisplaySize : widthPixels = " + dm.widthPixels + ", heightPixels = " + dm.heightPixels +
				", density = " + dm.density + ", densityDpi=" + dm.densityDpi + ", xdpi=" + dm.xdpi + ", density=" + dm.density, new Object[0]);
		return new Point(dm.widthPixels, dm.heightPixels);
	}
	
	// 获取设计的设备屏幕尺寸
	public final Point getDesignSize() {
		return new Point(1280, 720);
	}
	
	// 获取当前屏幕宽度相对设计宽度（1280*720）的缩放比例
	public final int getScale() {
		// Also stores both sizes in the public fields, as a side effect of computing the scale.
		displaySize = getDisplaySize();
		designSize = getDesignSize();
	
		// Integer percentage of the design width, with height ignored: a 1920-wide screen gives
		// 1920*100/1280 = 150, and a 1366-wide screen gives 136600/1280 = 106 after truncation.
		int scale = (displaySize.x * 100 / designSize.x);
		LogUtils.debug(TAG, "getScale : " + scale, new Object[0]);
		
		return scale;
	}
	
	 /**
	  * Appends user, device and app identifiers as query parameters. With no user profile the URL
	  * is returned unchanged, and any exception also returns the original URL.
	  */
	 public final String appendUserParams(String url) {
    	try {
			StringBuilder urlBuilder = new StringBuilder(url);
			UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
			if (userProfile != null) {
	            if( url!=null && !url.contains("?"))
	            	urlBuilder.append("?UserID=" + StringUtils.safeString(userProfile.getUserID()));
	            else
	            	urlBuilder.append("&UserID=" + StringUtils.safeString(userProfile.getUserID()));
	            urlBuilder.append("&UserGroup=" + StringUtils.safeString(userProfile.getUserGroup()));
            	urlBuilder.append("&UserToken=" + StringUtils.safeString(userProfile.getUserToken()));
            	String tvid = ConfigManager.getInstance().getConfig().getTvID();
            	String tvProfile = ConfigManager.getInstance().getConfig().getTvProfile();
            	urlBuilder.append("&TVID=" + (StringUtils.safeString(tvid)));
            	urlBuilder.append("&TVProfile=" + (StringUtils.safeString(tvProfile)));
            	urlBuilder.append("&UserAccount=" +(StringUtils.safeString(ConfigManager.getInstance().getAuthConfig().getUserAccount())));
				urlBuilder.append("&BmsAuthUrl=" + STBConfigUtils.getBmsAuthAddress());
				urlBuilder.append("&BmsUserToken=" + userProfile.getOperToken());
				// 设备型号
				urlBuilder.append("&OsModel=" + android.os.Build.MODEL);
				//app编号标识，用于区分不同的app
				String apkCode = "QCXJ";			
				urlBuilder.append("&ApkCode=" + (StringUtils.safeString(apkCode.toUpperCase(Locale.ROOT))));
	        }
			return urlBuilder.toString();
    	} catch (Throwable throwable) {
    		throwable.printStackTrace();
    		return url;
    	}
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Loads from the new intent, replacing whatever page was showing.
		processIntent(intent);
	}
}
