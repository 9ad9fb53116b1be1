package com.lanvezo.ott.ui.model

import java.io.Serializable

/**
 * 此类是form 相关topic的参数类
 */
data class NavParam(val navTitle:String,val navUrl:String,val title:String,val pic:String): Serializable
