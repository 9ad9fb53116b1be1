/*
 * Downloads a URL into a private cache directory as <hash of URL>.<type> and records each
 * complete, format-checked file in SharedPreferences as a millisecond timestamp keyed by the same
 * hash. normalLoad first asks checkLoaded for a record under seven days old with a valid file.
 * Otherwise it starts or joins one background download per hash, registered in the shared
 * downloadTasks map, and polls that entry until it finishes or times out. download resumes a
 * partial file with an HTTP Range request. The wait's outcome is left in the static lastError, and
 * cleanExpiredFiles and clearCache prune files and records.
 */
package com.lanvezo.app.adsdk.cache;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;

import com.lanvezo.app.adsdk.MplusAdErrorType;
import com.lanvezo.app.adsdk.MplusAdHelper;
import com.lanvezo.app.adsdk.util.AdFileExtractor;
import com.lanvezo.app.adsdk.util.DeviceInfo;
import com.lanvezo.app.adsdk.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtrCacheLoader {
    /**
     * Set once getCacheDir finds a writable directory and reused after that; while it stays empty,
     * the lookup runs again on each call.
     */
    private static String cacheDirPath = "";
    /**
     * Keyed by the URL hash, with the status object of that hash's download thread as the value.
     * Steps that check and then insert or remove synchronize on this map so they happen together.
     */
    private static Map<String, LoadStatus> downloadTasks = new ConcurrentHashMap<>();

    /**
     * Holds the outcome of the most recent normalLoad wait (success, failure or timeout) and is
     * shared by all callers; a cache hit in checkLoaded leaves it unchanged.
     */
    public static MplusAdErrorType lastError = MplusAdErrorType.no_error;

    /**
     * Outcome of one download call; its private constructor means only this class creates it.
     */
    public static class DownloadResult {
        /**
         * Set only when the stream ended having delivered at least the response's Content-Length
         * in bytes.
         */
        public boolean complete;
        /**
         * Resume offset plus this response's length, e.g. 4000 bytes already on disk plus a
         * 6000-byte 206 body gives 10000.
         */
        public long totalLength;
        /**
         * Bytes read in this call only, not counting the prefix that was already on disk.
         */
        public long downloadedBytes;
        /**
         * Offset the request resumed from; reset to 0 when the server answers 200 and the file is
         * rewritten from the start.
         */
        public long rangeStart;

        private DownloadResult() {
        }
    }

    /**
     * Shared between one download thread and every caller polling for it.
     */
    public static class LoadStatus {
        /**
         * The download thread writes this last; because it is volatile, a poller that reads true
         * also sees the error and result assigned before it.
         */
        public volatile boolean finished;
        public MplusAdErrorType error;
        public DownloadResult result;

        private LoadStatus() {
        }
    }

    /**
     * Returns the live task map itself, so callers see, and can change, the same entries
     * normalLoad uses.
     */
    public static Map getDownloadTasks() {
        return downloadTasks;
    }

    /**
     * Removes the entry only if it is still this exact status object, so a late waiter cannot drop
     * a newer download registered under the same id.
     */
    private static void removeTask(String session_id, LoadStatus status) {
        synchronized (downloadTasks) {
            if (downloadTasks.get(session_id) == status) {
                downloadTasks.remove(session_id);
            }
        }
    }

    /**
     * Tries the external cache dir, falls back to the internal cache dir when there is no external
     * one, and falls back to a private app directory when the chosen one is not writable.
     */
    public static String getCacheDir(Context context) {
        if (cacheDirPath == null || cacheDirPath.length() == 0) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = context.getCacheDir();
            }
            String cachePath = externalCacheDir.getAbsolutePath() + "/mplus_mtr_cache";
            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Logs the previously stored value, which is still empty at this point, not the
            // candidate directory.
            SdkLogger.log("SLUP_mtr2", String.format("gCacheDirPath: %s",
                    (null == cacheDirPath ? "null" : cacheDirPath)));
            if (cacheDir.canWrite()) {
                cacheDirPath = cacheDir.getAbsolutePath();
            } else {
                SdkLogger.log("SLUP_mtr2", "gCacheDirPath cannot write, try getDir()");
                cacheDir = context.getDir("mplus_mtr_cache", context.MODE_PRIVATE);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                SdkLogger.log("SLUP_mtr2", String.format("gCacheDirPath: %s", cacheDir));
                // If even the private directory is not writable, the stored path stays empty and
                // an empty string is returned; the permission check result is only logged.
                if (!cacheDir.canWrite()) {
                    PackageManager pm = context.getPackageManager();
                    int perm = pm.checkPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            context.getPackageName());
                    SdkLogger.log("SLUP_mtr2",
                            "gCacheDirPath cannot write, check permission: " + (perm != PackageManager.PERMISSION_GRANTED));
                } else {
                    cacheDirPath = cacheDir.getAbsolutePath();
                }
            }
        }
        return cacheDirPath;
    }

    /**
     * Returns true only for a record under seven days old whose file passes the format check; on
     * true, fileName, if given, is replaced with the file's full path. A stale or invalid entry is
     * purged as a side effect.
     */
    public static boolean checkLoaded(String fileId, String fileType,
                                      Context context, final StringBuilder fileName) {
        String session_id = FileUtil.hash(fileId);
        SharedPreferences sp = context.getSharedPreferences(
                AdSdkConfig.packageName, context.MODE_PRIVATE);
        SdkLogger.log("SLUP_mtr2", String.format("check_loaded: session_id[%s]",
                session_id));
        if (null == sp) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        // 0 means no record: the file was never fully downloaded and validated, or its record has
        // since been removed.
        long create_time = sp.getLong(session_id, 0);
        SdkLogger.log("SLUP_mtr2", String.format("getLong:%s=%d", session_id,
                create_time));
        if (create_time <= 0) {
            return false;
        }
        // Same path scheme download writes to, so the record and the file line up.
        String fullName = String.format("%s/%s.%s", getCacheDir(context),
                session_id, fileType);
        SdkLogger.log("SLUP_mtr2",
                String.format("last create success: %.2f hours ago",
                        (curTime - create_time) / (3600.0f * 1000)));
        // Seven days is 604,800,000 ms, within int range; e.g. a record made 3 days ago
        // (259,200,000 ms) is still fresh, so its file goes on to the format check.
        Editor editor = null;
        // mtr allow for 7 days
        if ((curTime - create_time) < 7 * 24 * 3600 * 1000) {
            // The record alone is not enough: a file that fails the check has both its record and
            // the file deleted, so the next load downloads from scratch.
            if (AdFileExtractor.check(fullName)) {
                if (null != fileName) {
                    if (fileName.length() > 0)
                        fileName.delete(0, fileName.length());
                    fileName.append(fullName);
                }
                SdkLogger.log("SLUP_mtr2",
                        String.format("check format ok"));
                return true;
            } else {
                editor = sp.edit();
                editor.remove(session_id);
                editor.commit();
                File file = new File(fullName);
                if (file.exists()) {
                    file.delete();
                    SdkLogger.log("SLUP_mtr2",
                            String.format("check format FAILED! delete this file"));
                } else {
                    SdkLogger.log("SLUP_mtr2",
                            String.format("check format FAILED! file missing"));
                }
            }
        } else {
            // Expired: the record is dropped first, then the file.
            editor = sp.edit();
            editor.remove(session_id);
            editor.commit();
            // delete the expired file
            File file = new File(fullName);
            if (file.exists()) {
                file.delete();
            }
            SdkLogger.log("SLUP_mtr2",
                    String.format("file EXPIRED, delete file and record"));
        }
        return false;
    }

    /**
     * Deletes every top-level entry in the cache directory and clears the whole SharedPreferences
     * file used for timestamps, including any other keys stored there. Exceptions from either step
     * are swallowed.
     */
    public static void clearCache(Context context) {
        String cachePath = getCacheDir(context);
        File file = new File(cachePath);
        File[] files = file.listFiles();
        try {
            if ((null != files) && (files.length > 0)) {
                for (File fp : files) {
                    fp.delete();
                }
            }
        } catch (Exception e) {
        }

        try {
            SharedPreferences sp = context.getSharedPreferences(
                    AdSdkConfig.packageName, context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
        }
        return;
    }

    /**
     * Blocks the calling thread for up to MplusAdHelper.mtr_timeout_millisec. Returns true on a
     * cache hit or a complete, format-checked download; on false, lastError tells a failure from a
     * timeout.
     */
    public static boolean normalLoad(final String fileId,
                                     final String fileType, Context context,
                                     final StringBuilder fileName) {
        final String url = fileId;
        // The same hash key is used by checkLoaded and download, so all three agree on file and
        // record names.
        final String session_id = FileUtil.hash(url);
        SdkLogger.log("SLUP_mtr2", String.format("normal_load: %s", url));
        if (!checkLoaded(fileId, fileType, context, fileName)) {
            SdkLogger.log("SLUP_mtr2", String.format("check_loaded false"));
            // At most one download thread per session id is started. An entry stays in
            // downloadTasks until a waiter sees it finished. After a timeout the entry remains, so
            // a later call waits on the same thread instead of starting another. A finished entry
            // left behind is replaced by a fresh download.
            final LoadStatus newStatus = new LoadStatus();
            newStatus.finished = false;
            boolean startDownload;
            synchronized (downloadTasks) {
                LoadStatus existing = downloadTasks.get(session_id);
                // A finished entry still present here means an earlier result was never collected;
                // a new download replaces it instead of reusing it.
                startDownload = existing == null || existing.finished;
                if (startDownload) {
                    downloadTasks.put(session_id, newStatus);
                }
            }
            if (startDownload) {
                SdkLogger.log("SLUP_mtr2", String.format(
                        "not downloading, create download thread..."));
                // fileName goes to the download thread as well, so that thread may write it while
                // this one polls.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadStatus loadStatus = newStatus;
                        SdkLogger.log("SLUP_mtr2",
                                String.format("before normal_get"));
                        loadStatus.result = normalGet(url, fileType, context,
                                fileName);
                        SdkLogger.log("SLUP_mtr2",
                                String.format("after normal_get"));
                        // complete only means the byte count matched; the content is
                        // format-checked next, before any timestamp is recorded.
                        if (loadStatus.result.complete) {
                            // store time stamp when all downloaded
                            long curTime = System.currentTimeMillis();
                            String fullName = String.format("%s/%s.%s",
                                    getCacheDir(context), session_id, fileType);
                            if (AdFileExtractor.check(fullName)) {
                                SharedPreferences sp = context
                                        .getSharedPreferences(
                                                AdSdkConfig.packageName,
                                                context.MODE_PRIVATE);
                                if (null != sp) {
                                    Editor editor = sp.edit();
                                    SdkLogger.log("SLUP_mtr2", String.format(
                                            "putLong:%s=%d", session_id,
                                            curTime));
                                    // This timestamp starts the seven-day window that checkLoaded
                                    // and cleanExpiredFiles measure from.
                                    editor.putLong(session_id, curTime);
                                    editor.commit();
                                }
                                loadStatus.error = MplusAdErrorType.no_error;
                                SdkLogger.log("SLUP_mtr2",
                                        String.format("normal_get all OK"));
                            }

                            else {
                                // Invalid content: removing the file and any record makes a retry
                                // download from the start instead of resuming after bad bytes.
                                File file = new File(fullName);
                                if (file.exists()) {
                                    file.delete();
                                }
                                SharedPreferences sp = context
                                        .getSharedPreferences(
                                                AdSdkConfig.packageName,
                                                context.MODE_PRIVATE);
                                if (null != sp) {
                                    Editor editor = sp.edit();
                                    editor.remove(session_id);
                                    editor.commit();
                                }
                                SdkLogger.log("SLUP_mtr2",
                                        String.format(
                                                "normal_load complete, but check format FAILED!, delete file and record"));
                                loadStatus.error = MplusAdErrorType.mtr_load_failed;
                            }

                        } else {
                            SdkLogger.log("SLUP_mtr2",
                                    String.format("normal_load failed"));
                            // Incomplete: the partial file is kept, so the next download resumes
                            // from its length with a Range request.
                            loadStatus.error = MplusAdErrorType.mtr_load_failed;
                        }
                        // Must stay last: error and result are set before this volatile write
                        // publishes them to pollers.
                        loadStatus.finished = true;
                        SdkLogger.log("SLUP_mtr2",
                                String.format("download go to end"));
                    }
                }).start();
            } else {
                SdkLogger.log("SLUP_mtr2",
                        String.format("download thread is running"));
            }
            SdkLogger.log("SLUP_mtr2",
                    String.format("wait for download thread until timeout..."));
            long waitStatTime = System.currentTimeMillis();
            // Polls every 100 ms; a thread that finishes just after the limit is not seen by this
            // call.
            while (System.currentTimeMillis()
                    - waitStatTime <= MplusAdHelper.mtr_timeout_millisec) {
                // Reads the entry through the map rather than newStatus, so a caller that joined
                // another caller's thread watches that thread's status.
                LoadStatus loadStatus = downloadTasks.get(session_id);
                if (loadStatus != null) {
                    if (loadStatus.finished) {
                        SdkLogger.log("SLUP_mtr2",
                                String.format("oh! download thread is end"));
                        // Copied into the shared static before the entry is removed.
                        lastError = loadStatus.error;
                        SdkLogger.log("SLUP_mtr2", String.format(
                                "status.lastError: %s", lastError.name()));
                        if (lastError == MplusAdErrorType.no_error) {
                            SdkLogger.log("SLUP_mtr2",
                                    String.format("normal_load SUCCESS"));
                        } else {
                            // Removing the collected entry lets the next call start a fresh
                            // download.
                            removeTask(session_id, loadStatus);
                            return false;
                        }
                        removeTask(session_id, loadStatus);
                        return true;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
            SdkLogger.log("SLUP_mtr2",
                    String.format("wait timeout, break"));
            // Only the wait ends here; the download thread keeps running and may still record the
            // file for a later checkLoaded.
            lastError = MplusAdErrorType.mtr_load_timeout;
            return false;
        } else {
            SdkLogger.log("SLUP_mtr2",
                    String.format("check_loaded true, normal_load SUCCESS"));
            return true;
        }
    }

    /**
     * Passes straight through to download; it does not touch the task map or the timestamps.
     */
    public static DownloadResult normalGet(String fileId, String fileType,
                                           Context context, StringBuilder fileName) {
        return download(fileId, fileType, context, fileName);
    }

    /**
     * Deletes each cache file whose record is older than seven days and removes that record too.
     * Editor changes are committed once after the loop, and any exception ends the scan silently.
     */
    public static void cleanExpiredFiles(final Context context) {
        try {
            String cachePath = getCacheDir(context);
            File _file = new File(cachePath);
            final File files[] = _file.listFiles();
            SharedPreferences sp = context.getSharedPreferences(
                    AdSdkConfig.packageName, context.MODE_PRIVATE);
            Editor editor = sp.edit();
            if ((null != files) && (files.length > 0)) {
                for (File file : files) {
                    String fileName = file.getName();
                    if (fileName.contains(".")) {
                        // The session id is the text before the first dot, matching the
                        // <hash>.<type> naming.
                        String subFields[] = fileName.split("\\.");
                        if ((null != subFields) && (subFields.length >= 2)) {
                            String session_id = subFields[0];
                            // A file with no record reads 0 here, so now minus 0 far exceeds seven
                            // days and the file is deleted; this includes files whose download
                            // never completed.
                            long create_time = sp.getLong(session_id, 0);
                            long now_time = System.currentTimeMillis();

                            SdkLogger.log("SLUP_mtr2",
                                    String.format("check file: %s exists %.4f day",
                                            fileName,
                                            (now_time - create_time)
                                                    / (double) (1000 * 24 * 3600)));
                            if ((now_time - create_time) > 7 * 24 * 3600
                                    * 1000) {
                                SdkLogger.log("SLUP_mtr2", String
                                        .format("%s EXPIRED", fileName));
                                if (sp.contains(session_id)) {
                                    editor.remove(session_id);
                                }
                                // try delete expired file
                                try {
                                    file.delete();
                                    SdkLogger.log("SLUP_mtr2",
                                            String.format("%s deleted",
                                                    fileName));
                                } catch (Exception e) {
                                    SdkLogger.log("SLUP_mtr2",
                                            String.format("delete EXCEPTION: %s",
                                                    e.getMessage()));
                                }
                            }
                        }
                    }
                }

            }
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the response body to <cache dir>/<hash>.<type>, appending after any bytes already
     * there. It never throws: exceptions are logged and the result so far is returned, with
     * complete false unless the stream ended at the full length.
     */
    private static DownloadResult download(String url, String fileType, Context context,
                                           final StringBuilder fileName) {
        FileOutputStream out = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        final DownloadResult dwnResult = new DownloadResult();
        dwnResult.complete = false;
        dwnResult.downloadedBytes = 0;
        dwnResult.totalLength = 0;
        dwnResult.rangeStart = 0;
        try {
            final String session_id = FileUtil.hash(url);
            String fullName = String.format("%s/%s.%s", getCacheDir(context),
                    session_id, fileType);
            long before = System.currentTimeMillis();
            File destFile = new File(fullName);
            // A non-empty existing file is treated as a partial download, and its length becomes
            // the resume offset; an empty one is opened for overwrite.
            if (destFile.exists()) {
                dwnResult.rangeStart = destFile.length();
                out = new FileOutputStream(fullName, dwnResult.rangeStart > 0);
            }
            else
            {
                out = new FileOutputStream(fullName, false);
            }
            URL _url = new URL(url);
            connection = (HttpURLConnection) _url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10 * 1000);
            // The open-ended range asks for everything from the first missing byte, e.g. a
            // 4000-byte file sends bytes=4000-.
            if (dwnResult.rangeStart > 0) {
                connection.setRequestProperty("Range",
                        "bytes=" + dwnResult.rangeStart + "-");
            }
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
            connection.setRequestProperty("clid", "YOUR_CLIENT_ID");
            connection.setRequestProperty("version", "3.0");
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);

            connection.connect();
            long connectDuration = System.currentTimeMillis() - before;
            SdkLogger.log("SLUP_mtr2", "mtr connect take " + (connectDuration)
                    / 1000.0f + "s");
            int respCode = connection.getResponseCode();

            if (respCode == 200 || respCode == 206) {
                // A 200 answer to a ranged request means the server sent the whole body, so the
                // file is truncated and the offset reset to avoid writing a second copy after the
                // old bytes.
                if (respCode == 200 && dwnResult.rangeStart > 0) {
                    out.close();
                    out = new FileOutputStream(fullName, false);
                    dwnResult.rangeStart = 0;
                }
                in = connection.getInputStream();

            } else if (respCode == 416) {
                // A 416 answer means the offset cannot be served, e.g. the file on disk is already
                // longer than the resource; clearing the whole cache removes that partial file and
                // every record.
                SdkLogger.log("SLUP_mtr2",
                        "mtr range error, clean cache directory");
                clearCache(context);
                return dwnResult;
            } else {
                return dwnResult;
            }
            // This is the length of this response only; for a 206 it counts the bytes after the
            // offset. getContentLength returns -1 when the header is absent.
            int httpFileSize = connection.getContentLength();
            connection.getHeaderFields();
            before = System.currentTimeMillis();
            byte[] buffer = new byte[1024];
            int getSize = 0;
            while (true) {
                int length = in.read(buffer);
                if (length != -1) {
                    out.write(buffer, 0, length);
                    // Flushing after each chunk keeps the bytes on disk, so an interrupted
                    // download can resume from the file's length.
                    out.flush();
                    getSize += length;
                } else {
                    dwnResult.downloadedBytes = getSize;
                    dwnResult.totalLength = dwnResult.rangeStart + httpFileSize;
                    // With a known length, a short read leaves complete false and keeps the
                    // partial file; when the length is -1, any stream that ends counts as
                    // complete.
                    if (getSize >= httpFileSize) {
                        dwnResult.complete = true;
                        if (null != fileName) {
                            if (fileName.length() > 0)
                                fileName.delete(0, fileName.length());
                            fileName.append(fullName);
                        }
                    }

                    break;
                }
            }
            long downloadDuration = System.currentTimeMillis() - before;
            SdkLogger.log("SLUP_mtr2", "mtr download take " + (downloadDuration)
                    / 1000.0f + "s");

            SdkLogger.log(
                    "SLUP_mtr2",
                    String.format(
                            "mtr download res: range_start=%d, complete=%d, download_bytes=%d, total_length=%d",
                            dwnResult.rangeStart, (dwnResult.complete ? 1 : 0),
                            dwnResult.downloadedBytes, dwnResult.totalLength));
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.log("SLUP_mtr2",
                    "mtr catch exception: " + e.getClass().getName());
            e.printStackTrace();
        } finally {
            // Streams and the connection are released on every path, including the early returns
            // for 416 and other status codes.
            FileUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }

            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                }
            }
        }

        return dwnResult;
    }
}
