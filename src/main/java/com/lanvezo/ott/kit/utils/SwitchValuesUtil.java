/*
 * Process-wide in-memory cache of switch values, held in a synchronized map by the single enum
 * constant. Values go in through putSwitchValue and come out either raw or through typed getters.
 * The typed getters return the caller's default when the key is absent or holds another type.
 */
package com.lanvezo.ott.kit.utils;

import com.lanvezo.ott.utils.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum SwitchValuesUtil {
    INSTACE;//enum单例模式

    private static final String TAG = "SwitchValuesUtil";

    private Map<Object, Object> mCacheSwitchValues = Collections
            .synchronizedMap(new HashMap<Object, Object>());

    /**
     * A stored value of another type, say an Integer, throws ClassCastException, which is printed,
     * and the default is returned.
     */
    public boolean getBooleanSwitchValue(String key, boolean defalutBooleanValue) {
        boolean value = defalutBooleanValue;
        Object keyValue = mCacheSwitchValues.get(key);
        if (keyValue == null) {
            return value;
        }
        try {
            value = (Boolean) keyValue;

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getIntSwitchValue(String key, int defaultIntValue) {
        int value = defaultIntValue;
        Object keyValue = mCacheSwitchValues.get(key);
        if (keyValue == null) {
            return value;
        }
        try {
            value = (Integer) keyValue;

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return value;
    }

    public Object getSwitchValue(Object key) {
        Object value = null;
        if (mCacheSwitchValues.containsKey(key)) {
            value = mCacheSwitchValues.get(key);
        }
        LogUtils.debug(TAG, "[getSwitchValue] " + key + "| " + value);
        return value;
    }

    public void putSwitchValue(Object key, Object value) {
        // Null keys and values are ignored, so a stored entry can never be cleared back to absent.
        if (key == null || value == null) {
            return;
        }
        LogUtils.debug(TAG, "[putSwitchValue] " + key + "| " + value);

        mCacheSwitchValues.put(key, value);
    }

}
