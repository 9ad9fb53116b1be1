package com.lanvezo.ott.annotation.ydjd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 应用商店 参数 注解
 * 1 参数 软件管家传递参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ThirdDownloadParamsAnnotation {
}
