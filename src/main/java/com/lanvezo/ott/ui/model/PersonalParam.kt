package com.lanvezo.ott.ui.model

/**
 * 用户相关参数类
 */
data class PersonalParam(val codes:Array<String>,//之后的栏目
                         val focusCode:String?,//首次进入的栏目
                         val mergeTitle:String?,//合并栏目标题
                         val config:ActionConfig, //各种开关
                         val personalType:Int=NORMAL_PERSONAL_TYPE)//针对个人排列列表2
