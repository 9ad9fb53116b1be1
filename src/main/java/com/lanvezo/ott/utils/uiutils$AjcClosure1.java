/*
 * Around-closure for jumpOnlineVideoImmediately: run unpacks the context, intent and join point
 * from state, in the order uiutils packs them, and calls the extracted body, returning null.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class uiutils$AjcClosure1 extends AroundClosure {
    public uiutils$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        uiutils.jumpOnlineVideoImmediately_aroundBody0((Context) this.state[0], (Intent) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
