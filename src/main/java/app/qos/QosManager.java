/*
 * Routes quality-of-service log records either straight to their output or into a shared queue
 * that is flushed as a batch. Each record's send policy comes from a per-type table that a remote
 * config string fills asynchronously, with the record's own policy used when the table lookup
 * gives no policy. Records sent at once go to a server or are appended to a text file. Idle
 * records wait in the queue until it holds 15 entries, the screen turns off, or the lifecycle
 * observable notifies. A failed upload or file write requeues a record once, because its retry
 * flag is cleared first.
 */
package app.qos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.CommonResponse;
import com.lanvezo.ott.proxy.qos.QosOutput;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.lifecycle.ActivityLifecycleDelegate;
import app.order.OttDataManager;
import epg.callback.EpgResultListener;
import evnorio.BaseEvnoRio;

/**
 * Qos日志管理
 */
public class QosManager implements Observer {
    private static final String TAG = "Qos:QosManager";

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    public static volatile QosManager instance;
    /**
     * Static and set only at the end of init, so later init calls on the singleton return at once.
     */
    public static boolean initialized;

    public ScreenOffReceiver screenOffReceiver;
    /**
     * Position i of the remote policy string sets the policy for logTypes[i], so the string must
     * have exactly 18 fields. For example, the eighth field sets type 999 and the fifteenth sets
     * type 20.
     */
    public static final int[] logTypes = {
            0, 1,
            2, 3,
            4, 5,
            6, 999,
            8, 9,
            10, 40,
            50, 60,
            20, 21,
            61, 62
    };

    static {
        // 缓存目录路径，当前未被使用
        String qosCacheDir = Environment.getExternalStorageDirectory().getPath() + "/logmgr";
    }

    public Context context;

    /**
     * Static queue shared by send, the retry paths and every flush trigger; ConcurrentLinkedQueue
     * lets them add and poll from different threads without a lock.
     */
    public static ConcurrentLinkedQueue<BaseEvnoRio> pendingLogs = new ConcurrentLinkedQueue<>();
    /**
     * Maps log type to a policy code; SparseIntArray.get returns 0 for a type that was never
     * loaded.
     */
    public static SparseIntArray sendPolicies = new SparseIntArray();

    /**
     * Lazy singleton: the lock is taken only while instance is still null, and the second check
     * stops two racing threads from each building one.
     */
    public static QosManager getInstance() {
        if (instance == null) {
            synchronized (QosManager.class) {
                if (instance == null) {
                    instance = new QosManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (instance == null) {
            instance = getInstance();
        }

        if (initialized) {
            return;
        }

        // Must be set before registerScreenOffReceiver, which registers the receiver on this
        // context.
        context = GlobalContext.getInstance().getContext();

        // 从OSS上获取Qos上传策略
        loadQosSendPolicy();

        // 注册观察者，收到通知时上传缓存的Qos日志
        ActivityLifecycleDelegate.getInstance().addObserver(QosManager.this);
        // 监听屏幕黑屏
        registerScreenOffReceiver();

        // Set last, so if an earlier step throws, the next init call runs the whole setup again.
        initialized = true;
    }

    public final void loadQosSendPolicy() {
        // The result arrives in a callback, so until it runs sendPolicies stays empty and send
        // falls back to each record's own policy.
        OttDataManager.INSTANCE.getModuleData("QOS_LOG_SEND_POLICY",
                new EpgResultListener() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result) {
                        if (result == null
                                || !result.isSuccessed()
                                || !(result.getResultObj() instanceof String)) {
                            LogUtils.error(TAG, "loadQosSendPolicy oss value failed");
                            return;
                        }

                        String str = (String) result.getResultObj();
                        if (TextUtils.isEmpty(str)) {
                            return;
                        }

                        // The pipe is escaped because split takes a regex. Java's split also drops
                        // trailing empty fields, so a string ending in "|" yields fewer than 18
                        // parts.
                        String[] sp = str.split("\\|");

                        int length = sp.length;
                        if (length > 0) {
                            // Any other field count is ignored and leaves earlier entries in
                            // place, so a partial string cannot misalign types with policies.
                            if (length == logTypes.length) {
                                for (int i = 0; i < length; ++i) {
                                    String sendPolicy = sp[i];
                                    // A non-numeric field makes Integer.valueOf throw
                                    // NumberFormatException; the fields before it stay stored.
                                    sendPolicies.put(logTypes[i], Integer.valueOf(sendPolicy));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 注册屏幕变灭的监听器，当屏幕变灭时发送Qos日志
     */
    public final void registerScreenOffReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Only one action is filtered, and the receiver reaches this manager through a weak
        // reference.
        screenOffReceiver = new ScreenOffReceiver(QosManager.this);
        context.registerReceiver(screenOffReceiver, intentFilter);
    }

    /**
     * Qos日志上传策略：立即上传、空闲时上传。
     * QosManager 对外的接口 send
     *
     * @param evnoRio Qos日志对象
     */
    public void send(BaseEvnoRio evnoRio) {
        LogUtils.debug(TAG, "send...");

        if (evnoRio == null) {
            LogUtils.error(TAG, " send, evnoRio is null!!!");
            return;
        }

        final int evnoRioType = evnoRio.getLogType();
        LogUtils.debug(TAG, "send, evnoRioType: " + evnoRioType, new Object[0]);
        // Example: if the table maps this type to a code that SendPolicy.valueOf turns into
        // POLICY_SEND_NOW, that wins over the record's policy; a null result falls back to the
        // record's own policy.
        SendPolicy sendPolicy = SendPolicy.valueOf(sendPolicies.get(evnoRioType));
        if (sendPolicy == null) {
            sendPolicy = evnoRio.getSendPolicy();
        }

        if (sendPolicy == SendPolicy.POLICY_SEND_NOW) {
            LogUtils.debug(TAG, "send now ");
            handleOutput(evnoRio);
        } else if (sendPolicy == SendPolicy.POLICY_SEND_ON_IDLE) {
            LogUtils.debug(TAG, "send on idle ");
            pendingLogs.add(evnoRio);
            // Checked after every add, so the record that brings the queue to 15 triggers a flush
            // of all of them.
            checkIfNeedSendNow();
        } else {
            LogUtils.error(TAG, " send, unknown send policy!!!");
        }
    }

    public final void checkIfNeedSendNow() {
        int size = pendingLogs.size();
        LogUtils.debug(TAG, "checkIfNeedSendNow, size: " + size);
        // The limit is a fixed 15 records and cannot be configured.
        if (size >= 15) {
            sendPendingLogs();
        }
    }

    public final void handleOutput(BaseEvnoRio evnoRio) {
        QosOutput logOutputDestination = evnoRio.getLogOutputDestination();
        LogUtils.debug(TAG, "handleOutput, destination: " + logOutputDestination.value());
        if (logOutputDestination == QosOutput.OUTPUT_TO_SERVER) {
            sendEvnoRio(evnoRio);
        } else if (logOutputDestination == QosOutput.OUTPUT_TO_SDCARD) {
            // A false result covers an empty save-path preference, a file that cannot be written
            // and a write exception.
            if (!saveEvnoRioToSdCard(evnoRio)) {
                // 当qosLog输出到sdcard失败时，如果需要重传，则将其重新加到pendingLogs中待重传
                if (evnoRio.isNeedRetryWhenFailed()) {
                    // Cleared before requeueing, so a flush sends the record through
                    // sendPendingLogs and a second failure is not queued again.
                    evnoRio.setNeedRetryWhenFailed(false);
                    pendingLogs.add(evnoRio);
                    checkIfNeedSendNow();
                }
            }
        } else {
            LogUtils.error(TAG, " handleOutput, unknown output destination !!!");
        }
    }

    public final void sendEvnoRio(final BaseEvnoRio evnoRio) {
        final int evnoRioType = evnoRio.getLogType();
        LogUtils.debug(TAG, "sendEvnoRio, type: " + evnoRioType +
                ", address: " + evnoRio.getApiAddress() +
                ", content: " + evnoRio.toEvnoRioString());

        // Only this primary upload reports back through handleSendResult and can be retried. The
        // second-server upload below just logs its outcome.
        sendByPost(evnoRioType, evnoRio);

        // 向第二个服务器上传Qos日志
        String secondApiAddress = evnoRio.getSecondApiAddress();
        if (!TextUtils.isEmpty(secondApiAddress)) {
            LogUtils.debug(TAG, " send qos log to the second server, address: " +
                    secondApiAddress);
            OttDataManager.INSTANCE.reportLog(secondApiAddress, evnoRioType,
                    evnoRio.toEvnoRioString(), new EpgResultListener() {
                        @Override
                        public void onReceiveEpgData(BesTVResult result) {
                            if (result.isSuccessed()) {
                                LogUtils.debug(TAG, "sendEvnoRio to second server succeed");
                            } else {
                                LogUtils.error(TAG, "sendEvnoRio to second server failed.");
                            }
                        }
                    }
            );
        }
    }

    public final void sendByPost(int type, final BaseEvnoRio evnoRio) {
        LogUtils.debug(TAG, " sendByPost, type: " + type +
                ", evnoRio: " + evnoRio.toEvnoRioString());
        String apiAddress = evnoRio.getApiAddress();
        String evnoRioContent = evnoRio.toEvnoRioString();
        // The result is delivered asynchronously to the static onSendResult, which holds the
        // record so that a failure can requeue it.
        OttDataManager.INSTANCE.uploadLogContent(apiAddress, type, evnoRioContent, new EpgResultListener() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                onSendResult(QosManager.this, result, evnoRio);
            }
        });
    }

    /**
     * 处理发送回来的结果。若成功，调试模式下额外写入sdcard；若失败，并且日志需要重新加入队列时，则重新加入队列中，等待重传。
     */
    public final void handleSendResult(BesTVResult result, BaseEvnoRio evnoRio) {
        LogUtils.debug(TAG, "handleSendResult...");

        // 如果成功
        if (result.isSuccessed()) {
            Object resultObj = result.getResultObj();
            if (resultObj instanceof CommonResponse) {
                String response = ((CommonResponse) resultObj).getResponse();
                if (!TextUtils.isEmpty(response)) {
                    LogUtils.debug(TAG, "handleSendResult send successfully, " +
                            "response: " + response);
                }
            }

            // 调试模式下，将上传的Qos日志,额外写sdcard一份。
            if (LogUtils.isDebugEnabled()) {
                // The boolean result is ignored, so a failed debug copy changes nothing about the
                // sent record.
                saveEvnoRioToSdCard(evnoRio);
            }
        } else {
            // 仅当qosLog上传失败,并且qosLog需要重发时，重新加入队列
            if (evnoRio.isNeedRetryWhenFailed()) {
                LogUtils.debug(TAG, "handleSendResult send failed, " +
                        "add it to qos queue");
                // Same one-time retry rule as in handleOutput: once requeued, the record cannot be
                // requeued again after a later failure.
                evnoRio.setNeedRetryWhenFailed(false);
                pendingLogs.add(evnoRio);
                checkIfNeedSendNow();
            }
        }
    }

    public final boolean saveEvnoRioToSdCard(BaseEvnoRio evnoRio) {
        LogUtils.debug(TAG, " saveEvnoRioToSdCard");
        String logContent = evnoRio.toEvnoRioString();

        // The base directory comes from a stored preference. An empty value returns false at once,
        // which handleOutput treats as a failure that may be retried.
        String dir = uiutils.getPreferenceKeyValue("log_save_path", "");
        if (TextUtils.isEmpty(dir)) {
            LogUtils.error(TAG, "saveEvnoRioToSdCard, savePath is empty");
            return false;
        }

        // A fixed relative path ending in qos.txt is appended, so every record from any log type
        // goes to the same single file.
        dir = dir + "/BesTV/qos/qos.txt";

        File file = new File(dir);
        if (!file.exists()) {
            try {
                // An IOException is only printed. Execution still reaches saveToFile, whose
                // canWrite check returns false if the file was not created.
                FileUtils.createDirIfNotExist(dir);
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saveToFile(file, logContent);
    }

    public final boolean saveToFile(File file, String content) {
        if (file == null || !file.canWrite()) {
            LogUtils.error(TAG, "save to file, file is null or "
                    + "file can't be written !!!");
            return false;
        }
        LogUtils.debug(TAG, "saveToFile, file save path: " + file.toString());
        FileWriter fw = null;
        try {
            // The true argument opens the file in append mode, and each record becomes one line
            // ending in CRLF.
            fw = new FileWriter(file, true);
            fw.write(content + "\r\n");// 写入文件
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writer is closed on both the success and failure paths; the return true in the
            // try block takes effect only after this finally block has run.
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 将缓存的日志按输出目标上传到服务器或写入sdcard
     */
    public void sendPendingLogs() {
        // Drains until the queue is empty, so records added by other threads during the loop,
        // including retries, are handled in the same pass.
        while (!pendingLogs.isEmpty()) {
            LogUtils.debug(TAG, "sendPendingLogs...");
            BaseEvnoRio evnoRio = pendingLogs.poll();
            // Another thread can empty the queue between isEmpty and poll, which makes poll return
            // null.
            if (evnoRio == null) {
                LogUtils.debug(TAG, "sendPendingLogs, evnoRio is NULL");
                return;
            }

            QosOutput logOutputDestination = evnoRio.getLogOutputDestination();
            if (logOutputDestination == QosOutput.OUTPUT_TO_SERVER) {
                LogUtils.debug(TAG, "sendPendingLogs, sendEvnoRio...");
                sendEvnoRio(evnoRio);
            } else if (logOutputDestination == QosOutput.OUTPUT_TO_SDCARD) {
                LogUtils.debug(TAG, "sendPendingLogs, saveEvnoRioToSdCard...");
                // A failed write here is not requeued, because this path ignores the return value.
                saveEvnoRioToSdCard(evnoRio);
            } else {
                LogUtils.error(TAG, " send, unknown output destination !!!");
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        LogUtils.debug(TAG, " update, sending qos log when screen saver...");
        sendPendingLogs();
    }

    public static class ScreenOffReceiver extends BroadcastReceiver {
        /**
         * The weak reference lets the manager be collected even though the registered receiver is
         * still held by the context.
         */
        public WeakReference<QosManager> qosManagerRef;

        public ScreenOffReceiver(QosManager qosMgr) {
            qosManagerRef = new WeakReference<>(qosMgr);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "ScreenOffReceiver, onReceive");
            if (qosManagerRef == null) {
                LogUtils.error(TAG, " onReceive, mQosManagerRef is null !!!");
                return;
            }

            QosManager qosMgr = qosManagerRef.get();
            if (qosMgr == null) {
                LogUtils.error(TAG, " onReceive, qosManager is null !!!");
                return;
            }

            String action = intent.getAction();
            // The filter admits only the screen-off action, but the action is checked again before
            // flushing.
            if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, action)) {
                LogUtils.debug(TAG, "ScreenOffReceiver, sendPendingLogs... ");
                qosMgr.sendPendingLogs();
            }
        }
    }

    /**
     * Returns the shared array itself, so any change a caller makes alters the type-to-field
     * mapping.
     */
    public static int[] getLogTypes() {
        return logTypes;
    }

    /**
     * Returns the live shared table that send reads, not a snapshot.
     */
    public static SparseIntArray getSendPolicies() {
        return sendPolicies;
    }

    // 接口结果回调函数
    public static void onSendResult(QosManager qosMgr, BesTVResult result, BaseEvnoRio evnoRio) {
        // Static bridge for the anonymous upload callback, which passes the manager explicitly.
        qosMgr.handleSendResult(result, evnoRio);
    }
}
