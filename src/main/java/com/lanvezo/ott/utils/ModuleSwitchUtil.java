/*
 * Reports the performance module as on only when AuthenProxy's local module value for
 * TM_PERFORMANCE_SWITCH is exactly "1"; null or any other value means off.
 */
package com.lanvezo.ott.utils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

public class ModuleSwitchUtil {

    public static boolean getIsOpenPerformance() {
        String swichValue = AuthenProxy.getInstance().getLocalModuleService("TM_PERFORMANCE_SWITCH");
        LogUtils.debug("ModuleSwitchUtil",
                String.format("isSwitchPerformanceValue, swichValue:%s", swichValue));
        return "1".equals(swichValue);
    }
}
