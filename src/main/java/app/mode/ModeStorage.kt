/*
 * Saves and loads the mode string as a file in the app's private files directory, through the
 * global application context. readMode returns an empty string when the file is missing or
 * unreadable, and trims what it reads. writeMode replaces the file's whole content.
 */
package app.mode

import android.content.Context
import com.lanvezo.ott.annotation.AnnoModeSP
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset

class ModeStorage {
    /**
     * Used here only as the log tag.
     */
    private val PREFS_NAME = "ModeSharedPrefs"
    private val MODE_FILE_NAME = "launcherMode.txt"

    fun readMode(): String {
        val file = GlobalContext.getInstance()
            .getContext()
            .getFileStreamPath(MODE_FILE_NAME)

        if (!file.exists()) {
            return ""
        }

        var inputStream: FileInputStream? = null
        var content: ByteArray? = null

        try {
            inputStream = GlobalContext.getInstance()
                .getContext()
                .openFileInput(MODE_FILE_NAME)
            // The buffer is sized by available() and filled by a single read call.
            content = ByteArray(inputStream.available())
            inputStream.read(content)
            inputStream.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
        }

        if (content != null) {
            val modeCode = String(content!!, Charset.forName("UTF-8"))
            LogUtils.showLog(PREFS_NAME, "launcher modecode is $modeCode")
            return modeCode.trim()
        }
        return ""
    }

    @AnnoModeSP
    fun writeMode(modeCode: String) {
        try {
            val out = GlobalContext.getInstance()
                .getContext()
                .openFileOutput(MODE_FILE_NAME, Context.MODE_PRIVATE)
            try {
                out.write(modeCode.toByteArray())
                out.flush()
                // sync asks the system to push the written bytes to storage before the stream is
                // closed.
                out.fd.sync()
            } catch (ex: IOException) {
                ex.printStackTrace()
            } finally {
                out.close()
            }
        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
        }
    }
}
