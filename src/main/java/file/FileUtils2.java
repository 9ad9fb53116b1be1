/*
 * Reads a whole file into memory as a String and closes streams without raising errors. Any
 * failure, including a missing file, is logged and yields an empty string.
 */
package file;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils2 {
	public static String logTag = "FileUtils";

    public static String readFile(String filePath) {
		String content = "";
		FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
    	try {
            baos = new ByteArrayOutputStream();
            fis = new FileInputStream(filePath);
			byte[] bt = new byte[8192];
			int count = 0;
			// read returns -1 at end of stream, which ends the loop; each chunk holds at most 8192
			// bytes.
			while ((count = fis.read(bt, 0, 8192)) > 0) {
                Log.d(logTag, "MitvSystem fis.read count " + count);
                baos.write(bt, 0, count);
			}

            // Decodes with the platform default charset.
            content = new String(baos.toByteArray());
            Log.d(logTag, "MitvSystem readFile content " + content);
		} catch (Exception e) {
			Log.i(logTag, "read file: "+ filePath +", exception: ", e);
		} finally {
			closeQuietly(fis);
            closeQuietly(baos);
        }

        Log.d(logTag, "MitvSystem return content " + content);
        return content;
	}

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and close errors are swallowed, so it can be called from finally blocks.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
