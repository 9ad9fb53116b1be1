/*
 * Hosts an HTML page in a WebView and bridges it to Java. initView sets up settings and cache,
 * installs the status and progress clients, and registers the JS bridge objects under fixed names,
 * so it must run before load. dispatchKeyEvent turns hardware keys into synthetic DOM keydown
 * events through webviewKeyEvent and notifyKeyEvent, unless key mode is 1; it falls back to normal
 * WebView handling when the converter does not claim a key. onResumeDelayFlagKeyEvent blocks
 * back/escape conversion for one second. stop, resetStat and destroy end loading, the timeout
 * check and the media player.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvezo.ott.annotation.AnnoBesTVJsVolumeAndBrightness;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JSKeyInfo;
import com.lanvezo.ott.utils.JSKeyUtilBuilder;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.voice.BesTVJSVoice;

import app.config.ConfigManager;

import java.io.File;

/**
 * webview
 * 支持将语音/按键事件转换为JS事件以支持BesTVAndroidSDK相关JS接口调用
 * 支持在保证系统正常使用情景下关闭按键转换
 * 支持界面的隐藏/显示
 * 支持停止/释放本界面所有资源
 */
public class BesTVWebView extends WebView {
    private static final String TAG = "BesTVWebView";

    /**
     * Appended to the app cache directory chosen in initView to form the WebView application-cache
     * path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";//WebView缓存文件
    private Context mContext;
    public String mStartUrl;//页面地址
    public String mLastStartUrl;
    /**
     * Read by dispatchKeyEvent: 1 leaves keys to the stock WebView, and any other value, including
     * the default 0, converts them to JS events.
     */
    private int mKeyMode;//按键模式，APP/Libcore
    /**
     * Filled as a side effect of getViewScale, then handed to the media-player bridge and the JS
     * callback in initView.
     */
    private Point mViewSize;//当前设备的屏幕尺寸
    private Point mPageSize;//页面尺寸
    private BesTVWebViewClient mBesTVWebViewClient;//WebViewClient接口扩展
    private BesTVWebChromeClient mBesTVWebChromeClient;//WebViewChromeClient接口扩展
    private BesTVWebChromeClient.BesTVWebChromeClientProgListener mProgListener;

    private BesTVJSVoice mJSVoice;//语音JS功能接口
    private BesTVJSAuth mJSAuth;//鉴权JS功能接口
    private BesTVJSLog mJSLog;//日志JS功能接口
    private BesTVJSMediaPlayer mJSMediaPlayer;//播放器JS功能接口
    private BesTVJSSystem mJSSystem;//系统JS功能接口
    private BesTVJSSign mJSSign; //计费签名服务类
    private BesTVJSAndroidSysManager mJsAndroidSysManager;
    private BesTVJSUserLogon mJsUserLogon;

    /**
     * Cleared for one second by onResumeDelayFlagKeyEvent; while false, back and escape are
     * consumed without reaching the page.
     */
    private boolean isNeedDeliverKeyEvent = true;

    public BesTVWebView(Context context) {
        // The super constructor gets the context adjusted by getFixedContext, while mContext is
        // the global application context, used for resources and the JS bridges.
        super(getFixedContext(context));
        mContext = GlobalContext.getInstance().getContext();
        mLastStartUrl = mStartUrl = "";
    }

    public BesTVWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        mContext = GlobalContext.getInstance().getContext();
        mLastStartUrl = mStartUrl = "";
    }

    public BesTVWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        mContext = GlobalContext.getInstance().getContext();
        mLastStartUrl = mStartUrl = "";
    }

    public BesTVWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
        mContext = GlobalContext.getInstance().getContext();
        mLastStartUrl = mStartUrl = "";
    }

    public BesTVWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
        mContext = GlobalContext.getInstance().getContext();
        mLastStartUrl = mStartUrl = "";
    }

    /**
     * @Description: 获取当前设备显示尺寸
     * @return
     */
    private Point getDisplaySize() {
        // Sizes come from the global context's display metrics, not from this view's laid-out
        // size.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        LogUtils.debug(TAG, "getDisplaySize : widthPixels = " + dm.widthPixels + ", heightPixels = " + dm.heightPixels
                + ", density = " + dm.density + ", densityDpi=" + dm.densityDpi + ", xdpi=" + dm.xdpi + ", density=" + dm.density);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * On Android 5.0 and 5.1 a context built from a fresh Configuration is used.
     */
    public static Context getFixedContext(Context ctx) {
        // Only API 21 and 22 get a context derived from an empty Configuration; other levels use
        // the caller's context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M) // 21, 22
        {
            return ctx.createConfigurationContext(new Configuration());
        }
        return ctx;
    }

    /**
     * 获取固定宽高尺寸，当前暂定为1280 * 720.
     *
     * @return
     */
    private Point getPageSize() {
        // Fixed page design size; its width is the divisor in getViewScale.
        return new Point(1280, 720);
    }

    /**
     * @Description: 获取页面显示比例
     * @return
     */
    private int getViewScale() {

        mViewSize = getDisplaySize();
        mPageSize = getPageSize();

        // The initial scale in percent is display width over the 1280-pixel design width, with
        // integer division: a 1920-pixel display gives 100*1920/1280 = 150, and a 1366-pixel one
        // gives 106.
        int width_scale = (100 * mViewSize.x) / mPageSize.x;

        LogUtils.debug(TAG, "getScale : " + width_scale);
        return width_scale;// 按比例返回缩放
    }

    /**
     * @Description: 发送按键事件
     * @param keyCode 按键事件
     */
    private void notifyKeyEvent(int keyCode) {
        LogUtils.debug(TAG, "notifyKeyEvent," + "code = " + keyCode);
        // Builds a javascript: URL that creates a bubbling, cancelable keydown Event, sets keyCode
        // and which to the converted code and dispatches it on document.body; only keydown is
        // sent, never keyup.
        String fun = "javascript:(function(){" +
                "var e=document.createEvent('Event');" +
                "e.initEvent('keydown',true, true); " +
                "e.keyCode=" + keyCode + ";" +
                "e.which=" + keyCode + ";" +
                "document.body.dispatchEvent(e);})()";
        loadUrl(fun);
    }

    /**
     * 对Back键和Escape键进行处理，并且转换为Js的keyCode
     *
     * @param keyCode 原始keycode，APP层的
     * @param event   原始keyevent
     * @return webview是否消化掉该event
     */
    private boolean webviewKeyEvent(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "enter webviewKeyEvent(" + keyCode + ", " + event + ").");
        // Back and escape are converted on key-up only, and only while delivery is allowed; their
        // key-down is swallowed. All other keys are converted on key-down, and their key-up is
        // passed on untouched by returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // 返回键只在抬起且允许传递时转换为JS事件
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    || !isNeedDeliverKeyEvent) {
                LogUtils.debug(TAG, "return back key-down");
                return true; // consume
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            LogUtils.debug(TAG, "return key-up");
            return false; // do nothing
        }

        // The JS event is sent whatever handleIt says; handleIt only decides whether
        // dispatchKeyEvent also lets the stock WebView process the key.
        JSKeyInfo jsKeyInfo = JSKeyUtilBuilder.INSTANCE.getJSKeyUtilInstance().convertKeyToJsKey(keyCode);
        boolean ret = jsKeyInfo.handleIt;
        LogUtils.showLog(TAG, "    translate key " + keyCode + " ----> " + jsKeyInfo.keyCode + ", key = " + jsKeyInfo.keyName);

        notifyKeyEvent(jsKeyInfo.keyCode);

        LogUtils.debug(TAG, "leave webviewKeyEvent : return " + ret);
        return ret;
    }

    @Override
    public void destroy() {
        // resetStat runs first so the client's pending timeout messages cannot fire against a page
        // being torn down; failures in this cleanup are printed and do not stop super.destroy.
        try {
            resetStat();
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            clearHistory();
            // 清空view
            clearView();
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.destroy();

        // The media bridge is released after the WebView itself, and only if initView created it.
        if (mJSMediaPlayer != null) {
            mJSMediaPlayer.destroy();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyMode = getKeyMode();
        LogUtils.debug(TAG, ">> @ dispatchKeyEvent, keyMode = " + keyMode);
        // Key mode 1 skips the JS conversion entirely.
        if (keyMode == 1) {
            return super.dispatchKeyEvent(event);
        }

        boolean bReturn = webviewKeyEvent(event.getKeyCode(), event);

        // 如果js没有消费，则交给父类处理
        if (!bReturn) {
            // When webviewKeyEvent returns false, as for a non-back key-up, the event also goes
            // through normal WebView dispatch.
            bReturn = super.dispatchKeyEvent(event);
        }

        return bReturn;
    }

    /**
     * @Description: 获取键盘模式
     * @return
     */
    public int getKeyMode() {
        return mKeyMode;
    }

    /**
     * Returns the client created in initView, or null before initView has run.
     */
    @Override
    public BesTVWebViewClient getWebViewClient() {
        return mBesTVWebViewClient;
    }

    /**
     * @Description: 获取当前页面URL
     * @return
     */
    public String getStartUrl() {
        return mStartUrl;
    }

    public void hide() {
        LogUtils.debug(TAG, "call hide");
        setVisibility(View.INVISIBLE);
    }

    /**
     * @Description: 初始化View
     * @param context 上下文
     * @param view libcore层播放视频View
     * @param clientListener 网络层状态返回执行操作
     * @param chromeClientListener JS进度条视图
     * @param _jsAuth JS鉴权接口
     * @param _jsSys JS系统接口
     * @param _jsVideo JS视频播放接口
     * @param _jsCall JS回调接口
     */
    public void initView(Context context, BesTVWebPlayerView view, BesTVWebViewClient.BesTVWebViewClientStatusListener clientListener,
                         BesTVWebChromeClient.BesTVWebChromeClientProgListener chromeClientListener, BesTVJSAuth.JsAuthCallback _jsAuth,
                         BesTVJSSystem.SystemJSCallback _jsSys, BesTVJSMediaPlayer.JsMediaPlayerCallback _jsVideo, BesTVJSCallBack _jsCall) {
        // getViewScale also fills mViewSize and mPageSize, which the media player and _jsCall
        // receive further down, so this call has to stay ahead of them.
        setInitialScale(getViewScale());

        //去掉背景
        setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = getSettings();

        // 设置缓存路径
        // 优先设置在内部存储，其次在外部存储
        File cacheFile = context.getCacheDir();
        // The internal cache is preferred. The external cache is tried when the internal directory
        // is null or missing, and no cache path is set if neither exists.
        if (null == cacheFile || !cacheFile.exists()) {
            cacheFile = context.getExternalCacheDir();
        }

        if (null != cacheFile && cacheFile.exists()) {
            settings.setAppCachePath(cacheFile.getAbsolutePath() + APP_CACAHE_DIRNAME);// 设置缓存路径
        }

        // 打开js支持
        settings.setJavaScriptEnabled(true);

        settings.setTextSize(WebSettings.TextSize.NORMAL);// 设置字体大小

        settings.setUseWideViewPort(true);

        // 设置缓存模式及本地DOM存储
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        settings.setSavePassword(false);

        // 允许https页面加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Mixed-content mode exists only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 构造进度弹窗
        mProgListener = chromeClientListener;
        // Without a listener from the caller, a BesTVWebProgressDialog built on the passed context
        // shows load progress.
        if (mProgListener == null) {
            mProgListener = new BesTVWebProgressDialog(context);
        }

        // 调试版本开启WebView远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && AppUtils.isDebug(getContext())) {
            setWebContentsDebuggingEnabled(true);
        }

        // 重写一些浏览器的动作
        mBesTVWebViewClient = new BesTVWebViewClient();
        // The status listener receives the client's check-network, loading, loaded and error
        // reports.
        mBesTVWebViewClient.setStatusListener(clientListener);
        setWebViewClient(mBesTVWebViewClient);

        mBesTVWebChromeClient = new BesTVWebChromeClient();
        mBesTVWebChromeClient.setProgListener(mProgListener);

        setWebChromeClient(mBesTVWebChromeClient);

        // 初始化log功能
        mJSLog = new BesTVJSLog();
        // 初始化视频播放功能
        mJSMediaPlayer = new BesTVJSMediaPlayer();
        mJSMediaPlayer.setJsMediaPlayerCallback(_jsVideo);

        // 初始化系统相关定制功能
        mJSSystem = new BesTVJSSystem(mContext);
        mJSSystem.setWebView(this);
        mJSSystem.setSystemJSCallback(_jsSys);

        // 初始化鉴权功能
        mJSAuth = new BesTVJSAuth(_jsAuth);

        // 初始化计费签名功能
        mJSSign = new BesTVJSSign(mContext);

        // 初始化语音访问JS功能
        mJSVoice = new BesTVJSVoice();

        // 注册JS调用，应用层可以在JS里面以此作为命名空间调用JAVA函数
        addJavascriptInterface(mJSSign, "BesTVSign");
        // One bridge object is exposed under several names (App, BestvSystem and BesTVSystem here,
        // and likewise for log, media player and auth). Pages can use any of these namespaces, and
        // all of them share one instance's state.
        addJavascriptInterface(mJSSystem, "App");
        addJavascriptInterface(mJSSystem, "BestvSystem");
        addJavascriptInterface(mJSSystem, "BesTVSystem");
        addJavascriptInterface(mJSLog, "Log");
        addJavascriptInterface(mJSLog, "Logger");

        // The player receives the application context, the player view, and the display and design
        // sizes computed by getViewScale.
        mJSMediaPlayer.initMediaPlayer(mContext.getApplicationContext(), view, mViewSize, mPageSize);
        addJavascriptInterface(mJSMediaPlayer, "MediaPlayer");
        addJavascriptInterface(mJSMediaPlayer, "BesTVMediaPlayer");
        addJavascriptInterface(mJSAuth, "BestvAuth");
        addJavascriptInterface(mJSAuth, "BesTVAuth");
        addJavascriptInterface(mJSVoice, "BesTVVoice");
        // The same player view also serves as the voice view listener.
        mJSVoice.setIVoiceViewListener(view);

        //手机端账号登录功能接口
        if (ConfigManager.getInstance().getLocalConfig().supportPhoneLogon()) {
            mJsUserLogon = new BesTVJSUserLogon(mContext);
            addJavascriptInterface(mJsUserLogon, "BesTVJSUserLogon");
        }

        //注入音量和亮度控制的JSBridge接口
        if (isOpenJSVolumeAndBrightness()) {
            mJsAndroidSysManager = new BesTVJSAndroidSysManager(context);
            addJavascriptInterface(mJsAndroidSysManager, "BesTVJSAndroidSysManager");
        }
        //把本WebView和界面尺寸传递给_jsCall
        _jsCall.setWebView(this);
        _jsCall.setViewSize(mViewSize, mPageSize);
        LogUtils.showLog(TAG, "webview inited done");
    }

    /**
     * @Description: 设置按键模式
     * @param keyMode
     */
    public void setKeyMode(int keyMode) {
        LogUtils.debug(TAG, "[setKeyMode], keyMode: " + keyMode);
        mKeyMode = keyMode;
    }

    /**
     * @Description: 设置页面地址
     * @param startUrl
     */
    public void setStartUrl(String startUrl) {
        mStartUrl = startUrl;
    }

    public void show() {
        LogUtils.debug(TAG, "call show");
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void stop() {
        // Stops the media bridge first, then page loading; a failure in stopLoading is only
        // printed.
        if (mJSMediaPlayer != null) {
            mJSMediaPlayer.stop();
        }
        try {
            stopLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 页面加载
     */
    public void load() {
        LogUtils.debug(TAG, "load url : " + mStartUrl);

        try {
            // Goes through the overridden loadUrl, which reports a throw to the client instead of
            // propagating it. mLastStartUrl then records the URL just requested, and the view is
            // made visible.
            loadUrl(mStartUrl);

            clearView();
            mLastStartUrl = mStartUrl;
            show();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadUrl(String url) {
        try {
            // Any Throwable from the platform load, including from the javascript: URLs sent by
            // notifyKeyEvent, is logged and turned into an error report with code -1 through the
            // client.
            super.loadUrl(url);
        }catch (Throwable t) {
            LogUtils.debug("BesTVWebView", "Fail to load url : " + url + ", because of " + t.toString());
            mBesTVWebViewClient.reportError(url);
        }
    }

    /**
     * 是否开启JS音量和亮度控制功能，默认关闭
     *
     * @return
     */
    @AnnoBesTVJsVolumeAndBrightness
    private boolean isOpenJSVolumeAndBrightness() {
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /*
     * 处理keydown事件
     */
    public void onResumeDelayFlagKeyEvent() {
        LogUtils.debug(TAG, "notDeliverKeyEvent");

        // 避免重复KeyDown，1秒后恢复按键传递
        isNeedDeliverKeyEvent = false;
        // The Handler is bound to the calling thread's looper, so the flag is restored on that
        // thread after 1000 ms. Each call posts its own restore, so with calls at 0 and 500 ms
        // delivery returns at 1000 ms.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(() -> {
            LogUtils.debug(TAG, "notDeliverKeyEvent" + ","
                    + "isNeedDeliverKeyEvent");
            isNeedDeliverKeyEvent = true;
        }, 1000);
    }

    /**
     * @Description: 重置超时检查状态
     */
    public void resetStat() {
        // Has an effect only after initView has created the client.
        if (mBesTVWebViewClient != null) {
            mBesTVWebViewClient.resetStat();
        }
    }
}
