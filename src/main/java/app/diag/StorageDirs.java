/*
 * Resolves candidate storage directories as absolute path strings. It first tries external
 * app-specific directories through reflective calls to Environment methods, then falls back to the
 * internal cache and files directories. The app-dir methods return "" when nothing usable is
 * found. getExternalStorageRoot returns null on failure.
 */
package app.diag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;

public final class StorageDirs {
    public static String getExternalAppCacheDir(Context context) {
        String dir = "";
        try {
            @SuppressLint("PrivateApi")
            Class<?> processInfoClass = Class.forName("android.os.Environment");
            // The method is looked up by name at runtime and invoked statically; for a static
            // method invoke ignores the receiver argument.
            Method dumpMethod = processInfoClass.getMethod("getExternalStorageAppCacheDirectory", String.class);
            String packageName = context.getPackageName();
            File file = (File) dumpMethod.invoke(Environment.class, packageName);

            // A directory that exists or can be created gives its absolute path; otherwise the
            // matching internal directory is used.
            if (!file.exists() && !file.mkdirs()) {
                dir = getInternalCacheDir(context);
            } else {
                dir = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dir = getInternalCacheDir(context);
        }

        return dir;
    }

    public static String getExternalAppFilesDir(Context context) {
        String dir = "";
        try {
            @SuppressLint("PrivateApi")
            Class<?> processInfoClass = Class.forName("android.os.Environment");
            Method dumpMethod = processInfoClass.getMethod("getExternalStorageAppFilesDirectory", String.class);
            String packageName = context.getPackageName();
            File file = (File) dumpMethod.invoke(Environment.class, packageName);

            if (!file.exists() && !file.mkdirs()) {
                dir = getInternalFilesDir(context);
            } else {
                dir = file.getAbsolutePath();
            }
        } catch (Exception e) {
            // Unlike the cache variant, this path falls back silently, without printing the
            // exception.
            dir = getInternalFilesDir(context);
        }

        return dir;
    }

    public static String getInternalCacheDir(Context context) {
        String dir = "";
        try {
            File file = context.getCacheDir();
            // Returns "" when the directory neither exists nor can be created. getStorageRoot
            // treats that as unusable.
            if (!file.exists() && !file.mkdirs()) {
                dir = "";
            } else {
                dir = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dir = "";
        }

        return dir;
    }

    public static String getInternalFilesDir(Context context) {
        String dir = "";
        try {
            File file = context.getFilesDir();
            if (!file.exists() && !file.mkdirs()) {
                dir = "";
            } else {
                dir = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dir = "";
        }

        return dir;
    }

    /**
     * Returns null rather than "" when the lookup throws.
     */
    public static String getExternalStorageRoot() {
        String dir = null;
        try {
            File file = Environment.getExternalStorageDirectory();
            dir = file.getAbsolutePath();
        } catch (Exception ignore) {

        }

        return dir;
    }
}
