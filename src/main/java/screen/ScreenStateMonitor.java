/*
 * Watches screen on, screen off and user-present broadcasts and forwards each one to
 * ScreenEventDispatcher with the application context. start registers a receiver through the given
 * context, and release unregisters it.
 */
package screen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import screenevent.ScreenEventDispatcher;

/**
 * 屏幕状态监听
 */
public class ScreenStateMonitor{
    public ScreenReceiver receiver;
    public Context context;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        this.receiver = new ScreenReceiver();
    }

    @SuppressLint("NewApi")
    public final void prepare(){
    }

    /**
     * Registration must be done in code because Android delivers screen on and off broadcasts only
     * to receivers registered at runtime. A null context makes both register and unregister
     * no-ops.
     */
    public final void register(){
        if(context != null){
            IntentFilter filter =new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, filter);
        }
    }

    public void release() {
        unregister();
    }

    public void start() {
        register();
        prepare();
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
     * registered, so release must follow a successful start and must not be called twice.
     */
    public final void unregister(){
        if(context != null){
            context.unregisterReceiver(receiver);
        }
    }

    public class ScreenReceiver extends BroadcastReceiver {
        public String lastAction = null;
        @Override
        public void onReceive(final Context context, Intent intent) {
            this.lastAction = intent.getAction();
            if(Intent.ACTION_SCREEN_ON.equals(lastAction) || Intent.ACTION_SCREEN_OFF.equals(lastAction) ||
                    Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                ScreenEventDispatcher.dispatch(context.getApplicationContext());
            }
        }
    }
}
