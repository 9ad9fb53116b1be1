/*
 * File helpers on top of FileUtils: prefix-based deletion inside one directory, and reading a JSON
 * file into any Gson type.
 */
package app.countdown2;

import com.google.gson.Gson;

import android.text.TextUtils;

import com.lanvezo.ott.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class FileTools extends FileUtils {
    public static void deleteFilesWithPrefix(String dirPath, String prefix) {
        if (TextUtils.isEmpty(dirPath)) return;

        File dir = new File(dirPath);
        // Missing paths and plain files are ignored, and only direct children are checked;
        // subdirectories are skipped.
        if (!dir.isDirectory()) return;

        File[] files = dir.listFiles();
        if (files == null) return;

        for (File file : files) {
            deleteFileWithPrefix(file, prefix);
        }
    }

    public static void deleteFileWithPrefix(File file, String prefix) {
        if (!file.isFile()) return;

        // An empty or null prefix deletes nothing rather than matching every file.
        if (TextUtils.isEmpty(prefix)) return;
        if (!file.getName().startsWith(prefix)) return;

        file.delete();
    }

    public static <T> T readJsonFile(File jsonFile, Type classOfT) {
        T t = null;

        BufferedReader br = null;
        try {
            // The reader uses the platform default charset.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(jsonFile)));
            Gson gson = new Gson();
            // Any failure, from a missing file to malformed JSON, is printed and yields null; a
            // reader that was opened is closed in the finally block.
            t = gson.fromJson(br, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return t;
    }
}
