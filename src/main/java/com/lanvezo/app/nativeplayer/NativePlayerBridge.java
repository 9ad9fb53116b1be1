/*
 * Declares static native methods whose bodies live in native code; the class holds no Java logic.
 */
package com.lanvezo.app.nativeplayer;

import android.content.Context;

public class NativePlayerBridge {
    public static native void i(Context context, String url);
    public static native void e();
    public static native boolean c(String value);
    public static native void test(Context context, String url);
}
