/*
 * Application class for the diagnosis tool. On process start it initialises GlobalContext with the
 * application context, and it supplies cache-directory paths for the log folder and a test log
 * zip. init guards its own GlobalContext setup with a static flag, while onCreate calls
 * GlobalContext init unconditionally. Termination stops LogRecordService.
 */
package app.diagnosis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

public class DiagnosisApplication extends Application {

    public static boolean initialized = false;
    public static DiagnosisApplication instance ;

    public DiagnosisApplication () {

    }

    public static DiagnosisApplication getInstance () {
        // When instance is null, a plain object is built with new; the helpers below take a
        // Context parameter instead of using this object's own.
        if ( instance == null) {
            LogUtils.debug ("DiagnosisTool" , "getInstance  null") ;
            instance = new DiagnosisApplication () ;
        }
        LogUtils.debug ("DiagnosisTool" , "getInstance hashcode" + instance.hashCode()) ;
        return instance ;
    }


    /**
     * 日志目录
     * @param context
     * @return
     */
    public String getLogDir(Context context) {
        return context.getCacheDir() + File.separator + "novatv_log";
    }



    public String getTestLogZipPath(Context context) {
        return context.getCacheDir() + File.separator + "test_function_log.zip";
    }

    //只初始化一次
    public void init(Context context) {
        // A null context leaves initialized false, so a later call with a real context still runs.
        if (context != null && !initialized) {
            LogUtils.debug("DiagnosisTool", "init()") ;

            GlobalContext.getInstance().init(context);

            initialized = true ;
        }
    }

    public void stopLogService(Context context) {
        context.stopService(new Intent(context, LogRecordService.class));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.getInstance().init(getApplicationContext());
        LogUtils.debug("DiagnosisTool", "onCreate");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.debug("DiagnosisTool", "onTerminate");
        stopLogService(getApplicationContext());
    }
}
