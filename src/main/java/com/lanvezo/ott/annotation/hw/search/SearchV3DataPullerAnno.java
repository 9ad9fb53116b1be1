package com.lanvezo.ott.annotation.hw.search;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 华为语音搜索，数据接收注解
 */
@Target(ElementType.METHOD) // ElementType 目标成员类型 ,表示成员是一个方法
@Retention(RetentionPolicy.RUNTIME) // RetentionPolicy 保留策略， 表示注解将会被保留到注解被JVM加载的时候
public @interface SearchV3DataPullerAnno {
}
