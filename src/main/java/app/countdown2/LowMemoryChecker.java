/*
 * Reports a low-memory device when TM_IS_LOW_MEMORY is exactly 1, read from the local module
 * service or, if empty there, from app config.
 */
package app.countdown2;

import android.text.TextUtils;

import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

public class LowMemoryChecker {
    /**
     * 是否低内存设备
     */
    public static boolean isLowMemory() {
        String isLowMemory = AuthenProxy.getInstance()
                .getLocalModuleService("TM_IS_LOW_MEMORY");
        if (TextUtils.isEmpty(isLowMemory)) {
            isLowMemory = BesTVConfig.INSTANCE.getConfigValue("TM_IS_LOW_MEMORY");
        }

        return "1".equals(isLowMemory);
    }
}
