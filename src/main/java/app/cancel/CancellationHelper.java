/*
 * Lets one caller cancel an operation once and tells a registered listener and an optional
 * platform cancellation signal about it. cancel sets canceled and inProgress under the object's
 * lock, runs the callbacks outside the lock, then clears inProgress and wakes any waiters.
 * setOnCancelListener waits for that phase to end, and it calls a listener set after cancellation
 * straight away.
 */
package app.cancel;

import android.os.Build;
import android.os.CancellationSignal;

public class CancellationHelper {
    public boolean canceled;

    public OnCancelListener listener;

    public Object cancellationSignal;

    public boolean inProgress;

    public void cancel(){
        OnCancelListener listenerTemp;
        Object cancellationSignalTemp;
        // The fields are copied under the lock so the callbacks run without holding it; a second
        // cancel returns early, so the callbacks run only once.
        synchronized (this){
            if (canceled){
                return ;
            }
            canceled = true;
            inProgress = true;
            listenerTemp = listener;
            cancellationSignalTemp = cancellationSignal;
            // release the lock
        }

        try{
            if(listenerTemp != null){
                listenerTemp.onCancel();
            }

            // The signal is stored as Object and cast only on API 16 and up, where the platform
            // class exists.
            if(cancellationSignalTemp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                ((CancellationSignal)cancellationSignalTemp).cancel();
            }
        }finally {
            // Runs in finally so that waiters are woken even if a callback throws.
            synchronized (this){
                inProgress = false;
                notifyAll();
            }
        }
    }

    public boolean isCanceled(){
        synchronized (this){
            return canceled;
        }
    }

    public final void waitForExistingOperation(){
        while (inProgress){
            try{
                wait();
            }catch (InterruptedException ex){

            }
        }
    }

    public void setOnCancelListener(OnCancelListener newListener){
        synchronized (this){
            waitForExistingOperation();
            if(listener == newListener){
                return ;
            }
            listener = newListener;
            if(!canceled || listener == null){
                return ;
            }
            // notify outside synchronized
        }

        newListener.onCancel();
    }

    public interface OnCancelListener{
        void onCancel();
    }
}
