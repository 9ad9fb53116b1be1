/*
 * Shows a non-cancelable loading dialog with an animated image over an Activity while a
 * ViewStateHolder's state is read off the main thread. show() builds the dialog once per instance
 * and displays it. It then calls callback.getState() on an io thread and, back on the main thread,
 * passes the result to callback.setState() and hides the dialog; an error passes 0 instead. One
 * static instance is reused while the same context is passed to getInstance. The context is held
 * weakly, so show() and hide() do nothing once it has been collected.
 */
package com.lanvezo.message.internet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

import app.view2.ViewStateHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoadingDialog {

    /**
     * Shared instance returned by getInstance; release() only clears this reference and does not
     * dismiss a dialog it may be showing.
     */
    public static LoadingDialog instance;

    /**
     * Reuses the one instance for the same context and rebinds it to the newest callback. Another
     * context gets a new instance, so its dialog is built for that context.
     */
    public static LoadingDialog getInstance(Context context, ViewStateHolder callback) {
        // Reference comparison: once the old context is collected, get() returns null, which never
        // equals the passed context, so a fresh instance is made.
        if (instance == null || instance.wContext.get() != context) {
            instance = new LoadingDialog(context, callback);
        } else {
            instance.wContext = new WeakReference<Context>(context);
            instance.callback = callback;
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public LayoutInflater inflater;
    public Dialog dialog;
    /**
     * Set true when show() displays the dialog; no shown code sets it back, and hide() only logs
     * it.
     */
    public boolean isDialogVisble = false;
    public Animatable loadingAnimation;


    /**
     * Held weakly so the static instance does not keep the context reachable; show() and hide()
     * check get() for null before any use.
     */
    public WeakReference<Context> wContext;
    public ViewStateHolder callback;


    public LoadingDialog(Context context, ViewStateHolder callback) {
        this.wContext = new WeakReference<Context>(context);
        this.callback = callback;
    }


    public void show() {
        if (wContext == null) {
            return;
        }

        final Context context = wContext.get();

        if (context == null) {
            return;
        }

        // The inflater must be set before createDialog, which uses it on the first build.
        inflater = LayoutInflater.from(context);
        createDialog(context);

        // Non-Activity contexts and finishing activities get the dialog built but never shown, and
        // no state is read for them.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                    isDialogVisble = true;
                    // callback.getState() runs on an io thread, so it may block; setState and hide
                    // then run on the main thread through observeOn.
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                            e.onNext(callback.getState());
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    callback.setState(integer);
                                    hide();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Any exception from getState ends here: the state is set to 0
                                    // and the dialog is still hidden.
                                    callback.setState(0);
                                    hide();
                                }
                            });
                }
            }
        }


    }


    public void hide() {
        LogUtils.debug("Hide wContext = " + wContext);

        if (wContext == null) {
            return;
        }

        final Context context = wContext.get();
        LogUtils.debug("Hide context = " + context);
        if (context == null) {
            return;
        }

        LogUtils.debug("Hide IsDialogVisible = " + isDialogVisble + " dialog = " + dialog);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null) {
                    // Dismissed rather than discarded, so the next show() reuses the same dialog
                    // object.
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Builds the view and dialog once. Later calls keep the existing dialog.
     */
    public final void createDialog(Context context) {

        if (dialog == null) {
            RelativeLayout mainLayout = (RelativeLayout) inflater.inflate(R.layout.msgservice_load, null);

            ImageView loading = mainLayout.findViewById(R.id.iv_loading);
            loading.setBackgroundResource(R.drawable.msgservice_loads);
            loadingAnimation = (Animatable) loading.getBackground();

            // Starts the frame animation when the image is about to draw; returning true lets that
            // draw go ahead.
            loading.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    getLoadingAnimation(LoadingDialog.this).start();
                    return true;
                }
            });

            // Bound to the context passed on the first build; a different context goes through
            // getInstance, which makes a new instance with its own dialog.
            dialog = new Dialog(context, R.style.help_dialog);
            dialog.setContentView(mainLayout);
            dialog.setCancelable(false);
        }

    }

    public static Animatable getLoadingAnimation(LoadingDialog dialog) {
        return dialog.loadingAnimation;
    }
}
