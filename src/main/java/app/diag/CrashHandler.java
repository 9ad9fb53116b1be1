/*
 * Installs itself as the process-wide uncaught-exception handler and turns each crash into a text
 * report on disk before ending the process. init must run first, because it stores the Context
 * that buildCrashReport and saveCrashFile read and keeps the previous default handler. On a crash,
 * uncaughtException calls handleException, which starts a thread running CrashDumpTask. That task
 * chains getStackTraceString, buildCrashReport and saveCrashFile, then waits five seconds and
 * kills the process, while the crashing thread waits six seconds and does the same.
 */
package app.diag;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler {

    // 程序的Context对象
    public Context context;
    // 系统默认的UncaughtException处理类
    public UncaughtExceptionHandler defaultHandler;
    // CrashHandler实例
    public static CrashHandler instance;

    /** 保存的日志文件数量。 */
    public int maxFiles = 300;

    /**
     * Returned unchanged by getExtraInfo; buildCrashReport does not put it into the report.
     */
    public String extraInfo = "";

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        // Created on the first call and reused afterwards; no Context is set until init runs.
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler();
        }
        return CrashHandler.instance;
    }

    /**
     * 构建crash文档。
     */
    public final String buildCrashReport(String trace) {
        // Falls back to the bare trace if anything below throws, so a partly built report is dropped.
        String report = "";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("------------------start----------------");
            sb.append("\n");
            sb.append(trace).append("\n");
            final String MAC = "MAC";
            final String CLIENT = "CLIENT";
            final String VERSIONCODE = "VERSIONCODE";
            final String IPADDRESS = "IPADDRESS";
            // A HashMap, so the key=value lines below come out in hash order, not in the order the
            // entries are put.
            Map<String, String> infos = new HashMap<String, String>();
            infos.clear();
            // These lookups read context, so init must have run first.
            String macAddr = DeviceInfo.getMacAddress(context);
            infos.put(MAC, macAddr);
            infos.put(CLIENT, AppVersion.getChannelName(context));
            infos.put(VERSIONCODE, AppVersion.getVersionName(context));
            infos.put(IPADDRESS, DeviceInfo.getIpAddress());

            // 使用反射来收集设备信息.在Build类中包含各种设备信息,
            // 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                // Fields whose value is null are skipped, and the rest are stored by name via
                // toString, so a field named like one of the four keys above would replace that
                // entry.
                if (null == field.get(null))
                    continue;
                infos.put(field.getName(), field.get(null).toString());
            }
            for (Map.Entry<String, String> entry : infos.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append("\t");
                sb.append(key + "=" + value + "\n");
            }
            sb.append("------------------end----------------");
            sb.append("\n").append("\n");
            report = sb.toString();
        } catch (Exception e) {
            report = trace;
            e.printStackTrace();
            Logger.logErrorWithException("HandlerCrash",
                    "an error occured when collect crash info", e);
        }
        return report;
    }

    /**
     * 获取异常的stack信息。
     */
    public final String getStackTraceString(Throwable e) {
        Throwable throwable = e;
        String trace = "";
        Writer traceString = new StringWriter();
        try {
            PrintWriter printWriter = new PrintWriter(traceString);
            throwable.printStackTrace(printWriter);
            throwable = e.getCause();
            // printStackTrace already writes the Caused by chain, so the direct cause is then
            // printed a second time as a separate trace.
            if (null != throwable) {
                throwable.printStackTrace(printWriter);
                throwable = throwable.getCause();
            }
            printWriter.close();
            trace = traceString.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                traceString.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return trace;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 自定义错误处理,收集错误信息并保存到文件.
     *
     * @return true:如果处理了该异常信息;否则返回false
     */
    public final boolean handleException(final Throwable ex) {
        // A null throwable is the only case that returns false, and that is what lets
        // uncaughtException pass it to the previous handler.
        if (ex == null) {
            return false;
        }
        Logger.logError("HandlerCrash", "HandlerError =" + ex.toString());
        try {
            // The report is built off the crashing thread; this method returns true without
            // waiting for it.
            new Thread(new Runnable() {
                public void run() {
                    new CrashDumpTask(ex).reportAndExit();
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void init(Context context) {
        Logger.logError("HandlerCrash", "init caught exception crash");
        // Called with an empty string before this instance's context is set or the handler is
        // installed.
        new CrashReporter(context).reportCrashInfo("");
        this.context = context;
        // Kept so that uncaughtException can hand a null throwable to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 保存错误信息到文件中
     */
    public final void saveCrashFile(final String crashInfo) {
        String crashFileName = FileUtil.buildLogFileName(context, "crash_bestv_", 0);
        Logger.logError("HandlerCrash",
                "crash crashfileName=" + crashFileName);
        // The file name is built before this check; when the directory is missing, nothing is
        // written.
        if (!FileUtil.crashDirExists(context))
            return;
        String crashFileDirectory = FileUtil.getCrashDir(context);
        File file = new File(crashFileDirectory, crashFileName);
        Logger.logError("HandlerCrash",
                "crash crashFileDirectory =" + crashFileDirectory);
        String filePath = null;
        if (file != null) {
            filePath = file.getAbsolutePath();
        }
        FileUtil.writeStringToFile(crashInfo, filePath);
        FileUtil.saveLogcat(filePath, maxFiles);
    }

    public class CrashDumpTask {
        public Throwable throwable;

        public CrashDumpTask(Throwable throwable) {
            this.throwable = throwable;
        }

        /**
         * Runs on the thread started by handleException: stack text, then report, then file, then
         * a five-second pause before the process is killed.
         */
        public void reportAndExit() {
            String stackTrace = getStackTraceString(throwable);
            String report = buildCrashReport(stackTrace);
            saveCrashFile(report);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 如果用户没有处理则让系统默认的异常处理器来处理
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Six seconds is longer than the dump thread's five-second pause, which leaves
                // that thread time to write its file before the process is killed here.
                Thread.sleep(6000);
                // 完全退出
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

}
