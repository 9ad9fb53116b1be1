/*
 * Coordinates with the separate diagnosis tool through its two services. It looks at whether the
 * record or upload service is running, then either shows a "running" toast or starts the tool's UI
 * or a service through uiutils. The running checks scan ActivityManager's service list on every
 * call. Each entry point queries it before it sends an intent, so one recording or upload is not
 * started on top of another.
 */
package com.lanvezo.ott.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.ExtendUploadParamBean;

import java.util.List;

public class DiagnosisLogUtils {
    public static final String DIAGNOSIS_EXTRA_PARAM = "EXTRA_PARAM";

    private static final String DIAGNOSIS_TOOL_UPLOAD_ACTION = "bestv.ott.action.LogUploadService";
    private static final String DIAGNOSIS_TOOL_RECORD_ACTION = "bestv.ott.action.LogRecordService";
    /**
     * Despite the constant name, this value is compared with a running service's class name, not a
     * package name.
     */
    public static final String DIAGNOSIS_TOOL_RECORD_SERVICE_PACKAGE_NAME = "com.lanvezo.ott.diagnosistool.service.LogRecordService";
    public static final String DIAGNOSIS_TOOL_UPLOAD_SERVICE_PACKAGE_NAME = "com.lanvezo.ott.diagnosistool.service.LogUploadService";

    private final static String TAG = "DiagnosisLogUtils";

    private static boolean isDiagnosisRecordRuning(Context context){
        return isServiceWork(context, DIAGNOSIS_TOOL_RECORD_SERVICE_PACKAGE_NAME);
    }
    private static boolean isDiagnosisUpLoadRuning(Context context){
        return isServiceWork(context, DIAGNOSIS_TOOL_UPLOAD_SERVICE_PACKAGE_NAME);
    }

    public static boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        if (mContext == null ||TextUtils.isEmpty(serviceName)){
            return isWork;
        }
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so a match is not missed because the
        // list was cut short.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);

        if (runningService != null && !runningService.isEmpty()) {
            for (ActivityManager.RunningServiceInfo serviceInfo : runningService) {
                if (serviceInfo != null
                        && serviceName.equals(serviceInfo.service.getClassName())) {
                    isWork = true;
                    break;
                }
            }
        }

        return isWork;
    }

    public static void startDiagnosisToolUI(Context context){
        if (context == null ) return;
        // Three cases, in order: an upload in progress only shows the toast; a recording in
        // progress gets a finish-recording service intent; otherwise the diagnosis activity is
        // opened. FLAG_ACTIVITY_NEW_TASK is set because the context may not be an Activity.
        if (isServiceWork(context,DIAGNOSIS_TOOL_UPLOAD_SERVICE_PACKAGE_NAME)){
            Toast.makeText(context, R.string.dialog_running, Toast.LENGTH_LONG).show();
        }else if (isServiceWork(context,DIAGNOSIS_TOOL_RECORD_SERVICE_PACKAGE_NAME)){
            Intent intent = new Intent();
            intent.setAction("bestv.ott.action.LogRecordFinishService");
            uiutils.startInternalService(context,intent);
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("bestv.ott.action.diagnosis");
            uiutils.startActivitySafely(context,intent);
        }
    }

    public static void startRecordAndUploadLogService (Context context, String errCode){
        LogUtils.debug(TAG+"startDiagnosisUploadService");
        // The request is refused with a toast when either the record or the upload service is
        // running. Otherwise the record service is started with isRecordNewLog false and a
        // parameter bean that carries the error code.
        if (isDiagnosisRecordRuning(context) ||
                isDiagnosisUpLoadRuning(context)){
            Toast.makeText(context, R.string.dialog_running, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isRecordNewLog",false);
        ExtendUploadParamBean extendUploadParamBean = new ExtendUploadParamBean();
        extendUploadParamBean.setErrcode(errCode);
        intent.putExtra(DIAGNOSIS_EXTRA_PARAM,extendUploadParamBean);

        intent.setAction(DIAGNOSIS_TOOL_RECORD_ACTION);
        uiutils.startInternalService(context,intent);
    }

    /**
     * Same flow as the error-code overload, except the caller's bean is passed through unchanged.
     */
    public static void startRecordAndUploadLogService (Context context,ExtendUploadParamBean errArgument){
        LogUtils.debug(TAG+"startDiagnosisUploadService");
        if (isDiagnosisRecordRuning(context) ||
                isDiagnosisUpLoadRuning(context)){
            Toast.makeText(context, R.string.dialog_running, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isRecordNewLog",false);
        intent.putExtra(DIAGNOSIS_EXTRA_PARAM,errArgument);

        intent.setAction(DIAGNOSIS_TOOL_RECORD_ACTION);
        uiutils.startInternalService(context,intent);
    }

    /**
     * Same flow with an empty parameter bean, for requests that carry no error details.
     */
    public static void startRecordAndUploadLogService (Context context){
        LogUtils.debug(TAG+"startDiagnosisUploadService");
        if (isDiagnosisRecordRuning(context) ||
                isDiagnosisUpLoadRuning(context)){
            Toast.makeText(context, R.string.dialog_running, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isRecordNewLog",false);
        intent.putExtra(DIAGNOSIS_EXTRA_PARAM,new ExtendUploadParamBean());
        intent.setAction(DIAGNOSIS_TOOL_RECORD_ACTION);
        uiutils.startInternalService(context,intent);
    }

}
