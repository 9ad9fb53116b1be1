package com.lanvezo.ott.annotation.ydjd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 应用商店 apk 安装 通过广播形式 注解
 * 1 apk 软件管家安装
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface InstallApkByBroadcastAnnotation {
}
