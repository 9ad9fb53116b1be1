/*
 * Aspect-style helper whose clearCache receives an AspectJ JoinPoint, clears cached files and
 * informs the user through toasts. The single instance is created when the class loads. If that
 * fails, the error is kept in initError, and getInstance throws NoAspectBoundException carrying
 * that error while no instance exists.
 */
package com.lanvezo.ott.diagnosistool.aop;

import android.content.Context;
import android.widget.Toast;

import com.lanvezo.ott.utils.LogUtils;

import app.files.PathUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

public class VoiceOSSTagRepositoryAspectJ {

    public static VoiceOSSTagRepositoryAspectJ instance = null;
    public static Throwable initError;

    static {
        try {
            initInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static void initInstance() {
        instance = new VoiceOSSTagRepositoryAspectJ();
    }

    public static VoiceOSSTagRepositoryAspectJ getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.lanvezo.ott.diagnosistool.aop.VoiceOSSTagRepositoryAspectJ", initError);
        }
        return instance;
    }

    /**
     * Treats the intercepted call's first argument as the Context for both toasts, so any other
     * type there throws ClassCastException. The "clearing cache in the background" toast is shown
     * after PathUtils.clearCache has been handed the callback. The callback's toast reports that
     * clearing is finished and asks the user to restart the device.
     */
    public void clearCache(final JoinPoint joinPoint) {
        LogUtils.debug("VoiceOSSTagRepositoryAspectJ", "clearCacheDataPointcut");
        Object[] args = joinPoint.getArgs();

        // With no arguments, nothing is cleared and no toast is shown.
        if (args != null && args.length > 0) {
            final Context context = (Context) args[0];
            PathUtils.INSTANCE.clearCache(new PathUtils.ClearCallback() {
                @Override
                public void call() {
                    Toast.makeText(context, "缓存清理完毕,请重启设备", Toast.LENGTH_LONG).show();
                }
            });
            Toast.makeText(context, "正在后台清除缓存", Toast.LENGTH_LONG).show();
        }
    }
}
