// Stand-in for the iFlytek Xiri voice SDK's AppService base (vendor jar, not served).
// Only the members VoiceService calls: the two listener types and their setters (obfuscated names
// as the app was built against them). A started intent with a "_command" extra goes to the command
// listener, one with a "text" extra to the text (search) listener.
package com.iflytek.xiri;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AppService extends Service {

    /** Command listener: receives the voice intent of a recognised command. */
    public interface b_2 {
        void a(Intent intent);
    }

    /** Text listener: receives the voice intent of free text. */
    public interface g_2 {
        void a(Intent intent);
    }

    private b_2 commandListener;
    private g_2 textListener;

    /** Called when the voice engine disconnects. */
    public abstract void c();

    public final void d(b_2 listener) {
        this.commandListener = listener;
    }

    public final void e(g_2 listener) {
        this.textListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("_command")) {
                if (commandListener != null) {
                    commandListener.a(intent);
                }
            } else if (intent.hasExtra("text")) {
                if (textListener != null) {
                    textListener.a(intent);
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        c();
        super.onDestroy();
    }
}
