/*
 * Reads and writes a properties file, located by PathConfig, that holds login, open, operator and
 * OSS URLs plus initial-upgrade settings. A lazily created singleton loads the file once in its
 * constructor. Getters then read the in-memory Properties through PropertiesFileIo. Setters change
 * that same object and write the whole set back to the same path. URL keys are indexed: an index
 * above 1 appends the number to the key, and any other index uses the bare key. The operator and
 * OSS getters at index exactly 1 fall back to a key prefixed with default_ when the bare key reads
 * empty.
 */
package app.config3;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

public class AuthConfig2 {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    public static AuthConfig2 instance = null;
    /**
     * Shared by every getter and setter; each save writes the whole object to filePath, not just
     * the changed key.
     */
    public Properties properties = null;
    public String filePath = null;

    /**
     * Loads at construction, so getters can be used as soon as getInstance returns.
     */
    public AuthConfig2() {
        loadConfig();
    }

    public static AuthConfig2 getInstance() {
        if (instance == null) {
            instance = new AuthConfig2();
        }
        return instance;
    }

    public String getInitUpgradeModeType() {
        return PropertiesFileIo.getString(properties, "init_upgrade_mode_type", "1");
    }
    /**
     * Key derivation: index 3 reads "login_base_url3", while index 1, 0 or a negative index all
     * read "login_base_url". "" is passed as the default for a missing key.
     */
    public String getLoginBaseUrl(int index) {
        String index_value;
        String keyname;

        if (index > 1) {
            keyname = "login_base_url" + index;
        } else {
            keyname = "login_base_url";
        }
        index_value = PropertiesFileIo.getString(properties, keyname, "");

        return index_value;
    }

    public String getLoginUrl(int index) {
        String index_value;
        String keyname;

        if (index > 1) {
            keyname = "login_url" + index;
        } else {
            keyname = "login_url";
        }
        index_value = PropertiesFileIo.getString(properties, keyname, "");

        return index_value;
    }

    public String getOpenBaseUrl(int index) {
        String index_value;
        String keyname;

        if (index > 1) {
            keyname = "open_base_url" + index;
        } else {
            keyname = "open_base_url";
        }
        index_value = PropertiesFileIo.getString(properties, keyname, "");

        return index_value;
    }

    public String getOpenUrl(int index) {
        String index_value;
        String keyname;

        if (index > 1) {
            keyname = "open_url" + index;
        } else {
            keyname = "open_url";
        }
        index_value = PropertiesFileIo.getString(properties, keyname, "");

        return index_value;
    }

    /**
     * Index 2 reads "operator_base_url2" with no fallback. Index 1 reads "operator_base_url" and,
     * if that is empty, "default_operator_base_url". Index 0 reads the bare key but skips the
     * fallback, because the check below is for 1 only.
     */
    public String getOperatorBaseUrl(int index) {
        String index_value;
        String keyname;

        if (index > 1) {
            keyname = "operator_base_url" + index;
        } else {
            keyname = "operator_base_url";
        }
        index_value = PropertiesFileIo.getString(properties, keyname, "");

        // The fallback applies only to the first slot. Higher slots return whatever their own
        // indexed key holds.
        if (1 == index) {
            if (TextUtils.isEmpty(index_value)) {
                keyname = "default_operator_base_url";
                index_value = PropertiesFileIo.getString(properties, keyname, "");
            }
        }

        return index_value;
    }

    public String getOperatorLoginUrl(int index) {
        String index_value;
        String keyname;

        if (index > 1) {
            keyname = "operator_login_url" + index;
        } else {
            keyname = "operator_login_url";
        }
        index_value = PropertiesFileIo.getString(properties, keyname, "");

        if (1 == index) {
            if (TextUtils.isEmpty(index_value)) {
                keyname = "default_operator_login_url";
                index_value = PropertiesFileIo.getString(properties, keyname, "");
            }
        }

        return index_value;
    }

    public String getOperatorOpenUrl(int index) {
        String index_value;
        String keyname;

        if (index > 1) {
            keyname = "operator_open_url" + index;
        } else {
            keyname = "operator_open_url";
        }
        index_value = PropertiesFileIo.getString(properties, keyname, "");

        if (1 == index) {
            if (TextUtils.isEmpty(index_value)) {
                keyname = "default_operator_open_url";
                index_value = PropertiesFileIo.getString(properties, keyname, "");
            }
        }

        return index_value;
    }

    public String getOssBaseUrl(int index) {
        String index_value;
        String keyname;

        if (index > 1) {
            keyname = "oss_base_url" + index;
        } else {
            keyname = "oss_base_url";
        }
        index_value = PropertiesFileIo.getString(properties, keyname, "");

        // 01 is an octal literal equal to 1, so this is the same index-1 check as in the other
        // operator getters.
        if (01 == index) {
            if (TextUtils.isEmpty(index_value)) {
                keyname = "default_oss_base_url";
                index_value = PropertiesFileIo.getString(properties, keyname, "");
            }
        }

        return index_value;
    }

    /**
     * The matching setter stores "1" or "0" under need_init_upgrade, and false is passed as the
     * default when the key is absent.
     */
    public boolean isNeedInitUpgrade() {
        return PropertiesFileIo.getBoolean(properties, "need_init_upgrade", false);
    }

    /**
     * Asks the PathConfig singleton for the file path, which constructs PathConfig first if
     * nothing has yet. filePath is kept for every later save.
     */
    public final void loadConfig() {
        filePath = PathConfig.getInstance().getBestvAuthFile();
        properties = PropertiesFileIo.loadProperties(filePath);

        LogUtils.debug("BesTVAuthConfig", "loadConfig : " + filePath);
    }

    /**
     * A null type is ignored and nothing is written. Any other value is stored and saved even if
     * it is unchanged.
     */
    public void setInitUpgradeModeType(String type) {
        if (type != null) {
            properties.setProperty("init_upgrade_mode_type", type);
            PropertiesFileIo.saveProperties(properties, filePath);
        }
    }

    public void setNeedInitUpgrade(boolean isNeed) {
        String is_need = isNeed ? "1" : "0";
        properties.setProperty("need_init_upgrade", is_need);
        PropertiesFileIo.saveProperties(properties, filePath);
    }

    /**
     * Uses the same key scheme as getOperatorBaseUrl but only ever writes the bare or indexed key,
     * never the default_ key used by the getter's fallback.
     */
    public void setOperatorBaseUrl(int index, String url) {
        String keyname;
        if (index > 1) {
            keyname = "operator_base_url" + index;
        } else {
            keyname = "operator_base_url";
        }
        saveProperty(keyname, url);
    }

    public void setOperatorLoginUrl(int index, String url) {
        String keyname;
        if (index > 1) {
            keyname = "operator_login_url" + index;
        } else {
            keyname = "operator_login_url";
        }
        saveProperty(keyname, url);
    }

    public void setOperatorOpenUrl(int index, String url) {
        String keyname;
        if (index > 1) {
            keyname = "operator_open_url" + index;
        } else {
            keyname = "operator_open_url";
        }
        saveProperty(keyname, url);
    }

    public void setOssBaseUrl(int index, String url) {
        String keyname;
        if (index > 1) {
            keyname = "oss_base_url" + index;
        } else {
            keyname = "oss_base_url";
        }
        saveProperty(keyname, url);
    }

    public void setLoginBaseUrl(int index, String url) {
        String keyname;
        if (index > 1) {
            keyname = "login_base_url" + index;
        } else {
            keyname = "login_base_url";
        }
        saveProperty(keyname, url);
    }

    public void setOpenBaseUrl(int index, String url) {
        String keyname;

        if (index > 1) {
            keyname = "open_base_url" + index;
        } else {
            keyname = "open_base_url";
        }
        saveProperty(keyname, url);
    }

    /**
     * Returns true only when it wrote. The stored value is read with "" as its default, so a
     * missing key compares as "". The value passed through StringUtils.safeString is stored and
     * the file saved only if it differs. For example, passing "" for an absent key returns false
     * and touches nothing.
     */
    public final boolean saveProperty(String key, String value) {
        String prop_value = properties.getProperty(key, "");
        String new_value = StringUtils.safeString(value);
        LogUtils.debug("BesTVAuthConfig", "call setProperty : key=" + key + ", "
                + "old_value=" + prop_value + ", value=" + new_value);

        if (!new_value.equals(prop_value)) {
            properties.setProperty(key, new_value);
            PropertiesFileIo.saveProperties(properties, filePath);
            return true;
        }

        return false;
    }
}
