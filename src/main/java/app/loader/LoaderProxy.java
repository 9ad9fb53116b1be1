/*
 * Drives the OTT open-and-login sequence and reports its outcome to PlayerListener callers.
 * registerListener is the entry point. If AuthenProxy already reports a login, it returns true at
 * once. Otherwise it records the listener and launches the guide activity, then waits on
 * OttStartedReceiver for a started or open-failed broadcast. If the launch cannot happen, it runs
 * open and login itself on an RxJava io thread. Results reach every listener still in the shared
 * list through dispatchInfo, dispatchError and dispatchLoaded, and init must run first because
 * both the launch and the receiver need the stored context.
 */
package app.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.ott.annotation.hbydst.HYSharedDataReadyAnnotation;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.provider.PlayerService;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
public class LoaderProxy implements PlayerService {

    public static LoaderProxy instance = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; the
     * public constructor still allows separate instances, each with its own listener list and
     * receiver.
     */
    public static LoaderProxy getInstance() {
        if (instance == null) {
            instance = new LoaderProxy();
        }
        return instance;
    }

    public LoaderProxy() {
        receiver = new OttStartedReceiver();
    }


    public Context context = null;
    /**
     * Copy-on-write so dispatch calls from the io thread can iterate while other threads add or
     * remove listeners; entries stay until removeListener, even after a loaded or error callback.
     */
    public List<PlayerListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * One-shot receiver registered only after the guide activity starts, mapping the started
     * action to dispatchLoaded and the open-fail action to dispatchError with code 0 and no
     * message.
     */
    public class OttStartedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtils.debug("enter OttStartedReceiver.onReceive action=" + intent.getAction());
                if ("bestv.ott.action.OTT_STARTED".equalsIgnoreCase(intent.getAction())) {
                    dispatchLoaded(null);
                } else if ("bestv.ott.action.insideopenfail".equalsIgnoreCase(intent.getAction())) {
                    dispatchError(0, null);
                }
                // Unregistering after either action clears the flag, so a later registerListener
                // call can register it again.
                unregister();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.debug("leave OttStartedReceiver.onReceive");
        }

        public boolean registered = false;
        public Context context = null;

        public void register(Context context) {
            // The flag stops repeated registerListener calls, made while a launch is still
            // pending, from registering the same receiver twice.
            if (!registered) {
                LogUtils.debug("OttStartedReceiver::register");
                IntentFilter intent = new IntentFilter();
                intent.addAction("bestv.ott.action.OTT_STARTED");
                intent.addAction("bestv.ott.action.insideopenfail");
                uiutils.registerReceiver(context, OttStartedReceiver.this, intent, null);
                this.context = context;
                this.registered = true;
            }
        }

        public void unregister() {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    public OttStartedReceiver receiver = null;

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's, because this singleton outlives
        // any single Activity and later uses the context to launch the guide and register the
        // receiver.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isPlaying() {
        // Reports the OSS login state rather than media playback; registerListener uses it to skip
        // loading once login has succeeded.
        boolean ret = AuthenProxy.getInstance().isOssLogined();
        return ret;
    }

    @Override
    public boolean registerListener(PlayerListener playerListener) {
        // When already logged in, the listener is not added and gets no callback, so the true
        // return is its only signal.
        if (isPlaying()) {
            LogUtils.debug("LoaderProxy", "has loaded.");
        } else {
            // Null and duplicate listeners are skipped, so passing the same listener twice still
            // yields one callback per event.
            if (playerListener != null && !listeners.contains(playerListener)) {
                listeners.add(playerListener);
            }
            boolean result = false;
            try {
                if (context == null) {
                    LogUtils.debug("LoaderProxy", "startLoader. mct == null");
                } else {
                    Intent it = new Intent("bestv.ott.action.guide");
                    // Needed because the stored application context is not an Activity, and
                    // Android requires a new task to start an activity from such a context.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("flag", 1);
                    result = uiutils.startActivitySafely(context, it);
                    if (result) {
                        receiver.register(context);
                    }
                }
                LogUtils.debug("LoaderProxy", "startLoader." + result);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Also reached when init was never called and context is null; the method then returns
            // false while the work below reports the outcome to listeners later.
            if (!result) {
                // The guide could not be started: open and log in directly in the background
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        try {
                            // Polls every 500 ms until isSharedDataReady reports true before
                            // touching AuthenProxy.
                            while (!isSharedDataReady()) {
                                LogUtils.debug("LoaderProxy", "SharedData not retry...");
                                Thread.sleep(500);
                            }
                            AuthenProxy authen = AuthenProxy.getInstance();
                            // Opening is skipped when already done; an open failure reports its
                            // code and message and stops before any login attempt.
                            if (!authen.isOssOpened()) {
                                dispatchInfo(1, "激活中...");
                                BesTVResult result = authen.ossOpen(new OpenParam());
                                if (!result.isSuccessed()) {
                                    dispatchError(result.getRetCode(), result.getResultMsg());
                                    e.onComplete();
                                    return;
                                }
                            }
                            if (!authen.isOssLogined()) {
                                dispatchInfo(2, "登录中...");
                                BesTVResult result = authen.ossLogin();
                                if (!result.isSuccessed()) {
                                    dispatchError(result.getRetCode(), result.getResultMsg());
                                } else {
                                    dispatchLoaded(null);
                                }
                            } else {
                                dispatchLoaded(null);
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            dispatchError(0, null);
                        }
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();

            }
            return result;
        }
        return true;
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }


    @HYSharedDataReadyAnnotation
    private boolean isSharedDataReady() {
        return true;
    }

    /**
     * Info code 1 marks the open step and 2 marks the login step. A listener that removes itself
     * during a callback does not disturb the current loop.
     */
    public final void dispatchInfo(int i, String s) {
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onInfo(i, s);
            }
        }
    }

    public final void dispatchError(int code, String msg) {
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onError(code, msg);
            }
        }
    }

    public final void dispatchLoaded(Object result) {
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onLoaded(result);
            }
        }
    }
}
