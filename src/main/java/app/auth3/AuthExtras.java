/*
 * Wraps an authentication result together with a map of extra values stored under non-empty keys.
 * Callers add entries with putExtra and read them back one at a time or as the whole map.
 */
package app.auth3;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthResult;

import java.util.HashMap;

/**
 * AuthExtras用来存储AuthResult的扩展信息
 */
public class AuthExtras {
    public final AuthResult authResult; //鉴权结果
    public final HashMap<String, Object> extras;//扩展信息

    public AuthExtras(AuthResult result) {
        this.authResult = result;
        this.extras = new HashMap<>();
    }

    /**
     * 添加自定义扩展参数
     *
     * @param key    扩展字段的key
     * @param object 扩展字段的value
     */
    public void putExtra(String key, Object object) {
        // Null or empty keys are rejected. A null value is still stored, so a null from getExtra
        // cannot tell a missing key from a stored null.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("ExtendParam can not be empty");
        }
        extras.put(key, object);
    }

    /**
     * 获取鉴权结果AuthResult
     *
     * @return 鉴权结果{@link AuthResult}
     */
    public AuthResult getAuthResult() {
        return authResult;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    /**
     * Returns the backing map itself, so writes made through it skip the key check in putExtra.
     */
    public HashMap<String, Object> getExtras() {
        return extras;
    }
}
