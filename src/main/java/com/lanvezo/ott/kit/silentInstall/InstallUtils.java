/*
 * Provides two ways to install an APK without user interaction. tryInstallInSilent registers a
 * session callback, creates a full-install session sized to the file, streams the file into it as
 * "base.apk" and commits it. The commit result broadcast goes to a receiver that only logs, so the
 * outcome reaches the caller through the callback's onFinished for the matching session id.
 * installApkInSilent instead runs "pm install -r" in a subprocess and returns its captured output
 * as text. Callers then judge success from that text.
 */
package com.lanvezo.ott.kit.silentInstall;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.lanvezo.ott.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallUtils {
    private static final String TAG = "InstallUtils";

    /**
     * Returns true only once the commit is submitted, and the result then comes asynchronously
     * through completeCallback. On false the listener is removed, so completeCallback is not
     * called by this method.
     */
    public static boolean tryInstallInSilent(Context context, final String filePath, final InstallerCallback completeCallback){
        final PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        // A one-element array lets the anonymous callback read the id assigned later. It stays -1
        // until createSession returns.
        final int[] installSessionId = {-1};
        final PackageInstaller.SessionCallback sessionCallback = new PackageInstaller.SessionCallback() {
            @Override
            public void onCreated(int sessionId) {

            }

            @Override
            public void onBadgingChanged(int sessionId) {

            }

            @Override
            public void onActiveChanged(int sessionId, boolean active) {

            }

            @Override
            public void onProgressChanged(int sessionId, float progress) {

            }

            @Override
            public void onFinished(int sessionId, boolean success) {
                // The callback can see finish events of other sessions, so only this session's id
                // is acted on.
                if (sessionId != installSessionId[0])
                    return;
                if(completeCallback != null)
                    completeCallback.onInstall(success);
                LogUtils.debug(TAG, "unregisterSessionCallback");
                // Unregisters after this session's finish event so the listener does not keep
                // reporting to this callback.
                packageInstaller.unregisterSessionCallback(this);
            }
        };
        // Registered before the session is created and committed, so this session's finish event
        // cannot be missed.
        packageInstaller.registerSessionCallback(sessionCallback);
        // After a successful commit the callback must stay registered until onFinished removes it.
        // In every other case, including an exception, the finally block removes it.
        boolean submitted = false;
        try {
            File xapk = new File(filePath);
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Tells the installer the expected byte count of the APK being streamed.
            params.setSize(xapk.length());

            int sessionId = InstallUtils.createSession(packageInstaller, params);
            LogUtils.debug(TAG, "tryInstallInSilent, sessionId = " + sessionId);
            installSessionId[0] = sessionId;
            // -1 means createSession caught an IOException; the method then returns false without
            // copying.
            if (sessionId != -1) {
                boolean copySuccess = InstallUtils.copyInstallFile(packageInstaller, sessionId, filePath);
                LogUtils.debug(TAG, "tryInstallInSilent, copySuccess = " + copySuccess);
                if (copySuccess) {
                    boolean success = InstallUtils.execInstallCommand(context, packageInstaller, sessionId);
                    LogUtils.debug(TAG, "tryInstallInSilent, execInstallCommand = " + success);
                    submitted = success;
                    return success;
                }
            }
            LogUtils.debug(TAG, "tryInstallInSilent, return false");
            return false;
        } finally {
            if (!submitted) {
                packageInstaller.unregisterSessionCallback(sessionCallback);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new session id, or -1 when creating the session throws IOException. Other
     * exceptions propagate to the caller.
     */
    public static int createSession(PackageInstaller packageInstaller, PackageInstaller.SessionParams params) {
        int sessionId = -1;
        try {
            sessionId = packageInstaller.createSession(params);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return sessionId;
    }

    /**
     * Copies the file at path into the session under the name "base.apk" in 64 KiB chunks. Returns
     * true only if opening, every read and write, and the fsync complete without IOException.
     */
    public static boolean copyInstallFile(PackageInstaller packageInstaller, int sessionId, String path) {
        LogUtils.debug(TAG, "copyInstallFile：" + path);
        boolean success = false;
        PackageInstaller.Session session = null;
        OutputStream sessionFileStream = null;
        InputStream localFileStream = null;
        try {
            File localFile = new File(path);
            session = packageInstaller.openSession(sessionId);
            sessionFileStream = session.openWrite("base.apk", 0, localFile.length());
            localFileStream = new FileInputStream(localFile);
            byte[] arr = new byte[65536];
            int totalBytesRead = 0;
            // read returns -1 at end of file; each pass writes exactly the i bytes just read.
            for (int i = localFileStream.read(arr); i != -1; i = localFileStream.read(arr)) {
                totalBytesRead += i;
                sessionFileStream.write(arr, 0, i);
            }
            // Flushes the written bytes to storage before the stream is closed and the session is
            // committed.
            session.fsync(sessionFileStream);
            LogUtils.debug(TAG, "streamed " + totalBytesRead + " bytes");
            success = true;
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            // The streams are closed before the session handle. Each close swallows its own
            // IOException, so one failure does not skip the rest.
            closeQuietly(sessionFileStream);
            closeQuietly(localFileStream);
            closeQuietly(session);
        }
        return success;
    }

    /**
     * Reopens the session by id and commits it. Returns true as soon as the commit is accepted;
     * whether the install worked is reported later to the session callback.
     */
    public static boolean execInstallCommand(Context context, PackageInstaller packageInstaller, int sessionId) {
        LogUtils.debug(TAG, "execInstallCommand sessionId=" + sessionId);
        PackageInstaller.Session session = null;
        try {
            session = packageInstaller.openSession(sessionId);
            Intent intent = new Intent(context, NopeResultReceiver.class);
            // The same request code and FLAG_UPDATE_CURRENT make every commit reuse one
            // PendingIntent targeting NopeResultReceiver.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            session.commit(pendingIntent.getIntentSender());
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return false;
        } finally {
            // Closes only this handle to the committed session; the install itself goes on.
            closeQuietly(session);
        }
        return true;
    }

    /**
     * Target of the commit's status broadcast; it only logs, since results are read through the
     * session callback.
     */
    public static class NopeResultReceiver extends BroadcastReceiver {
        private NopeResultReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "NopeResultReceiver onReceive()");
        }
    }

    /**
     * Returns stderr, then a newline, then stdout of "pm install -r" (the -r replaces an already
     * installed app). For example, empty stderr and stdout "Success" give "\nSuccess". On an
     * exception it returns that exception's message instead.
     */
    public static String installApkInSilent(String apkFilePath) {
        String[] pmCommand = new String[]
                {
                        "pm",
                        "install",
                        "-r",
                        apkFilePath
                };
        ProcessBuilder processBuilder = new ProcessBuilder(pmCommand);
        Process process = null;
        InputStream errorStream = null;
        InputStream inputStream = null;
        String msg = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = processBuilder.start();
            errorStream = process.getErrorStream();
            int read;
            // stderr is drained fully before stdout is read, one byte at a time.
            while ((read = errorStream.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');
            inputStream = process.getInputStream();
            while ((read = inputStream.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            // Bytes are decoded with the platform default charset.
            msg = new String(data);
        } catch (IOException e) {
            msg = e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                if (errorStream != null) {
                    errorStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The process is destroyed after both streams are read to their end, or after a
            // failure.
            if (process != null) {
                process.destroy();
            }
        }
        return msg;
    }

    /**
     * A private constructor keeps this static-only helper from being instantiated.
     */
    private InstallUtils() {}
}
