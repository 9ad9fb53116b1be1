/*
 * Finds storage locations on the device. getExternalSDCardDirectory gets a second external storage
 * path by calling a vendor Environment method through reflection, then confirms it appears in the
 * df output. getUsbDirectory parses /proc/mounts for removable mounts, and getUsbDir takes the
 * first one found. getPackageDir picks the app's external files directory and falls back to its
 * internal one.
 */
package com.lanvezo.ott.utils;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    private static final String TAG = "StorageUtils";

    private static final String KEY_WORD_VOLD = "vold";
    private static final String KEY_WORD_EMULATED = "emulated";
    private static final String KEY_WORD_SDCARD = "sdcard";
    private static final String KEY_WORD_FUSE = "fuse";
    private static final String KEY_WORD_MEDIA = "storage";
    private static final String KEY_WORD_USB_1 = "sd";
    private static final String KEY_WORD_USB_2 = "usb";


    /**
     * getExternalStorage2Directory is not part of the standard Environment API, so it is looked up
     * by reflection. Because it is called as a static method, the receiver passed to invoke is
     * ignored. Any reflection failure is only printed.
     */
    public static String getExternalSDCardDirectory(){
        String sdPath = "";
        try {
            Environment environment = new Environment();
            Class envClass = environment.getClass();
            Method method = envClass.getDeclaredMethod("getExternalStorage2Directory");
            File file = (File)method.invoke(envClass);
            sdPath = file.getAbsolutePath();
            LogUtils.debug(TAG, "sdPath : " + sdPath);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        String _cm = "df";
        String _info = CommandUtils.doExec(_cm);
        // The path is returned only if df lists it, meaning it is currently mounted. Otherwise an
        // empty string is returned.
        if(_info != null && !_info.trim().equals("")){
            if(_info.contains(sdPath)){
                return sdPath;
            }
        }
        return "";
    }


    public static String getSDCardDirectory(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns null when no USB mount is found or the lookup throws, because the Throwable is
     * swallowed.
     */
    public static String getUsbDir() {
        String usbDir = null;
        try {
            List<String> list = getUsbDirectory();
            usbDir = list.get(0);
        } catch (Throwable e) {
        }
        return usbDir;
    }

    public static List<String> getUsbDirectory(){
        List<String> list = new ArrayList<String>();
        String cmd = "cat /proc/mounts";
        String externalInfo = CommandUtils.doExec(cmd);

        String[] lines = externalInfo.split("\n");

        for(String line: lines){
            // Since && binds tighter than ||, a line matches in two cases. The first is a vold
            // line that is not emulated and contains "usb", or contains "sd" but not "sdcard". The
            // second is a fuse line under storage that is not emulated.
            if(line.contains(KEY_WORD_VOLD)
                    && !line.contains(KEY_WORD_EMULATED)
                    && ( (line.contains(KEY_WORD_USB_1) && !line
                    .contains(KEY_WORD_SDCARD))
                    || line.contains(KEY_WORD_USB_2) )
                    || (line.contains(KEY_WORD_FUSE)
                    && line.contains(KEY_WORD_MEDIA)
                    && !line.contains(KEY_WORD_EMULATED))){

                // 挂载行的第二列为挂载点
                int _first = line.indexOf(" ");
                // Mount lines read as device, mount point, type, and so on. For example,
                // "/dev/block/vold/8:1 /mnt/usb/sda1 vfat rw 0 0" gives /mnt/usb/sda1.
                String tmp = line.substring(_first + 1);
                String uPath = tmp.substring(0, tmp.indexOf(" "));
                if(uPath == null || uPath.trim().equals("")){
                    continue;
                }
                LogUtils.debug(TAG, "uPath : " + uPath);
                list.add(uPath);
            }
        }


        return list;
    }

    public static String getPackageDir() {
        String packageDir;

        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File filesDir = GlobalContext.getInstance().getContext().getExternalFilesDir(null);
        if (filesDir != null) {
            packageDir = filesDir.getAbsolutePath();
        } else {
            filesDir = GlobalContext.getInstance().getContext().getFilesDir();
            packageDir = filesDir.getAbsolutePath();
        }
        return packageDir;
    }
}
