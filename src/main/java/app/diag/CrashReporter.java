/*
 * Gathers crash artifacts from the app's crash directory and sends them to an FTP server.
 * reportCrashInfo starts ReportTask on a new thread. ReportTask checks the network and may
 * override the host from a config file. It then renames native .dmp dumps to prefixed .log names,
 * zips each such log, uploads each zip and deletes it on success, and finally removes any .dmp
 * files still left. The order matters: renaming produces the logs that zipping reads, and zipping
 * produces the archives that uploading reads.
 */
package app.diag;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class CrashReporter {
    public Context context;
    public String reportHost = "crash-dump.example";
    public String ftpUser = "YOUR_FTP_USER";
    public String ftpPassword = "YOUR_FTP_PASSWORD";
    /**
     * This is the remote directory passed to uploadToFtp. The constructor switches it for one
     * specific package name.
     */
    public String remoteDir = "/app/crash/crash_bestv";
    /**
     * Points to temp_config.ini inside the app log directory. ReportTask reads a host_crash
     * override from this file.
     */
    public String configPath;

    public CrashReporter(Context aContext) {
        this.context = aContext;
        if(context.getPackageName().equalsIgnoreCase("com.lanvezo.ott.baseservices")){
            Log.d("CrashReport", "BASE_SERVICE_PACKAGE_NAME");
            remoteDir = "/app/crash/crash_bestv_baseservice";
        }

        // getAppLogDir also creates the log directory as a side effect.
        configPath = FileUtil.getAppLogDir(this.context) + File.separator + "temp_config.ini";
    }

    /**
     * Runs last in ReportTask, so it only removes dumps still present after renaming, for example
     * ones whose renameTo returned false.
     */
    public final void deleteDumps(){
        String mCrashLogPath = FileUtil.getCrashDir(context);
        String[] pathName = FileUtil.listDumpFiles(mCrashLogPath);
        // File.list, used by listDumpFiles, returns null when the crash path is not a listable
        // directory.
        if (pathName != null) {
            try {
                if (pathName.length > 0) {
                    for (String pathname : pathName) {
                        File oldfile = new File(mCrashLogPath + File.separator + pathname);
                        if (oldfile.exists() && oldfile.isFile()) {
                            Logger.logError("CrashReport", "delete old dmp file=" + pathname);
                            oldfile.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches names built by buildLogFileName with the crash prefix. Pass ".log" to find logs
     * before zipping and ".zip" to find archives after it. Because zipping appends ".zip" to the
     * full log name, "x.log.zip" still starts with the prefix.
     */
    public final boolean isCrashLogFile(String crashFileName, String type) {
        return (crashFileName.startsWith("crash_bestv_") && crashFileName.endsWith(type));
    }

    public void renameNativeCrashLogs() {
        String mCrashLogPath = FileUtil.getCrashDir(context);
        String[] pathName = FileUtil.listDumpFiles(mCrashLogPath);
        if (pathName == null || pathName.length <= 0) {
            return;
        }

        Logger.logError("CrashReport", "----renameNativeCrashLog() -----");
        // The counter keeps names unique when several dumps share the same timestamp: two dumps
        // become ..._0.log and ..._1.log.
        int index = 0;
        for (String pathname : pathName) {
            Logger.logError("CrashReport", "path=" + pathname);
            String toBeSavedName = FileUtil.buildLogFileName(context, "crash_bestv_", index++);

            File newfile = new File(mCrashLogPath + File.separator + toBeSavedName);
            // If the target name already exists, the dump is deleted instead of overwriting that
            // log.
            if(!newfile.exists()){
                File oldfile = new File(mCrashLogPath + File.separator + pathname);
                Logger.logError("CrashReport", "newfile=" + newfile.getPath() + "\n oldfile=" + oldfile.getPath() );
                oldfile.renameTo(newfile);
            }else{
                File oldfile = new File(mCrashLogPath + File.separator + pathname);
                Logger.logError("CrashReport", "delete old dmp file :" + pathname);
                if(oldfile.isFile()){
                    oldfile.delete();
                }
            }
        }
    }

    /**
     * The argument only appears in the log line; uploads go to reportHost.
     */
    public void reportCrashInfo(String reportServerUrl){
        Logger.logError("CrashReport", "startReportCrashInfo reportServerUrl="+reportServerUrl);
        try {
            // Zipping and FTP work run on a separate thread, so the caller returns at once. The
            // catch only covers starting the thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new ReportTask().execute();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads each crash zip under its own name into remoteDir. A file is deleted only when
     * uploadToFtp returns true, so failed uploads stay for the next run.
     */
    public final void uploadZipLogs() {
        String mCrashLogPath = FileUtil.getCrashDir(context);
        File mCrashLogDir = new File(mCrashLogPath);
        if(!mCrashLogDir.exists()){
            return;
        }
        File[] files = mCrashLogDir.listFiles();
        if (files != null && files.length > 0) {
            Logger.logError("CrashReport", "upLoadCrashLog()--LogPath==" + mCrashLogPath);
            for(int i=0; i<files.length; i++){
                boolean hasZipCrashLog = isCrashLogFile(files[i].getName(), ".zip");
                String fileAbsolutePath = mCrashLogPath + File.separator + files[i].getName();
                Logger.logError("CrashReport", " hasZipCrashLog="+hasZipCrashLog
                        + "\n"
                            +" fileAbsolutePath="+fileAbsolutePath
                        + "\n "
                            + "url="+ reportHost
                        );

                if (hasZipCrashLog) {
                    try {
                        boolean sucess = FileUtil.uploadToFtp(fileAbsolutePath, remoteDir, files[i].getName(),
                                reportHost, ftpUser, ftpPassword);
                        if (sucess) {
                            File crashLogFile = new File(fileAbsolutePath);
                            if (crashLogFile.exists()) {
                                crashLogFile.delete();
                                Logger.logError("CrashReport", "delete fileAbsolutePath="+fileAbsolutePath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Zips each crash .log into a sibling "<name>.zip" and deletes the log only if zipping
     * succeeded. A failed zip leaves the log in place to retry.
     */
    public final void zipCrashLogs() {
        String mCrashLogPath = FileUtil.getCrashDir(context);
        File mCrashLogDir = new File(mCrashLogPath);
        if(!mCrashLogDir.exists()){
            return;
        }
        File[] files = mCrashLogDir.listFiles();
        if (files != null && files.length > 0) {
            Logger.logError("CrashReport", "zipCrashLog()--LogPath==" + mCrashLogPath);
            for(int i=0; i<files.length; i++){
                boolean isCrashLog = isCrashLogFile(files[i].getName(), ".log");
                String srcfileName = mCrashLogPath + File.separator + files[i].getName();
                Logger.logError("CrashReport", "isCrashLog="+isCrashLog
                        + "\n"
                            +" srcfileName="+srcfileName);
                if (isCrashLog) {
                    try {
                        String zipfileName = srcfileName + ".zip";
                        boolean zipSuccess = FileUtil.zipFile(srcfileName, zipfileName);
                        Logger.logError("CrashReport", "zipSuccess="+zipSuccess
                                +"\n"
                                    +" srcfileName="+srcfileName
                                    +"\n zipfileName="+zipfileName);
                        if (zipSuccess) {
                            File oldfile = new File(srcfileName);
                            if (oldfile.exists()) {
                                oldfile.delete();
                                Logger.logError("CrashReport", "delete srcfileName="+srcfileName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs the whole pipeline synchronously. As an inner class it reads and updates the outer
     * reporter's fields.
     */
    public class ReportTask {
        public void execute(){
            // With no context or no network it returns before touching any file, so logs and dumps
            // wait for a later run.
            if (context == null || !DeviceInfo.isNetworkAvailable(context)) {
                return;
            }
            // 默认上传地址可由配置文件中的host_crash替换
            if(reportHost.contains("crash-dump.example")){
                String configIP = FileUtil.readHostCrashConfig(configPath);
                if(!TextUtils.isEmpty(configIP)){
                    reportHost = reportHost.replace("crash-dump.example", configIP);
                }
            }

            // Rename, zip, upload, delete: each step consumes what the step before it produced.
            renameNativeCrashLogs();
            zipCrashLogs();
            uploadZipLogs();
            deleteDumps();
        }
    }
}
