package com.lanvezo.ott.annotation.log

// 日志数据依赖的 Model Field 属性注解
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class LogReportDependData
