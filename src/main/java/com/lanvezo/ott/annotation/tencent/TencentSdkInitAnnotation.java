package com.lanvezo.ott.annotation.tencent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * tencent
 * 1 腾讯初始化 (加上 init 的before注解)
 * 2 GUID 获取
 * 3 IP 获取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TencentSdkInitAnnotation {
}
