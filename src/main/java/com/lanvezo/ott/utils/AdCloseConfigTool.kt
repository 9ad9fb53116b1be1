/*
 * Parses a close-ad setting of the form "closeTime|time" into an AdCloseConfig, and falls back to
 * the default config for null, empty, single-field or unparsable input.
 */
package com.lanvezo.ott.utils

import com.lanvezo.ott.beans.AdCloseConfig

object AdCloseConfigTool {
    fun loadConfig(configContent: String?): AdCloseConfig {
        LogUtils.showLog("AdCloseConfigTool", "loadConfig,configContent=$configContent")
        if (configContent==null || configContent.isEmpty()){
            return AdCloseConfig()
        }
        try {
            val configs = configContent.trim().split("|")
            if(configs.size <=1){
                return AdCloseConfig()
            }
            val adCloseTime = configs[0].toInt()
            val time = configs[1]
            // "5|abc" gives AdCloseConfig(true, 5, "abc"), any value of -1 or below gives the
            // default, and fields after the second are ignored.
            return if(adCloseTime <= -1){//不显示关闭广告按钮
                AdCloseConfig()
            }else{//显示关闭广告按钮
                AdCloseConfig(true,adCloseTime,time)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return AdCloseConfig()
    }
}
