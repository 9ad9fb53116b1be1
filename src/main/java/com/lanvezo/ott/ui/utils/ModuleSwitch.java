/*
 * Checks a module switch by looking up its value by key through AuthenProxy's local module service
 * and comparing it with an expected value such as DEFAULT_ZERO_VALUE or DEFAULT_ONE_VALUE.
 */
package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

public enum ModuleSwitch{
    INSTACE;
    public static final String DEFAULT_ZERO_VALUE = "0";
    public static final String DEFAULT_ONE_VALUE = "1";

    public boolean isSwitchValueClose(String moduleSwitchConstants, String expectValue){
        String swichValue = AuthenProxy.getInstance().getLocalModuleService(moduleSwitchConstants);
        LogUtils.debug("ModuleSwitchUtil", "isSwitchValueClose  swichValue:"+swichValue);
        // Exactly the opposite of isSwitchValueOpen; a null lookup result never equals
        // expectValue, so it counts as closed.
        return !expectValue.equals(swichValue);
    }

    public boolean isSwitchValueOpen(String moduleSwitchConstants, String expectValue){
        String swichValue = AuthenProxy.getInstance().getLocalModuleService(moduleSwitchConstants);
        LogUtils.debug("ModuleSwitchUtil", "isSwitchValueOpen  swichValue:"+swichValue);
        return expectValue.equals(swichValue);
    }
}
