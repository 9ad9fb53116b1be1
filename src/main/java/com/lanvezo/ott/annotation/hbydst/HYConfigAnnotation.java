package com.lanvezo.ott.annotation.hbydst;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置获取注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface HYConfigAnnotation {

    /**
     * 获取key的类型
     */
    String value() default "macAddress";
}
