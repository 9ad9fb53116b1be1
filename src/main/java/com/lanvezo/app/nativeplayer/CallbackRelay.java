/*
 * Forwards index-change and completion events to one shared static listener, dropping them while
 * no listener is set.
 */
package com.lanvezo.app.nativeplayer;

import listener.ActionListener;

public class CallbackRelay {

    public static ActionListener cb;

    public static void notifyEvent(int i){
        if(cb!=null){
            cb.onIndexChanged(i);
        }
    }

    public static void notifyCompleted(){

        if(cb!=null){
            cb.onEvent();
        }
    }


}
