/*
 * Static helpers for the crash pipeline. They resolve and create the log and crash directories,
 * name crash logs, zip single files, upload over FTP with Apache Commons Net, read a host
 * override, and write strings or logcat output to files. The crash directory comes from
 * getCrashDir, which calls getAppLogDir. That uses the CrashHandler home directory or
 * getStorageRoot's StorageDirs fallbacks, plus a channel-name subfolder. Most helpers catch
 * exceptions and report failure as false or null instead of throwing.
 */
package app.diag;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public class FileUtil {

    /**
     * Appends content to fileName as UTF-8, creating the file if missing, and returns false if any
     * exception is caught. A null content throws before the try, because length() is called first.
     */
    public static boolean writeStringToFile(String content, String fileName) {
        Logger.logError("FileUitl", "WriteStringToFile-content=" + content
                + "\n" + " fileName=" + fileName);
        int count = content.length();
        boolean isSuccess = true;
        File file = new File(fileName);
        FileOutputStream fos = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The true flag opens the file in append mode, so earlier content is kept.
            fos = new FileOutputStream(file, true);
            byte[] buffer = new byte[count];
            fos.write(content.getBytes("UTF-8"));
            fos.flush();
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Writes one entry named by the file's base name, without its directories, copying in 4 KB
     * chunks. Nothing is written if the stream is null or the path is not a regular file. The
     * stream is left open for the caller, and I/O exceptions propagate.
     */
    public static void addFileToZip(String zipSrcFileName, ZipOutputStream zipOutputSteam)
            throws Exception {
        File file = null;
        ZipEntry zipEntry = null;
        FileInputStream fin = null;
        if (null == zipOutputSteam)
            return;
        file = new File(zipSrcFileName);
        if (file.isFile()) {
            zipEntry = new ZipEntry(file.getName());
            fin = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);
            byte[] buffer = new byte[1024 * 4];
            int bytes_read = 0;
            while ((bytes_read = fin.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, bytes_read);
            }
            fin.close();
            // The entry must be closed before another entry is added or the stream is finished.
            zipOutputSteam.closeEntry();
        }
    }

    /**
     * 获取app日志输出目录
     */
    public static String getAppLogDir(Context context) {
        // Uses the CrashHandler extra info as the home directory when it is non-empty, otherwise
        // the storage root. Both paths add a channel-name subfolder.
        String appLogDir = null;
        String homeDir = CrashHandler.getInstance().getExtraInfo();
        File appLogPath = null;
        if (!TextUtils.isEmpty(homeDir)) {
            homeDir = homeDir + File.separator + AppVersion.getChannelName(context);
            appLogPath = new File(homeDir);
            if (!appLogPath.exists()) {
                // mkdirs creates missing parents, while the fallback branch uses mkdir, which
                // creates only the last level.
                appLogPath.mkdirs();
            }
        } else {
            String storageDir = getStorageRoot(context);
            // If getStorageRoot returns "" (null context, or no usable directory), the path
            // becomes the separator plus the channel name, at the filesystem root.
            appLogPath = new File(storageDir + File.separator + AppVersion.getChannelName(context));
            if (!appLogPath.exists()) {
                appLogPath.mkdir();
            }
        }
        appLogDir = appLogPath.getPath();
        return appLogDir;
    }

    /**
     * Tries the shared external storage root only when it is mounted, writable and the write
     * permission is granted. Otherwise it tries the external app cache directory, then the
     * external app files directory. A null context gives "".
     */
    public static String getStorageRoot(Context context){
        String rootDir = "";
        if(context != null){
            boolean extStorageWritable = isExternalStorageWritable();
            boolean hasWritePermission = hasWritePermission(context);
            if(extStorageWritable && hasWritePermission){
                rootDir = StorageDirs.getExternalStorageRoot();
            }

            // The isEmpty check also covers the null that getExternalStorageRoot returns on
            // failure.
            if(TextUtils.isEmpty(rootDir)){
                rootDir = StorageDirs.getExternalAppCacheDir(context);
            }

            if(TextUtils.isEmpty(rootDir)){
                rootDir = StorageDirs.getExternalAppFilesDir(context);
            }
        }

        return rootDir;
    }

    /**
     * Returns the "crash" subfolder path even if mkdir failed. Callers such as CrashReporter then
     * see an empty or null listing.
     */
    public static String getCrashDir(Context context) {
        String appLogDir = getAppLogDir(context);
        String crashDir = appLogDir + File.separator + "crash";
        File crashLogPath = new File(crashDir);
        if (!crashLogPath.exists()) {
            crashLogPath.mkdir();
        }
        return crashDir;
    }
    public static boolean hasWritePermission(Context context){
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * getCrashDir has already tried to create the directory, so this reports whether it exists
     * after that attempt.
     */
    public static boolean crashDirExists(Context context) {
        String crashDir = getCrashDir(context);
        File crashLogPath = new File(crashDir);
        return crashLogPath.exists();
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        // Needs both the mounted state and a writable root. Any exception yields false.
        boolean result = false;
        try {
            result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For prefix P, version code "123", MAC "AA:BB" and timestamp T at index 0, the result is
     * "P123_AABB_T_0.log". A null MAC is appended as the text "null".
     */
    public static String buildLogFileName(Context context, String preFix, int index) {
        String versionCode = null;
        String macId = DeviceInfo.getMacAddress(context);
        if (macId != null && macId.contains(":")) {
            macId = macId.replace(":", "");
        }

        String currentTime = FileUtil2.getTimestamp();
        versionCode = AppVersion.getVersionCode(context);
        StringBuilder crashFile = new StringBuilder(preFix)
                .append(versionCode).append("_").append(macId).append("_").append(currentTime).append("_").append(index).append(".log");
        return crashFile.toString();
    }

    /**
     * 读取config配置文件中host_crash对应的地址
     * @param configFilePath 配置文件路径
     * @return host_crash对应ip地址
     */
    public static String readHostCrashConfig(String configFilePath) {
        // Returns the first line containing "host_crash=" with that key removed, so
        // "host_crash=abc" gives "abc". It returns null when the file is missing or no line
        // matches.
        String host_crash = null;
        File configFile = new File(configFilePath);
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new FileReader(configFile));
            String content = "";
            while ((content = bf.readLine()) != null) {
                if (content.contains("host_crash=")) {
                    // replace removes the key wherever it appears, so any text before it on the
                    // line stays in the result.
                    host_crash = content.replace("host_crash=", "");
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                }
            }
        }
        return host_crash;
    }

    /**
     * Runs logcat in dump mode with time stamps, buffers its whole output, then appends it to
     * filePath. It returns false on any exception.
     */
    public static boolean saveLogcat(String filePath, int lines) {
        Logger.logInfo("FileUitl", "save logcat system log filepath = " + filePath);
        Process process = null;
        List<String> cmdLine = new ArrayList<String>();
        BufferedReader reader = null;
        FileOutputStream fout = null;
        StringBuffer sb = new StringBuffer();
        String str = "";
        File nfile = new File(filePath);

        // The parent directories are created first so that the append below can open the file.
        File access_path = new File(nfile.getParent());
        if (!access_path.exists()) {
            access_path.mkdirs();
        }

        // Clamps the line count: 0 or less becomes 300, and 5000 becomes 1000.
        if (lines <= 0) {
            lines = 300;
        } else if (lines > 1000) {
            lines = 1000;
        }

        cmdLine.add("logcat");
        cmdLine.add("-d");
        cmdLine.add("-v");
        cmdLine.add("time");
        cmdLine.add("-t " + lines);
        String[] cmdLineStr = cmdLine.toArray(new String[cmdLine.size()]);
        Logger.logInfo("FileUitl", "save logcat system log cmdLineStr = " + Arrays.toString(cmdLineStr));

        try {
            process = Runtime.getRuntime().exec(cmdLineStr);
            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            while ((str = reader.readLine()) != null) {
                sb.append(str);
                sb.append("\n");
            }

            fout = new FileOutputStream(filePath, true);
            fout.write(sb.toString().getBytes());
            fout.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Returns bare names, not paths, of entries ending in ".dmp". The result is null when mPath is
     * not a directory.
     */
    public static String[] listDumpFiles(String mPath){
        File tempfile = new File(mPath);
        return tempfile.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".dmp");
            }
        });
    }

    /**
     * 上传文件
     * @param fullfilePath  //本地文件的绝对路径包括文件名  filePath+"/"+filename
     * @param targetPath //上传文件保存到远程FTP服务器上的目标目录
     * @param orignalFileName 本地文件名
     * @return 是否上传成功
     */
    public static boolean uploadToFtp(final String fullfilePath, final String targetPath, final String orignalFileName,
                                      final String url, String userName, String password){
        // Steps: check the local file exists, connect, verify a positive reply, log in, switch to
        // binary and passive mode, change to targetPath, store under orignalFileName. Any failed
        // step returns false. The finally block disconnects whenever the client is still
        // connected.
        Logger.logError("FileUitl", "Upload URL="+url + targetPath + "/" + orignalFileName);
        FTPClient ftpClient = new FTPClient();
        try {
            FTPClientConfig clientConfig = new FTPClientConfig();
            File file = new File(fullfilePath);
            if(null == file || !file.exists()){
                return false;
            }

            ftpClient.configure(clientConfig);
            ftpClient.connect(url);
            // After connection attempt, you should check the reply code to verify
            // success.
            ftpClient.setControlEncoding("UTF-8");

            int reply = ftpClient.getReplyCode();

            // Only a 2xx greeting after connect counts as success.
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                Logger.logError("FileUitl", "FTP server refused connection.");
                return false;
            }

            if (!ftpClient.login(userName, password)) { // 登陆失败
                ftpClient.logout();
                Logger.logError("FileUitl", "login error");
                return false;
            }

            // Binary type keeps the zip bytes unchanged, with no ASCII line-ending conversion.
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            // Passive mode makes the client open the data connections to the server.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setUseEPSVwithIPv4(true);
            if (!ftpClient.changeWorkingDirectory(targetPath)) { // 设置上传的目录
                ftpClient.logout();
                Logger.logError("FileUitl", "change working directory error");
                return false;
            }

            FileInputStream file_input_stream = new FileInputStream(fullfilePath);
            boolean stored;
            try {
                stored = ftpClient.storeFile(orignalFileName, file_input_stream);
            } finally {
                file_input_stream.close();
            }
            // Logout happens before checking the result, so the session ends on both outcomes.
            ftpClient.logout();
            if (!stored) {
                Logger.logError("FileUitl", "store file error");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.logError("FileUitl", "Upload URL success");
        return true;
    }

    /**
     *
     * @param srcfileName crash日志的绝对路径命
     * @param zipfileName  压缩后crash文件的绝对路径命
     */
    public static boolean zipFile(String srcfileName, String zipfileName){
        // Creates or truncates zipfileName and adds srcfileName as its single entry. Any
        // exception, including one from addFileToZip, yields false.
        boolean success = true;
        try {
            ZipOutputStream zipOutputSteam = new ZipOutputStream(new FileOutputStream(zipfileName));
            addFileToZip(srcfileName, zipOutputSteam);
            zipOutputSteam.finish();
            zipOutputSteam.close();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

}
