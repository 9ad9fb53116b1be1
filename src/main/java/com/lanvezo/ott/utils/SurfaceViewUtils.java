/*
 * Uses reflection to set the static mSurfaceContext field of android.view.SurfaceView to null when
 * the field exists and currently holds a value, logging each step. Lookup and access failures are
 * caught and logged, so the call returns quietly where the class or field is absent.
 */
package com.lanvezo.ott.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 通过反射将SurfaceView的静态字段mSurfaceContext置空
 */
public class SurfaceViewUtils {
    private SurfaceViewUtils() {

    }

    private final static String TAG = "SurfaceViewUtils";

    public static void resetSurfaceContext() {
        LogUtils.debug(TAG, "resetSurfaceContext");

        Class<?> clazz = null;
        try {

            clazz = Class.forName("android.view.SurfaceView");

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "clazz found:" + (clazz != null));

        if (clazz != null) {
            Field field = null;
            try {
                // getField finds only public fields, including inherited ones; a non-public field
                // ends in NoSuchFieldException and is logged as not found.
                field = clazz.getField("mSurfaceContext");

                LogUtils.debug(TAG, "mSurfaceContext's field found:"
                        + (field != null));

                if (field != null && Modifier.isStatic(field.getModifiers())) {
                    LogUtils.debug(TAG, "set mSurfaceContext to null");

                    // A static field takes a null receiver, and it is only overwritten when it
                    // currently holds an object.
                    Object obj = field.get(null);
                    if (obj != null) {
                        LogUtils.debug(TAG, "not null..");
                        field.set(null, null);
                        LogUtils.debug(TAG, "done..");
                    }
                }
            } catch (NoSuchFieldException e) {
                LogUtils.debug(TAG, "mSurfaceContext's field not found");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
