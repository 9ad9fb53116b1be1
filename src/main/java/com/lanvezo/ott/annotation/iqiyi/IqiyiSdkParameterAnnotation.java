package com.lanvezo.ott.annotation.iqiyi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 爱奇艺SDK参数类型注解
 * 返回值 Map<String,String>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface IqiyiSdkParameterAnnotation {
}
