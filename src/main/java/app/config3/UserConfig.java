/*
 * Keeps user account details (account, user id, bound SN, password and a password-modified flag)
 * in a properties file at PathConfig's user file path. A lazily created singleton creates the file
 * if absent and loads it once. Getters read the in-memory Properties, and each setter updates it
 * and saves the whole set. Passwords are written Base64-encoded under EncryptedPassword. Reading
 * prefers that key and falls back to a plain UserPassword key.
 */
package app.config3;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

public class UserConfig {

    public static UserConfig instance = null;
    public Properties properties = null;
    public String filePath = null;

    public UserConfig() {
        loadConfig();
    }

    public static UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    /**
     * Base64-encodes the password's bytes in the platform default charset. It returns "" for a
     * null password or if encoding throws, which setUserPassword treats as "nothing to store".
     */
    public final String cryptPwd(String pwd) {
        String sp = "";
        try {
            if (pwd != null) {
                byte[] buff = pwd.getBytes();
                sp = Base64.encodeToString(buff, Base64.DEFAULT);
            }

            LogUtils.debug("UserConfig", "cryptPwd done, empty=" + TextUtils.isEmpty(sp));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return sp;
    }

    /**
     * Returns null for null input or when decoding throws, as Base64.decode does on malformed
     * input. Otherwise it returns the decoded bytes as a string in the default charset.
     */
    public final String decryptPwd(String pwd) {
        String pp = null;

        try {
            if (pwd != null) {
                byte[] buff = Base64.decode(pwd, Base64.DEFAULT);
                if (buff != null) {
                    pp = new String(buff);
                }
            }

            LogUtils.debug("UserConfig", "decryptPwd done, empty=" + TextUtils.isEmpty(pp));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return pp;
    }

    public String getUserAccount() {
        return PropertiesFileIo.getString(properties, "UserAccount", null);
    }

    /**
     * Order of lookup: if EncryptedPassword exists, its decoded value is returned. If that decodes
     * to null or "", UserPassword is read with "" as its default. When EncryptedPassword is
     * absent, UserPassword is read with null as its default, so only that path can yield null.
     */
    public String getUserPassword() {
        String password;
        String spw = PropertiesFileIo.getString(properties, "EncryptedPassword", null);

        if (spw != null) {
            password = decryptPwd(spw);
            if (TextUtils.isEmpty(password)) {
                password = PropertiesFileIo.getString(properties, "UserPassword", "");
            }
        } else {
            password = PropertiesFileIo.getString(properties, "UserPassword", null);
        }

        return password;
    }

    public String getUserBindSN() {
        return PropertiesFileIo.getString(properties, "UserBindSN", null);
    }

    public String getUserid() {
        return PropertiesFileIo.getString(properties, "Userid", null);
    }

    /**
     * Reads the field directly, not through PropertiesFileIo, with "0" when the key is absent.
     */
    public String getPasswordModified() {
        return properties.getProperty("PasswordModified", "0");
    }

    public final void loadConfig() {

        LogUtils.debug("UserConfig", "enter loadConfig");

        filePath = PathConfig.getInstance().getUserFile();
        // The file is created before loading so the load reads an existing file.
        FileUtils.createFileIfNotExist(filePath);

        properties=PropertiesFileIo.loadProperties(filePath);

        LogUtils.debug("UserConfig", "leave loadConfig");
    }

    public void setUserAccount(String account) {
        saveProperty("UserAccount", account);
    }

    /**
     * Writes straight to Properties without safeString. Properties rejects a null value with
     * NullPointerException, so bindSN must not be null. setPasswordModified has the same rule.
     */
    public void setUserBindSN(String bindSN) {
        properties.setProperty("UserBindSN", bindSN);
        PropertiesFileIo.saveProperties(properties, filePath);
    }

    public void setUserid(String userid) {
        saveProperty("Userid", userid);
    }

    /**
     * Example: a null password encodes to "", so EncryptedPassword is removed. Unless
     * OemUtils.isHbyd() holds, UserPassword is set to "", and getUserPassword then returns "". A
     * non-empty result goes only to EncryptedPassword and leaves any old UserPassword in place,
     * though getUserPassword reads the encoded key first.
     */
    public void setUserPassword(String password) {
        String spw = cryptPwd(password);
        if (!TextUtils.isEmpty(spw)) {
            properties.setProperty("EncryptedPassword", spw);
        } else {
            properties.remove("EncryptedPassword");
            if (!OemUtils.isHbyd()) {
                properties.setProperty("UserPassword", spw);
            }
        }
        PropertiesFileIo.saveProperties(properties, filePath);
    }

    public void setPasswordModified(String flag) {
        properties.setProperty("PasswordModified", flag);
        PropertiesFileIo.saveProperties(properties, filePath);
    }

    /**
     * Reloads from the file when properties is null before writing. Unlike
     * AuthConfig2.saveProperty, it always writes and saves, even when the value is unchanged.
     */
    public final void saveProperty(String key, String value) {
        if (properties == null) {
            LogUtils.showLog("UserConfig", "mPropConfig is null");
            FileUtils.createFileIfNotExist(filePath);
            properties=PropertiesFileIo.loadProperties(filePath);
        }
        properties.setProperty(key, StringUtils.safeString(value));
        PropertiesFileIo.saveProperties(properties, filePath);
    }
}
