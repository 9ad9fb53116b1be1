package com.lanvezo.ott.annotation.ydjd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 应用商店 apk路径 注解
 * 1 apk 软件管家文件路径
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AppStoreApkPathAnnotation {
}
