/*
 * Names flag positions 0 to 8, matching ActionConfig's nine defaults, plus the two personalType
 * values for PersonalParam.
 */
package com.lanvezo.ott.ui.model

const val SHOW_TOP_MENU=1

const val  BACK_TO_BESTV=0
const val  IS_CHILD=2
const val  SHOW_LOGO=3
const val SHOW_STATUSBAR=4
const val SHOW_MESSAGE=5
const val SHOW_FUC_MENU=6
const val SHOW_LOCAL_STATE=7//判断用哪种方式获取当前状态栏状态
const val SWITCH_NAV_USE_COUNT_DOWN=8//是否启动推荐滚动


const val RANK_PERSONAL_TYPE=1//个人排行页

const val NORMAL_PERSONAL_TYPE=0//个人铺满页
