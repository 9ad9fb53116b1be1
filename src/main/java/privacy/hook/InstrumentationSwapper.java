/*
 * Swaps the Instrumentation held by the process's ActivityThread, using reflection. The
 * constructor captures the ActivityThread, its mInstrumentation field and the system
 * Instrumentation. replaceInstrumentation writes a replacement into that field and runs any delay
 * hooks given. restoreInstrumentation writes the saved system instance back and notifies those
 * hooks. The singleton INSTANCE keeps one saved system Instrumentation for the whole process.
 */
package privacy.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class InstrumentationSwapper {

    public static final String TAG = "a";

    /**
     * Created when the class is loaded, so the system Instrumentation it captures is whatever the
     * field holds at that moment.
     */
    public static final InstrumentationSwapper INSTANCE = new InstrumentationSwapper();

    /**
     * Hooks build up across replace calls and are not removed on restore.
     */
    public final List<DelayHook> hooks = new ArrayList<>();

    public Instrumentation instrumentation;
    public Object activityThread;
    public Field instrumentationField;

    public InstrumentationSwapper() {
        try {
            Class<?> clz = Class.forName("android.app.ActivityThread");
            Method method = clz.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            // currentActivityThread is static, so invoke ignores its receiver argument.
            activityThread = method.invoke(clz);
            instrumentationField = clz.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            instrumentation = (Instrumentation) instrumentationField.
                    get(activityThread);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static InstrumentationSwapper getInstance() {
        return INSTANCE;
    }

    public Activity newActivity(ClassLoader cl, String className,
                                Intent intent)
            throws ClassNotFoundException, IllegalAccessException,
                   InstantiationException {
        // Activities are always created by the saved system Instrumentation, even while a
        // replacement is installed.
        return instrumentation.newActivity(cl, className, intent);
    }

    public void replaceInstrumentation(Instrumentation hookInstrumentation, DelayHook... delayHooks) {
        LogUtils.debug(TAG, "start replace privacy instrumentation");
        try {
            // From here the framework calls the replacement for its Instrumentation work.
            instrumentationField.set(activityThread, hookInstrumentation);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (DelayHook hook : delayHooks) {
            if (hook != null) {
                LogUtils.debug(TAG, String.format("add delay hook biz=%s",
                        hook.getClass().getCanonicalName()));
                hooks.add(hook);
                // Each non-null hook is recorded before it runs, so restoreInstrumentation can
                // call onRestore on it later.
                hook.invoke();
            }
        }
    }

    public void restoreInstrumentation() {
        LogUtils.debug(TAG, "start restore system instrumentation");
        try {
            // Puts the captured system Instrumentation back, and then lets every recorded hook
            // undo its work.
            instrumentationField.set(activityThread, instrumentation);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (DelayHook hook : hooks) {
            if (hook != null) {
                hook.onRestore();
            }
        }
    }

    public interface DelayHook {
        void invoke();

        void onRestore();
    }

}
