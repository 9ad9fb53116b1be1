package app.config3;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads and writes the app's .properties config files (UTF-8) and reads typed values from them.
 * A missing file or a failed read gives empty Properties; getters fall back to the default.
 */
public final class PropertiesFileIo {
    public static final String TAG = "PropertiesFileIo";

    private PropertiesFileIo() {
    }

    public static Properties load(InputStream input) {
        Properties properties = new Properties();
        if (input != null) {
            try {
                properties.load(new InputStreamReader(input, StandardCharsets.UTF_8));
            } catch (IOException e) {
                LogUtils.error(TAG, "load : " + e);
            }
        }
        return properties;
    }

    public static Properties loadProperties(String filePath) {
        FileInputStream input = null;
        try {
            if (filePath == null || !FileUtils.fileExisted(filePath, false)) {
                return new Properties();
            }
            input = new FileInputStream(filePath);
            return load(input);
        } catch (IOException e) {
            LogUtils.error(TAG, "loadProperties " + filePath + " : " + e);
            return new Properties();
        } finally {
            FileUtils.close(input);
        }
    }

    public static boolean save(Properties properties, String filePath) {
        return saveProperties(properties, filePath);
    }

    public static boolean saveProperties(Properties properties, String filePath) {
        if (properties == null || filePath == null) {
            return false;
        }
        OutputStreamWriter out = null;
        try {
            FileUtils.createDirIfNotExist(filePath);
            out = new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8);
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "saveProperties " + filePath + " : " + e);
            return false;
        } finally {
            FileUtils.close(out);
        }
    }

    public static String getString(Properties properties, String key, String defaultValue) {
        if (properties == null || key == null) {
            return defaultValue;
        }
        String value = properties.getProperty(key);
        return value == null ? defaultValue : value.trim();
    }

    public static boolean getBoolean(Properties properties, String key, boolean defaultValue) {
        String value = getString(properties, key, null);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
