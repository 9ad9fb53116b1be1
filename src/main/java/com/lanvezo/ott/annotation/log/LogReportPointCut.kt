package com.lanvezo.ott.annotation.log

import com.lanvezo.ott.annotation.constant.CustomProvince

// 日志上报切点注解
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@Repeatable
annotation class LogReportPointCut(val provinces: Array<CustomProvince>, val scene: LogReportScene)
